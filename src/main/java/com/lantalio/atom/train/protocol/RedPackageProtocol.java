/*
 * Requests the red packets and coupons available to a user and models the reply. Param sends a
 * business mode, the phone number, the departure station and a merge flag. Result wraps
 * couponSwitch and a list of RedPackage entries. Each entry can be copied with clone, so selection
 * state can be changed on the copy alone.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

public class RedPackageProtocol extends BaseProtocol<RedPackageProtocol.Param, RedPackageProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_RED_PACKAGE;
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

        public int bizMode;

        // 用户手机号
        public String phone = "";
        // 出发站名字
        public String depStation = "";
        // 是否是来自merge的请求
        public boolean fromMerge = false;

    }

    public static class Result extends BaseTrainResult {

        private static final long serialVersionUID = 1L;

        public CouponData data = new CouponData();

        public static class CouponData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            public boolean couponSwitch;// 是否可以展示红包,以及是否有红包(服务器判断),这里只是是否有红包，与是否可用无关
            /**
             * Starts as an empty list rather than null on a fresh CouponData.
             */
            public List<RedPackage> coupons = new ArrayList<RedPackage>();// 优惠券列表
        }

        // 红包
        public static class RedPackage extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            public int type; // 类型：1：去哪儿钱包，2：优惠券
            public String name = ""; // 展示名称 例如：5元无限火车票 110121312
            public String desc = ""; // 券描述（cash小于3展示 3.00元现金红包）
            public String activityNo = ""; // 红包对应活动号
            public String couponNo = "";
            public double amount; // 金额
            public String date = ""; // 过期时间
            public String typeName = "";

            public boolean canUse; // 可否使用
            public boolean hasChecked; // 是否选中

            /**
             * Builds a new RedPackage and copies each of its ten fields by hand; it does not call
             * super.clone. A field added to RedPackage must also be added here, or copies will
             * hold that field's default. Changing hasChecked or canUse on the copy leaves the
             * original untouched, and the strings the two share are immutable.
             */
            @Override
            public RedPackage clone() {
                RedPackage item = new RedPackage();
                item.type = this.type;
                item.name = this.name;
                item.desc = this.desc;
                item.activityNo = this.activityNo;
                item.couponNo = this.couponNo;
                item.amount = this.amount;
                item.date = this.date;
                item.typeName = this.typeName;
                item.canUse = this.canUse;
                item.hasChecked = this.hasChecked;
                return item;
            }
        }
    }

}
