/*
 * Receives incoming view intents, routes their URI to a target page, and in most cases closes
 * itself afterwards. A fresh onCreate and every onNewIntent pass the URI to dispatchUri and
 * dispatchRequest, which check scheme and authority; URIs for the railway authorities go to deal,
 * which picks a branch by the last path segment and the query parameters, while other accepted
 * URIs go to BuildController. Branches that wait for a result, a dialog or a posted task keep the
 * activity open; results return through onActivityResult, which runs the listener saved under the
 * request code in mForResultListeners and then finishes. Lifecycle callbacks push a code to
 * registered observers, and sActiveActivity exposes the live instance between onCreate and
 * onDestroy.
 */
package com.lantalio.atom.train.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.RailwayApp;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.HyBridgeManager;
import com.lantalio.atom.train.common.manager.JsWorkerManager;
import com.lantalio.atom.train.common.manager.ManufacturerCooperationManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.ui.dlg.QunarDialogBuilder;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.Base64;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.IntentUtils;
import com.lantalio.atom.train.common.utils.ShareUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.SystemServerUtil;
import com.lantalio.atom.train.common.utils.TagUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.atom.train.protocol.PassengerListProtocol;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.atom.train.protocol.model.UCFastLoginHelper;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * scheme入口Activity 根据scheme跳转至不同的Activity
 */
