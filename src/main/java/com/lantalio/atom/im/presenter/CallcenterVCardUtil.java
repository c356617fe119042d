/*
 * Loads avatar images, nicknames and title text for customer-service contacts, checking in-memory
 * caches in InternDatas and the locally stored vCard before asking the server. Every remote
 * request first rewrites the local card's id with a "callcenter|" prefix and sends it through
 * ProfileUtils.genarateGetData and Protocol.getVCardInfo; each response is read only from its
 * first group's first user. Successful lookups write back into the shared name cache and JidToUrl,
 * which displayGravatarByUserId and loadNickName read first on later calls. When no image or name
 * is available, a robot or human fallback is used, chosen by the isRobot flag.
 */
package com.lantalio.atom.im.presenter;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.atom.im.R;
import com.lantalio.imsdk.core.common.FacebookImageUtil;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.GetVCardResult;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.presenter.model.IProfileDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.ProfileDataModel;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

/**
 * 类描述： 客服头像用的工具类
 *
 */
public class CallcenterVCardUtil {

    /**
     * Single shared instance, so the profile model below is reused by every call.
     */
    public static final CallcenterVCardUtil instance = new CallcenterVCardUtil();

    /**
     * Persists cards fetched by loadVCard4mNet; the other remote paths store through
     * ProfileUtils.insertUserVCard instead.
     */
    private IProfileDataModel profileDataModel = new ProfileDataModel();

