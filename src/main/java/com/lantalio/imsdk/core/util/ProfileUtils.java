package com.lantalio.imsdk.core.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.core.common.FacebookImageUtil;
import com.lantalio.imsdk.core.jsonbean.GetVCardResult;
import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.presenter.impl.ChatRoomDataModel;
import com.lantalio.imsdk.core.presenter.model.IProfileDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.ProfileDataModel;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.structs.GetVCardData;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat users' names and avatars: from the names seen this session (InternDatas), the stored
 * vcards, or the chat server's vcards, which are then stored.
 */
public class ProfileUtils {
    private static final IProfileDataModel profileDataModel = new ProfileDataModel();

    public interface LoadNickNameCallback {
        void finish(String nickName);
    }

    /** The stored vcard of a jid; one with only its id when none is stored. */
    public static UserVCard getLocalVCard(String jid) {
        UserVCard vCard = new UserVCard();
        vCard.id = jid;
        profileDataModel.getVCardById(vCard);
        return vCard;
    }

    public static void insertUserVCard(UserVCard vCard) {
        profileDataModel.insertOrReplaceVCard(vCard);
        if (!TextUtils.isEmpty(vCard.nickname)) {
            InternDatas.saveName(vCard.id, vCard.nickname);
        }
    }

    /** The nick name known for a jid, else its localpart. */
    public static String getNickByKey(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return "";
        }
        String name = InternDatas.getName(jid);
        if (TextUtils.isEmpty(name)) {
            name = getLocalVCard(jid).nickname;
        }
        return TextUtils.isEmpty(name) ? QtalkStringUtils.parseLocalpart(jid) : name;
    }

    /**
     * Hands the nick name of a jid to the callback: the known one, or, when there is none or
     * fromServer, the server's vcard (stored for next time); the localpart when it has none.
     */
    public static void loadNickName(final String jid, boolean fromServer, final LoadNickNameCallback callback) {
        final UserVCard vCard = getLocalVCard(jid);
        String known = InternDatas.getName(jid);
        if (TextUtils.isEmpty(known)) {
            known = vCard.nickname;
        }
        if (!fromServer && !TextUtils.isEmpty(known)) {
            callback.finish(known);
            return;
        }
        final String fallback = TextUtils.isEmpty(known) ? QtalkStringUtils.parseLocalpart(jid) : known;
        Protocol.getVCardInfo(genarateGetData(vCard), new ProtocolCallback.UnitCallback<GetVCardResult>() {
            @Override
            protected void onCompleted(GetVCardResult result) {
                if (result != null && !ListUtil.isEmpty(result.data) && !ListUtil.isEmpty(result.data.get(0).users)) {
                    GetVCardResult.VCardGroup group = result.data.get(0);
                    UserVCard fetched = tranformUserToVCard(group.users.get(0), group.domain);
                    insertUserVCard(fetched);
                    if (!TextUtils.isEmpty(fetched.nickname)) {
                        callback.finish(fetched.nickname);
                        return;
                    }
                }
                callback.finish(fallback);
            }

            @Override
            protected void onFailure() {
                callback.finish(fallback);
            }
        });
    }

    public static void loadNickName(String jid, final TextView textView, boolean fromServer) {
        loadNickName(jid, fromServer, new LoadNickNameCallback() {
            @Override
            public void finish(String nickName) {
                textView.setText(nickName);
            }
        });
    }

    /** The vcard a server entry of the domain describes. */
    public static UserVCard tranformUserToVCard(GetVCardResult.VCardInfoN info, String domain) {
        UserVCard vCard = new UserVCard();
        vCard.id = info.username != null && info.username.contains("@") ? info.username : info.username + "@" + domain;
        vCard.nickname = info.nickname;
        vCard.gravantarUrl = info.imageurl;
        vCard.gravantarVersion = info.version;
        vCard.desc = info.desc;
        return vCard;
    }

    /** The query for a vcard: its domain and localpart. */
    public static List<GetVCardData> genarateGetData(UserVCard vCard) {
        GetVCardData data = new GetVCardData();
        data.domain = QtalkStringUtils.parseDomain(vCard.id);
        data.users = new ArrayList<String>(1);
        data.users.add(QtalkStringUtils.parseLocalpart(vCard.id));
        List<GetVCardData> list = new ArrayList<GetVCardData>(1);
        list.add(data);
        return list;
    }

    /** The avatar address of a jid; null when none is known. */
    public static String getGravatarUrl(String jid) {
        String url = InternDatas.JidToUrl.get(jid);
        if (TextUtils.isEmpty(url)) {
            String stored = getLocalVCard(jid).gravantarUrl;
            url = TextUtils.isEmpty(stored) ? null : QtalkStringUtils.getGravatar(stored, true);
        }
        return url;
    }

    public static void displayGravatarByUserId(String userId, SimpleDraweeView view) {
        displayGravatarByFullname(QtalkStringUtils.userId2Jid(userId), view);
    }

    public static void displayGravatarByFullname(String jid, SimpleDraweeView view) {
        FacebookImageUtil.loadWithCache(getGravatarUrl(jid), view);
    }

    /** The stored name of a chat room; null when it isn't stored. */
    public static String getChatroomName(String roomId) {
        ChatRoom chatRoom = new ChatRoom();
        chatRoom.setJid(roomId);
        new ChatRoomDataModel().selectChatroomById(chatRoom);
        return chatRoom.getName();
    }
}
