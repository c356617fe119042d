/*
 * Abstract base activity for a card-scanning screen that drives the camera preview, card-type
 * selection and photo capture. onCreate reads the scan options from the launching intent. Each
 * onResume binds the layout views, sets labels and the selected card type for the chosen UI style,
 * wires the listeners, and opens the camera once the preview surface exists. onPause quits the
 * decode handler, stops decoding and closes the camera. The surfaceReady flag, set by the surface
 * callbacks, decides whether onResume opens the camera itself or waits for surfaceCreated. A photo
 * tap saves the picture, records the result and finishes.
 */
package com.lantalio.atom.uc.access.ctscan.act;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.ctscan.CTScanParamsModel;
import com.lantalio.atom.uc.access.ctscan.CTScanResultModel;
import com.lantalio.atom.uc.access.ctscan.ScanDispatcherFactory;
import com.lantalio.atom.uc.access.ctscan.camera.CameraManager;
import com.lantalio.atom.uc.access.ctscan.decode.CaptureActivityHandler;
import com.lantalio.atom.uc.access.ctscan.decode.DecodeManager;
import com.lantalio.atom.uc.access.ctscan.view.ViewfinderView;
import com.lantalio.atom.uc.access.util.BitmapFileUtil;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.acra.ACRA;

/**
 * 扫描界面的抽象Activity；包括通用的拍照逻辑和扫描逻辑；区分身份证，护照等特殊逻辑在子类
 */
public abstract class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback {

    /**
     * Log tag passed to every QLog call in this class.
     */
    private static final String TAG = "CaptureActivity";
    /**
     * Static, so it is shared by all instances in the process: only the first onResume of any
     * CaptureActivity shows the prompt dialog automatically, and later resumes and new instances
     * skip it until the process restarts.
     */
    private static boolean firstLaunch = true;
    /** 一个枚举值，代表了扫描状态 */
    protected enum CTScanResultStatus {
        /** 正常状态 */
        NONE(0),
        /** 取景页成功完成扫描 */
        COMPLETE(1),
        /** 取景页被取消 */
        CANCEL(2);

        /**
         * Numeric code for the status, read through getValue: NONE is 0, COMPLETE is 1 and CANCEL
         * is 2.
         */
        private int value;

        private CTScanResultStatus(int value) {
            this.value = value;

        }

        public final int getValue() {
            return value;
        }

    }

    /**
     * Created in initCamera2 only after the camera driver opens, then quit and set to null in
     * onPause. A null value means no decode handler is active, and restartPreview and
     * getCaptureHandler must tolerate that.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * Built once in onCreate and reused across resume cycles: it is opened in initCamera2 and
     * closed in onPause.
     */
    protected CameraManager cameraManager;

    ViewfinderView viewfinderView;

    protected ScanDispatcherFactory scanConfig;

    protected CTScanParamsModel.CTScannerUI scannerUi; // 扫描控件的样式

    protected boolean needImgSelect; // 是否需要图片选择逻辑

    /**
     * Assigned only by PictureSavingCallback, and then with a single image path.
     */
    protected CTScanResultModel scanResult;

    /** 界面状态 */
    protected CTScanResultStatus scanStatus = CTScanResultStatus.NONE;
    
    /** 是否展示扫描确认页 */
    protected boolean shouldShowConfirmView;
    
    /** 是否请求远端服务 */
   protected boolean shouldRequestService;
    
    /** 记录扫描的起始时间 */
    protected long startTime;
    
    protected int retryLimit;

    protected String scanManagerId; // 扫描管理者标识

    /**
     * onResume overwrites this value according to the UI style: FOR_CRUISE and PASSPORT_ONLY force
     * 1, IDCARD_ONLY forces 0, and other styles keep the intent value. The two option click
     * handlers change it afterwards.
     */
    protected int cardType; // 0,身份证; 1,护照(中国大陆); 此值是默认想使用哪一个类型的类型
    
    protected String businessCode;// 业务方标识

    private SurfaceView previewView;

    private SurfaceHolder surfaceHolder;

    private ImageView imageSelect; // 照片选择控件

    private ImageView bindQueButton; // 顶部的绑定扫描按钮-问号

    protected ImageView scanBackImage; // 有的界面提供可一个返回按钮

    private RelativeLayout scanQueView; // 顶部的绑定扫描布局

    protected ImageView scanPhotographButton; // 扫描界面拍照

    TextView bindTipsText; // 文字提示

    private LinearLayout scanSelectLayout; // 切换是获取身份证还是护照

