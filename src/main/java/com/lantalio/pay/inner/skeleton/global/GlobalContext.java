/*
 * Holds the shared state of one cashier session and hands it to every part that needs it. The
 * constructor reads the launch bundle and the static pay data, and creates the business controller
 * by reflection; when both the data and the controller exist, initialize builds the data source,
 * validates and adjusts the data, registers the WeChat API, and creates the selector, calculator,
 * view collection and logic manager. The pay-method checks remove unsupported channels from the
 * pay info, and two listener lists fan out calculation and refresh events. updatePayInfo swaps in
 * new pay info and carries over timers, views and selections. release tears the session down and
 * drops the activity and fragment references.
 */
package com.lantalio.pay.inner.skeleton.global;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.PayProgressFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FrameGroup;
import com.lantalio.pay.inner.skeleton.entity.OldLogicData;
import com.lantalio.pay.inner.skeleton.entity.UpdateOption;
import com.lantalio.pay.inner.skeleton.intercept.base.InterceptorQueue;
import com.lantalio.pay.inner.skeleton.utils.DataAdjuster;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.chanel.alipay.AlipayUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局上下文对象
 * 
 * */
public class GlobalContext { // NO_UCD

    /**
     * Host activity. release sets it to null, after which isCashierDestroy reports true and
     * getContext returns null.
     */
    private CashierActivity mCashierActivity;
    /**
     * The currently shown payment fragment. Once set, its class decides isMiniCashier and
     * isMaxCashier before the pay data is consulted.
     */
    private PayFragment mLocalFragment;

    private PaySelector mPaySelector;
    private PayCalculator mPayCalculator;
    private ViewCollection mViewCollection;
    /**
     * Created once by reflection in the constructor. It is null when the class is missing or
     * construction fails, and then initialize is never run.
     */
    private final BasePayController mPayController;
    /**
     * Built in createGlobalTools, so it stays null until initialize passes validation. Callers
     * such as isHybridCashier, getCashierType and the update hooks need that to have happened.
     */
    private LogicManager mLogicManager;
    /**
     * Recreated on every initialize, including the one run by each updatePayInfo. It wraps the
     * current mPayData and the controller's common info.
     */
    private DataSource mDataSource;

    /**
     * Shared object taken from CashierActivity.sBasePayData. doUpdate replaces its payInfo field
     * in place.
     */
    private final BasePayData mPayData;
    private final PayFragmentManager mPayFragmentManager;
    private final CashierBundle mCashierBundle;
    private DataAdjuster mDataAdjuster;

    private NeedFieldPayView mNeedFieldPayView;
    private Object mLocalUI;

    /**
     * Both listener lists are created lazily on the first register call, so a null list means
     * nothing was ever registered.
     */
    private List<OnCalculateCompleteListener> mOnCalculateCompleteListeners; // 计价完成监听者的集合
    private List<OnPayInfoRefreshListener> mOnPayInfoRefreshListeners; // 页面数据刷新监听者的集合

    private IWXAPI mWxApi; // 微信支付API

    private InterceptorQueue mInterceptorQueue; // 前置校验队列

    private boolean mIsReleased = false; // 上下文是否已释放
    /**
     * Set only when initialize passes data validation. A later initialize from doUpdate that fails
     * validation does not reset it.
     */
    private boolean mInitialized = false;
    private boolean mIsGuaranteeCashier;
    private boolean mIsAliPreAuthCashier;

    // 首页是否应该直接跳到选择支付方式界面
    private boolean mIsDirect2SelectPayFrame = false;

    /**
     * mCashierBundle is assigned before createPayController because that method reads the
     * controller class from the bundle.
     */
    public GlobalContext(CashierActivity activity) {
        mCashierActivity = activity;
        mCashierBundle = new CashierBundle(mCashierActivity.getBundle());

        mPayData = CashierActivity.sBasePayData; // 业务数据中转
        mPayController = createPayController(mPayData); // 处理业务基类
        mPayFragmentManager = new PayFragmentManager(this); // Fragment管理类

        getCashierBundle().setCashierCreateTime(); // 设置首次调起

        // Without pay data or a controller, initialize is skipped. mDataSource and the tool
        // objects then stay null and isInitialized stays false.
        if (mPayData != null && mPayController != null) {
            initialize();
        }
    }

