/*
 * Lazily created singleton that prepares the cashier module. Building it starts the image loader,
 * the browser and the global HY plugins, loads two asset fonts and, in the dev environment,
 * overwrites the develop settings. init() builds it and then sets up page tracing. It keeps a map
 * of HY projects keyed by URL and reloads a font on demand if its load failed. It also sends
 * order-status queries whose callbacks come back to it through a PatchTaskCallback, where success
 * or failure is only logged.
 */
package com.lantalio.pay.inner.activity.core;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.env.debug.DevelopSetting;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.Project;
import com.lantalio.hy.browser.QBrowserInit;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.QueryOrderResultParam;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.hytive.HyPluginHelper;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PageTraceUtils;
import com.lantalio.pay.inner.utils.pagetrace.FrontCashierTraceParams;

import java.util.HashMap;
import java.util.Map;

public class PayManager implements NetworkListener {
    /**
     * Wraps this listener so that Request results are delivered to the NetworkListener methods
     * below.
     */
    private PatchTaskCallback mTaskCallback = new PatchTaskCallback(this);
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PayManager singleton;
    private Typeface mIconFont, mMoneyFont;
    // 已登记的HY项目，按key保存
    private Map<String, Project> mHyProjects = new HashMap<String, Project>();

    /**
     * Private so instances come only from getInstance; this setup runs once, when the singleton is
     * first built.
     */
    private PayManager() {
        // 初始化一些提前需要初始化的组件
        ImageLoader.getInstance(QApplication.getContext());
        QBrowserInit.init();
        HyPluginHelper.addGlobalPlugin();

        initIconFont();
        initMoneyFont();

        // 如果非线上环境，则强制更改设置
        if (GlobalEnv.getInstance().isDev()) {
            DevelopSetting.getInstance().setVid("60001242");
            DevelopSetting.getInstance().setPid("10010");
            DevelopSetting.getInstance().setUid("1111");
            DevelopSetting.getInstance().setPayUrl("https://pay-beta.example");
            DevelopSetting.getInstance().setSchemeWap("qunaraphonewap");
            DevelopSetting.getInstance().setScheme("qunaraphone");
        }
    }

    /**
     * Client是通过此方法来完成收银台模块初始化的
     */
    public static void init() {
        // Builds the singleton first so its component setup happens before page tracing is
        // initialized.
        PayManager.getInstance();

        PageTraceUtils.init(QApplication.getContext(), new FrontCashierTraceParams(QApplication.getContext()));
    }

    /**
     * 获取单例对象
     */
    public static PayManager getInstance() {
        // The first null check avoids locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (PayManager.class) {
                if (singleton == null) {
                    singleton = new PayManager();
                }
            }
        }
        return singleton;
    }

    public void addHyProject(String url, Project project) {
        if (mHyProjects == null) {
            mHyProjects = new HashMap<String, Project>();
        }
        // A URL already present is overwritten with the new project; HashMap also accepts a null
        // key.
        mHyProjects.put(url, project);
    }

    public Project getHyProject(String url) {
        // A null or empty URL returns null without touching the map.
        if (mHyProjects != null && !TextUtils.isEmpty(url)) {
            return mHyProjects.get(url);
        }
        return null;
    }

    /**
     * 获取图标字体
     */
    public Typeface getIconFont() {
        // A null font means the earlier load threw, so each call retries until the asset loads;
        // callers may still get null.
        if (mIconFont == null) {
            initIconFont();
        }
        return mIconFont;
    }

    private void initIconFont() {
        try {
            mIconFont = Typeface.createFromAsset(QApplication.getContext().getAssets(), "pay.ttf");
        } catch (Exception e) {
            // On failure the font is left null rather than stale, which makes the getter retry.
            mIconFont = null;
            ExceptionUtils.printLog(e);
        }
    }

    /**
     * 获取金额的字体
     */
    public Typeface getMoneyFont() {
        if (mMoneyFont == null) {
            initMoneyFont();
        }
        return mMoneyFont;
    }

    private void initMoneyFont() {
        try {
            mMoneyFont = Typeface.createFromAsset(QApplication.getContext().getAssets(), "CtripNumberbold.ttf");
        } catch (Exception e) {
            mMoneyFont = null;
            ExceptionUtils.printLog(e);
        }
    }

    /**
     * 请求查询订单结果
     */
    public void notifyPluginPay(QueryOrderResultParam queryParam) {
        if (queryParam == null) {
            return;
        }
        NetworkParam networkParam = Request.getRequest(queryParam, PayServiceMap.QUERY_ORDER_RESULT);
        // Targets the configured pay URL with the queryorderstatus path appended.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, (ConfigConstants.getPayUrl() + "/queryorderstatus"), true);
        if (mTaskCallback == null) {
            mTaskCallback = new PatchTaskCallback(this);
        }
        Request.startRequest(mTaskCallback, networkParam);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only responses keyed by PayServiceMap are handled, and among them only
        // QUERY_ORDER_RESULT; a status of "0" is logged as success, and anything else, including
        // null, is logged as failure.
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case QUERY_ORDER_RESULT:
                    BasePayResult baseResult = (BasePayResult) param.result;
                    if ("0".equals(baseResult.status)) {
                        LogEngine.log(QApplication.getContext(), "PayApplication", "order_status_request_success");
                    } else {
                        LogEngine.log(QApplication.getContext(), "PayApplication", "order_status_request_fail");
                    }
                    break;
            }
        }
    }

    @Override
    public void onNetStart(NetworkParam param) {
    }

    @Override
    public void onNetEnd(NetworkParam param) {
    }

    @Override
    public void onCacheHit(NetworkParam param) {

    }

    @Override
    public void onNetError(NetworkParam param) {
        // A network error is logged as a failed order-status request, the same event as the
        // non-zero status branch.
        LogEngine.log(QApplication.getContext(), "PayApplication", "order_status_request_fail");
    }

    @Override
    public void onNetCancel(NetworkParam param) {
    }
}
