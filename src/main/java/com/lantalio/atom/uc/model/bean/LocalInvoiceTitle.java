package com.lantalio.atom.uc.model.bean;

import com.lantalio.atom.uc.model.res.InVoicesResult;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The invoice titles kept on the device; each entry is a LocalInvoicesBean, tagged with the gid
 * and vid that were current when it was added.
 */
public class LocalInvoiceTitle implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<InVoicesResult.VoicesBean> invoices = new ArrayList<InVoicesResult.VoicesBean>();

    public static class LocalInvoicesBean extends InVoicesResult.VoicesBean {
        private static final long serialVersionUID = 1L;

        public String gid;
        public String vid;
    }
}
