/*
 * Decides what happens after a payment succeeds: it records the result in the cashier bundle,
 * picks at most one post-payment guide (real-name, naquhua loan, password-setting or
 * card-binding), shows a success frame, and later runs the chosen guide or falls back to a
 * fingerprint guide. Guide data is read from mTTSPayResult when set, otherwise from the third-pay
 * or base prepay result. showPaySuccessPage must run before doGuideLogic and the guide requests,
 * because it fills mGuideType, mPaySuccessGuide and mPaySuccessType. Guide requests go through
 * Request with the shared task callback, and every exit path ends in backToBiz, which replays the
 * stored pay result into the pay controller.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.param.CommonCardGuideParam;
import com.lantalio.pay.inner.data.param.GetUserVerifyInfoParam;
import com.lantalio.pay.inner.data.param.LoanGuideConfirmParam;
import com.lantalio.pay.inner.data.param.LoanGuideDisturbParam;
import com.lantalio.pay.inner.data.param.RealNameConfirmParam;
import com.lantalio.pay.inner.data.param.UserActionCollectParam;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.AlipayRealNameGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayLoanGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.PwdSetGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.RealNameInfoConfirmFrame;
import com.lantalio.pay.inner.minipay.view.frame.RealNameInfoConfirmFullScreenFrame;
import com.lantalio.pay.inner.minipay.view.frame.UnifySuccessFrame;
import com.lantalio.pay.inner.minipay.view.frame.UnifySuccessFullFrame;
import com.lantalio.pay.inner.minipay.view.frame.WechatRealNameGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintGuideListener;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaySuccessGuideLogic extends BaseLogic {

    /**
     * mPayType, mPayState and mBundle are kept only so backToBiz can hand the same result to the
     * pay controller after a guide finishes.
     */
    private int mPayType;

    private int mPayState;

    private Bundle mBundle;

    /**
     * Stays -1 until showPaySuccessPage runs; the frame choice, request ext values and the
     * real-name checks all read it.
     */
    private int mPaySuccessType = -1;

    /**
     * Result of suggestGuideType, read by doGuideLogic; stays NOT_GUIDE_TYPE when interception is
     * disabled or nothing qualifies.
     */
    private int mGuideType = -1;

    /**
     * Guide type codes returned by findGuideInOrder and switched on in doGuideLogic.
     */
    private static final int NOT_GUIDE_TYPE = -1;

    private static final int REAL_NAME_GUIDE_TYPE = 1;

    private static final int LOAN_GUIDE_TYPE = 2;

    private static final int BIND_CARD_GUIDE_TYPE = 3;

    private static final int PWD_SET_GUIDE_TYPE = 5;


    /**
     * Names matched against entries of the server's guideSort list and SUGGEST_ORDER.
     */
    private static final String REALNAME_GUIDE = "memberRealNameGuide";

    private static final String NAQUHUA_GUIDE = "naquhuaGuide";

    private static final String BINDCARD_GUIDE = "bindCardGuide";

    private static final String PWDSET_GUIDE = "pwdSetGuide";


    /**
     * Default order appended after the server order, so a valid server entry always wins; repeated
     * names are harmless because the first match returns.
     */
    private static final String[] SUGGEST_ORDER = {REALNAME_GUIDE, NAQUHUA_GUIDE, PWDSET_GUIDE, BINDCARD_GUIDE};

    // 实名认证引导结果
    private UserVerifyInfoResult mUserVerifyInfoResult;

    // 卡标示
    private String mCardIndex;

    // 支付成功页引导字段
    private PaySuccessGuide mPaySuccessGuide;

    // 支付结果
    private TTSPayResult mTTSPayResult;

    // 微信认证结果广播接收器
    private WechatLocalReceiver mWechatLocalReceiver;

    /**
     * No setup or teardown here; the broadcast receiver has its own register and unregister
     * methods.
     */
    @Override
    public void onCashierCreate() {
    }

    @Override
    public void onCashierDestroy() {
    }

    // 对外提供的调用方法：显示支付成功页面
    public void showPaySuccessPage(int payType, int payState, Bundle bundle, int paySuccessType) {
        // Passes true so a guide is suggested.
        showPaySuccessPage(payType, payState, bundle, paySuccessType, true);
    }

    /**
     * Fields are set before suggestGuideType and goToSuccessFrame because goToSuccessFrame reads
     * mPaySuccessType.
     */
    public void showPaySuccessPage(int payType, int payState, Bundle bundle, int paySuccessType,
                                   boolean isCanShowIntercept) {
        this.mPayType = payType;
        this.mPayState = payState;
        this.mBundle = bundle;
        this.mPaySuccessType = paySuccessType;
        // Saved so doAlreadyPaySuccessLogic can replay this result later from the cashier bundle.
        savePayStatusToCashierBundle(payType, payState, bundle);

        if (isCanShowIntercept) {
            this.mGuideType = suggestGuideType(paySuccessType);
        } else {
            // Skips suggestGuideType, so mPaySuccessGuide is also left as it was.
            this.mGuideType = NOT_GUIDE_TYPE;
        }

        goToSuccessFrame();
    }

    /**
     * Picks the full or compact success frame. Combine pay whose CombinePayHomeFrame is in the
     * back stack always gets UnifySuccessFullFrame; otherwise type 1 or 9 gets the full frame and,
     * for example, type 4 gets UnifySuccessFrame.
     */
    private void goToSuccessFrame() {
        FrameFragmentAct frameFragmentAct = getLocalFrameFragment();
        if (isCombinePay() && getGlobalContext().getFrameGroup().isFrameInBackStack(CombinePayHomeFrame.class)) {
            frameFragmentAct.startFrame(UnifySuccessFullFrame.class);
        } else {
            if (mPaySuccessType == 1 || mPaySuccessType == 9) {
                frameFragmentAct.startFrame(UnifySuccessFullFrame.class);
            } else {
                frameFragmentAct.startFrame(UnifySuccessFrame.class);
            }
        }
    }

    private boolean isCombinePay() {
        // A pay selector checked state of 2 is treated as combine pay.
        return 2 == getGlobalContext().getPaySelector().getCheckedState();
    }

    /**
     * 显示支付成功页面,把支付状态存入到CashierBundle中
     */
    private void savePayStatusToCashierBundle(int payType, int payState, Bundle bundle) {
        getGlobalContext().getCashierBundle().setCashierPaySuccessTag(true);
        getGlobalContext().getCashierBundle().setPaySuccessType(payType);
        getGlobalContext().getCashierBundle().setPaySuccessState(payState);
        getGlobalContext().getCashierBundle().setPaySuccessBundle(bundle);
    }

    // 显示支付成功页面,取出CashierBundle中的支付结果，进入到CashierPayController进行处理
    public void doAlreadyPaySuccessLogic() {
        // The tag is set in this class only by savePayStatusToCashierBundle, so nothing is
        // replayed unless a success page was shown.
        if (getGlobalContext().getCashierBundle().getCashierPaySuccessTag()) {
            getGlobalContext().getPayController().dealPayResult(getGlobalContext().getCashierBundle().getPaySuccessType(),
                    getGlobalContext().getCashierBundle().getPaySuccessState(),
                    getGlobalContext().getCashierBundle().getPaySuccessBundle());
        }
    }

    // 根据引导类型，异化引导
    public void doGuideLogic(boolean backOnGuideEmpty) {
        // A suggested guide takes priority; the fingerprint guide is tried only when none was
        // chosen. backOnGuideEmpty decides whether to return to the business flow when neither
        // applies.
        if (mGuideType != NOT_GUIDE_TYPE) {
            if (mGuideType == REAL_NAME_GUIDE_TYPE) { // 实名认证引导
                // The real-name guide first fetches verify info; its frame is chosen later in
                // handleVerifyResult. An empty authCode leaves param.authCode unset.
                doRequestForUserinfo("", isAlipayRealNameGuide());
            } else if (mGuideType == LOAN_GUIDE_TYPE) { // 拿去花引导
                getLocalFrameFragment().startFrame(PayLoanGuideFrame.class); // 拿去花引导frame
            } else if (mGuideType == BIND_CARD_GUIDE_TYPE) { // 绑卡引导
                getLocalFrameFragment().startFrame(CommonCardGuideFrame.class);
            } else if (mGuideType == PWD_SET_GUIDE_TYPE) { // 设置密码引导
                getLocalFrameFragment().startFrame(PwdSetGuideFrame.class);
            }

        } else if (isSupportFingerGuide(mPayType, mPayState)) {
            gotoFingerGuide(backOnGuideEmpty);
        } else {
            if (backOnGuideEmpty) {
                backToBiz();
            }
        }
    }

    // 是否有随机立减
    public boolean isRandomReduce() {
        // True only when all three sub-objects exist and the reduce amount is non-empty and not
        // exactly "0". This is a plain string compare, so "0" gives false but "0.00" gives true.
        if (mTTSPayResult != null) {
            if (mTTSPayResult.randomReduceInfo != null) {
                if (mTTSPayResult.randomReduceInfo.topTipInfo != null && mTTSPayResult.randomReduceInfo.reduceAmountInfo != null
                        && mTTSPayResult.randomReduceInfo.orderAmountInfo != null) {
                    if (!TextUtils.isEmpty(mTTSPayResult.randomReduceInfo.reduceAmountInfo.amount) && !"0"
                            .equals(mTTSPayResult.randomReduceInfo.reduceAmountInfo.amount)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 是否符合弹出指纹引导的条件
    private boolean isSupportFingerGuide(int payType, int payState) {
        // The check reads the field mPaySuccessType, not a parameter, so showPaySuccessPage must
        // have run first.
        boolean isSixPwdPay = isSixPwdPay(mPaySuccessType);
        if (isSixPwdPay && getLogicManager().mFingerprintLogic.shouldGuide()) {
            // Example: payType 2 with PayState.SUCCESS, or payType 3 with
            // GuaranteeState.GUARANTEE_SUCCESS, qualifies; any other pair returns false.
            if (payType == 2 && payState == PayState.SUCCESS.getCode()) {
                return true; // 直接支付
            }
            if (payType == 3 && payState == GuaranteeState.GUARANTEE_SUCCESS.getCode()) {
                return true; // 担保支付
            }
        }
        return false;
    }

    private boolean isSixPwdPay(int paySuccessType) {
        // Needs an owned simple password and a paySuccessType of 3, 4, 7, 15, 16 or 17.
        return getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned() && (paySuccessType == 17
                || paySuccessType == 16 || paySuccessType == 4 || paySuccessType == 15 || paySuccessType == 3
                || paySuccessType == 7);
    }

    /**
     * 前往指纹引导
     */
    public void gotoFingerGuide(final boolean backOnGuideEmpty) {
        // onGuideNotNeeded follows backOnGuideEmpty, while onGuideReceive always returns to the
        // business flow, whatever the result code.
        getLogicManager().mFingerprintLogic.judgeGuideIfNeed(new IFingerprintGuideListener() {
            @Override
            public void onGuideNotNeeded() {
                if (backOnGuideEmpty) {
                    backToBiz();
                }
            }

            @Override
            public void onGuideReceive(int guideResultCode, String errorMsg) {
                switch (guideResultCode) {
                    case 0:// 开启成功
                        collectGuideResult("finger_open");
                        LogEngine.getInstance(getGlobalContext()).log("logFingerPrint", "guideSuccess");
                        LogEngine.getInstance(getGlobalContext()).log("Guide_TouchID_TurnOn_Success");
                        break;
                    // Codes 1 and 2 both report "finger_skipped" to the server and differ only in
                    // the local log.
                    case 1:// 开启失败
                        collectGuideResult("finger_skipped");
                        LogEngine.getInstance(getGlobalContext()).log("logFingerPrint", "guideFailed");
                        break;
                    case 2:// 跳过
                        collectGuideResult("finger_skipped");
                        LogEngine.getInstance(getGlobalContext()).log("logFingerPrint", "guideSkipped");
                        break;
                    default:
                        break;
                }
                backToBiz();
            }
        });
    }

    /**
     * Fire-and-forget report to USER_OPERATION_COLLECT. That key is not in onNetError's list, so a
     * failure does not trigger backToBiz here. sessionId is always sent empty.
     */
    public void collectGuideResult(String action) {
        UserActionCollectParam param = new UserActionCollectParam();
        param.actionName = action;
        param.uuid = GlobalEnv.getInstance().getUUID();
        param.sessionId = "";
        param.deviceId = GlobalEnv.getInstance().getGid();
        param.userId = GlobalEnv.getInstance().getUserId();
        param.productId = GlobalEnv.getInstance().getPid();
        param.deviceName = Build.MODEL;
        Request.startRequest(getTaskCallback(), param, PayServiceMap.USER_OPERATION_COLLECT);
    }

    public boolean onNetError(NetworkParam networkParam) {
        // Only failures of these five guide requests are handled: the flow returns to the business
        // side with a toast, and true is returned. Any other key, including LOAN_GUIDE_DISTURB,
        // returns false.
        if (networkParam.key == PayServiceMap.GET_USER_VERIFY_INFO
                || networkParam.key == PayServiceMap.REAL_NAME_CONFIRM
                || networkParam.key == PayServiceMap.LOAN_GUIDE_CONFIRM
                || networkParam.key == PayServiceMap.COMMON_CARD_BIND_GUIDE_CONFIRM
                || networkParam.key == PayServiceMap.COMMON_CARD_BIND_GUIDE_CANCEL) {
            backToBiz();
            showToast("网络请求失败");
            return true;
        }
        return false;
    }

    // 将支付结果交给支付控制器处理
    public void backToBiz() {
        // Uses the fields from showPaySuccessPage. Before that call they still hold their defaults
        // (0, 0, null).
        getGlobalContext().getPayController().dealPayResult(mPayType, mPayState, mBundle);
    }

    /**
     * 按引导名称判断是否有对应类型的引导
     *
     * @param guideType
     * @param guideName
     * @return 引导类型，没有时为NOT_GUIDE_TYPE
     */
    private int findGuideInOrder(int guideType, String guideName) {
        // Each guide name checks only its own condition. An unknown name, or one whose condition
        // fails, gives NOT_GUIDE_TYPE so the caller moves on to the next name.
        if (REALNAME_GUIDE.equals(guideName)) {
            if (isRealNameGuide(guideType)) {
                return REAL_NAME_GUIDE_TYPE;
            }
        } else if (NAQUHUA_GUIDE.equals(guideName)) {
            if (isNaquhuaGuide(guideType)) {
                return LOAN_GUIDE_TYPE;
            }
        } else if (BINDCARD_GUIDE.equals(guideName)) {
            if (isBindCardGuide()) {
                return BIND_CARD_GUIDE_TYPE;
            }
        } else if (PWDSET_GUIDE.equals(guideName)) {
            if (isPwdSetGuide()) {
                return PWD_SET_GUIDE_TYPE;
            }
        }
        return NOT_GUIDE_TYPE;
    }

    /**
     * 根据订单类型，建议执行哪项引导
     *
     * @param guideType
     * @return guideType
     */
    private int suggestGuideType(int guideType) {
        // Caches the guide data in mPaySuccessGuide; the later requests read its token and URLs.
        // Example: with guideSort ["bindCardGuide"] and bindcardGuide present, the result is 3
        // even if real-name is also valid. With an empty guideSort, the default order decides.
        mPaySuccessGuide = getPaySuccessGuide();
        List<String> sugGuide = new ArrayList<>();
        if (mPaySuccessGuide != null) {
            if (!ArrayUtils.isEmpty(mPaySuccessGuide.guideSort)) {
                sugGuide.addAll(mPaySuccessGuide.guideSort);
            }
        }
        List<String> defaultGuide = Arrays.asList(SUGGEST_ORDER);
        sugGuide.addAll(defaultGuide);
        for (String guideName : sugGuide) {
            // guideType here is the paySuccessType, passed through to the loan-pay check.
            int type = findGuideInOrder(guideType, guideName);
            if (type != NOT_GUIDE_TYPE) {
                return type;
            }
        }
        return NOT_GUIDE_TYPE;
    }

    /**
     * 实名认证引导是否有效
     */
    private boolean isRealNameGuide(int guideType) {
        if (mPaySuccessGuide == null) {
            return false;
        } else {
            PaySuccessGuide.RealNameGuide mRealNameGuide = mPaySuccessGuide.memberRealNameGuide;
            if (mRealNameGuide != null) {
                // The server sends booleans as strings, so only the exact lowercase "true" enables
                // the guide.
                if ("true".equals(mRealNameGuide.isNeedGuide)) {//返回的布尔值全是String类型
                    // The query URL is required because doRequestForUserinfo builds its request on
                    // it.
                    if (!TextUtils.isEmpty(mRealNameGuide.realNameInfoQueryUrl)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 拿去花引导是否有效
     */
    private boolean isNaquhuaGuide(int guideType) {
        if (mPaySuccessGuide == null) {
            return false;
        } else {
            PaySuccessGuide.NaquhuaGuide mNaquhuaGuide = mPaySuccessGuide.naquhuaGuide;
            // Not offered when the payment itself is loan-type (paySuccessType 16 or 17).
            return mNaquhuaGuide != null && mNaquhuaGuide.isNaquhuaGuideCanUse() && !isLoanPay(guideType);
        }
    }

    private boolean isPwdSetGuide() {
        // Requires the password-set block to exist and its own shouldGuide to agree.
        return mPaySuccessGuide != null && mPaySuccessGuide.payPwdSetGuide != null
                && mPaySuccessGuide.payPwdSetGuide.shouldGuide();
    }

    private boolean isBindCardGuide() {
        // The card-binding guide counts as valid whenever its block is present; no further flag is
        // checked.
        return mPaySuccessGuide != null && mPaySuccessGuide.bindcardGuide != null;
    }

    /**
     * 是否是消费贷类型的支付
     */
    private boolean isLoanPay(int guideType) {
        // The parameter carries a paySuccessType value, not a guide type code.
        return guideType == 16 || guideType == 17;
    }

    /**
     * 根据本地应付获取支付成功页指令字段
     */
    public PaySuccessGuide getPaySuccessGuide() {
        // The local variable shadows the field, so this method never updates the cached
        // mPaySuccessGuide; suggestGuideType assigns it.
        PaySuccessGuide mPaySuccessGuide = null;
        if (mTTSPayResult != null && mTTSPayResult.paySuccessGuide != null) {
            mPaySuccessGuide = mTTSPayResult.paySuccessGuide;
        } else {
            // Used only when the pay result carries no guide. Third-pay prepay data is used when
            // third pay is valid, otherwise the base prepay data.
            if (getLogicManager().mThirdPayLogic.isThirdPayValid()) {
                if (getLogicManager().mThirdPayLogic.getThirdPrePayResult() != null) {
                    if (getLogicManager().mThirdPayLogic.getThirdPrePayResult().paySuccessGuide != null) {
                        mPaySuccessGuide = getLogicManager().mThirdPayLogic.getThirdPrePayResult().paySuccessGuide;
                    }
                }
            } else {
                if (getLogicManager().mThirdPayLogic.getBasePrePayResult() != null) {
                    if (getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData() != null) {
                        if (getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().paySuccessGuide != null) {
                            mPaySuccessGuide = getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().paySuccessGuide;
                        }
                    }
                }
            }
        }
        return mPaySuccessGuide;
    }

    /**
     * 发起实名认证引导状态请求
     */
    public void doRequestForUserinfo(String authCode) {
        // Non-payment-page overload; alipayFPage is sent as false.
        doRequestForUserinfo(authCode, false);
    }

    /**
     * @param authCode
     * @param alipayFPage 标记是否来自支付宝实名的请求
     */
    public void doRequestForUserinfo(String authCode, boolean alipayFPage) {
        GetUserVerifyInfoParam param = new GetUserVerifyInfoParam();
        // Requires mPaySuccessGuide and its memberRealNameGuide to be non-null. That holds when
        // this runs from doGuideLogic, because isRealNameGuide checked both.
        param.token = mPaySuccessGuide.token;
        param.userId = UCUtils.getInstance().getUserid();

        if (!TextUtils.isEmpty(authCode)) {
            param.authCode = authCode;
        }

        // Sent as "true" or "false"; handleVerifyResult reads it back from the same param with
        // Boolean.valueOf.
        param.alipayFPage = String.valueOf(alipayFPage);

        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.GET_USER_VERIFY_INFO);
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, mPaySuccessGuide.memberRealNameGuide.realNameInfoQueryUrl, true, true);
        // ext carries the paySuccessType along with the request.
        networkParam.ext = mPaySuccessType;
        networkParam.progressMessage = "正在获取数据...";

        // Without a fragment and fragment manager, nothing is sent and no callback follows, so the
        // flow does not return on its own.
        if (getLocalFragment() != null && getLocalFragment().getFragmentManager() != null) {
            Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
        }
    }

    /**
     * 确认实名认证
     *
     * @param userInfo 用户实名认证信息
     */
    public void doRequestForConfirmRealNameVerify(UserVerifyInfoResult.UserInfo userInfo) {
        // Does nothing unless a verify result with a certifyUrl was stored earlier through
        // setUserVerifyInfoResult.
        if (mUserVerifyInfoResult != null && mUserVerifyInfoResult.data != null) {
            if (!TextUtils.isEmpty(mUserVerifyInfoResult.data.certifyUrl)) {
                RealNameConfirmParam param = new RealNameConfirmParam();
                param.token = mPaySuccessGuide.token;
                param.userId = UCUtils.getInstance().getUserid();
                // A null userInfo sends only token and userId; a null identityType leaves
                // identityType unset.
                if (userInfo != null) {
                    param.name = userInfo.name;
                    param.identityCode = userInfo.identityCode;
                    if (userInfo.identityType != null) {
                        param.identityType = userInfo.identityType.value;
                    }
                }
                NetworkParam networkParam = Request.getRequest(param, PayServiceMap.REAL_NAME_CONFIRM);
                networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, mUserVerifyInfoResult.data.certifyUrl, true, true);
                networkParam.ext = mPaySuccessType;
                networkParam.progressMessage = "正在获取数据...";

                Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
            }
        }
    }

    /**
     * 确认拿去花引导
     */
    public void doRequestForConfirmLoanGuide() {
        LogEngine.getInstance(getGlobalContext()).log("loanGuideConfirmRequest");
        LoanGuideConfirmParam param = new LoanGuideConfirmParam();
        // Requires mPaySuccessGuide and its naquhuaGuide to be set, as they are after the loan
        // guide is chosen.
        param.token = mPaySuccessGuide.token;
        param.userId = UCUtils.getInstance().getUserid();
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.LOAN_GUIDE_CONFIRM);
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, mPaySuccessGuide.naquhuaGuide.confirmUrl, true);
        networkParam.ext = mPaySuccessType;
        networkParam.progressMessage = "正在获取数据...";
        Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
    }

    /**
     * 不再打扰拿去花引导
     */
    public void doRequestForDisturbLoanGuide() {
        // Sent without RequestFeature.BLOCK or a progress message, and its failure is not handled
        // in onNetError.
        LoanGuideDisturbParam param = new LoanGuideDisturbParam();
        param.token = mPaySuccessGuide.token;
        param.userId = UCUtils.getInstance().getUserid();
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.LOAN_GUIDE_DISTURB);
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, mPaySuccessGuide.naquhuaGuide.disturbUrl, true);
        networkParam.ext = mPaySuccessType;
        Request.startRequest(getTaskCallback(), networkParam);
    }

    /**
     * 绑卡确认或取消
     *
     * @param isConfirm
     */
    public void doRequestCommonCardBindConfirm(boolean isConfirm) {
        CommonCardGuideParam param = new CommonCardGuideParam();
        // Reads mTTSPayResult directly, not mPaySuccessGuide, so the pay result must be set and
        // carry bindcardGuide with both URL entries.
        param.orderLine = mTTSPayResult.orderLine;
        param.batchNo = mTTSPayResult.batchNo;
        param.userId = UCUtils.getInstance().getUserid();
        // cardConfusion is sent only when the binding is cancelled.
        if (!isConfirm) {
            param.cardConfusion = mTTSPayResult.paySuccessGuide.bindcardGuide.cardConfusion;
        }

        // The service key and URL are both picked from isConfirm, so confirm and cancel stay
        // paired.
        NetworkParam networkParam = Request.getRequest(param, isConfirm ? PayServiceMap.COMMON_CARD_BIND_GUIDE_CONFIRM
                : PayServiceMap.COMMON_CARD_BIND_GUIDE_CANCEL);
        networkParam.dataBuilder = PayDataBuilder
                .createDataBuilder(networkParam, isConfirm ? mTTSPayResult.paySuccessGuide.bindcardGuide.confirmBindcard.url
                        : mTTSPayResult.paySuccessGuide.bindcardGuide.cancelBindcard.url,
                        true, true);
        networkParam.ext = mPaySuccessType;
        networkParam.progressMessage = "正在获取数据...";
        Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
    }

    /**
     * 对实名认证接口返回字段进行处理
     *
     * @param result
     * @param networkParam
     */
    public void handleVerifyResult(UserVerifyInfoResult result, NetworkParam networkParam) {
        FrameFragmentAct frameFragmentAct;
        // The cast assumes networkParam came from doRequestForUserinfo.
        boolean isAlipayFPage = Boolean.valueOf(((GetUserVerifyInfoParam) networkParam.param).alipayFPage);
        if ("0".equals(result.status)) {
            frameFragmentAct = getGlobalContext().getLocalFrameFragment();
            // Order matters: the wechat page is checked first, then the alipay page only when the
            // request came from it, then the generic confirm frames.
            if (isWechatRealNameGuide() && result.isWechatPageInfoValid()) {
                setUserVerifyInfoResult(result);
                frameFragmentAct.startFrame(WechatRealNameGuideFrame.class);
            } else if (isAlipayFPage && result.isAlipayPageInfoValid()) {
                setUserVerifyInfoResult(result);
                frameFragmentAct.startFrame(AlipayRealNameGuideFrame.class);
            } else if (result.isVerifyInfoValid()) {
                setUserVerifyInfoResult(result);
                // A non-empty userInfo list opens the full-screen confirm frame; otherwise the
                // compact one.
                if (!ArrayUtils.isEmpty(result.data.userInfo)) {
                    frameFragmentAct.startFrame(RealNameInfoConfirmFullScreenFrame.class);
                } else {
                    frameFragmentAct.startFrame(RealNameInfoConfirmFrame.class);
                }
            } else {
                // A failure toast appears only for alipay-guide types whose request did not come
                // from the alipay page; every failure still returns to the business flow.
                if (isAlipayRealNameGuide() && !isAlipayFPage) {
                    showToast("实名认证失败");
                }
                backToBiz();
            }
        } else {
            if (isAlipayRealNameGuide() && !isAlipayFPage) {
                showToast(result.statusmsg);
            }
            backToBiz();
        }
    }

    /**
     * Each call creates a new receiver and replaces mWechatLocalReceiver;
     * unRegisterReceiverForWechat removes only the instance held there.
     */
    public void registerReceiverForWechat() {
        //注册微信小程序的广播
        {
            mWechatLocalReceiver = new WechatLocalReceiver();
            IntentFilter filter = new IntentFilter();
            // The sender must broadcast this exact action through LocalBroadcastManager for
            // onReceive to run.
            filter.addAction("ACTION_FROM_WECHAT_AUTH");
            LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(mWechatLocalReceiver, filter);
        }
    }

    public void unRegisterReceiverForWechat() {
        // Calling this before any register is a no-op.
        if (mWechatLocalReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(mWechatLocalReceiver);
        }
    }

    /**
     * 微信认证
     */
    public class WechatLocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Status "0" only adds a success toast. Any status, including a missing one, returns
            // to the business flow.
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                ToastCompat.showToast(Toast.makeText(QApplication.getContext(), "实名认证成功", Toast.LENGTH_SHORT));
            }
            backToBiz();
        }
    }

    public UserVerifyInfoResult getUserVerifyInfoResult() {
        return mUserVerifyInfoResult;
    }

    public void setUserVerifyInfoResult(UserVerifyInfoResult userVerifyInfoResult) {
        // Holds the verify result that doRequestForConfirmRealNameVerify and the real-name frames
        // read.
        mUserVerifyInfoResult = userVerifyInfoResult;
    }

    public String getCardIndex() {
        return mCardIndex;
    }

    public void setCardIndex(String cardIndex) {
        mCardIndex = cardIndex;
    }

    public TTSPayResult getTTSPayResult() {
        return mTTSPayResult;
    }

    public void setTTSPayResult(TTSPayResult TTSPayResult) {
        // Should be set before showPaySuccessPage so guide data comes from this result, and before
        // doRequestCommonCardBindConfirm, which reads it directly.
        mTTSPayResult = TTSPayResult;
    }

    public int getPaySuccessType() {
        return mPaySuccessType;
    }

    // 是否为支付宝实名引导
    public boolean isAlipayRealNameGuide() {
        // paySuccessType 5, 12 or 29 marks the alipay real-name guide; it sets alipayFPage in
        // doGuideLogic and controls the failure toasts.
        return mPaySuccessType == 5 || mPaySuccessType == 12 || mPaySuccessType == 29;
    }

    public boolean isWechatRealNameGuide() {
        // Needs both mini-program API support and paySuccessType 8.
        return getGlobalContext().supportWXMINIPROGRAMAPI() && mPaySuccessType == 8;
    }

}
