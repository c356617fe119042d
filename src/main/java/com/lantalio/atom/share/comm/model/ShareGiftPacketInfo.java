package com.lantalio.atom.share.comm.model;

import java.io.Serializable;

/**
 * A gift packet offered for sharing: its texts, amount and font sizes (in dp, as text).
 */
public class ShareGiftPacketInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String titleFontAndroid;
    public String newDetail;
    public String detailFontAndroid;
    public String amount;
    public String amountSign;
    public String amountTip;
    public String shareActionTxt;
    public String cancelActionTxt;
}
