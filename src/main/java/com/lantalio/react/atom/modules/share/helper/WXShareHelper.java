/*
 * Turns a React Native share request (a ReadableMap with wxScene, wechatShareType and content
 * keys) into the payload a native share call needs. The constructor builds three lookup tables.
 * observer() then stores the listener and parses the map at once, leaving either mShareType plus
 * mJsonParams or mErrorDescription, and reports completion through IStateListener. Callers check
 * checkValid() before genBundle() or share(). share() re-reads the two selector keys from the
 * original map and either hands the bundle to ShareUtils for shareImage or builds a one-item
 * custom share list for the other types.
 */
package com.lantalio.react.atom.modules.share.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.lantalio.atom.share.custom.ShareCustomUtils;
import com.lantalio.framework.utils.ShareUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * wechat mappers ,like{@code wx_sendTextMsgToSession}
 *
 */
public class WXShareHelper
{
    /**
     * notifier callback
     */
    public interface IStateListener
    {
        /**
         * Called once per observer() call, synchronously, whether parsing succeeded or not; the
         * helper passed in exposes checkValid() and getErrorDescription().
         */
        void paramsProcessFinished(WXShareHelper helper);
    }

    /**
     * wx-share-types
     */
    public static final String CHANNEL_FRIENDS = "wechatFriends";
    /**
     * CHANNEL_* are accepted values of the wxScene key; CHANNEL_FAV is recognised only so that
     * parsing can reject it with its own message.
     */
    public static final String CHANNEL_FAV = "wechatFav";
    public static final String CHANNEL_TIMELINE = "wechatTimeline";
    /**
     * TYPE_* are values of the wechatShareType key and serve as keys into both mMapper sub-tables
     * and mWhiteArea.
     */
    public static final String TYPE_SHARE_MINI_PROGRAM = "shareMiniProgram";
    public static final String TYPE_SHARE_TEXT = "shareText";
    public static final String TYPE_SHARE_IMAGE = "shareImage";
    public static final String TYPE_SHARE_WEBPAGE = "shareWebpage";

    /**
     * Key names written by compactParams() (hybridID) and genBundle() (params, shareType).
     */
    public static final String KEY_HYBRID_ID = "hybridID";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_SHARE_TYPE = "shareType";
    /**
     * Scene to share type to native method name. For example, wechatTimeline plus shareText gives
     * wx_sendTextMsgToTimeline, and shareMiniProgram maps to the same web-page method as
     * shareWebpage.
     */
    private final Map<String, Map<String, String>> mMapper = new ArrayMap<>(3);
    /**
     * Share type to accepted input keys to a flag: true makes a present but non-string value an
     * error, false skips it silently. Keys absent from the input are never checked here, so true
     * does not force a key to be present.
     */
    private final Map<String, Map<String, Boolean>> mWhiteArea = new ArrayMap<>(4);
    /**
     * Input key to output JSON key. Input keys not listed here, including wxScene and
     * wechatShareType, are skipped during parsing rather than validated.
     */
    private final Map<String, String> mKeyMapper = new ArrayMap<>(6);
    private ReadableMap mParamMap;
    private String mShareType;
    private JSONObject mJsonParams;
    /**
     * Set only on failure; checkValid() treats null or empty as success.
     */
    private String mErrorDescription;
    private IStateListener mStateListener;
    private Callback success;
    private Callback fail;

    /**
     * Delegates with an empty hybrid id, which compactParams() later writes as an empty string.
     */
    public WXShareHelper(ReadableMap map) {
        this(map, "");
    }

    /**
     * The tables are built first; no parsing happens until observer() is called. A null map is
     * rejected here by the assertion.
     */
    public WXShareHelper(ReadableMap map, String hybrid) {
        initMapper();
        mParamMap = Assertions.assertNotNull(map);
        hybridID = hybrid;
    }