    /**
     * Ignored once the activity is gone. Otherwise the selector applies the click for the given
     * type, and a log record is written only when one can be built for it. It can receive null
     * from selectDefaultPayTypeForMax and from the mini fallback when no type is found.
     */
    public void notifyPaymentChanged(PayInfo.PayTypeInfo payTypeInfo){
        if(isCashierDestroy()) return;

        getPaySelector().performClickAction(payTypeInfo);

        CashierInfoRecord record = CashierInfoRecord.getDataRegular(this,payTypeInfo);
        if (record != null) {
            LogEngine.getInstance(this).log("CashierInfoRecord",record);
        }
    }

    /**
     * The <= 1 test counts both an unset count of zero and the first creation as first-created.
     */
    public boolean isCashierFirstCreated() {
        return getCashierBundle().getCashierCreateTime() <= 1;
    }

    public boolean isPayUIFirstCreated() {
        return getCashierBundle().getPayUICreateTime() <= 1;
    }

    public boolean isGuaranteeCashier() {
        return mIsGuaranteeCashier;
    }

    /**
     * The live fragment's class wins. Before a fragment is attached, the answer comes from whether
     * the pay-through data holds a valid front cashier section, and it is false when the data
     * source or pay info is absent.
     */
    public boolean isMiniCashier() {
        PayFragment payFragment = getLocalFragment();
        if (payFragment != null) {
            return payFragment instanceof MiniPayFragment;
        }

        PayInfo.FrontCashier frontCashier = null;
        if (mDataSource != null && mDataSource.getPayInfo() != null && mDataSource.getPayThrough() != null) {
            frontCashier = mDataSource.getPayThrough().frontCashier;
        }
        return frontCashier != null && frontCashier.isValid();
    }

    public boolean isFrameCashier() {  //走新的单页面收银台或MAX收银台
        // Both checks may read either the fragment or the data source, so the result can change
        // once setLocalFragment is called.
        return isMiniCashier() || isMaxCashier();
    }

    public boolean isPreAuthCashier() {
        return mIsAliPreAuthCashier;
    }

    // 新收银台
    public boolean isMaxCashier() {
        // Resolved the same way as isMiniCashier, but against MaxPayFragment and the zone cashier
        // section of the pay-through data.
        PayFragment payFragment = getLocalFragment();
        if (payFragment != null) {
            return payFragment instanceof MaxPayFragment;
        }

        PayInfo.ZoneCashier zoneCashier = null;
        if (mDataSource != null && mDataSource.getPayInfo() != null && mDataSource.getPayThrough() != null) {
            zoneCashier = mDataSource.getPayThrough().zoneCashier;
        }
        return zoneCashier != null && zoneCashier.isValid();
    }

    /**
     * 是否是混合收银台
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean isHybridCashier() {
        // Delegates to the logic manager, so it must not be called before createGlobalTools has
        // run.
        return getLogicManager().mHybridCashierLogic.isHybridCashier();
    }

    /**
     * Null listeners are ignored and duplicates are kept, so a listener registered twice is called
     * twice per dispatch.
     */
    public void registerCalculateCompleteListener(OnCalculateCompleteListener listener) {
        if (mOnCalculateCompleteListeners == null) {
            mOnCalculateCompleteListeners = new ArrayList<OnCalculateCompleteListener>();
        }
        if (listener != null) {
            mOnCalculateCompleteListeners.add(listener);
        }
    }
    
    /**
     * List.remove drops only the first matching entry. It does nothing when no list exists yet.
     */
    public void unregisterCalculateCompleteListener(OnCalculateCompleteListener listener) {
        if (mOnCalculateCompleteListeners == null) {
            return;
        }
        mOnCalculateCompleteListeners.remove(listener);
    }

    /**
     * Iterates the live list with an enhanced for loop. Listeners must not register or unregister
     * from inside onCalculateComplete, or the iteration throws ConcurrentModificationException.
     */
    public void dispatchOnCalculateComplete() {
        if (!ArrayUtils.isEmpty(mOnCalculateCompleteListeners)) {
            for (OnCalculateCompleteListener listener : mOnCalculateCompleteListeners) {
                listener.onCalculateComplete();
            }
        }
    }

    public void registerPayInfoRefreshListener(OnPayInfoRefreshListener listener) {
        if (mOnPayInfoRefreshListeners == null) {
            mOnPayInfoRefreshListeners = new ArrayList<OnPayInfoRefreshListener>();
        }
        if (listener != null) {
            mOnPayInfoRefreshListeners.add(listener);
        }
    }

    public void unregisterPayInfoRefreshListener(OnPayInfoRefreshListener listener) {
        if (mOnPayInfoRefreshListeners == null) {
            return;
        }
        mOnPayInfoRefreshListeners.remove(listener);
    }

