/*
 * Student check answer: an int studentCode, a countdownMS string, and two link strings,
 * prerogativeTouchURL and loverTouchURL. countdownMS is kept as a string, so callers parse it
 * before any arithmetic.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class CheckStudentResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public CheckStudentData data;

    public static class CheckStudentData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public int studentCode;
        public String countdownMS;
        public String prerogativeTouchURL;
        public String loverTouchURL;
    }
}