    /**
     * Parsing runs inside this call, so the listener fires before observer() returns.
     */
    public void observer(IStateListener listener) {
        mStateListener = listener;

        parseParamsAndNotify(mParamMap);
    }

    private String hybridID;

    public Callback getSuccess() {
        return success;
    }

    public void setSuccess(Callback success) {
        this.success = success;
    }

    public Callback getFail() {
        return fail;
    }

    public void setFail(Callback fail) {
        this.fail = fail;
    }

    /**
     * Rejects a null map or an unsupported scene before reading wechatShareType. Each remaining
     * input key listed in mKeyMapper is then validated against the chosen type's whitelist and
     * copied under its output name. The first rejected key throws, its message becomes the error
     * and mJsonParams stays unset. Example: wechatFriends, shareText, title=hi gives
     * wx_sendTextMsgToSession and {title:hi, content:hi, hybridID:""}; adding desc=x fails because
     * shareText does not accept desc.
     */
    private void parseParamsAndNotify(ReadableMap original) {
        if (original == null) {
            mErrorDescription = "原始参数不能为空!";
            notifyParamsProcessFinished();
            return;
        }

        try {
            final String mode = getStringOrThrow(original, "wxScene");
            if (CHANNEL_FAV.equals(mode)) {
                mErrorDescription = "Android端插件暂不支持分享到微信收藏!";
                notifyParamsProcessFinished();
                return;
            }
            if (!CHANNEL_FRIENDS.equals(mode) && !CHANNEL_TIMELINE.equals(mode)) {
                mErrorDescription = "未知的分享类型!";
                notifyParamsProcessFinished();
                return;
            }

            final String methodName = getStringOrThrow(original, "wechatShareType");
            mShareType = mMapper.get(mode).get(methodName);
            final JSONObject object = new JSONObject(5);
            ReadableMapKeySetIterator iterator = original.keySetIterator();
            while (iterator.hasNextKey()) {
                String originKey = iterator.nextKey();
                if (!mKeyMapper.containsKey(originKey)) {
                    continue;
                }
                // methodName is the share type such as shareText, used as the whitelist key, not
                // the mapped native method name.
                putIntoJsonIfExist(methodName, original, originKey, mKeyMapper.get(originKey), object);
            }

            compactParams(mode, methodName, object);

            mJsonParams = object;

        } catch (Exception e) {
            // Messages from the IllegalStateExceptions thrown by the helper methods below become
            // the error description.
            mErrorDescription = e.getMessage();
        }
        notifyParamsProcessFinished();
    }

    /**
     * For shareText the title is duplicated into content. Every type gets a hybridID entry, set to
     * an empty string when none was given.
     */
    private void compactParams(String mode, String methodName, JSONObject object) {
        if (TYPE_SHARE_TEXT.equals(methodName)) {
            if (object.containsKey("title")) {
                object.put("content", object.getString("title"));
            }
        }

        object.put(KEY_HYBRID_ID, TextUtils.isEmpty(hybridID) ? "" : hybridID);
    }

    private void notifyParamsProcessFinished() {
        if (mStateListener != null) {
            mStateListener.paramsProcessFinished(this);
        }
    }

    /**
     * Throws for a key the type does not accept at all. Also throws for an accepted key whose
     * value is not a string when its flag is true; with a false flag that value is skipped.
     */
    private void putIntoJsonIfExist(final String type, ReadableMap map, final String name, final String realKey, JSONObject json)
            throws IllegalStateException {
        final Map<String, Boolean> whiteMap = mWhiteArea.get(type);

        if (!whiteMap.containsKey(name)) {
            throw new IllegalStateException(String.format(Locale.US, "微信分享类型(%s)不支持属性(%s)", type, name));
        }
        if (!checkString(map, name)) {
            if (whiteMap.get(name)) {
                throw new IllegalStateException(String.format(Locale.US, "微信分享类型(%s)必须存在(%s)属性", type, name));
            }
            return;
        }

        json.put(realKey, map.getString(name));
    }

