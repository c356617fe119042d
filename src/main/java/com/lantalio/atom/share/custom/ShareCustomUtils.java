/*
 * Sends one custom card to WeChat. setData reads the JSON and takes the first item. It then either
 * sends at once with the caller's bitmap, or loads the card image and sends from the load
 * callback. send maps the channel key to a friend chat or the timeline. Each rejected input is
 * logged as a failed share (state 1) and nothing is sent.
 */
package com.lantalio.atom.share.custom;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.model.PromotionShareInfo;
import com.lantalio.atom.share.weixin.WeChatUtil;

/**
 * Shares a card that the caller describes itself: data is {"hybridID", "customShareListItems":
 * [{"channelKey": "wxFriend" | "wxTimeLine", "shareCardTitle", "shareCardMsg", "shareCardUrl",
 * "shareCardimgUrl", mini program fields, "imgCompress"}]}. The first item is sent, with the
 * given bitmap or else its image loaded from shareCardimgUrl.
 */
public final class ShareCustomUtils {

    private ShareCustomUtils() {
    }

    public static void setData(final Activity activity, Bitmap bitmap, String data) {
        JSONObject json = JSON.parseObject(data);
        final String hybridID = json.getString("hybridID") == null ? "" : json.getString("hybridID");
        JSONArray items = json.getJSONArray("customShareListItems");
        // A null activity or a missing or empty item list stops here with a failure log; items
        // after the first are never read.
        if (activity == null || items == null || items.isEmpty()) {
            ShareLogUtils.shareCallbackLog(hybridID, "no share item", 1, "");
            return;
        }
        JSONObject item = items.getJSONObject(0);
        final PromotionShareInfo card = item.toJavaObject(PromotionShareInfo.class);
        final String channel = item.getString("channelKey");
        if (!"wxFriend".equals(channel) && !"wxTimeLine".equals(channel)) {
            ShareLogUtils.shareCallbackLog(hybridID, "unsupported channel", 1, channel);
            return;
        }
        if (bitmap != null) {
            send(activity, card, channel, bitmap, hybridID);
            return;
        }
        // imgCompress "original" turns both compression flags off; any other value, or none, keeps
        // them on.
        boolean compress = !"original".equals(item.getString("imgCompress"));
        ShareHelper.getShareBitmap(activity, card.shareCardimgUrl, compress, compress, new ShareHelper.DownloadListener() {
            @Override
            public void onFinished(Bitmap image) {
                send(activity, card, channel, image, hybridID);
            }

            @Override
            public void onFailed() {
                // A failed load still shares, with the default bitmap.
                send(activity, card, channel, ShareHelper.getDefaultBitmap(), hybridID);
            }
        }, hybridID);
    }

    static void send(Activity activity, PromotionShareInfo card, String channel, Bitmap bitmap, String hybridID) {
        // Timeline only when the key is exactly "wxTimeLine"; setData has already turned away
        // every key but that and "wxFriend".
        WeChatUtil.sendWebPageOrMiniProgram(activity, card.shareCardUrl, card.shareMiniProgramUserName,
                card.shareMiniProgramPath, card.shareCardTitle, card.shareCardMsg, card.miniProgramType, bitmap,
                "wxTimeLine".equals(channel), hybridID);
    }
}
