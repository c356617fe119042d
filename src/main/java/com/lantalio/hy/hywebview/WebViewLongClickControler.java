/*
 * Turns a long press on an image inside a WebView into a small two-row dialog and, when the user
 * taps save, writes the image into a pictures directory. performLongClick first checks storage
 * permission, then the network connection, then the hit type, and only then builds the dialog in
 * code. The save row decodes an inline data: URL on the spot, or else enqueues an HTTP download
 * through the shared client. Pending downloads stay in callSet so destroy can cancel them, and
 * each callback re-checks the context with isContextIllegal before touching the UI. A saved file
 * is announced to the media scanner and confirmed with a toast.
 */
package com.lantalio.hy.hywebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.hy.base.R;
import com.lantalio.hy.debug.fragment.util.ToastUtil;
import com.lantalio.hy.util.FileUtil;
import com.lantalio.hy.util.NetworkUtil;
import com.lantalio.hy.util.PathUtil;
import com.lantalio.hy.util.PermissionUtil;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.tools.permission.QPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.acra.ACRA;

public class WebViewLongClickControler {

    /**
     * Prefix that marks an inline data URL, which is decoded locally instead of downloaded.
     */
    private static final String BASEPRECONTENT = "data:";
    /**
     * Static, so every controller instance shares one client.
     */
    private static QOkHttpClient okHttpClient = new QOkHttpClient();
    private Context context = null;
    // 用于保存所有的Call，便于处理生命周期
    private CopyOnWriteArraySet<Call> callSet = new CopyOnWriteArraySet<>();

    /**
     * The context is cast to Activity for the permission request, and isContextIllegal reports any
     * context that is not an Activity, so callers are expected to pass an Activity.
     */
    public WebViewLongClickControler(Context context) {
        this.context = context;
    }

