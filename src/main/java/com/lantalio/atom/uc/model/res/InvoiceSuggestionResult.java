/*
 * Response model for invoice title suggestions: a prefix plus a list of code/name pairs, each of
 * which renders as its name.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceSuggestionResult extends BaseResult {
    public static final String TAG = "InvoicesRecommendResult";
    private static final long serialVersionUID = 1L;

    public InvoiceSuggestionData data;

    public static class InvoiceSuggestionData implements BaseData {
        private static final long serialVersionUID = 1L;

        public String prefix;
        public ArrayList<InvoiceSuggestionBean> suggestionList;
    }

    public static class InvoiceSuggestionBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String code;
        public String name;

        @Override
        public String toString() {
            // Only name makes up the text form; code is left out.
            return name;
        }
    }
}
