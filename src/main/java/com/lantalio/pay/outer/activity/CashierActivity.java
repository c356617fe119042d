/*
 * Hosts the cashier screen and drives its lifecycle. The static startAvtivity overloads put the
 * pay data in the static sBasePayData and the controller class in the intent bundle. onCreate
 * takes that data, or after recreation the copy saved in preferences, validates it, builds a
 * GlobalContext and starts the main fragment. Later callbacks forward to the NFC and sensor logic
 * held by the GlobalContext, and back presses are routed by cashier type (mini, max, pre-auth).
 * Exits return a result bundle through qBackForResult. When onCreate runs to its end it clears
 * sBasePayData, so that field only carries data from a start call to the next create.
 */
package com.lantalio.pay.outer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.activity.pay.PreAuthFragment;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hybrid.HybridPayController;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.skeleton.datacontainer.SensorDataContainer;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NfcLogic;
import com.lantalio.pay.inner.utils.CashierTimeRecordUtils;
import com.lantalio.pay.inner.utils.DataUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

/**
 * 收银台根容器
 * <p>
 * 展示收银台首页, 管理收银台生命周期
 */
public class CashierActivity extends BasePayActivity implements PluginHandler {

    private static final String TAG = CashierActivity.class.getSimpleName();

    /**
     * Set on each fresh create and reset by a main-thread callback 2000 ms later; any other fresh
     * create inside that window finishes at once. It is static and volatile, so it is shared by
     * all instances.
     */
    private static volatile boolean isCreateProcessing = false;

    /**
     * Stays null when onCreate finishes before validation; onStop, onDestroy and onActivityResult
     * null-check it before use.
     */
    public GlobalContext mGlobalContext;

    /**
     * Static handoff from startAvtivity to onCreate, cleared at the end of onCreate.
     */
    public static BasePayData sBasePayData;

    /**
     * True only for a fresh create that reached GlobalContext construction; onStart uses it to log
     * cashier entry once.
     */
    private boolean mFirstEnter = false;

    /**
     * 启动收银台
     */
    public static void startAvtivity(Activity activity, BasePayData payData,
                                     Class<? extends BasePayController> controllerClass, int requestCode) {
        //进入收银台之前释放记录数据
        CashierInfoRecord.release();
        // Only the controller class goes into the bundle; the pay data object travels through the
        // static field.
        Bundle b = new Bundle();
        sBasePayData = payData;
        b.putSerializable("BasePayController", controllerClass);
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(activity, CashierActivity.class);
        activity.startActivityForResult(intent, requestCode);
        // Zero animation resources make the cashier appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Same flow for an IBaseActFrag host; the transition override is applied only when that host
     * is also an Activity.
     */
    public static void startAvtivity(IBaseActFrag activity, BasePayData payData,
                                     Class<? extends BasePayController> controllerClass, int requestCode) {
        CashierInfoRecord.release();
        Bundle b = new Bundle();
        sBasePayData = payData;
        b.putSerializable("BasePayController", controllerClass);
        activity.qStartActivityForResult(CashierActivity.class, b, requestCode);
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(0, 0);
        }
    }

    /**
     * Exposes myBundle from the base class; onSaveInstanceState and onNewIntent use its
     * "BasePayData" entry as a marker.
     */
    public Bundle getBundle() {
        return myBundle;
    }