    private RelativeLayout idCardSelLayout;

    private RelativeLayout passportSelLayout;

    TextView idCardText;

    TextView passportText;

    private CheckBox flashlightCheckBox; // 闪光灯控件

    ImageView idCardImage;

    ImageView passportImage;

    /**
     * True from surfaceCreated until surfaceDestroyed. onResume reads it to choose between opening
     * the camera at once and registering for the surface callback.
     */
    private boolean surfaceReady;

    /**
     * Bundle key that carries surfaceCreatedFirst across recreation, so the 100 ms delay is not
     * repeated after a state restore.
     */
    private final String surfaceCreatedFirstKey = "isSurfaceCreatedFirst";

    /**
     * Lifecycle order: constructed in onCreate, prepared and then started in onResume, stopped in
     * onPause, released in onDestroy.
     */
    private DecodeManager decodeManager;

    /**
     * 为true时，首次surfaceCreated后延迟100ms再初始化相机
     */
    protected boolean surfaceCreatedFirst = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        businessCode = intent.getStringExtra("BusinessCode");
        // 扫描管理者标识
        scanManagerId = intent.getStringExtra("ScanManagerID");
        // Defaults to 0 (ID card) when the extra is absent.
        cardType = intent.getIntExtra("DefaultCardType", 0);
        String scannerUiName = intent.getStringExtra("ScannerUI");
        // Enum.valueOf throws for a missing or unknown name, so the intent must carry a valid
        // "ScannerUI" constant name or onCreate fails.
        scannerUi = CTScanParamsModel.CTScannerUI.valueOf(scannerUiName);
        // Picker defaults to on. The confirm view and the remote request both default to off.
        needImgSelect = intent.getBooleanExtra("NeedImgSelect", true);
        shouldShowConfirmView = intent.getBooleanExtra("ShouldShowConfirmView", false);
        shouldRequestService = intent.getBooleanExtra("ShouldRequestService", false);
        if (savedInstanceState != null) {
            // A restored activity keeps its earlier flag, so a saved false skips the first-surface
            // delay.
            surfaceCreatedFirst = savedInstanceState.getBoolean(surfaceCreatedFirstKey, true);
        }
        surfaceReady = false;
        decodeManager = new DecodeManager(this);

        // Takes the application context rather than the activity.
        cameraManager = new CameraManager(getApplication());
        
        // FOR_CRUISE样式下，扫描模式启动超时计时
        // The photo button is found only in onResume, once the subclass has set its content view;
        // before that no timer starts here.
        if(scannerUi == CTScanParamsModel.CTScannerUI.FOR_CRUISE) {
            if(scanPhotographButton != null && scanPhotographButton.getVisibility() == View.GONE) {
                // 表明是扫描模式
                timeoutTimer.start();
            }
        }
        
