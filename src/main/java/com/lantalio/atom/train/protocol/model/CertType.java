/*
 * Models one passenger identity document: its type code, display name, the id of the matching
 * passenger certificate and the document number. Two flags for UI state are skipped when fastjson
 * serializes the object. Static tables map type codes to Chinese names and one-character codes to
 * type codes. getCertType builds an instance from a document number.
 */
package com.lantalio.atom.train.protocol.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.CheckUtil;

import java.util.HashMap;

public class CertType extends TrainBaseModel {
    private static final long serialVersionUID = 1L;

    public static final String SEX_UNKNOWN = "0";

    public String code = ""; //证件代码，NI=身份证，PP=护照，
    public String name = "";
    public String certId = ""; //对应Passenger.certs中某项的certId
    public String number = ""; //证件号码

    /**
     * Neither valid nor selected is written by fastjson serialization.
     */
    @JSONField(serialize = false)
    public boolean valid = true;
    @JSONField(serialize = false)
    public boolean selected = false;

    public static final String CARDTYPE_TW = "TW"; // 台湾通行证
    public static final String CARDTYPE_TW_DESC = "台湾通行证";
    public static final String CARDTYPE_TB = "TB"; //台胞证
    public static final String CARDTYPE_TB_DESC = "台胞证";
    public static final String CARDTYPE_GA = "GA"; //回乡证
    public static final String CARDTYPE_GA_DESC = "回乡证";
    public static final String CARDTYPE_PASSPORT = "PP"; // 护照
    public static final String CARDTYPE_PASSPORT_DESC = "护照";
    public static final String CARDTYPE_IDCARD = "NI";//身份证
    public static final String CARDTYPE_IDCARD_DESC = "身份证";
    public static final String CARDTYPE_OTHER = "ID"; //其他证件
    public static final String CARDTYPE_OTHER_DESC = "其它";

    /**
     * NI	身份证
     * PP	护照
     * ID	其它
     * TB	台胞证
     * GA	回乡证
     * TW	台湾通行证
     */
    public static final HashMap<String, String> CARD_TABLE = new HashMap<String, String>();

    static {
        CARD_TABLE.put("NI", "身份证");
        CARD_TABLE.put("PP", "护照");
        CARD_TABLE.put("ID", "其它");
        CARD_TABLE.put("TB", "台胞证");
        CARD_TABLE.put("GA", "回乡证");
        CARD_TABLE.put("TW", "台湾通行证");
    }

    /**
     * Maps one-character codes to CARD_TABLE keys; no entry maps to "TW".
     */
    public static final HashMap<String, String> CARD_CODE = new HashMap<String, String>();

    static {
        CARD_CODE.put("1", "NI");
        CARD_CODE.put("B", "PP");
        CARD_CODE.put("H", "ID");
        CARD_CODE.put("G", "TB");
        CARD_CODE.put("C", "GA");
    }

    @Override
    public CertType clone() {
        // Copies field by field instead of calling super.clone; valid is not copied, so the copy
        // keeps its default of true.
        CertType type = new CertType();
        type.certId = certId;
        type.code = code;
        type.name = name;
        type.number = number;
        type.selected = selected;
        return type;
    }

    public CertType() {
    }

    /**
     * When the check returns null or "", the result is typed as an ID card; any other result gives
     * a CertType whose code and name stay "".
     */
    public static CertType getCertType(String certNo) {
        CertType certType = new CertType();
        String checkCertNo = CheckUtil.checkCertNo(certNo);
        if (TextUtils.isEmpty(checkCertNo)) {
            // 身份证必须是输入正确的
            certType.code = CARDTYPE_IDCARD;
            // Looking up "NI" in CARD_TABLE gives the ID-card label, keeping name in step with
            // code.
            certType.name = CARD_TABLE.get(certType.code);
        }
        return certType;
    }
}