    /**
     * Same rule as the calculate dispatch: the list must not change while onPayInfoRefresh
     * callbacks run.
     */
    public void dispatchOnPayInfoRefresh(TTSPayResult result) {
        if (!ArrayUtils.isEmpty(mOnPayInfoRefreshListeners)) {
            for (OnPayInfoRefreshListener listener : mOnPayInfoRefreshListeners) {
                listener.onPayInfoRefresh(result);
            }
        }
    }

    /**
     * 判断微信支付能否支持
     */
    public boolean checkWXAPI() {
        // Returns true without touching the data when WeChat is supported. Otherwise pay types 8
        // and 13 are removed from the pay info so they cannot be chosen, and false is returned.
        if (supportWXAPI()) {
            return true;
        }
        // 删除微信支付、微信扫码付（由用户选择其他支付重新发起支付）
        getDataSource().getPayInfo().removePayType(8);
        getDataSource().getPayInfo().removePayType(13);
        return false;
    }

    /**
     * 校验AliPay插件
     * 
     * */
    public boolean checkAliPayInstalled() {
        // When the app is missing, a log entry is written only if the current single selected type
        // is 29. Type 29 is then removed from the pay info in every case.
        if (AlipayUtils.isAliPayInstalled(getContext())) {
            return true;
        }
        if (null != mPaySelector && null != mPaySelector.getSinglePayTypeInfo() && 29 == mPaySelector.getSinglePayTypeInfo().type) {
            LogEngine.getInstance(this).log("alipayUninstalled", "alipayUninstalled");
        }
        getDataSource().getPayInfo().removePayType(29);
        return false;
    }


    /**
     * 校验银联是否安装，没有则删除支付方式
     * 
     * */
    public boolean checkUnPayInstalled() {
        // Returns true while the wallet is installed. Otherwise type 31 is removed from the pay
        // info before false is returned.
        if (isUnPayInstalled()) {
            return true;
        }
        getDataSource().getPayInfo().removePayType(31);
        return false;
    }

    /**
     * 判断银联钱包是否安装
     * 
     * */
    public boolean isUnPayInstalled() {
        return UPPayAssistEx.checkWalletInstalled(getCashierActivity());
    }

    /**
     * 判断当前是否处于组合支付状态
     * * */
    public boolean isMiniCombinePayWorking() {
        // getFrameGroup returns null outside the frame-based cashiers or without a
        // FrameFragmentAct, so this must only be called when a frame fragment is attached.
        return this.getFrameGroup().isFrameInBackStack(CombinePayHomeFrame.class);
    }
    
    /** 初始化 **/
    private void initialize() {
        // 初始化
        mIsGuaranteeCashier = PayUtils.isGuaranteeCashier(mPayData.payInfo); // 担保支付收银台
        mIsAliPreAuthCashier = PayUtils.isAliPreAuthCashier(mPayData.payInfo); // 支付宝预授权收银台
        // A fresh DataSource is built on every call, so after doUpdate it wraps the new payInfo.
        mDataSource = new DataSource(mPayData, mPayController.payCommonInfo);
        mDataAdjuster = new DataAdjuster(this);
        // Inside the success branch, registration replaces any earlier WeChat API instance, and
        // the bundle's new price is applied before the data is adjusted. The tools are created
        // last, so each re-initialize hands them the adjusted data as brand-new selector,
        // calculator, view collection and logic manager instances.
        if (mDataAdjuster.checkDataValidate()) {
            // 初始化
            registerWXAPI(); // 注册微信
            restorePrice(); // 恢复商品原价
            adjustData(); // 调整数据
            createGlobalTools(); // 创建基础组件(支付方式选择、计算、View管理、逻辑管理)
            mInitialized = true;
        } else {
            // On failure, the first missing piece in this order is logged: data source, pay info,
            // pay type list, business info. If all are present, the token, order number and price
            // are logged instead. The activity is finished afterwards in every case.
            if (mDataSource == null) {
                LogEngine.getInstance(this).log("BizDataValidate", "DataSouce is null");
            } else if (mDataSource.getPayInfo() == null) {
                LogEngine.getInstance(this).log("BizDataValidate","PayInfo is null");
            } else if (ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
                LogEngine.getInstance(this).log("BizDataValidate", "PayTypeList is empty");
            } else if (mDataSource.getBizInfo() == null) {
                LogEngine.getInstance(this).log("BizDataValidate", "TTSPayCommonInfo is empty");
            } else {
                StringBuilder bizInfo = (new StringBuilder("PayToken= " + mDataSource.getBizInfo().payToken))
                        .append(";OrderNo= " + mDataSource.getBizInfo().qOrderId)
                        .append(";OrderPrice=" + mDataSource.getBizInfo().orderPrice);
                LogEngine.getInstance(this).log("BizDataValidate", bizInfo.toString());
            }
            this.finishCashier();
        }
    }