    /**
     * True only for a present key holding a string; numbers and explicit nulls count as not a
     * string.
     */
    private boolean checkString(ReadableMap map, String name) {
        return map.hasKey(name) && map.getType(name) == ReadableType.String;
    }

    /**
     * The message reports the key as missing even when it exists with a non-string type.
     */
    private String getStringOrThrow(ReadableMap map, String name)
            throws IllegalStateException {
        if (!map.hasKey(name) || map.getType(name) != ReadableType.String) {
            throw new IllegalStateException(String.format(Locale.US, "Key(%s)不存在!", name));
        }
        return map.getString(name);
    }

    private void initMapper() {
        {
            final Map<String, String> sub = new ArrayMap<>(4);
            sub.put(TYPE_SHARE_TEXT, "wx_sendTextMsgToSession");
            sub.put(TYPE_SHARE_IMAGE, "wx_sendImageURLToSession");
            sub.put(TYPE_SHARE_WEBPAGE, "wx_sendWebPageToSession");
            sub.put(TYPE_SHARE_MINI_PROGRAM, "wx_sendWebPageToSession");
            mMapper.put(CHANNEL_FRIENDS, sub);
        }
        {
            final Map<String, String> sub = new ArrayMap<>(4);
            sub.put(TYPE_SHARE_TEXT, "wx_sendTextMsgToTimeline");
            sub.put(TYPE_SHARE_IMAGE, "wx_sendImageURLToTimeline");
            sub.put(TYPE_SHARE_WEBPAGE, "wx_sendWebPageToTimeline");
            sub.put(TYPE_SHARE_MINI_PROGRAM, "wx_sendWebPageToTimeline");
            mMapper.put(CHANNEL_TIMELINE, sub);
        }
        {
            // Only title is accepted for shareText, so desc or link in the input makes parsing
            // fail.
            Map<String, Boolean> sub = new HashMap<>(2);
            sub.put("title", true);
            mWhiteArea.put(TYPE_SHARE_TEXT, sub);
        }
        {
            Map<String, Boolean> sub = new HashMap<>(1);
            sub.put("imageUrl", true);
            mWhiteArea.put(TYPE_SHARE_IMAGE, sub);
        }
        {
            Map<String, Boolean> sub = new HashMap<>(4);
            sub.put("title", true);
            sub.put("desc", true);
            sub.put("link", true);
            sub.put("thumbImgUrl", true);
            mWhiteArea.put(TYPE_SHARE_WEBPAGE, sub);
        }
        {
            // Mini-program shares accept the web-page keys plus the mini-program fields;
            // miniProgramType and imgCompress pass through as strings.
            Map<String, Boolean> sub = new HashMap<>(6);
            sub.put("title", true);
            sub.put("desc", true);
            sub.put("link", true);
            sub.put("miniUserName", true);
            sub.put("miniPath", true);
            sub.put("thumbImgUrl", true);
            sub.put("miniProgramType", true);
            sub.put("imgCompress", true);
            mWhiteArea.put(TYPE_SHARE_MINI_PROGRAM, sub);
        }
        {
            // desc is renamed to content. For web pages and mini programs, content therefore
            // carries the description, while compactParams() fills it with the title for
            // shareText.
            mKeyMapper.put("title", "title");
            mKeyMapper.put("desc", "content");
            mKeyMapper.put("link", "webpageUrl");
            mKeyMapper.put("imageUrl", "imageURL");
            mKeyMapper.put("miniUserName", "miniProgramUserName");
            mKeyMapper.put("miniPath", "miniProgramPath");
            mKeyMapper.put("miniProgramType", "miniProgramType");
            mKeyMapper.put("imgCompress", "imgCompress");
            mKeyMapper.put("thumbImgUrl", "thumbImgUrl");
        }
    }

