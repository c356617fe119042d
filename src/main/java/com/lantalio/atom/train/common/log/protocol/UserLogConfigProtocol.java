/*
 * Protocol that fetches log configuration under ProtocolMap.UBC_CLIENT_CONFIG, sending only an app
 * key. The Result's data carries two stack limits, a poller time and a list of key nodes; the ints
 * default to 0 and the list to empty until a response fills them.
 */
package com.lantalio.atom.train.common.log.protocol;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

public class UserLogConfigProtocol extends BaseProtocol<UserLogConfigProtocol.Param, UserLogConfigProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.UBC_CLIENT_CONFIG;
    }

    @Override
    protected UserLogConfigProtocol.Param initParam() {
        return new UserLogConfigProtocol.Param();
    }

    @Override
    protected UserLogConfigProtocol.Result initResult() {
        return new UserLogConfigProtocol.Result();
    }

    public static class Param extends BaseParam{
        private static final long serialVersionUID = 1L;
        public String appKey="";
    }

    public static class Result extends BaseResult{
        private static final long serialVersionUID = 1L;
        /**
         * Non-null by default, so reading the config from an empty Result made by getResult()
         * yields zeros and an empty list.
         */
        public UbcConfigData data = new UbcConfigData();
        public static class UbcConfigData extends BaseModel{
            private static final long serialVersionUID = 1L;
            public int maxLogsStack;
            public int maxFailLogsStack;
            public int pollerTime;
            public ArrayList<String> keyNodes = new ArrayList<String>();
        }
    }

}
