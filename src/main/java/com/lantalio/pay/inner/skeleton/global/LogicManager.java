/*
 * Creates, owns and tears down the cashier's sub-logic objects for one GlobalContext. The
 * constructor runs register, which builds every logic in a fixed order and passes each one to
 * registerLogic. registerLogic initializes a logic with the shared context and this manager, calls
 * onCashierCreate only when isLogicExist then returns true, and appends the logic to logicList
 * either way. rebuildLogic swaps one logic for a fresh instance, finding its field by reflection,
 * and release destroys every listed logic and empties the list.
 */
package com.lantalio.pay.inner.skeleton.global;

import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.AndroidpayPayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.BalanceVerifyLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.BankDiscountLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CardBinLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CardMutexLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CommandLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CommonLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CountDownLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CtripCoinPayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.FingerprintLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.HybridCashierLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.HytiveLoanLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.LargePayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.LoanDirectPayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.LoanPayVerifyLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.MiniCombinePayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NaquhuaLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NaquhuaReduceLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NfcLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PaySuccessGuideLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayButtonLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayViewFoldLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayWaySwitchLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PriceChangeLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PwdInputLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PwdSetLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.RecordKeyLogLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.RefreshPayInfoLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.RiskInfoLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SensorLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SimPwdCacheLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SimplePayFoldLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SixPwdGuideLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.ThirdPayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.TopTipLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.VisaCardLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.WechatDaifuLogic;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LogicManager {

    /**
     * Shared by every logic through initialize, so every registered logic sees the same context.
     */
    private final GlobalContext mGlobalContext;
    /**
     * Each public field holds the current instance of one logic type, so callers can reach a
     * specific logic directly. rebuildLogic can replace an instance, and a reference taken earlier
     * then still points at the old, destroyed object.
     */
    public CommonLogic mCommonLogic;

    public CountDownLogic mCountDownLogic;

    public SimPwdCacheLogic mSimPwdCacheLogic;

    public TopTipLogic mTopTipLogic;
    public BankDiscountLogic mBankDiscountLogic;
    public NaquhuaLogic mNaquhuaLogic;
    public NaquhuaReduceLogic mNaquhuaReduceLogic;


    public HybridCashierLogic mHybridCashierLogic;

    public RefreshPayInfoLogic mRefreshPayInfoLogic;

    public CardBinLogic mCardBinLogic;
    public LargePayLogic mLargePayLogic;

    public CommandLogic mCommandLogic;

    public PwdInputLogic mPwdInputLogic;

    public PriceChangeLogic mPriceChangeLogic;

    public SixPwdGuideLogic mSixPwdGuideLogic;

    public CardMutexLogic mCardMutexLogic;
    public PayViewFoldLogic mPayViewFoldLogic;
    public SimplePayFoldLogic mSimplePayFoldLogic;

    public SensorLogic mSensorLogic;

    public FingerprintLogic mFingerprintLogic;
    public ThirdPayLogic mThirdPayLogic;

    public NfcLogic mNfcLogic;
    public HytiveLoanLogic mHytiveLoanLogic;

    public PaySuccessGuideLogic mPaySuccessGuideLogic;

    public RecordKeyLogLogic mRecordKeyLogLogic;

    public VisaCardLogic mVisaCardLogic;

    public RiskInfoLogic mRiskInfoLogic;

    public PayWaySwitchLogic mPayWaySwitchLogic;

    public WechatDaifuLogic mWechatDaifuLogic;

    public LoanPayVerifyLogic mLoanPayVerifyLogic;
    public LoanDirectPayLogic mLoanDirectPayLogic;

    public CtripCoinPayLogic mCtripCoinPayLogic;

    public BalanceVerifyLogic mBalanceVerifyLogic;

    public PwdSetLogic mPwdSetLogic;

    public AndroidpayPayLogic mAndroidpayPayLogic;

    public MiniCombinePayLogic mMiniCombinePayLogic;

    public PayButtonLogic mPayButtonLogic;

    /**
     * Holds every registered logic in registration order, including logics whose isLogicExist
     * returned false. release walks this list, so a logic missing from it never gets
     * onCashierDestroy.
     */
    private List<BaseLogic> logicList;

    /**
     * The context must be assigned before register runs, because registerLogic hands
     * mGlobalContext to each logic's initialize.
     */
    public LogicManager(GlobalContext mGlobalContext) {
        super();
        this.mGlobalContext = mGlobalContext;
        register();
    }

    /**
     * The call order below is also the order of initialize and onCashierCreate, and the order in
     * which release later destroys the logics. Each call starts a new list.
     */
    public void register() {
        logicList = new ArrayList<BaseLogic>();

        // CommonLogic is created first. While a logic initializes, the fields assigned before it
        // are already set on this manager, and the fields after it are still null.
        mCommonLogic = new CommonLogic();
        registerLogic(mCommonLogic);
        mCountDownLogic = new CountDownLogic();
        registerLogic(mCountDownLogic);
        mSimPwdCacheLogic = new SimPwdCacheLogic();
        registerLogic(mSimPwdCacheLogic);
        mTopTipLogic = new TopTipLogic();
        registerLogic(mTopTipLogic);
        mBankDiscountLogic = new BankDiscountLogic();
        registerLogic(mBankDiscountLogic);
        mNaquhuaLogic = new NaquhuaLogic();
        registerLogic(mNaquhuaLogic);
        mNaquhuaReduceLogic = new NaquhuaReduceLogic();
        registerLogic(mNaquhuaReduceLogic);
        mHybridCashierLogic = new HybridCashierLogic();
        registerLogic(mHybridCashierLogic);
        mRefreshPayInfoLogic = new RefreshPayInfoLogic();
        registerLogic(mRefreshPayInfoLogic);
        mCardBinLogic = new CardBinLogic();
        registerLogic(mCardBinLogic);
        mLargePayLogic = new LargePayLogic();
        registerLogic(mLargePayLogic);
        mCommandLogic = new CommandLogic();
        registerLogic(mCommandLogic);
        mPwdInputLogic = new PwdInputLogic();
        registerLogic(mPwdInputLogic);
        mPriceChangeLogic = new PriceChangeLogic();
        registerLogic(mPriceChangeLogic);
        mSixPwdGuideLogic = new SixPwdGuideLogic();
        registerLogic(mSixPwdGuideLogic);
        mCardMutexLogic = new CardMutexLogic();
        registerLogic(mCardMutexLogic);
        mPayViewFoldLogic = new PayViewFoldLogic();
        registerLogic(mPayViewFoldLogic);
        mSimplePayFoldLogic = new SimplePayFoldLogic();
        registerLogic(mSimplePayFoldLogic);
        mSensorLogic = new SensorLogic();
        registerLogic(mSensorLogic);
        mFingerprintLogic = new FingerprintLogic();
        registerLogic(mFingerprintLogic);
        mThirdPayLogic = new ThirdPayLogic();
        registerLogic(mThirdPayLogic);
        mNfcLogic = new NfcLogic();
        registerLogic(mNfcLogic);
        mHytiveLoanLogic = new HytiveLoanLogic();
        registerLogic(mHytiveLoanLogic);
        mPaySuccessGuideLogic = new PaySuccessGuideLogic();
        registerLogic(mPaySuccessGuideLogic);
        mRecordKeyLogLogic = new RecordKeyLogLogic();
        registerLogic(mRecordKeyLogLogic);
        mVisaCardLogic = new VisaCardLogic();
        registerLogic(mVisaCardLogic);
        mRiskInfoLogic = new RiskInfoLogic();
        registerLogic(mRiskInfoLogic);
        mPayWaySwitchLogic = new PayWaySwitchLogic();
        registerLogic(mPayWaySwitchLogic);
        mWechatDaifuLogic = new WechatDaifuLogic();
        registerLogic(mWechatDaifuLogic);
        mLoanPayVerifyLogic = new LoanPayVerifyLogic();
        registerLogic(mLoanPayVerifyLogic);
        mLoanDirectPayLogic = new LoanDirectPayLogic();
        registerLogic(mLoanDirectPayLogic);
        mCtripCoinPayLogic = new CtripCoinPayLogic();
        registerLogic(mCtripCoinPayLogic);
        mBalanceVerifyLogic = new BalanceVerifyLogic();
        registerLogic(mBalanceVerifyLogic);
        mPwdSetLogic = new PwdSetLogic();
        registerLogic(mPwdSetLogic);
        mAndroidpayPayLogic = new AndroidpayPayLogic();
        registerLogic(mAndroidpayPayLogic);
        mMiniCombinePayLogic = new MiniCombinePayLogic();
        registerLogic(mMiniCombinePayLogic);
        // PayButtonLogic is last, so every other field is already set when it initializes, and it
        // is destroyed last.
        mPayButtonLogic = new PayButtonLogic();
        registerLogic(mPayButtonLogic);
    }

    /**
     * A null logic is skipped silently and is never added to logicList.
     */
    private void registerLogic(BaseLogic logic) {
        if (logic == null) {
            return;
        }

        logic.initialize(mGlobalContext, this);
        // 只有执行过init才有可能判断子逻辑存不存在
        if (logic.isLogicExist()) {
            // 子逻辑存在才onCreate
            logic.onCashierCreate();
        }
        // The logic is added even when it does not exist, so release still calls onCashierDestroy
        // on it.
        logicList.add(logic);
    }

    /**
     * 重建指定类型的子逻辑
     */
    public void rebuildLogic(Class<? extends BaseLogic> logicClass) {
        // getDeclaredFields also returns the private mGlobalContext and logicList, but their types
        // never equal a BaseLogic subclass. The match is by exact declared type:
        // rebuildLogic(NfcLogic.class) matches mNfcLogic only, and a subclass of a field's type
        // matches nothing.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().equals(logicClass)) {
                field.setAccessible(true);
                try {
                    // The class needs an accessible no-argument constructor. The old instance is
                    // removed from logicList and destroyed if it is still registered.
                    BaseLogic baseLogic = logicClass.newInstance();
                    // The old instance is read before the field is overwritten, so it can still be
                    // destroyed after the swap.
                    BaseLogic oldLogic = (BaseLogic) field.get(this);
                    field.set(this, baseLogic);
                    // remove is checked first so that a logic already dropped by release is not
                    // destroyed a second time. After release, for example, the list is empty,
                    // remove returns false and onCashierDestroy is skipped.
                    if (oldLogic != null && logicList.remove(oldLogic)) {
                        oldLogic.onCashierDestroy();
                    }
                    // The new instance goes through the same initialize, existence check and
                    // onCashierCreate path, and it is appended at the end of logicList. Its place
                    // in the destroy order therefore moves to last.
                    registerLogic(baseLogic);
                } catch (Exception e) {
                    // If newInstance or the cast fails, the field still holds the old instance. If
                    // registerLogic throws, the field already points at the new instance.
                    QLog.e(e);
                }
                // Only the first matching field is rebuilt.
                break;
            }
        }
    }

    /**
     * Destroys logics in registration order, with rebuilt ones last. The public fields keep their
     * references after this, but the instances are no longer listed.
     */
    public void release() {
        if (!ArrayUtils.isEmpty(logicList)) {
            for (BaseLogic baseLogic : logicList) {
                baseLogic.onCashierDestroy();
            }
            // Clearing makes a second release call do nothing, and a later rebuildLogic will not
            // destroy the old instance again.
            logicList.clear();
        }
    }

}
