/*
 * Recommended-app answer: data holds an ArrayList of AppInfo, each with appName, appDesc, imgUrl,
 * a target url and the int tswitch.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;

public class QunarRecommendResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public QunarRecommendData data;

    public static class QunarRecommendData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<AppInfo> appInfo;

        /**
         * AppInfo is nested inside the data class, so other code refers to it through the data
         * class, not directly through the outer answer class.
         */
        public static class AppInfo implements Serializable {
            private static final long serialVersionUID = 1L;

            public String appName;
            public String appDesc;
            public String imgUrl;
            public String url;
            /** 0: ask before opening url. */
            public int tswitch;
        }
    }
}
