/*
 * Wraps a single Android camera for a document-scanning screen. openDriver picks the first
 * back-facing camera, or camera 0 if there is none, attaches the preview surface and applies
 * settings through CameraConfigManager. After that, startPreview, requestPreviewFrame, takePicture
 * and setTorch act on the open device, and close releases it. computeFramingRect places a centred
 * box on the screen and must run first: getCropRect cuts a recognition area out of that box, and
 * getScaledCropRect maps that area into preview coordinates. The static helpers parse recognised
 * ID-card and passport text, correct letters and digits that are easily confused, and look up
 * character boxes through LibScanIDCard and LibScanPassport.
 */
package com.lantalio.atom.uc.access.ctscan.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lantalio.atom.uc.access.ctscan.IdCardScanData;
import com.lantalio.atom.uc.access.ctscan.PassportScanData;
import com.lantalio.atom.uc.access.ctscan.act.CaptureActivity;
import com.lantalio.tools.log.QLog;

import ctrip.android.view.myctrip.views.passenger.LibScanIDCard;
import ctrip.android.view.myctrip.views.passenger.LibScanPassport;

import java.io.IOException;

/**
 * 该方法重新封装camera类，相机初始化，清晰度设置，开启预览界面，截屏，以及计算扫描框
 *
 */
public final class CameraManager {
    /**
     * Holds the screen and camera resolutions and applies camera parameters; the preview callback
     * is built around the same instance.
     */
    private final CameraConfigManager configManager;
    private static final String TAG = "d";
    /**
     * Null until openDriver succeeds and again after close; isOpen reports exactly this.
     */
    private Camera camera;
    /**
     * Created by startPreview and stopped and dropped by stopPreview; stays null when auto-focus
     * is switched off.
     */
    private AutoFocusManager autoFocusManager;
    /**
     * Set on the first openDriver and never cleared here, so configManager reads camera parameters
     * only once, even if the camera is closed and reopened.
     */
    private boolean initialized;
    /**
     * True between startPreview and stopPreview; requestPreviewFrame and takePicture do nothing
     * while it is false.
     */
    private boolean previewing;
    private final Context context;
    private final PreviewFrameCallback previewCallback;
    private SurfaceView surfaceView;
    /**
     * Last box from computeFramingRect, in screen pixels; while it is null, getCropRect returns
     * the stored cropRect unchanged.
     */
    private Rect framingRect;
    /**
     * Last area from getCropRect; it keeps its old value when an unknown type is passed, and close
     * resets it to null.
     */
    private Rect cropRect;
    /**
     * Static, so one buffer is shared by every CameraManager; it is sized on the first frame
     * request and then reused as is, even if a later preview size differs.
     */
    private static byte[] previewBuffer;
    private static int counter;

    /**
     * The config manager is created first because the preview callback is constructed from it.
     */
    public CameraManager(Context context) {
        this.context = context;
        configManager = new CameraConfigManager(context);
        previewCallback = new PreviewFrameCallback(configManager);
    }

