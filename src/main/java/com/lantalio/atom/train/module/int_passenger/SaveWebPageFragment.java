/*
 * Shows the page at the fragment info's passUrl in a WebView and, when the finish view is tapped,
 * saves what the WebView currently shows as a JPEG image. startRequest loads the URL, and the
 * WebViewClient switches the shown state once the page finishes. A tap runs saveWebPage2Bitmap,
 * which asks for permission to write to external storage. If it is granted, the WebView is drawn
 * into a bitmap, saveImage runs in a runnable handed to UIUtil.postToSub, and a toast reports the
 * result; if it is denied, a dialog offers to open the app's system settings. passUrl is used both
 * to load the page and to name the saved file.
 */
package com.lantalio.atom.train.module.int_passenger;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.fragment.PermissionListener;
import com.lantalio.atom.train.common.utils.MD5Util;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.WebViewUtil;
import com.lantalio.core.basectx.webview.QWebViewClient;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *  保存网页
 */
public class SaveWebPageFragment extends LoadingStateFragment<SaveWebPageFragment.FragmentInfo> implements View.OnClickListener {

    private WebView mWebView;
    /**
     * Prefix for the data URI of the app details settings screen; startAppSettings joins it with
     * the package name.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";
    private View atom_train_btn_finish;

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.atom_train_save_webpage_fragment, parent, false);
    }

    @Override
    protected void startRequest() {
        // The shown state is switched before loading, and the client's onPageFinished switches it
        // again to 1 when the page is done.
        setViewShown(5);
        // passUrl defaults to an empty string, so an unset URL lands in the else branch instead of
        // being loaded.
        if (!TextUtils.isEmpty(mFragmentInfo.passUrl)) {
            mWebView.loadUrl(mFragmentInfo.passUrl);
        } else {
            setViewShown(2);
        }
    }

    @Override
    protected void onNetFailClick() {
        // 从网络失败界面重新请求数据
        startRequest();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void initFromView(View view) {
        mWebView = (WebView) view.findViewById(R.id.atom_train_webview);
        atom_train_btn_finish = view.findViewById(R.id.atom_train_rl_finish);
    }

    @Override
    protected void initView() {
        setTitleBar("取票凭证", true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Any exception from enabling JavaScript is swallowed, so the rest of the WebView setup
        // still runs.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        mWebView.setWebViewClient(new QWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true tells the
                // WebView the app has handled it, so links stay inside the fragment.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the base client's own handling on each finished load, including pages
                // reached through links.
                setViewShown(1);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors are handed entirely to WebViewUtil, so whether the load goes on
                // depends on what it does with the handler.
                WebViewUtil.handlerSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error responses are only logged, and the shown state is not changed here.
                QLog.i("onReceivedHttpError");
            }
        });
        atom_train_btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(atom_train_btn_finish == v) {
            saveWebPage2Bitmap();
        }
    }

    private void saveWebPage2Bitmap() {
        // 6.0 Fragment 动态申请权限
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x99, new PermissionListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if(hasAllPermissionsGranted(grantResults)) {
                    // The capture runs on the thread that delivers this callback, before the write
                    // step is posted elsewhere.
                    final Bitmap bitmap = captureWebView1(mWebView);
                    if(bitmap == null) {
                        UIUtil.showLongToast("未保存成功，请登录邮箱查看凭证");
                        return;
                    }
                    // The bitmap is final so the runnable can use it. saveImage recycles it when
                    // done, so nothing may use it after this point.
                    UIUtil.postToSub(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.showLongToast(saveImage(getContext(), bitmap) ? "保存成功" : "未保存成功，请登录邮箱查看凭证");
                        }
                    });
                } else {
                    showMissingPermissionDialog();
                }
            }
        });
    }

    private Bitmap captureWebView(WebView webView) {
        webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = webView.getMeasuredWidth();
        int height = webView.getMeasuredHeight();
        String msg = ">>>>  < measuredWidth  : " + width;
        QLog.e("captureWebView1", msg);
        msg = "---measuredHeight  : " + height;
        QLog.e("captureWebView1", msg);

        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        //手动获取webview截屏
        try{
            Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(screenshot);
            webView.draw(canvas);
            return screenshot;
        }catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * webView获取截图
     */
    private Bitmap captureWebView1(WebView webView) {
        // Draws only the area currently laid out, at the view's own width and height. RGB_565
        // takes 2 bytes per pixel, so a 1080 x 1920 view needs 4,147,200 bytes, about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(),
                webView.getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;

    }

    /**
     * Returns true only when the file write, the gallery insert and the scan broadcast all finish
     * without throwing; a null or already recycled bitmap gives false at once.
     */
    private boolean saveImage(Context context, Bitmap bmp) {
        if(bmp == null || bmp.isRecycled()) return false;

        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "qunar_file");
        if (!appDir.exists()) {
            // The mkdir result is not checked. If the folder still does not exist, opening the
            // stream throws, the catch below takes it and the method returns false.
            appDir.mkdir();
        }
        // The name is the MD5 of passUrl, so saving the same page again overwrites the same file,
        // while each distinct URL gets its own file.
        String fileName = MD5Util.string2MD5(mFragmentInfo.passUrl) + ".jpg";
        File file = new File(appDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, and the stream is flushed before the path
            // is handed to the media store.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            // The absolute path feeds both the gallery insert, which adds the image under fileName
            // as title, and the media scanner broadcast built from a file URI.
            String fileAbsolutePath = file.getAbsolutePath();
            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    fileAbsolutePath, fileName, null);
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + fileAbsolutePath)));
            return true;
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and after every caught error: the stream is closed and the bitmap
            // recycled, so the caller's bitmap is unusable after any call.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bmp != null) {
                bmp.recycle();
            }
        }
        return false;
    }

    /**
     * An empty result array counts as all granted, because the loop finds no denial.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     */
    private void showMissingPermissionDialog() {
        // No dialog is shown when FragmentUtil judges the hosting activity not valid.
        if (!FragmentUtil.checkFragmentValid(getActivity()))
            return;
        // The cancel button gets no listener. The confirm button dismisses the dialog and then
        // opens the settings screen.
        DialogUtil.showDialog(this, "提示", "未被授权，无法保存图片，请前往‘设置’-‘权限’-‘存储空间’，进行授权", "取消，不保存", null, "前往授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 启动Android设置应用的AppInfo界面
                startAppSettings();
            }
        }, false);
    }

    /**
     * 启动当前应用设置页面
     */
    private void startAppSettings() {
        Context context = getContext();
        // getContext returns null when the fragment is not attached, and then nothing is started.
        if(context != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package name com.example.app, for example, gives the URI package:com.example.app,
            // which selects this app's details screen.
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
            startActivity(intent);
        }
    }

    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        /**
         * Empty by default, and startRequest treats an empty value as no page to load.
         */
        public String passUrl = "";
    }
}