    /** 更新PayInfo **/
    public void updatePayInfo(PayInfo newPayInfo, UpdateOption updateOption) {
        // The order is required. onPreUpdate reads views and stops timers on the old view
        // collection and logic manager. doUpdate re-initializes, which replaces those objects.
        // onPostUpdate then restores the views into the new collection and restarts the countdown
        // on the new logic manager.
        OldLogicData oldLogicData = onPreUpdate();
        doUpdate(newPayInfo, updateOption);
        onPostUpdate(oldLogicData);
    }

    private void doUpdate(PayInfo newPayInfo, UpdateOption updateOption) {
        // oldPayInfo is captured before mPayData.payInfo is overwritten, so every copy below flows
        // from the old info to the new one.
        PayInfo oldPayInfo = mDataSource.getPayInfo();

        PayUtils.copyOrderCountDown(newPayInfo, oldPayInfo); // 保留订单倒计时

        // With a null option, only the order countdown is carried over.
        if (updateOption != null) {
            if (updateOption.mCopyCheckState) { // 选择状态复制
                PaySelector.copyCheckedState(newPayInfo, oldPayInfo);
                PayUtils.copySelectedCommonCard(newPayInfo, oldPayInfo);
                PayUtils.copySelectedBankCardNo(newPayInfo, oldPayInfo);
            }

            if (updateOption.mSaveSimplePwd) {
                // The cached simple-password holder moves over only when both old and new pay info
                // have pay-through data.
                if (newPayInfo.payThrough != null && oldPayInfo.payThrough != null) {
                    newPayInfo.payThrough.cSimplePwdHolder = oldPayInfo.payThrough.cSimplePwdHolder;
                }
            }

            // If type 4 exists in the new info and is unchecked, it is selected through
            // notifyPaymentChanged. That call still uses the selector built for the old data,
            // because initialize has not run yet.
            if (updateOption.mCheckedBalance) {
                PayInfo.PayTypeInfo payTypeInfo = PaySelector.findPayType(newPayInfo, 4); // 直接选中账户余额
                if (payTypeInfo != null && !payTypeInfo.cIsChecked) {
                    notifyPaymentChanged(payTypeInfo);
                }
            }
        }

        // The shared data is swapped before the controller reassembles its parameters and before
        // initialize rebuilds everything from it.
        mPayData.payInfo = newPayInfo;
        mPayController.assemblePayParam();

        initialize();
    }

    private OldLogicData onPreUpdate() {
        OldLogicData oldLogicData = new OldLogicData();
        // The views are kept so the new ViewCollection created by initialize can take them over.
        oldLogicData.mViewCache = getViewCollection().getViews();

        // The password cache timer and the countdown are stopped only when their logic objects
        // exist.
        if (getLogicManager().mSimPwdCacheLogic != null) {
            getLogicManager().mSimPwdCacheLogic.cancelTimer();
        }

        if (getLogicManager().mCountDownLogic != null) {
            getLogicManager().mCountDownLogic.stopCountDown();
        }

        return oldLogicData;
    }

    private void onPostUpdate(OldLogicData oldLogicData) {
        getViewCollection().addAllViews(oldLogicData.mViewCache); // 保护复用的界面不被Clear掉

        // These calls dereference the discount, countdown and fold logic objects without null
        // checks, so they must exist on the current logic manager.
        getLogicManager().mBankDiscountLogic.removeCardDiscountInfo("OneBankPay"); // 删除优惠信息
        getLogicManager().mCountDownLogic.startCountDownTimer(); // 重新开始倒计时
        getLogicManager().mPayViewFoldLogic.doCheckAndClearOnMax();
    }

    /** 调整数据 **/
    private void adjustData() {
        mDataAdjuster.adjustClientPayData(); // 调整客户端的渠道信息
        mDataAdjuster.adjustMaxSelectPayList(); // 调整SelectPayTypeList
        mDataAdjuster.adjustStopTime();
        mDataAdjuster.adjustCombineType(); // 调整单渠道组合支付
        mDataAdjuster.adjustPayTypeExist(); // 调整支付方式是否存在
        mDataAdjuster.adjustFoldList(); // 调整折叠列表支付方式
        mDataAdjuster.adjustLoanTerms();
    }

