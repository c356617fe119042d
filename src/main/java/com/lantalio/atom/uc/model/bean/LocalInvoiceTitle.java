package com.lantalio.atom.uc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalInvoiceTitle implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<LocalInvoicesBean> invoices = new ArrayList<LocalInvoicesBean>();

    public static class LocalInvoicesBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String rid;
        public String gid;
        public String vid;
        public String invoiceTitle;
        public String invoiceTitleType;
        public String identityCode;
    }
}
