/*
 * Response model for invoice suggestions. Its data payload holds a list of code-and-name entries
 * plus one shared prefix string, and each nested class is serializable with a fixed
 * serialVersionUID.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class UCInvoiceSuggestionResult extends BaseResult {
    public static final String TAG = "UCInvoiceSuggestionResult";
    private static final long serialVersionUID = 1L;

    public UCInvoiceSuggestionData data;

    public static class UCInvoiceSuggestionData implements BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * Has no initializer, so it stays null until it is filled in; check it before iterating.
         */
        public ArrayList<UCInvoiceSuggestionBean> invoices;
        public String prefix;
    }

    public static class UCInvoiceSuggestionBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String code;
        public String name;
    }
}
