/*
 * Maps ten format names to the integer codes 0 to 9 and back.
 */
package ctrip.business.protocol;

import ctrip.business.enums.BusinessCodeEnum;

public enum DataFormat
        implements BusinessCodeEnum {
    Normal(0),
    UTF8(1),
    PB(2),
    Json(3),
    SotpPB(4),
    SotpJson(5),
    PBSotp(6),
    PBJson(7),
    JsonSotp(8),
    JsonPB(9);

    private int code;

    private DataFormat(int code) {
        this.code = code;
    }

    /**
     * Scans values() in order: fromCode(3) returns Json, while a code outside 0 to 9, such as 10,
     * returns null.
     */
    public static DataFormat fromCode(int code) {
        for (DataFormat formatEnum : DataFormat.values()) {
            if (formatEnum.getCode() == code) {
                return formatEnum;
            }
        }
        return null;
    }

    @Override
    public final int getCode() {
        return this.code;
    }
}
