/*
 * Device list answer: data splits Device entries into current, a single entry, and the two lists
 * app and other. Each Device holds sessionId, deviceId, userId and productId, a deviceName,
 * sessionCreateUpdateTime, an alertTip and mLocalType, all as strings. The same session, device,
 * user and product fields appear in UserActionCollectParam.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;

public class MultiDeviceListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public MultiDeviceListData data;

    public static class Device implements Serializable {
        private static final long serialVersionUID = 1L;

        public String sessionId;
        public String deviceId;
        public String userId;
        public String productId;
        public String deviceName;
        public String sessionCreateUpdateTime;
        public String alertTip;
        public String mLocalType;
    }

    public static class MultiDeviceListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public Device current;
        public ArrayList<Device> app;
        public ArrayList<Device> other;
    }
}