    /**
     * Shows a save-image dialog when an image is long pressed; always returns false.
     */
    public boolean performLongClick(final WebView.HitTestResult result) {
        if (result == null) {
            return false;
        }
        // The permission request does not wait for a result and the press is dropped, so the user
        // must long press again after granting.
        if (!PermissionUtil.hasStoragePermission()) {
            QPermissions.requestPermissions((Activity) context, true, 1, PermissionUtil.getStoragePermission());
            return false;
        }
        // This check also applies to data: URLs, which need no network.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.toastSthShort(context, "请连接网络");
            return false;
        }
        int type = result.getType();
        // Only these two hit types show the dialog; any other type falls through to return false
        // with nothing shown.
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            final String url = result.getExtra();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Only http, https and data: sources pass; a file: or blob: URL returns false with no
            // feedback.
            if (url != null && !URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url) && !url.startsWith(BASEPRECONTENT)) {
                return false;
            }
            // Converts 10dp of padding and 2dp of row margin to pixels; at density 3.0 padding is
            // 30px, so the dialog is the screen width minus 60px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            int linePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int width = context.getResources().getDisplayMetrics().widthPixels - 2 * padding;
            ViewGroup.LayoutParams dialogLayoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(linePadding, linePadding, linePadding, linePadding);
            final Dialog dialog = new Dialog(context, R.style.pub_hy_alert_dialog);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.pub_hy_long_press_picture_dialog_background);
            linearLayout.setPadding(padding, padding, padding, padding);
            TextView saveImage = new TextView(context);
            saveImage.setText("保存图片");
            saveImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            saveImage.setTextColor(Color.BLACK);
            saveImage.setBackgroundDrawable(getSelectorDrawable());
            saveImage.setPadding(padding, padding, padding, padding);
            linearLayout.addView(saveImage, params);
            // Divider between the rows, 1px high and inset by the padding on both sides.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineParams.setMargins(padding, 0, padding, 0);
            View line = new View(context);
            line.setBackgroundColor(Color.GRAY);
            linearLayout.addView(line, lineParams);
            TextView cancel = new TextView(context);
            cancel.setText("取消");
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            cancel.setTextColor(Color.BLACK);
            cancel.setBackgroundDrawable(getSelectorDrawable());
            cancel.setPadding(padding, padding, padding, padding);
            linearLayout.addView(cancel, params);
            dialog.setContentView(linearLayout, dialogLayoutParams);
            saveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host may have finished while the dialog was open.
                    if (isContextIllegal()) {
                        return;
                    }
                    dialog.dismiss();
                    // A data URL is saved synchronously inside the click handler; any other URL
                    // goes through downloadImage, whose callbacks run on an OkHttp worker thread.
                    if (url.startsWith(BASEPRECONTENT)) {
                        //base64 img
                        if (!saveBase64(url)) {
                            ToastUtil.toastSthShort(context, "图片保存失败");
                        }
                    } else {
                        downloadImage(url, new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (isContextIllegal()) {
                                    return;
                                }
                                ToastUtil.toastSthShort(context, "图片保存失败");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The response is closed here because nothing else will consume
                                // its body.
                                if (isContextIllegal()) {
                                    response.close();
                                    return;
                                }
                                if (response.isSuccessful()) {
                                    if (response.body() == null) {
                                        ToastUtil.toastSthShort(context, "图片保存失败");
                                        return;
                                    }
                                    String finalName;
                                    int index = url.lastIndexOf("/");
                                    if (index == -1) {
                                        finalName = url;
                                    } else if (index + 1 >= url.length()) {
                                        finalName = url;
                                    } else {
                                        finalName = url.substring(index + 1);
                                    }
                                    if (finalName.lastIndexOf(".") == -1) {
                                        finalName += ".jpg";
                                    }
                                    // The millisecond prefix keeps repeated saves of the same URL
                                    // from overwriting each other, e.g. "<millis>-pic.png".
                                    String newName = System.currentTimeMillis() + "-" + finalName;
                                    // createImgFile closes the body stream; if it returns null it
                                    // has already shown the failure toast, and isSaveSuccess then
                                    // returns false without another toast.
                                    File dstFile = createImgFile(response.body().byteStream(), newName);
                                    isSaveSuccess(dstFile);
                                } else {
                                    response.close();
                                    ToastUtil.toastSthShort(context, "图片保存失败");
                                }
                            }
                        });
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isContextIllegal()) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return false;
    }

    /**
     * Writes the stream into getFileDir under newName, deleting any existing file of that name
     * first. Returns null after a failure toast if the write throws; the stream is closed on every
     * path, and an IOException from close propagates to the caller.
     */
    @Nullable
    private File createImgFile(InputStream is, String newName) throws IOException {
        File srcDir = getFileDir();
        File dstFile = new File(srcDir, newName);
        if (dstFile != null && dstFile.exists()) {
            dstFile.delete();
        }
        try {
            FileUtil.getInstance().writeFileThrowException(is, srcDir.getAbsolutePath(), newName);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastSthShort(context, "图片保存失败");
            return null;
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return dstFile;
    }

    @NonNull
    private File getFileDir() {
        // mkdirs is attempted only when the public Pictures directory is missing.
        File srcDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // fall back to the hy picture directory when the public one can't be created
        if (!srcDir.exists() && !srcDir.mkdirs()) {
            String path = PathUtil.getInstance().getHyPath() + File.separator + "picture";
            srcDir = new File(path);
            if (!srcDir.exists()) {
                srcDir.mkdirs();
            }
        }
        return srcDir;
    }

    /**
     * Cancels every download still in flight; a cancelled call is reported to onFailure, which
     * removes it from callSet and shows the failure toast if the context is still usable.
     */
    public void destroy() {
        for (Call call : callSet) {
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * Wraps the caller's callback so the call leaves callSet before that callback runs, on success
     * or failure, keeping the set limited to calls in flight.
     */
    private void downloadImage(String url, final Callback callback) {
        Request.Builder build = new Request.Builder();
        build.url(url);
        Request request = build.build();
        Call call = okHttpClient.newCall(request);
        // The call is added before enqueue so destroy can cancel it even before it starts.
        callSet.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callSet.remove(call);
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callSet.remove(call);
                callback.onResponse(call, response);
            }
        });
    }

    private Drawable getSelectorDrawable() {
        ColorDrawable whiteDrawable = new ColorDrawable(Color.WHITE);
        ColorDrawable grayDrawable = new ColorDrawable(Color.LTGRAY);
        StateListDrawable drawable = new StateListDrawable();
        // White when not pressed, light gray while pressed; a fresh selector is built on each
        // call, so no two views share one drawable.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, whiteDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, grayDrawable);
        return drawable;
    }

    /**
     * For "data:image/png;base64,AAAA" the header "data:image/png;base64" yields type "png" (the
     * text between '/' and ';'). The payload after the first comma is decoded after URL-encoded
     * line feeds are turned back into real ones, and the result is saved as "<millis>-base64.png".
     * Any parse, decode or write error, such as a header without ';' or no comma, returns false.
     */
    private boolean saveBase64(String imgData) {
        try {
            String type = imgData.split(",")[0].substring(imgData.split(",")[0].indexOf("/") + 1, imgData.split(",")[0].indexOf(";"));
            byte[] data = Base64.decode(imgData.replaceAll("%0A", "\n").split(",")[1], Base64.DEFAULT);
            String name = System.currentTimeMillis() + "-base64." + type;
            File srcDir = getFileDir();
            File dstFile = new File(srcDir, name);
            if (dstFile != null && dstFile.exists()) {
                dstFile.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(dstFile);
            try {
                outputStream.write(data);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            // True only after the bytes are written, the media scanner is notified and the success
            // toast is shown.
            return isSaveSuccess(dstFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only for a null context or a finishing Activity; a non-Activity context is reported to
     * ACRA but still treated as usable.
     */
    private boolean isContextIllegal() {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
        } else {
            ACRA.getErrorReporter().handleException(new Throwable("context can't cast to Activity,it's " + context.toString()));
        }
        return false;
    }

    private boolean isSaveSuccess(File dstFile) {
        if (dstFile == null) {
            return false;
        }
        // The scan broadcast lets gallery apps index the new file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dstFile.getAbsolutePath()))));
        ToastUtil.toastSthShort(context, "图片保存成功");
        return true;
    }
}
