/*
 * Models the login response for the mine page. data holds the user's names, avatar, image and
 * message links, environment, a cache flag, and a signed flag with a SignRnUrlBean. It also holds
 * a MyHeadBean for the header, which supplies integral counts, the vip level code and name, icons,
 * links and many colour strings. MyHeadBean also carries a list of MyHeadTaskBean entries, each
 * with its own title text, colours, icon, link, transparency and forceLogin flag. The constants
 * name the string "light" and the member level codes R1 to R4.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class UCMineLoginResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "UCMineLoginResult";

    public static final String SETTING_COLOR_LIGHT = "light";

    public static final String MEMBER_LEVEL_PUBLIC = "R1";
    public static final String MEMBER_LEVEL_GOLD = "R2";
    public static final String MEMBER_LEVEL_PT = "R3";
    public static final String MEMBER_LEVEL_DIAMOND = "R4";

    public UCMineLoginBean data;

    /**
     * 登录的返回信息
     */
    public static class UCMineLoginBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public String username;
        /**
         * nickname, headUrl and userId start as empty strings, so a bean built with new and left
         * unfilled yields non-null values for them. username, imageUrl, messageUrl and environment
         * start as null.
         */
        public String nickname = "";
        public String headUrl = ""; // 头像
        public String imageUrl;
        public String userId = "";
        public String messageUrl;
        public String environment;
        public boolean cache;

        public boolean signed;
        public SignRnUrlBean signRnUrl;
        public MyHeadBean myHead;
    }

    public static class MyHeadBean implements Serializable {

        public int haveIntegral;
        public int levelIntegral;
        public String vipLevel;
        public String vipLevelName;
        public String vipIcon;
        public String vipUrl;
        public String slideBackground;
        public String background;
        public String progressBarColor;
        public String nickNameColor;
        public String barBackgroundColor;
        public String settingColor;
        public String qStartUrl;
        public String qStartIcon;
        public String integralColor;
        public String signIcon;
        public String signColor;
        public String signTitle;
        public List<MyHeadTaskBean> task;
    }

    public static class MyHeadTaskBean implements Serializable {

        public String title;
        public String titleColor;
        public String subTitle;
        public String subTitleColor;
        public String taskUrl;
        public String taskColor;
        public String taskIcon;
        public float taskTransparent;
        public boolean forceLogin;
    }

    public static class SignRnUrlBean implements Serializable {

        public String url;
        public String navigation;
        public String type;
        public String schema;
        public boolean withTapTs;
        public String animate;
        public boolean isHy;
    }
}