    /**
     * Left empty; the layout is set in onCreate only after pay data is present.
     */
    @Override
    protected void initViewById() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null state means a fresh launch; otherwise the activity is being recreated and the pay
        // data comes from preferences.
        if (savedInstanceState == null) {
            //防止收银台入口类重复点多次导致多次进入收银台
            if (isCreateProcessing) {
                finish();
                return;
            }
            isCreateProcessing = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCreateProcessing = false;
                }
            }, 2000);
            //防止恢复bundle缓存引起前一次支付请求数据影响本次支付
            DataUtils.removePreferences("BasePayData");
        } else {
            // Recreation path: reads the copy that onSaveInstanceState stored under "BasePayData".
            sBasePayData = (BasePayData) DataUtils.getPreferences("BasePayData");
        }
        CashierTimeRecordUtils.enterCashierTime = System.currentTimeMillis();
        PayManager.init();
        //系统nfc intent进入时，提示后跳转首页并直接退出
        if (savedInstanceState == null && NfcLogic.isNfcIntent(getIntent())) {
            showToast("您可在收银台使用NFC快速完成支付");
            SchemeDispatcher.sendScheme(this, Constants.SCHEME_QUNARAPHONE() + "://home/");
            finish();
            return;
        }
        // Fallback to the bundle entry; after recreation that entry holds the empty BasePayData
        // marker put there by onSaveInstanceState, which validatePayData then checks.
        if (sBasePayData == null) {
            LogEngine.log(this, "ActivityonCreate", "no rules");
            sBasePayData = (BasePayData) myBundle.getSerializable("BasePayData");
        }

        if (sBasePayData != null) {
            try {
                // If inflating the container layout throws, the activity finishes instead of
                // continuing without views.
                setContentView(R.layout.pub_pay_fragment_container);
            } catch (Exception e) {
                finish();
                QLog.e(e);
                return;
            }
            // Invalid data is reported to ACRA as a silent exception and the screen closes without
            // crashing.
            if (!GlobalContext.validatePayData(sBasePayData)) {
                ACRA.getErrorReporter().handleSilentException(new IllegalArgumentException(
                        "PayData is illegal"
                ));
                finish();
                return;
            }
            mGlobalContext = new GlobalContext(this);
            mFirstEnter = savedInstanceState == null;
            // Only an initialized context starts the main fragment; the launch intent then goes
            // through onNewIntent so NFC reads and Alipay auth returns are also handled on first
            // launch.
            if (mGlobalContext.isInitialized()) {
                mGlobalContext.getPayFragmentManager().startMainFragment(savedInstanceState);
                //将启动intent交给onNewIntent处理（NFC读卡、支付宝授权返回）
                onNewIntent(getIntent());
            }
        } else {
            QLog.e(TAG, "payData is illegal null");
            finish();
        }
        CashierTimeRecordUtils.logTimeRecord("time_cashier_enter");
        recordPayController();
        // Clearing here means a later onCreate without a new start call must rely on preferences
        // or the bundle.
        sBasePayData = null;
    }

    /**
     * Logs the controller class name; any exception, including one from calling mGlobalContext
     * when onCreate ended before building it, is logged and dropped.
     */
    private void recordPayController() {
        try {
            final BasePayController payController = mGlobalContext.getPayController();
            if (payController != null) {
                LogEngine.getInstance(mGlobalContext).log("Pay_Controller_Name", payController.getClass().getName());
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存支付数据，用于进程被回收后恢复收银台
        BasePayData payData = mGlobalContext.getPayData();
        // Only valid data is persisted; the empty BasePayData put into myBundle acts as the
        // non-null marker that onNewIntent requires.
        if (GlobalContext.validatePayData(payData)) {
            DataUtils.putPreferences("BasePayData", payData);
            myBundle.putSerializable("BasePayData", new BasePayData());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every incoming intent is offered to the NFC logic for card reading before the Alipay
        // check.
        getGlobalContext().getLogicManager().mNfcLogic.readCard(intent);
        //如果包含authAliPayKey，表示是支付宝授权返回
        if (intent.getBooleanExtra("authAliPayKey", false)
                && myBundle.getSerializable("BasePayData") != null) {
            // The Alipay auth result goes to the local fragment, cast to the type matching the
            // cashier kind; other cashier kinds ignore it.
            if (mGlobalContext.isMiniCashier()) {
                ((MiniPayFragment) mGlobalContext.getLocalFragment()).handleAuthAliPayResult(intent);
            } else if (mGlobalContext.isMaxCashier()) {
                ((MaxPayFragment) mGlobalContext.getLocalFragment()).handleAuthAliPayResult(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NFC foreground handling is skipped once the context reports the cashier destroyed;
        // onPause uses the same guard.
        if (!getGlobalContext().isCashierDestroy()) {
            getGlobalContext().getLogicManager().mNfcLogic.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!getGlobalContext().isCashierDestroy()) {
            getGlobalContext().getLogicManager().mNfcLogic.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        //只记录首次进入收银台
        if (mFirstEnter) {
            // Cleared first so returning from another screen, which calls onStart again, does not
            // log entry twice.
            mFirstEnter = false;
            PayInfo.PayTypeInfo defaultPayInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
            CashierInfoRecord record = CashierInfoRecord.getDataRegular(mGlobalContext, defaultPayInfo);
            LogEngine.getInstance(mGlobalContext).log("Cashier_Enter", record);
            mGlobalContext.getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("into_cashier_succ");
        }
        // Registered on every onStart and paired with the unregister in onStop.
        mGlobalContext.getLogicManager().mSensorLogic.register(SensorDataContainer.getInstance());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGlobalContext != null && mGlobalContext.getLogicManager() != null && mGlobalContext.getLogicManager().mSensorLogic != null) {
            mGlobalContext.getLogicManager().mSensorLogic.unregister(SensorDataContainer.getInstance());
        }
    }

    @Override
    public void onBackPressed() {
        // 不调用super.onBackPressed()，由收银台自行处理fragment回退
        Fragment fragment = mGlobalContext.getPayFragmentManager().findTopFragment();
        // The root pay fragment may consume back itself; otherwise back leaves the cashier, and
        // any non-root top fragment is popped instead.
        if (mGlobalContext.isMiniCashier()) {
            if (fragment instanceof MiniPayFragment) {
                // A true return means the fragment handled back, so nothing else happens.
                if (((MiniPayFragment) fragment).onBackPressed()) {
                    return;
                }
                hideSoftInput();
                LogEngine.log(this, "CashierActivity", "cashierActivityBackPressed");
                LogEngine.getInstance(getGlobalContext()).log("PayHomeFrame_onBackPressed");
                exitCashier();
            } else {
                mGlobalContext.getPayFragmentManager().popBackStack();
            }
        } else if (mGlobalContext.isMaxCashier()) {
            if (fragment instanceof MaxPayFragment) {
                if (((MaxPayFragment) fragment).onBackPressed()) {
                    return;
                }
                hideSoftInput();
                LogEngine.log(this, "CashierActivity", "cashierActivityBackPressed");
                LogEngine.getInstance(getGlobalContext()).log("MaxPayHomeFrame_onBackPressed");
                exitCashier();
            } else {
                mGlobalContext.getPayFragmentManager().popBackStack();
            }
        } else if (mGlobalContext.isPreAuthCashier()) {
            // For pre-auth the root fragment is not asked; back closes the cashier with status 3.
            if (fragment instanceof PreAuthFragment) {
                LogEngine.log(this, "CashierActivity", "cashierActivityBackPressed");
                exitCashierWithActionStatus(3);
            } else {
                mGlobalContext.getPayFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Chooses a back response from the controller's backPressed result and the large-pay tips.
     */
    private void onBizBackPressed() {
        BaseResultData backData = mGlobalContext.getPayController().backPressed();
        String[] tipArray = mGlobalContext.getLogicManager().mLargePayLogic.tipArray;
        AccountBalancePayTypeInfo accountBalancePayTypeInfo = (AccountBalancePayTypeInfo)
                mGlobalContext.getPaySelector().findPayType(4);
        // The tip dialog needs more than two tips and a usable entry from findPayType(4); it shows
        // tipArray[2] as HTML, and only the negative button exits.
        if (!ArrayUtils.isEmpty(tipArray) && tipArray.length > 2 && accountBalancePayTypeInfo != null
                && accountBalancePayTypeInfo.isUseAble()) {
            TipsDialog.Builder builder = new TipsDialog.Builder(getContext());
            builder.setTitle(R.string.pub_pay_notice)
                    .setMessage(Html.fromHtml(tipArray[2]))
                    .setPositiveButton(R.string.pub_pay_continue_pay, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogEngine.getInstance(getGlobalContext()).log("Cashier_onPayContinue");
                        }
                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogEngine.getInstance(getGlobalContext()).log("Cashier_onPayCancel");
                    exitCashier();
                }
            });
            builder.create().show();
        } else if (backData.flag == 0) {
            // With flag 0, an empty message shows nothing and the cashier stays open.
            if (!TextUtils.isEmpty(backData.message)) {
                // The left-button text comes from the result, with pub_pay_sure when it is empty.
                String negBtn = backData.getMessage("dialog_left_button_text");
                TipsDialog.Builder builder = new TipsDialog.Builder(getContext());
                builder.setTitle(R.string.pub_pay_notice).setMessage(backData.message)
                        .setPositiveButton(R.string.pub_pay_continue_pay, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogEngine.getInstance(getGlobalContext()).log("Cashier_onPayContinue");
                            }
                        }).setNegativeButton(
                        TextUtils.isEmpty(negBtn) ? getString(R.string.pub_pay_sure) : negBtn,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogEngine.getInstance(getGlobalContext()).log("Cashier_onPayCancel");
                                exitCashier();
                            }
                        });
                builder.create().show();
            }
        } else if (backData.flag == 1) {
            // With flag 1, a hybrid controller exits with a result; any other controller just
            // finishes with a slide-out animation.
            if (mGlobalContext.getPayController() instanceof HybridPayController) {
                exitCashier();
            } else {
                finish();
                this.overridePendingTransition(0, R.anim.pub_pay_slide_out_right);
            }
        } else {
            // Any flag other than 0 or 1 exits with a result.
            exitCashier();
        }
    }

    /**
     * Returns RESULT_OK with action 4 to the caller.
     */
    public void exitCashier() {
        LogEngine.getInstance(getGlobalContext()).log("Cashier_Exit");
        Bundle result = new Bundle();
        result.putInt("action", 4);
        this.qBackForResult(RESULT_OK, result);
    }

    /**
     * Returns RESULT_OK with the given status and whether this is a pre-auth cashier, and logs the
     * status.
     */
    public void exitCashierWithActionStatus(int status) {
        Bundle result = new Bundle();
        result.putInt("status", status);
        result.putBoolean("isPreAuthCashier", mGlobalContext.isPreAuthCashier());
        LogEngine.getInstance(getGlobalContext()).log("AlipayPreAuth_CloseCashier", status);
        this.qBackForResult(RESULT_OK, result);
    }

    public GlobalContext getGlobalContext() {
        return mGlobalContext;
    }

    /**
     * Releases the context only if onCreate built it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGlobalContext != null) {
            mGlobalContext.release();
        }
    }

    /**
     * Results from launched screens are forwarded to the context, when present, after being
     * logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.e(TAG, "onActivityResult, requestCode:" + requestCode + " resultCode: " + resultCode);
        if (mGlobalContext != null) {
            mGlobalContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Plugin messages are accepted and ignored.
     */
    @Override
    public void receive(String type, Object data) {
    }
}
