/*
 * Shares text, images, music, video, web pages and mini program cards to WeChat chats or the
 * timeline, launches mini programs and requests authorization, all through one lazily created
 * IWXAPI kept in a static volatile field. Each send path calls makeIWXAP, checks that WeChat is
 * installed and, for the timeline, that its reported API level is high enough. It then builds a
 * WXMediaMessage, wraps it in a SendMessageToWX.Req whose transaction comes from buildTransaction,
 * calls sendReq and records the transaction with the caller's hybridID in WXTransactionUtils.
 * Failures show a toast, log through ShareLogUtils with a friend or timeline tag, or both. Image
 * shares first save the bitmap to MediaStore, then shrink and JPEG-compress a thumbnail with a
 * bounded binary search over quality. The remaining static helpers turn bitmaps, streams and file
 * ranges into byte arrays.
 */
package com.lantalio.atom.share.weixin;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.atom.share.R;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AsyncTask;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 微信群集接口调用类
 */
public class WeChatUtil {

    /**
     * Minimum value getWXAppSupportAPI() must report before launchMiniProgram builds a request;
     * below it the method returns a FAILED bundle with the version-low description.
     */
    public static final int LAUNCH_MINIPROGRAM_SUPPORTED_SDK_667 = 620823808;//支持跳转小程序的最低SDK版本
    /**
     * Minimum reported API level for timeline shares; each send path that targets the timeline
     * compares against it and stops with a toast, plus a log entry except in sendImagePath.
     */
    public static final int TIMELINE_SUPPORTED_VERSION = 553779201;//支持朋友圈的最低SDK版本

    /**
     * Cap on quality probes in bitmapToByteArray's binary search; when it is reached the loop
     * stops and compresses at the lower bound, so at most eleven compress calls follow the first
     * full-quality attempt.
     */
    private static final int MAX_COMPRESS_COUNT = 10;//最大压缩次数
    /**
     * Tolerance in bytes around the target size. bitmapToByteArray aims at maxLength - 1024 and
     * accepts anything within 1024 of that, so for the 32K cap the accepted window is 30720 to
     * 32768 bytes, and for the 128K cap it is 129024 to 131072.
     */
    private static final int THUMB_ACCURACY = 1024;//缩略图精度偏差
    /**
     * Square box and byte cap for image, music, video and web page thumbnails; scaleBitmap fits
     * the image inside the box and keeps its aspect ratio.
     */
    public static final int THUMB_SIZE_NORMAL = 150;//自定义缩略图尺寸 150px*150px
    public static final int THUMB_MAX_LENGTH_NORMAL = 32 * 1024;//自定义缩略图最大内存 32K
    /**
     * Larger box and cap applied only to the mini program card thumbnail.
     */
    public static final int THUMB_SIZE_MINI_PROGRAM = 400;//小程序缩略图尺寸 400px*400px
    public static final int THUMB_MAX_LENGTH_MINI_PROGRAM = 128 * 1024;//小程序缩略图最大内存 128K

    /**
     * Scene tags: buildTransaction puts one of these in front of every SendMessageToWX transaction
     * built here, and the failure logs pass the same tag to ShareLogUtils, chosen from sendToTl or
     * from the scene constant.
     */
    private static final String TAG_WXFRIEND = "wxFriend";
    private static final String TAG_WXTIMELINE = "wxTimeLine";
    /**
     * Content tags placed after the scene tag's underscore and before the timestamp in transaction
     * strings; mini program card shares reuse TAG_WEBPAGE.
     */
    private static final String TAG_TEXT = "text";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_MUSIC = "music";
    private static final String TAG_VIDEO = "video";
    private static final String TAG_WEBPAGE = "webpage";
    private static final String TAG_WXMINIPROGRAM = "wxMiniProgram";

    /**
     * Accepted environment spellings. sendWebPageOrMiniProgramInner maps only the word forms test
     * and preview, to 1 and 2; launchMiniProgram also accepts the digits 1 and 2. Every other
     * value, including release, 0, empty or null, yields type 0.
     */
    public static final String MINIPROGRAM_RELEASE = "release"; //正式版
    public static final String MINIPROGRAM_RELEASE_0 = "0"; //正式版的数字写法
    public static final String MINIPROGRAM_TEST = "test"; //测试版
    public static final String MINIPROGRAM_TEST_1 = "1"; //测试版的数字写法
    public static final String MINIPROGRAM_PREVIEW = "preview"; //体验版
    public static final String MINIPROGRAM_PREVIEW_2 = "2"; //体验版的数字写法


    /**
     * The single client shared by every method; volatile so that a thread reading it without the
     * lock sees a fully created and registered instance.
     */
    private static volatile IWXAPI api;

    /**
     * Creates the client lazily with double-checked locking. The lock is taken only while api is
     * null, and the inner check keeps two racing threads from each creating and registering a
     * client. The context matters only on the first successful call; after that it is not read, so
     * even a null context returns the existing client.
     */
    public static IWXAPI makeIWXAP(final Context context) throws Exception {
        if (api == null) {
            synchronized (WeChatUtil.class) {
                if (api == null) {
                    // A null context on first use is reported as a plain Exception; each caller in
                    // this class catches it and turns it into a log, a false result or a FAILED
                    // bundle.
                    if (context == null) {
                        throw new Exception("makeIWXAP() param context is null !");
                    }
                    // The application context is used so the static client does not hold on to the
                    // caller's Activity; the same app id from GlobalEnv is used both to create and
                    // to register.
                    IWXAPI created = WXAPIFactory.createWXAPI(context.getApplicationContext(), GlobalEnv.getInstance().getWXAppId());
                    // 将该app注册到微信
                    created.registerApp(GlobalEnv.getInstance().getWXAppId());
                    // Published only after registerApp has returned, so code reading api outside
                    // the lock does not get an unregistered client.
                    api = created;
                }
            }
        }
        return api;
    }

    /**
     * 判断是否安装了微信
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasInstallWeixin(final Context context) {
        // Any exception while creating or querying the client leaves the result false, so callers
        // cannot tell a missing app from a failed init.
        boolean result = false;
        try {
            IWXAPI wxapi = makeIWXAP(context);
            result = wxapi.isWXAppInstalled();
        } catch (Exception e) {
            QLog.d("hasInstallWeixin() exception :" + e.getMessage());
        }
        return result;
    }

    /**
     * 微信发送是否支持朋友圈
     * @param context context
     * @return boolean
     */
    public static boolean isSupportTimeLine(Context context){
        // True only when the installed app reports an API level at or above
        // TIMELINE_SUPPORTED_VERSION; errors count as unsupported.
        boolean result = false;
        try {
            IWXAPI wxapi = makeIWXAP(context);
            result = wxapi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
        } catch (Exception e) {
            QLog.d("isSupportTimeLine() exception :" + e.getMessage());
        }
        return result;
    }

    /**
     * 发送文本
     *
     * @param context     context
     * @param title       title
     * @param description description
     * @param sendToTl    true为发送到朋友圈，false为好友会话
     */
    public static void sendTextMsg(final Context context, final String title, final String description, final boolean sendToTl) {
        // Delegates with an empty hybridID, which is then what gets logged and stored with the
        // transaction.
        sendTextMsg(context, title, description, sendToTl, "");
    }

