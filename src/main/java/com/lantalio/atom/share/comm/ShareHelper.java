/*
 * Launches ShareActivity with a bundle describing what to share, then handles the user's channel
 * choice, and fetches share images through the Fresco image pipeline. The static startActivity
 * overloads pack a ShareInfo, an optional bitmap and a helper class into the bundle; as
 * IShareActivityHelper, parse turns that bundle back into a parameter map, and onItemClick uses
 * the map to send to WeChat, QIM, a plain text intent or a web-view broadcast. Image loading comes
 * in three forms: a blocking single fetch, an asynchronous multi-URL fetch joined by a latch, and
 * an asynchronous single fetch shown behind a loading dialog. Most of the fetch paths clear
 * Fresco's memory caches after delivering. The only mutable static state is mLoadingDialog, which
 * the show and cancel helpers share.
 */
package com.lantalio.atom.share.comm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.atom.share.IShareActivityHelper;
import com.lantalio.atom.share.R;
import com.lantalio.atom.share.ShareActivity;
import com.lantalio.atom.share.ShareConstent;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.comm.model.ShareInfo;
import com.lantalio.atom.share.qim.QIMUtil;
import com.lantalio.atom.share.view.LoadingDialog;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/**
 * Instances only implement the activity callbacks, while every launch and image utility is static.
 */
public class ShareHelper implements IShareActivityHelper {
    private static final String TAG = "ShareHelper";

    /**
     * Delegates with an empty hybridID, so parse still finds a "hybridID" key that holds "".
     */
    public static void startActivity(Context context, ShareInfo mshareInfo, Bitmap bitmap) {
        startActivity(context, mshareInfo, "", bitmap);
    }

