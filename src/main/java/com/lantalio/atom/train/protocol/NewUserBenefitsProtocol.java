/*
 * Describes the request for the current user's new-user coupons. The overrides bind
 * TRAIN_NEW_USER_BENEFITS and create fresh Param and Result objects. Param is filled at
 * construction from the login-verification cookies cached in StoreManager under
 * KEY_LOGIN_CODE_VERIFY_COOKIE and from the scheme CAT value. Result holds a flag with a list of
 * CouponInfo entries.
 */
package com.lantalio.atom.train.protocol;

import android.text.TextUtils;

import com.lantalio.atom.train.activity.SchemeActivity;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取当前用户的新人优惠券
 */
public class NewUserBenefitsProtocol extends BaseProtocol<NewUserBenefitsProtocol.Param, NewUserBenefitsProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_NEW_USER_BENEFITS;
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
        public String cookie_q = "";
        public String cookie_v = "";
        public String cookie_t = "";

        /**
         * 使用缓存的登录验证cookie填充参数
         */
        public Param() {
            // Fetches the cached entry with null as the fallback and casts it to the login-verify
            // DataModel, so anything stored under that key must be of that type.
            LoginCodeVerifyProtocol.Result.DataModel cookieCache = (LoginCodeVerifyProtocol.Result
                    .DataModel) StoreManager.getInstance().get(KEY_LOGIN_CODE_VERIFY_COOKIE, null);
            // Copies all three cookies only when the cache exists and its v value is non-empty; q
            // and t are taken as they are even if empty. Without a usable cache, every cookie
            // field stays an empty string.
            if (cookieCache != null && !TextUtils.isEmpty(cookieCache.v)) {
                cookie_q = cookieCache.q;
                cookie_v = cookieCache.v;
                cookie_t = cookieCache.t;
            }

            // Replaces the inherited cat only when SchemeActivity.CAT is non-empty.
            if (!TextUtils.isEmpty(SchemeActivity.CAT)) {
                this.cat = SchemeActivity.CAT;
            }
        }
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public DataModel data = new DataModel();

        public static class DataModel extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            //当结果值flag=false,且coupons为空时：前端第一次认为不是新用户
            //当结果值flag=false,且coupons非为空时：前端第二次认为不是新用户
            //当结果值flag=true,且coupons非空时：前端认为是新用户
            public boolean flag;
            public List<CouponInfo> coupons = new ArrayList<>();

            public static class CouponInfo extends TrainBaseModel {
                private static final long serialVersionUID = 1L;
                public String name = "";
                public String desc = "";
                public String amount = "";
                public String endDate = "";
                public int bizType;
                public String iconUrl = "";
                public String color = "";
                public String jumpUrl = "";
                /** The coupon is locked until the user unlocks it (e.g. by buying a first ticket). */
                public boolean flag;
            }
        }
    }

    /**
     * Lookup key that Param's constructor reads from StoreManager; it must match the key the
     * cookies were stored under.
     */
    public static final String KEY_LOGIN_CODE_VERIFY_COOKIE = "key_Login_Code_Verify_cookie";
}
