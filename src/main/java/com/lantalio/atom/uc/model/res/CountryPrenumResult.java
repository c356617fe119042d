/*
 * Answer listing country prefix entries; its data wraps an ArrayList of CountryPreNum, a type
 * taken from the request package.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;

public class CountryPrenumResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public CountryPrenumData data;

    public static class CountryPrenumData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<CountryPreNum> countryPrenumInfos;
    }
}
