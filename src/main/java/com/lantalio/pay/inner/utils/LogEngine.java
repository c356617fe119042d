/*
 * Builds cashier log records and forwards them to page tracing. An instance log call wraps the key
 * and data with an Env snapshot read from the GlobalContext, serializes the record with fastjson,
 * and passes it under the group CASHIER_LOG_KEY to the static log. That static log resolves the
 * current page name and calls PageTraceUtils.log with it. A single shared instance holds the
 * GlobalContext until destroy clears it. Failures while building or sending are written to QLog
 * rather than thrown.
 */
package com.lantalio.pay.inner.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.fragment.ArrayUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.auth.content.PageController;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 收银台 - log工具类
 */
public class LogEngine {
    private static final String TAG = "LogEngine";

    public static final String SOURCE_MODE_NATIVE = "native";//native渲染
    public static final String SOURCE_MODE_HYBRID = "hybrid";//hybrid渲染

    public static final String CASHIER_MODE_NORMAL = "0";//常规收银台
    public static final String CASHIER_MODE_MINI = "1";//mini收银台
    public static final String CASHIER_MODE_MAX = "6";//max收银台

    public static final String PAY_MODE_ORDER_PAY = "0"; //订单支付
    public static final String PAY_MODE_ORDER_GUARANTEE = "1"; //担保支付

    public static final String CASHIER_LOG_KEY = "cashierLogContent";

    private GlobalContext mGlobalContext;
    private Context mContext;

    /**
     * The one shared instance; getInstance creates it lazily and destroy sets it back to null.
     */
    private static LogEngine sLogEngine;

    public static class Env implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String gid;
        public String vid;
        public String did;//设备ID
        public String userId;//已登录的用户uid
        public String time;//log上报的时间

