/*
 * Maps credential codes, the strings "-1" through "17", to a display name and a flag for whether
 * that credential carries an expiry date. getCardType scans values() in declaration order and
 * falls back to ERROR when no code matches. getIntType parses the code with -1 as the default.
 */
package com.lantalio.atom.uc.access.model;

import com.lantalio.atom.uc.access.util.CommonUtils;

public enum CardType {
    // 错误类型，对应-1
    ERROR("错误", "-1", false),
    IdentityNUM("身份证", "1", true), PASSPORT("护照", "2", true), ACCOUNT("户口簿", "3", false),
    MILITARYCARD("军人证", "4", false), DRIVING_LICENSE("机动车驾驶证", "5", false), REENTRY_PERMIT("回乡证", "6", false),
    TAIBAO("台胞证", "7", false), MACAO_PERMIT("港澳通行证", "8", true), INTERNATIONAL_SEAMAN("海员证", "9", false),
    FOREIGNER_RESIDENCE("外国人居住证", "10", false), FOREIGNER_DEPARTURE_AND_ENTRY("外国人出入境证", "11", false),
    OTHER_CERTIFICATE("其他证件", "12", false), TAIWAN_PASSES("大陆居民往来台湾通行证", "13", true),
    BIRTH_CERTIFICATE("出生证明", "14", false), OFFICERS_CARD("警官证", "15", false),
    FOREIGNER_PERMANENT_RESIDE("外国人永久居留身份证", "16", false), HMT_RESIDENCE("港澳台居民居住证", "17", true);

    private String name;
    private String type;
    private boolean isValidDay;// 是否有有效期

    CardType(String name, String type, boolean isValidDay) {
        this.name = name;
        this.type = type;
        this.isValidDay = isValidDay;
    }

    /**
     * A null or unknown code matches no constant, because equals on a non-null code returns false,
     * so the result is ERROR; for example "5" gives DRIVING_LICENSE and "18" gives ERROR.
     */
    public static CardType getCardType(String type) {
        for (CardType c : CardType.values()) {
            if (c.getType().equals(type)) {
                return c;
            }
        }
        return ERROR;
    }

    public final String getType() {
        return type;
    }
    public final int getIntType() {
        return CommonUtils.parseIntOrDefault(type, -1);
    }

    public final String getName() {
        return name;
    }

    public final boolean getIsValidDay() { // 是否有有效期
        return isValidDay;
    }
}