        startTime = System.currentTimeMillis();
    }

    /**
     * 扫描逻辑完成；由各个子类实现，自己返回自己的结果
     */
    public abstract void onScanComplete(CTScanResultModel cardResult);

    @Override
    protected void onResume() {
        super.onResume();
        // 取景控件
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        // 绑定卡片提示
        scanQueView = (RelativeLayout) findViewById(R.id.scan_que_view);
        // 提示文字
        bindTipsText = (TextView) scanQueView.findViewById(R.id.cp_bind_tips);
        bindQueButton = (ImageView) scanQueView.findViewById(R.id.cp_bind_que_btn);
        // 返回按钮
        scanBackImage = (ImageView) findViewById(R.id.scan_back_image);
        // 拍照按钮
        scanPhotographButton = (ImageView) findViewById(R.id.scan_photograph);
        // 身份证/护照切换的布局
        scanSelectLayout = (LinearLayout) findViewById(R.id.scan_select);
        idCardText = (TextView) scanSelectLayout.findViewById(R.id.scan_idcard_text);
        passportText = (TextView) scanSelectLayout.findViewById(R.id.scan_passport_text);
        idCardImage = (ImageView) scanSelectLayout.findViewById(R.id.scan_idcard_img);
        passportImage = (ImageView) scanSelectLayout.findViewById(R.id.scan_passport_img);
        idCardSelLayout = (RelativeLayout) scanSelectLayout.findViewById(R.id.scan_idcard_sel);
        passportSelLayout = (RelativeLayout) scanSelectLayout.findViewById(R.id.scan_passport_sel);
        // 闪光灯
        flashlightCheckBox = (CheckBox) findViewById(R.id.scan_light_image);
        imageSelect = (ImageView) findViewById(R.id.scan_image_sel);

        // Prepared here and started only at the end of onResume, after the camera setup has been
        // chosen.
        decodeManager.prepare();

        viewfinderView.setCameraManager(cameraManager);

        cameraManager.setSurfaceView(previewView);// 设置surface

        surfaceHolder = previewView.getHolder();
        previewView.setDrawingCacheEnabled(true);
        // Shows the help dialog with its default text on the first resume in the process only.
        if (firstLaunch) {
            showCardScanPrompt("");
            firstLaunch = false;
        }
        // Hidden and then shown again at 253 within the same call, so the net result is visible.
        scanQueView.setVisibility(View.GONE);

        bindQueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCardScanPrompt("");
            }
        });
        scanQueView.setVisibility(View.VISIBLE);

        // 拍照点击
        scanPhotographButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback saves the picture and finishes the activity.
                cameraManager.takePicture(new PictureSavingCallback());
            }
        });

        // 根据扫描的样式，设置不同的字段
        switch (scannerUi) {
            // Cruise style: the left option is scan upload and the right is photo upload. Both are
            // visible, the left is highlighted, and cardType is 1 with the passport tip.
            case FOR_CRUISE:
                idCardText.setText("扫描上传");
                passportText.setText("拍照上传");
                idCardText.setTextColor(Color.parseColor("#099FDE"));
                passportText.setTextColor(Color.parseColor("#30FFFFFF"));
                passportImage.setVisibility(View.GONE);
                idCardImage.setVisibility(View.VISIBLE);
                idCardSelLayout.setVisibility(View.VISIBLE);
                passportSelLayout.setVisibility(View.VISIBLE);
                cardType = 1;
                bindTipsText.setText("请将护照个人资料页底部条码置于上方框内， 且证件表面无反光");
                break;
            // Passport only: the ID-card option is hidden and cardType is forced to 1.
            case PASSPORT_ONLY:
                idCardText.setText("身份证");
                passportText.setText("护照(中国大陆)");
                idCardText.setTextColor(Color.parseColor("#30FFFFFF"));
                passportText.setTextColor(Color.parseColor("#099FDE"));
                passportImage.setVisibility(View.VISIBLE);
                idCardImage.setVisibility(View.GONE);
                idCardSelLayout.setVisibility(View.GONE);
                passportSelLayout.setVisibility(View.VISIBLE);
                cardType = 1;
                bindTipsText.setText("请将护照个人资料页底部条码置于上方框内， 且证件表面无反光");
                break;
            // ID card only: the passport option is hidden and cardType is forced to 0.
            case IDCARD_ONLY:
                idCardText.setText("身份证");
                passportText.setText("护照(中国大陆)");
                idCardText.setTextColor(Color.parseColor("#099FDE"));
                passportText.setTextColor(Color.parseColor("#30FFFFFF"));
                passportImage.setVisibility(View.GONE);
                idCardImage.setVisibility(View.VISIBLE);
                passportSelLayout.setVisibility(View.GONE);
                idCardSelLayout.setVisibility(View.VISIBLE);
                bindTipsText.setText("请将身份证置于框内并尝试对齐边缘");
                cardType = 0;
                break;
            // Other styles keep the intent's cardType. A value other than 0 or 1 leaves the
            // colours and tip as the layout defines them.
            default:
                idCardText.setText("身份证");
                passportText.setText("护照(中国大陆)");
                if (cardType == 0) {
                    idCardText.setTextColor(Color.parseColor("#099FDE"));
                    passportText.setTextColor(Color.parseColor("#30FFFFFF"));
                    passportImage.setVisibility(View.GONE);
                    idCardImage.setVisibility(View.VISIBLE);
                    bindTipsText.setText("请将身份证置于框内并尝试对齐边缘");
                } else if (cardType == 1) {
                    idCardText.setTextColor(Color.parseColor("#30FFFFFF"));
                    passportText.setTextColor(Color.parseColor("#099FDE"));
                    passportImage.setVisibility(View.VISIBLE);
                    idCardImage.setVisibility(View.GONE);
                    bindTipsText.setText("请将护照个人资料页底部条码置于上方框内， 且证件表面无反光");
                }
                idCardSelLayout.setVisibility(View.VISIBLE);
                passportSelLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Passes the resolved type to the viewfinder before any option is tapped.
        viewfinderView.setCardType(cardType);
        // 选择了身份证
        idCardSelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In FOR_CRUISE this option means scan mode: the type is set back to 1 with the
                // passport tip, the photo button is hidden and the timeout timer starts. In other
                // styles it selects ID card (0).
                cardType = 0;
                bindTipsText.setText("请将身份证置于框内并尝试对齐边缘");
                if (scannerUi == CTScanParamsModel.CTScannerUI.FOR_CRUISE) {
                    bindTipsText.setText("请将护照个人资料页底部条码置于上方框内， 且证件表面无反光");
                    cardType = 1;
                    scanPhotographButton.setVisibility(View.GONE);
                    timeoutTimer.start();
                }

                idCardText.setTextColor(Color.parseColor("#099FDE"));
                passportText.setTextColor(Color.parseColor("#30FFFFFF"));
                passportImage.setVisibility(View.GONE);
                idCardImage.setVisibility(View.VISIBLE);

                viewfinderView.setCardType(cardType);
                refreshViewfinder();
            }
        });

        // 选择了护照
        passportSelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In FOR_CRUISE this option means photo mode: the photo button is shown and the
                // timeout timer is cancelled before the passport type is applied.
                if (scannerUi == CTScanParamsModel.CTScannerUI.FOR_CRUISE) {
                    scanPhotographButton.setVisibility(View.VISIBLE);
                    timeoutTimer.cancel();
                }
                cardType = 1;
                bindTipsText.setText("请将护照个人资料页底部条码置于上方框内， 且证件表面无反光");
                idCardText.setTextColor(Color.parseColor("#30FFFFFF"));
                passportText.setTextColor(Color.parseColor("#099FDE"));
                passportImage.setVisibility(View.VISIBLE);
                idCardImage.setVisibility(View.GONE);
                viewfinderView.setCardType(cardType);
                // Redraws the viewfinder so the new card type shows at once.
                refreshViewfinder();
            }
        });

        flashlightCheckBox.setButtonDrawable(R.drawable.atom_uc_ac_scan_common_card_scan_flashlight_selector);
        flashlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked turns the torch on and unchecked turns it off, mirrored directly to the
                // camera.
                if (isChecked) {
                    cameraManager.setTorch(true);
                } else {
                    cameraManager.setTorch(false);
                }
            }
        });

        // 默认不展示相册版本
        imageSelect.setVisibility(View.GONE);

        // surface已就绪则直接初始化相机，否则等待surface回调
        if (surfaceReady) {
            // The surface survived the pause, so no new surfaceCreated callback will come. The
            // camera opens directly.
            initCamera2(surfaceHolder);
        } else {
            // Waits for surfaceCreated to open the camera.
            surfaceHolder.addCallback(this);
        }

        decodeManager.start();
    }

    /**
     * 刷新
     */
    public final void refreshViewfinder() {
        // 重绘 viewfinderView
        viewfinderView.drawViewfinder();
    }

    /**
     * Requires a non-null holder and returns early if the camera is already open, which covers a
     * late surface callback. Open failures are only logged, so the activity stays up with no
     * capture handler.
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            QLog.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                // An existing handler is kept. onPause nulls it, so each resume creates a fresh
                // one.
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            QLog.w(TAG, ioe);
        } catch (RuntimeException e) {
            QLog.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    @Override
    protected void onPause() {
        // The handler is quit before decoding stops and the camera closes.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }

        decodeManager.stop();

        try {
            cameraManager.close();
        } catch (Exception e) {
            // A failure while closing is reported silently through ACRA, so pausing continues.
            ACRA.getErrorReporter().handleSilentException(e);
        }
        // The callback is removed only when the surface never became ready. onResume registers it
        // again if needed.
        if (!surfaceReady) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeManager.release();
        super.onDestroy();
    }

    /**
     * Size and format changes are ignored. The camera is set up only on creation.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // A null holder is only logged. Execution continues, and initCamera2 then throws
        // IllegalStateException for it.
        if (holder == null) {
            QLog.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Repeated creation callbacks before surfaceDestroyed do nothing.
        if (!surfaceReady) {
            surfaceReady = true;
            // Only the first surface creation of this activity (kept across state restore) waits
            // 100 ms. Later ones open the camera immediately.
            if (surfaceCreatedFirst) {
                surfaceCreatedFirst = false;
                // The Handler binds to the calling thread's looper, here the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If paused meanwhile, onResume opens the camera again.
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            initCamera2(holder);
                        }
                    }
                }, 100L);
            } else {
                initCamera2(holder);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the flag under surfaceCreatedFirstKey, which onCreate reads back.
        outState.putBoolean(surfaceCreatedFirstKey, surfaceCreatedFirst);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so the next onResume waits for a new surfaceCreated.
        surfaceReady = false;
    }

    /**
     * Returns null while no camera session is active, such as after onPause.
     */
    public final Handler getCaptureHandler() {
        return captureHandler;
    }

    public final CameraManager getCameraManager() {
        return cameraManager;
    }

    /** 重启预览 */
    protected final void restartPreview() {
        if (captureHandler != null) {
            // Queues the restart message with no delay. It does nothing when no handler exists.
            captureHandler.sendEmptyMessageDelayed(R.id.scan_restart_preview, 0L);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is indexed in parallel with permissions. Only request code 10 with
        // READ_EXTERNAL_STORAGE granted opens the gallery, with request code 100, and returns
        // without calling super. Any denial or other request falls through to super.
        if (permissions != null && permissions.length > 0) {
            for (int index = 0; index < permissions.length; index++) {
                if (requestCode == 10 && permissions[index].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    // 打开相册前先停止相机预览
                    if (cameraManager != null) {
                        cameraManager.stopPreview();
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 100);
                    return;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 禁用某个view,在3s后允许它继续点击
     */
    public static void disabledView(final View view) {
        // Static helper: the view stays unclickable for 3000 ms. For example, a tap at t=0
        // re-enables the view at t=3 s, run on the calling thread's looper whether or not the view
        // is still shown.
        view.setClickable(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 3000);
    }

    /** 使用照相机后回调的PictureCallback对象,返回的data是图片数据 */
    public final class PictureSavingCallback implements Camera.PictureCallback {

        @Override
        public final void onPictureTaken(byte[] data, Camera camera) {
            // Null data, or bytes BitmapFactory cannot decode, leave bitmap null. Then no file is
            // written, scanStatus stays as it was, and the activity still finishes.
            Bitmap bitmap = null;

            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (bitmap != null) {
                String originalCardPath = null;
                // A "CardScan" folder under internal storage, created if absent.
                File dir = new File(CaptureActivity.this.getFilesDir(), "CardScan");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The folder is emptied first, so only the latest originalCard.jpg remains.
                BitmapFileUtil.clearDirectory(dir);
                File saveOriginalCardFileResult = new File(dir, "originalCard.jpg");
                originalCardPath = saveOriginalCardFileResult.getAbsolutePath();
                // 存储照片
                BitmapFileUtil.saveBitmap(originalCardPath, bitmap);

                // 这里只存了原始证件图片路径
                ArrayList<String> list = new ArrayList<String>();
                list.add(originalCardPath);

                // The result holds exactly one path, the original photo, and the status is set to
                // COMPLETE before finish.
                scanResult = new CTScanResultModel();
                scanResult.setBmpPathList(list);
                scanStatus = CTScanResultStatus.COMPLETE;
            }
            finish();


        }

    }

    /** 显示取景页dialog */
    public final void showCardScanPrompt(String msg) {
        // The screen metrics are used to size the dialog to the full display.
        DisplayMetrics disply = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(disply);
        final Dialog dialog = new Dialog(this, R.style.CtripScanTheme);
        dialog.setContentView(R.layout.atom_uc_ac_scan_common_cp_card_scan_prompt);
        TextView btn = (TextView) dialog.findViewById(R.id.cp_card_scan_prpmpt_btn);
        TextView msgText = (TextView) dialog.findViewById(R.id.cp_card_scan_prpmpt_text);
        // An empty message keeps the layout's default text. Both callers in this class pass "".
        if (!TextUtils.isEmpty(msg)) {
            msgText.setText(msg);
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window size is set on the attributes before show, so it applies when the dialog is
        // displayed.
        dialog.getWindow().getAttributes().width = disply.widthPixels;
        dialog.getWindow().getAttributes().height = disply.heightPixels;
        // Tapping outside the dialog closes it, as does the button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Gravity is applied after show and centres the dialog window.
        dialog.getWindow().setGravity(Gravity.CENTER);
    }
    
    
    /** 扫描超时定时器 */
    protected ScanTimeoutTimer timeoutTimer;
    
    final class ScanTimeoutTimer extends CountDownTimer {
        // 总时长30秒，每隔1秒通知一次
        public ScanTimeoutTimer() {
            // Runs 30000 ms in total with a tick every 1000 ms, so about 30 onTick calls before
            // onFinish.
            super(30000, 1000);
        }


        /** 计时完成触发 */
        @Override
        public final void onFinish() {
        }
        
        
        /**
         * Empty, like onFinish, so running the timer triggers no action in this class.
         */
        @Override
        public final void onTick(long millisUntilFinished) {
        }
    }
}
