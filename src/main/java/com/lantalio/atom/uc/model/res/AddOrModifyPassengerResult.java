/*
 * Passenger add-or-modify answer whose data class declares no fields, so the outcome is read from
 * inherited fields such as bstatus.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class AddOrModifyPassengerResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public AddOrModifyPassengerData data;

    public static class AddOrModifyPassengerData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }
}