        public String sourceMode;//渲染方式
        public String cashierMode;//收银台模式
        public String actType;//选中的支付方式
        public String orderNo;//订单号
        public String payMode;//0-订单支付，1-担保支付
        public String launchMode;//直达标志
    }

    /**
     * Serialized by fastjson from its public fields, so the JSON keys are dataIndex, data and env.
     */
    public static class CashierLogContent implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String dataIndex;//打点某个事件的index，如支付方式的点击事件
        public Object data;//事件的数据
        public Env env;//打点事件的环境信息
    }

    private LogEngine(GlobalContext context) {
        mGlobalContext = context;
        mContext = context.getContext();
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * instance even when given a different GlobalContext, until destroy runs.
     */
    public static LogEngine getInstance(GlobalContext context) {
        synchronized (LogEngine.class) {
            if (sLogEngine == null) {
                sLogEngine = new LogEngine(context);
            }
        }
        return sLogEngine;
    }

    /**
     * Clears this object's context references and the shared slot, so the next getInstance builds
     * a fresh instance from whatever context it receives.
     */
    public void destroy() {
        if (sLogEngine != null) {
            mGlobalContext = null;
            mContext = null;
            sLogEngine = null;
        }
    }

    public void log(String key) {
        log(key, null);
    }

    /**
     * 上传日志
     *
     * @param key log的key值
     * @param obj 具体的log内容
     */
    public void log(String key, Object obj) {

        // Exceptions from serialization or sending are caught and logged, so a logging failure
        // never reaches the caller.
        try {
            //log的内容
            CashierLogContent content = new CashierLogContent();
            //log环境信息
            content.env = getEnv();
            //log的index
            content.dataIndex = key;
            //格式化log数据
            content.data = handleObj(obj);

            String logc = JSON.toJSONString(content);
            //上传log
            log(mContext, CASHIER_LOG_KEY, key, logc);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 上传页面展示log
     *
     * @param key log的key值
     */
    public static void log(Context context, String key, String pageShowLog) {

        // Uses the key as both the group and the key.
        log(context, key, key, pageShowLog);
    }

    /**
     * 上传日志
     */
    public static void log(Context context, String group, String key, String text) {

        try {
            // The resolved page name is passed to page tracing as its uri argument.
            String pageName = getPageName(context);
            QLog.d(TAG, "dataIndex: " + key + "  CurrentPage: " + pageName);
            PageTraceUtils.log(group, key, text, pageName);

        } catch (Exception e) {
            QLog.e(e.toString());
        }
    }

    //获取当前页面的名字
    private static String getPageName(Context context) {
        // The top activity name is the default. For CashierActivity it is replaced by the
        // activity's class name, then by the fragment in pub_pay_fragmentContainer, then by that
        // fragment's top frame, each deeper match overriding the previous one. Any other context
        // uses the PageController name, then the page tracker's top page.
        String pageName = Utils.getTopActivity(context);
        try {
            if (context instanceof CashierActivity) {
                CashierActivity activity = (CashierActivity) context;
                pageName = activity.getClass().getSimpleName();

                Fragment topFragment = activity.getSupportFragmentManager().
                        findFragmentById(R.id.pub_pay_fragmentContainer);
                if (topFragment != null) {
                    pageName = topFragment.getClass().getSimpleName();
                    if (topFragment instanceof FrameFragmentAct) {
                        FrameFragmentAct frameFragmentAct = (FrameFragmentAct) topFragment;
                        BaseFrame topFrame = frameFragmentAct.getFrameGroup().findTopFrame();
                        if (topFrame != null) {
                            pageName = topFrame.getClass().getSimpleName();
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(PageController.getCurrentPageName())) {
                pageName = PageController.getCurrentPageName();
            } else if (!TextUtils.isEmpty(PageTraceUtils.getCurrentTopPage())) { //从pagemonitor取值
                pageName = PageTraceUtils.getCurrentTopPage();
            }
            // Keeps only the part after the last dot, so "a.b.PayActivity" becomes "PayActivity";
            // a null name throws here, is caught, and is returned unchanged.
            if (pageName.lastIndexOf(".") > 0) {
                pageName = pageName.substring(pageName.lastIndexOf(".") + 1);
            }
        } catch (Throwable e) {
            ExceptionUtils.printLog(e);
        }
        return pageName;
    }

    /**
     * An org.json JSONObject is turned into its JSON text so that fastjson writes it as a string
     * value instead of treating it as a bean.
     */
    private Object handleObj(Object obj) {

        // JSONObject 数据强制转字符串
        if (obj != null && obj instanceof JSONObject) {
            obj = obj.toString();
        }
        return obj;
    }

    private Env getEnv() {
        Env env = new Env();
        // Identity and time fields are set before the try, so they are present even if reading the
        // GlobalContext fails below.
        env.userId = UCUtils.getInstance().getUserid();
        env.did = GlobalEnv.getInstance().getUid();
        env.gid = GlobalEnv.getInstance().getGid();
        env.vid = GlobalEnv.getInstance().getVid();
        env.time = String.valueOf(System.currentTimeMillis());

        try {
            // An exception anywhere in this block leaves the remaining fields null, and the
            // partial Env is still returned.
            env.orderNo = mGlobalContext.getDataSource().getBizInfo().qOrderId;
            if (mGlobalContext.isGuaranteeCashier()) {
                env.payMode = PAY_MODE_ORDER_GUARANTEE;
            } else {
                env.payMode = PAY_MODE_ORDER_PAY;
            }
            if (mGlobalContext.isMaxCashier()) {
                // Only the max or mini code is set here; this method never chooses
                // CASHIER_MODE_NORMAL.
                env.cashierMode = CASHIER_MODE_MAX;
            } else {
                env.cashierMode = CASHIER_MODE_MINI;
            }
            //收银台是否初始过
            if (mGlobalContext.isInitialized()) {
                // Hybrid state and the selected pay types are read only after initialization;
                // before that, sourceMode and actType stay null.
                if (mGlobalContext.getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                    env.sourceMode = SOURCE_MODE_HYBRID;
                } else {
                    env.sourceMode = SOURCE_MODE_NATIVE;
                }
                List<PayInfo.PayTypeInfo> checkedPay = mGlobalContext.getPaySelector().getCheckedPayTypes();
                if (!ArrayUtils.isEmpty(checkedPay)) {
                    if (checkedPay.size() == 1) {
                        env.actType = String.valueOf(checkedPay.get(0).type);
                    } else {
                        // Several checked types are joined with commas and the trailing comma is
                        // cut, so types 1 and 3 give "1,3".
                        StringBuffer sb = new StringBuffer();
                        for (PayInfo.PayTypeInfo type : checkedPay) {
                            sb.append(type.type);
                            sb.append(",");
                        }
                        env.actType = sb.substring(0, sb.length() - 1);
                    }
                }
            }
            if(mGlobalContext.getDataSource().getFrontCashier().isDirect2SelectPayFrame()) {
                env.launchMode = "1";//直达选择支付方式页
            } else {
                env.launchMode = "0";
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        return env;
    }
}
