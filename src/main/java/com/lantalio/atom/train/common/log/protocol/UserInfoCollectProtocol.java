/*
 * Protocol that uploads a batch of events under ProtocolMap.UBC_COLLECT. The Param carries an app
 * key, a token and a list of EventInfo records, each with event name, type, session, page,
 * timestamp and a free-form property map. The Result's data declares no fields of its own.
 */
package com.lantalio.atom.train.common.log.protocol;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getResultClass reads this declaration's second type argument, so the nested Result must stay the
 * generic argument here.
 */
public class UserInfoCollectProtocol extends BaseProtocol<UserInfoCollectProtocol.Param, UserInfoCollectProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.UBC_COLLECT;
    }

    @Override
    protected UserInfoCollectProtocol.Param initParam() {
        return new UserInfoCollectProtocol.Param();
    }

    @Override
    protected UserInfoCollectProtocol.Result initResult() {
        return new UserInfoCollectProtocol.Result();
    }

    public static class Param extends BaseParam{
        private static final long serialVersionUID = 1L;
        public String appKey = "";
        public String token = "";
        public List<EventInfo> events = new ArrayList<EventInfo>();

        public static class EventInfo extends BaseModel{
            private static final long serialVersionUID = 1L;
            public String eventName="";
            public String taType="";
            public String sessionId="";
            public String pageName="";
            public String timestamp="";
            public Map<String, Object> properties = new HashMap<String, Object>();
        }
    }

    public static class Result extends BaseResult{
        private static final long serialVersionUID = 1L;
        /**
         * Non-null by default so code reading data from an empty Result made by getResult() does
         * not hit null.
         */
        public UbcCollectInfo data = new UbcCollectInfo();

        public static class UbcCollectInfo extends BaseModel{

            private static final long serialVersionUID = 1L;
        }
    }

}