    /** 恢复商品原价 **/
    private void restorePrice() {
        // orderPrice is overwritten with the bundle's new price only when the bundle marks a price
        // change; otherwise the incoming price stays.
        if (mCashierBundle.isPriceChanged()) {
            mDataSource.getBizInfo().orderPrice = mCashierBundle.getNewPrice();
        }
    }

    /** 创建基础组件 **/
    private void createGlobalTools() {
        // Each component receives this context and is replaced with a new instance on every
        // successful initialize.
        mPaySelector = new PaySelector(this); // 支付方式选择组件
        mPayCalculator = new PayCalculator(this); // 计算组件
        mViewCollection = new ViewCollection(this); // 统一管理逻辑类中初始化的View列表
        mLogicManager = new LogicManager(this);
    }

    /**
     * Can run during construction, from createPayController or from a failed validation, before
     * any tool object exists.
     */
    public void finishCashier() {
        mCashierActivity.finish();
    }

    /**
     * 验证支付数据的合法性
     * 
     * */
    public static boolean validatePayData(BasePayData basePayData) {
        // Valid only when the data, its payInfo and a non-empty payTypeList all exist. Any other
        // case logs an error and returns false.
        if (basePayData != null && basePayData.payInfo != null && !ArrayUtils.isEmpty(basePayData.payInfo.payTypeList)) {
            return true;
        } else {
            QLog.e("PayData is illegal");
            return false;
        }
    }

    /**
     * 获取BasePayController对象
     * 
     * */
    private BasePayController createPayController(BasePayData basePayData) {
        // The Serializable stored under "BasePayController" in the launch bundle is cast to a
        // class object without a check.
        Class<BasePayController> payControllerClass = (Class<BasePayController>) mCashierBundle.getSerializable("BasePayController");
        if (payControllerClass == null) {
            this.finishCashier();
        }

        BasePayController payController = null;
        // The controller class must expose a public constructor taking exactly (IBaseActFrag,
        // BasePayData), because getConstructor finds only public constructors. The activity is
        // passed as the first argument.
        try {
            // 申明构造函数的参数类型（必须参数）
            Class<?>[] paramTypes = { IBaseActFrag.class, BasePayData.class };
            // 得到构造对象
            Constructor<BasePayController> constructor = payControllerClass.getConstructor(paramTypes);
            // 使用参数初始化构造方法
            payController = constructor.newInstance(this.getCashierActivity(), basePayData);
        } catch (Exception e) {
            // A null class, a missing constructor and a failing constructor all end here: the
            // error is logged, the cashier is finished and null is returned.
            QLog.e(e);
            this.finishCashier();
        }
        return payController;
    }

    /** The select cashier's page view, which its pay rows reach back to. */
    public void setLocalUI(Object localUI) {
        mLocalUI = localUI;
    }

    public Object getLocalUI() {
        return mLocalUI;
    }

    public void setLocalFragment(PayFragment localFragment) {
        mLocalFragment = localFragment;
    }
    
    public PayFragment getLocalFragment() {
        return mLocalFragment;
    }

    /**
     * Null when no fragment is set or the fragment does not implement FrameFragmentAct.
     */
    public FrameFragmentAct getLocalFrameFragment() {
        if (getLocalFragment() instanceof FrameFragmentAct) {
            return (FrameFragmentAct) getLocalFragment();
        }
        return null;
    }

    public void setPreNumFieldView(NeedFieldPayView preNumFieldView) {
        mNeedFieldPayView = preNumFieldView;
    }

    public NeedFieldPayView getPreNumFieldView() {
        return mNeedFieldPayView;
    }

    /** 获取顶层的Frame **/
    public BaseFrame findTopFrame() {
        // Null unless the cashier is mini or max and the fragment supports frames.
        if (isFrameCashier()) {
            FrameFragmentAct frameFragmentAct = getLocalFrameFragment();
            if (frameFragmentAct != null) {
                FrameGroup frameGroup = frameFragmentAct.getFrameGroup();
                return frameGroup.findTopFrame();
            }
        }
        return null;
    }

    /** 获取FrameGroup **/
    public FrameGroup getFrameGroup() {
        if (isFrameCashier()) {
            FrameFragmentAct frameFragmentAct = getLocalFrameFragment();
            if (frameFragmentAct != null) {
                return frameFragmentAct.getFrameGroup();
            }
        }
        return null;
    }

