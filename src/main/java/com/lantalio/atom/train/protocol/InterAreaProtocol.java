package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries that an international through-ticket product covers, and how many the user must pick.
 */
public class InterAreaProtocol extends BaseProtocol<InterAreaProtocol.Param, InterAreaProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.INTER_AREA;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    public static class Param extends BaseTrainParam {
        private static final long serialVersionUID = 1L;
        public String productId = "";
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public AreaData data = new AreaData();

        public static class AreaData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /** How many countries the user must tick; 0 when the product needs no choice. */
            public int needAreaCount;
            public List<InterIndexProtocol.InterArea> interAreas = new ArrayList<>();
        }
    }
}
