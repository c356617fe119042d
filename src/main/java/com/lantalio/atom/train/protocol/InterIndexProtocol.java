/*
 * Describes the request and response bodies for the endpoint bound to
 * ProtocolMap.TRAIN_INTER_INDEX, with the three overrides giving that entry and a new empty Param
 * and Result each time they are called. The request sends only a version number. The response
 * wraps one InterIndexData holding default departure and arrival places, tip texts, default date,
 * time and passenger counts, web view entries and a list of InterArea entries. InterArea entries
 * nest through their own child and bordering lists and compare by code alone.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.WebViewInfo;

import java.util.ArrayList;
import java.util.List;

public class InterIndexProtocol extends BaseProtocol<InterIndexProtocol.Param, InterIndexProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_INTER_INDEX;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    public static class Param extends BaseTrainParam implements Cloneable {
        private static final long serialVersionUID = 1L;
        /**
         * Each new Param starts at version 1 unless the caller sets another value before sending.
         */
        public int ver = 1;
    }

    public static class Result extends BaseTrainResult {

        public static final String TAG = "InterIndexData";
        private static final long serialVersionUID = 1L;

        /**
         * Initialised to an empty InterIndexData, so a freshly built Result has non-null data and
         * empty lists rather than nulls.
         */
        public InterIndexData data = new InterIndexData();
    }

    public static class InterIndexData extends TrainBaseModel{
        private static final long serialVersionUID = 1L;
        public List<WebViewInfo> webViews = new ArrayList<>();
        public String                    defaultDpt        = "";
        public String                    defaultDptCode    = "";
        public String                    defaultDptCountry = "";
        public String                    defaultArr        = "";
        public String                    defaultArrCode    = "";
        public String                    defaultArrCountry = "";
        public String                    buyTip            = "";
        public int                       currentVer;
        public String                    topTip            = "";
        public String                    topTipCode        = "";

        public int interFaqId;
        public List<InterArea> interAreas    = new ArrayList<>();
        public String defaultDate      = "";
        public String defaultTime      = "";
        /**
         * Passenger counts per type; as primitive ints they read 0 when not set.
         */
        public int adults;
        public int children;
        public int seniors;
        public int youth;
        public boolean notSalePassProduct;
    }

    public static class InterArea extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String areaId              = "";
        public String superAreaId         = "";
        public String superAreaCname      = "";
        public String code                = "";
        public String cname               = "";
        public String ename               = "";
        public String fullSpellLetter     = "";
        public String spellLetter         = "";
        public String iconUrl             = "";
        public int    areaFlag            = 0;
        /**
         * Both lists hold InterArea again, so areas can form a tree of any depth, with bordering
         * areas kept on each area.
         */
        public List<InterArea> areaChilds    = new ArrayList<>();
        public List<InterArea> areaBorderings = new ArrayList<>();
        public int sortIndex;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            // Two areas are equal when their codes match, whatever their names, parents or
            // children; for example two entries with code "A" but different cname compare equal.
            // The comparison calls code.equals, so code must stay non-null, which its empty-string
            // default gives.
            InterArea area = (InterArea) o;
            return code.equals(area.code);
        }

        @Override
        public int hashCode() {
            // Hashes on code only, matching equals, so a HashSet keeps one InterArea per code.
            return code.hashCode();
        }
    }

}