    /**
     * The bundle carries hybridID for log correlation and the serialized ShareInfo, and stores
     * ShareHelper.class itself under key_process_class.
     */
    public static void startActivity(Context context, ShareInfo mshareInfo, String hybridID, Bitmap bitmap) {
        Intent intent = new Intent(context, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hybridID", hybridID);
        bundle.putSerializable("shareInfo", mshareInfo);
        bundle.putSerializable("key_process_class", ShareHelper.class);
        if (bitmap != null) {
            // The bitmap is put as an immutable copy with the source's config, so the bundled
            // image is a separate object from the caller's.
            bundle.putParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP, bitmap.copy(bitmap.getConfig(), false));
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
        // overridePendingTransition(0, 0) turns off the transition animation, and it can only be
        // applied when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The given subclass goes under both key_process_class and key_custom_made. No hybridID is
     * stored, so parse adds no such key and onItemClick falls back to "".
     */
    public static void startActivity(Context context, ShareInfo mshareInfo, Bitmap bitmap, Class<? extends ShareHelper> customIShareActivityHelper) {
        Intent intent = new Intent(context, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareInfo", mshareInfo);
        bundle.putSerializable("key_process_class", customIShareActivityHelper);
        bundle.putSerializable("key_custom_made", customIShareActivityHelper);
        if (bitmap != null) {
            bundle.putParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP, bitmap.copy(bitmap.getConfig(), false));
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Web mode stores only the web flag and the helper class, with no ShareInfo or bitmap, so
     * onItemClick takes the webViewShare branch.
     */
    public static void startActivityForWeb(Context context) {
        Intent intent = new Intent(context, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareConstent.BUNDLE_KEY_SHAREWEB, true);
        bundle.putSerializable("key_process_class", ShareHelper.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }


    /**
     * Only keys present in the bundle are copied, so absent keys stay absent from the map instead
     * of mapping to null. The web flag becomes a marker whose value is the key string itself,
     * because later code only tests whether it is present.
     */
    @Override
    public HashMap<String, Object> parse(Bundle bundle) {
        HashMap<String, Object> param = new HashMap<>();
        if (bundle.containsKey(ShareConstent.BUNDLE_KEY_SHAREBMP)) {
            param.put(ShareConstent.BUNDLE_KEY_SHAREBMP, bundle.getParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP));
        }
        if (bundle.containsKey(ShareConstent.BUNDLE_KEY_SHAREWEB)) {
            param.put(ShareConstent.BUNDLE_KEY_SHAREWEB, ShareConstent.BUNDLE_KEY_SHAREWEB);
        }
        if (bundle.containsKey("shareInfo")) {
            param.put("shareInfo", bundle.getSerializable("shareInfo"));
        }
        if (bundle.containsKey("hybridID")) {
            param.put("hybridID", bundle.getString("hybridID"));
        }
        return param;
    }

    /**
     * Dispatches on channelItem.shareChannel using the map from parse. The paths are web
     * broadcast, QIM, WeChat for channels 2 and 1, and otherwise a text intent aimed directly at
     * the channel's package and class.
     */
    @Override
    public void onItemClick(ShareActivity.ShareChannel channelItem, int state, HashMap<String, Object> param, Intent intent, Activity activity) {
        Bitmap bitmap = (Bitmap) param.get(ShareConstent.BUNDLE_KEY_SHAREBMP);
        ShareInfo shareInfo = (ShareInfo) param.get("shareInfo");
        // This check matters because launches through the custom-class overload carry no hybridID,
        // and the callback logs then receive "".
        final String hybridID = param.containsKey("hybridID") ? (String) param.get("hybridID") : "";

        // Web mode is tested before the null check on shareInfo because web launches carry no
        // ShareInfo at all. webViewShare finishes the activity itself, hence the early return.
        if (param.containsKey(ShareConstent.BUNDLE_KEY_SHAREWEB)) {
            webViewShare(channelItem, shareInfo, bitmap, intent, activity);
            ShareLogUtils.shareCallbackLog(hybridID, "", 0, ShareActivity.ShareChannel.exchangeShareCodeToShareChannel(channelItem.shareChannel));
            return;
        }
        // Logged with status 1, unlike the 0 used on the launch paths. The return skips
        // activity.finish() below, so the activity stays open.
        if (shareInfo == null) {
            QLog.e("log1", "shareInfo is null····");
            ShareLogUtils.shareCallbackLog(hybridID, "", 1, ShareActivity.ShareChannel.exchangeShareCodeToShareChannel(channelItem.shareChannel));
            return;
        }
        QLog.d("log1", "shareInfo = " + shareInfo.toString());
        // QIMUtil fills the intent from the share fields and bitmap, and the intent is then
        // pointed explicitly at the chosen component.
        if (channelItem.shareChannel == 87) {
            QIMUtil.sendShare(intent, shareInfo.shareUrl, shareInfo.title, shareInfo.content, bitmap);
            intent.setComponent(new ComponentName(channelItem.packageName, channelItem.clsName));
            activity.startActivity(intent);
            ShareLogUtils.shareCallbackLog(hybridID, "", 0, ShareActivity.ShareChannel.exchangeShareCodeToShareChannel(channelItem.shareChannel));
        } else {
            // Channel 2 always goes to WeChat. A null or recycled bitmap is replaced by the
            // default drawable, and an empty shareUrl is overwritten with DEFAULT_URL on the
            // ShareInfo object held in the map. No shareCallbackLog is made here, and hybridID is
            // handed to WeChatUtil instead.
            if (channelItem.shareChannel == 2) {
                if (null == bitmap || bitmap.isRecycled()) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.atom_share_icon_share_dialog_default);
                }
                if (TextUtils.isEmpty(shareInfo.shareUrl)) {
                    shareInfo.shareUrl = ShareConstent.DEFAULT_URL;
                }
                WeChatUtil.sendWebPageOrMiniProgram(activity, shareInfo.shareUrl, shareInfo.miniProgramUserName, shareInfo.miniProgramPath, shareInfo.title, shareInfo.content, shareInfo.miniProgramType, bitmap, true, hybridID);
            } else if (bitmap != null && !TextUtils.isEmpty(shareInfo.shareUrl) && channelItem.shareChannel == 1) {
                WeChatUtil.sendWebPageOrMiniProgram(activity, shareInfo.shareUrl, shareInfo.miniProgramUserName, shareInfo.miniProgramPath, shareInfo.title, shareInfo.content, shareInfo.miniProgramType, bitmap, false, hybridID);
            } else {
                // The text is built from content and URL. With content "Nice hotel" and URL "u",
                // the text is "Nice hotel  u", joined by two spaces. If content already contains
                // "u" or WEB_DOMAIN, it is sent alone, and null content sends just the URL.
                if (!TextUtils.isEmpty(shareInfo.shareUrl)) {
                    QLog.d("ShareDialog", "shareUrl == " + shareInfo.shareUrl);
                    if (shareInfo.content == null) {
                        intent.putExtra("android.intent.extra.TEXT", shareInfo.shareUrl);
                    } else if (shareInfo.content.contains(ShareConstent.WEB_DOMAIN) || shareInfo.content.contains(shareInfo.shareUrl)) {
                        intent.putExtra("android.intent.extra.TEXT", shareInfo.content);
                    } else {
                        intent.putExtra("android.intent.extra.TEXT", shareInfo.content + "  " + shareInfo.shareUrl);
                    }
                } else {
                    QLog.d("ShareDialog", "shareUrl is null ");
                    // Without a URL, content is sent as it is, which may be null.
                    intent.putExtra("android.intent.extra.TEXT", shareInfo.content);
                }
                intent.putExtra("android.intent.extra.SUBJECT", shareInfo.title);
                intent.setComponent(new ComponentName(channelItem.packageName, channelItem.clsName));
                activity.startActivity(intent);
                ShareLogUtils.shareCallbackLog(hybridID, "", 0, ShareActivity.ShareChannel.exchangeShareCodeToShareChannel(channelItem.shareChannel));
            }
        }
        // Reached on every path except the two early returns above.
        activity.finish();
    }


    /**
     * 通过广播通知当前分享的渠道事件名
     */
    public void webViewShare(ShareActivity.ShareChannel channelItem, ShareInfo shareInfo, Bitmap bitmap, Intent intent, Activity activity) {
        // Maps the channel code to an event name. Any code not listed leaves eventName as "", and
        // the broadcast is still sent with that empty name.
        int shareChannel = channelItem.shareChannel;
        QLog.d("log1", "channel.shareChannel = " + shareChannel);
        String eventName = "";
        if (shareChannel == 12) {
            eventName = "menu:share:email";
        } else if (shareChannel == 3) {
            eventName = "menu:share:SMS";
        } else if (shareChannel == 1) {
            eventName = "menu:share:appMessage";
        } else if (shareChannel == 2) {
            eventName = "menu:share:timeline";
        } else if (shareChannel == 11) {
            eventName = "menu:share:weiboApp";
        } else if (shareChannel == 10) {
            eventName = "menu:share:TencentWeibo";
        }
        // Sent through the application context with a fixed action, so a receiver must register
        // for exactly that action string to get the event name.
        Intent launchBroadcast = new Intent("com.vallalia.share.response");
        launchBroadcast.putExtra("share.event.name", eventName);
        activity.getApplicationContext().sendBroadcast(launchBroadcast);
        activity.finish();
    }

    /**
     *
     * @param url 图片url
     * @param isCompress 是否压缩
     * @param isVerifyBitmapSize 是否验证bitmap（超过32K会失败）
     * @param hybridID 使用场景（用于日志定位）
     */
    private static Bitmap getShareBitmapFromFresco(String url, boolean isCompress, boolean isVerifyBitmapSize, String hybridID) {
        // Blocking variant. It requests the decode and reads dataSource.getResult() at once
        // without waiting, so a bitmap comes back only when the pipeline already holds the decoded
        // image at that moment; otherwise oriStoredBitmap is null.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();//获取imagePipeline实例
        ImageRequest request = ImageRequest.fromUri(url);
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);
        CloseableReference<CloseableImage> result = dataSource.getResult();
        // Only CloseableBitmap images yield a bitmap, and any other CloseableImage type is treated
        // as missing.
        final Bitmap oriStoredBitmap = (result != null && (result.get() instanceof CloseableBitmap)) ?
                ((CloseableBitmap) result.get()).getUnderlyingBitmap() : null;
        Bitmap finalBitmap = oriStoredBitmap;
        try {
            if (oriStoredBitmap != null && isCompress) {
                // extractThumbnail scales and center-crops to a square, so a 600x400 image becomes
                // 150x150 taken from its middle.
                int targetSize = 150;//直接压缩到 150，缩略图够用了
                finalBitmap = ThumbnailUtils.extractThumbnail(oriStoredBitmap, targetSize, targetSize);
            } else {
                finalBitmap = oriStoredBitmap;
            }
            // The check runs whether or not compression happened. verifyBitmapSize rejects null,
            // so with isVerifyBitmapSize a missing image becomes the default drawable, while
            // without it null is returned.
            if (isVerifyBitmapSize && !verifyBitmapSize(finalBitmap, 32 * 1024)) {// 大小较大的话，只能采用默认分享图片
                finalBitmap = BitmapFactory.decodeResource(QApplication.getContext().getResources(), R.drawable.atom_share_icon_share_dialog_default);
            }
            // When neither a thumbnail nor the default replaced the pipeline's own bitmap, it goes
            // through Bitmap.createBitmap before the reference that owns it is closed in finally.
            if (finalBitmap != null && oriStoredBitmap == finalBitmap) {
                //仍是缓存中的原图，拷贝一个对象出来给分享
                finalBitmap = Bitmap.createBitmap(finalBitmap);
            }
        } catch (Exception e) {
            // On an exception, whatever finalBitmap held at that point is still returned after
            // logging.
            QLog.e(e);
            ShareLogUtils.fetchImgFailLog("com.lantalio.atom.share.comm.ShareHelper#getShareBitmapFromFresco", hybridID, url, e.getMessage());
        } finally {
            // Runs on every path. closeSafely accepts a null result, which occurs when the image
            // was not yet available.
            CloseableReference.closeSafely(result);
        }
        return finalBitmap;
    }

    /**
     * Same fetch with an empty hybridID for the failure log.
     */
    private static Bitmap getShareBitmapFromFresco(String url, boolean isCompress, boolean isVerifyBitmapSize) {
        return getShareBitmapFromFresco(url, isCompress, isVerifyBitmapSize, "");
    }

    /**
     * 获取分享图片
     *
     * @param imageUrlList List<String>
     * @param isCompress 是否压缩
     * @param isVerifyBitmapSize 是否验证bitmap（超过32K会失败）
     * @param listener ImageListener
     * @param hybridID 使用场景（用于日志定位）
     */
    private static void getShareBitmapFromFrescoAsync(final List<String> imageUrlList, final boolean isCompress,
                                                      final boolean isVerifyBitmapSize, final ImageListener listener, String hybridID) {
        // A null or empty list fails at once, with no background work and no latch.
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        // One count per URL. Each terminal callback (new result, failure or cancellation) counts
        // down once, so the wait ends when all URLs finish or when it times out.
        final CountDownLatch cdl = new CountDownLatch(imageUrlList.size());
        // Synchronized because callbacks may arrive on different threads. Bitmaps land in
        // completion order, not URL order, and null or failed images are skipped, so three URLs
        // can yield fewer than three bitmaps.
        final List<Bitmap> bitmapList = Collections.synchronizedList(new ArrayList<Bitmap>());

        // The background task only blocks on the latch, and continueWith then delivers the result
        // on the UI thread.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A separate thread issues all the fetches while the background task waits on the
                // latch.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (final String imageUrl : imageUrlList) {
                            ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
                            DataSource<CloseableReference<CloseableImage>> dataSource =
                                    Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
                            // CallerThreadExecutor runs each callback on whichever thread delivers
                            // that result.
                            dataSource.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
                                @Override
                                public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    CloseableReference<CloseableImage> result = dataSource.getResult();
                                    try {
                                        final Bitmap oriStoredBitmap = (result != null && (result.get() instanceof CloseableBitmap)) ?
                                                ((CloseableBitmap) result.get()).getUnderlyingBitmap() : null;
                                        Bitmap finalBitmap = null;
                                        if (oriStoredBitmap != null && isCompress) {
                                            int targetSize = 150;//直接压缩到 150，缩略图够用了
                                            finalBitmap = ThumbnailUtils.extractThumbnail(oriStoredBitmap, targetSize, targetSize);
                                        } else {
                                            finalBitmap = oriStoredBitmap;
                                        }
                                        if (isVerifyBitmapSize && !verifyBitmapSize(finalBitmap, 32 * 1024)) {// 大小较大的话，只能采用默认分享图片
                                            finalBitmap = BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                                                    R.drawable.atom_share_icon_share_dialog_default);
                                        }
                                        if (finalBitmap != null && oriStoredBitmap == finalBitmap) {
                                            //仍是缓存中的原图，拷贝一个对象出来给分享
                                            finalBitmap = Bitmap.createBitmap(finalBitmap);
                                        }
                                        if (finalBitmap != null) {
                                            bitmapList.add(finalBitmap);
                                        }
                                    } catch (Exception e) {
                                        QLog.e(e);
                                    } finally {
                                        CloseableReference.closeSafely(result);
                                    }
                                    // Placed after the try block, so the count drops even when
                                    // processing threw and the catch only logged it.
                                    cdl.countDown();
                                }