    public void finishProgressFrame() {
        // Only a PayProgressFrame found by findActualTopFrame is closed immediately. Any other top
        // frame is left alone.
        if (isFrameCashier() && getLocalFragment() != null) { // 退出进入的Progress Frame
            BaseFrame baseFrame = getFrameGroup().findActualTopFrame();
            if (baseFrame instanceof PayProgressFrame) {
                ((PayProgressFrame) baseFrame).finishImmediate();
            }
        }
    }

    /** 注册微信 **/
    private void registerWXAPI() {
        // Any previous instance is unregistered and detached first, because initialize runs again
        // on every pay-info update.
        unRegisterWXAPI();
        mWxApi = WXAPIFactory.createWXAPI(getContext(), WeChatUtils.getWechatAppID());
        mWxApi.registerApp(WeChatUtils.getWechatAppID());
    }

    private void unRegisterWXAPI() {
        // SDK errors are logged and swallowed, so both release and re-registration carry on.
        if (mWxApi != null) {
            try {
                mWxApi.unregisterApp();
                mWxApi.detach();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    public IWXAPI getWXAPI() {
        return mWxApi;
    }

    public boolean supportWXAPI() {
        // Needs a non-empty app id, a created API and a WeChat app whose reported support level is
        // at least this threshold.
        return !TextUtils.isEmpty(WeChatUtils.getWechatAppID()) && mWxApi != null && mWxApi.getWXAppSupportAPI() >= 570425345;
    }

    public boolean supportWXMINIPROGRAMAPI(){
        // Same checks as supportWXAPI, but against a higher support-level threshold.
        return !TextUtils.isEmpty(WeChatUtils.getWechatAppID()) && mWxApi!=null && mWxApi.getWXAppSupportAPI() >= 620756993;
    }

    public boolean isWexinInstalled() {
        return mWxApi != null && mWxApi.isWXAppInstalled();
    }


    /** 获取收银台初始化参数包装对象 **/
    public CashierBundle getCashierBundle() {
        return mCashierBundle;
    }

    /** 收银台Context **/
    public Context getContext() {
        return this.mCashierActivity;
    }

    public CashierActivity getCashierActivity() {
        return this.mCashierActivity;
    }

    public ViewCollection getViewCollection() {
        return mViewCollection;
    }

    public LogicManager getLogicManager() {
        return mLogicManager;
    }

    public BasePayController getPayController() {
        return mPayController;
    }

    public PayCalculator getPayCalculator() {
        return mPayCalculator;
    }

    public PaySelector getPaySelector() {
        return mPaySelector;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    /**
     * Dereferences mDataSource, so it is only usable after initialize has run.
     */
    public PayInfo.PayThrough getPayThrough() {
        return mDataSource.getPayThrough();
    }

    public BasePayData getPayData() {
        return mPayData;
    }

    public DataAdjuster getDataAdjuster() {
        return mDataAdjuster;
    }

    public PayFragmentManager getPayFragmentManager() {
        return mPayFragmentManager;
    }

    public InterceptorQueue getInterceptorQueue() {
        return mInterceptorQueue;
    }

    /**
     * Logs a prepay record when one can be built, then replaces any earlier queue with a new one.
     * That queue is returned by getInterceptorQueue and cleared in release.
     */
    public InterceptorQueue generateInterceptorQueue() {
        CashierInfoRecord record = CashierInfoRecord.getDataByStatus(this,"prepay",null);
        if(record != null){
            LogEngine.getInstance(this).log("CashierInfoRecord",record);
        }

        mInterceptorQueue = new InterceptorQueue(this);
        return mInterceptorQueue;
    }

    /**
     * Mini and max read the type string from their own section of the data. Otherwise the hybrid
     * cashier gets "3", and "1" is the fallback.
     */
    public String getCashierType(){
        if(isMiniCashier()){
            return getDataSource().getFrontCashier().cashierType;
        }else if(isMaxCashier()){
            return getDataSource().getZoneCashier().cashierType;
        }

        if(mLogicManager.mHybridCashierLogic.isHybridCashier()){
            return "3";
        }

        return "1";
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    // 新收银台选中最合适的支付方式
    public void selectDefaultPayTypeForMini(){
        // Only states -1, 1 and 2 are handled; any other value does nothing. With -1, the front
        // cashier's default type is tried first.
        int checkedState = this.getPaySelector().getCheckedState();
        if(checkedState == -1){
            PayInfo.FrontCashier frontCashier = this.getDataSource().getFrontCashier();
            int defaultPayType = frontCashier.defaultPayType.type;
            PayInfo.PayTypeInfo payTypeInfo = this.getPaySelector().findPayTypeOnMiniCashier(defaultPayType);
            // The default is dropped when it is type 4 and not usable, or type 35 while the
            // Android Pay logic reports it is not working. Either case sends selection to the
            // fallbacks.
            if(payTypeInfo != null && payTypeInfo.type == 4 && !payTypeInfo.isUseAble()){
                payTypeInfo = null;
            }
            if(payTypeInfo != null && payTypeInfo.type == 35 && !this.getLogicManager().mAndroidpayPayLogic.isAndroidPayWorking()){
                payTypeInfo = null;
            }

            // Fallback order: type 3 with its first bank card as the chosen card, then type 1,
            // then the first entry of selectPayTypeList.
            if(payTypeInfo == null){
                payTypeInfo = this.getPaySelector().findPayTypeOnMiniCashier(3);
                if(payTypeInfo != null){
                    // The cast assumes the type 3 entry is a CommonCardPayTypeInfo, and bankCards
                    // must hold at least one card.
                    PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                    if(commonCardPayTypeInfo.cBankCard == null){
                        commonCardPayTypeInfo.cBankCard = commonCardPayTypeInfo.bankCards.get(0);
                        commonCardPayTypeInfo.cPbankId = commonCardPayTypeInfo.bankCards.get(0).pbankId;
                        commonCardPayTypeInfo.cCardIndex = commonCardPayTypeInfo.bankCards.get(0).cardIndex;
                        commonCardPayTypeInfo.cCardNo = commonCardPayTypeInfo.bankCards.get(0).bankCard;
                        commonCardPayTypeInfo.cPwdActiveType = commonCardPayTypeInfo.bankCards.get(0).pwdActiveType;
                    }
                }else{
                    payTypeInfo = this.getPaySelector().findPayTypeOnMiniCashier(1);

                    if(payTypeInfo == null){
                        defaultPayType = frontCashier.selectPayTypeList.get(0).type;
                        payTypeInfo = this.getPaySelector().findPayTypeOnMiniCashier(defaultPayType);
                    }
                }
            } else {
                // When the default is kept, a bank-card type with no chosen card gets its first
                // card. The card-list type gets the first entry whose usable flag is "Y", and
                // cCtripCard stays null if none is usable.
                if(payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo){
                    PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                    if(commonCardPayTypeInfo.cBankCard == null){
                        commonCardPayTypeInfo.cBankCard = commonCardPayTypeInfo.bankCards.get(0);
                        commonCardPayTypeInfo.cPbankId = commonCardPayTypeInfo.bankCards.get(0).pbankId;
                        commonCardPayTypeInfo.cCardIndex = commonCardPayTypeInfo.bankCards.get(0).cardIndex;
                        commonCardPayTypeInfo.cCardNo = commonCardPayTypeInfo.bankCards.get(0).bankCard;
                        commonCardPayTypeInfo.cPwdActiveType = commonCardPayTypeInfo.bankCards.get(0).pwdActiveType;
                    }
                }else if(payTypeInfo instanceof PayInfo.CtripCardTypeInfo){
                    PayInfo.CtripCardTypeInfo ctripCardTypeInfo = (PayInfo.CtripCardTypeInfo) payTypeInfo;
                    if(ctripCardTypeInfo.cCtripCard == null){
                        for(int i=0; i<ctripCardTypeInfo.ctripCardList.size(); ++i){
                            if("Y".equals(ctripCardTypeInfo.ctripCardList.get(i).usable)){
                                ctripCardTypeInfo.cCtripCard = ctripCardTypeInfo.ctripCardList.get(i);
                                break;
                            }
                        }
                    }
                }
            }

            // payTypeInfo can still be null here if every lookup missed.
            notifyPaymentChanged(payTypeInfo);
        } else if(checkedState == 1){
            PayInfo.PayTypeInfo payTypeInfo = this.getPaySelector().getSinglePayTypeInfo();
            this.getPaySelector().clearPayCheckState();
            notifyPaymentChanged(payTypeInfo);
        } else if(checkedState == 2) {
            this.getPaySelector().clearPayCheckState();
            this.selectDefaultPayTypeForMini();
        }
    }

    // 新收银台选中最合适的支付方式
    public void selectDefaultPayTypeForMax() {
        // Only state -1 picks a default. Every other state calls notifyPaymentChanged with null.
        int checkedState = getPaySelector().getCheckedState();
        PayInfo.PayTypeInfo payTypeInfo = null;
        if(checkedState == -1){
            PayInfo.ZoneCashier zoneCashier =  this.getDataSource().getZoneCashier();
            // outerPayTypeList is read before defaultPayType is checked, so cardZone must be
            // present.
            ArrayList<PayInfo.DefaultPayType> defaultPayTypeList = zoneCashier.cardZone.outerPayTypeList;
            PayInfo.DefaultPayType defaultPayType = zoneCashier.defaultPayType;
            if (defaultPayType != null){
                int type = defaultPayType.type;
                payTypeInfo = getPaySelector().findPayTypeOnMaxCashier(type);

                if (payTypeInfo != null){
                    if(payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo){
                        // The bank card whose cardIndex matches the first outer entry is chosen,
                        // with the first card as fallback. Example: outer index "B" with cards "A"
                        // and "B" picks "B", while outer index "Z" picks "A".
                        String cardIndex =  defaultPayTypeList.get(0).cardIndex;
                        ArrayList<PayInfo.BankCard> bankCardList = ((PayInfo.CommonCardPayTypeInfo) payTypeInfo).bankCards;
                        PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = ((PayInfo.CommonCardPayTypeInfo)payTypeInfo);
                        PayInfo.BankCard bankCard = commonCardPayTypeInfo.bankCards.get(0);
                        for (PayInfo.BankCard item:bankCardList){
                            if (item.cardIndex.equals(cardIndex)){
                                bankCard = item;
                                break;
                            }
                        }

                        commonCardPayTypeInfo.cBankCard = bankCard;
                        commonCardPayTypeInfo.cPbankId = bankCard.pbankId;
                        commonCardPayTypeInfo.cCardIndex = bankCard.cardIndex;
                        commonCardPayTypeInfo.cPwdActiveType = bankCard.pwdActiveType;
                    }else if (payTypeInfo instanceof PayInfo.BankCardPayTypeInfo){
                        ((PayInfo.BankCardPayTypeInfo)payTypeInfo).cCommonPayInfo = zoneCashier.cardZone.commonPayInfo.get(defaultPayType.commonPayIndex);
                    }
                }

            }
            notifyPaymentChanged(payTypeInfo);
        }else {
            notifyPaymentChanged(null);
        }
    }

    /**
     * True once release has dropped the activity, and also whenever the activity itself reports
     * that it was destroyed.
     */
    public boolean isCashierDestroy() {
        if (mCashierActivity != null) {
            return mCashierActivity.isActivityDestory();
        }
        return true;
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    /**
     * Marks the context released first, then releases the selector, views, fragment action,
     * listeners, WeChat API and interceptor queue. After this, getContext and getCashierActivity
     * return null.
     */
    public void release() {
        mIsReleased = true;
        mIsDirect2SelectPayFrame = false;

        if (mPaySelector != null) {
            mPaySelector.release();
        }

        if (mViewCollection != null) {
            mViewCollection.clear();
        }

        if (mCashierActivity != null) {
            mCashierActivity = null;
        }

        if (mLocalFragment != null) {
            if (mLocalFragment.getAction() != null) {
                mLocalFragment.getAction().release();
            }
            mLocalFragment = null;
        }

        if (mNeedFieldPayView != null) {
            mNeedFieldPayView = null;
        }

        if (!ArrayUtils.isEmpty(mOnCalculateCompleteListeners)) {
            mOnCalculateCompleteListeners.clear();
        }

        if (!ArrayUtils.isEmpty(mOnPayInfoRefreshListeners)) {
            mOnPayInfoRefreshListeners.clear();
        }

        unRegisterWXAPI();

        if (mInterceptorQueue != null) {
            mInterceptorQueue.clear();
        }

        // LogEngine is destroyed only when a logic manager exists, which means only after an
        // initialize that passed validation.
        if (mLogicManager != null) {
            mLogicManager.release();
            LogEngine.getInstance(this).destroy();
        }
    }

    /**
     * Results go to the current fragment's action. They are dropped when no fragment or action is
     * set, including after release.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLocalFragment != null) {
            if (mLocalFragment.getAction() != null) {
                mLocalFragment.getAction().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * release resets this flag to false.
     */
    public boolean isDirect2SelectPayFrame() {
        return mIsDirect2SelectPayFrame;
    }

    public void setDirect2SelectPayFrame(boolean isDirect2SelectPayFrame) {
        mIsDirect2SelectPayFrame = isDirect2SelectPayFrame;
    }
}
