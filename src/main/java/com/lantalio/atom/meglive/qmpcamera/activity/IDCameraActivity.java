/*
 * Runs a full-screen back-camera capture screen and finishes with a JSON string in the "result"
 * extra. onCreate checks the imageType, pageType and tipMsg extras and asks PermissionHelper for
 * permissions; on success it picks an output directory and posts OpenCameraRunnable after 200 ms.
 * The inner CameraPreview surface opens the camera, sizes preview and picture, and starts the
 * preview. The capture listener leads to takePicture, whose JPEG bytes go to PhotoProcessTask for
 * decoding, optional cropping and saving off the UI thread. The shared fields camera, previewing
 * and permissionGranted tie lifecycle callbacks, surface callbacks and capture together, and
 * onPause and onDestroy release the camera.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lantalio.atom.meglive.qmpcamera.R;
import com.lantalio.atom.meglive.qmpcamera.constant.ResultData;
import com.lantalio.atom.meglive.qmpcamera.util.DisplayUtils;
import com.lantalio.atom.meglive.qmpcamera.util.OnPermissionListener;
import com.lantalio.atom.meglive.qmpcamera.util.PermissionHelper;
import com.lantalio.atom.meglive.qmpcamera.util.PreciseMath;
import com.lantalio.atom.meglive.qmpcamera.view.CameraFinderView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCameraActivity extends Activity implements Camera.PictureCallback, OnPermissionListener {
    RelativeLayout contentLayout;
    private CameraFinderView finderView;
    /**
     * The single open camera; null before opening and after releaseCamera, which lets the surface
     * callbacks reopen it lazily.
     */
    Camera camera;
    String imageType;
    ProgressDialog progressDialog;
    CameraPreview preview;

    LinearLayout photoLayout;

    private String outputDir;

    /**
     * Set only by onPermissionSuccess; the surface callbacks and onResume open the camera only
     * once it is true.
     */
    private boolean permissionGranted = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * True only after startPreview succeeds; takePicture requires it, and onPause and
     * surfaceDestroyed clear it.
     */
    private boolean previewing = false;
    /**
     * Raw extra, parsed lazily by getMarginScale; it is optional, unlike the three extras checked
     * in onCreate.
     */
    private String marginScale;

    private PermissionHelper permissionHelper;
    /**
     * Saved in onSaveInstanceState, so an activity recreated while the settings page is open does
     * not start a second permission check; onActivityResult clears it and checks again.
     */
    private boolean settingPageOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        settingPageOpened = savedInstanceState != null && savedInstanceState.getBoolean("openedSettingPage", false);
        hideSystemUi();
        setContentView(R.layout.qmp_camera_activity_layout);
        initScreenSize();
        contentLayout = (RelativeLayout) findViewById(R.id.qmp_camera_layout_content);
        finderView = (CameraFinderView) findViewById(R.id.qmp_camera_viewfinderview);

        photoLayout = (LinearLayout) findViewById(R.id.qmp_camera_ll_photo);
        photoLayout.setOnClickListener(new CaptureClickListener(this));
        View ivClose = findViewById(R.id.qmp_camera_iv_close);
        ivClose.setOnClickListener(new BackClickListener(this));

        // Posted so it runs on the UI thread after onCreate returns, once the layout is attached.
        contentLayout.post(new LayoutAdjustRunnable(this));

        Intent caIntent = getIntent();
        Bundle bundle = caIntent.getExtras();
        if (bundle != null) {
            imageType = bundle.getString("imageType");
            marginScale = bundle.getString("marginScale");
            String pageType = bundle.getString("pageType");
            String tipMsg = bundle.getString("tipMsg");
            // All three extras are required; any missing or empty one finishes at once with result
            // code 5, before permissions are requested.
            if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(pageType) || TextUtils.isEmpty(tipMsg)) {
                finishWithResult(5, "缺少必要参数", null);
                return;
            }
            finderView.updateContent(pageType, tipMsg);
            if (!settingPageOpened) {
                if (permissionHelper == null) {
                    permissionHelper = new PermissionHelper(this, this);
                }
                permissionHelper.checkPermissions();
            }
        } else {
            finishWithResult(5, "缺少必要参数", null);
        }
    }

    /**
     * getRealMetrics on API 17+ reports the full physical display, including areas taken by system
     * bars, and replaces the plain resource metrics used on older versions.
     */
    private void initScreenSize() {
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    /**
     * Keeps only the first four characters, so "0.125" becomes "0.12" and parses to 0.12f. The
     * field itself is overwritten, so the truncation persists, and an empty or unparseable value
     * yields 0.
     */
    private float getMarginScale() {
        try {
            if (TextUtils.isEmpty(marginScale)) {
                return 0f;
            }
            if (marginScale.length() > 4) {
                marginScale = marginScale.substring(0, 4);
            }
            return Float.parseFloat(marginScale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    //onResume->surfaceCreated->surfaceChanged
    @Override
    protected void onResume() {
        super.onResume();
        // surfaceDestroyed removes the holder callback, so it is re-added here. If the surface is
        // still valid the system will not call surfaceCreated again, so it is called directly to
        // restart the preview.
        if (permissionGranted && preview != null && !previewing) {
            preview.getHolder().addCallback(preview);
            if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
                preview.surfaceCreated(preview.getHolder());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the release so takePicture cannot reach a camera that is being released.
        previewing = false;
        releaseCamera();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear the hide flags while focus is elsewhere, so they are set again each
        // time focus returns.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    public void onOpenedSettingPage() {
        settingPageOpened = true;
    }

    @Override
    public void onPermissionSuccess() {
        permissionGranted = true;
        // getExternalFilesDir returns null when external storage is unavailable; the shared
        // Pictures folder is then used instead.
        File outputDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (outputDirectory != null) {
            outputDir = outputDirectory.getAbsolutePath();
        } else {
            outputDir = Environment.getExternalStorageDirectory() + "/Pictures/";
        }
        Handler handler = new Handler();
        Runnable runnable = new OpenCameraRunnable(this);
        handler.postDelayed(runnable, 200);
    }

    @Override
    public void onPermissionCancel() {
        // Denied permissions end the same way as back: result code 1.
        onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning activity clears the settings flag, but only request code 205 starts a
        // new permission check.
        settingPageOpened = false;
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, this);
        }
        // 从设置页返回后重新检查权限
        if (205 == requestCode) {
            permissionHelper.checkPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("openedSettingPage", settingPageOpened);
        super.onSaveInstanceState(outState);
    }

    /**
     * The activity result is always RESULT_OK; the outcome lives in the JSON, e.g. back gives
     * {"resultCode":1,"resultMessage":"用户取消"}. resultData is nested only when non-null, and a
     * JSONException is only logged, so whatever was already put is still returned.
     */
    public final void finishWithResult(int resultCode, String msg, ResultData resultData) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("resultCode", resultCode);
            obj.put("resultMessage", msg);
            if (resultData != null) {
                JSONObject data = new JSONObject();
                data.put("sourceType", resultData.sourceType);
                data.put("sourcePath", resultData.sourcePath);
                data.put("sign", resultData.sign);
                obj.put("resultData", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", obj.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * API 15 to 18 only hides navigation, which the system clears on the next touch. API 19 and
     * above uses immersive sticky mode, where a swipe shows the bars only for a moment.
     */
    private void hideSystemUi() {
        // 可能显示虚拟键盘，这段代码可以隐藏它们
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 对于4.4或以上的Android 手机需要下面这段代码来隐藏虚拟键盘
            int flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(1, "用户取消", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /**
     * Inner class, so it reads and writes the activity's camera, permissionGranted and previewing
     * fields directly.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder holder;
        public CameraPreview(Context context) {
            super(context);
            holder = getHolder();
            holder.addCallback(this);
        }
        //创建时start preview
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Opens lazily when the camera was released or never opened; without permission camera
            // stays null and the error dialog is shown.
            if (permissionGranted && camera == null) {
                camera = openCamera();
            }
            if (camera == null) {
                showCameraError();
                return;
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                Handler handler = new Handler();
                // Runs ShowPhotoButtonRunnable one second after the preview starts; releaseCamera
                // hides the same layout again.
                handler.postDelayed(new ShowPhotoButtonRunnable(IDCameraActivity.this), 1000);
                previewing = true;
            } catch (Exception e) {
                showCameraError();
            }
        }
        //销毁的时候stop preview
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            previewing = false;
            // Stops further callbacks for this holder; onResume registers the callback again.
            holder.removeCallback(this);
            releaseCamera();
        }
        //画面尺寸或者方向改变的时候 stop preview
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // In portrait orientation, a portrait-shaped surface is skipped, so the camera is
            // configured only for a landscape-shaped surface or a non-portrait orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (width < height) {
                    return;
                }
            }
            if (holder.getSurface() == null) {
                return;
            }
            if (permissionGranted && camera == null) {
                camera = openCamera();
            }
            if (camera == null) {
                showCameraError();
                return;
            }
            try {
                // The preview is stopped before parameters such as preview size are changed, then
                // restarted with them below.
                camera.stopPreview();
                initScreenSize();
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    //设置预览图片大小
                    Camera.Size bestPreviewSize = chooseBestSize(parameters.getSupportedPreviewSizes(), 1920, 1080);
                    if (bestPreviewSize != null) {
                        parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                    }
                    Camera.Size size = parameters.getPreviewSize();
                    //设置照片输出大小
                    Camera.Size bestPictureSize = chooseBestSize(parameters.getSupportedPictureSizes(), size.width, size.height);
                    if (bestPictureSize != null) {
                        parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
                    }
                    camera.setParameters(parameters);
                }
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                Handler handler = new Handler();
                handler.postDelayed(new ShowPhotoButtonRunnable(IDCameraActivity.this), 1000);
                previewing = true;
            } catch (Exception e) {
                showCameraError();
            }
        }
    }

    /**
     * Returns the first back-facing camera that opens. It returns null when the device has no
     * camera feature, has no back camera, or when Camera.open throws, for example because another
     * app holds it.
     */
    final Camera openCamera() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return null;
        }

        Camera.CameraInfo camInf = new Camera.CameraInfo();
        Camera camera = null;
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, camInf);
            if (camInf.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    camera = Camera.open(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (camera != null) {
                    break;
                }
            }
        }
        return camera;
    }

    /**
     * The capture layout is disabled while a capture is pending so repeated taps cannot start a
     * second one, and it is re-enabled here only if takePicture throws. The third argument makes
     * this activity the JPEG callback.
     */
    public final void takePicture() {
        if (previewing && camera != null) {
            photoLayout.setClickable(false);
            try {
                camera.takePicture(null, null, this);
            } catch (Exception e) {
                e.printStackTrace();
                photoLayout.setClickable(true);
            }
        }
    }

    //take photo
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        PhotoProcessTask task = new PhotoProcessTask(this);
        task.execute(data);
    }

    /**
     * Writes the bitmap as JPEG under outputDir with a random UUID name and recycles it after a
     * successful write. It returns null for a null bitmap, a directory that cannot be created, or
     * any exception.
     */
    private File saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            File dir = new File(outputDir);
            if (!dir.exists()) {
                boolean result = dir.mkdirs();
                if (!result) {
                    return null;
                }
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            int options = 100;
            //进行循环压缩，判断是否> 2M
            while (outputStream.toByteArray().length / 1024 > 2 * 1024) {
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
                options -= 10;
            }

            String fileName = UUID.randomUUID().toString() + ".jpg";
            File file = new File(dir, fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(outputStream.toByteArray());
            } finally {
                fileOutputStream.close();
            }

            //bitmap要及时回收
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sorts only landscape sizes with SizeComparator and takes the first as the fallback,
     * returning it at once when it equals the target exactly. Otherwise it scans the full list: a
     * size whose computed ratio equals the target's is returned immediately, such as 1280x720 for
     * 1920x1080 when both divisions give the same value. Failing that, the size of at least 800
     * pixels per side whose ratio is nearest the target replaces the fallback.
     */
    private Camera.Size chooseBestSize(List<Camera.Size> list, int minWidth, int minHeight) {
        List<Camera.Size> landspaceSizes = new ArrayList<>();
        for (Camera.Size size : list) {
            if (size.width > size.height) {
                landspaceSizes.add(size);
            }
        }
        SizeComparator comparator = new SizeComparator(this, minWidth, minHeight);
        Collections.sort(landspaceSizes, comparator);
        boolean isExactOk = false;
        Camera.Size result = landspaceSizes.get(0);
        if (result.width == minWidth && result.height == minHeight) {
            isExactOk = true;
            // Camera.Size is an inner class of Camera, so a copy needs a non-null camera; the only
            // caller is surfaceChanged, after its null check.
            result = camera.new Size(result.width, result.height);
        }
        if (!isExactOk) {
            // Starting bound for the ratio gap; only a difference smaller than 5 can replace the
            // fallback, and each closer one narrows it.
            double temp = 5;
            for (Camera.Size size : list) {
                double ratio = PreciseMath.divide(size.width, size.height);
                double targetRatio = PreciseMath.divide(minWidth, minHeight);
                // BigDecimal(double) holds the exact binary value, so this is exact equality of
                // the two computed ratios.
                if (new BigDecimal(ratio).compareTo(new BigDecimal(targetRatio)) == 0) {
                    return camera.new Size(size.width, size.height);
                } else {
                    if (size.width >= 800 && size.height > 800) {
                        // Built from Double.toString so the subtraction works on the shortest
                        // decimal form of each ratio, e.g. about 1.33 for 1600x1200 against about
                        // 1.78 gives a gap near 0.44.
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(ratio));
                        BigDecimal targetDecimal = new BigDecimal(Double.toString(targetRatio));
                        double minus = bigDecimal.subtract(targetDecimal).doubleValue();
                        double abs = Math.abs(minus);
                        if (abs < temp) {
                            temp = abs;
                            result = camera.new Size(size.width, size.height);
                        }
                    }
                }
            }
        }
        return result;
    }

    //close camera
    final void releaseCamera() {
        photoLayout.setVisibility(View.GONE);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Not cancelable, so the dialog closes only through the exit button handled by
     * CameraErrorDialogListener.
     */
    final void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.qmp_camera_dialog_title)
                .setMessage(R.string.qmp_camera_detection_camera_error)
                .setCancelable(false)
                .setPositiveButton(R.string.qmp_camera_exit, new CameraErrorDialogListener(this))
                .show();
    }

    /**
     * Static, taking the activity as an argument, so code holding only an activity reference can
     * close the dialog.
     */
    static void dismissProgress(IDCameraActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * Holds the activity weakly so a pending task does not keep a finished activity alive; each
     * step re-reads the reference and does nothing once it is gone.
     */
    private static final class PhotoProcessTask extends AsyncTask<byte[], Integer, File> {
        private final WeakReference<IDCameraActivity> activityRef;

        private PhotoProcessTask(IDCameraActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            IDCameraActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Any dialog already showing is dismissed first, so progressDialog always refers
                // to the one now on screen.
                activity.progressDialog = ProgressDialog.show(activity, "", "正在处理...");
            }
        }

        @Override
        protected File doInBackground(byte[]... params) {
            return decodeAndSave(params);
        }

        private File decodeAndSave(byte[]... params) {
            IDCameraActivity activity = activityRef.get();
            File outputFile = null;
            if (activity != null) {
                // Returns null for bytes that cannot be decoded, and then no file is produced.
                Bitmap bitmap = BitmapFactory.decodeByteArray(params[0], 0, params[0].length);
                if (bitmap != null) {
                    // "env" saves the full frame and "clip" crops to the rect from DisplayUtils.
                    // Any other type produces no file.
                    if ("env".equals(activity.imageType)) {
                        outputFile = activity.saveBitmap(bitmap);
                    } else if ("clip".equals(activity.imageType)) {
                        // The crop rect comes from the bitmap's size and the parsed margin scale.
                        // If createBitmap throws, for example for a rect outside the bitmap, temp
                        // stays null and saveBitmap returns null.
                        Rect rect = DisplayUtils.computePreviewRect(bitmap.getWidth(), bitmap.getHeight(), activity.getMarginScale());
                        Bitmap temp = null;
                        try {
                            temp = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                        } catch (Exception e) {
                        }
                        outputFile = activity.saveBitmap(temp);
                    }
                }
            }
            return outputFile;
        }

        @Override
        protected void onPostExecute(File outputFile) {
            IDCameraActivity activity = activityRef.get();
            if (activity != null) {
                Handler handler = new Handler();
                // The file, which may be null, goes to SaveResultRunnable after a 500 ms delay on
                // the UI thread.
                Runnable runnable = new SaveResultRunnable(activity, outputFile);
                handler.postDelayed(runnable, 500);
            }
        }
    }
}
