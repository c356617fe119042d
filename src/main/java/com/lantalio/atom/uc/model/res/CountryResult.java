/*
 * Country list answer whose data wraps an ArrayList of Countries entries, next to the inherited
 * BaseResult status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;

public class CountryResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public CountryData data;

    /**
     * One country entry: code, country2code, the names in nameZh and nameEN, and an int descType
     * that reads 0 when unset.
     */
    public static class Countries implements Serializable {
        private static final long serialVersionUID = 1L;

        public String code;
        public String country2code;
        public String nameZh;
        public String nameEN;
        public int descType;
    }

    public static class CountryData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<Countries> countries;
    }
}
