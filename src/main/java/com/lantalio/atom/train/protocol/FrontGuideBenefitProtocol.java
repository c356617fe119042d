/*
 * Describes the request for benefits shown to the current user up front. The overrides bind the
 * FRONT_GUIDE_BENEFIT mapping and create fresh Param and Result objects. Param records a type and
 * where the login came from, and copies the scheme CAT value into its inherited cat field. Result
 * wraps FrontGuideBenefitData, whose FrontGuideBenefitRsp holds coupon entries and welfare buttons
 * and decides through hasBenefits whether anything is worth showing.
 */
package com.lantalio.atom.train.protocol;

import android.text.TextUtils;

import com.lantalio.atom.train.activity.SchemeActivity;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询当前用户前的的优惠信息
 *
 */
public class FrontGuideBenefitProtocol extends BaseProtocol<FrontGuideBenefitProtocol.Param, FrontGuideBenefitProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.FRONT_GUIDE_BENEFIT;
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
        public int type;

        //0默认类型  1主流程（购票模块）  2：OTA  网关(带入cookie)
        public static final int LOGIN_FROM_MAIN = 1;
        public static final int LOGIN_FROM_OTA = 2;
        /**
         * Stays 0, the default kind, unless the caller picks LOGIN_FROM_MAIN or LOGIN_FROM_OTA.
         */
        public int loginFrom = 0;

        /**
         * Only overwrites the inherited cat when SchemeActivity.CAT is non-empty; otherwise cat
         * keeps whatever value the base param gave it.
         */
        public Param() {
            if (!TextUtils.isEmpty(SchemeActivity.CAT)) {
                this.cat = SchemeActivity.CAT;
            }
        }
    }

    public static class Result extends BaseTrainResult {

        private static final long serialVersionUID = 1L;
        public FrontGuideBenefitData data = new FrontGuideBenefitData();

        public static class FrontGuideBenefitData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            public FrontGuideBenefitRsp frontGuideBenefitRsp = new FrontGuideBenefitRsp();
            /**
             * Defaults to an empty string rather than null.
             */
            public String failDesc = "";

        }

        public static class FrontGuideBenefitRsp extends TrainBaseModel {
            //当frontGuideBenfitType为0（FRONT_GUIDE_BENFIT_TYPE_NO_DISPLAY）或2（FRONT_GUIDE_BENFIT_TYPE_
            // IDENTITY_DATA）时不展示优惠信息
            //当frontGuideBenfitType为1（FRONT_GUIDE_BENFIT_TYPE_COUPON）时展示优惠券
            private static final long serialVersionUID = 1L;
            public String frontGuideBenfitType = "";
            public List<CountdownCoupon> frontGuideCouponShowInfos = new ArrayList<>();
            public WelfareButton useBtn = new WelfareButton();
            public WelfareButton bindBtn = new WelfareButton();
            public String pictureUrl = "";

            /**
             * True when frontGuideCouponShowInfos is non-empty by ArrayUtil.isEmpty, or when
             * getOtherWelfareButton finds a bind button with a URL; useBtn is not consulted. For
             * example, no coupons and bindBtn.url "" gives false, while the same case with a
             * bindBtn url set gives true.
             */
            public boolean hasBenefits() {
                return !ArrayUtil.isEmpty(frontGuideCouponShowInfos) || getOtherWelfareButton() != null;
            }

            /**
             * Returns bindBtn only when it is non-null and its url is non-empty, else null, so
             * callers test the result for null before showing it.
             */
            public WelfareButton getOtherWelfareButton() {
                if (bindBtn != null && !TextUtils.isEmpty(bindBtn.url)) {
                    return bindBtn;
                }
                return null;
            }
        }

        public static class CountdownCoupon extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            public String name = "";             // 名称
            public String num = "";              // 面值
            public String subname = "";          // 副标题
            public String desc = "";             // 规则
            public String descTextColor = "";    // 规则显示的文字颜色，默认值:#666666
            public String expireDate = "";       // 过期时间
            public int showLeftTimeDays;    //过期距离现在时间  0:不显示   1:过期时间小于24小时
            public int isBindCoupon = -1;        //是否绑定优惠券  0未绑定  1已绑定
        }

        public static class WelfareButton extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            public String url = "";
            public String text = "";
        }
    }
}
