/*
 * Cuts a machine-readable zone, with both 44-character lines joined into one string, into
 * fixed-position fields. The fill character '<' is dropped from codes and numbers, and becomes a
 * space inside names.
 */
package com.lantalio.idscan.model;

import java.io.Serializable;

/**
 * What a passport's machine-readable zone (two lines of 44 characters) says.
 */
public class ScanPassportResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mrz;
    public String documentType;
    public String issuingCountry;
    public String surname;
    public String givenNames;
    public String passportNo;
    public String nationality;
    /** yyMMdd */
    public String birthday;
    /** M or F */
    public String gender;
    /** yyMMdd */
    public String expiryDate;

    /**
     * The mrz must hold at least 71 characters, or substring throws
     * StringIndexOutOfBoundsException. Characters 53 and 63 are skipped and not read into any
     * field.
     */
    public static ScanPassportResultData fromMrz(String mrz) {
        ScanPassportResultData data = new ScanPassportResultData();
        data.mrz = mrz;
        data.documentType = mrz.substring(0, 2).replace("<", "");
        data.issuingCountry = mrz.substring(2, 5).replace("<", "");
        String names = mrz.substring(5, 44);
        // "DOE<<JOHN<PAUL<<<" splits at 3, giving surname "DOE" and given names "JOHN PAUL".
        // Without "<<" the whole field is the surname and the given names are empty.
        int split = names.indexOf("<<");
        data.surname = (split < 0 ? names : names.substring(0, split)).replace('<', ' ').trim();
        data.givenNames = split < 0 ? "" : names.substring(split + 2).replace('<', ' ').trim();
        data.passportNo = mrz.substring(44, 53).replace("<", "");
        data.nationality = mrz.substring(54, 57).replace("<", "");
        data.birthday = mrz.substring(57, 63);
        data.gender = mrz.substring(64, 65);
        data.expiryDate = mrz.substring(65, 71);
        return data;
    }
}
