/*
 * Response model listing the available verification ways together with the phone prefix and mobile
 * number they apply to.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

public class VerifyWayResult extends BaseResult {

    public static final String TAG = "VerifyWayResult";
    private static final long serialVersionUID = 1L;

    public CheckWaysData data;

    public static class CheckWaysData implements BaseData {
        private static final long serialVersionUID = 1L;

        public List<String> ways;
        public String prenum;
        public String mobile;
    }
}
