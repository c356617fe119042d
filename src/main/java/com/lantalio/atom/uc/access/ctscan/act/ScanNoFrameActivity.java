/*
 * Runs a live camera scan of two card kinds, picked by cardType 0 or 1, and turns one accepted
 * read into a result model. recognizeFrame converts an NV21 frame to a bitmap, crops the card
 * rect, runs LibScanIDCard or LibScanPassport on the raw bytes, saves original.jpg and
 * scan_area.jpg under files/CardScan, and passes the text to parseIdCard or parsePassport. Those
 * set scanStatus to COMPLETE on result code "2" or "3". dispatchResult then returns the model
 * directly or submits an OCR request, and the NetworkListener callbacks merge the reply and call
 * returnResult. A picture result arrives through onActivityResult tagged "fromPic", after which
 * frames are ignored.
 */
package com.lantalio.atom.uc.access.ctscan.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Bundle;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.ctscan.CTScanIDCardResultModel;
import com.lantalio.atom.uc.access.ctscan.CTScanParamsModel;
import com.lantalio.atom.uc.access.ctscan.CTScanPassportResultModel;
import com.lantalio.atom.uc.access.ctscan.CTScanResultModel;
import com.lantalio.atom.uc.access.ctscan.IdCardScanData;
import com.lantalio.atom.uc.access.ctscan.PassportScanData;
import com.lantalio.atom.uc.access.ctscan.ScanDispatcherFactory;
import com.lantalio.atom.uc.access.ctscan.request.IdCardOcrRequester;
import com.lantalio.atom.uc.access.ctscan.request.PassportOcrRequester;
import com.lantalio.atom.uc.access.ctscan.camera.CameraManager;
import com.lantalio.atom.uc.access.model.request.UCOcrIDCardParam;
import com.lantalio.atom.uc.access.model.request.UCOcrPassportParam;
import com.lantalio.atom.uc.access.model.response.UCOcrIDCardResult;
import com.lantalio.atom.uc.access.model.response.UCOcrPassportResult;
import com.lantalio.atom.uc.access.util.BitmapFileUtil;
import com.lantalio.atom.uc.access.util.BitmapUtils;
import com.lantalio.atom.uc.access.util.StringUtils2;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

