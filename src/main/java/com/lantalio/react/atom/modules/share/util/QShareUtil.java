/*
 * Turns the share-option array sent from JavaScript into ShareTypeBean objects, then keeps those
 * whose target app can be found on the device. convertFromArray reads each map with string
 * defaults and passes the bean to initJsType. initJsType sets the type and the sortPackageName
 * match string, or returns null for unknown jsType values, which are dropped. For the two wechat
 * jsTypes that set a type, convertFromArray also warms Fresco's bitmap cache with the image.
 * filterFromeExistedApp then checks each bean against installed activities: wechatTimeline through
 * WeChatUtil checks, sinaWeibo through getSinaResolveInfo, and every other type by substring
 * matching against ACTION_SEND text/plain handlers. For matched beans it fills in package, class,
 * label and icon.
 */
package com.lantalio.react.atom.modules.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.lantalio.atom.share.ShareConstent;
import com.lantalio.react.atom.modules.share.bean.ShareTypeBean;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.react.qrnlib.R;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless; every member is static.
 */
public class QShareUtil
{

    /**
     * 从jsArray中解析返回ShareTypeBean类型的list
     */
    public static List<ShareTypeBean> convertFromArray(ReadableArray array) {
        // Never returns null. A null array yields an empty list, and entries with an unknown type
        // are logged and left out, so the result can be shorter than the input.
        List<ShareTypeBean> shareTypeBeans = new ArrayList<>();
        if (null == array) {
            return shareTypeBeans;
        }
        int size = array.size();
        for (int i = 0; i < size; i++) {
            ShareTypeBean typeBean = new ShareTypeBean();
            // getString and getStringArray tolerate a null map and fall back to their defaults.
            ReadableMap map = array.getMap(i);
            typeBean.jsType = getString(map, "type", "");
            typeBean.title = getString(map, "title", "");
            typeBean.desc = getString(map, "desc", "");
            typeBean.link = getString(map, "link", "");
            typeBean.imgUrl = getString(map, "imgUrl", "");
            typeBean.imgUrlList = getStringArray(map, "imgUrlList");
            typeBean.miniUserName = getString(map, "miniUserName", "");
            typeBean.miniPath = getString(map, "miniPath", "");
            // miniProgramType defaults to release; the other string fields default to empty, and
            // imgUrlList is null when absent.
            typeBean.miniProgramType = getString(map, "miniProgramType", "release");

            ShareTypeBean newBean = QShareUtil.initJsType(typeBean);
            if (null != newBean) {
                // Only wechatTimeline and wechatFriends produce these type values, so only their
                // images are prefetched; prefetch failures are logged and never stop the loop.
                if ("wx_sendWebPageToTimeline".equals(newBean
                        .type) || "wx_sendWebPageToSession".equals(newBean.type)) {
                    try {
                        // 添加缓存
                        ImageRequest imageRequest = ImageRequest.fromUri(newBean.imgUrl);
                        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null);
                    } catch (Throwable t) {
                        Timber.e(t, "分享图片缓存错误");
                    }
                }
                shareTypeBeans.add(newBean);
            } else {
                Timber.d("QShareUtil>ERROR>::%s", typeBean.jsType);
            }
        }

