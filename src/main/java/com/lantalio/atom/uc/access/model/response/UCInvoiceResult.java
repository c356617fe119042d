/*
 * Carries a server response of saved invoice entries: BaseResult wraps a data payload whose list
 * of beans holds title, tax-identity, contact and bank details. Beans compare by rid and
 * invoiceTitle ignoring case, and hashCode folds case the same way, so equal beans land in the
 * same hash bucket.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发票信息
 */
public class UCInvoiceResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "UCInvoiceResult";
    
    public UCInvoiceData data;

    /**
     * 服务端返回数据
     */
    public static class UCInvoiceData implements BaseData {
        
        private static final long serialVersionUID = 1L;
        
        public ArrayList<UCInvoiceBean> invoices;
        public boolean encryptModel;
        public String loginUserPrenum;
        public String loginUserPhone;
    }

    /**
     * 发票信息
     */
    public static class UCInvoiceBean implements Serializable {
        
        private static final long serialVersionUID = 1L;
        
        public String invoiceTitle;
        
        public String rid;
        
        public String identityCode;
        
        public String email;
        public String encryptEmail;
        
        public String companyAddress;
        
        public String companyPhone;
        
        public String depositBankName;
        
        public String depositBankAccount;

        public String identityCodeErrMsg;

        public String warnText;
        
        public int defaultFlag;

        public String invoiceTitleType;

        public boolean vatInvoice;

        public String forceCheck;
        
        @Override
        public boolean equals(Object o) {
            // A match needs both rid and invoiceTitle to be non-null on this bean and each to
            // equal the other bean's value ignoring case.
            if (o instanceof UCInvoiceBean) {
                UCInvoiceBean bean = (UCInvoiceBean) o;
                return null != rid && rid.equalsIgnoreCase(bean.rid)
                       && null != invoiceTitle && invoiceTitle.equalsIgnoreCase(bean.invoiceTitle);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Arithmetic wraps on int overflow, which only changes the hash value.
            return 31 * foldHash(rid) + foldHash(invoiceTitle);
        }

        private static int foldHash(String s) {
            if (s == null) {
                return 0;
            }
            int h = 0;
            for (int i = 0; i < s.length(); i++) {
                // Upper then lower mirrors how equalsIgnoreCase compares chars, so "Ab" and "aB"
                // both fold to 'a','b' and hash to 31*97+98=3105.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
            }
            return h;
        }
    }
}