import ctrip.android.view.myctrip.views.passenger.LibScanIDCard;
import ctrip.android.view.myctrip.views.passenger.LibScanPassport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ScanNoFrameActivity extends CaptureActivity implements NetworkListener {
    private String logTag = "ScanNoFrameActivity";
    /**
     * Card crop rectangle in frame pixels, taken from getScaledCropRect or from the "AreaRect"
     * extra. parseIdCard adds its left/top to turn crop-relative positions into frame positions.
     */
    private Rect cardRect;
    /**
     * Key/value bag filled by recognizeFrame, parseIdCard and dispatchResult, then read back with
     * casts when request models are built. Card and image sizes are stored as Integer and
     * position_id_* as Float, so any new writer must keep those boxed types or the casts in
     * dispatchResult fail.
     */
    private HashMap resultParams;
    private HashMap resultMap = new HashMap();
    /**
     * Ratio of a 407x100 reference frame to the current crop size. parseIdCard divides native
     * bounds by these to get crop pixels. For example, a crop 814 wide gives scaleX 0.5, and a
     * bound at 100 maps to 200.
     */
    private float scaleX, scaleY;
    /**
     * Passed to both native scanners on every frame and raised by one on each valid parse. onStop
     * puts it back to 0.
     */
    private int scanCount;
    private int scanSeq;
    /**
     * Timing strings of the form seq_code_ms毫秒, one per native scan call. A new list is made on
     * every onResume.
     */
    private ArrayList costTimes;
    /**
     * Wraps this activity as the NetworkListener for OCR requests. It is also the handle that
     * onDestroy and finish use to cancel pending tasks.
     */
    protected PatchTaskCallback taskCallback;
    /**
     * Checked one by one in onCreate on API 23 and later; only the ones not yet granted are
     * requested.
     */
    String[] requiredPermissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    List<String> missingPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else in onCreate because onStop calls cancel on it
        // unconditionally.
        timeoutTimer = new ScanTimeoutTimer();
        setContentView(R.layout.atom_uc_ac_scan_myctrip_no_frame_scan_layout);

        // dispatchResult does nothing but reset scanStatus while this stays null.
        scanConfig = ScanDispatcherFactory.create(scanManagerId);
        taskCallback = new PatchTaskCallback(this);

        // android 6.0获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first so a second onCreate does not request the same permission twice.
            missingPermissions.clear();
            for (int i = 0; i < requiredPermissions.length; i++) {
                int grant = ContextCompat.checkSelfPermission(this, requiredPermissions[i]);
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(requiredPermissions[i]);
                }
            }
            if (!missingPermissions.isEmpty()) {
                // Request code 2 must match the check in onRequestPermissionsResult, which closes
                // the page if any permission is denied.
                QPermissions.requestPermissions(this, true, 2, missingPermissions.toArray(new String[missingPermissions.size()]));
            }
        }
    }

    @Override
    public final void onScanComplete(CTScanResultModel scanResultModel) {
        // The action taken depends on scanStatus as it stands at this moment; with NONE,
        // dispatchResult only resets the status.
        scanResult = scanResultModel;
        dispatchResult();
    }

    @Override
    protected void onDestroy() {
        // 停止请求
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback, true);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timing history is per visit, so each resume starts an empty list.
        costTimes = new ArrayList();
        if (scanBackImage == null) {
            // The view is looked up once and kept; the click listener is set again on every
            // resume.
            scanBackImage = (ImageView) findViewById(R.id.scan_back_image);
        }
        scanBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Status must be CANCEL before dispatchResult so that it takes the cancel branch.
                // The preview is stopped first so no further frame is processed.
                scanStatus = CTScanResultStatus.CANCEL;
                cameraManager.stopPreview();
                dispatchResult();
            }
        });
        restartPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting the count and clearing native passport state make the next visit start a fresh
        // scan. Cancelling the timer stops a timeout from firing while the page is stopped.
        scanCount = 0;
        LibScanPassport.clear();
        timeoutTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the back key cancels the scan and finishes the page before the key is passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            scanStatus = CTScanResultStatus.CANCEL;
            dispatchResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null for every frame that does not yield a final result, and a model once
     * parseIdCard or parsePassport accept a code "2" or "3" read. The frame is JPEG-encoded and
     * decoded into a bitmap for cropping and saving. The native scanner still reads the raw NV21
     * bytes with the crop rect. Its reply looks like a code, a tab, then text; a short reply ends
     * the call early.
     */
    public final CTScanResultModel recognizeFrame(byte[] data, int width, int height) {
        // After a picture result has been stored, live frames are skipped so they cannot replace
        // it.
        if (scanResult != null && "fromPic".equalsIgnoreCase(scanResult.getScanSource())) {
            return null;
        }
        // A new map for each frame, so keys written for an earlier frame, such as position_id_*,
        // are not carried over.
        resultParams = new HashMap();
        Bitmap bitmap = null;
        // compressToJpeg covers the whole frame at quality 100. If it fails, bitmap stays null,
        // and each branch below then returns null.
        YuvImage fXYuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
        if (fXYuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, baos)) {
            byte[] rawImage = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        }

        CTScanResultModel scanResultModel = null;
        ArrayList bmpPathList = new ArrayList();
        resultParams.put("imgWidth", width);
        resultParams.put("imgHeight", height);

        if (data.length != 0) {
            String str;
            cardRect = null;
            if (cardType == 0) {
                // Inside the try, a null rect, a null bitmap or a rect outside the bitmap makes
                // createBitmap throw. The catch turns that into a null return.
                cardRect = getCameraManager().getScaledCropRect(cardType);

                // 原图
                Bitmap cropBitMap;
                try {
                    cropBitMap = Bitmap.createBitmap(bitmap, cardRect.left, cardRect.top, cardRect.width(), cardRect.height());
                } catch (Exception e) {
                    QLog.e(e);
                    cropBitMap = null;
                }
                if (null == cropBitMap) {
                    return scanResultModel;
                }
                int bmpWidth = cropBitMap.getWidth();
                int bmpHeight = cropBitMap.getHeight();
                // Worked example: a crop of 814x200 gives scaleX 0.5 and scaleY 0.5.
                scaleX = 407f / bmpWidth;
                scaleY = 100f / bmpHeight;
                // 裁剪图
                Bitmap bmp = BitmapUtils.scaleBitmap(cardType, cropBitMap);

                // 身份证识别
                long t = System.currentTimeMillis();
                // scanCount tells the native side how many valid reads have already been accepted
                // on this visit.
                String idResult = LibScanIDCard.scanByteIDCard(data, width, height, cardRect.left, cardRect.top, cardRect.width(), cardRect.height(), scanCount);
                String temp = "0";
                // Only the code before the tab is logged; when there is no tab, "0" is logged.
                if (idResult != null && idResult.contains("\t")) {
                    temp = idResult.split("\\t")[0];
                }
                // For example, seq 0, code 2 and a 35 ms call give "0_2_35毫秒".
                costTimes.add(scanSeq + "_" + temp + "_" + (System.currentTimeMillis() - t) + "毫秒");
                // The length test counts the whole reply. "2", a tab and 18 characters is 20
                // characters and passes, but parseIdCard still needs the text part to be exactly
                // 18 characters.
                if (!StringUtils2.isEmpty(idResult) && idResult.length() >= 18) {
                    t = System.currentTimeMillis();

                    // Files go to the app's private files directory under fixed names.
                    // dispatchResult later finds them by name through getBase64FromPath, so the
                    // names here and there must stay in step.
                    String SD_PATH = getFilesDir() + File.separator + "CardScan" + File.separator;
                    // 检查目录
                    File dirFile = new File(SD_PATH);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    BitmapFileUtil.prepareDirectory(dirFile);
                    // 准备文件
                    File jpgFile = new File(dirFile, "original.jpg");
                    String fileUrl = jpgFile.getAbsolutePath();
                    // The full frame is saved first, so original.jpg is always the first path in
                    // the list. onMsgSearchComplete finds it by that suffix.
                    BitmapFileUtil.saveBitmap(fileUrl, bitmap);
                    bmpPathList.add(fileUrl);

                    SD_PATH = getFilesDir() + File.separator + "CardScan" + File.separator;
                    // 检查目录
                    dirFile = new File(SD_PATH);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    BitmapFileUtil.prepareDirectory(dirFile);
                    // 准备文件
                    jpgFile = new File(dirFile, "scan_area.jpg");
                    fileUrl = jpgFile.getAbsolutePath();
                    long s = bitmap.getByteCount();
                    // The scaled crop, not the full frame, becomes scan_area.jpg.
                    BitmapFileUtil.saveBitmap(fileUrl, bmp);
                    bmpPathList.add(fileUrl);
                    // The full frame is released once saved. Only bmp is used from here on, and
                    // later code reads the original from disk.
                    bitmap.recycle();

                    String resultNo = "";
                    // "2", a tab and the text splits into code "2" and the text. A reply with no
                    // tab leaves the code empty, so parseIdCard never ends the scan with it.
                    if (idResult != null && idResult.contains("\t")) {
                        String[] strs = idResult.split("\\t");
                        resultNo = strs[0];
                        str = strs[1];
                    } else {
                        str = idResult;
                    }

                    // 证件的位置存入结果对象
                    resultParams.put("cardX", cardRect.left);
                    // Stored as boxed Integer values; dispatchResult casts them back to Integer.
                    resultParams.put("cardY", cardRect.top);
                    resultParams.put("cardW", cardRect.width());
                    resultParams.put("cardH", cardRect.height());

                    scanResultModel = parseIdCard(resultNo, str, bmp, bmpPathList);
                }
            } else if (cardType == 1) {
                // Unlike the other branch, a null rect or bitmap is checked here before cropping
                // instead of being caught.
                cardRect = getCameraManager().getScaledCropRect(cardType);
                if (cardRect == null) {
                    return scanResultModel;
                }

                if (bitmap == null) {
                    return scanResultModel;
                }
                // 原图
                Bitmap cropBitMap = Bitmap.createBitmap(bitmap, cardRect.left, cardRect.top, cardRect.width(), cardRect.height());
                // 裁剪图
                Bitmap bmp = BitmapUtils.scaleBitmap(cardType, cropBitMap);

                // 护照识别
                long t = System.currentTimeMillis();
                // Same call shape as the other scanner, with the same crop rect and scanCount.
                String passportResult = LibScanPassport.scanByte(data, width, height, cardRect.left, cardRect.top, cardRect.width(), cardRect.height(), scanCount);
                String temp = "0";
                if ((passportResult != null) && passportResult.contains("\t")) {
                    temp = passportResult.split("\\t")[0];
                }
                costTimes.add(scanSeq + "_" + temp + "_" + (System.currentTimeMillis() - t) + "毫秒");
                // Needs at least 88 characters in the whole reply; parsePassport then needs the
                // text part to be exactly 88.
                if (StringUtils2.isEmpty(passportResult) || passportResult.length() < 88) {
                    return scanResultModel;
                }
                t = System.currentTimeMillis();

                // Same two files and order as the other branch: original.jpg first, scan_area.jpg
                // second.
                String SD_PATH = getFilesDir() + File.separator + "CardScan" + File.separator;
                // 检查目录
                File dirFile = new File(SD_PATH);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                BitmapFileUtil.prepareDirectory(dirFile);
                // 准备文件
                File jpgFile = new File(dirFile, "original.jpg");
                String fileUrl = jpgFile.getAbsolutePath();
                BitmapFileUtil.saveBitmap(fileUrl, bitmap);
                bmpPathList.add(fileUrl);

                SD_PATH = getFilesDir() + File.separator + "CardScan" + File.separator;
                // 检查目录
                dirFile = new File(SD_PATH);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                BitmapFileUtil.prepareDirectory(dirFile);
                // 准备文件
                jpgFile = new File(dirFile, "scan_area.jpg");
                fileUrl = jpgFile.getAbsolutePath();
                long s = bitmap.getByteCount();
                BitmapFileUtil.saveBitmap(fileUrl, bmp);
                bmpPathList.add(fileUrl);
                // Released after saving; the named crops in parsePassport come from bmp.
                bitmap.recycle();

                String resultNo = "";
                // Without a tab the code stays empty, so parsePassport will not end the scan.
                if (passportResult != null && passportResult.contains("\t")) {
                    String[] strs = passportResult.split("\\t");
                    resultNo = strs[0];
                    str = strs[1];
                } else {
                    str = passportResult;
                }

                // 证件的位置存入结果对象
                resultParams.put("cardX", cardRect.left);
                resultParams.put("cardY", cardRect.top);
                resultParams.put("cardW", cardRect.width());
                resultParams.put("cardH", cardRect.height());

                // Stays null unless parsePassport accepts the read with code "2" or "3".
                scanResultModel = parsePassport(resultNo, str, bmp, bmpPathList);
            }
        }
        return scanResultModel;
    }

    /**
     * Accepts only 18-character text that CameraManager.parseIdCard reports valid. Each valid read
     * raises scanCount, but only code "2" or "3" ends the scan. It then saves a padded crop of the
     * number area, records its position in frame pixels and builds the model. Any other code
     * returns null, so scanning goes on.
     */
    private CTScanResultModel parseIdCard(String nReult, String idcardtext, Bitmap bmp, ArrayList bmpPathList) {
        CTScanResultModel scanResultModel = null;
        if (idcardtext != null && idcardtext.length() == 18) {
            IdCardScanData data = CameraManager.parseIdCard(idcardtext);
            // The full 18-character text is kept in name; toIdCardResult copies it into the number
            // fields.
            data.name = idcardtext;
            data.rawText = nReult;
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            if (data.isValid()) {
                scanCount++;
                if ("2".equals(nReult) || "3".equals(nReult)) {
                    // retryLimit is zeroed as soon as a final read is accepted.
                    retryLimit = 0;
                    // 计算左上右下的正确坐标
                    int left = 0;
                    if((data.bounds.left-12)>=0){left=data.bounds.left-12;}
                    int top = 0;
                    if((data.bounds.top-8)>=0){top=data.bounds.top-8;}
                    int right = bmpWidth;
                    if((data.bounds.right+12)<=bmpWidth){right=data.bounds.right+12;}
                    int bottom = bmpHeight;
                    if((data.bounds.bottom+8)<=bmpHeight){bottom=data.bounds.bottom+8;}

                    // 身份证的位置要存入结果对象
                    LibScanIDCard.IC firstPosition = LibScanIDCard.getCharPosition(0);
                    // The first and last characters may sit at different heights, so the box uses
                    // the higher top and the lower bottom of the two.
                    LibScanIDCard.IC lastPosition = LibScanIDCard.getCharPosition(idcardtext.length() - 1);
                    // 取最小绝对top
                    firstPosition = (firstPosition.top > lastPosition.top ? lastPosition : firstPosition);
                    // 取最大绝对bottom
                    lastPosition = LibScanIDCard.getCharPosition(LibScanIDCard.getCharPosition(0).bottom > lastPosition.bottom ? 0 : idcardtext.length() - 1);

                    // Dividing by the scale maps reference-frame values back to crop pixels. With
                    // scaleX 0.5, bounds.left 100 gives 200.0.
                    float resultX = data.bounds.left / scaleX;
                    float resultY = firstPosition.top / scaleY;
                    float resultRight = data.bounds.right / scaleX;
                    float resultBottom = lastPosition.bottom / scaleY;

                    // 要存入结果对象的位置
                    resultParams.put("position_id_x", cardRect.left + resultX);
                    resultParams.put("position_id_y", cardRect.top + resultY);
                    resultParams.put("position_id_width", resultRight - resultX);
                    resultParams.put("position_id_height", resultBottom - resultY);

                    // Width and height count both edges. left 88 and right 312 give a width of
                    // 225.
                    String cardNoUrl = BitmapUtils.cropAndSaveBitmap(bmp, "idcard_no.jpg", left, top,
                            right - left + 1, bottom - top + 1);// 身份证号区域
                    // The list then holds original, scan_area and idcard_no in that order.
                    bmpPathList.add(cardNoUrl);
                    data.textLines = bmpPathList;

                    // 识别耗时统计
                    long endTime = System.currentTimeMillis();
                    HashMap timeMap = new HashMap();
                    timeMap.put("take_time", endTime - startTime + "毫秒");
                    timeMap.put("buforeFocus_time", endTime - LibScanPassport.getFirstFocusTime() + "毫秒");
                    timeMap.put("each_tace_time", Arrays.toString(costTimes.toArray()));

                    // The model carries rawText as its result code, which dispatchResult compares
                    // with "2" and "3".
                    scanResultModel = toIdCardResult(data);
                    // 结束识别
                    scanStatus = CTScanResultStatus.COMPLETE;
                }
            }
        }
        return scanResultModel;
    }

    /**
     * With null data an empty model is returned. The 18-character text fills the result string,
     * the number and the original number. idNumber is stored as the birthday, and rawText becomes
     * the result code.
     */
    private static CTScanIDCardResultModel toIdCardResult(IdCardScanData data) {
        CTScanIDCardResultModel model = new CTScanIDCardResultModel();
        if (data != null) {
            model.setScanResultStr(data.name);
            model.setBmpPathList(data.textLines);
            model.setCardType(CTScanParamsModel.CTScanCardType.IDCARD);
            model.setBirthday(data.idNumber);
            model.setIdCardNo(data.name);
            model.setOriginalIDCardNo(data.name);
            model.setResultCode(data.rawText);
        }
        return model;
    }

    /**
     * Accepts only 88-character text that is valid, or any 88-character text when scannerUi is
     * FOR_CRUISE. Each accepted read raises scanCount. Code "2" or "3" saves seven region crops
     * from bmp and builds the model. Other codes return null so scanning goes on.
     */
    private CTScanResultModel parsePassport(String nReult, String idcardtext, Bitmap bmp, ArrayList bmpPathList) {
        CTScanResultModel scanResultModel = null;
        if (idcardtext != null && idcardtext.length() == 88) {
            PassportScanData data = CameraManager.parsePassport(idcardtext);
            // issuePlace holds the raw 88-character text, which toPassportResult slices as two
            // lines of 44.
            data.issuePlace = idcardtext;
            data.mrzText = nReult;
            if (data.isValid() || scannerUi == CTScanParamsModel.CTScannerUI.FOR_CRUISE) {
                scanCount++;
                if ("2".equals(nReult) || "3".equals(nReult)) {

                    retryLimit = 0;

                    // Each crop spans a region rect from the parse, edges included. For example,
                    // left 10 and right 109 give a width of 100.
                    String sUrl = BitmapUtils.cropAndSaveBitmap(bmp, "surname.jpg", data.topLeftPoint.left, data.topLeftPoint.top,
                            data.topLeftPoint.right - data.topLeftPoint.left + 1, data.topLeftPoint.bottom - data.topLeftPoint.top + 1);// 姓
                    String nUrl = BitmapUtils.cropAndSaveBitmap(bmp, "given_name.jpg", data.topRightPoint.left, data.topRightPoint.top,
                            data.topRightPoint.right - data.topRightPoint.left + 1, data.topRightPoint.bottom - data.topRightPoint.top + 1);// 名
                    String pUrl = BitmapUtils.cropAndSaveBitmap(bmp, "passport_no.jpg", data.bottomLeftPoint.left, data.bottomLeftPoint.top,
                            data.bottomLeftPoint.right - data.bottomLeftPoint.left + 1, data.bottomLeftPoint.bottom - data.bottomLeftPoint.top + 1);// 护照

                    String sxUrl = BitmapUtils.cropAndSaveBitmap(bmp, "gender.jpg", data.bottomRightPoint.left, data.bottomRightPoint.top,
                            data.bottomRightPoint.right - data.bottomRightPoint.left + 1, data.bottomRightPoint.bottom - data.bottomRightPoint.top + 1);// 性别

                    String bUrl = BitmapUtils.cropAndSaveBitmap(bmp, "birthday.jpg", data.rightPoint.left, data.rightPoint.top,
                            data.rightPoint.right - data.rightPoint.left + 1, data.rightPoint.bottom - data.rightPoint.top + 1);// 生日
                    String cUrl = BitmapUtils.cropAndSaveBitmap(bmp, "country.jpg", data.leftPoint.left, data.leftPoint.top,
                            data.leftPoint.right - data.leftPoint.left + 1, data.leftPoint.bottom - data.leftPoint.top + 1);// 国籍
                    String eUrl = BitmapUtils.cropAndSaveBitmap(bmp, "expired.jpg", data.centerPoint.left, data.centerPoint.top,
                            data.centerPoint.right - data.centerPoint.left + 1, data.centerPoint.bottom - data.centerPoint.top + 1);// 过期

                    // After original and scan_area, the list order is surname, given name, number,
                    // gender, birthday, country, expiry.
                    bmpPathList.add(sUrl);
                    bmpPathList.add(nUrl);
                    bmpPathList.add(pUrl);
                    bmpPathList.add(sxUrl);
                    bmpPathList.add(bUrl);
                    bmpPathList.add(cUrl);
                    bmpPathList.add(eUrl);
                    data.imagePaths = bmpPathList;

                    // 识别耗时统计
                    long endTime = System.currentTimeMillis();
                    HashMap timeMap = new HashMap();
                    timeMap.put("take_time", endTime - startTime + "毫秒");
                    timeMap.put("buforeFocus_time", endTime - LibScanPassport.getFirstFocusTime() + "毫秒");
                    timeMap.put("each_tace_time", Arrays.toString(costTimes.toArray()));

                    scanResultModel = toPassportResult(data);
                    // 结束识别
                    scanStatus = CTScanResultStatus.COMPLETE;
                }
            }
        }
        return scanResultModel;
    }

    /**
     * Always sets the paths, the card type, the raw text and the code. The detailed fields are
     * filled only when nationality is "CHN" in any case; otherwise those fields stay unset.
     */
    private static CTScanPassportResultModel toPassportResult(PassportScanData data) {
        CTScanPassportResultModel model = new CTScanPassportResultModel();

        if (data != null) {
            model.setBmpPathList(data.imagePaths);
            model.setCardType(CTScanParamsModel.CTScanCardType.PASSPORT);
            model.setScanResultStr(data.issuePlace);
            model.setResultCode(data.mrzText);

            if (!StringUtils2.isEmpty(data.nationality)
                    && "CHN".equalsIgnoreCase(data.nationality)) {
                model.setGender(data.sex);
                model.setBirthday(data.birthDate);
                String name = data.secondaryName;
                if (!StringUtils2.isEmpty(name)) {
                    // "SURNAME/GIVEN" gives surname SURNAME and given name GIVEN. Text without a
                    // slash sets only the surname, and the given name is an empty string.
                    String[] nameSplit = name.split("/");
                    String sn = "";
                    String gn = "";
                    int nameSplitLength = nameSplit.length;
                    if (nameSplitLength > 0) {
                        sn = nameSplit[0];
                        if (nameSplitLength > 1) {
                            gn = nameSplit[1];
                        }
                    }
                    model.setSurname(sn);
                    model.setGivenname(gn);
                }
                model.setPassportNO(data.passportNo);
                // 总长度88位,第一行44位,第二行44位
                model.setCountry3Code(data.nationality);
                // In the two-line machine-readable zone of a passport (ICAO 9303), line one holds
                // type, issuing state and name. On line two, characters 0 to 8 are the document
                // number and 21 to 26 the expiry date as YYMMDD.
                String firstLine = data.issuePlace.substring(0, 44);
                String secondLine = data.issuePlace.substring(44);
                String[] nameSplit = firstLine.split("<<");
                // Line one splits on "<<". The first piece minus its 5-character prefix of type,
                // filler and state code is the surname, and the next piece is the given names.
                // "P<CHNSURNAME<<GIVEN<<<" gives SURNAME and GIVEN.
                String originalSN = nameSplit[0].substring(5);
                String originalGN = nameSplit[1];
                String originalPNo = secondLine.substring(0, 9);
                String invalidDay = secondLine.substring(21, 27);
                model.setInvalidDay(invalidDay);
                model.setOriginalSN(originalSN);
                model.setOriginalGN(originalGN);
                model.setOriginalPNo(originalPNo);
            }
        }
        return model;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {

        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            try {
                Bundle extras = data.getExtras();
                String scanResultCode = extras.getString("ResultCode");
                String resultStr = extras.getString("ResultStr");
                String localOriginalUrl = extras.getString("LocalOriginalUrl");
                String localUrl = extras.getString("LocalUrl");
                cardType = extras.getInt("CardType");
                cardRect = extras.getParcelable("AreaRect");
                int bmpWidth = extras.getInt("ImgWidth");
                int bmpHeight = extras.getInt("ImgHeight");

                // Can still be null here if no live frame has run recognizeFrame.
                if (resultParams == null) {
                    resultParams = new HashMap();
                }
                resultParams.put("imgWidth", bmpWidth);
                resultParams.put("imgHeight", bmpHeight);
                // 证件的位置存入结果对象
                resultParams.put("cardX", cardRect.left);
                resultParams.put("cardY", cardRect.top);
                resultParams.put("cardW", cardRect.width());
                resultParams.put("cardH", cardRect.height());

                // Same order as the live path: original first, then the scan-area image.
                ArrayList bmpUrlList = new ArrayList();
                bmpUrlList.add(localOriginalUrl);
                bmpUrlList.add(localUrl);
                Bitmap bitmap = BitmapFactory.decodeFile(localUrl);

                // Scale factors come from the decoded picture, so parseIdCard maps bounds back to
                // that picture's pixels.
                scaleX = 407f / bitmap.getWidth();
                scaleY = 100f / bitmap.getHeight();

                // 裁剪图
                Bitmap bmp = BitmapUtils.scaleBitmap(cardType, bitmap);
                if (cardType == 0) {
                    scanResult = parseIdCard(scanResultCode, resultStr, bmp, bmpUrlList);
                } else if (cardType == 1) {
                    scanResult = parsePassport(scanResultCode, resultStr, bmp, bmpUrlList);
                }
                scanResult.setPhotoOriginalPath(localOriginalUrl);
                // Marks the result as from a picture. recognizeFrame then ignores live frames, and
                // getLetterPosition rescales values.
                scanResult.setScanSource("fromPic");
                dispatchResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on scanStatus and always ends by resetting it to NONE, even when scanConfig is null.
     * COMPLETE with a model tags it with a new UUID and loads images by file name. It then returns
     * at once, or sends an OCR request for code "2" and waits for the callbacks. For code "3" it
     * returns with isRejected true. Any other code returns nothing. COMPLETE with no model
     * forwards null and finishes. CANCEL calls onCancel and finishes.
     */
    protected final void dispatchResult() {
        if (scanConfig != null) {
            switch (scanStatus) {
                case COMPLETE:
                    // The same UUID goes into resultParams and into the request model.
                    String uuid = UUID.randomUUID().toString();
                    if (scanResult != null) {
                        scanResult.setUuid(uuid);
                        // Kept in a local because the same base64 string is also the request's
                        // image.
                        String base64Original = scanResult.getBase64FromPath("original.jpg");
                        resultParams.put("UUID", scanResult.getUuid());
                        resultParams.put("scanSource", scanResult.getScanSource());
                        resultParams.put("img_area", scanResult.getBase64FromPath("scan_area.jpg"));
                        resultParams.put("img_original", base64Original);

                        // When no server check is wanted, the image keys are removed and the
                        // result goes back now; break skips the type branches.
                        if (!shouldRequestService) {
                            // 不需要服务器验证时，删除图片字段
                            resultParams.remove("img_area");
                            resultParams.remove("img_original");
                            resultParams.remove("img_idcardno");
                            //直接把结果返回
                            returnResult();
                            break;
                        }

                        if (scanResult instanceof CTScanIDCardResultModel) {
                            CTScanIDCardResultModel idResult = (CTScanIDCardResultModel) scanResult;

                            resultParams.put("ID", idResult.getIdCardNo());// 要显示的信息
                            resultParams.put("img_idcardno", idResult.getBase64FromPath("idcard_no.jpg"));
                            // Only "2" goes to the server; the reply arrives later in
                            // onMsgSearchComplete or onNetError, which call returnResult.
                            if ("2".equalsIgnoreCase(scanResult.getResultCode())) {
                                // 将证件reject标志置为false
                                resultParams.put("isRejected", false);
                                // 异步请求服务
                                UCOcrIDCardParam.RequestParamModel model = new UCOcrIDCardParam.RequestParamModel();
                                ArrayList<UCOcrIDCardParam.ParameterItem> parameterItemList = new ArrayList<>();

                                UCOcrIDCardParam.ParameterItem parameterItem = new UCOcrIDCardParam.ParameterItem();
                                parameterItem.key = "ScanSource";
                                parameterItem.value = scanResult.getScanSource();
                                parameterItemList.add(parameterItem);

                                model.parameterList = parameterItemList;
                                model.uuid = scanResult.getUuid();
                                model.image = base64Original;
                                // These casts rely on recognizeFrame or onActivityResult having
                                // stored boxed Integer values under these keys.
                                model.cardX = (Integer) resultParams.get("cardX");
                                model.cardY = (Integer) resultParams.get("cardY");
                                model.cardWidth = (Integer) resultParams.get("cardW");
                                model.cardHeight = (Integer) resultParams.get("cardH");

                                model.width = (Integer) resultParams.get("imgWidth");
                                model.height = (Integer) resultParams.get("imgHeight");

                                // Written as Float by parseIdCard for every code "2" read.
                                model.positionIdX = (Float) resultParams.get("position_id_x");
                                model.positionIdY = (Float) resultParams.get("position_id_y");
                                model.positionIdWidth = (Float) resultParams.get("position_id_width");
                                model.positionIdHeight = (Float) resultParams.get("position_id_height");
                                model.cardNo = ((CTScanIDCardResultModel) scanResult).getIdCardNo();
                                submitIdCardOcr(model);
                            } else if ("3".equalsIgnoreCase(scanResult.getResultCode())) {
                                // 将证件reject标志置为true
                                resultParams.put("isRejected", true);
                                // 不需要再传递图片
                                resultParams.remove("img_area");
                                resultParams.remove("img_original");
                                resultParams.remove("img_idcardno");
                                // 返回结果
                                returnResult();
                            }
                        } else if (scanResult instanceof CTScanPassportResultModel) {
                            CTScanPassportResultModel passportResult = (CTScanPassportResultModel) scanResult;
                            resultParams.put("familyName", passportResult.getSurname());
                            resultParams.put("givenName", passportResult.getGivenname());
                            resultParams.put("ID", passportResult.getPassportNO());
                            resultParams.put("birthday", passportResult.getBirthday());
                            resultParams.put("country", passportResult.getCountry3Code());
                            // 过期日期
                            resultParams.put("expDate", passportResult.getInvalidDay());
                            resultParams.put("gender", passportResult.getGender());
                            resultParams.put("img_surname", passportResult.getBase64FromPath("surname.jpg"));
                            resultParams.put("img_givenname", passportResult.getBase64FromPath("given_name.jpg"));
                            resultParams.put("img_passportNo", passportResult.getBase64FromPath("passport_no.jpg"));
                            // getLetterPosition needs scanResult to be set, which it is on this
                            // path.
                            resultParams.put("letterPosition", getLetterPosition());

                            if (!shouldRequestService) {
                                // 不需要服务器验证时，删除图片及字符位置字段
                                resultParams.remove("img_area");
                                resultParams.remove("img_original");
                                resultParams.remove("img_surname");
                                resultParams.remove("img_givenname");
                                resultParams.remove("img_passportNo");
                                resultParams.remove("letterPosition");
                                //直接把结果返回
                                returnResult();
                                break;
                            }

                            if ("2".equalsIgnoreCase(scanResult.getResultCode())) {
                                // 将证件reject标志置为false
                                resultParams.put("isRejected", false);
                                // 异步请求服务
                                ArrayList<UCOcrPassportParam.ParameterItem> parameterItemList = new ArrayList<>();

                                UCOcrPassportParam.ParameterItem parameterItem = new UCOcrPassportParam.ParameterItem();
                                parameterItem.key = "ScanSource";
                                parameterItem.value = scanResult.getScanSource();
                                parameterItemList.add(parameterItem);

                                // The parameter object is reused as a second item carrying
                                // businessCode.
                                parameterItem = new UCOcrPassportParam.ParameterItem();
                                parameterItem.key = "BizType";
                                parameterItem.value = businessCode;

                                parameterItemList.add(parameterItem);

                                UCOcrPassportParam.RequestParamModel model = new UCOcrPassportParam.RequestParamModel();

                                model.parameterList = parameterItemList;
                                model.uuid = scanResult.getUuid();
                                model.image = base64Original;
                                // The full 88-character text is sent as the card number.
                                model.fullCardNo = scanResult.getScanResultStr();

                                model.cardX = (Integer) resultParams.get("cardX");
                                model.cardY = (Integer) resultParams.get("cardY");
                                model.cardWidth = (Integer) resultParams.get("cardW");
                                model.cardHeight = (Integer) resultParams.get("cardH");

                                model.width = (Integer) resultParams.get("imgWidth");
                                model.height = (Integer) resultParams.get("imgHeight");

                                model.letterPosition = (String) resultParams.get("letterPosition");

                                submitPassportOcr(model);
                            } else if ("3".equalsIgnoreCase(scanResult.getResultCode())) {
                                // 将证件reject标志置为true
                                resultParams.put("isRejected", true);
                                // 不需要再传递图片
                                resultParams.remove("img_area");
                                resultParams.remove("img_original");

                                resultParams.remove("img_surname");
                                resultParams.remove("img_givenname");
                                resultParams.remove("img_passportNo");
                                resultParams.remove("letterPosition");
                                // 返回结果
                                returnResult();
                            }
                        }
                    } else {
                        // COMPLETE with no model still reports to the configuration, passing null.
                        scanConfig.onResult(this, scanResult);
                        finish();
                    }
                    break;
                case CANCEL:
                    resultMap.put("result", "cancel");
                    // Cancel is reported through onCancel and never through onResult.
                    scanConfig.onCancel(this);
                    finish();
                    break;
            }
        }
        // Reset after every call, so a repeat call without a new status does nothing.
        scanStatus = CTScanResultStatus.NONE;
    }

    private String getLetterPosition() {
        String letterPo = LibScanPassport.getPositionsStr();
        if (StringUtils2.isEmpty(letterPo)) {
            return "";
        }
        if ("fromPic".equalsIgnoreCase(scanResult.getScanSource())) {
            StringBuilder sbNew = new StringBuilder();
            String[] letterPoSplit = letterPo.split(";");
            for (String item : letterPoSplit) {
                String[] letterPoItem = item.split(",");
                int count = 0;
                for (String letter : letterPoItem) {
                    double i = StringUtils2.toDouble(letter);
                    if (count % 2 == 0) {
                        sbNew.append(i / 4.0);
                    } else {
                        sbNew.append(i);
                    }
                    if (count == 3) {
                        sbNew.append(";");
                    } else {
                        sbNew.append(",");
                    }
                    count++;
                }
            }
            letterPo = sbNew.substring(0, sbNew.length() - 1);
        }
        return letterPo;
    }

    private void submitIdCardOcr(UCOcrIDCardParam.RequestParamModel params) {
        // Sent asynchronously; onMsgSearchComplete matches the reply by its key.
        IdCardOcrRequester.request(params, taskCallback);
    }

    private void submitPassportOcr(UCOcrPassportParam.RequestParamModel params) {
        // Sent asynchronously; onMsgSearchComplete matches the reply by its key.
        PassportOcrRequester.request(params, taskCallback);
    }

    private void startConfirmActivity(CTScanResultModel scanResultModel) {
        // 跳转到确认页
        Intent intent = new Intent(getApplicationContext(), ScanConfirmActivity.class);
        // The model goes along as an extra together with the manager id.
        intent.putExtra("ResultModel", scanResultModel);
        intent.putExtra("ScanManagerID", scanManagerId);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 2, the first denied permission finishes the page, shows a toast and
        // returns without calling the base class. In every other case, the base class handles the
        // result.
        if (permissions != null && permissions.length > 0) {
            for (int index = 0; index < permissions.length; index++) {
                if (requestCode == 2 && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    // 有权限被拒绝，则关闭页面
                    this.finish();
                    ToastCompat.showToast(Toast.makeText(this, "请打开权限", Toast.LENGTH_LONG));
                    return;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void finish() {
        // 停止请求
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback, true);
        super.finish();
    }

    @Override
    public void onCacheHit(NetworkParam networkParam) {

    }

    @Override
    public void onNetStart(NetworkParam networkParam) {
        // The toast is shown only while the page is not finishing.
        if (!isActive() || networkParam == null) {
            return;
        }

        ToastUtils.showToastText("识别中……");
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {

    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        if (!isActive() || networkParam == null) {
            return;
        }

        // The local result is returned without server data. Unlike a failed status code, the image
        // keys stay in resultParams.
        returnResult();
    }

    /**
     * Routes the reply by key. A nonzero status strips the image keys and returns the local
     * result. Success with data merges the server fields into scanResult and returns it. Success
     * with null data returns nothing and leaves the page open.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        if (!isActive() || networkParam == null) {
            return;
        }

        if (UCCommonServiceMap.UC_OCR_IDCARD.equals(networkParam.key)) {
            UCOcrIDCardResult result = (UCOcrIDCardResult) networkParam.result;
            if (result.bstatus.code != 0) {
                // 不需要再传递图片
                resultParams.remove("img_area");
                resultParams.remove("img_original");
                resultParams.remove("img_idcardno");
                returnResult();
            } else {
                UCOcrIDCardResult.UCOcrIDCardData data = result.data;
                if (data != null) {
                    ((CTScanIDCardResultModel) scanResult).setOriginalFullName(data.name);
                    ((CTScanIDCardResultModel) scanResult).setFullName(data.name);

                    resultParams.put("fullName", data.name);
                    // An empty number from the server keeps the locally read one.
                    if (StringUtils2.isEmpty(data.idCardNo)) {
                        // 保留本地识别的证件号
                    } else {
                        ((CTScanIDCardResultModel) scanResult).setIdCardNo(data.idCardNo);
                    }
                    ArrayList<String> resultImgList = scanResult.getBmpPathList();
                    // namePosition must have exactly four comma-separated values: x, y, width,
                    // height. "120,80,300,40" crops a 300x40 area at (120,80) from the saved full
                    // frame.
                    if (!StringUtils2.isEmpty(data.namePosition) && resultImgList != null && resultImgList.size() > 0) {
                        String[] nameposition = data.namePosition.split(",");
                        if (nameposition.length == 4) {
                            for (String s : resultImgList) {
                                if (s.endsWith("original.jpg")) {
                                    // Read back from disk because the in-memory full frame was
                                    // released in recognizeFrame.
                                    Bitmap originalImg = BitmapFactory.decodeFile(s);
                                    String nameUrl = BitmapUtils.cropAndSaveBitmap(originalImg, "idcard_name.jpg", StringUtils2.toInt(nameposition[0]), StringUtils2.toInt(nameposition[1]),
                                            StringUtils2.toInt(nameposition[2]), StringUtils2.toInt(nameposition[3]));
                                    // Appends idcard_name.jpg to the list that getBmpPathList
                                    // returns.
                                    resultImgList.add(nameUrl);
                                    break;
                                }
                            }
                        }
                    }
                    returnResult();
                }
            }
        } else if (UCCommonServiceMap.UC_OCR_PASSPORT.equals(networkParam.key)) {
            UCOcrPassportResult result = (UCOcrPassportResult) networkParam.result;
            if (result.bstatus.code != 0) {
                // 不需要再传递图片
                resultParams.remove("img_area");
                resultParams.remove("img_original");
                resultParams.remove("img_surname");
                resultParams.remove("img_givenname");
                resultParams.remove("img_passportNo");
                resultParams.remove("letterPosition");
                returnResult();
            } else if (result.data != null) {
                ((CTScanPassportResultModel) scanResult).setOriginalName(result.data.cnLastName + result.data.cnFirstName);
                ((CTScanPassportResultModel) scanResult).setName(result.data.cnLastName + result.data.cnFirstName);
                ((CTScanPassportResultModel) scanResult).setBirthday(result.data.birthDay);
                ((CTScanPassportResultModel) scanResult).setInvalidDay(result.data.expiryDate);

                // Given name and family name also go into resultParams under separate keys.
                resultParams.put("cnFirstName", result.data.cnFirstName);
                resultParams.put("cnLastName", result.data.cnLastName);
                returnResult();
            }
        }
    }

    /**
     * The confirm page opens when shouldShowConfirmView is set, otherwise the callback gets the result.
     * finish always follows.
     */
    private void returnResult() {
        if (shouldShowConfirmView) {
            startConfirmActivity(scanResult);
        } else {
            scanConfig.onResult(this, scanResult);
        }
        // The confirm page is started before this page closes. finish also cancels any pending OCR
        // task.
        finish();
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {
        if (!isActive() || networkParam == null) {
            return;
        }

    }

    private boolean isActive() {
        // Turns false once finish has been called, so network callbacks arriving after that are
        // ignored.
        return !this.isFinishing();
    }
}
