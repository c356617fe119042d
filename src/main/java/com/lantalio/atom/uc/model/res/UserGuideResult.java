/*
 * User-guide answer whose data lists HelpInfoItem beans in an ArrayList named list, next to the
 * inherited BaseResult status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.atom.uc.model.bean.HelpInfoItem;
import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;

public class UserGuideResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UserGuideData data;

    public static class UserGuideData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<HelpInfoItem> list;
    }
}
