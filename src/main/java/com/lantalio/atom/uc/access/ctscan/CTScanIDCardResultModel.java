/*
 * Carries the ID-card fields of a scan result on top of the data shared in CTScanResultModel. The
 * number and the full name each come in three forms: the value as recognized, an original copy and
 * a confirmed copy. All are plain strings, and the setters do no checks. The two image-name
 * constants are file names that getBase64FromPath in the parent matches against the end of stored
 * image paths.
 */
package com.lantalio.atom.uc.access.ctscan;

public class CTScanIDCardResultModel extends CTScanResultModel {

    public static final String LOCAL_IMAGE_NAME_IDCARD_NAME = "idcard_name.jpg";
    public static final String LOCAL_IMAGE_NAME_IDCARD_NO = "idcard_no.jpg";

    /**
     * idCardNo and birthday are set independently; nothing here derives the birthday from the
     * number.
     */
    private String idCardNo, birthday;
    private String originalIDCardNo;
    private String fullName;
    private String originalFullName;

    private String confirmFullName;
    private String confirmICNo;

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getOriginalIDCardNo() {
        return originalIDCardNo;
    }

    public void setOriginalIDCardNo(String originalIDCardNo) {
        this.originalIDCardNo = originalIDCardNo;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getOriginalFullName() {
        return originalFullName;
    }

    public void setOriginalFullName(String originalFullName) {
        this.originalFullName = originalFullName;
    }

    public String getConfirmICNo() {
        return confirmICNo;
    }

    public void setConfirmICNo(String confirmICNo) {
        this.confirmICNo = confirmICNo;
    }

    public String getConfirmFullName() {
        return confirmFullName;
    }

    public void setConfirmFullName(String confirmFullName) {
        this.confirmFullName = confirmFullName;
    }
}
