/*
 * Shows a clickable placeholder image inside a TextView, then swaps in a bitmap fetched through
 * the Fresco image pipeline and scaled to the TextView's width. While no swap has happened, every
 * getDrawable call starts a new fetch. The subscriber runs on the UI thread: it scales the bitmap,
 * writes it into ImageSpan's private drawable field by reflection, clears the cached reference,
 * re-sets the text so layout is redone, and sends a local broadcast. If the view has no width yet,
 * the swap is tried once more after a post to the view. A click opens an image-preview scheme
 * carrying the encoded URL, or shows a toast when the URL is empty.
 */
package com.lantalio.htmlparser.spans;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.htmlparser.R;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

public class UrlImageSpsn extends ClickableImageSpan {

    /**
     * Used both as the fetch source and as the preview URL on click.
     */
    private String imageUrl;
    /**
     * Supplies the target width, the context for the broadcast and toast, and the text that is
     * re-set after the swap.
     */
    private TextView textView;
    /**
     * Set to true only after a reflective swap succeeds. It stops getDrawable from starting more
     * fetches, and it stops overlapping fetches from swapping twice.
     */
    private boolean drawableReplaced = false;

    public UrlImageSpsn(@NonNull Context c, TextView tv, String imageUrl) {
        // This placeholder is what the span draws until a loaded bitmap replaces it.
        super(c, R.drawable.pub_imsdk_placeholder_click);
        this.imageUrl = imageUrl;
        this.textView = tv;
    }