    public final void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Opens the camera only if none is open; every call then attaches the holder and reapplies
     * settings. A device with no camera ends in IOException.
     */
    public final synchronized void openDriver(SurfaceHolder surfaceHolder)
            throws IOException {
        // 检查本地变量试图初始化camera，并用CameraManager锁定，即在CameraManager上加锁
        Camera theCamera = camera;
        if (theCamera == null) {
            // 获取设备上的Camera数目
            int numCameras = Camera.getNumberOfCameras();
            if (numCameras == 0) {
                QLog.w(TAG, "No cameras!");
                theCamera = null;
            } else {
                int index;
                // Stops at the first back-facing camera; if none is found, index ends equal to
                // numCameras and camera 0 is opened.
                for (index = 0; index < numCameras; index++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(index, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) { // 后置摄像头
                        break;
                    }
                }
                if (index < numCameras) {
                    // 打开找到的后置摄像头
                    QLog.i(TAG, "Opening camera #" + index);
                    theCamera = Camera.open(index);
                } else {
                    QLog.i(TAG, "No camera facing back; returning camera #0");
                    // 否则就打开索引0上的摄像头
                    theCamera = Camera.open(0);
                }
            }
            if (theCamera == null) {
                throw new IOException();
            } else {
                camera = theCamera;
            }
        }
        // Runs on every call, so a new holder can be attached to a camera that is already open.
        theCamera.setPreviewDisplay(surfaceHolder);
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
        }
        final Camera.Parameters parameters = theCamera.getParameters();
        // Snapshot of the current parameters taken before anything is changed, so it can be
        // restored if the device rejects the desired settings.
        String parametersFlattened = parameters == null ? null
                : parameters.flatten(); // 保存用于回退
        try {
            configManager.setDesiredCameraParameters(theCamera, false);
        } catch (RuntimeException re) {
            QLog.w(TAG,
                    "Camera rejected parameters. Setting only minimal safe-mode parameters");
            QLog.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            if (parametersFlattened != null) {
                // Restores the snapshot first, then retries with the second argument true, which
                // the log messages call safe mode; a second rejection is only logged.
                final Camera.Parameters parameters2 = theCamera.getParameters();
                parameters2.unflatten(parametersFlattened);
                try {
                    theCamera.setParameters(parameters2);
                    configManager.setDesiredCameraParameters(theCamera, true);
                } catch (RuntimeException re2) {
                    QLog.w(TAG,
                            "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
    }

    public final synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * 关闭相机驱动。
     */
    public final synchronized void close() {
        if (camera != null) {
            // previewing is left unchanged here, so stopPreview has to run before close; otherwise
            // a later startPreview would see previewing still true and skip.
            camera.release();
            camera = null;
            // 释放相机后清空裁剪框，以便之后重新计算
            cropRect = null;
        }
    }

    public final synchronized void startPreview() {
        final Camera theCamera = camera;
        // The previewing flag makes repeated calls do nothing.
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            // Auto-focus starts only after the preview is running, and only when the static switch
            // in CameraConfigManager allows it.
            if (!CameraConfigManager.autoFocusDisabled) {
                autoFocusManager = new AutoFocusManager(camera);
            }
            previewing = true;
        }
    }

    public final synchronized void stopPreview() {
        // Auto-focus is stopped before the preview, and this part runs even if the camera is
        // already closed.
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            // Detaches the handler that requestPreviewFrame stored; the next request must supply
            // it again.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Stores the handler and queues the shared buffer only while the camera is open and
     * previewing; otherwise the call has no effect.
     */
    public final synchronized void requestPreviewFrame(final Handler handler, final int message) {
        final Camera theCamera = camera;
        if (theCamera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // Allocated once as width times height times the bits per pixel of the preview format;
            // for example, 1280x720 with a 12-bit format gives 11,059,200.
            if (previewBuffer == null) {
                Camera.Size camSize = theCamera.getParameters().getPreviewSize();
                int size = camSize.width * camSize.height
                        * ImageFormat.getBitsPerPixel(theCamera.getParameters().getPreviewFormat());
                QLog.e("qunar", "buffere size = " + size);
                previewBuffer = new byte[size];
            }
            // With setPreviewCallbackWithBuffer, the camera fills only queued buffers and hands
            // each one back in the callback. With this single buffer, each request yields at most
            // one frame until the buffer is queued again.
            theCamera.addCallbackBuffer(previewBuffer);
            theCamera.setPreviewCallbackWithBuffer(previewCallback);
            QLog.e("qunar", "call");
        }
    }

    /**
     * 根据屏幕分辨率、缩放比例和目标宽高比计算屏幕居中的扫描框
     *
     * @param screenRate 屏幕尺寸的缩放比例
     * @param base       扫描框的目标高宽比
     * @return {@link Rect}屏幕上的扫描框，或null，不可用
     */
    public final synchronized Rect computeFramingRect(final float screenRate, double base) {
        final Point screenResolution = configManager.getScreenResolution();// 屏幕分辨率
        if (screenResolution == null)// 是否为空判空处理
        {
            // Called early, before init even finished
            return null;
        }
        int width = screenResolution.x;
        if (width == 0) {
            return null;
        }

        // Scaled screen size; the box is fitted inside this area but centred on the full screen.
        int width2 = (int) (screenResolution.x * screenRate);
        int heightPixels2 = (int) (screenResolution.y * screenRate);
        String[] str;
        int leftOffset;
        int topOffset;
        int finalWidth = 0;
        int finalHeight = 0;
        String result;

        // The height-to-width ratio decides which side limits the box: a taller area keeps the
        // full scaled width, and a wider one keeps the full scaled height. If the ratios are
        // exactly equal, neither branch runs and both sizes stay 0, giving an empty box at the
        // screen centre.
        double screenRatio = (float) heightPixels2 / width2;
        if (screenRatio > base) {
            finalWidth = width2;
            finalHeight = (int) (finalWidth * base);
        } else if (screenRatio < base) {
            finalHeight = heightPixels2;
            finalWidth = (int) (finalHeight / base);
        }

        // Shrinks the height in 10% steps and rederives the width until the height fits the scaled
        // area.
        while (finalHeight > heightPixels2) {
            finalHeight = finalHeight * 9 / 10;
            finalWidth = (int) (finalHeight / base);
        }

        // The sizes are joined with '&' and parsed back, so nWidth and nHeight equal finalWidth
        // and finalHeight.
        result = String.valueOf(finalWidth) + "&" + finalHeight;

        str = result.split("&");
        int nWidth = Integer.parseInt(str[0]);
        int nHeight = Integer.parseInt(str[1]);

        // 得到边框矩形的最终矩形
        leftOffset = (screenResolution.x - nWidth) / 2;
        topOffset = (screenResolution.y - nHeight) / 2;
        // Example: a 1080x1920 screen with screenRate 0.8 and base 0.63 gives a scaled area of
        // 864x1536 and a ratio of 1.78, which is above 0.63. The box is then 864 wide and
        // (int)(864*0.63)=544 tall, with offsets 108 and 688, giving Rect(108, 688, 972, 1232).
        framingRect = new Rect(leftOffset, topOffset, leftOffset + nWidth, topOffset
                + nHeight);

        return framingRect;
    }


    /**
     * 打开关闭闪光灯
     *
     * @param toBeOn true:闪光灯开启  false：闪光灯关闭
     */
    public final void setTorch(boolean toBeOn) {
        // Not synchronized, unlike the other camera methods; returns quietly when no camera is
        // open.
        if (null == camera) {
            return;
        }
        try {
            Camera.Parameters localParameters = camera.getParameters();
            String flashMode = toBeOn ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF;
            localParameters.setFlashMode(flashMode);
            camera.setParameters(localParameters);
            return;
        } catch (RuntimeException localRuntimeException) {
            localRuntimeException.printStackTrace();
        }

    }

    // 拍照，结果交给回调处理
    public final void takePicture(final CaptureActivity.PictureSavingCallback pictureSavingCallback) {
        // Acts only while previewing, since Camera.takePicture needs a running preview. The
        // shutter and raw callbacks are null, so only the JPEG data reaches pictureSavingCallback.
        if (camera == null || !previewing) {
            return;
        }
        camera.takePicture(null, null, pictureSavingCallback);
    }

    /**
     * 在扫描框内按类型计算识别区域：0为右下角区域，1为底部条带
     *
     * @return {@link Rect}识别区域，或null，如果扫描框不可用
     */
    public final synchronized Rect getCropRect(int type) {
        if (framingRect != null) {
            // Example for an 800x500 box: 500/4.5 gives 111 and 800/1.53 gives 522, so the area is
            // the bottom-right corner, 522 wide and 111 tall.
            if (type == 0) {
                int leftOffset = (int) (framingRect.height() / 4.5);
                int topOffset = (int) (framingRect.width() / 1.53);
                cropRect = new Rect(framingRect.left
                        + (framingRect.width() - topOffset), framingRect.top
                        + (framingRect.height() - leftOffset), framingRect.right,
                        framingRect.bottom);
            } else if (type == 1) {
                // A bottom strip across the full box width, width/6.33 tall; for an 800-wide box
                // that is 126 pixels.
                int leftOffset = (int) (framingRect.width() / 6.33);
                cropRect = new Rect(framingRect.left, framingRect.bottom
                        - leftOffset, framingRect.right, framingRect.bottom);
            }
        }

        // Other types, or a null framingRect, return the previously stored cropRect, which may be
        // null.
        return cropRect;
    }

    /**
     * 将识别区域从屏幕坐标换算到相机预览坐标
     *
     * @return 相机预览坐标中的矩形，或null，如果分辨率不可用
     */
    public final synchronized Rect getScaledCropRect(int type) {
        // Calls getCropRect, so this also refreshes cropRect; the copy keeps the stored rectangle
        // in screen coordinates.
        Rect rect = getCropRect(type);
        if (rect == null)
            return null;
        Rect oneRect = new Rect(rect);
        final Point cameraPoint = configManager.getCameraResolution();// 相机实际解析度
        final Point screenPoint = configManager.getScreenResolution();// 屏幕上的物理解析
        if (cameraPoint == null || screenPoint == null) {
            return null;
        } else {
            // 缩放
            oneRect.left = oneRect.left * cameraPoint.x / screenPoint.x;
            oneRect.right = oneRect.right * cameraPoint.x / screenPoint.x;
            oneRect.top = oneRect.top * cameraPoint.y / screenPoint.y;
            oneRect.bottom = oneRect.bottom * cameraPoint.y / screenPoint.y;

            return oneRect;
        }
    }


    /**
     * 解析身份证号的方法，用来得到身份证号得数字部分和字符串的位置
     */
    public static IdCardScanData parseIdCard(String idCard) {
        // Null or any length other than 18 yields an empty IdCardScanData.
        IdCardScanData oneIdCardScanData = new IdCardScanData();
        // 验证数据
        if (null == idCard || idCard.length() != 18) {
            return oneIdCardScanData;
        }
        // 解析数据
        String strIDNumber = lettersToDigits(idCard);
        // Characters 6 to 13 of the corrected number, eight in all, are stored as idNumber.
        String newIdCard = strIDNumber.substring(6, 14);
        oneIdCardScanData.idNumber = newIdCard;
        // A string's indexOf itself is always 0, so the bounds run from the box of the first
        // character to that of the eighteenth.
        int sTemp = strIDNumber.indexOf(strIDNumber);
        oneIdCardScanData.bounds = new LibScanIDCard.IC();
        oneIdCardScanData.bounds.left = LibScanIDCard
                .getCharPosition(sTemp).left;
        oneIdCardScanData.bounds.top = LibScanIDCard
                .getCharPosition(sTemp).top;
        oneIdCardScanData.bounds.right = LibScanIDCard
                .getCharPosition(sTemp + strIDNumber.length() - 1).right;
        oneIdCardScanData.bounds.bottom = LibScanIDCard
                .getCharPosition(sTemp + strIDNumber.length() - 1).bottom;
        return oneIdCardScanData;
    }


    /**
     * 解析护照二代，得到护照的其他信息
     */
    public static PassportScanData parsePassport(String strRZKDevice) {
        // Input must be exactly 88 characters, read as two lines of 44; anything else yields an
        // empty PassportScanData.
        PassportScanData oneScanData = new PassportScanData();
        //数据验证
        if (null == strRZKDevice || strRZKDevice.length() != 88) {
            return oneScanData;
        }

        // hasSecondaryName depends only on whether the second character is '<'.
        if ('<' == strRZKDevice.charAt(1)) {
            oneScanData.hasSecondaryName = false;
        } else {
            oneScanData.hasSecondaryName = true;
        }

        // 开始解析数据
        // 第一行：证件类型、签发国和姓名
        String info1 = strRZKDevice.substring(0, 44);
        // Splits the first line on '<<'. For 'P<CHNAAA<<BBB<<<', part 0 is 'P<CHNAAA'; dropping
        // its first five characters leaves 'AAA', so activeName becomes 'AAA/BBB', which is stored
        // uncorrected in secondaryName.
        String[] inforSplit = info1.split("<<");
        String activeName = "";
        if (null != inforSplit && inforSplit.length > 1) {
            if (inforSplit[0].length() >= 5) {
                activeName = inforSplit[0].substring(5) + "/" + inforSplit[1];
            } else {
                activeName = "/" + inforSplit[1];
            } // 姓和名以"<<"分隔，拼成“姓/名”
            oneScanData.secondaryName = activeName;
            String nameLength[] = activeName.split("/");
            String charBox = "";
            try {
                String lastName = "";
                if (nameLength.length > 0) {
                    lastName = nameLength[0];
                }

                String newName = "";
                if (nameLength.length > 1) {
                    newName = nameLength[1];
                }
                // Positions are taken from the raw first line before the digit-to-letter
                // correction. The correction swaps single characters, so the lengths still match
                // the recognised text.
                int lastSub = info1.indexOf(lastName);
                int sStringBox = info1.indexOf(newName);

                int realLastNameLength = lastName.length();
                int realNewnameLength = newName.length();

                activeName = digitsToLetters(activeName);
                lastName = digitsToLetters(lastName);
                newName = digitsToLetters(newName);

                // Each box spans the first to the last character of the name part, widened by 4 on
                // the left and right and by 6 above and below.
                oneScanData.topLeftPoint = new LibScanPassport.PP();
                oneScanData.topLeftPoint.left = LibScanPassport.getCharPosition(lastSub).left - 4;
                oneScanData.topLeftPoint.top = LibScanPassport.getCharPosition(lastSub).top - 6;
                oneScanData.topLeftPoint.right = LibScanPassport.getCharPosition(lastSub + realLastNameLength - 1).right + 4;
                oneScanData.topLeftPoint.bottom = LibScanPassport.getCharPosition(lastSub + realLastNameLength - 1).bottom + 6;

                oneScanData.topRightPoint = new LibScanPassport.PP();
                oneScanData.topRightPoint.left = LibScanPassport.getCharPosition(sStringBox).left - 4;
                oneScanData.topRightPoint.top = LibScanPassport.getCharPosition(sStringBox).top - 6;
                oneScanData.topRightPoint.right = LibScanPassport.getCharPosition(sStringBox + realNewnameLength - 1).right + 4;
                oneScanData.topRightPoint.bottom = LibScanPassport.getCharPosition(sStringBox + realNewnameLength - 1).bottom + 6;
            } catch (Exception e) {
                e.printStackTrace();
                activeName = charBox;
            }
            oneScanData.surname = activeName;

            // Characters 2 to 4 of the first part, e.g. 'CHN' in the example above, or empty when
            // that part is shorter than five characters.
            String sName = "";
            if (inforSplit[0].length() >= 5) {
                sName = inforSplit[0].substring(2, 5);
            }
            oneScanData.givenName = sName;
        }

        // The second line; every position below is relative to it.
        String info2 = strRZKDevice.substring(44);
        String strID = info2.substring(0, 9);
        String passportNo;
        // The first character is letter-corrected, with F, C and O then turned into E, G and D;
        // the second is kept as read; the last seven are digit-corrected. Example: '6E1234S67'
        // becomes 'GE1234567'.
        if (null != strID && strID.length() == 9) { // 护照编号：首位按字母校正，后七位按数字校正
            String strHead = strID.substring(0, 1);
            String strcenter = strID.substring(1, 2);
            String strLast = strID.substring(2, 9);
            strHead = digitsToLetters(strHead);
            if ("F".equalsIgnoreCase(strHead)) {
                strHead = strHead.replace("F", "E");
            }
            if ("C".equalsIgnoreCase(strHead)) {
                strHead = strHead.replace("C", "G");
            }
            if ("O".equalsIgnoreCase(strHead)) {
                strHead = strHead.replace("O", "D");
            }
            strLast = lettersToDigits(strLast);
            passportNo = strHead + strcenter + strLast;
        } else {
            passportNo = "";
        }
        oneScanData.passportNo = passportNo;
        String strCheck = info2.substring(9, 10);// 校验码
        oneScanData.passportNoCheckDigit = strCheck;
        String strEmptyValue = info2.substring(10, 13);// 国籍代码
        String sUserGetCity = info2.substring(13, 19);// 出生日期

        // Characters 13 to 18 are converted to yyyyMMdd by parseDate.
        oneScanData.birthDate = parseDate(info2.substring(13, 19));

        // Character 20 maps 'M' to "1", 'F' to "0" and anything else to an empty string.
        String strSex = info2.substring(20, 21);// 性别
        if ("M".equals(strSex)) {
            String sName = "1";
            oneScanData.sex = sName;
        } else if ("F".equals(strSex)) {
            String sName = "0";
            oneScanData.sex = sName;
        } else {
            String sName = "";
            oneScanData.sex = sName;
        }

        String strNewYear = info2.substring(21, 27);// 护照有效期
        // Characters 21 to 26 go through parseDate and are stored in compositeCheckDigit.
        oneScanData.compositeCheckDigit = parseDate(info2.substring(21, 27));// 护照有效期

        // Positions come from indexOf, i.e. the first place each field's text occurs in the second
        // line.
        int nationalityPos = info2.indexOf(strEmptyValue);
        int sLastNumber = info2.indexOf(sUserGetCity);
        int sLastChar = info2.indexOf(strSex);
        int sLastNumberTwo = info2.indexOf(strNewYear);
        try {
            // Fields that are still null or empty get the fixed values 'CN' and '中国'.
            if (null == oneScanData.personalNo || oneScanData.personalNo.equals("")) {
                oneScanData.personalNo = "CN";
                oneScanData.personalNoCheckDigit = "中国";
            }
            if (null == oneScanData.birthDateCheckDigit || oneScanData.birthDateCheckDigit.equals("")) {
                oneScanData.birthDateCheckDigit = "CN";
                oneScanData.expiryDate = "中国";
            }

            int sPostEmptyLocation = info2.indexOf(strID);
            oneScanData.bottomLeftPoint = new LibScanPassport.PP();
            oneScanData.bottomLeftPoint.left = LibScanPassport.getCharPosition(sPostEmptyLocation).left - 4;
            // Second-line boxes use the same padding of 4 and 6 and also add 44 to the top and
            // bottom coordinates returned by getCharPosition.
            oneScanData.bottomLeftPoint.top = LibScanPassport.getCharPosition(sPostEmptyLocation).top + 44 - 6;
            oneScanData.bottomLeftPoint.right = LibScanPassport.getCharPosition(sPostEmptyLocation + strID.length() - 1).right + 4;
            oneScanData.bottomLeftPoint.bottom = LibScanPassport.getCharPosition(sPostEmptyLocation + strID.length() - 1).bottom + 44 + 6;

            oneScanData.leftPoint = new LibScanPassport.PP();
            oneScanData.leftPoint.left = LibScanPassport.getCharPosition(nationalityPos).left - 4;
            oneScanData.leftPoint.top = LibScanPassport.getCharPosition(nationalityPos).top + 44 - 6;
            oneScanData.leftPoint.right = LibScanPassport.getCharPosition(nationalityPos + strEmptyValue.length() - 1).right + 4;
            oneScanData.leftPoint.bottom = LibScanPassport.getCharPosition(nationalityPos + strEmptyValue.length() - 1).bottom + 44 + 6;

            oneScanData.rightPoint = new LibScanPassport.PP();
            oneScanData.rightPoint.left = LibScanPassport.getCharPosition(sLastNumber).left - 4;
            oneScanData.rightPoint.top = LibScanPassport.getCharPosition(sLastNumber).top + 44 - 6;
            oneScanData.rightPoint.right = LibScanPassport.getCharPosition(sLastNumber + sUserGetCity.length() - 1).right + 4;
            oneScanData.rightPoint.bottom = LibScanPassport.getCharPosition(sLastNumber + sUserGetCity.length() - 1).bottom + 44 + 6;

            oneScanData.bottomRightPoint = new LibScanPassport.PP();
            oneScanData.bottomRightPoint.left = LibScanPassport.getCharPosition(sLastChar).left - 4;
            oneScanData.bottomRightPoint.top = LibScanPassport.getCharPosition(sLastChar).top + 44 - 6;
            oneScanData.bottomRightPoint.right = LibScanPassport.getCharPosition(sLastChar + strSex.length() - 1).right + 4;
            oneScanData.bottomRightPoint.bottom = LibScanPassport.getCharPosition(sLastChar + strSex.length() - 1).bottom + 44 + 6;

            oneScanData.centerPoint = new LibScanPassport.PP();
            oneScanData.centerPoint.left = LibScanPassport.getCharPosition(sLastNumberTwo).left - 4;
            oneScanData.centerPoint.top = LibScanPassport.getCharPosition(sLastNumberTwo).top + 44 - 6;
            oneScanData.centerPoint.right = LibScanPassport.getCharPosition(sLastNumberTwo + strNewYear.length() - 1).right + 4;
            oneScanData.centerPoint.bottom = LibScanPassport.getCharPosition(sLastNumberTwo + strNewYear.length() - 1).bottom + 44 + 6;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oneScanData;
    }

    /**
     * 将易与字母混淆的数字替换为英文字母
     */
    private static String digitsToLetters(String digits) {
        // Maps 0 to O, 1 to I, 2 to Z, 5 to S, 6 to G and 8 to B; 3, 4, 7, 9 and letters pass
        // through, so '6E0' becomes 'GEO'.
        String letters = digits;
        if (letters.contains("0")) {
            letters = letters.replace("0", "O");
        }
        if (letters.contains("1")) {
            letters = letters.replace("1", "I");
        }
        if (letters.contains("2")) {
            letters = letters.replace("2", "Z");
        }
        if (letters.contains("5")) {
            letters = letters.replace("5", "S");
        }
        if (letters.contains("6")) {
            letters = letters.replace("6", "G");
        }
        if (letters.contains("8")) {
            letters = letters.replace("8", "B");
        }
        return letters;
    }

    /**
     * 将易与数字混淆的字母替换为数字
     */
    private static String lettersToDigits(String letters) {
        String digits = letters;
        if (digits.contains("U")) {
            digits = digits.replace("U", "0");
        }
        if (digits.contains("D")) {
            digits = digits.replace("D", "0");
        }
        if (digits.contains("O")) {
            digits = digits.replace("O", "0");
        }
        if (digits.contains("I")) {
            digits = digits.replace("I", "1");
        }
        if (digits.contains("Z")) {
            digits = digits.replace("Z", "2");
        }
        if (digits.contains("S")) {
            digits = digits.replace("S", "5");
        }
        if (digits.contains("G")) {
            digits = digits.replace("G", "6");
        }
        if (digits.contains("B")) {
            digits = digits.replace("B", "8");
        }
        return digits;
    }


    /**
     * 将YYMMDD格式的日期转为yyyyMMdd格式，年份大于30视为19xx，否则视为20xx
     *
     * @param inputTime 要转换的日期数据
     * @return 返回的时间数据，输入不合法时返回空串
     */
    private static String parseDate(String inputTime) {
        // Null or any length other than six returns an empty string.
        if (null == inputTime || inputTime.length() != 6) {
            return "";
        }

        int date = 0;
        String lastNumber = inputTime;
        // Letter-corrected before splitting, so an 'O' or 'D' read in the date becomes 0.
        String lastChar = lettersToDigits(lastNumber);
        String dateLast = lastChar.substring(0, 2);
        String sDataSecond = lastChar.substring(2, 4);
        String sDataThird = lastChar.substring(4, 6);

        try {
            // If the year part is still not numeric, the year counts as 0 and gets the '20'
            // prefix, while the unparsed characters stay in the output.
            date = Integer.parseInt(dateLast);
        } catch (Throwable e) {
            QLog.e(e);
            date = 0;
        }

        // Years 31 to 99 map to 19xx and 00 to 30 to 20xx: '9O0812' becomes '19900812' and
        // '301231' becomes '20301231'.
        if (date > 30) {
            dateLast = "19" + dateLast;
        } else {
            dateLast = "20" + dateLast;
        }
        inputTime = dateLast + sDataSecond + sDataThird;
        return inputTime;
    }
}
