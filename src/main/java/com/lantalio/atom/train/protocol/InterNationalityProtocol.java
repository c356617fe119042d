/*
 * Describes the request and response bodies for the endpoint bound to ProtocolMap.INTER_NATIONAL,
 * with the overrides returning that entry and new empty Param and Result objects. The request
 * carries a version and a product type. The response holds an update flag, the current version, a
 * full nationality list and a separate hot list. Each Nationality can be tested against a typed
 * keyword with matchKeyWord and printed with toString.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

public class InterNationalityProtocol extends BaseProtocol<InterNationalityProtocol.Param, InterNationalityProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.INTER_NATIONAL;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;

        public NationalityData data = new NationalityData();

        public static class NationalityData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            public boolean                needUpdate;
            public int                    curVersion;
            //原始国籍列表
            public List<Nationality> nationalities    = new ArrayList<>();
            //热门国籍
            public List<Nationality> hotNationalities = new ArrayList<>();

            public static class Nationality extends TrainBaseModel {

                private static final long serialVersionUID = 1L;
                public String sindex      = "";
                public String simplePy    = "";
                public String fullPy      = "";
                public String country2code= "";
                public String country3code= "";
                public String countryCode= "";
                public String                 name         = "";
                public String ename ="" ;
                public String                 supportType  = "";
                public boolean                isLast;
                public String grid_name1;
                public String grid_name2;
                public String grid_name3;
                public String list_name;

                /**
                 * Returns true when the keyword is a prefix of any searched field, stopping at the
                 * first match. name is compared case-sensitively and every other field after
                 * lowercasing both sides, so "de" matches a country2code of "DE". An empty keyword
                 * matches every entry, because startsWith of an empty string is always true. The
                 * keyword and the eight searched fields must be non-null; the grid and list name
                 * fields are not searched.
                 */
                public boolean matchKeyWord(String keyWord) {
                    return name.startsWith(keyWord)
                            || sindex.toLowerCase().startsWith(keyWord.toLowerCase())
                            || simplePy.toLowerCase().startsWith(keyWord.toLowerCase())
                            || fullPy.toLowerCase().startsWith(keyWord.toLowerCase())
                            || country2code.toLowerCase().startsWith(keyWord.toLowerCase())
                            || country3code.toLowerCase().startsWith(keyWord.toLowerCase())
                            || countryCode.toLowerCase().startsWith(keyWord.toLowerCase())
                            || ename.toLowerCase().startsWith(keyWord.toLowerCase());
                }

                @Override
                public String toString() {
                    // Formats as name, then country2code and ename in parentheses joined by a dot,
                    // e.g. name "N", code "DE" and ename "Germany" give "N (DE.Germany)".
                    return name+" ("+country2code+"."+ename+")";
                }
            }
        }
    }

    public static class Param extends BaseTrainParam {
        private static final long serialVersionUID = 1L;

        /**
         * Defaults to 0, unlike the index request whose version starts at 1.
         */
        public int             ver         = 0;
        public String          productType = "";
    }
}