    @Override
    public Drawable getDrawable() {

        // getDrawable may be called repeatedly; load the image until the placeholder has been replaced
        if (!drawableReplaced) {
            QLog.d("lextest", "url : " + imageUrl);
            // Raises Fresco's global logging level on every fetch, so it affects all Fresco
            // logging in the process.
            FLog.setMinimumLoggingLevel(FLog.VERBOSE);
            ImageRequest imageRequest =
                    ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(imageUrl))
                            .setProgressiveRenderingEnabled(false)
                            .build();
            DataSource<CloseableReference<CloseableImage>>
                    dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(imageRequest, QApplication.getContext());
            try {
                // The UI-thread executor lets the callbacks touch textView directly.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {

                    @Override
                    public void onNewResultImpl(@Nullable Bitmap bitmap) {
                        // A null result is ignored. The placeholder stays, and the next
                        // getDrawable call fetches again.
                        if (bitmap == null) {
                            return;
                        }
                        Resources res = QApplication.getContext().getResources();

                        int width = textView.getWidth();
                        QLog.i("lextest",
                                "  width = " + width + "   tv = " + String.valueOf(textView) + "  isvisible: "
                                        + (textView.getVisibility() == View.VISIBLE));
                        // A width of zero means the view has not been laid out yet. The flag check
                        // matters because several fetches can be in flight at once.
                        if (width > 0 && !drawableReplaced) {
                            Bitmap b = zoom(bitmap, width);
                            BitmapDrawable drawable = new BitmapDrawable(res, b);
                            // The bounds use the intrinsic size, which BitmapDrawable derives from
                            // the bitmap and the display density of res.
                            drawable
                                    .setBounds(0, 0, drawable.getIntrinsicWidth(),
                                            drawable.getIntrinsicHeight());

                            try {
                                // super.getDrawable reads ImageSpan's private mDrawable, so this
                                // field must hold the new image.
                                Field field = ImageSpan.class.getDeclaredField("mDrawable");
                                field.setAccessible(true);
                                field.set(UrlImageSpsn.this, drawable);
                                // Nulling DynamicDrawableSpan's cached reference makes the next
                                // draw pick up the new drawable instead of the cached placeholder.
                                Field fieldMDrawableRef =
                                        DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                                fieldMDrawableRef.setAccessible(true);
                                fieldMDrawableRef.set(UrlImageSpsn.this, null);
                                drawableReplaced = true;
                                // Setting the same text again makes the TextView re-measure its
                                // spans, because this span's size changed.
                                textView.setText(textView.getText());
                                textView.invalidate();

                                // 图片加载完成发送广播
                                sendImageDoneBroadcast();

                            } catch (IllegalAccessException e) {
                                // If the fields cannot be reached, drawableReplaced stays false,
                                // so a later getDrawable call fetches again.
                                QLog.e("subscribe onNewResultImpl e" + e);
                            } catch (NoSuchFieldException e) {
                                QLog.e("subscribe onNewResultImpl e" + e);
                            }
                        } else {
                            //当前层级布局还没有开始，延期获取 textview 的 最大宽度
                            final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                            // Fresco's bitmap subscriber hands over a bitmap that is only valid
                            // during the callback, so a copy is posted instead. The post runs
                            // after the pending layout pass. It is a single retry; if the width is
                            // still zero, the placeholder stays.
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int width = textView.getWidth();
                                    QLog.i("lextest", "post  width = " + textView.getWidth() + "   tv = " + String.valueOf(textView));
                                    // Bitmap.copy can return null, so copy is checked before it is
                                    // scaled.
                                    if (width > 0 && !drawableReplaced && copy != null) {
                                        Bitmap b = zoom(copy, width);
                                        BitmapDrawable drawable = new BitmapDrawable(res, b);
                                        drawable
                                                .setBounds(0, 0, drawable.getIntrinsicWidth(),
                                                        drawable.getIntrinsicHeight());

                                        try {
                                            Field field = ImageSpan.class.getDeclaredField("mDrawable");
                                            field.setAccessible(true);
                                            field.set(UrlImageSpsn.this, drawable);
                                            Field fieldMDrawableRef =
                                                    DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                                            fieldMDrawableRef.setAccessible(true);
                                            fieldMDrawableRef.set(UrlImageSpsn.this, null);
                                            drawableReplaced = true;
                                            textView.setText(textView.getText());
                                            textView.invalidate();

                                            // 图片加载完成发送广播
                                            sendImageDoneBroadcast();

                                        } catch (IllegalAccessException e) {
                                            QLog.e("subscribe onNewResultImpl e" + e);
                                        } catch (NoSuchFieldException e) {
                                            QLog.e("subscribe onNewResultImpl e" + e);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        // Failures are only logged. drawableReplaced stays false, so the next
                        // getDrawable call tries again.
                        QLog.d("lextest", "图片加载失败onFailureImpl dataSource:" + dataSource);

                    }

                    @Override
                    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        super.onCancellation(dataSource);
                        QLog.e("lextest", "图片加载onCancellation:" + dataSource);
                    }

                    @Override
                    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        QLog.d("lextest", "图片加载 onProgressUpdate:" + dataSource);
                        super.onProgressUpdate(dataSource);
                    }

                }, UiThreadImmediateExecutorService.getInstance());
            } catch (Exception e) {
                // Covers any exception thrown while subscribing, so getDrawable still returns a
                // drawable.
                QLog.e("图片加载失败 e:" + e);
            }
        }

        // The fetch is asynchronous, so this call returns the placeholder until a callback has
        // swapped mDrawable.
        return super.getDrawable();
    }

    /**
     * The broadcast carries only the action string and stays within this app process.
     */
    private void sendImageDoneBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_image_done");
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(textView.getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Scales both axes by width / source width, so the aspect ratio is kept. For example, 400x300
     * with width 800 gives s = 2.0 and an 800x600 result. A source with a zero dimension is
     * returned unchanged.
     */
    public static
    @NonNull
    Bitmap zoom(@NonNull Bitmap bitmap, int width) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > 0 && h > 0) {
            float s = (float) width / w;
            Matrix matrix = new Matrix();
            matrix.postScale(s, s); // 长和宽放大相同倍数
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }

    @Override
    public void onClick(View widget) {

        // Null or empty URLs get a toast instead of a preview.
        if (TextUtils.isEmpty(imageUrl)) {
            ToastCompat.showToast(Toast.makeText(textView.getContext(), "当前图片无效", Toast.LENGTH_SHORT));
        } else {
            try {
                // The preview link is the global scheme plus the path, with the URL encoded as
                // UTF-8 in the query. NEW_TASK is needed because it starts from the application
                // context rather than an activity.
                SchemeDispatcher.sendScheme(QApplication.getContext(),
                        GlobalEnv.getInstance().getScheme()
                                + "://im/imagepreview?url=" + URLEncoder.encode(
                                imageUrl, "utf-8"),
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        }
    }

}