public class SchemeActivity extends BaseActivity implements TrainPageHost,
        VDNSDispatcher.LauncherPageForResult {
    /**
     * Schemes and authorities that dispatchRequest accepts; a URI must match one scheme and, to
     * reach deal, one of the two railway authorities.
     */
    private static final String QUNAR_SCHEME = "qunaraphone";
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_HTTP = "http";
    private static final String RAILWAY = "railway";
    private static final String RAILWAY_HOST = "railway.vallalia.com";

    /**
     * Set in onCreate and cleared in onDestroy, so getActiveSchemeActivity returns null whenever
     * no instance is between those two calls.
     */
    private static SchemeActivity sActiveActivity;

    public static final String FLAG_NEED_UPDATE_APP = "1";// 需要更新
    public static final String FLAG_DONT_NEED_UPDATE_APP = "0";// 不需要更新
    public static final int ORIGIN_NOTIFICATION_ID = 10000;
    public static final int PAGE_MAIN_TYPE = 1;
    public static final int PAGE_ORDERLIST_TYPE = 6;

    /**
     * Written only by parseCat when a URI carries a non-empty cat; static, so the value and its
     * capture time outlive this activity and stay unchanged when later URIs omit cat.
     */
    public static String CAT;// cat字符串
    /**
     * Wall-clock milliseconds from System.currentTimeMillis taken together with CAT.
     */
    public static long CAT_TIME;// cat值得获取时间
    /**
     * Listeners keyed by request code, added by the for-result methods and
     * addOnActivityResultListener and removed after one use in onActivityResult; a second
     * registration under the same code replaces the first.
     */
    protected SparseArray<OnActivityResultListener> mForResultListeners = new SparseArray<OnActivityResultListener>();
    /**
     * Used by the ota branch to post a task; onDestroy removes every pending callback so a posted
     * open cannot run on a destroyed activity.
     */
    private final Handler mHandler = new Handler();
    /**
     * Last code passed to notifyLifeCycleChanged, which getLifeCycle returns.
     */
    private int mLifeCycle;
    /**
     * Guarded by synchronizing on the list itself in register, unregister and notify.
     */
    private final List<LifeCycleObserver> mObservers = new ArrayList<LifeCycleObserver>();

    @Override
    public int getLifeCycle() {
        return mLifeCycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActiveActivity = this;
        notifyLifeCycleChanged(2);
        // A non-null saved state means the activity is being recreated, so the intent that already
        // routed once is not dispatched again.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent in) {
        super.onNewIntent(in);
        if (in != null && in.getData() != null) {
            dispatchUri(in);
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        notifyLifeCycleChanged(16);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyLifeCycleChanged(128);
    }

    @Override
    protected void onResume() {
        // Code 32 goes to observers, then configuration preloading starts on every resume with a
        // null argument.
        super.onResume();
        notifyLifeCycleChanged(32);
        //scheme执行完成后，预先请求配置项
        RailwayApp.getInstance().preloadConfig(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyLifeCycleChanged(64);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notifyLifeCycleChanged(512);
        sActiveActivity = null;
        mForResultListeners.clear();
        mObservers.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendSchemeForResult(String url, int requestCode, Bundle extras,
            OnActivityResultListener listener) {
        if (FragmentUtil.checkFragmentValid(this)) {
            if (listener != null) {
                mForResultListeners.put(requestCode, listener);
            }
            SchemeDispatcher.sendSchemeForResult(this, url, requestCode,
                    extras);
        }
    }

    @Override
    public void startTransparentFragmentForResult(Class<? extends QFragment> clazz,
            Bundle extras, int requestCode, OnActivityResultListener listener) {
        // Same register-then-launch pattern as sendSchemeForResult, opening the fragment through
        // LauncherFragmentUtils as a transparent page.
        if (FragmentUtil.checkFragmentValid(this)) {
            if (listener != null) {
                mForResultListeners.put(requestCode, listener);
            }
            LauncherFragmentUtils.startTransparentFragmentForResult(this, clazz, extras, requestCode);
        }
    }

    @Override
    public void backToFragment(Class<? extends QFragment> clazz, Bundle extras) {
        LauncherFragmentUtils.backToFragment(this, clazz, extras);
    }

    @Override
    public void sendSchemeAndClearStack(String url) {
        SchemeDispatcher.sendSchemeAndClearStack(this, url);
    }

    @Override
    public void sendScheme(String url) {
        SchemeDispatcher.sendScheme(this, url);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener listener) {
        if (FragmentUtil.checkFragmentValid(this)) {
            if (listener != null) {
                mForResultListeners.put(requestCode, listener);
            }
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startFragmentForResult(Class<? extends QFragment> clazz, Bundle args,
            int requestCode, OnActivityResultListener listener) {
        if (FragmentUtil.checkFragmentValid(this)) {
            if (listener != null) {
                mForResultListeners.put(requestCode, listener);
            }
            LauncherFragmentUtils.startFragmentForResult(this, clazz, args, requestCode, false);
        }
    }


    /**
     * Host methods with no UI here: progress dialogs are no-ops, the page name is empty and
     * getParam returns null.
     */
    @Override
    public void showProgressDialog(String msg, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
    }

    @Override
    public void dismissProgressDialog() {
    }

    @Override
    public String getVCName() {
        return "";
    }

    @Override
    public BaseFragmentInfo getParam() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultListener listener = mForResultListeners.get(requestCode);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
            mForResultListeners.remove(requestCode);
        } else {
            QLog.d("result", "onActivityResult " + requestCode + " : "
                    + resultCode);
            setResult(resultCode, data);
        }
        finish();
    }

    /**
     * Precondition: the intent has a data URI, which onNewIntent checks before calling; the URI
     * string is logged before routing.
     */
    public void dispatchUri(Intent in) {
        Uri uri = in.getData();
        QAVLogManager.log(this, TagUtil.getTag(this), uri.toString());
        dispatchRequest(uri);
    }

    /**
     * deal owns finishing for railway authorities, hence the early return; for other authorities
     * on accepted schemes BuildController's boolean return decides whether to finish, and an
     * unaccepted scheme finishes at once.
     */
    public void dispatchRequest(Uri uri) {
        QLog.d(uri.toString());
        final String schemeValue = uri.getScheme();
        final String authValue = uri.getEncodedAuthority();
        boolean finish = true;
        if (SCHEME_HTTP.equalsIgnoreCase(schemeValue)
                || SCHEME_HTTPS.equals(schemeValue)
                || QUNAR_SCHEME.equalsIgnoreCase(schemeValue)
                || GlobalEnv.getInstance().getScheme().equalsIgnoreCase(schemeValue)) {
            if (RAILWAY_HOST.equalsIgnoreCase(authValue)
                    || RAILWAY.equalsIgnoreCase(authValue)) {
                // The last path segment selects the branch; for example
                // railway/orderdetail?orderNo=1 yields segment orderdetail and params holding
                // orderNo.
                deal(uri.getLastPathSegment(), IntentUtils.splitParams(uri),
                        uri);
                return;
            } else {
                finish = BuildController.proceedSchemeRequest(uri, authValue,
                        schemeValue, this);
            }
        }
        if (finish) {
            finish();
        }
    }

    /**
     * 处理cat参数，保存cat及获取时间
     */
    private void parseCat(Map<String, String> params) {
        // Empty or absent values leave the stored CAT and CAT_TIME untouched; innerCat is only
        // recorded on the innerCat monitor and not stored.
        String cat = params.get("cat");
        if (!TextUtils.isEmpty(cat)) {
            CAT = cat;
            CAT_TIME = System.currentTimeMillis();
        }
        String innerCat = params.get("innerCat");
        if (!TextUtils.isEmpty(innerCat)) {
            MonitorService.getInstance().getMonitor(
                    "innerCat").record(innerCat);
        }
    }

    /**
     * 解析点击时间并放入参数
     */
    private void parseClickTime(Map<String, String> params) {
        // Reads clickTime from myBundle rather than the URI and adds it only when positive and
        // params is non-empty; for example 1500 is stored as "1500". Its presence later makes the
        // main branch open a fresh page.
        long clickTime = myBundle.getLong("clickTime");
        if (clickTime > 0 && !ArrayUtil.isEmpty(params)) {
            params.put("clickTime", clickTime + "");
        }
    }

    /**
     * params is mutated throughout: empty key removed, clickTime added, order fields merged,
     * number copied from checi and needResult removed, so target pages see the adjusted map.
     * isFinish stays true unless a branch still waits for a result, dialog or posted task.
     */
    public void deal(final String lastSegment, final Map<String, String> params,
            Uri uri) {
        boolean isFinish = true;
        // 去除空键
        params.remove("");
        parseCat(params);
        parseClickTime(params);
        // 记录从厂商来
        ManufacturerCooperationManager.getInstance().markCameFromManufacturer(params);
        // The monitor event uses the segment as received, before the fillCloudRobOrder rename.
        WatcherManager.sendMonitor("Dispatch_scheme_" + lastSegment);
        // 首页未创建时，先跳转至首页
        if (!TrainMainActivity.isCreated) {
            if ("main".equals(lastSegment)
                    && !ArrayUtil.isEmpty(params)
                    && params.containsKey("clearStack")) {
                SchemeDispatcher.sendSchemeAndClearStack(this,
                        VDNSDispatcher.PHONE_SCHEME + "railway/main");
                return;
            } else if (!"main".equals(lastSegment)
                    && !params.containsKey("skipMainPage")) {
                if (shouldInterceptToMain(lastSegment)) {
                    TrainMainActivity.FragmentInfo fragmentInfo = new TrainMainActivity.FragmentInfo();
                    fragmentInfo.directScheme = uri.toString();
                    VDNSDispatcher.open(this,
                            "main", fragmentInfo);
                    finish();
                    return;
                }
            }
        }

        // A copy is used so the rename and the search rewrite below leave lastSegment unchanged.
        String segment = lastSegment;
        if ("fillCloudRobOrder".equals(segment)) {
            segment = "robBasicPage";
        }
        if ("jump".equals(segment)) {
            String startPage = params.get("goToPage");
            if (!StringUtil.isEmpty(startPage)) {
                // For a hy?url= target the web URL is re-encoded and every other parameter except
                // goToPage and skipMainPage is appended encoded. Example: goToPage=hy?url=a b with
                // from=x gives hy?url=a%20b&from=x; appended pairs follow the map's iteration
                // order.
                if (startPage.startsWith("hy?url=")) {
                    String webUrl = startPage.substring("hy?url=".length());
                    startPage = "hy?url=" + Uri.encode(webUrl);
                    for (String key : params.keySet()) {
                        if (!"goToPage".equals(key) && !"skipMainPage".equals(key)) {
                            startPage += "&" + Uri.encode(key) + "=" + Uri.encode(params.get(key));
                        }
                    }
                }
                VDNSDispatcher.open(this, startPage);
            }
        } else if ("payFinish".equals(segment)) {
            //客户端付款页面跳转
            if (!TextUtils.isEmpty(params.get("data"))) {
                String data = params.get("data");
                if ("1".equals(params.get("from"))) {
                    TrainOrderSaveProtocol.Result.OrderSubmitData orderSubmitData = ConvertUtil
                        .strToObj(data, TrainOrderSaveProtocol.Result.OrderSubmitData.class);
                    if (orderSubmitData != null) {
                        TrainRNLauncher.openPayResultPage(this, orderSubmitData);
                        finish();
                    } else {
                        VDNSDispatcher.back(this, "orderList");
                    }
                } else if ("2".equals(params.get("from"))) {
                    OrderDetailProtocol.Result.OrderDetailData orderDetailData = ConvertUtil
                        .strToObj(data, OrderDetailProtocol.Result.OrderDetailData.class);
                    if (orderDetailData != null) {
                        TrainRNLauncher.openPayResultPage(this, orderDetailData);
                        finish();
                    } else {
                        VDNSDispatcher.back(this, "orderList");
                    }
                }
            }
        } else if ("monitor".equals(segment)) {
            // 监控日志
        } else if ("wxpay".equals(segment)) {
            // Publishes the whole URI string under the TrainOTAPay event instead of opening a
            // page.
            JSONObject param = new JSONObject();
            param.put("data", uri.toString());
            EventManager.getInstance().publish("TrainOTAPay", param);
        } else if ("sms".equalsIgnoreCase(segment)) {
            String recipient = params.get("recipient");
            String bodyText = params.get("body");
            Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipient));
            it.putExtra("sms_body", bodyText);
            // A missing SMS app or a refused permission shows a toast instead of propagating, and
            // the activity still finishes.
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                UIUtil.showShortToast("未找到短信应用");
            } catch (SecurityException e2) {
                UIUtil.showShortToast("未获取短信权限");
            }
        } else if ("wifi".equalsIgnoreCase(segment)) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if ("orderdetail".equalsIgnoreCase(segment)) {
            // Starts from the map parsed out of the param value, then overlays single fields;
            // token is written after ordertoken, so token wins when both exist. toMain, or
            // fromPayFinish equal to true, sets backVCName to main.
            final Map<String, String> p = ConvertUtil.strToMapStr(params.get("param"));
            if (params.get("orderNo") != null) {
                p.put("orderNo", params.get("orderNo"));
            }
            if (params.get("extra") != null) {
                p.put("extra", params.get("extra"));
            }
            if (params.get("source") != null) {
                p.put("source", params.get("source"));
            }
            if (params.get("ordertoken") != null) {
                p.put("token", params.get("ordertoken"));
            }
            if (params.get("token") != null) {
                p.put("token", params.get("token"));
            }
            if (params.get("contactPhone") != null) {
                p.put("contactPhone", params.get("contactPhone"));
            }
            if (params.get("refer") != null) {
                p.put("refer", params.get("refer"));
            }
            if (params.get("toMain") != null) {
                p.put("backVCName", "main");
            }
            if (params.get("fromPayFinish") != null && Boolean.valueOf(params.get("fromPayFinish"))) {
                p.put("backVCName", "main");
            }
            if (p != null && !p.isEmpty()) {
                params.putAll(p);
            }
            // With no token, no contact phone and no validated user, login opens under code 10998
            // and the activity waits; only a RESULT_OK with data then opens order detail with p,
            // and onActivityResult finishes either way.
            if (TextUtils.isEmpty(p.get("token")) && TextUtils.isEmpty(p.get("contactPhone")) && !UCUtils.getInstance().userValidate()) {
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("param", JSON.toJSONString(new UCFastLoginHelper(0)));
                VDNSDispatcher.open(this, "qunarLogin",
                        extra, 10998, new OnActivityResultListener() {

                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK && data != null) {
                                    if (p != null && !p.isEmpty()) {
                                        VDNSDispatcher.open(SchemeActivity.this, "orderDetail", p);
                                    } else {
                                        VDNSDispatcher.back(SchemeActivity.this, "orderDetail");
                                    }
                                }
                            }
                        });
                isFinish = false;
            } else {
                // With credentials present, an empty map returns to an existing order-detail page,
                // otherwise one opens with the merged params.
                if (params.isEmpty()) {
                    VDNSDispatcher.back(this, "orderDetail");
                } else {
                    VDNSDispatcher.open(this, "orderDetail", params);
                }
            }
        } else if ("bookingFromSearch".equalsIgnoreCase(segment)) {
            // A parse failure is only logged, leaving the empty list, so the booking page reopens
            // with the params as given.
            List<PassengerListProtocol.Result.Passenger> p = new ArrayList<PassengerListProtocol.Result.Passenger>();
            if (params.get("passengers") != null) {
                try {
                    p = JSON.parseArray(params.get("passengers"), PassengerListProtocol.Result.Passenger.class);
                } catch (Exception e) {
                    QLog.e(e);
                }
            }
            if (!ArrayUtils.isEmpty(p)) {
                // With passengers and the server switch on, the paper order-fill page opens with
                // backVCName ota; otherwise the same segment is reopened.
                if (ServerConfigManager.getInstance().isOpen("switch.12306passiden.gotoNewpaper")) {
                    params.put("backVCName",
                            "ota");
                    VDNSDispatcher.open(this, "PAPER_ORDER_FILL", params);

                } else {
                    VDNSDispatcher.reOpen(this, segment, params);
                }
            } else {
                VDNSDispatcher.reOpen(this, segment, params);
            }

        } else if ("main".equalsIgnoreCase(segment)
                || "ota".equalsIgnoreCase(segment)

                || "DeliverTickets".equalsIgnoreCase(segment)) {
            if ("main".equalsIgnoreCase(segment)
                    && !ArrayUtil.isEmpty(params)
                    && params.containsKey("privilegeWord")) {
                // Stores the privilege word statically on TrainMainActivity for the main page to
                // read.
                TrainMainActivity.sPrivilegeWord = params
                        .get("privilegeWord");
            }
            if ("ota".equalsIgnoreCase(segment) && params.containsKey("fragmentInfo")) {
                // When neither the hybrid bridge nor the JS worker is initialized, the main page
                // is brought back first; the target then opens in a posted task, after this
                // dispatch completes.
                if (!HyBridgeManager.getInstance().isInit()
                    && !JsWorkerManager.getInstance().isInitialized()) {
                    VDNSDispatcher.back(this, "main");
                }
                final String finalType = segment;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // fragmentInfo arrives Base64-encoded and is decoded to a string before
                        // opening; the posted task finishes the activity itself, so isFinish is
                        // cleared.
                        String fragmentInfo = new String(Base64.decode(params.get("fragmentInfo")));
                        VDNSDispatcher.open(SchemeActivity.this, finalType, fragmentInfo);
                        finish();
                    }
                });
                isFinish = false;
            } else {
                boolean shouldClearTop = false;
                if (!ArrayUtil.isEmpty(params)) {
                    // launchMode or clickTime, which parseClickTime may add, marks main for a
                    // fresh open. Examples: railway/main with no params goes back to the existing
                    // main page, railway/ota?x=1 opens ota anew, railway/ota alone goes back.
                    shouldClearTop = params.containsKey("launchMode") || params.containsKey("clickTime");
                }
                //重要：此处判断这个shouldClearTop 只对main做
                if ("main".equals(segment) && shouldClearTop) {
                    VDNSDispatcher.open(this, segment, params);
                } else if (!ArrayUtil.isEmpty(params)
                        && !"main"
                        .equals(segment)) {
                    VDNSDispatcher.open(this, segment, params);
                } else {
                    VDNSDispatcher.back(this, segment);
                }
            }

        } else if ("showNotification".equals(segment)) {
            // Reads the last stored ID, defaulting to 10000, and stores it incremented, so the
            // first notification uses 10001 and later ones do not replace earlier ones.
            int curNotificationId = (int) StoreManager.getInstance().get(
                    "REMIND_SALE_CURRENT_NOTIFICATION_ID",
                    ORIGIN_NOTIFICATION_ID);
            StoreManager.getInstance().put(
                    "REMIND_SALE_CURRENT_NOTIFICATION_ID",
            ++curNotificationId);

            int mIcon = UIUtil.getContext().getApplicationInfo().icon;
            String tickerText = params.get("notifiContent");
            // Tapping the notification sends an ota scheme with the fragmentInfo value appended as
            // received, so it routes back through the ota branch here.
            String schemeUrl = VDNSDispatcher.PHONE_SCHEME + "railway/ota?fragmentInfo="
                    + params.get("fragmentInfo");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            SystemServerUtil.showNotification(UIUtil.getContext(),
                    curNotificationId, mIcon, "开售提醒", tickerText, intent);
            String key = params.get("removeKey");
            // Deletes the stored entry whose key arrives as removeKey.
            StoreManager.getInstance().remove(key);
        } else if ("showDialog".equals(segment)) {
            // The dialog's dismiss listener finishes the activity, so it stays open until then.
            dealShowAlert();
            isFinish = false;
        } else if ("wechatShare".equals(segment)) {
            // Wraps this activity in LauncherPageForResultImp, the launcher that
            // ShareUtil.wechatShare receives.
            ShareUtil.wechatShare(new LauncherPageForResultImp(this), params);
        } else {
            if ("search".equalsIgnoreCase(segment)) {
                // For search the real target comes from railwayType, and checi is copied to number
                // so the target finds it under that name.
                segment = params.get("railwayType");
                if (params.containsKey("checi")) {
                    params.put("number", params.get("checi"));
                }
            }

            // needResult is removed so it is not forwarded; a missing value parses as false.
            boolean needResult = Boolean.parseBoolean(params.remove("needResult"));
            String needTransparent = params.get("needTransparent");
            if (needResult) {
                WatcherManager.sendMonitor("Scheme_needResult_" + segment);
                // Request code 146 forwards the target's result as this activity's result; the
                // activity stays open until onActivityResult finishes it.
                VDNSDispatcher.open(this, segment, params, 146,
                        new OnActivityResultListener() {

                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                setResult(resultCode, data);
                            }
                        });
                isFinish = false;
            } else {
                // Boolean.valueOf accepts true in any case, opening the page transparently; any
                // other value opens normally.
                if (!TextUtils.isEmpty(needTransparent) && Boolean.valueOf(needTransparent)) {
                    VDNSDispatcher.openTransparent(this, segment, params);
                } else {
                    VDNSDispatcher.open(this, segment, params);
                }
            }
        }

        if (isFinish) {
            finish();
        }
    }

    /**
     * 是否需要拦截到首页
     */
    private boolean shouldInterceptToMain(String lastSegment) {
        // An empty segment or showDialog never redirects to main, so the dialog can appear over
        // whatever is showing.
        if (TextUtils.isEmpty(lastSegment)) {
            return false;
        }
        if ("showDialog".equals(lastSegment)) {
            return false;
        }
        return true;
    }

    private void dealShowAlert() {
        // Title, content and the JSON array of button labels come from myBundle, not from the URI
        // parameters.
        String title = myBundle.getString("title");
        String content = myBundle.getString("content");
        List<String> buttons = JSON.parseArray(myBundle.getString("buttons"), String.class);
        final QunarDialogBuilder builder = new QunarDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelable(false);
        // Each button dismisses the dialog, and any dismissal finishes the activity.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // The first label becomes the negative button publishing 0 and the second the positive
        // button publishing 1 on CLICK_ALERT_BUTTON; further labels are ignored.
        if (!ArrayUtil.isEmpty(buttons)) {
            if (buttons.size() > 0) {
                builder.setNegativeButton(buttons.get(0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventManager.getInstance().publish("CLICK_ALERT_BUTTON", 0);
                        dialog.dismiss();
                    }
                });
            }
            if (buttons.size() > 1) {
                builder.setPositiveButton(buttons.get(1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventManager.getInstance().publish("CLICK_ALERT_BUTTON", 1);
                        dialog.dismiss();
                    }
                });
            }
        }
        // A failure while showing is only logged.
        try {
            builder.show();
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    public void registerLifCycleObserver(LifeCycleObserver observer) {
        // A duplicate observer is ignored because contains is checked first.
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void unregisterLifeCycleObserver(LifeCycleObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    @Override
    public void notifyLifeCycleChanged(int cycle) {
        mLifeCycle = cycle;
        // Observers are copied under the lock and called outside it, so one can unregister during
        // its callback without disturbing the loop; null entries are skipped.
        List<LifeCycleObserver> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers);
        }
        for (int i = 0; i < observers.size(); i++) {
            LifeCycleObserver observer = observers.get(i);

            if (observer != null) {
                observer.onLifecycleChanged(mLifeCycle);
            }
        }
    }

    @Override
    public void addOnActivityResultListener(int requestCode, OnActivityResultListener listener) {
        mForResultListeners.put(requestCode, listener);
    }

    /**
     * Each accessor returns this same activity as launcher, activity and host.
     */
    @Override
    public VDNSDispatcher.LauncherPageForResult getLauncherImpl() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Returns null before any onCreate and after onDestroy.
     */
    public static SchemeActivity getActiveSchemeActivity() {
        return sActiveActivity;
    }
}