                                @Override
                                public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    // Counting down before logging means the latch is released
                                    // even if building the log message throws.
                                    cdl.countDown();
                                    ShareLogUtils.fetchImgFailLog("com.lantalio.atom.share.comm.ShareHelper#getShareBitmapFromFrescoAsync", hybridID, imageUrl, dataSource.getFailureCause().getMessage());
                                }

                                @Override
                                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    cdl.countDown();
                                }

                                @Override
                                public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {

                                }
                            }, CallerThreadExecutor.getInstance());
                        }
                    }
                });
                thread.start();
                try {
                    // Waits at most 10 seconds. On timeout, images still loading are left out of
                    // the delivered list.
                    cdl.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interruption is only logged, and the continuation still delivers the
                    // partial list.
                    QLog.w(e.getMessage());
                }
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (listener != null) {
                    // The listener gets a snapshot taken on the UI thread, so results from
                    // callbacks that arrive late do not change it. It is called even when the list
                    // is empty.
                    listener.onFinished(new ArrayList<Bitmap>(bitmapList));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Same fetch with an empty hybridID.
     */
    private static void getShareBitmapFromFrescoAsync(final List<String> imageUrlList, final boolean isCompress,
                                                      final boolean isVerifyBitmapSize, final ImageListener listener) {
        getShareBitmapFromFrescoAsync(imageUrlList, isCompress, isVerifyBitmapSize, listener, "");
    }

    /**
     * 获取图片
     *
     * @param url                图片url地址
     * @param isVerifyBitmapSize 是否校验bitmap
     * @return Bitmap
     */
    public static Bitmap getShareBitmap(String url, boolean isCompress, boolean isVerifyBitmapSize) {
        // Delegates with an empty hybridID.
        return getShareBitmap(url, isCompress, isVerifyBitmapSize, "");
    }

    /**
     * Memory caches are cleared after every blocking fetch, whether or not a bitmap was found.
     */
    public static Bitmap getShareBitmap(String url, boolean isCompress, boolean isVerifyBitmapSize, String hybridID) {
        Bitmap bitmap = getShareBitmapFromFresco(url, isCompress, isVerifyBitmapSize, hybridID);
        Fresco.getImagePipeline().clearMemoryCaches();
        return bitmap;
    }

    /**
     * 获取分享的图片
     *
     * @param imageUrlList 图片地址
     * @param listener     ImageListener
     */
    public static void getShareBitmaps(List<String> imageUrlList, boolean isCompress, boolean isVerifyBitmapSize,
                                       final ImageListener listener) {
        // Delegates with an empty hybridID.
        getShareBitmaps(imageUrlList, isCompress, isVerifyBitmapSize, listener, "");
    }

    /**
     * Wraps the caller's listener so the memory caches are cleared after delivery. A null or empty
     * list reaches the wrapper's onFailed, which only clears the caches and does not call the
     * caller's listener.
     */
    public static void getShareBitmaps(List<String> imageUrlList, boolean isCompress, boolean isVerifyBitmapSize, final ImageListener listener, String hybridID) {
        getShareBitmapFromFrescoAsync(imageUrlList, isCompress, isVerifyBitmapSize,
                new ImageListener() {
                    @Override
                    public void onFinished(List<Bitmap> bitmaps) {
                        if (listener != null) {
                            listener.onFinished(bitmaps);
                        }
                        Fresco.getImagePipeline().clearMemoryCaches();
                    }

                    @Override
                    public void onFailed() {
                        Fresco.getImagePipeline().clearMemoryCaches();
                    }
                }, hybridID);
    }

    /**
     * 按JPEG(质量100)压缩后的字节数是否小于byteSize
     *
     * @param bitmap：要发送的bitmap
     */

    private static boolean verifyBitmapSize(Bitmap bitmap, int byteSize) {
        // A null or recycled bitmap fails the check.
        if (bitmap == null || bitmap.isRecycled()) return false;

        boolean result = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100 just to measure the bytes. With 32 * 1024 = 32768 as the
        // limit, a 40000-byte encoding fails, and exactly 32768 also fails because the comparison
        // is strict.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            QLog.e(e);
        }
        // An empty encoding counts as failure as well.
        if (bytes != null && bytes.length > 0 && bytes.length < byteSize) {
            return true;
        }
        return result;
    }

    public static ResolveInfo getSinaResolveInfo(Activity activity, Intent intent) {
        ResolveInfo resolveInfo = null;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(sendIntent, 0);
        for (final ResolveInfo candidate : list) {
            if (candidate.activityInfo.name.contains("com.sina.weibo") && candidate.loadLabel(pm).toString().contains("微博") && candidate.activityInfo.name.endsWith("ComposerDispatchActivity")) {
                intent.setType("image/*");
                resolveInfo = candidate;
                break;
            }

        }
        return resolveInfo;
    }

    /**
     * Shared by every dialog-backed fetch. A second show replaces the reference, so
     * cancelLoadingStyle dismisses only the most recent dialog.
     */
    private static LoadingDialog mLoadingDialog;

    /**
     * 获取分享的图片
     *
     * @param mActivity          Activity
     * @param url                  图片
     * @param isCompress         是否压缩
     * @param isVerifyBitmapSize 是否验证size
     * @param listener           DownloadListener
     */
    public static void getShareBitmap(final Activity mActivity, String url, boolean isCompress, boolean isVerifyBitmapSize,
                                      final DownloadListener listener) {
        // Delegates with an empty hybridID.
        getShareBitmap(mActivity, url, isCompress, isVerifyBitmapSize, listener, "");
    }

    public static void getShareBitmap(final Activity mActivity, String url, boolean isCompress, boolean isVerifyBitmapSize,
                                      final DownloadListener listener, String hybridID) {
        // A non-empty URL shows the dialog and fetches asynchronously. An empty URL delivers the
        // default bitmap at once, with no dialog, no fetch and no cache clearing.
        if (!TextUtils.isEmpty(url)) {
            showLoadingStyle(mActivity);
            getShareBitmapFromFresco(url, isCompress, isVerifyBitmapSize, new DownloadListener() {
                @Override
                public void onFinished(Bitmap bitmap) {
                    // The caller's listener runs first, then the dialog is dismissed, then the
                    // memory caches are cleared.
                    if (listener != null) {
                        listener.onFinished(bitmap);
                    }
                    cancelLoadingStyle(mActivity);
                    Fresco.getImagePipeline().clearMemoryCaches();
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    cancelLoadingStyle(mActivity);
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }, hybridID);
        } else {
            if (listener != null) {
                listener.onFinished(getDefaultBitmap());
            }
        }
    }

    private static void getShareBitmapFromFresco(String url, boolean isCompress, boolean isVerifyBitmapSize,
                                                 final DownloadListener listener) {
        getShareBitmapFromFresco(url, isCompress, isVerifyBitmapSize, listener, "");
    }

    private static void getShareBitmapFromFresco(final String imageUrl, final boolean isCompress, final boolean isVerifyBitmapSize,
                                                 final DownloadListener listener, final String hybridID) {
        // Subscribes with BaseBitmapDataSubscriber on UiThreadImmediateExecutorService, so
        // callbacks run on the UI thread, inline if the result arrives there.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();//获取imagePipeline实例
        ImageRequest request = ImageRequest.fromUri(imageUrl);
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // The incoming bitmap belongs to the pipeline and is valid only during this
                // callback, so any path that keeps it unchanged passes it through createBitmap
                // before handing it on.
                Bitmap finalBitmap = null;
                if (bitmap != null && isCompress) {
                    finalBitmap = ThumbnailUtils.extractThumbnail(bitmap, 150, 150);
                } else {
                    finalBitmap = bitmap;
                }
                if (isVerifyBitmapSize && !verifyBitmapSize(finalBitmap, 32 * 1024)) {// 大小较大的话，只能采用默认分享图片
                    finalBitmap = BitmapFactory.decodeResource(QApplication.getContext().getResources(), R.drawable.atom_share_icon_share_dialog_default);
                }
                if (finalBitmap != null && bitmap == finalBitmap) {
                    //仍是缓存中的原图，拷贝一个对象出来给分享
                    finalBitmap = Bitmap.createBitmap(finalBitmap);
                }
                // When finalBitmap is null (no bitmap and no size check), neither onFinished nor
                // onFailed is called.
                if (finalBitmap != null && listener != null) {
                    listener.onFinished(finalBitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    listener.onFailed();
                }
                // The listener is told before the failure is logged with the URL and hybridID.
                ShareLogUtils.fetchImgFailLog("com.lantalio.atom.share.comm.ShareHelper.getShareBitmapFromFresco", hybridID, imageUrl, dataSource.getFailureCause().getMessage());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Decodes the default drawable again on each call, returning a new Bitmap every time.
     */
    public static Bitmap getDefaultBitmap() {
        return BitmapFactory.decodeResource(QApplication.getContext().getResources(), R.drawable.atom_share_icon_share_dialog_default);
    }

    private static void showLoadingStyle(final Activity activity) {
        // Skips null or finishing activities, where a dialog cannot be shown.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // The dialog is cancelable. Cancelling it dismisses the dialog and finishes the activity,
        // which abandons the share while the fetch may still complete.
        mLoadingDialog = LoadingDialog.show(activity, "加载中", true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        if (null != activity && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });
    }

    private static void cancelLoadingStyle(final Activity activity) {
        // When the activity is already finishing, the dialog is left as it is and not dismissed
        // here.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Callback for the multi-URL fetch. onFinished may receive an empty or partial list.
     */
    public interface ImageListener {
        void onFinished(List<Bitmap> bitmap);

        void onFailed();
    }

    /**
     * Callback for the single-URL asynchronous fetch, invoked on the UI thread.
     */
    public interface DownloadListener {
        void onFinished(Bitmap bitmap);

        void onFailed();
    }

    public interface FinishListener {
        void onFinished();
    }
}
