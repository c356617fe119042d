/*
 * Holds the options for one card scan: a source name, the card type, the scanner layout, and flags
 * for torch, auto-capture, result readiness and cropping. The two nested enums map string names to
 * their constants and fall back to a default when no name matches. ScanConfig's provider receives
 * an instance of this class together with a card type string.
 */
package com.lantalio.atom.uc.access.ctscan;

public final class CTScanParamsModel {

    private String sourceName = "";
    private CTScanCardType cardType = CTScanCardType.PASSPORT;
    private CTScannerUI scannerUI = CTScannerUI.DEFAULT;
    /**
     * torchEnabled and autoCapture have no setters, so they keep these defaults. resultReady can
     * only be cleared through resetResultReady; nothing here sets it to true.
     */
    private boolean torchEnabled = false; // 默认不打开闪光灯
    private boolean autoCapture = true; // 默认自动扫描
    private boolean resultReady = false; // 扫描结果是否准备好
    private boolean cropEnabled = false; // 默认不开启图像裁剪


    public final void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public final void setCardType(CTScanCardType cardType) {
        this.cardType = cardType;
    }

    public final String getSourceName() {
        return sourceName;
    }

    public final CTScanCardType getCardType() {
        return cardType;
    }

    public final CTScannerUI getScannerUI() {
        return scannerUI;
    }

    public final void setScannerUI(CTScannerUI scannerUI) {
        this.scannerUI = scannerUI;
    }

    public final boolean isResultReady() {
        return resultReady;
    }

    public final void resetResultReady() {
        this.resultReady = false;
    }

    public final boolean isCropEnabled() {
        return cropEnabled;
    }

    public final void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public final boolean isAutoCapture() {
        return autoCapture;
    }

    //1,表示护照
    public enum CTScanCardType {

        IDCARD("idCard", 0), PASSPORT("passport", 1);

        private String name;
        private int value;

        CTScanCardType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public final String getName() {
            return name;
        }

        /**
         * Linear search by exact, case-sensitive name. A null, unknown or differently cased name
         * such as "IdCard" returns PASSPORT, never null.
         */
        public static CTScanCardType getShareTypeByName(String name) {
            for (CTScanCardType shareType : CTScanCardType.values()) {
                if (shareType.getName().equals(name)) {
                    return shareType;
                }
            }
            return PASSPORT;
        }
    }

    public enum CTScannerUI {

        DEFAULT("default", 0),
        PASSPORT_ONLY("passportOnly", 1),
        FOR_CRUISE("forCruise", 2),
        IDCARD_ONLY("idcardOnly", 3);

        private String name;
        private int value;

        CTScannerUI(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public final String getName() {
            return name;
        }

        /**
         * Same lookup as in CTScanCardType: "passportonly" in lower case does not match
         * "passportOnly" and returns DEFAULT.
         */
        public static CTScannerUI getShareTypeByName(String name) {
            for (CTScannerUI shareType : CTScannerUI.values()) {
                if (shareType.getName().equals(name)) {
                    return shareType;
                }
            }
            return DEFAULT;
        }
    }
}