    /**
     * check param parsed valid
     *
     * @return is valid
     */
    public boolean checkValid() {
        // Also true before observer() has run, since the field starts as null.
        return TextUtils.isEmpty(mErrorDescription);
    }

    /**
     * retrieve error when param's unsupported
     *
     * @return error info
     */
    public String getErrorDescription() {
        return mErrorDescription;
    }

    /**
     * generat bundle **already checkValid()**
     *
     * @return bundl
     */
    public Bundle genBundle() {
        // Assumes a successful parse; after a failure mJsonParams is null and the toJSONString()
        // call throws a NullPointerException.
        final Bundle out = new Bundle();
        out.putString(KEY_SHARE_TYPE, mShareType);
        out.putString(KEY_PARAMS, mJsonParams.toJSONString());
        return out;
    }

    /**
     * Builds {hybridID, customShareListItems:[one item]}. The item's channelKey comes from the
     * scene and shareCardMsg from content. Web-page and mini-program types add title, thumbnail
     * and link, and set isBitmap when a thumbnail is given without a link. Only the friends scene
     * copies the mini-program fields, and imgCompress is forwarded only when it equals original.
     */
    private JSONObject parseJson2Share(String shareType, String wxScene) {
        final JSONObject shareJson = new JSONObject();
        if (CHANNEL_FRIENDS.equals(wxScene)) {
            shareJson.put("channelKey", "wxFriend");
        } else if (CHANNEL_TIMELINE.equals(wxScene)) {
            shareJson.put("channelKey", "wxTimeLine");
        }
        shareJson.put("shareCardMsg", mJsonParams.getString("content"));

        if (TYPE_SHARE_WEBPAGE.equals(shareType) || TYPE_SHARE_MINI_PROGRAM.equals(shareType)) {
            shareJson.put("shareCardTitle", mJsonParams.getString("title"));
            shareJson.put("shareCardimgUrl", mJsonParams.getString("thumbImgUrl"));
            shareJson.put("shareCardUrl", mJsonParams.getString("webpageUrl"));
            if (!TextUtils.isEmpty(mJsonParams.getString("thumbImgUrl")) && TextUtils.isEmpty(mJsonParams.getString("webpageUrl"))) {
                shareJson.put("isBitmap", true);
            }
        }

        if (CHANNEL_FRIENDS.equals(wxScene) && TYPE_SHARE_MINI_PROGRAM.equals(shareType)) {
            shareJson.put("shareMiniProgramUserName", mJsonParams.getString("miniProgramUserName"));
            shareJson.put("shareMiniProgramPath", mJsonParams.getString("miniProgramPath"));
            shareJson.put("miniProgramType", mJsonParams.getString("miniProgramType"));
            String imgCompress = mJsonParams.getString("imgCompress");
            if (!TextUtils.isEmpty(imgCompress) && "original".equals(imgCompress)) {
                shareJson.put("imgCompress", imgCompress);
            }
        }

        JSONArray shareList = new JSONArray();
        shareList.add(shareJson);

        final JSONObject out = new JSONObject();
        out.put("hybridID", mJsonParams.getString("hybridID"));
        out.put("customShareListItems", shareList);
        return out;
    }

    /**
     * 调起微信分享
     */
    public void share(Activity activity) throws Exception {
        // Both keys are re-read from the original map, so this throws if either is missing or not
        // a string, regardless of the parse result.
        final String shareType = getStringOrThrow(mParamMap, "wechatShareType");
        final String wxScene = getStringOrThrow(mParamMap, "wxScene");

        // Image shares go through the bundle holding mShareType and the JSON string; every other
        // type, including shareText, goes through the custom share list.
        if (TYPE_SHARE_IMAGE.equals(shareType)) {
            ShareUtils.startShareActivity(activity, genBundle());
        } else {
            ShareCustomUtils.setData(activity, null, parseJson2Share(shareType, wxScene).toString());
        }
    }
}
