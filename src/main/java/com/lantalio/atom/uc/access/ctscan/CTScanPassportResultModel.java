/*
 * Passport-specific scan result extending CTScanResultModel, holding each recognized passport
 * field as a plain string along with fixed file names for per-field image crops. Values pass in
 * through setters and out through getters with no cross-field logic, so name, surname and
 * givenname are stored independently and setting one never updates another. The original* and
 * confirm* groups for surname, given name, passport number and name are likewise separate slots
 * with nothing in the class linking them to the main fields.
 */
package com.lantalio.atom.uc.access.ctscan;

import com.lantalio.atom.uc.access.util.StringUtils2;

public class CTScanPassportResultModel extends CTScanResultModel {

    /**
     * Seven fixed image file names, one per field from surname to expiry; this class only declares
     * them and never reads them, and there is no constant for the combined name.
     */
    public static final String LOCAL_IMAGE_NAME_SURNAME = "surname.jpg";
    public static final String LOCAL_IMAGE_NAME_GIVENNAME = "given_name.jpg";
    public static final String LOCAL_IMAGE_NAME_COUNTRY = "country.jpg";
    public static final String LOCAL_IMAGE_NAME_GENDER = "gender.jpg";
    public static final String LOCAL_IMAGE_NAME_BIRTHDAY = "birthday.jpg";
    public static final String LOCAL_IMAGE_NAME_PASSPORT_NO = "passport_no.jpg";
    public static final String LOCAL_IMAGE_NAME_EXPIRED = "expired.jpg";

    // 私有属性
    private String name;
    private String surname;
    private String country3Code;
    private String givenname;
    private String gender;
    private String birthday;
    private String passportNO;
    /**
     * Expiry date, the only field whose setter rewrites its input before storing it.
     */
    private String invalidDay;
    private String originalSN;
    private String originalGN;
    private String originalPNo;
    private String originalName;

    /**
     * Separate confirm* slots with no getter fallback to the original* or main values, so each
     * reads null until set.
     */
    private String confirmSN;
    private String confirmGN;
    private String confirmPNo;
    private String confirmName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCountry3Code() {
        return country3Code;
    }

    public void setCountry3Code(String country3Code) {
        this.country3Code = country3Code;
    }

    public void setGivenname(String givenname) {
        this.givenname = givenname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPassportNO(String passportNO) {
        this.passportNO = passportNO;
    }

    /**
     * A six-character expiry is widened to eight by the century prefix "20", e.g. 45xxxx becomes
     * 2045xxxx and 28xxxx becomes 2028xxxx. Any other length, null or empty is stored as given.
     */
    public void setInvalidDay(String invalidDay) {
        // Only an exact length of six is widened; a seven-character value such as 2045xxx or an
        // eight-character 2045xxxx falls to the else branch and is kept unchanged.
        if (!StringUtils2.isEmpty(invalidDay) && invalidDay.length() == 6) {
            // Passport expiry dates fall in the 2000s.
            String predix = "20";
            this.invalidDay = predix + invalidDay;
        } else {
            this.invalidDay = invalidDay;
        }
    }

    public void setOriginalSN(String originalSN) {
        this.originalSN = originalSN;
    }

    public void setOriginalGN(String originalGN) {
        this.originalGN = originalGN;
    }

    public void setOriginalPNo(String originalPNo) {
        this.originalPNo = originalPNo;
    }

    public String getSurname() {
        return surname;
    }

    public String getGivenname() {
        return givenname;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPassportNO() {
        return passportNO;
    }

    /**
     * Returns the possibly widened value, so a six-character input set earlier reads back with
     * eight characters.
     */
    public String getInvalidDay() {
        return invalidDay;
    }

    public String getOriginalSN() {
        return originalSN;
    }

    public String getOriginalGN() {
        return originalGN;
    }

    public String getOriginalPNo() {
        return originalPNo;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getConfirmSN() {
        return confirmSN;
    }

    public void setConfirmSN(String confirmSN) {
        this.confirmSN = confirmSN;
    }

    public String getConfirmGN() {
        return confirmGN;
    }

    public void setConfirmGN(String confirmGN) {
        this.confirmGN = confirmGN;
    }

    public String getConfirmPNo() {
        return confirmPNo;
    }

    public void setConfirmPNo(String confirmPNo) {
        this.confirmPNo = confirmPNo;
    }

    public String getConfirmName() {
        return confirmName;
    }

    /**
     * Like every setter here except setInvalidDay, stores the value exactly as given with no
     * check.
     */
    public void setConfirmName(String confirmName) {
        this.confirmName = confirmName;
    }
}
