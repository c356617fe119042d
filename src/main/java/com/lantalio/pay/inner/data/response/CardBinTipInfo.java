/*
 * Holds the agreement prompts shown for a card: one tip for fast payment and one for binding. Each
 * tip carries text, a link, highlighted text and checkbox flags, and agreePayButton holds the
 * button label.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import java.io.Serializable;

public class CardBinTipInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public TipInfo fastPaymentTip; //快捷支付协议

    public TipInfo bindCardTip; //绑定卡支付协议

    public String agreePayButton;

    public static class TipInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String text; //协议主内容
        public String hrefText; //协议链接文案
        public String hrefUrl; //协议链接地址
        public String highlightText; //高亮文案
        public String hasCheckBox;
        public String selected;

        /**
         * Both checks lower-case the value before comparing, so "TRUE" or "True" count; null or
         * empty reads as false.
         */
        public boolean hasCheckBox() {
            return !TextUtils.isEmpty(hasCheckBox) && "true".equals(hasCheckBox.toLowerCase());
        }

        public boolean isSelected() {
            return !TextUtils.isEmpty(selected) && "true".equals(selected.toLowerCase());
        }
    }

}
