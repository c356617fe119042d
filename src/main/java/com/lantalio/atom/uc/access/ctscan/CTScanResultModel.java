/*
 * Base scan result shared by the ID-card and passport models. It keeps a uuid, the result code and
 * text, the card type, the scan source, the original photo path and a list of saved image paths.
 * getBase64FromPath finds the saved image whose path ends with a given file name, compresses it
 * again as JPEG and returns it as Base64. As a Serializable class, it is written with Java
 * serialization together with the subclasses' String fields.
 */
package com.lantalio.atom.uc.access.ctscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class CTScanResultModel implements Serializable {

    public static final String LOCAL_FOLDER = "CardScan";
    public static final String LOCAL_IMAGE_NAME_ORIGINAL = "original.jpg";
    public static final String LOCAL_IMAGE_NAME_SCAN_AREA = "scan_area.jpg";

    private String uuid;

    private String photoOriginalPath;

    private String resultCode;

    private String scanResultStr;
    private ArrayList<String> bmpPathList;

    private String scanSource;

    // 记录扫描类型
    private CTScanParamsModel.CTScanCardType cardType;

    public String getPhotoOriginalPath() {
        return photoOriginalPath;
    }

    public void setPhotoOriginalPath(String photoOriginalPath) {
        this.photoOriginalPath = photoOriginalPath;
    }

    public void setBmpPathList(ArrayList<String> bmpPathList) {
        this.bmpPathList = bmpPathList;
    }

    public void setScanResultStr(String scanResultStr) {
        this.scanResultStr = scanResultStr;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public ArrayList<String> getBmpPathList() {
        return bmpPathList;
    }

    public String getScanResultStr() {
        return scanResultStr;
    }

    public CTScanParamsModel.CTScanCardType getCardType() {
        return cardType;
    }

    public void setCardType(CTScanParamsModel.CTScanCardType cardType) {
        this.cardType = cardType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getScanSource() {
        return scanSource;
    }

    public void setScanSource(String scanSource) {
        this.scanSource = scanSource;
    }

    /**
     * @param fileName 本地名称
     * @return JPG格式的base64
     */
    public String getBase64FromPath(String fileName) {
        // Uses quality 50 on the 0 to 100 scale of Bitmap.compress.
        return getBase64FromPath(fileName, 50);
    }

    /**
     * @param fileName 本地名称
     * @param quality  JPG压缩质量
     * @return JPG格式的base64
     */
    public String getBase64FromPath(String fileName, int quality) {
        // Stays empty, and is returned so, when the path list is null or empty, when no path
        // matches, when the file cannot be decoded, and when Base64 encoding throws.
        String base64 = "";
        if (bmpPathList != null && bmpPathList.size() > 0) {
            for (String path : bmpPathList) {
                // Matches by suffix, so a fileName of "no.jpg" would also match "passport_no.jpg"
                // or "idcard_no.jpg". The first match in list order wins because of the break
                // below.
                if (path.endsWith(fileName)) {
                    Bitmap resizedBitmap = BitmapFactory.decodeFile(path);
                    if (resizedBitmap == null) {
                        return "";
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The file is decoded and compressed again rather than read as raw bytes, so
                    // the output is JPEG at the given quality whatever format was stored.
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    byte[] appicon = baos.toByteArray();

                    try {
                        base64 = Base64.encodeToString(appicon, Base64.DEFAULT);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            baos.flush();
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Releases the decoded pixels once their bytes have been encoded.
                    resizedBitmap.recycle();
                    break;
                }
            }
        }
        return base64;
    }
}
