/*
 * Answer to the rob-and-bind call; data returns one unionId string alongside the inherited status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class UCRobAndBindResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UCRobAndBindData data;

    public static class UCRobAndBindData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String unionId;
    }
}