    /**
     * 如果有缓存则直接显示缓存, 没有则从网络获取(如果网络失败,则显示默认头像)
     */
    public void displayGravatarByUserId(String userId, final SimpleDraweeView draweeView, final boolean isRobot) {
        String url = null;
        if (!TextUtils.isEmpty(userId)) {
            url = InternDatas.JidToUrl.get(userId);
        }

        // A cache hit goes straight to the image loader; a miss, including an empty userId, falls
        // back to the network lookup with showDefaultOnFailure set to true.
        if (TextUtils.isEmpty(url)) {
            loadVCard4mNet(draweeView, userId, true, isRobot);
        } else {
            // Loads through the small image cache; on error the robot or human default replaces
            // the image, but the JidToUrl entry is left in place.
            FacebookImageUtil.loadWithCache(url, draweeView, false, ImageRequest.CacheChoice.SMALL,
                    new FacebookImageUtil.ImageLoadCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // 加载失败则显示成默认的头像图片
                            if (isRobot) {
                                FacebookImageUtil.loadFromResource(R.drawable.atom_im_robot_header, draweeView);
                            } else {
                                FacebookImageUtil.loadFromResource(R.drawable.atom_im_online_default_header, draweeView);
                            }
                        }
                    });


        }
    }

    /**
     * Records the URL under id in JidToUrl before loading, so the next displayGravatarByUserId
     * with that key skips the network; an empty URL shows the human default header whatever
     * isRobot says.
     */
    private void cacheAndLoadGravatar(final String url, final SimpleDraweeView draweeView, final boolean isRobot, String id) {
        if (TextUtils.isEmpty(url)) {
            FacebookImageUtil.loadFromResource(R.drawable.atom_im_online_default_header, draweeView);
        } else {
            InternDatas.JidToUrl.put(id, url);
            FacebookImageUtil.loadWithCache(url, draweeView, false, ImageRequest.CacheChoice.SMALL, new FacebookImageUtil.ImageLoadCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    if (isRobot) {
                        FacebookImageUtil.loadFromResource(R.drawable.atom_im_robot_header, draweeView);
                    } else {
                        FacebookImageUtil.loadFromResource(R.drawable.atom_im_online_default_header, draweeView);
                    }
                }
            });

        }
    }

    /**
     * 从网络获取VCard用来显示到头像
     *
     * @param draweeView           要显示头像的View
     * @param userId               要获取头像的用户Id
     * @param showDefaultOnFailure 请求失败时是否设置成默认的头像图片
     * @param isRobot              标记是否为智能机器人
     */
    public void loadVCard4mNet(final SimpleDraweeView draweeView, String userId, final boolean showDefaultOnFailure, final boolean isRobot) {
        // Without an id nothing is requested, and the default header is shown only when the caller
        // asked for it.
        if (userId == null) {
            if (showDefaultOnFailure) {
                if (isRobot) {
                    FacebookImageUtil.loadFromResource(R.drawable.atom_im_robot_header, draweeView);
                } else {
                    FacebookImageUtil.loadFromResource(R.drawable.atom_im_online_default_header, draweeView);
                }
            }
            return;
        }
        // Ids without an "@" are converted with userId2Jid; ids that already contain one are used
        // as given.
        if (!userId.contains("@")) {
            userId = QtalkStringUtils.userId2Jid(userId);
        }
        UserVCard vCard = ProfileUtils.getLocalVCard(userId);
        // The request is sent under a "callcenter|" id: a card whose id already holds the prefix
        // is reset to the prefix plus userId instead of being prefixed again; otherwise the prefix
        // is added, e.g. "a@b" becomes "callcenter|a@b".
        if (vCard.id.contains("callcenter|")) {
            vCard.id = "callcenter|" + userId;
        } else {
            vCard.id = "callcenter|" + vCard.id;
        }
        ProtocolCallback.UnitCallback<GetVCardResult> unitCallback = new ProtocolCallback
                .UnitCallback<GetVCardResult>() {
            @Override
            public void onCompleted(GetVCardResult response) {
                handleResult(response);
            }

            @Override
            public void onFailure() {
                // A network failure changes the image only when showDefaultOnFailure is set;
                // otherwise the view keeps whatever it already shows.
                if (showDefaultOnFailure) {
                    if (isRobot) {
                        FacebookImageUtil.loadFromResource(R.drawable.atom_im_robot_header, draweeView);
                    } else {
                        FacebookImageUtil.loadFromResource(R.drawable.atom_im_online_default_header, draweeView);
                    }
                }
            }

            public void handleResult(GetVCardResult result) {
                // Only the first user of the first group is used; a missing or empty list leaves
                // the view and caches unchanged.
                if (result != null && !ListUtil.isEmpty(result.data)) {
                    GetVCardResult.VCardGroup vCardGroup = result.data.get(0);
                    if (ListUtil.isEmpty(vCardGroup.users)) {
                        return;
                    }
                    GetVCardResult.VCardInfoN vCardInfoN = vCardGroup.users.get(0);
                    UserVCard userVCard = ProfileUtils.tranformUserToVCard(vCardInfoN, vCardGroup.domain);

                    // An empty nickname, or one contained in the id (e.g. nickname "a" with id
                    // "a@b"), is replaced by the robot or human fallback name literal before it is
                    // stored.
                    if (TextUtils.isEmpty(userVCard.nickname) || userVCard.id.contains(userVCard.nickname)) {
                        userVCard.nickname = isRobot ? "\u667a\u80fd\u673a\u5668\u4eba\u5c0f\u9a7c" : "\u4eba\u5de5\u5ba2\u670d";
                    }
                    // The card is saved and its name cached under the card's own id, so later name
                    // lookups by that id hit memory.
                    profileDataModel.insertOrReplaceVCard(userVCard);
                    InternDatas.saveName(userVCard.id, userVCard.nickname);
                    // Without an imageurl in the response the view is not touched, even though the
                    // name was saved.
                    if (!TextUtils.isEmpty(vCardInfoN.imageurl)) {
                        if (!TextUtils.isEmpty(userVCard.gravantarUrl)) {
                            // Drops the image cached for the card's gravatar URL before loading
                            // the one built from imageurl.
                            String oldUtl = QtalkStringUtils.getGravatar(userVCard.gravantarUrl, true);
                            FacebookImageUtil.evictCache(oldUtl);
                        }
                        final String url = QtalkStringUtils.getGravatar(vCardInfoN.imageurl, true);
                        cacheAndLoadGravatar(url, draweeView, isRobot, userVCard.id);
                    }
                }
            }
        };

        Protocol.getVCardInfo(ProfileUtils.genarateGetData(vCard), unitCallback);
    }

    /**
     * 获取昵称， 包括检查本地的缓存， 并对远程结果缓存
     *
     * @param userId      用户ID，Jid 或者 Id 均可
     * @param fetchRemote 是否获取远程结果
     * @param isRobot     标记是否为智能机器人
     * @param callback    回调
     */
    public void loadNickName(final String userId, final boolean fetchRemote,
                             final boolean isRobot, final ProfileUtils.LoadNickNameCallback callback) {
        // An empty id gets the fallback name at once and returns without a remote request, even
        // when fetchRemote is set.
        if (TextUtils.isEmpty(userId)) {
            callback.finish(isRobot ? "\u667a\u80fd\u673a\u5668\u4eba\u5c0f\u9a7c" : "\u4eba\u5de5\u5ba2\u670d");
            return;
        }
        UserVCard vCard = null;
        // 回调中使用，需定义为final
        // 1. 尝试从缓存获取
        final String jid = userId.contains("@") ? userId : QtalkStringUtils.userId2Jid(userId);
        // Lookup order is cached name by jid, then the local card's nickname, then the fallback;
        // one of them is always delivered synchronously, so with fetchRemote the callback can fire
        // a second time with the server's nickname.
        String nickName = InternDatas.getName(jid);
        if (!TextUtils.isEmpty(nickName)) {
            callback.finish(nickName);
        } else {
            vCard = ProfileUtils.getLocalVCard(jid);
            if (!TextUtils.isEmpty(vCard.nickname)) {
                callback.finish(vCard.nickname);
                // A name found in the local card is copied into the name cache and, if present,
                // its gravatar URL into JidToUrl, so the next call is served from memory.
                InternDatas.saveName(jid, vCard.nickname);
                if (!TextUtils.isEmpty(vCard.gravantarUrl)) {
                    InternDatas.JidToUrl.put(jid, QtalkStringUtils.getGravatar(vCard.gravantarUrl, true));
                }
            } else {
                callback.finish(isRobot ? "\u667a\u80fd\u673a\u5668\u4eba\u5c0f\u9a7c" : "\u4eba\u5de5\u5ba2\u670d");
            }
        }
        if (fetchRemote) { // 开启了异步获取远程数据的功能

            // 2. 再尝试远程获取
            if (vCard == null) {
                vCard = ProfileUtils.getLocalVCard(jid);
            }
            // Same prefix rule as loadVCard4mNet, applied to the jid.
            if (vCard.id.contains("callcenter|")) {
                vCard.id = "callcenter|" + jid;
            } else {
                vCard.id = "callcenter|" + vCard.id;
            }
            ProtocolCallback.UnitCallback<GetVCardResult> unitCallback = new ProtocolCallback
                    .UnitCallback<GetVCardResult>
                    () {
                @Override
                public void onCompleted(GetVCardResult response) {
                    handleResult(response);
                }

                // Failures are ignored because the caller has already received a local or fallback
                // name.
                @Override
                public void onFailure() {
                }

                public void handleResult(GetVCardResult result) {
                    if (result != null && !ListUtil.isEmpty(result.data)) {
                        GetVCardResult.VCardGroup vCardGroup = result.data.get(0);
                        if (ListUtil.isEmpty(vCardGroup.users)) {
                            return;
                        }
                        GetVCardResult.VCardInfoN vCardInfoN = vCardGroup.users.get(0);

                        final UserVCard userVCard = ProfileUtils.tranformUserToVCard(vCardInfoN, vCardGroup
                                .domain);
                        // Responses whose card id is not the requested jid are discarded, so the
                        // caches and callback only get data for this jid.
                        if (!userVCard.id.equals(jid)) {
                            return;
                        }

                        InternDatas.saveName(jid, userVCard.nickname);
                        InternDatas.JidToUrl.put(jid, QtalkStringUtils.getGravatar(userVCard.gravantarUrl, true));
                        // Posted to the main handler so the second callback runs on that handler's
                        // thread, whichever thread delivered the response.
                        QunarIMApp.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.finish(userVCard.nickname);
                            }
                        });
                        // Robot cards are cached in memory but not written to storage.
                        if (!isRobot) {
                            ProfileUtils.insertUserVCard(userVCard);
                        }
                    }
                }
            };

            Protocol.getVCardInfo(ProfileUtils.genarateGetData(vCard), unitCallback);
        }
    }

    /**
     * 加载导航头标题,显示到标题的内容
     *
     * @param showDesc 是否显示到标题上的内容是desc
     * @param userId   用户ID
     * @param callback 回调
     */

    public void loadTitle(final boolean showDesc, String userId, final ProfileUtils.LoadNickNameCallback callback) {

        // The callback fires only after a successful remote lookup; failures are silent. The local
        // card and the caches are both keyed by jid.
        // 回调中使用，需定义为final
        final String jid = userId.contains("@") ? userId : QtalkStringUtils.userId2Jid(userId);
        // Only the avatar URL is taken from the local card; the title itself always comes from the
        // server response.
        UserVCard vCard = ProfileUtils.getLocalVCard(jid);
        if (!TextUtils.isEmpty(vCard.gravantarUrl)) {
            InternDatas.JidToUrl.put(jid,
                    QtalkStringUtils.getGravatar(vCard.gravantarUrl, true));
        }

        // Same prefix rule as loadVCard4mNet, applied to the jid.
        if (vCard.id.contains("callcenter|")) {
            vCard.id = "callcenter|" + jid;
        } else {
            vCard.id = "callcenter|" + vCard.id;
        }

        ProtocolCallback.UnitCallback<GetVCardResult> unitCallback = new ProtocolCallback
                .UnitCallback<GetVCardResult>
                () {
            @Override
            public void onCompleted(GetVCardResult response) {
                handleResult(response);
            }

            @Override
            public void onFailure() {
            }

            public void handleResult(GetVCardResult result) {
                if (result != null && !ListUtil.isEmpty(result.data)) {
                    GetVCardResult.VCardGroup vCardGroup = result.data.get(0);
                    if (ListUtil.isEmpty(vCardGroup.users)) {
                        return;
                    }
                    GetVCardResult.VCardInfoN vCardInfoN = vCardGroup.users.get(0);

                    final UserVCard userVCard = ProfileUtils.tranformUserToVCard(vCardInfoN, vCardGroup
                            .domain);
                    // Responses for any other id than the requested jid are dropped before
                    // touching the caches.
                    if (!userVCard.id.equals(jid)) {
                        return;
                    }

                    InternDatas.saveName(jid, userVCard.nickname);
                    InternDatas.JidToUrl.put(jid, QtalkStringUtils.getGravatar(userVCard.gravantarUrl, true));
                    QunarIMApp.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With showDesc the server card's desc is shown; otherwise a fixed
                            // human-service title literal is delivered regardless of the card's
                            // content.
                            callback.finish(showDesc ? userVCard.desc : "\u4eba\u5de5\u5ba2\u670d");
                        }
                    });
                    // The card is written to storage only in the fixed-title mode; in desc mode it
                    // is kept only in the in-memory caches.
                    if (!showDesc) {
                        ProfileUtils.insertUserVCard(userVCard);
                    }
                }
            }
        };

        Protocol.getVCardInfo(ProfileUtils.genarateGetData(vCard), unitCallback);
    }
}