        return shareTypeBeans;
    }

    /**
     * Returns the default for a null map, a missing key or any non-string value, including an
     * explicit null.
     */
    private static String getString(ReadableMap map, String name,
                                    String defaultValue) {
        if (map != null && map.hasKey(name) && map.getType(name) == ReadableType.String) {
            return map.getString(name);
        }
        return defaultValue;
    }

    /**
     * Non-string elements are dropped, so ["a", 1, null, "b"] gives [a, b]. A missing or non-array
     * key returns null rather than an empty list.
     */
    private static List<String> getStringArray(ReadableMap map,
                                               String name) {
        if (map != null && map.hasKey(name) && map.getType(name) == ReadableType.Array) {
            final List temporary = map.getArray(name).toArrayList();
            final List<String> out = new ArrayList<>();
            for (Object obj : temporary) {
                if (!(obj instanceof String)) {
                    continue;
                }
                out.add((String) obj);
            }
            return out;
        }
        return null;
    }

    /**
     * 过滤出手机上已安装的应用
     */
    public static List<ShareTypeBean> filterFromeExistedApp(List<ShareTypeBean> typeList, Context context) {
        // Never returns null; a null list or context yields an empty result.
        List<ShareTypeBean> existedAppList = new ArrayList<>();
        if (typeList == null || context == null) {
            return existedAppList;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setType("text/plain");

        List<ResolveInfo> acts = packageManager.queryIntentActivities(intent,
                0);

        for (ShareTypeBean shareTypeBean : typeList) {
            // jsType is dereferenced directly; beans built by convertFromArray always have a
            // matching, non-null jsType.
            if (shareTypeBean.jsType.equals("wechatTimeline")) {
                // Timeline needs both the app and timeline support. Its label and icon come from
                // local resources, and packageName and clsName stay unset.
                if (WeChatUtil.hasInstallWeixin(context)
                        && WeChatUtil.isSupportTimeLine(context)) { // 微信朋友圈
                    // and version supports
                    shareTypeBean.lable = "朋友圈";
                    Resources res = context.getResources();
                    shareTypeBean.drawable = res.getDrawable(R.drawable.wechat_timeline);
                    existedAppList.add(shareTypeBean);

                }

            } else if (shareTypeBean.jsType.equals("sinaWeibo")) { // 新浪微博，找到这种比较特殊
                ResolveInfo sinaResolveInfo = getSinaResolveInfo(context, intent);
                if (sinaResolveInfo == null) continue;

                shareTypeBean.packageName = sinaResolveInfo.activityInfo.packageName;
                shareTypeBean.clsName = sinaResolveInfo.activityInfo.name;
                shareTypeBean.lable = sinaResolveInfo.loadLabel(packageManager)
                        .toString();
                // An icon loading failure is logged and the bean is still added, possibly without
                // a drawable.
                try {
                    shareTypeBean.drawable = sinaResolveInfo.loadIcon(packageManager);
                } catch (Throwable throwable) {
                    Timber.e(throwable);
                }
                existedAppList.add(shareTypeBean);
            } else {
                if (acts != null) {
                    for (ResolveInfo resolveInfo : acts) {
                        // A bean matches the first resolved activity whose class name or package
                        // name contains its sortPackageName; for example, mms matches any package
                        // whose name contains that substring.
                        String sortPackageName = shareTypeBean.sortPackageName;
                        String activyinfoName = resolveInfo.activityInfo.name;
                        String packageName = resolveInfo.activityInfo.packageName;

                        if (activyinfoName.contains(sortPackageName)
                                || packageName.contains(sortPackageName)) { // if
                            // is
                            // the
                            // app
                            shareTypeBean.packageName = packageName;
                            shareTypeBean.clsName = activyinfoName;
                            shareTypeBean.lable = resolveInfo.loadLabel(
                                    packageManager).toString();
                            // For wechatFriends the resolved label is kept, but the icon is the
                            // local drawable and is set only when the app check passes.
                            if (shareTypeBean.jsType.equals("wechatFriends")) {
                                if (WeChatUtil.hasInstallWeixin(context)) {
                                    // 微信好友
                                    Resources res = context.getResources();
                                    shareTypeBean.drawable = res.getDrawable(R.drawable.wechat_friends);
                                }
                            } else {
                                try {
                                    shareTypeBean.drawable = resolveInfo
                                            .loadIcon(packageManager);
                                } catch (Throwable throwable) {
                                    Timber.e(throwable);
                                }
                            }
                            // The break below stops at the first match, so each bean appears at
                            // most once in the result.
                            existedAppList.add(shareTypeBean);
                            Timber.d("type: %s, name: %s, packageName: %s",
                                    shareTypeBean.jsType, activyinfoName, packageName);
                            break;
                        }
                    }
                }
            }
        }
        return existedAppList;
    }

    /**
     * 根据jsType初始化type和sortPackageName，不支持的类型返回null
     */
    public static ShareTypeBean initJsType(ShareTypeBean shareType) {
        // Mutates and returns the argument itself.
        if (shareType == null)
            return null;

        // Only wechatTimeline and wechatFriends set type; the other supported jsTypes set just
        // sortPackageName and leave type as it was.
        if (shareType.jsType != null && shareType.jsType.equals("wechatTimeline")) {
            shareType.type = "wx_sendWebPageToTimeline";
            // Not used for matching, since filterFromeExistedApp handles wechatTimeline before the
            // substring search.
            shareType.sortPackageName = "朋友圈";
            return shareType;
        }
        if (shareType.jsType != null && shareType.jsType.equals("wechatFriends")) { // 微信好友
            shareType.type = "wx_sendWebPageToSession";
            shareType.sortPackageName = "com.tencent.mm.ui.tools.ShareImgUI";
            return shareType;
        }
        if (shareType.jsType != null && shareType.jsType.equals("wechatFav")) { // 微信收藏
            shareType.sortPackageName = "com.tencent.mm.ui.tools.AddFavoriteUI";
            return shareType;

        }
        if (shareType.jsType != null && shareType.jsType.equals("QQZone")) { // QQ空间
            shareType.sortPackageName = "QZonePublishMoodActivity";
            return shareType;

        }
        if (shareType.jsType != null && shareType.jsType.equals("QQFriend")) { //QQ好友
            shareType.sortPackageName = "com.tencent.mobileqq.activity.JumpActivity";
            return shareType;

        }
        if (shareType.jsType != null && shareType.jsType.equals("QQFav")) { //QQ收藏
            shareType.sortPackageName = "cooperation.qqfav.widget.QfavJumpActivity";
            return shareType;

        }
        if (shareType.jsType != null && shareType.jsType.equals("mail")) { //邮箱
            shareType.sortPackageName = "mail";
            return shareType;

        }
        if (shareType.jsType != null && shareType.jsType.equals("sms")) { //短信
            shareType.sortPackageName = "mms";
            return shareType;

        }
        if (shareType.jsType != null && shareType.jsType.equals("qunarFriend")) {
            shareType.sortPackageName = "com.lantalio.dispatcher.DispatcherProxyActivity";
            return shareType;
        }

        // sinaWeibo is resolved separately by getSinaResolveInfo, so filterFromeExistedApp does
        // not use this match string.
        if (shareType.jsType != null && shareType.jsType.equals("sinaWeibo")) { // 新浪微博
            shareType.sortPackageName = "com.sina.weibo";
            return shareType;
        }

        if (shareType.jsType != null && shareType.jsType.equals("tencentWeibo")) { // 腾讯微博
            shareType.sortPackageName = "TencentWeiboIntent";
            return shareType;
        }
        // Unknown or null jsType values end here; convertFromArray logs and skips them.
        return null;
    }

    /*
     * 判断是否采用“微博”
     */
    public static ResolveInfo getSinaResolveInfo(Context context, Intent intent) {
        Intent intentDrawable = new Intent(Intent.ACTION_SEND, null);
        // 图片形式
        intentDrawable.setType("image/*");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(
                intentDrawable, 0);
        List<String> old_appSortArr = new ArrayList<>(
                Arrays.asList(ShareConstent.appSortArr));
        ResolveInfo rInfo = null;
        for (ResolveInfo info : infos) {
            if ((info.activityInfo.name.contains("com.sina.weibo")
                    && info.loadLabel(packageManager).toString().contains("微博")
                    && info.activityInfo.name.endsWith("ComposerDispatchActivity"))) {
                rInfo = info;
                intent.setType("image/*");
                break;
            }
        }
        return rInfo;
    }
}
