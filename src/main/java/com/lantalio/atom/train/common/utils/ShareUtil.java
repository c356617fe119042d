/*
 * Routes a share either to any installed Android app through a plain-text ACTION_SEND intent or to
 * WeChat friends or timeline through WeChatUtil, picking mini program, image, web page or text by
 * what the ShareInfo carries. ShareInfo is the common description: getOtherShare builds one per
 * matching text-sharing activity, creatShareInfo and wechatShare build WeChat ones from server
 * config or a parameter map, and share dispatches on shareType. The sendShareScheme overloads
 * instead pack a ShareCommonEntity as JSON into a Bundle for the framework share activity. Most
 * send paths catch and log exceptions rather than passing them to the caller.
 */
package com.lantalio.atom.train.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.module.share.ShareFragment;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareUtil
{
    /** 其它 */
    public static final int SHARE_CHANNEL_OTHER = 0;
    
    /** 微信好友 */
    public static final int SHARE_CHANNEL_WECHAT_FRIENDS = 1;
    
    /** 微信朋友圈 */
    public static final int SHARE_CHANNEL_WECHAT_TIMELINE = 2;
    
    /**
     * Substrings that createShareInfo looks for in both an activity's class name and its package
     * name; one case-sensitive contains hit is enough, and every entry yields the same kind of
     * ShareInfo, so the order here does not change the result.
     */
    public static String[] sShareApp = { "lantalio", "com.sina.weibo", "TencentWeiboIntent", 
        "com.tencent.mobileqq.activity.JumpActivity", "QZonePublishMoodActivity",
        "com.tencent.mm.ui.tools.AddFavoriteUI", "alipay", "mms", "mail", "gm" };
    
    /**
     * Field defaults apply whenever a builder leaves a field unset; because miniProgramUserName
     * starts non-empty, a friends share takes the mini program branch as soon as miniProgramPath
     * is filled, unless a caller overwrites the user name with null or empty as wechatShare may.
     */
    public static class ShareInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        /** 0：其它，1：微信好友，2：微信朋友圈 */
        public int shareType;
        
        public String title = "示例出游";
        
        public String content = "聪明你的旅行";
        
        /** 分享的url链接 */
        public String shareUrl = "";
        
        /** 分享缩略图url */
        public String thumbUrl = "";
        
        /** 分享图片url */
        public String imageUrl = "";
        
        public String thumbDataKey = "";
        
        public String imageDataKey = "";
        
        /** 小程序页面路径 */
        public String miniProgramPath = "";
        
        /** 小程序微信原始id */
        public String miniProgramUserName = "YOUR_MINI_PROGRAM_ID";
        
        /** shareType为0的时候的包名 */
        public String packageName = "";
        
        /** shareType为0的时候的响应页面 */
        public String clsName = "";
        
        /** shareType为0的时候的页面名称 */
        public String lable = "";
    }
    
    /**
     * Only these three fields are serialized into the "params" JSON by sendShareScheme.
     */
    public static class ShareCommonEntity extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public String title = "";

        public String content = "";

        public String shareUrl = "";
    }
    
    /**
     * Any shareType other than 0 goes to shareWX, which acts only on 1 and 2, so an unknown value
     * sends nothing; either bitmap may be null.
     */
    public static void share(Context context, ShareInfo shareInfo, Bitmap thumbBmp,
            Bitmap shareBitmap)
    {
        if (shareInfo.shareType == SHARE_CHANNEL_OTHER)
        {
            shareOther(context, shareInfo);
        }
        else
        {
            shareWX(context, shareInfo, thumbBmp, shareBitmap);
        }
    }
    
    public static void shareOther(Context context, ShareInfo shareInfo)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String content = shareInfo.content;
            // The URL is appended to the text body, e.g. content "A" with url "u" gives "A, u";
            // with no URL the content goes alone.
            if (!TextUtils.isEmpty(shareInfo.shareUrl))
            {
                content += ", " + shareInfo.shareUrl;
            }
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.title);
            // The explicit component sends the intent straight to the activity chosen from
            // getOtherShare, skipping the system chooser; empty or unknown names make
            // startActivity throw, which is logged below.
            intent.setComponent(new ComponentName(shareInfo.packageName, shareInfo.clsName));
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            QLog.e(e);
        }
    }
    
    public static void shareWX(Context context, ShareInfo shareInfo, Bitmap thumbBmp,
            Bitmap shareBitmap)
    {
        // Friends priority is mini program (both names non-empty), then the share bitmap, then a
        // web page if shareUrl is set, else plain text; the timeline branch below has no mini
        // program step.
        if (shareInfo.shareType == SHARE_CHANNEL_WECHAT_FRIENDS)
        {
            if (!TextUtils.isEmpty(shareInfo.miniProgramUserName)
                    && !TextUtils.isEmpty(shareInfo.miniProgramPath))
            {
                // 有小程序信息的才走这里
                shareWXMiniProgram(context, shareInfo, thumbBmp);
            }
            else if (shareBitmap != null)
            {
                shareWXBitmap(context, shareBitmap, false);
            }
            else if (!TextUtils.isEmpty(shareInfo.shareUrl))
            {
                shareWXWeb(context, shareInfo, thumbBmp, false);
            }
            else
            {
                shareWXMsg(context, shareInfo, false);
            }
        }
        else if (shareInfo.shareType == SHARE_CHANNEL_WECHAT_TIMELINE)
        {
            if (shareBitmap != null)
            {
                shareWXBitmap(context, shareBitmap, true);
            }
            else if (!TextUtils.isEmpty(shareInfo.shareUrl))
            {
                shareWXWeb(context, shareInfo, thumbBmp, true);
            }
            else
            {
                shareWXMsg(context, shareInfo, true);
            }
        }
    }
    
    /**
     * When shareUrl is empty a fixed fallback page URL is passed instead; unlike the other senders
     * nothing is caught here, so an exception from WeChatUtil reaches the caller of share.
     */
    private static void shareWXMiniProgram(Context context, ShareInfo shareInfo,
            Bitmap thumbBmp)
    {
        if (TextUtils.isEmpty(shareInfo.shareUrl))
        {
            WeChatUtil.sendWebPageOrMiniProgram(context, "http://touch.example", 
                    shareInfo.miniProgramUserName,
                    shareInfo.miniProgramPath,
                    shareInfo.title, shareInfo.content, thumbBmp, false); 
        }
        else
        {
            WeChatUtil.sendWebPageOrMiniProgram(context, shareInfo.shareUrl,
                    shareInfo.miniProgramUserName,
                    shareInfo.miniProgramPath,
                    shareInfo.title,
                    shareInfo.content, thumbBmp, false); 
        }
    }
    
    private static void shareWXBitmap(Context context, Bitmap shareBitmap, boolean isTimeLine)
    {
        try
        {
            WeChatUtil.sendImageBitmap(context, shareBitmap, isTimeLine);
        }
        catch(Exception e)
        {
            QLog.e(e);
        }
    }
    
    private static void shareWXWeb(Context context, ShareInfo shareInfo, Bitmap thumbBmp,
            boolean isTimeLine)
    {
        try
        {
            WeChatUtil.sendWebPage(context, shareInfo.shareUrl, shareInfo.title, shareInfo.content,
                    "release", thumbBmp, isTimeLine);
        }
        catch (Exception e)
        {
            QLog.e(e);
        }
    }
    
    private static void shareWXMsg(Context context, ShareInfo shareInfo, boolean isTimeLine)
    {
        try
        {
            WeChatUtil.sendTextMsg(context, shareInfo.title, shareInfo.content, isTimeLine);
        }
        catch (Exception e)
        {
            QLog.e(e);
        }
    }
    
    /**
     * Returns null when no sShareApp entry matches. As a side effect stores the activity icon in
     * map keyed by package name, so two matching activities from one package leave the later icon.
     */
    private static ShareInfo createShareInfo(PackageManager pm, ResolveInfo resolveInfo, Map<String, Drawable> map) {
        for(int i = 0; i < sShareApp.length; i++) {
            if(resolveInfo.activityInfo.name.contains(sShareApp[i]) || resolveInfo.activityInfo.packageName.contains(sShareApp[i])) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.shareType = SHARE_CHANNEL_OTHER;
                shareInfo.lable = resolveInfo.loadLabel(pm).toString();
                // Strips leading action words from the label, e.g. "分享到X" becomes "X", so only the
                // target name is shown.
                shareInfo.lable = shareInfo.lable.replace("分享到", "");
                shareInfo.lable = shareInfo.lable.replace("添加到", "");
                shareInfo.lable = shareInfo.lable.replace("发送给", "");
                shareInfo.packageName = resolveInfo.activityInfo.packageName;
                shareInfo.clsName = resolveInfo.activityInfo.name;
                map.put(shareInfo.packageName, resolveInfo.loadIcon(pm));
                return shareInfo;
            }
        }
        return null;
    }
    
    /**
     * Queries every activity that accepts a text/plain ACTION_SEND and keeps those createShareInfo
     * accepts, in the order PackageManager returns them; the result may be empty, and the caller's
     * map is filled with icons along the way.
     */
    public static List<ShareInfo> getOtherShare(Context context, Map<String, Drawable> map)
    {
        PackageManager pm = context.getPackageManager();
        Intent it = new Intent(Intent.ACTION_SEND, null);
        it.setType("text/plain");
        List<ShareInfo> list = new ArrayList<ShareInfo>();
        
        List<ResolveInfo> lists = pm.queryIntentActivities(it, 0);
        for (int i = 0, len = lists.size(); i < len; ++i)
        {
            ShareInfo shareInfo = createShareInfo(pm, lists.get(i), map);
            if (shareInfo != null)
            {
                list.add(shareInfo);
            }
        }
        
        return list;
    }
    
    /**
     * 用户其它通用分享
     * @param fragment
     * @param title 可以为空
     * @param content 不能为空
     * @param shareUrl 可以为空
     * @param imgBitmap 没有图片时传入null
     */
    public static void sendShareScheme(TrainBaseFragment fragment, String title, String content, String shareUrl, Bitmap imgBitmap)
    {
        // A fragment that is no longer valid ends the call silently, so getActivity is only used
        // while the fragment is attached.
        if (!FragmentUtil.checkFragmentValid(fragment))
        {
            return;
        }
        
        sendShareScheme(fragment.getActivity(), title, content, shareUrl, imgBitmap);
    }
    
    /**
     * 用户其它通用分享
     * @param context
     * @param title 可以为空
     * @param content 不能为空
     * @param shareUrl 可以为空
     * @param imgBitmap 没有图片传null
     */
    public static void sendShareScheme(Context context, String title, String content, String shareUrl, Bitmap imgBitmap)
    {
        ShareCommonEntity shareCommonEntity = new ShareCommonEntity();
        shareCommonEntity.title = title;
        shareCommonEntity.content = content;
        shareCommonEntity.shareUrl = shareUrl;
        
        sendShareScheme(context, shareCommonEntity, imgBitmap);
    }
    
    /**
     * The entity becomes a JSON string under "params" with shareType fixed to "comm_share"; the
     * bitmap key is added only when a bitmap exists, so the receiver sees an absent key rather
     * than null.
     */
    public static void sendShareScheme(Context context, ShareCommonEntity shareCommonEntity, Bitmap imgBitmap)
    {
        Bundle bundle = new Bundle();
        bundle.putString("shareType", "comm_share");
        bundle.putString("params", JsonUtils.toJsonString(shareCommonEntity));
        if (imgBitmap != null)
        {
            bundle.putParcelable("shareBmp", imgBitmap);
        }
        try
        {
            ShareUtils.startShareActivity(context, bundle);
        }
        catch (Exception e)
        {
            QLog.e(e);
        }
    }
    
    public static ShareInfo creatShareInfo(String fromStation,String toStation,String trainDate,String trainNumber,String searchType){

        // An empty train number selects the search-list config key; otherwise the OTA key is used,
        // and the same test later picks the "from" value.
        String key = "json.OTA.shareMini";
        if(TextUtils.isEmpty(trainNumber)){
            key = "json.SearchList.shareMini";
        }
        String configJson = ServerConfigManager.getInstance().getServerConfig(key);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareType = SHARE_CHANNEL_WECHAT_FRIENDS;
        if(!TextUtils.isEmpty(configJson)){
            // Malformed config JSON makes parseObject throw and nothing here catches it; keys
            // missing from valid JSON set the field to null, replacing the defaults.
            JSONObject jsonObject = JSONObject.parseObject(configJson);
            shareInfo.title = jsonObject.getString("title");
            shareInfo.content = jsonObject.getString("desc");
            shareInfo.thumbUrl = jsonObject.getString("imageUrl");
        }
        //分享唤起小程序首页地址，非真正的地址
        shareInfo.shareUrl = "http://touch.example";
        // Example: from "A", to "B", date "D", train "G1", no searchType gives
        // "train/pages/searchList/searchList?startStation=A&endStation=B&date=D&from=APPOTAShare&trainNumber=G1";
        // values are appended as given.
        StringBuilder miniPath = new StringBuilder("train/pages/searchList/searchList?");
        miniPath.append("startStation=");
        miniPath.append(fromStation);
        miniPath.append("&endStation=");
        miniPath.append(toStation);
        miniPath.append("&date=");
        miniPath.append(trainDate);
        if(TextUtils.isEmpty(trainNumber)){
            miniPath.append("&from=APPSearchListShare");
        }else{
            miniPath.append("&from=APPOTAShare");
            miniPath.append("&trainNumber=");
            miniPath.append(trainNumber);
        }
        if(!TextUtils.isEmpty(searchType)){
            miniPath.append("&bd_origin=");
            miniPath.append(searchType);
        }
        shareInfo.miniProgramPath = miniPath.toString();
        return shareInfo;
    }

    /**
     * Builds one ShareInfo from the map; keys absent from it set the matching fields to null, so
     * the mini program branch needs both miniProgramUserName and miniProgramPath present.
     */
    public static void wechatShare(LauncherPageForResultImp launcherPageForResult, Map<String, String> params){
        ShareUtil.ShareInfo shareInfo = new ShareUtil.ShareInfo();
        shareInfo.title = params.get("title");
        shareInfo.content = params.get("desc");
        shareInfo.thumbUrl = params.get("thumbImage");
        shareInfo.shareUrl = params.get("touchUrl");
        // Only the exact string "0" means friends; any other value, including a missing key,
        // selects the timeline.
        if ("0".equals(params.get("wxScene"))) {
            shareInfo.shareType = ShareUtil.SHARE_CHANNEL_WECHAT_FRIENDS;
        } else {
            shareInfo.shareType = ShareUtil.SHARE_CHANNEL_WECHAT_TIMELINE;
        }
        shareInfo.imageUrl = params.get("image");
        shareInfo.miniProgramUserName = params.get("miniProgramUserName");
        shareInfo.miniProgramPath = params.get("miniProgramPath");
        // Overwrites the thumbImage value set above only when hdImageData is present.
        if (!TextUtils.isEmpty(params.get("hdImageData"))) {
            shareInfo.thumbUrl = params.get("hdImageData");
        }

        // The single ShareInfo is wrapped in a FragmentInfo with the choose UI turned off and
        // handed to the "PAGE_SHARE" page opened as a transparent page.
        ShareFragment.FragmentInfo fragmentInfo = new ShareFragment.FragmentInfo();
        fragmentInfo.shareInfos.add(shareInfo);
        fragmentInfo.isShowChooseUi = false;
        VDNSDispatcher.openTransparent(launcherPageForResult,
                "PAGE_SHARE", fragmentInfo);
    }
}
