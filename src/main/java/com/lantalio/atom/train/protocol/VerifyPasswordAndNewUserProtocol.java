/*
 * Sends a watchword code to the service bound to TRAIN_VERIFY_PASSWORD and reads back whether it
 * was accepted, which rights it grants and the user's type. The caller sets watchwordCode, and
 * sets type to one of the TYPE_ constants. userName is filled from UCUtils when the Param is
 * built. The reply lands in Result.data: its status is compared with the STATUS_ constants and its
 * userType with NEW_USER, OLD_BACK_USER and OLD_USER.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.patch.util.UCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 口令校验协议(校验用户输入的口令&判断是否为新客)
 */
public class VerifyPasswordAndNewUserProtocol extends BaseProtocol<VerifyPasswordAndNewUserProtocol.Param,
        VerifyPasswordAndNewUserProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_VERIFY_PASSWORD;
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
        /**
         * The type values are the strings "0", "1" and "2", not ints; type starts empty, so no
         * request type is chosen until the caller sets one.
         */
        public static final String TYPE_GET_UNLOGGED_PRIVILEGE = "0";
        public static final String TYPE_VERIFY_AND_GET_LOGGED_PRIVILEGE = "1";
        public static final String TYPE_CLICK_FOR_GET_PRIVILEGE = "2";

        /**
         * Read once when the Param is constructed, which BaseProtocol.getParam does lazily on
         * first use.
         */
        public String userName = UCUtils.getInstance().getUsername();
        public String watchwordCode = "";
        public String type = "";
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;

        /**
         * These match VerifyPasswordData.userType; its default of 2 equals OLD_USER.
         */
        public static final int NEW_USER = 0;
        public static final int OLD_BACK_USER = 1;
        public static final int OLD_USER = 2;

        public static final int STATUS_INVALID_PASSWORD = 101;//	无效口令
        public static final int STATUS_HAS_JOINT_CAMPAIGN = 102;//	用户已参加互斥口令
        public static final int STATUS_HAS_PRIVILEGE = 103;//	用户已领取该口令特权
        public static final int STATUS_UP_TO_LIMIT = 104;//	口令兑换已达上限

        public VerifyPasswordData data = new VerifyPasswordData();

        public static class VerifyPasswordData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;

            public int status;
            public String msg = "";//	提示信息
            public String msgTitle = "";//	提示标题
            public String codeSource = "";//	校验口令的卡片活动来源，用于接口授权统计，一期默认跨年活动
            /**
             * customRights and shareCustomRights both use the PasswordCampaignPrivilege shape and
             * both start as empty lists.
             */
            public List<PasswordCampaignPrivilege> customRights = new ArrayList<>();
            public List<PasswordCampaignPrivilege> shareCustomRights = new ArrayList<>();
            public boolean newUser = false;
            /** 0 表示无, 1 表示toast弹窗*/
            public int errorTipType = 0;
            /** 用户身份 0 新客 1 老用户回流 2 老客*/
            public int userType = 2;

            /**
             * Only -1 counts as invalid. status starts at 0, so an unfilled data object passes,
             * and so do the codes 101 to 104; callers must compare those STATUS_ codes separately.
             */
            public boolean validStatus() {
                return status != -1;
            }
        }

        /**
         * rightsNo and icon default to 0, and validityTime to 0 milliseconds, when the reply
         * leaves them out.
         */
        public static class PasswordCampaignPrivilege extends TrainBaseModel {
            private static final long serialVersionUID = 1L;

            public static final int TYPE_COUPON = 1;
            public static final int TYPE_CARD = 2;
            public static final int TYPE_SPEED = 3;

            public String rightsName = "";
            public String rightsNum = "";
            public long validityTime = 0;//单位为毫秒
            public String unit = "";
            public String desc = "";
            public int rightsNo;// 权益id
            public int icon;
        }
    }
}
