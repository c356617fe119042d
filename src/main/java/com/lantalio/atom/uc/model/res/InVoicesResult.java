/*
 * Serializable response model for a list of invoice titles, each with a tax number, a title type
 * and messages used for tax number checks. Entries compare by rid and title without regard to
 * case, and the hash is built to agree with that comparison.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class InVoicesResult extends BaseResult {

    public static final String TAG = "InvoicesResult";
    private static final long serialVersionUID = 1L;

    public InVoicesData data;

    public static class InVoicesData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<VoicesBean> invoices;
    }

    public static class VoicesBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String forceCheck; //true 为需要强校验税号，然后false为不需要强校验税号
        public String identityCode; //string 电子税号
        public String invoiceTitle; //string 发票抬头
        public String rid; //string 客户id
        public String invoiceTitleType;//发票抬头内容是个人还是单位
        public String warnText; // string 提示信息
        public String identityCodeErrMsg;//税号错误的提示信息

        @Override
        public boolean equals(Object o) {
            if (o instanceof VoicesBean) {
                VoicesBean bean = (VoicesBean) o;
                if (rid != null && rid.equalsIgnoreCase(bean.rid)) {
                    if (invoiceTitle != null && invoiceTitle.equalsIgnoreCase(bean.invoiceTitle)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines the two case-folded field hashes the way String.hashCode mixes characters,
            // so "AB"/"x" and "ab"/"X" hash the same, as equals requires.
            return 31 * foldHash(rid) + foldHash(invoiceTitle);
        }

        private static int foldHash(String s) {
            if (s == null) {
                return 0;
            }
            int h = 0;
            for (int i = 0; i < s.length(); i++) {
                // Mapping each char to upper case and then lower case is the same folding that
                // equalsIgnoreCase applies, so strings it treats as equal give the same h.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
            }
            return h;
        }
    }
}