    /**
     * An empty description returns with no toast and no log, since it is the text actually sent;
     * title may be empty. The checks run in order, installed first, then the timeline level when
     * sendToTl. Either failure shows a toast, logs with the scene tag and returns before any
     * message is built.
     */
    public static void sendTextMsg(final Context context, final String title, final String description, final boolean sendToTl, String hybridID) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        try {
            IWXAPI wxapi = makeIWXAP(context);
            if (!wxapi.isWXAppInstalled()) {
                Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_weixin_errcode_not_installed), Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                ShareLogUtils.shareCallbackLog(hybridID, context.getString(R.string.atom_share_weixin_errcode_not_installed),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                return;
            }

            if (sendToTl) {
                if (wxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT);
                    ToastCompat.showToast(toast);
                    ShareLogUtils.shareCallbackLog(hybridID, context.getString(R.string.atom_share_weixin_errcode_not_support_timeline),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                    return;
                }
            }

            // 1初始化WXTextObject和WXMediaMessage对象
            WXTextObject textObj = new WXTextObject();
            // The same description string becomes both the shared text and the message
            // description.
            textObj.text = description;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.title = title;
            msg.description = description;

            // 2初始化一个SendMessageToWX.Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // For a chat share this yields wxFriend_text followed by the current millisecond
            // count; for the timeline it yields wxTimeLine_text followed by it.
            req.transaction = buildTransaction(sendToTl ,TAG_TEXT);
            req.message = msg;
            req.scene = sendToTl ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            // 3调用api接口，发送数据到微信
            wxapi.sendReq(req);
            // Stored after sendReq returns, whatever its boolean result; this pairs the
            // transaction string with hybridID for code outside this class.
            WXTransactionUtils.putTransaction(req.transaction, hybridID);
        } catch (Exception e) {
            // Errors from client creation or sending are logged with the scene tag but produce no
            // toast.
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
            QLog.d("sendTextMsg() exception :" + e.getMessage());
        }

    }

    /**
     * 发送bitmap,该bitmap会由系统回收
     *
     * @param context   context
     * @param bitmap    bitmap
     * @param sendToTl  true为发送到朋友圈，false为好友会话
     */
    public static void sendImageBitmap(Context context, Bitmap bitmap, boolean sendToTl) {
        // Delegates with an empty hybridID.
        sendImageBitmap(context, bitmap, sendToTl, "");
    }

    /**
     * A null bitmap is logged with the missing-bitmap message and dropped before the client is
     * created. Otherwise the bitmap is saved to MediaStore and then recycled by the thumbnail
     * step, so the caller must not draw or reuse it after this call.
     */
    public static void sendImageBitmap(Context context, Bitmap bitmap, boolean sendToTl,String hybridID) {
        if (bitmap == null) {
            ShareLogUtils.shareCallbackLog(hybridID, context.getString(R.string.atom_share_wx_fail_lack_bitmap),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
            return;
        }
        try {
            IWXAPI wxapi = makeIWXAP(context);
            if (!wxapi.isWXAppInstalled()) {
                Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_weixin_errcode_not_installed), Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                ShareLogUtils.shareCallbackLog(hybridID, context.getString(R.string.atom_share_weixin_errcode_not_installed),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                return;
            }

            if (sendToTl) {
                if (wxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT);
                    ToastCompat.showToast(toast);
                    ShareLogUtils.shareCallbackLog(hybridID, context.getString(R.string.atom_share_weixin_errcode_not_support_timeline),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                    return;
                }
            }

            // 1初始化WXImageObject和WXMediaMessage对象
            WXImageObject imgObj = generateWXImageObject(context, bitmap);
            // Order matters: generateWXImageObject just above has already saved the full bitmap,
            // and the thumbnail call below passes needRecycled true and recycles that bitmap;
            // swapping the two would save a recycled bitmap. The thumbnail is fitted into 150x150
            // and compressed toward 32K.
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // 设置缩略图
            msg.thumbData = bitmapToByteArray(bitmap, THUMB_SIZE_NORMAL, THUMB_SIZE_NORMAL, THUMB_MAX_LENGTH_NORMAL, true);

            // 2初始化一个SendMessageToWX.Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(sendToTl, TAG_IMAGE);
            req.message = msg;
            req.scene = sendToTl ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // 3调用api接口，发送数据到微信
            wxapi.sendReq(req);
            // Same pairing of transaction and hybridID as in sendTextMsg.
            WXTransactionUtils.putTransaction(req.transaction, hybridID);
        } catch (Exception e) {
            QLog.d("sendImageBitmap() exception :" + e.getMessage());
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
        }

    }

    /**
     * Prefers sharing by Uri: the bitmap is written to MediaStore and the content Uri string
     * becomes imagePath. Only when saving returns null does the WXImageObject(Bitmap) constructor
     * carry the image itself. Each call inserts a new row whose name is a fixed prefix plus the
     * current millisecond count.
     */
    private static WXImageObject generateWXImageObject(Context context, Bitmap bitmap) {
        String displayName = "qunar_wx_share_" + System.currentTimeMillis();
        Uri imgUri = saveBitmapToContentUri(context, bitmap, displayName);
        WXImageObject imgObj;
        if (imgUri != null) {//加载uri成功走该种方式
            imgObj = new WXImageObject();
            imgObj.imagePath = imgUri.toString();
        } else {//uri存储失败则使用bitmap
            imgObj = new WXImageObject(bitmap);
        }
        return imgObj;
    }

    /**
     * bitmap保存到媒体资源数据表
     * @param context context
     * @param bitmap bitmap
     * @param displayName 显示名称
     * @return 保存成功返回uri，失败返回null
     */
    private static Uri saveBitmapToContentUri(Context context, Bitmap bitmap, String displayName) {
        // Describes a JPEG image row whose display name and description are both displayName. The
        // insert runs outside the try, so an exception from it propagates out of this method to
        // the sender's catch.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues);
        OutputStream outputStream = null;
        // Any exception while opening or writing the stream is caught here and turns into a null
        // return, which sends generateWXImageObject to its bitmap fallback.
        try {
            outputStream = context.getContentResolver().openOutputStream(uri);
            // Quality 100 keeps the stored copy at full JPEG quality; only the thumbnail is
            // shrunk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on both the success and failure paths, before
            // the Uri or null reaches the caller.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 发送文件路径
     *
     * @param context   context
     * @param path      path
     * @param sendToTl  true为发送到朋友圈，false为好友会话
     */
    public static void sendImagePath(Context context, final String path, boolean sendToTl) throws FileNotFoundException {
        // An empty path returns silently, and a missing file throws FileNotFoundException to the
        // caller; this is the only send method here that declares a checked exception. Unlike the
        // hybridID-aware senders it only shows toasts, writes no ShareLogUtils entries and stores
        // its transaction with an empty hybridID.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException("file not exist in path :" + path);
        }
        try {
            IWXAPI wxapi = makeIWXAP(context);
            if (!wxapi.isWXAppInstalled()) {
                Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_weixin_errcode_not_installed), Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                return;
            }

            if (sendToTl) {
                if (wxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT);
                    ToastCompat.showToast(toast);
                    return;
                }
            }

            // 1初始化WXImageObject和WXMediaMessage对象
            WXImageObject imgObj = new WXImageObject();
            // The file's own path is shared; no MediaStore copy is made on this path.
            imgObj.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage();
            // The thumbnail below is decoded from the same file and recycled after compression; if
            // decoding yields null, bitmapToByteArray returns null and the message goes out
            // without thumbData.
            msg.mediaObject = imgObj;

            // 设置缩略图
            msg.thumbData = bitmapToByteArray(BitmapFactory.decodeFile(path), THUMB_SIZE_NORMAL, THUMB_SIZE_NORMAL, THUMB_MAX_LENGTH_NORMAL, true);

            // 2初始化一个SendMessageToWX.Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(sendToTl, TAG_IMAGE);
            req.message = msg;
            req.scene = sendToTl ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            // 3调用api接口，发送数据到微信
            wxapi.sendReq(req);
            WXTransactionUtils.putTransaction(req.transaction, "");
        } catch (Exception e) {
            // Exceptions are only logged; the caller learns nothing beyond a FileNotFoundException
            // thrown earlier.
            QLog.d("sendImagePath() exception :" + e.getMessage());
        }
    }

    /**
     * 发送url图片
     *
     * @param context   context
     * @param imageUrl  imageUrl
     * @param sendToTl  true为发送到朋友圈，false为好友会话
     */
    public static void sendImageURL(Context context, final String imageUrl, boolean sendToTl) {
        // Delegates with an empty hybridID.
        sendImageURL(context, imageUrl, sendToTl, "");
    }

    /**
     * Image URL share done in two stages. The install and timeline checks run on the calling
     * thread. The download, MediaStore save, thumbnail and request building run in doInBackground,
     * and onPostExecute then sends the request or reports a null one. The local api shadows the
     * static field and is captured by the task.
     */
    public static void sendImageURL(final Context context, final String imageUrl, final boolean sendToTl, final String hybridID) {
        if (TextUtils.isEmpty(imageUrl)) {
            ShareLogUtils.shareCallbackLog(hybridID, context.getString(R.string.atom_share_wx_fail_lack_image_url),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
            return;
        }
        try {
            final IWXAPI api = makeIWXAP(context);
            String errorDesc;
            if (!api.isWXAppInstalled()) {
                errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_installed);
                ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                return;
            }

            if (sendToTl) {
                if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_support_timeline);
                    ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                    Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                    ToastCompat.showToast(toast);
                    return;
                }
            }

            // The task is started with imageUrl as its only parameter, which is read back as
            // params[0].
            new AsyncTask<String, Void, SendMessageToWX.Req>() {
                @Override
                protected SendMessageToWX.Req doInBackground(String... params) {
                    // req starts as null, so any failure inside the try hands a null result to
                    // onPostExecute.
                    SendMessageToWX.Req req = null;
                    try {
                        // The URL stream is closed in the inner finally even when decoding throws,
                        // and the outer catch then turns any failure into a null request.
                        URL url = new URL(params[0]);
                        InputStream urlStream = url.openStream();
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(urlStream);
                        } finally {
                            urlStream.close();
                        }
                        // 初始化WXImageObject和WXMediaMessage对象
                        WXImageObject imgObj = generateWXImageObject(context, bitmap);
                        // generateWXImageObject just above saves the downloaded bitmap before the
                        // thumbnail call recycles it, as in sendImageBitmap.
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;

                        // 设置缩略图
                        msg.thumbData = bitmapToByteArray(bitmap, THUMB_SIZE_NORMAL, THUMB_SIZE_NORMAL, THUMB_MAX_LENGTH_NORMAL, true);

                        // 构造一个Req
                        req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction(sendToTl,TAG_IMAGE);
                        req.message = msg;
                        req.scene = sendToTl ? SendMessageToWX.Req.WXSceneTimeline
                                : SendMessageToWX.Req.WXSceneSession;
                    } catch (Exception e) {
                        // Failures here are logged with the exception text, and onPostExecute logs
                        // a second time with its own message because req stays null.
                        ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(), 1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                        QLog.d("sendImageURL() exception :" + e.getMessage());
                    }
                    return req;
                }

                @Override
                protected void onPostExecute(SendMessageToWX.Req req) {
                    // A null request means the background stage failed; the log gets a fixed
                    // internal message, while the toast asks the user to check the network.
                    if (req == null) {
                        String errorDesc;
                        ShareLogUtils.shareCallbackLog(hybridID, errorDesc = "微信分享SendMessageToWX.Req为空",1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                        Toast toast = Toast.makeText(context, errorDesc = "微信分享失败，请检查网络后重试", Toast.LENGTH_SHORT);
                        ToastCompat.showToast(toast);
                        return;
                    }
                    // 调用api接口，发送数据到微信
                    api.sendReq(req);
                    // Same transaction pairing as the synchronous senders, done only once a
                    // request exists.
                    WXTransactionUtils.putTransaction(req.transaction,hybridID);
                }
            }.execute(imageUrl);

        } catch (Exception e) {
            // Catches errors from client creation or from starting the task, not from the
            // background work, which has its own catch.
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
            QLog.d("sendImageURL() exception :" + e.getMessage());
        }

    }

    /**
     * 发送音乐链接到朋友圈
     */
    public static void sendMusicUrlToTimeline(Context context, String musicUrl, Bitmap thumbnail, String musicName, String musicDesc) {
        // Full-bandwidth music URL to the timeline with an empty hybridID; the other music entry
        // points differ only in which URL field is filled, the scene and the hybridID.
        sendMusic(context, musicUrl, false, thumbnail, musicName, musicDesc, SendMessageToWX.Req.WXSceneTimeline, "");
    }

    /**
     * 发送音乐链接到朋友圈
     */
    public static void sendMusicLowBandUrlToTimeline(Context context, String musicLowBandUrl, Bitmap thumbnail, String musicName, String musicDesc) {
        // Delegates with an empty hybridID.
        sendMusicLowBandUrlToTimeline(context, musicLowBandUrl, thumbnail, musicName, musicDesc, "");
    }

    public static void sendMusicLowBandUrlToTimeline(Context context, String musicLowBandUrl, Bitmap thumbnail,
                                                     String musicName, String musicDesc, String hybridID) {
        // isLowBand true puts the URL into musicLowBandUrl instead of musicUrl.
        sendMusic(context, musicLowBandUrl, true, thumbnail, musicName, musicDesc, SendMessageToWX.Req.WXSceneTimeline, hybridID);
    }

    /**
     * 发送音乐连接到会话
     */
    public static void sendMusicUrlToSession(Context context, String musicUrl, Bitmap thumbnail, String musicName, String musicDesc) {
        sendMusicUrlToSession(context, musicUrl, thumbnail, musicName, musicDesc, "");
    }

    public static void sendMusicUrlToSession(Context context, String musicUrl, Bitmap thumbnail, String musicName, String musicDesc, String hybridID) {
        // Chat scene with the full-bandwidth field.
        sendMusic(context, musicUrl, false, thumbnail, musicName, musicDesc, SendMessageToWX.Req.WXSceneSession, hybridID);
    }

    /**
     * 发送音乐连接到会话
     */
    public static void sendMusicLowBandUrlToSession(Context context, String musicLowBandUrl, Bitmap thumbnail, String musicName, String musicDesc) {
        sendMusicLowBandUrlToSession(context, musicLowBandUrl, thumbnail, musicName, musicDesc, "");
    }

    public static void sendMusicLowBandUrlToSession(Context context, String musicLowBandUrl, Bitmap thumbnail, String musicName, String musicDesc, String hybridID) {
        // Chat scene with the low-bandwidth field.
        sendMusic(context, musicLowBandUrl, true, thumbnail, musicName, musicDesc, SendMessageToWX.Req.WXSceneSession, hybridID);
    }

    /**
     * 发送音乐到微信与朋友
     *
     * @param context          context
     * @param musicLowBandUrl  低版本音乐链接
     * @param isLowBand        是否发送低版本音乐
     * @param thumbnail        缩略图
     * @param musicName        音乐名
     * @param musicDesc        音乐描述
     * @param representScene   表示场景 值0为好友，值1为朋友圈
     */
    private static void sendMusic(final Context context, final String musicLowBandUrl, final boolean isLowBand, final Bitmap thumbnail,
                                  final String musicName, String musicDesc, int representScene, String hybridID) {
        // Shared body of the music senders. The single URL parameter fills whichever field
        // isLowBand selects. representScene is compared with the SDK scene constants to pick the
        // log tag, to decide whether the timeline level check applies and to choose the
        // transaction's scene tag. An empty URL is logged and returns before the client is
        // created.
        if (TextUtils.isEmpty(musicLowBandUrl)) {
            ShareLogUtils.shareCallbackLog(hybridID, "sendMusic but musicURL is null!",1,representScene == SendMessageToWX.Req.WXSceneTimeline ? TAG_WXTIMELINE: TAG_WXFRIEND);
            return;
        }
        try {
            IWXAPI api = makeIWXAP(context);
            String errorDesc;
            if (!api.isWXAppInstalled()) {
                errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_installed);
                Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,representScene == SendMessageToWX.Req.WXSceneTimeline ? TAG_WXTIMELINE: TAG_WXFRIEND);
                return;
            }

            if (representScene == SendMessageToWX.Req.WXSceneTimeline) {
                if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_support_timeline);
                    Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                    ToastCompat.showToast(toast);
                    ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,representScene == SendMessageToWX.Req.WXSceneTimeline ? TAG_WXTIMELINE: TAG_WXFRIEND);
                    return;
                }
            }

            // Only one of the two URL fields is set per request.
            WXMusicObject musicObject = new WXMusicObject();
            if (isLowBand) {
                musicObject.musicLowBandUrl = musicLowBandUrl;
            } else {
                musicObject.musicUrl = musicLowBandUrl;
            }
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = musicObject;
            mediaMessage.title = musicName;
            mediaMessage.description = musicDesc;
            // A null thumbnail leaves thumbData unset; a non-null one is fitted into 150x150,
            // compressed toward 32K and then recycled, so the caller loses it.
            if (null != thumbnail) {
                mediaMessage.thumbData = bitmapToByteArray(thumbnail, THUMB_SIZE_NORMAL, THUMB_SIZE_NORMAL, THUMB_MAX_LENGTH_NORMAL, true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Any scene other than the chat constant gets the timeline prefix in the transaction
            // string.
            if (representScene == SendMessageToWX.Req.WXSceneSession) {
                req.transaction = buildTransaction(false, TAG_MUSIC);
            } else {
                req.transaction = buildTransaction(true, TAG_MUSIC);
            }
            req.message = mediaMessage;
            // The scene value is passed through unchanged to the request.
            req.scene = representScene;

            api.sendReq(req);
            WXTransactionUtils.putTransaction(req.transaction,hybridID);
        } catch (Exception e) {
            QLog.d("sendMusic() exception :" + e.getMessage());
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(), 1, representScene == SendMessageToWX.Req.WXSceneTimeline ? TAG_WXTIMELINE: TAG_WXFRIEND);
        }
    }

    /**
     * 发送视频链接到朋友圈
     */
    public static void sendVideoLowBandUrlToTimeline(Context context, String videoLowBandUrl, Bitmap thumbnail, String videoName, String videoDesc) {
        sendVideoLowBandUrlToTimeline(context, videoLowBandUrl, thumbnail, videoName, videoDesc, "");
    }

    public static void sendVideoLowBandUrlToTimeline(Context context, String videoLowBandUrl, Bitmap thumbnail, String videoName, String videoDesc, String hybridID) {
        // Low-bandwidth video URL to the timeline; the video entry points mirror the music ones
        // and all end in sendVideo.
        sendVideo(context, videoLowBandUrl, true, thumbnail, videoName, videoDesc, SendMessageToWX.Req.WXSceneTimeline, hybridID);

    }

    public static void sendVideoUrlToTimeline(Context context, String videoUrl, Bitmap thumbnail, String videoName, String videoDesc) {
        sendVideoUrlToTimeline(context, videoUrl, thumbnail, videoName, videoDesc, "");
    }

    public static void sendVideoUrlToTimeline(Context context, String videoUrl, Bitmap thumbnail, String videoName, String videoDesc, String hybridID) {
        sendVideo(context, videoUrl, false, thumbnail, videoName, videoDesc, SendMessageToWX.Req.WXSceneTimeline, hybridID);

    }

    /**
     * 发送视频链接到朋友
     */
    public static void sendVideoLowBandUrlToSession(Context context, String videoLowBandUrl, Bitmap thumbnail, String videoName, String videoDesc) {
        sendVideoLowBandUrlToSession(context, videoLowBandUrl, thumbnail, videoName, videoDesc, "");
    }

    public static void sendVideoLowBandUrlToSession(Context context, String videoLowBandUrl, Bitmap thumbnail, String videoName, String videoDesc, String hybridID) {
        sendVideo(context, videoLowBandUrl, true, thumbnail, videoName, videoDesc, SendMessageToWX.Req.WXSceneSession, hybridID);

    }

    public static void sendVideoUrlToSession(Context context, String videoUrl, Bitmap thumbnail, String videoName, String videoDesc) {
        sendVideoUrlToSession(context, videoUrl, thumbnail, videoName, videoDesc, "");
    }

    public static void sendVideoUrlToSession(Context context, String videoUrl, Bitmap thumbnail, String videoName, String videoDesc, String hybridID) {
        sendVideo(context, videoUrl, false, thumbnail, videoName, videoDesc, SendMessageToWX.Req.WXSceneSession, hybridID);
    }

    /**
     * 发送视频到微信与朋友
     *
     * @param context          context
     * @param videoLowBandUrl  视频链接
     * @param isLowBand        是否低版本视频
     * @param thumbnail        缩略图
     * @param videoName        视频名
     * @param videoDesc        视频描述
     * @param representScene   表示场景 值0为好友，值1为朋友圈
     */
    private static void sendVideo(Context context, String videoLowBandUrl, boolean isLowBand, Bitmap thumbnail,
                                  String videoName, String videoDesc, int representScene, String hybridID) {
        // Same sequence as sendMusic, using a WXVideoObject: an empty URL is logged and dropped,
        // the install check runs, the timeline level check runs only for the timeline scene, and
        // then videoUrl or videoLowBandUrl is filled according to isLowBand.
        if (TextUtils.isEmpty(videoLowBandUrl)) {
            ShareLogUtils.shareCallbackLog(hybridID, "sendVideo to WX,but videoURL is null",1,representScene == SendMessageToWX.Req.WXSceneTimeline ? TAG_WXTIMELINE: TAG_WXFRIEND);
            return;
        }

        try {
            IWXAPI api = makeIWXAP(context);
            String errorDesc;
            if (!api.isWXAppInstalled()) {
                errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_installed);
                Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,representScene == SendMessageToWX.Req.WXSceneTimeline ? TAG_WXTIMELINE: TAG_WXFRIEND);
                return;
            }

            if (representScene == SendMessageToWX.Req.WXSceneTimeline) {
                if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_support_timeline);
                    Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                    ToastCompat.showToast(toast);
                    ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,representScene == SendMessageToWX.Req.WXSceneTimeline ? TAG_WXTIMELINE: TAG_WXFRIEND);
                    return;
                }
            }

            WXVideoObject videoObject = new WXVideoObject();
            if (isLowBand) {
                videoObject.videoLowBandUrl = videoLowBandUrl;
            } else {
                videoObject.videoUrl = videoLowBandUrl;
            }
            // Here the media object goes in through the WXMediaMessage constructor rather than by
            // assigning mediaObject.
            WXMediaMessage wxMediaMessage = new WXMediaMessage(videoObject);
            wxMediaMessage.title = videoName;
            wxMediaMessage.description = videoDesc;

            // A non-null thumbnail is recycled after compression, as in sendMusic.
            if (thumbnail != null) {
                wxMediaMessage.thumbData = bitmapToByteArray(thumbnail, THUMB_SIZE_NORMAL, THUMB_SIZE_NORMAL, THUMB_MAX_LENGTH_NORMAL, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction prefix follows the scene: the chat constant gives wxFriend, anything
            // else gives wxTimeLine.
            if (representScene == SendMessageToWX.Req.WXSceneSession) {
                req.transaction = buildTransaction(false, TAG_VIDEO);
            } else {
                req.transaction = buildTransaction(true, TAG_VIDEO);
            }
            req.message = wxMediaMessage;
            req.scene = representScene;

            api.sendReq(req);
            WXTransactionUtils.putTransaction(req.transaction,hybridID);
        } catch (Exception e) {
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(),1,representScene == SendMessageToWX.Req.WXSceneTimeline ? TAG_WXTIMELINE: TAG_WXFRIEND);
            QLog.d("sendVideo() exception :" + e.getMessage());
        }
    }



    /**
     * 发送网页
     *
     * @param context context
     * @param webpageUrl 必选，网页链接
     * @param title 必选，title
     * @param description description
     * @param miniProgramType 选填，小程序环境 release test preview 在发送小程序的时候生效
     * @param thumbnail thumbnail
     * @param sendToTl true，发送到朋友圈，false发送给好友
     */
    public static void sendWebPage(final Context context, final String webpageUrl, final String title, final String description,
                                   String miniProgramType, Bitmap thumbnail, boolean sendToTl){
        // Passes null userName and path, so the inner method always takes the web page branch;
        // hybridID is empty.
        sendWebPageOrMiniProgramInner(context,webpageUrl,null,null,title ,description,miniProgramType,thumbnail,sendToTl,"");
    }


    /**
     * 发送小程序或者网页
     *
     * @param context context
     * @param webpageUrl 必选，网页链接
     * @param userName 必选，小程序原始id
     * @param path 必选，小程序页面路径
     * @param title 必选，title
     * @param description description
     * @param miniProgramType 选填，小程序环境 release test preview 在发送小程序的时候生效
     * @param thumbnail thumbnail
     * @param sendToTl true，发送到朋友圈，false发送给好友
     */
    public static void sendWebPageOrMiniProgramNotCompress(final Context context, final String webpageUrl, final String userName, final String path, final String title, final String description,
                                                String miniProgramType,Bitmap thumbnail, final boolean sendToTl){
        // Forwards with an empty hybridID; the inner method handles the thumbnail the same way as
        // for every other caller.
        sendWebPageOrMiniProgramInner(context,webpageUrl,userName,path,title ,description,miniProgramType,thumbnail,sendToTl,"");

    }

    /**
     * 发送小程序
     *
     * @param context context
     * @param webpageUrl 必选，网页链接
     * @param userName 必选，小程序原始id
     * @param path 必选，小程序页面路径
     * @param title 必选，title
     * @param description description
     * @param thumbnail thumbnail
     */
    public static void sendWebPageOrMiniProgram(final Context context, final String webpageUrl, final String userName, final String path,
                                    final String title, final String description, Bitmap thumbnail, boolean sendToTl){
        // Fixes the environment to release, which maps to type 0.
        sendWebPageOrMiniProgramInner(context,webpageUrl,userName,path,title ,description,MINIPROGRAM_RELEASE,thumbnail,sendToTl,"");

    }

    /**
     * 发送小程序
     *
     * @param context context
     * @param webpageUrl 必选，网页链接
     * @param userName 必选，小程序原始id
     * @param path 必选，小程序页面路径
     * @param title 必选，title
     * @param description description
     * @param miniProgramType 选填，小程序环境 release test preview 在发送小程序的时候生效
     * @param thumbnail thumbnail
     */
    public static void sendWebPageOrMiniProgram(final Context context, final String webpageUrl, final String userName, final String path,
                                                final String title, final String description,String miniProgramType, Bitmap thumbnail, boolean sendToTl){
        // Delegates with an empty hybridID.
        sendWebPageOrMiniProgram(context,webpageUrl,userName,path,title ,description,miniProgramType,thumbnail,sendToTl,"");

    }

    public static void sendWebPageOrMiniProgram(final Context context, final String webpageUrl, final String userName, final String path,
                                    final String title, final String description,String miniProgramType, Bitmap thumbnail, boolean sendToTl, String hybridID) {
        // Entry point that carries a hybridID; every web page and mini program overload ends in
        // sendWebPageOrMiniProgramInner.
        sendWebPageOrMiniProgramInner(context,webpageUrl,userName,path,title ,description,miniProgramType,thumbnail,sendToTl, hybridID);
    }

    /**
     * Chooses between a mini program card and a web page. The first check needs either a
     * webpageUrl or both path and userName. A card is sent only when path and userName are present
     * and the target is a chat; otherwise a web page is sent, which needs webpageUrl. Example: a
     * timeline share with userName and path but no URL passes the first check, then stops in the
     * web page branch with the missing-params log.
     */
    private static void sendWebPageOrMiniProgramInner(final Context context, final String webpageUrl, final String userName, final String path,
                                      final String title, final String description, String miniProgramType,Bitmap thumbnail, final boolean sendToTl, String hybridID){
        if (TextUtils.isEmpty(webpageUrl) && (TextUtils.isEmpty(path) || TextUtils.isEmpty(userName))) {
            String errorDesc = context.getString(R.string.atom_share_miniprogram_fail_lack_params);
            ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,sendToTl ? TAG_WXTIMELINE : TAG_WXFRIEND);
            return;
        }
        try {
            IWXAPI api = makeIWXAP(context);
            String errorDesc;
            // The install and timeline level checks run before the branch, each with a toast and a
            // log.
            if (!api.isWXAppInstalled()) {
                errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_installed);
                Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,sendToTl ? TAG_WXTIMELINE : TAG_WXFRIEND);
                return;
            }

            if (sendToTl) {
                if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_support_timeline);
                    Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                    ToastCompat.showToast(toast);

                    ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,sendToTl ? TAG_WXTIMELINE : TAG_WXFRIEND);
                    return;
                }
            }

            WXMediaMessage msg;
            // Timeline shares always land in this branch, even when the mini program parameters
            // are complete.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(userName) || sendToTl) {//小程序参数不全或发送朋友圈时，发送网页
                // This second check catches a timeline share that passed the first check on path
                // and userName alone but has no URL.
                if (TextUtils.isEmpty(webpageUrl)) {
                    errorDesc = context.getString(R.string.atom_share_miniprogram_fail_lack_params);
                    ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,sendToTl ? TAG_WXTIMELINE : TAG_WXFRIEND);
                    return;
                }
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = webpageUrl;
                msg = new WXMediaMessage(wxWebpageObject);
                if (thumbnail != null) {
                    // Thumbnails here pass needRecycled false, so the caller's bitmap survives;
                    // only a scaled copy made by scaleBitmap is recycled.
                    msg.thumbData = bitmapToByteArray(thumbnail, THUMB_SIZE_NORMAL, THUMB_SIZE_NORMAL, THUMB_MAX_LENGTH_NORMAL, false);
                }
            } else {
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                // The web page URL is copied into the card as well.
                miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
                miniProgramObj.userName = userName;     // 小程序原始id
                // Only the word forms are recognized here: test gives 1, preview gives 2, and
                // anything else, including the digits 1 and 2, gives 0.
                int miniprogramType = 0;
                if (!TextUtils.isEmpty(miniProgramType)) {
                    if (MINIPROGRAM_TEST.equals(miniProgramType)) {
                        miniprogramType = 1;
                    } else if (MINIPROGRAM_PREVIEW.equals(miniProgramType)) {
                        miniprogramType = 2;
                    }
                }
                miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.path = path;            // 小程序页面路径

                msg = new WXMediaMessage(miniProgramObj);
                if (thumbnail != null) {
                    // Card thumbnails use the larger 400x400 box and the 128K cap.
                    msg.thumbData = bitmapToByteArray(thumbnail, THUMB_SIZE_MINI_PROGRAM, THUMB_SIZE_MINI_PROGRAM, THUMB_MAX_LENGTH_MINI_PROGRAM, false);
                }
            }


            // Title and description apply to whichever message the branch built.
            msg.title = title;
            msg.description = description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Both branches use the webpage content tag, so transaction strings do not tell a card
            // from a page.
            req.transaction = buildTransaction(sendToTl, TAG_WEBPAGE);
            req.message = msg;
            req.scene = sendToTl ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
            WXTransactionUtils.putTransaction(req.transaction,hybridID);
        } catch (Exception e) {
            QLog.d("sendWebPage() exception :" + e.getMessage());
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(),1,sendToTl ? TAG_WXTIMELINE : TAG_WXFRIEND);
        }
    }

    /**
     * 跳转微信小程序
     *
     * @param context context
     * @param userName  必填，小程序原始 id
     * @param path 可选，小程序的页面路径，包含参数。如果不填，跳转小程序的首页路径。
     * @param miniProgramType 选填，小程序环境 release test preview 在发送小程序的时候生效
     * @return Bundle
     */
    public static Bundle launchMiniProgram(Context context, @NonNull String userName, @Nullable String path, @Nullable String miniProgramType){
        // Delegates with an empty hybridID.
        return launchMiniProgram(context,userName,path,miniProgramType,"");
    }

    /**
     * Launches a mini program and reports the outcome as a Bundle from structureResult: ret is
     * FAILED or SUCCEED, and on failure des holds one of the ResultType texts. An empty userName
     * fails before the client is created. A missing app, an API level below
     * LAUNCH_MINIPROGRAM_SUPPORTED_SDK_667 or an exception each fail with their own description.
     */
    public static Bundle launchMiniProgram(Context context, @NonNull String userName, @Nullable String path, @Nullable String miniProgramType, String hybridID){
        if(TextUtils.isEmpty(userName)){
            Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_launch_miniprogram_fail), Toast.LENGTH_SHORT);
            ToastCompat.showToast(toast);
            ShareLogUtils.shareCallbackLog(hybridID, "launchMiniProgram,but miniProgramId is null",1,"miniProgram");
            return structureResult(ResultType.FAILED, ResultType.FAILED_DESC_MINIPROGRAM_USERNAME_EMPTY);
        }
        try{
            IWXAPI api = makeIWXAP(context);
            if (!api.isWXAppInstalled()) {
                Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_launch_miniprogram_not_installed), Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                ShareLogUtils.shareCallbackLog(hybridID, context.getString(R.string.atom_share_launch_miniprogram_not_installed),1,"miniProgram");
                return structureResult(ResultType.FAILED,ResultType.FAILED_DESC_WX_INEXISTENCE_OR_VERSION_LOW);
            }
            if (api.getWXAppSupportAPI() < LAUNCH_MINIPROGRAM_SUPPORTED_SDK_667) {
                ShareLogUtils.shareCallbackLog(hybridID, context.getString(R.string.atom_share_launch_miniprogram_not_support),1,"miniProgram");
                Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_launch_miniprogram_not_support), Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                return structureResult(ResultType.FAILED,ResultType.FAILED_DESC_WX_INEXISTENCE_OR_VERSION_LOW);
            }
            // Unlike sendWebPageOrMiniProgramInner, both word and digit forms are accepted here:
            // test or 1 gives 1, preview or 2 gives 2, anything else gives 0.
            int miniprogramType = 0;
            if(!TextUtils.isEmpty(miniProgramType)){
                if(MINIPROGRAM_TEST.equals(miniProgramType) || MINIPROGRAM_TEST_1.equals(miniProgramType)){
                    miniprogramType = 1;
                }else if(MINIPROGRAM_PREVIEW.equals(miniProgramType) || MINIPROGRAM_PREVIEW_2.equals(miniProgramType)){
                    miniprogramType = 2;
                }
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.miniprogramType = miniprogramType;
            req.userName = userName;
            // An empty path leaves req.path unset.
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            // Unlike the share methods, the transaction is recorded before sendReq is called.
            WXTransactionUtils.putTransaction(req.transaction,hybridID);
            // Here the boolean result of sendReq is checked; false yields FAILED with the API
            // error text.
            if (!api.sendReq(req)) {
                return structureResult(ResultType.FAILED, ResultType.FAIlED_DESC_WX_API_ERROR);
            }
            return structureResult(ResultType.SUCCEED, null);
        }catch (Exception e){
            // Any exception, including a null context on first use, yields a toast, a log and
            // FAILED with the init-error text.
            Toast toast = Toast.makeText(context, context.getString(R.string.atom_share_launch_miniprogram_fail), Toast.LENGTH_SHORT);
            ToastCompat.showToast(toast);
            QLog.d("launchMiniProgram() exception :" + e.getMessage());
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(),1,"miniProgram");
            return structureResult(ResultType.FAILED, ResultType.FAILED_DESC_WX_INIT_ERROE);
        }
    }


    /**
     * Builds the result Bundle: ret always holds the int result, and des is added only when desc
     * is non-empty, so a success built with null has no des key.
     */
    public static Bundle structureResult(int result, String desc){
        Bundle bundle = new Bundle();
        bundle.putInt("ret",result);
        if(!TextUtils.isEmpty(desc)){
            bundle.putString("des",desc);
        }
        return bundle;
    }

    /**
     * Annotation type used as a holder for constants: the result codes 0 and 1 and the failure
     * texts put under the des key.
     */
    public @interface ResultType {
        int FAILED = 0;
        int SUCCEED = 1;
        String FAILED_DESC_MINIPROGRAM_USERNAME_EMPTY = "userName不能为空";
        String FAILED_DESC_MINIPROGRAM_PATH_ERROR = "小程序path decode错误";
        String FAIlED_DESC_WX_API_ERROR = "WXApi error";
        String FAILED_DESC_WX_INEXISTENCE_OR_VERSION_LOW = "还没有安装微信或者您的微信版本不支持此功能";
        String FAILED_DESC_WX_INIT_ERROE = "初始化微信失败";
    }


    public static void sendAuth2Request() {
        sendAuth2Request("");
    }

    /**
     * Requests WeChat authorization using the application context from QApplication rather than a
     * caller's context. A missing app or an exception is logged under the friend tag, and nothing
     * is stored in WXTransactionUtils for this request.
     */
    public static void sendAuth2Request(String hybridID) {
        try {
            IWXAPI wxapi = makeIWXAP(QApplication.getContext());
            if(!wxapi.isWXAppInstalled()){
                ShareLogUtils.shareCallbackLog(hybridID, QApplication.getContext().getString(R.string.atom_share_weixin_errcode_not_installed),1,TAG_WXFRIEND);
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile, and the fixed state string is
            // returned with the response so the receiver can match it.
            req.scope = "snsapi_userinfo";
            req.state = "qunar_adr_app_auth2_req";
            wxapi.sendReq(req);
        }catch (Exception e){
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(),1,TAG_WXFRIEND);
            QLog.e(e);
        }
    }

    /**
     * 等比缩放bmp到指定大小
     *
     * @param bitmap 要缩放的bitmap
     * @param destWidth 目标宽
     * @param destHeight 目标高
     * @return bitmap
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int destWidth, int destHeight) {
        // Fits the bitmap inside destWidth x destHeight and keeps its aspect ratio; a bitmap
        // already inside the box is returned as the same instance, which recycleBitmap relies on.
        // Example with a 150x150 box: 600x300 has ratio 2.0, above 1.0, so it becomes 150x75;
        // 300x600 has ratio 0.5 and becomes 75x150; 100x120 is returned unchanged.
        Bitmap newBitmap;
        int origWidth = bitmap.getWidth();
        int origHeight = bitmap.getHeight();
        float ratio = origWidth / (origHeight * 1.0f);
        float destRatio = destWidth / (1.0f * destHeight);
        if (origWidth <= destWidth && origHeight <= destHeight) {//小于指定大小则不压缩
            newBitmap = bitmap;
        } else {
            int destW;
            int destH;
            // A source narrower than the box is limited by height and a wider one by width; the
            // int casts round the other side down.
            if (ratio < destRatio) {
                destW = (int) (destHeight * ratio);
                destH = destHeight;
            } else if (ratio > destRatio) {
                destW = destWidth;
                destH = (int) (destWidth / ratio);
            } else {
                destW = destWidth;
                destH = destHeight;
            }
            // filter true smooths the downscale.
            newBitmap = Bitmap.createScaledBitmap(bitmap, destW, destH, true);
        }
        return newBitmap;
    }

    /**
     * 微信通用转换获取ByteArray
     *
     * @param bitmap bitmap
     * @param maxWidth 最大 width
     * @param maxHeight 最大 height
     * @param maxLength 最大限制内存
     * @param needRecycled 是否回收bitmap
     * @return null 转换bitmap为空
     */
    private static byte[] bitmapToByteArray(Bitmap bitmap, int maxWidth, int maxHeight, int maxLength, boolean needRecycled) {
        // Returns a JPEG of the bitmap fitted into the box and sized close to maxLength. A null or
        // already recycled bitmap gives null and nothing is recycled. If full quality already
        // fits, that result is used; otherwise quality is searched between 0 and 100 for a size
        // inside the window described at THUMB_ACCURACY.
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap newBitmap = scaleBitmap(bitmap, maxWidth, maxHeight);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // A full-quality result within maxLength means no search at all.
            if (baos.toByteArray().length <= maxLength) {
                recycleBitmap(bitmap, needRecycled, newBitmap);
                return baos.toByteArray();
            }
            // high and low bound the quality. A result above maxLength lowers high to mid, a
            // result below maxLength - 2048 raises low to mid, and one inside the window ends the
            // search. Example for the 32K cap: mid starts at 50; 40000 bytes sets high to 50 and
            // mid to 25; 20000 bytes sets low to 25 and mid to 37; 31000 bytes falls in
            // 30720..32768 and stops.
            int high = 100;
            int low = 0;
            int testLength = maxLength - THUMB_ACCURACY;//精度偏差
            int mid = 0;
            int times = 0;
            while (true) {
                mid = (high + low) / 2;
                // After ten probes without landing in the window, the bitmap is compressed once
                // more at low, the highest quality seen to come out below the window, or 0 if no
                // probe did.
                if (times == MAX_COMPRESS_COUNT) {
                    baos.reset();
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, low, baos);
                    recycleBitmap(bitmap, needRecycled, newBitmap);
                    return baos.toByteArray();
                }
                times++;
                baos.reset();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, mid, baos);
                int length = baos.toByteArray().length;
                // testLength + THUMB_ACCURACY equals maxLength, so this is the over-the-cap test.
                if (baos.toByteArray().length > testLength + THUMB_ACCURACY) {
                    high = mid;
                } else if (length < testLength - THUMB_ACCURACY) {
                    low = mid;
                } else {
                    break;
                }
            }

            // Reached only through the break, with baos holding the in-window result.
            recycleBitmap(bitmap, needRecycled, newBitmap);
            return baos.toByteArray();
        }
        return null;
    }

    /**
     * 回收Bitmap
     *
     * @param origBitmap origBitmap
     * @param needRecycled needRecycled
     * @param newBitmap newBitmap
     */
    private static void recycleBitmap(Bitmap origBitmap, boolean needRecycled, Bitmap newBitmap) {
        // The scaled copy is recycled only when scaleBitmap created a new one; the source is
        // recycled when the caller asked for it and it is not already recycled.
        if (origBitmap != newBitmap) {
            newBitmap.recycle();
        }
        if (needRecycled && !origBitmap.isRecycled()) {//需要回收原图
            origBitmap.recycle();
        }
    }

    /**
     * 截取bitmap左上角正方形区域并转换为JPEG字节数组
     *
     * @param src src
     * @param needRecycle needRecycle
     * @return byte[]
     */
    public static byte[] bmpToByteArray(Bitmap src, boolean needRecycle) {
        // Crops a square of side min(width, height) from the top-left corner into an RGB_565
        // bitmap and returns its JPEG bytes at quality 100. For a 300x200 source, size is 200 and
        // the region (0,0)-(200,200) is copied. With needRecycle true, the source is recycled
        // right after it is drawn.
        byte[] result = null;
        int i = 0;
        int size = 0;
        if(src.getHeight() > src.getWidth()){
            size = src.getWidth();
        }else{
            size = src.getHeight();
        }
        // RGB_565 keeps no alpha channel, and the JPEG output stores none either.
        Bitmap bmp = Bitmap.createBitmap(size,size,Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        while(i<6){
            i++;
            canvas.drawBitmap(src, new Rect(0, 0, size, size), new Rect(0, 0, size, size), null);
            if ((null != src) && !src.isRecycled() && needRecycle) {
                src.recycle();
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The first pass normally returns, since closing a ByteArrayOutputStream has no
            // effect.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            bmp.recycle();
            result = output.toByteArray();
            try {
                output.close();
                return result;
            }catch (Exception e) {
                size = src.getHeight();
            }
        }
        return null;
    }

    /**
     * 不做质量压缩，直接转换为JPEG字节数组
     *
     * @param src src
     * @param needRecycle needRecycle
     * @return byte[]
     */
    public static byte[] bmpToByteArrayNotCompress(Bitmap src, boolean needRecycle) {
        // Writes the whole bitmap as JPEG at quality 100 with no scaling and no size limit, then
        // recycles the source when needRecycle is true; the bytes are already in the stream by
        // then.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            src.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            QLog.d("bmpToByteArray() exception : " + e.getMessage());
        }
        return result;
    }

    /**
     * Copies raw pixel memory, not an encoded image: the array length is getByteCount(), so a
     * 100x100 ARGB_8888 bitmap gives 40000 bytes. TargetApi marks the API level that getByteCount
     * needs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Fetches the URL with HttpURLConnection and returns the body bytes only for status 200. For
     * any other status, or an error while connecting, inputStream stays null; inputStreamToByte
     * then fails inside its own catch and the result is null. The finally block closes the stream
     * and disconnects in every case.
     */
    public static byte[] getHtmlByteArray(final String url) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            URL conUrl = new URL(url);
            conn = (HttpURLConnection) conUrl.openConnection();
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
            }
        } catch (Exception e) {
            QLog.d("getHtmlByteArray() exception : " + e.getMessage());
        }
        try {
            return inputStreamToByte(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    QLog.d("getHtmlByteArray() exception : " + e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * Copies the stream one byte at a time into memory until read returns -1. Any exception,
     * including one from a null stream, is logged and gives null. The stream is not closed here,
     * so callers close it, as getHtmlByteArray does.
     */
    public static byte[] inputStreamToByte(InputStream inStream) {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        try {
            int ch = 0;
            while ((ch = inStream.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            QLog.d("inputStreamToByte() exception : " + e.getMessage());
        }
        return null;
    }


    /**
     * Reads len bytes starting at offset; len -1 means the whole file length. A null path, a
     * missing file, a negative offset, a non-positive len or a range past the end gives null.
     * Example: for a 100-byte file, offset 90 with len 20 needs 110 bytes and is rejected, while
     * offset 0 with len -1 reads all 100 bytes.
     */
    public static byte[] readFromFile(String filePath, int offset, int len) {
        if (filePath == null) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            QLog.i("readFromFile(): file not found");
            return null;
        }

        if (len == -1) {
            // The file length is cast to int, which limits this method to files whose size fits in
            // an int.
            len = (int) file.length();
        }

        QLog.d("readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));
        if (offset < 0) {
            QLog.d("readFromFile invalid offset:" + offset);
            return null;
        }
        if (len <= 0) {
            QLog.d("readFromFile invalid len:" + len);
            return null;
        }
        if ((offset + len) > (int) file.length()) {
            QLog.d("readFromFile invalid file len:" + file.length());
            return null;
        }

        byte[] b = null;
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(filePath, "r");
            b = new byte[len]; // 创建合适文件大小的数组
            in.seek(offset);
            // readFully fills the whole array or throws, so a short read becomes a null result
            // through the catch.
            in.readFully(b);
            in.close();
        } catch (Exception e) {
            b = null;
            QLog.d("readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // This close also covers the exception path, where the close inside the try
                    // was never reached.
                    in.close();
                } catch (IOException e) {
                    QLog.d("readFromFile : errMsg = " + e.getMessage());
                }
            }
        }
        return b;
    }


    /**
     * Builds the transaction as scene tag, underscore, content tag and the current millisecond
     * count. Example: a timeline image gives wxTimeLine_image followed by the millisecond count,
     * and an empty shareType leaves only the count after the underscore. Two calls in the same
     * millisecond with the same tags produce the same string.
     */
    private static String buildTransaction(boolean sendWeChatTimeLine, String shareType) {
        String token;
        if (TextUtils.isEmpty(shareType)) {
            token = String.valueOf(System.currentTimeMillis());
        } else {
            token = shareType + System.currentTimeMillis();
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (sendWeChatTimeLine) {
            stringBuilder.append(TAG_WXTIMELINE);
            stringBuilder.append("_");
            stringBuilder.append(token);
        } else {
            stringBuilder.append(TAG_WXFRIEND);
            stringBuilder.append("_");
            stringBuilder.append(token);
        }
        return stringBuilder.toString();
    }

    public static void sendImageWithNormalThumb(Context context, Bitmap bitmap, boolean sendToTl){
        // Delegates with an empty hybridID.
        sendImageWithNormalThumb(context, bitmap, sendToTl, "");
    }

    /**
     * 小图/图片强制采用默认缩略图
     *
     * @param context context
     * @param bitmap bitmap
     * @param sendToTl true为发送到朋友圈，false为好友会话
     */
    public static void sendImageWithNormalThumb(Context context, Bitmap bitmap, boolean sendToTl,String hybridID){
        // Same flow as sendImageBitmap, but without the null-bitmap check, and the thumbnail
        // passes needRecycled false, so the caller keeps a usable bitmap.
        try {
            IWXAPI wxapi = makeIWXAP(context);
            if (!wxapi.isWXAppInstalled()) {
                String errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_installed);
                ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                return;
            }

            if (sendToTl) {
                if (wxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    String errorDesc = context.getString(R.string.atom_share_weixin_errcode_not_support_timeline);
                    ShareLogUtils.shareCallbackLog(hybridID, errorDesc,1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
                    Toast toast = Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT);
                    ToastCompat.showToast(toast);
                    return;
                }
            }

            // Saves the full image before the thumbnail is made; here the order is not forced by
            // recycling, since the source is kept.
            WXImageObject imgObj = generateWXImageObject(context, bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // Uses the normal 150x150 box and 32K cap.
            msg.thumbData = bitmapToByteArray(bitmap, THUMB_SIZE_NORMAL, THUMB_SIZE_NORMAL, THUMB_MAX_LENGTH_NORMAL, false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(sendToTl, TAG_IMAGE);
            req.message = msg;
            req.scene = sendToTl ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxapi.sendReq(req);
            WXTransactionUtils.putTransaction(req.transaction,hybridID);
        } catch (Exception e) {
            // Errors are logged with the scene tag and the exception text; no toast is shown on
            // this path.
            ShareLogUtils.shareCallbackLog(hybridID, e.getMessage(),1,sendToTl? TAG_WXTIMELINE :TAG_WXFRIEND);
            QLog.d("sendImageWithNormalThumb() exception :" + e.getMessage());
        }

    }

}
