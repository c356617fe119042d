/*
 * Passenger list answer whose data wraps an ArrayList of Passenger beans, next to the status
 * fields inherited from BaseResult.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.atom.uc.model.bean.Passenger;
import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;

public class PassengerListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public PassengerListData data;

    public static class PassengerListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<Passenger> passengers;
    }
}
