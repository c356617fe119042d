/*
 * Shows a cancelable grid of share targets and dispatches a tapped target by its jsType. The two
 * WeChat types and the Weibo type go through qStartShare, which packs the fields into JSON for
 * ShareCustomUtils or, for an image-only WeChat share, into a Bundle for ShareUtils. One further
 * type first loads a small bitmap through Fresco and then sends an explicit intent; any other type
 * sends an ACTION_SEND intent to the target's component. setDataAndCallback must run before
 * show(), because onCreate builds the adapter from mList. Once either callback fires both are
 * cleared, and cancelling the dialog reports failure.
 */
package com.lantalio.react.atom.modules.share.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.custom.ShareCustomUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.react.R;
import com.lantalio.react.atom.modules.share.bean.ShareTypeBean;
import com.cyvabex.core.log.Timber;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.List;

public class ShareDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * The first two constructors cast the context to Activity, so they need an Activity context;
     * qStartShare reads this reference to hand the activity to ShareCustomUtils.
     */
    private SoftReference<Activity> activitySoftReference;
    private List<ShareTypeBean> mList;
    /**
     * Replaced by the tapped item on every tap, so the value given to setDataAndCallback only
     * lasts until the first tap.
     */
    private ShareTypeBean mShareTypeBean;
    /**
     * Carried into share logs and JSON parameters; qStartShare and shareImgToWX substitute an
     * empty string when it is null or empty.
     */
    private String hybridID;
    // RN分享结果通知
    private Callback success;
    private Callback fail;

    public ShareDialog(Context context) {
        super(context);
        activitySoftReference = new SoftReference<>((Activity)context);
    }

    public ShareDialog(Context context, String hybridID) {
        super(context);
        activitySoftReference = new SoftReference<>((Activity)context);
        this.hybridID = hybridID;
    }

    public ShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置显示数据和回调
     * 
     * @param data
     * @param type
     * @param success
     * @param fail
     */
    public void setDataAndCallback(List<ShareTypeBean> data, ShareTypeBean type, Callback success, Callback fail) {
        // Must be called before show(), since onCreate reads mList to build the grid adapter.
        this.mList = data;
        this.mShareTypeBean = type;
        this.success = success;
        this.fail = fail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_react_layout_share);
        gridView = (GridView)findViewById(R.id.share_gridview);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        ShareGridAdapter adapter = new ShareGridAdapter(getContext(), mList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Cancel covers the back key and outside touches, enabled just above; dismiss() after a
        // tap does not trigger it, so a tap is never also reported as a cancellation.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onFail("取消分享");
            }
        });
    }

    /**
     * Fails with a map holding message, logs result code 2 with an empty channel, then clears both
     * callbacks so a later tap, cancel or failure cannot invoke them again.
     */
    private void onFail(String msg) {
        if (fail != null) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("message", msg);
            fail.invoke(writableMap);
        }
        // 记录分享结果
        ShareLogUtils.shareCallbackLog(hybridID, "", 2, "");
        success = null;
        fail = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter wraps the same list as mList, so position maps straight to the tapped
        // target.
        final ShareTypeBean data = (ShareTypeBean)parent.getAdapter().getItem(position);
        mShareTypeBean = data;
        // jsType is compared by calling equals on it, so each target needs a non-null jsType.
        if (data.jsType.equals("wechatTimeline")) {
            // Timeline shares pass no mini-program fields; friend shares pass them so qStartShare
            // can add them to the JSON.
            qStartShare(data.title, data.desc, data.link, data.imgUrl, "wxTimeLine", null, null, null);
        } else if (data.jsType.equals("wechatFriends")) {
            qStartShare(data.title, data.desc, data.link, data.imgUrl, "wxFriend", data.miniUserName,
                data.miniPath, data.miniProgramType);
        } else if (data.jsType.equals("qunarFriend")) {
            // The bitmap may arrive later from the Fresco subscriber, so the explicit intent is
            // sent only once the scaled image or the default icon is ready.
            qStartShareNeedBitmap(data.imgUrl, new BitmapCallBack() {
                @Override
                public void onCallBack(Bitmap bitmap) {
                    qShareQunar(data.title, data.desc, data.link, bitmap,
                        data.packageName, data.clsName);
                }
            });
        } else if (data.jsType.equals("sinaWeibo")) {
            qStartShare(data.title, data.desc, data.link, data.imgUrl, data.imgUrlList,
                    false, "sinaWeibo", data.miniUserName, data.miniPath, data.miniProgramType);
        } else {
            // Text for the generic intent: desc plus link unless desc already contains it, else
            // link alone, else title. For example desc "Hi" and link "x.com" give "Hix.com", with
            // no separator.
            StringBuilder msg = new StringBuilder();
            if (!TextUtils.isEmpty(data.desc)) {
                msg.append(data.desc);

                if (data.link != null && !data.desc.contains(data.link)) {
                    msg.append(data.link);
                }
            } else if (data.link != null) {
                msg.append(data.link);
            } else {
                msg.append(data.title);
            }

            Intent intent = new Intent(Intent.ACTION_SEND, null);
            if(data.jsType.equals("sinaWeibo")) {
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }

            // The explicit component sends straight to the chosen app instead of showing a
            // chooser.
            intent.setComponent(new ComponentName(data.packageName,
                data.clsName));
            intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
            intent.putExtra(Intent.EXTRA_TEXT, msg.toString());
            getContext().startActivity(intent);
            // 记录分享结果
            ShareLogUtils.shareCallbackLog(hybridID, "", 0, data.jsType);
        }
        // Success means the share was dispatched, not that the target app finished; if a
        // synchronous failure already ran onFail, both callbacks are null and this block is
        // skipped.
        if (fail != null && success != null) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("sharedType", data.jsType);
            success.invoke(writableMap);
            success = null;
            fail = null;
        }
        // Every branch ends here, so the dialog closes after any tap, including failed ones.
        this.dismiss();
    }

    /**
     * Sends an explicit ACTION_SEND with subject and text, the link under a custom jump-URL extra
     * and the bitmap as a Parcelable extra; when desc is null the link becomes the text. Any
     * exception, such as no matching activity, reports failure through onFail.
     */
    private void qShareQunar(String title, String desc, String link, Bitmap bitmap,
        String packageName, String clsName) {
        try {
            Intent shareMail = new Intent(Intent.ACTION_SEND, null);
            shareMail.setComponent(new ComponentName(packageName, clsName));
            shareMail.setType("text/plain");
            shareMail.putExtra(Intent.EXTRA_SUBJECT, title);
            shareMail.putExtra(Intent.EXTRA_TEXT, desc);
            if (!TextUtils.isEmpty(link)) {
                shareMail.putExtra("qunar.intent.action.JMPURL", link);
                if (desc == null) {
                    shareMail.putExtra(Intent.EXTRA_TEXT, link);
                }
            }
            if (bitmap != null) {
                shareMail.putExtra("qunar.intent.extra.BITMAP", bitmap);
            }
            getContext().startActivity(shareMail);
        } catch (Exception e) {
            e.printStackTrace();
            onFail("分享失败");
        }
    }

    private void qStartShareNeedBitmap(final String imgUrl, final BitmapCallBack callBack) {
        // An empty URL skips the download and hands the bundled default icon to the callback
        // synchronously.
        if (TextUtils.isEmpty(imgUrl)) {
            callBack.onCallBack(BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                    R.drawable.icon_share_dialog_default));
            return;
        }
        // Each outcome of the fetch passes some bitmap to the callback: the scaled image when it
        // is small enough, otherwise the default icon.
        BaseDataSubscriber subscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                CloseableReference<CloseableImage> closeableReference = dataSource.getResult();
                Exception error = null;
                if (closeableReference != null) {
                    try {
                        CloseableImage result = closeableReference.get();
                        if (result instanceof CloseableBitmap) {
                            Bitmap bitmap = ((CloseableBitmap) result).getUnderlyingBitmap();
                            if (bitmap != null) {
                                // Scales the longer side down to 150 px keeping the aspect ratio:
                                // a 600x300 image gives s = 4 and a 150x75 thumbnail.
                                int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
                                if (max > 150) {
                                    float s = max / (float) 150;
                                    bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                                            (int) (bitmap.getWidth() / s), (int) (bitmap.getHeight() / s));
                                } else {
                                    bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                                            bitmap.getWidth(), bitmap.getHeight());
                                }
                            }
                            // The JPEG encoding at quality 100 must be under 128,000 bytes; a
                            // larger or empty encoding falls back to the default icon.
                            if (verifyBitmapSize(bitmap, 128 * 1000)) {
                                callBack.onCallBack(bitmap);
                            } else {
                                callBack.onCallBack(BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                                        R.drawable.icon_share_dialog_default));
                            }
                            Timber.d("qStartShareNeedBitmap>onNewResultImpl>success: %s", imgUrl);
                            return;
                        }
                    } catch (Exception e) {
                        error = e;
                    } finally {
                        // Runs after the callback returns, so the pipeline's image reference is
                        // released whether sharing succeeded or threw.
                        closeableReference.close();
                    }
                }

                // Reached when the result is null, is not a CloseableBitmap, or an exception was
                // thrown; the default icon is used and the log carries the exception message when
                // there is one.
                Bitmap bitmap = BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                        R.drawable.icon_share_dialog_default);
                callBack.onCallBack(bitmap);
                ShareLogUtils.fetchImgFailLog("com.lantalio.react.atom.modules.share.dialog.ShareDialog.qStartShareNeedBitmap.onNewResultImpl",
                        hybridID, imgUrl, error == null ? "" : error.getMessage());
                Timber.d("qStartShareNeedBitmap>onNewResultImpl>fail: %s", imgUrl);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                Bitmap bitmap = BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                        R.drawable.icon_share_dialog_default);
                callBack.onCallBack(bitmap);
                try {
                    Timber.e("qStartShareNeedBitmap>onFailureImpl: %s, exception: %s", imgUrl, dataSource.getFailureCause().getMessage());
                    ShareLogUtils.fetchImgFailLog("com.lantalio.react.atom.modules.share.dialog.ShareDialog.qStartShareNeedBitmap.onFailureImpl",
                            hybridID, imgUrl, dataSource.getFailureCause().getMessage());
                } catch (Exception e) {

                }
            }
        };
        // CallerThreadExecutor runs the subscriber on whichever thread delivers the result, so the
        // callback and the intent launch may run off the main thread.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(imgUrl), null).subscribe(subscriber,
            CallerThreadExecutor.getInstance());
    }

    interface BitmapCallBack {
        void onCallBack(Bitmap bitmap);
    }

    /**
     * Fills the item layout's android.R.id.text1 and android.R.id.icon views from each bean's
     * lable and drawable.
     */
    class ShareGridAdapter extends ArrayAdapter<ShareTypeBean> {

        public ShareGridAdapter(Context context, List<ShareTypeBean> typelist) {
            super(context, R.layout.pub_react_layout_share_item, typelist);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = newItemView(parent);
            }
            TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
            ImageView imageView = (ImageView)convertView.findViewById(android.R.id.icon);
            if (getItem(pos).drawable != null) {
                imageView.setImageDrawable(getItem(pos).drawable);
            }
            textView.setText(getItem(pos).lable);
            return convertView;
        }

        private View newItemView(ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.pub_react_layout_share_item, parent, false);
        }

    }

    /**
     * 分享展示图片
     * 
     * @param title
     *            标题
     * @param desc
     *            描述
     * @param link
     *            链接
     * @param imageUrl
     *            图片url
     * @param imgUrlList
     *            图片url list
     * @param compress
     *            是否压缩
     * @param channel
     *            "wxTimeLine"：微信朋友圈 "wxFriend"：微信好友 "sinaWeibo"：微博
     * @param miniUserName
     *            小程序原始id
     * @param miniPath
     *            小程序页面路径
     * @param miniProgramType
     *            小程序版本
     */
    public void qStartShare(String title, String desc, String link,
                            String imageUrl, List<String> imgUrlList, boolean compress,
                            String channel, String miniUserName, String miniPath, String miniProgramType) {
        // Builds one item in the JSON shape ShareCustomUtils expects, wrapped in
        // customShareListItems with the hybrid id. compress false adds imgCompress original, and
        // mini-program keys are added only when non-empty.
        try {
            JSONObject item = new JSONObject();
            item.put("shareCardTitle", title);
            item.put("channelKey", channel);
            item.put("shareCardMsg", desc);
            item.put("shareCardUrl", link);
            if (!compress) {
                item.put("imgCompress", "original");
            }
            item.put("shareCardimgUrl", imageUrl);
            if (!TextUtils.isEmpty(miniUserName)) {
                item.put("shareMiniProgramUserName", miniUserName);
            }
            if (!TextUtils.isEmpty(miniPath)) {
                item.put("shareMiniProgramPath", miniPath);
            }
            if (!TextUtils.isEmpty(miniProgramType)) {
                item.put("miniProgramType", miniProgramType);
            }
            // An image with no link on either WeChat channel goes out as a plain image share
            // through shareImgToWX, and the JSON built so far is dropped.
            if (!TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(link) &&
                    ("wxTimeLine".equals(channel) || "wxFriend".equals(channel))) {
                shareImgToWX(imageUrl, channel);
                return;
            }
            // For Weibo the whole URL list is attached alongside the single imageUrl.
            if ("sinaWeibo".equals(channel) && imgUrlList != null && !imgUrlList.isEmpty()) {
                // 替换了微博分享的图片
                JSONArray imgUrlListJson = new JSONArray();
                imgUrlListJson.addAll(imgUrlList);
                item.put("shareCardImgUrlList", imgUrlListJson);
            }

            JSONArray list1 = new JSONArray();
            list1.add(item);
            JSONObject params = new JSONObject();
            params.put("hybridID", TextUtils.isEmpty(hybridID) ? "" : hybridID);
            params.put("customShareListItems", list1);
            // The activity is read from the soft reference and can be null here. Any exception in
            // building or sending is logged and reported as a failure.
            ShareCustomUtils.setData(activitySoftReference.get(), null, params.toString());
        } catch (Exception e) {
            Timber.e(e);
            onFail("分享失败");
        }
    }

    /**
     * 分享展示图片和链接
     *
     * @param title
     *            标题
     * @param desc
     *            描述
     * @param link
     *            链接
     * @param imageUrl
     *            图片url
     * @param channel
     *            "wxTimeLine"：微信朋友圈 "wxFriend"：微信好友 "sinaWeibo"：微博
     * @param miniUserName
     *            小程序原始id
     * @param miniPath
     *            小程序页面路径
     * @param miniProgramType
     *            小程序版本
     */
    public void qStartShare(String title, String desc, String link,
             String imageUrl, String channel, String miniUserName, String miniPath, String miniProgramType) {
        // The short form never passes a URL list and asks for compression, so imgCompress is left
        // out.
        qStartShare(title, desc, link, imageUrl, null, true, channel, miniUserName, miniPath, miniProgramType);
    }


    /**
     * 分享展示图片
     *
     * @param imageUrl 图片url
     */
    private void shareImgToWX(String imageUrl, String channel) {
        Bundle bundle = new Bundle();
        // Only the two WeChat channels reach here from qStartShare, so shareType is always set;
        // the image URL and hybrid id go in as a JSON string under params.
        if ("wxTimeLine".equals(channel)) {
            bundle.putString("shareType", "wx_sendImageURLToTimeline");
        } else if ("wxFriend".equals(channel)) {
            bundle.putString("shareType", "wx_sendImageURLToSession");
        }
        JSONObject params = new JSONObject();
        params.put("imageURL", imageUrl);
        params.put("hybridID", hybridID == null ? "" : hybridID);
        bundle.putString("params", params.toJSONString());
        try {
            ShareUtils.startShareActivity(getContext(), bundle);
        } catch (Exception e) {
            onFail("分享失败");
        }
    }

    /**
     * Measures the bitmap by encoding it; a null bitmap, empty output or a size at or above
     * limitSize returns false. With limit 128000, a 90,000-byte JPEG passes and one of 130,000
     * bytes fails.
     */
    private boolean verifyBitmapSize(Bitmap bitmap, int limitSize) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageData = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            Timber.e(e);
        }
        return imageData != null && imageData.length > 0 && imageData.length < limitSize;
    }
}
