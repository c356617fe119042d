/*
 * Turns share requests from hybrid pages into the JSON payload that the custom share screen reads,
 * then reports the outcome through the callback. Incoming shareType names are mapped through
 * typeMap to channel keys. The single-channel methods wrap one converted entry. The multi-channel
 * methods convert every item in shareInfos, then, when a Default item exists, fill each mapped
 * channel that no item covered with a copy of the Default content. The two input dialects use
 * different field names: processItem and processAll read imageUrl/text/linkUrl, parseJson and
 * parseJsons read imgUrl/desc/link, and all of them emit the same shareCard* keys.
 */
package com.lantalio.hy.browser.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.share.custom.ShareCustomUtils;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.hy.plugin.share.IShare;
import com.lantalio.hy.plugin.share.IShareCallback;
import com.lantalio.hy.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QShare implements IShare{

    //shareType 与share_to 对应关系
    private static Map<String,String> typeMap = new HashMap<String,String>();

    static {
        typeMap.put("WechatTimeline","wxTimeLine");
        typeMap.put("WechatFriends","wxFriend");

        typeMap.put("SinaWeibo","sinaWeibo");
        typeMap.put("QQ","mobileqq");
        typeMap.put("QQZone","QZone");

        typeMap.put("SMS","mms");
        typeMap.put("Email","mail");

        typeMap.put("tencentWeibo", "tencentWeibo");
    }

    /**
     * Starts the share activity directly. The fields go into a JSON string under
     * BUNDLE_KEY_PARAMS, with url stored under both shareUrl and webpageUrl, and the bitmap is
     * attached only when it is non-null. A null context skips the launch silently, and any
     * exception is logged and swallowed, so the caller gets no failure signal.
     */
    @Override
    public void share(Context context,String shareType,  String title, String content,
                      String url, Bitmap bitmap) {

        try {
            JSONObject shareObj = new JSONObject();
            shareObj.put("content",content);
            shareObj.put("shareUrl",url);
            shareObj.put("webpageUrl",url);
            shareObj.put("title",title);

            Bundle bundle = new Bundle();
            bundle.putString(ShareUtils.BUNDLE_KEY_PARAMS,shareObj.toString());
            bundle.putString(ShareUtils.BUNDLE_KEY_SHARETYPE,shareType);
            if (bitmap != null) {
                bundle.putParcelable(ShareUtils.BUNDLE_KEY_SHAREBMP,bitmap);
            }

            if (context != null) ShareUtils.startShareActivity(context,bundle);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Picks one of three converters by method name, hands the result plus the bitmap to
     * ShareCustomUtils, and reports success with the request's top-level shareType. A null
     * converter result reports failure with a format-error message instead. Any other method name
     * does nothing and never invokes the callback.
     */
    @Override
    public void share(Context context, String method, Bitmap bitmap, String message, IShareCallback callback) {
        if ("share.shareToPlatform".equals(method) || "single_share".equals(method)) {
            JSONObject jsonObject = getSingleShareData(JSONObject.parseObject(message), method);
            if (jsonObject == null) {
                onCallBack(JSONObject.parseObject(message).getString("shareType"),callback,"数据格式有误",false);
                return;
            }

            ShareCustomUtils.setData((Activity)context,bitmap,jsonObject.toString());
            onCallBack(JSONObject.parseObject(message).getString("shareType"),callback,null,true);
        } else if ("share.share".equals(method)) {
            JSONObject jsonObject = processAll(JSONObject.parseObject(message));

            if (jsonObject == null) {
                onCallBack(null,callback,"数据格式有误",false);
                return;
            }

            ShareCustomUtils.setData((Activity)context,bitmap,jsonObject.toString());
            onCallBack(JSONObject.parseObject(message).getString("shareType"),callback,null,true);
        } else if ("standard_share".equals(method)) {
            // Only this branch checks the raw message for null before parsing it.
            if (message == null) {
                onCallBack(null,callback,"数据格式有误",false);
                return;
            }
            JSONObject jsonObject = parseJsons(JSONObject.parseObject(message));
            if (jsonObject == null) {
                onCallBack(null,callback,"数据格式有误",false);
                return;
            }

            ShareCustomUtils.setData((Activity)context,bitmap,jsonObject.toString());
            onCallBack(JSONObject.parseObject(message).getString("shareType"),callback,null,true);
        }
    }

    /**
     * Converts one item of the imageUrl/text/linkUrl dialect into a channel entry. It returns null
     * when the item is null or its shareType has no mapping, and callers then drop the item.
     * Mini-program fields are copied as given, with no defaults.
     */
    private JSONObject processItem(JSONObject item) {
        if (item == null) {
            return null;
        }

        JSONObject param = new JSONObject();

        String shareType = item.getString("shareType");
        String share_to = typeMap.get(shareType);

        if (share_to == null) {
            return null;
        }

        String imageUrl = item.getString("imageUrl");
        JSONArray imageUrlList = item.getJSONArray("imageUrlList");
        String title = item.getString("title");
        String text = item.getString("text");
        String linkUrl = item.getString("linkUrl");

        param.put("channelKey",share_to);
        param.put("shareCardTitle",title);
        param.put("shareCardMsg",text);
        param.put("shareCardimgUrl",imageUrl);
        param.put("shareCardImgUrlList",imageUrlList);
        param.put("shareCardUrl",linkUrl);

        //linkUrl 为空且imgUrl 不为空，转换成bitmap 发送
        if (!TextUtils.isEmpty(imageUrl) 
                && TextUtils.isEmpty(linkUrl) 
                && (share_to.equals("wxTimeLine")
                    || share_to.equals("wxFriend"))){
            // For an item mapped to either of the two channels tested above, an image URL with an
            // empty linkUrl sets isBitmap. The same item with a linkUrl, or an item on any other
            // channel, leaves the key out.
            param.put("isBitmap",true);
        }

        //小程序分享字段
        param.put("shareMiniProgramUserName",item.getString("miniProgramUserName"));
        param.put("shareMiniProgramPath",item.getString("miniProgramPath"));
        param.put("miniProgramType", item.getString("miniProgramType"));
        String imgCompress = item.getString("imgCompress");
        // Forwarded only when the value is exactly original; any other value, compress included,
        // leaves the key out.
        if(!TextUtils.isEmpty(imgCompress) && "original".equals(imgCompress)){
            param.put("imgCompress", imgCompress);
        }

        return param;
    }

    /**
     * Converts one item of the imgUrl/desc/link dialect. With no defaultJson each field is taken
     * as given. With a defaultJson, every empty field falls back to the Default item's value, and
     * imageUrlList also falls back when it is an empty array. In both modes, mini-program fields
     * are written only when user name and path are both non-empty.
     */
    private JSONObject parseJson(JSONObject jsonObject, JSONObject defaultJson) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject param = new JSONObject();

        if (defaultJson == null) {
            String shareType = jsonObject.getString("shareType");
            String share_to = typeMap.get(shareType);

            //默认分享如果找不到分享type 则跳过 不分享
            if (share_to == null) {
                LogUtil.e("解析json类型失败", "分享类型为空或者为Default");
                return null;
            }

            String imgUrl = jsonObject.getString("imgUrl");
            JSONArray imageUrlList = jsonObject.getJSONArray("imageUrlList");
            String title = jsonObject.getString("title");
            String desc = jsonObject.getString("desc");
            String link = jsonObject.getString("link");

            param.put("channelKey", share_to);
            param.put("shareCardTitle", title);
            param.put("shareCardMsg", desc);
            param.put("shareCardimgUrl", imgUrl);
            param.put("shareCardImgUrlList", imageUrlList);
            param.put("shareCardUrl", link);

            //小程序分享字段
            if(!TextUtils.isEmpty(jsonObject.getString("miniProgramUserName")) && !TextUtils.isEmpty(jsonObject.getString("miniProgramPath"))){
                param.put("shareMiniProgramUserName",jsonObject.getString("miniProgramUserName"));
                param.put("shareMiniProgramPath",jsonObject.getString("miniProgramPath"));
                // In this standalone mode the HD image falls back to the item's own imgUrl,
                // miniProgramType to release and imgCompress to compress.
                param.put("shareHdImageURL", TextUtils.isEmpty(jsonObject.getString("shareHdImageURL")) ? jsonObject.getString("imgUrl") : jsonObject.getString("shareHdImageURL"));
                param.put("miniProgramType",  TextUtils.isEmpty(jsonObject.getString("miniProgramType")) ? "release" : jsonObject.getString("miniProgramType"));
                param.put("imgCompress",  TextUtils.isEmpty(jsonObject.getString("imgCompress")) ? "compress" : jsonObject.getString("imgCompress"));
            }
            return param;
        }

        // When parseJsons passes the Default item itself, this lookup fails because Default has no
        // typeMap entry. The Default item therefore never becomes a channel of its own.
        String shareType = jsonObject.getString("shareType");
        String share_to = typeMap.get(shareType);

        if (share_to == null) {
            LogUtil.e("分享失败","分享类型为空");
            return null;
        }

        String imgUrl = jsonObject.getString("imgUrl");
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = defaultJson.getString("imgUrl");
        }

        JSONArray imageUrlList = jsonObject.getJSONArray("imageUrlList");
        if (imageUrlList == null || imageUrlList.size() == 0) {
            imageUrlList = defaultJson.getJSONArray("imageUrlList");
        }

        String title = jsonObject.getString("title");
        // Example: item {shareType: SMS, title: ""} with Default {title: T} yields channelKey mms
        // and shareCardTitle T.
        if (TextUtils.isEmpty(title)) {
            title = defaultJson.getString("title");
        }

        String desc = jsonObject.getString("desc");
        if (TextUtils.isEmpty(desc)) {
            desc = defaultJson.getString("desc");
        }

        String link = jsonObject.getString("link");
        if (TextUtils.isEmpty(link)) {
            link = defaultJson.getString("link");
        }

        //小程序分享字段
        //分享到套娃小程序时，会使用以下参数
        String miniProgramUserName = jsonObject.getString("miniProgramUserName");
        if (TextUtils.isEmpty(miniProgramUserName)) {
            miniProgramUserName = defaultJson.getString("miniProgramUserName");
        }

        String miniProgramPath = jsonObject.getString("miniProgramPath");
        if (TextUtils.isEmpty(miniProgramPath)) {
            miniProgramPath = defaultJson.getString("miniProgramPath");
        }
        if(!TextUtils.isEmpty(miniProgramUserName) && !TextUtils.isEmpty(miniProgramPath)){
            //shareHdImageURL 为清晰图，缺省时依次取默认项的shareHdImageURL、imgUrl
            String shareHdImageURL = jsonObject.getString("shareHdImageURL");
            // The last step uses the Default item's imgUrl even when the item has its own. This
            // differs from the standalone branch, which falls back to the item's imgUrl.
            if (TextUtils.isEmpty(shareHdImageURL)) {
                shareHdImageURL = defaultJson.getString("shareHdImageURL");
                if (TextUtils.isEmpty(shareHdImageURL)) {
                    shareHdImageURL = defaultJson.getString("imgUrl");
                }
            }

            //miniProgramType 小程序的类型，默认正式版“release”
            String miniProgramType = jsonObject.getString("miniProgramType");
            if(TextUtils.isEmpty(miniProgramType)){
                miniProgramType = defaultJson.getString("miniProgramType");
                if(TextUtils.isEmpty(miniProgramType)){
                    miniProgramType = "release";
                }
            }
            //imgCompress 缺省时取默认项的值，再缺省则为compress
            String imgCompress = jsonObject.getString("imgCompress");
            if(TextUtils.isEmpty(imgCompress)){
                imgCompress = defaultJson.getString("imgCompress");
                if(TextUtils.isEmpty(imgCompress)){
                    imgCompress = "compress";
                }
            }
            param.put("shareMiniProgramUserName", miniProgramUserName);
            param.put("shareMiniProgramPath", miniProgramPath);
            param.put("miniProgramType", miniProgramType);
            param.put("shareHdImageURL", shareHdImageURL);
            param.put("imgCompress", imgCompress);
        }
        // The card fields are written on every non-null return, so channelKey is always present
        // for the tag bookkeeping in parseJsons.
        param.put("channelKey",share_to);
        param.put("shareCardTitle",title);
        param.put("shareCardMsg",desc);
        param.put("shareCardimgUrl",imgUrl);
        param.put("shareCardImgUrlList",imageUrlList);
        param.put("shareCardUrl",link);

        return param;
    }

    /**
     * Wraps a single converted channel in the same customShareListItems array shape that the
     * multi-channel methods produce, and carries hybridID from the request. A null from the
     * converter propagates, so the caller reports failure.
     */
    private JSONObject getSingleShareData(JSONObject jsonObject, String method) {

        JSONObject param = null;

        if ("share.shareToPlatform".equals(method)) {
            param = processItem(jsonObject);
        } else if ("single_share".equals(method)){
            param = parseJson(jsonObject, null);
        }


        if (param == null) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.add(param);

        JSONObject json = new JSONObject();
        json.put("customShareListItems",jsonArray);
        json.put("hybridID",jsonObject.getString("hybridID"));
        return json;
    }

    /**
     * Builds the multi-channel payload for share.share. It returns null only when shareInfos is
     * missing. An empty or fully unmapped list still yields a payload, possibly with an empty
     * channel array.
     */
    private JSONObject processAll(JSONObject options) {
        JSONObject json = new JSONObject();

        JSONArray jsonArray = options.getJSONArray("shareInfos");
        if (jsonArray == null) {
            return null;
        }

        JSONObject defaultItem = null;
        // Only the first item with shareType Default becomes the fallback source.
        for (int i = 0, len = jsonArray.size(); i < len; i ++) {
            JSONObject item = jsonArray.getJSONObject(i);
            String shareType = item.getString("shareType");
            if ("Default".equals(shareType)) {
                defaultItem = item;
                break;
            }
        }

        // tags records, per channel key, whether some item already produced an entry. Every mapped
        // channel except the one behind the tencentWeibo key starts false, so that channel is
        // never filled from Default here.
        Map<String, Boolean> tags = new HashMap<String, Boolean>();
        Set<Map.Entry<String,String>> set = typeMap.entrySet();
        Iterator<Map.Entry<String,String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();

            if ("tencentWeibo".equals(entry.getKey())) {
                continue;
            }

            tags.put(entry.getValue(), false);
        }

        JSONArray array = new JSONArray();
        for (int i = 0, len = jsonArray.size(); i < len; i ++){
            JSONObject item = jsonArray.getJSONObject(i);
            // Items are converted in input order, and two items with the same shareType both
            // produce entries.
            JSONObject channel = processItem(item);
            if (channel != null) {
                array.add(channel);
                tags.put(channel.getString("channelKey"), true);
            }
        }

        // Example: shareInfos [Default, SMS] gives the mms entry from its own item plus six
        // entries built from Default for the other tagged channels, seven in total. The filled
        // entries follow HashMap iteration order, so their order is not fixed.
        if (defaultItem != null) {
            Iterator<Map.Entry<String, Boolean>> tagIterator = tags.entrySet().iterator();
            while (tagIterator.hasNext()) {
                Map.Entry<String, Boolean> entry = tagIterator.next();
                String key = entry.getKey();
                boolean isExist = entry.getValue();
                if(!isExist){
                    JSONObject defaultChannelObj = new JSONObject();

                    String imageUrl = defaultItem.getString("imageUrl");
                    JSONArray imageUrlList = defaultItem.getJSONArray("imageUrlList");
                    String title = defaultItem.getString("title");
                    String text = defaultItem.getString("text");
                    String linkUrl = defaultItem.getString("linkUrl");

                    defaultChannelObj.put("channelKey",key);
                    defaultChannelObj.put("shareCardTitle",title);
                    defaultChannelObj.put("shareCardMsg",text);
                    defaultChannelObj.put("shareCardimgUrl",imageUrl);
                    defaultChannelObj.put("shareCardImgUrlList",imageUrlList);
                    defaultChannelObj.put("shareCardUrl",linkUrl);

                    //小程序分享字段
                    defaultChannelObj.put("shareMiniProgramUserName",defaultItem.getString("miniProgramUserName"));
                    defaultChannelObj.put("shareMiniProgramPath",defaultItem.getString("miniProgramPath"));
                    defaultChannelObj.put("miniProgramType",defaultItem.getString("miniProgramType"));
                    String imgCompress = defaultItem.getString("imgCompress");
                    if(!TextUtils.isEmpty(imgCompress) && "original".equals(imgCompress)){
                        defaultChannelObj.put("imgCompress", imgCompress);
                    }

                    array.add(defaultChannelObj);
                }
            }
        }
        //header
        JSONObject qHeader = options.getJSONObject("options");
        if(qHeader != null){
            JSONObject qHeaderJson = qHeader.getJSONObject("qHeader");
            if(qHeaderJson != null) {
                String shareHead = qHeaderJson.getString("shareHead");
                String shareImgUrl = qHeaderJson.getString("shareImgUrl");
                String shareContent = qHeaderJson.getString("shareContent");
                json.put("shareHead",shareHead);
                json.put("shareImgUrl",shareImgUrl);
                json.put("shareContent",shareContent);
            }

        }
        json.put("hybridID",options.getString("hybridID"));
        json.put("customShareListItems",array);

        return json;
    }

    /**
     * Applies the same fill-from-Default scheme as processAll, but for standard_share. Here every
     * typeMap channel is tagged, tencentWeibo included, and each item goes through parseJson with
     * the Default item as fallback. No header is read. Example: shareInfos holding only a Default
     * item produces eight entries, all built from Default.
     */
    private JSONObject parseJsons(JSONObject options) {
        JSONObject json = new JSONObject();

        JSONArray jsonArray = options.getJSONArray("shareInfos");
        if (jsonArray == null) {
            LogUtil.e("分享失败","分享类型为空");
            return null;
        }

        JSONObject defaultItem = null;
        for (int i = 0, len = jsonArray.size(); i < len; i ++) {
            JSONObject item = jsonArray.getJSONObject(i);
            String shareType = item.getString("shareType");
            if ("Default".equals(shareType)) {
                defaultItem = item;
                break;
            }
        }

        Map<String, Boolean> tags = new HashMap<String, Boolean>();
        Set<Map.Entry<String,String>> set = typeMap.entrySet();
        Iterator<Map.Entry<String,String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();
            tags.put(entry.getValue(), false);
        }

        JSONArray array = new JSONArray();
        for (int i = 0, len = jsonArray.size(); i < len; i ++){
            JSONObject item = jsonArray.getJSONObject(i);
            JSONObject channel = parseJson(item, defaultItem);
            if (channel != null) {
                array.add(channel);
                tags.put(channel.getString("channelKey"), true);
            }
        }

        if (defaultItem != null) {
            Iterator<Map.Entry<String, Boolean>> tagIterator = tags.entrySet().iterator();
            while (tagIterator.hasNext()) {
                Map.Entry<String, Boolean> entry = tagIterator.next();
                String key = entry.getKey();
                boolean isExist = entry.getValue();
                if(!isExist){
                    JSONObject defaultChannelObj = new JSONObject();

                    String imgUrl = defaultItem.getString("imgUrl");
                    JSONArray imageUrlList = defaultItem.getJSONArray("imageUrlList");
                    String title = defaultItem.getString("title");
                    String desc = defaultItem.getString("desc");
                    String link = defaultItem.getString("link");

                    defaultChannelObj.put("channelKey",key);
                    defaultChannelObj.put("shareCardTitle",title);
                    defaultChannelObj.put("shareCardMsg",desc);
                    defaultChannelObj.put("shareCardimgUrl",imgUrl);
                    defaultChannelObj.put("shareCardImgUrlList",imageUrlList);
                    defaultChannelObj.put("shareCardUrl",link);

                    //小程序分享字段
                    defaultChannelObj.put("shareMiniProgramUserName", defaultItem.getString("miniProgramUserName"));
                    defaultChannelObj.put("shareMiniProgramPath", defaultItem.getString("miniProgramPath"));
                    defaultChannelObj.put("miniProgramType", defaultItem.getString("miniProgramType"));
                    String imgCompress = defaultItem.getString("imgCompress");
                    if(!TextUtils.isEmpty(imgCompress) && "original".equals(imgCompress)){
                        defaultChannelObj.put("imgCompress", imgCompress);
                    }

                    array.add(defaultChannelObj);
                }
            }
        }
        json.put("hybridID",options.getString("hybridID"));
        json.put("customShareListItems",array);

        return json;
    }

    /**
     * Sends a JSON object to success or fail depending on flag, omitting the keys for an empty
     * type or msg, so a bare success sends {}. A null callback makes this a no-op.
     */
    private void onCallBack(String type, IShareCallback callback, String msg, boolean flag) {
        if (callback != null) {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(type)) {
                json.put("shareType",type);
            }
            if (!TextUtils.isEmpty(msg)) {
                json.put("message",msg);
            }
            if (flag) {
                callback.success(json.toJSONString());
            } else {
                callback.fail(json.toJSONString());
            }

        }
    }
}
