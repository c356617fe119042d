/*
 * Models the main card response for the user's page. DataBean carries the login state and user id,
 * a DownBean, authentication info, and order cards with a total order link. It also carries wallet
 * cards alongside a showWalletInfo flag, the user's releases and the common icon cards. Neither
 * DataBean nor DownBean implements Serializable, unlike the nested beans in most results here.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.atom.uc.access.model.bean.AuthenticateBean;
import com.lantalio.atom.uc.access.model.bean.FinancialCardBean;
import com.lantalio.atom.uc.access.model.bean.IconCardBean;
import com.lantalio.atom.uc.access.model.bean.IssueBean;
import com.lantalio.atom.uc.access.model.bean.OrderCardBean;
import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

public class UCMyMainCardResult extends BaseResult {


    public DataBean data;

    public static class DataBean {

        public boolean isLogin;
        public String userId;
        public DownBean down;
        public AuthenticateBean authenticate;
        public List<OrderCardBean> orderCard;

        public String totalOrderUrl;
        //钱包
        public boolean showWalletInfo;
        public List<FinancialCardBean> financialCard;
        //我的发布
        public List<IssueBean> myRelease;
        //常用功能
        public List<IconCardBean> iconCard;
    }

    public static class DownBean {

        public String bgColor;
        public String jumpContent;
        public String initContent;
        public boolean forceLogin;
        public String doContent;
        public String image;
        public String url;
        public String navibarType;

        /**
         * Copies each argument into the field of the same name. Seven of the eight parameters are
         * Strings, so a swapped pair still compiles; callers must keep exactly this order.
         */
        public DownBean(String bgColor,
                        String jumpContent,
                        String initContent,
                        boolean forceLogin,
                        String doContent,
                        String image,
                        String url,
                        String navibarType) {

            this.bgColor = bgColor;
            this.jumpContent = jumpContent;
            this.initContent = initContent;
            this.forceLogin = forceLogin;
            this.doContent = doContent;
            this.image = image;
            this.url = url;
            this.navibarType = navibarType;
        }

        /**
         * Leaves every field at its default, null for the Strings and false for forceLogin, so the
         * fields can be filled one by one.
         */
        public DownBean() {
        }
    }

}
