/*
 * Parameter holder put into bundles under "request_key", carrying screen options and login and
 * account fields between a screen, its presenter and its requests. All fields are public and
 * mutable. Every string starts null except prenum, which starts as "86", and the int options start
 * at 0.
 */
package com.lantalio.atom.uc.access.base;

import com.lantalio.atom.uc.model.req.SdkAuthorizeParam;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.RequestFeature;

/**
 * @desc 这里是用于存储一些额外的参数,与activity的有关
 */
public class UCParentRequest extends BaseParam {

    /**
     * Codes for backType; its starting value of 0 matches neither.
     */
    public static final int BACK_TYPE_CLOSE = 1;
    public static final int BACK_TYPE_DISABLE = 2;

    /**
     * Seven login-way codes from 1 to 7; loginWayType starts at 0, which matches none of them.
     */
    public static final int LOGIN_WAY_TYPE_QUICK = 1;

    public static final int LOGIN_WAY_LOGIN_BY_CODE = 2;

    public static final int LOGIN_WAY_LOGIN_BY_PWD = 3;

    public static final int LOGIN_WAY_PLATFORM_WECHAT = 4;

    public static final int LOGIN_WAY_PLATFORM_ALIPAY = 5;

    public static final int LOGIN_WAY_PLATFORM_HUAWEI = 6;

    public static final int LOGIN_WAY_PLATFORM_MEIZU = 7;

    public SdkAuthorizeParam sdkAuthorizeParam;

    public int backType;

    public int openType;

    /**
     * 其他维度来源参数
     * source=xxx&plugin=xxx&param="HJDJXHJIDIXHS"
     * */
    public String source;
    /**
     * plugin and paramData hold the other two parts of the source string described above.
     */
    public String plugin;
    public String paramData;

    public int loginWayType = 0;

    /**
     * 鸭登情况将表明是哪种方式鸭登
     * 1、短信验证码 "SMS"；
     * 2、密码登录 "PASSWORD"；
     * 3、微信登录 "WX"
     * 4、支付宝登录 "ALIPAY"
     */
    public String quickLoginType;
    public String qcookie;
    public String tcookie;
    public String scookie;
    public String vcookie;
    public String vcode;
    /**
     * The only string field given a starting value.
     */
    public String prenum = "86";
    public String pwd;
    public String origin;
    public String token;
    public String encryRandom;
    public String encryPwd;
    public String phone;
    public String publicKey;
    public String uuid;
    public String secToken;
    /**
     * 这里是用于自动登录的情况 需要发送到鉴权接口
     */
    public String loginKey;
    public String IDType;
    public String cardType;
    public String verifyWay;
    public String vcodeType;
    public String encryptionAlgorithm;
    /**
     * 标识APP请求login接口的业务场景：LOGIN——登录；REGISTER——注册；REGIS_LOGIN——注册老账号
     */
    public String callWay;

    //refer的标题，用来记录第三方调用之前的标题，用于登录后toast提示
    public String sourcePageTitle;
    public String shareTitle;

    //用于标识当前请求是哪个平台
    public String platformSource;

    //登录方式，比如：支付宝登录
    public String platformLoginSource;

    public String prePhoneScrip;
    public String platform;

    public boolean silentLogin;
    public boolean showSkipBtn;
    public String thirdInfoKey;
    public String thirdCode;
    public String unionId;
    public String unionIdType;

    public RequestFeature requestFeature;
}
