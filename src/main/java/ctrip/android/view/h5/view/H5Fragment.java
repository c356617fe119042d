/*
 * Hosts an H5WebView inside a fragment, with its own title bar, a loading and error layout and a
 * floating back arrow, and loads either a URL or plain-text data taken from the fragment
 * arguments. onCreateView inflates the layout and creates the web view. onActivityCreated reads
 * the arguments and sets up the bar. The first onResume calls loadContent, which installs the
 * WebView event listener, caches the JS plugins and registers a broadcast receiver before loading.
 * WebView callbacks then drive the loading view, the failure screen, title updates and the routing
 * of non-web URLs to SchemeRouter or other apps, while lifecycle methods send appear, receive-data
 * and disappear events to the page and permission results trigger the plugin action that was
 * waiting for them.
 */
package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionUtil2;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.R;
import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.pay.base.fragment.CtripServiceFragment;
import ctrip.android.pay.base.helper.ClickThrottle;
import ctrip.android.pay.base.ui.svg.SVGImageView;
import ctrip.android.view.h5.bridge.BridgeCallbacks;
import ctrip.android.view.h5.bridge.SchemeRouter;
import ctrip.android.view.h5.jsbridge.AppCheckPlugin;
import ctrip.android.view.h5.jsbridge.DeviceInfoPlugin;
import ctrip.android.view.h5.jsbridge.HybridJsBridge;
import ctrip.android.view.h5.jsbridge.JsApiHandler;
import ctrip.android.view.h5.jsbridge.LocationPlugin;
import ctrip.android.view.h5.jsbridge.NavBarController;
import ctrip.android.view.h5.jsbridge.PageStack;
import ctrip.android.view.h5.jsbridge.SchemePlugin;
import ctrip.android.view.h5.url.UrlQueryUtil;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.base.ui.loadinglayout.LoadingCallback;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.TimeSource;
import ctrip.foundation.util.UrlUtils;
import ctrip.foundation.util.thread.ThreadPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 Fragment
 */

public class H5Fragment extends CtripServiceFragment {
    /**
     * Fully qualified class name, assigned once in the static initializer at the end of the class.
     */
    public static final String className;
    /**
     * Static, so one listener is shared by every instance; updateTitle reads document.title only
     * while this is non-null.
     */
    public static TitleListener2 titleListener;
    protected Activity activity;
    protected LinearLayout containerLayout;
    /**
     * Set by destroyWebView; onResume uses it to rebuild the web view, and showWebView refuses to
     * attach anything while it is true.
     */
    private boolean destroyed = false;
    /**
     * When true, handleBack never asks the page script about a back press and relies only on the
     * WebView history or finishing the activity.
     */
    private boolean onlyUseWebViewHistory = false;
    private boolean showLoading = true;
    private String tempText = "";
    public H5WebView webView = null;
    /**
     * When non-empty, loadContent shows this text as plain text instead of loading loadUrl.
     */
    private String stringDataToLoad = "";
    /**
     * Read from the arguments in onActivityCreated and then replaced by its encoded form in
     * encodeLoadUrl; every later check and load uses the encoded value.
     */
    protected String loadUrl = "";
    private String originalUrl = "";
    private String urlTitle = "";
    protected String pageName2 = "";
    private boolean hideNavBar = false;
    /**
     * Starts true so that the first onResume loads the content; onPause clears it, so a later
     * onResume only resumes the existing web view instead of loading again.
     */
    protected boolean resumed = true;
    /**
     * False from onPageStarted until onPageFinished; onShouldOverrideUrl uses it to tell a
     * redirect during loading from navigation on a finished page.
     */
    protected boolean pageFinished = false;
    /**
     * Holds the last error code from onReceivedError; reset to 0 when a page starts or finishes.
     */
    private int errorCode = 0;
    private boolean isActive = false;
    public String loadingTips = "";
    private View rootView;
    private android.view.View.OnClickListener refreshClickListener;
    private CtripLoadingLayout loadingLayout;
    public ViewGroup titleBarLayout;
    public TextView titleText;
    private LayoutInflater layoutInflater;
    private View titleBottomLine;

    private View titleBottomShadow;
    public SVGImageView titleLeftButton;
    public ImageView backArrow;
    private android.view.View.OnClickListener closeClickListener;
    private ViewGroup videoLayout;
    private ViewGroup mainContentLayout;
    private BroadcastReceiver networkReceiver;
    public ViewGroup shadowBgLayout;
    public ImageView backArrow2;
    private int timeout;
    Handler mainHandler;
    private double createTime;
    public ValueCallback<Uri> fileChooserCallback;
    public ValueCallback<Uri[]> fileChooserCallbacks;
    private HybridJsBridge businessPlugin;
    private SchemePlugin hyBusinessPlugin;
    private DeviceInfoPlugin hyAppPlugin;
    private AppCheckPlugin hyToolPlugin;
    public JsApiHandler h5UtilPlugin;
    private NavBarController navBarPlugin;
    private LocationPlugin geoLocationPlugin;
    /**
     * Receives the raw permission results after PermissionUtil2 has dispatched them; it is skipped
     * while null.
     */
    private PermissionCallback2 permissionCallback;
    public PermissionListener permissionListener;
    /**
     * Set to this fragment in onCreate and passed to PermissionUtil2 for permission checks and
     * re-requests, so those calls need onCreate to have run.
     */
    private Fragment hostFragment;
    public boolean isLoaded;

    /**
     * Optional hook that gets the unprocessed permission result arrays, called after
     * permissionListener has handled them.
     */
    public static interface PermissionCallback2 {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Called after each finished page with the current loadUrl and the page's document.title, as
     * reported by the JS evaluation.
     */
    public static interface TitleListener2 {
        void onTitleChanged(String url, String title);
    }

    /**
     * Takes the arguments through setArguments only when they are non-null; the no-argument
     * constructor passes null, so that fragment must get its arguments some other way before
     * onActivityCreated reads them.
     */
    @SuppressLint("ValidFragment")
    public H5Fragment(Bundle args) {
        destroyed = false;
        onlyUseWebViewHistory = false;
        showLoading = true;
        tempText = "";
        webView = null;
        stringDataToLoad = "";
        loadUrl = "";
        originalUrl = "";
        urlTitle = "";
        pageName2 = "";
        hideNavBar = false;
        resumed = true;
        pageFinished = false;
        errorCode = 0;
        isActive = false;
        loadingTips = "";
        // Used as the refresh action of the loading layout's error view. A rapid repeat tap is
        // dropped. Otherwise the error view is hidden and the title cleared before the reload,
        // because updateTitle only writes the title while the title text is empty.
        refreshClickListener = new android.view.View.OnClickListener() {
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick()) {
                    return;
                }

                if (loadingLayout != null) {
                    loadingLayout.hideErrorView();
                }
                webView.pageLoaded = false;
                titleText.setText("");
                showLoadingView();
                if (webView != null) {
                    webView.reload();
                }

                Logger2.errorWithTag("PKG", "Refresh");
            }
        };
        // Shared by titleLeftButton and backArrow2. It only reacts when the host is a
        // CtripBaseActivity, and it builds a key-down event (action 0) for key code 4, the
        // platform's KEYCODE_BACK, so the activity's own back handling runs.
        closeClickListener = new android.view.View.OnClickListener() {
            public void onClick(View view) {
                if ((view == titleLeftButton || view == backArrow2) && getActivity() instanceof CtripBaseActivity) {
                    KeyEvent keyEvent = new KeyEvent(0, 4);
                    ((CtripBaseActivity) getActivity()).onKeyDown(4, keyEvent);
                }

            }
        };
        // Handles the three actions that registerNetworkReceiver subscribes to. A custom "update
        // web view" broadcast either stores a callback name or reloads the page. A connectivity
        // change forwards the current network status to the page as a network_did_changed event.
        networkReceiver = new BroadcastReceiver() {
            public void onReceive(Context ctx, Intent intent) {
                String action = intent.getAction();
                if ("update web view".equalsIgnoreCase(action)) {
                    String userInfo = intent.getStringExtra("userInfo");
                    if (!StringUtils2.isEmptyString(userInfo)) {
                        // A non-empty userInfo is stored in BridgeCallbacks and the reload is
                        // skipped; only an update without userInfo reloads the page.
                        BridgeCallbacks.bridgeCallbackName = userInfo;
                        return;
                    }

                    if (webView != null) {
                        webView.reload();
                    }
                } else if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action) && webView.bridgeSupported && webView != null) {
                    webView.sendEvent("network_did_changed", JsApiHandler.getNetworkStatus());
                }

            }
        };
        timeout = 60000;
        mainHandler = new Handler(Looper.getMainLooper());
        permissionCallback = null;
        // Maps the type code given to requestPermission to the plugin action that was waiting for
        // the permission. For example, READ_CONTACTS granted with type 5 opens the contact picker
        // through businessPlugin, and with type 9 through hyToolPlugin. The picked contact then
        // comes back in onActivityResult.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionsGranted(int type, int[] grantResults, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if ("android.permission.ACCESS_FINE_LOCATION".equalsIgnoreCase(permissions[i])) {
                        }

                        if ("android.permission.READ_PHONE_STATE".equalsIgnoreCase(permissions[i])) {
                            // Type 3 resends the device info through businessPlugin and type 16
                            // through hyAppPlugin; both use businessPlugin's parser.
                            if (type == 3) {
                                if (webView != null && businessPlugin != null) {
                                    businessPlugin.sendDeviceInfo(businessPlugin.getParser());
                                }
                            } else if (type == 16 && webView != null && businessPlugin != null) {
                                hyAppPlugin.sendDeviceInfo(businessPlugin.getParser());
                            }
                        }

                        if ("android.permission.READ_CONTACTS".equalsIgnoreCase(permissions[i])) {
                            if (type == 5) {
                                if (webView != null && businessPlugin != null) {
                                    businessPlugin.pickContact();
                                }
                            } else if (type == 9 && webView != null && hyToolPlugin != null) {
                                hyToolPlugin.startContactPicker();
                            }
                        }

                        if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i])) {
                        }
                    }
                }

            }

            @Override
            public void onPermissionsDenied(int type, int[] grantResults, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if ("android.permission.CAMERA".equalsIgnoreCase(permissions[i])) {
                        }
                    }
                }

            }

            // Requests the same permissions again right away through hostFragment, with the same
            // type code, so the result again reaches this listener.
            @Override
            public void onShowRequestPermissionRationale(int type, boolean hasPermission, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionUtil2.requestPermissions(hostFragment, type, permissions);
                }
            }

            @Override
            public void onPermissionsError(int type, int[] grantResults, String showPermission, String... permissions) {
            }
        };
        if (args != null) {
            setArguments(args);
        }
    }

    public H5Fragment() {
        this(null);
    }

    /**
     * Returns the fragment an H5Container holds directly. For any other FragmentActivity it
     * returns the first H5Fragment in the support fragment manager's list. It returns null when
     * none is found or the context is neither kind.
     */
    public static H5Fragment findFragment(Context context) {
        if (context instanceof H5Container) {
            return ((H5Container) context).fragment;
        } else if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            if (fragmentActivity.getSupportFragmentManager() != null) {
                List<Fragment> fragmentList = fragmentActivity.getSupportFragmentManager().getFragments();
                if (fragmentList != null && !fragmentList.isEmpty()) {
                    Iterator<Fragment> iterator = fragmentList.iterator();

                    while (iterator.hasNext()) {
                        Fragment fragment = iterator.next();
                        if (fragment instanceof H5Fragment) {
                            return (H5Fragment) fragment;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Inflates the container layout with no parent, looks up every view this class uses and wires
     * the click listeners. It must run before onActivityCreated, which sets the visibility and
     * text of these views.
     */
    private void initViews(android.view.LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.common_acitvity_h5container_layout, (ViewGroup) null);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.h5_webview_container);
        videoLayout = (ViewGroup) rootView.findViewById(R.id.h5_video_layout);
        mainContentLayout = (ViewGroup) rootView.findViewById(R.id.h5_main_content);
        // Must come after containerLayout is found, because createWebView adds the new web view to
        // the container only when the container is non-null.
        createWebView();
        titleLeftButton = (SVGImageView) rootView.findViewById(R.id.common_titleview_btn_left);
        titleLeftButton.setOnClickListener(closeClickListener);
        backArrow = (ImageView) rootView.findViewById(R.id.left_btn_back_arrow);
        titleText = (TextView) rootView.findViewById(R.id.common_titleview_text);
        titleBottomLine = rootView.findViewById(R.id.view_comm_h5_title_bottom_line);
        titleBottomShadow = rootView.findViewById(R.id.view_comm_h5_title_bottom_shadow);
        loadingLayout = (CtripLoadingLayout) rootView.findViewById(R.id.promotion_loading_content);
        loadingLayout.setCallBackListener(new LoadingCallback() {
            @Override
            public void onSuccess(String param, ErrorInfo exception) {
            }

            @Override
            public void onCancel(String param, ErrorInfo exception, boolean mainPageFail) {
            }

            @Override
            public void onFail(String param, ErrorInfo exception, boolean mainPageFail) {
            }
        });
        // Connects the error view's refresh control to refreshClickListener, which hides the error
        // view and reloads the page.
        loadingLayout.setRefreashClickListener(refreshClickListener);
        titleBarLayout = (ViewGroup) rootView.findViewById(R.id.h5container_titleview);
        shadowBgLayout = (ViewGroup) rootView.findViewById(R.id.layout_shadow_bg);
        backArrow2 = (ImageView) rootView.findViewById(R.id.left_btn_back_arrow_2);
        backArrow2.setOnClickListener(closeClickListener);
    }

    /**
     * Lower-cases the whole URL and tests for the substring anywhere in it, so a URL with
     * "isHideNavBar=YES" gives true, while a null, empty or unmarked URL gives false.
     */
    private boolean isNavBarHidden(String url) {
        boolean isHidden = false;
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("ishidenavbar=yes")) {
            isHidden = true;
        }

        return isHidden;
    }

    /**
     * Subscribes networkReceiver on the activity for the three actions. loadContent can run this
     * more than once (after a rebuild in onResume), so any earlier registration is removed first.
     * Unregistering a receiver that was never registered throws, and that exception is swallowed.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update web view");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("APP_LOW_MEMORY_WARNING");

        try {
            getActivity().unregisterReceiver(networkReceiver);
            Logger2.debugWithTag("ZZ", "unregisterReceiver broadcastReceiver ");
        } catch (Exception ignored) {
        }

        try {
            // On API 33 and above the receiver is registered as not exported, so broadcasts sent
            // by other apps do not reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(networkReceiver, filter);
            }
            Logger2.debugWithTag("ZZ", "registerReceiver broadcastReceiver ");
        } catch (Exception ignored) {
        }

    }

    /**
     * Asks the page whether window.Lizard is defined, then hides the loading view. If Lizard is
     * present the loading view is hidden at once; otherwise it is hidden after 3000 ms and a
     * metric is logged. Nothing happens when webView is null.
     */
    private void checkLizardSupported() {
        if (webView != null) {
            final String TAG = "js check";
            JsApiHandler.JsCallback callback = new JsApiHandler.JsCallback() {
                @Override
                public void onResult(final String result) {
                    FragmentActivity act = H5Fragment.this.getActivity();
                    if (act != null) {
                        // The JS result may arrive off the UI thread, so the view work is posted
                        // to it; it is dropped if the fragment is no longer attached to an
                        // activity.
                        act.runOnUiThread(new Runnable() {
                            public void run() {
                                // parseBoolean is true only for the string "true" in any case; any
                                // other result, null included, takes the delayed path.
                                if (!Boolean.parseBoolean(result)) {
                                    // page without Lizard: hide the loading view after a delay
                                    ThreadPool.postDelayed(new Runnable() {
                                        public void run() {
                                            H5Fragment.this.hideLoadingView();
                                            Logger2.logMetricError("o_force_hide_loading_view", 0, null);
                                        }
                                    }, 3000L);
                                } else {
                                    H5Fragment.this.hideLoadingView();
                                }

                                Logger2.debugWithTag(TAG, "end checkLizardIsSupported: " + result);
                            }
                        });
                    }

                }
            };
            Logger2.debugWithTag(TAG, "Start checkLizardIsSupported: " + loadUrl);
            webView.evaluateJs("(window.Lizard!=undefined)", callback);
        }

    }

    /**
     * Runs only when both titleListener and webView exist. It reads document.title and fills the
     * title bar only if the title text is still empty. For example, an 18-character title becomes
     * its first 9 characters plus "..", while the listener always gets the full title.
     */
    private void updateTitle() {
        if (titleListener != null && webView != null) {
            webView.evaluateJsWithCallback("document.title", new JsApiHandler.JsCallback() {
                @Override
                public void onResult(String result) {
                    if (!TextUtils.isEmpty(result) && TextUtils.isEmpty(titleText.getText())) {
                        titleText.setText(result.length() > 9 ? result.substring(0, 9) + ".." : result);
                    }

                    titleListener.onTitleChanged(loadUrl, result);
                }
            });
        }

    }

    /**
     * Called from onDestroy. The receiver is unregistered through the activity cached in onCreate,
     * because getActivity may already return null at this point. The web view is released,
     * detached and dropped, and the destroyed flag is set so that onResume can build a new one.
     */
    private void destroyWebView() {
        try {
            activity.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (webView != null) {
            webView.release();
            containerLayout.removeAllViews();
            webView = null;
        }

        if (mainHandler != null) {
            mainHandler = null;
        }

        destroyed = true;
        Logger2.debugWithTag("ZZ", "Fragment destroyWebView ");
    }

    /**
     * Sends the c_global_back_event tag to the page through the script built by BridgeCallbacks
     * before any back handling. The script's result is ignored, and failures are only logged, so
     * back handling carries on.
     */
    private void sendBackEvent() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tagname", "c_global_back_event");
            String script = BridgeCallbacks.buildCallbackScript(jsonObject);
            webView.evaluateJs(script, new JsApiHandler.JsCallback() {
                @Override
                public void onResult(String result) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.errorWithTag("error when send back event:", e.getMessage());
        }

    }

    /**
     * Shows the failure screen: the title becomes the load-failed text and the loading layout's
     * error view gets an ErrorInfo with code 90002. The title bar is made visible only when
     * loadingLayout exists, so the title and its close button appear above the error view.
     */
    public void showLoadFailed(int code) {
        HashMap f5Exception = new HashMap();
        f5Exception.put("pageCode", this.getPageName());
        ErrorInfo exception = new ErrorInfo();
        titleText.setText("加载失败");
        exception.setErrorCode(90002);
        if (loadingLayout != null) {
            titleBarLayout.setVisibility(View.VISIBLE);
            loadingLayout.addErrorView(exception, false);
        }

    }

    /**
     * The state of the page the JS bridge runs in: the address it was loaded from.
     */
    public String getPageState() {
        return loadUrl;
    }

    /**
     * Checks the permissions for hostFragment; the outcome is delivered to permissionListener
     * together with this type code, which decides the follow-up action.
     */
    public void requestPermission(int type, String[] permissions) {
        PermissionUtil2.checkPermissions(hostFragment, type, permissionListener, permissions);
    }

    /**
     * Called from onPageFinished. After a failed load it hides the web view and its container and
     * shows the title bar with the failure screen. After a successful load it shows the web view
     * and hides the title bar.
     */
    public void updateWebVisibility(WebView view, String url) {
        if (webView.loadFailed) {
            this.showLoadFailed(errorCode);
            view.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
            titleText.setText("加载失败");
            titleBarLayout.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The style and startLoading arguments do not affect the result: the bar, its title and its
     * divider always take the WHITE_TITLE_BAR colours, and both the divider and the shadow are
     * hidden.
     */
    public void setTitleBarStyle(String style, boolean startLoading) {
        titleBarLayout.setBackgroundColor(TitleBarStyle.WHITE_TITLE_BAR.getBackgroundColor());
        titleText.setTextColor(TitleBarStyle.WHITE_TITLE_BAR.getTitleTextColor());
        titleBottomLine.setBackgroundColor(TitleBarStyle.WHITE_TITLE_BAR.getDividerColor());
        titleBottomLine.setVisibility(View.GONE);
        titleBottomShadow.setVisibility(View.GONE);
    }

    /**
     * Only the divider line under the title bar follows visible; the other two arguments are not
     * read.
     */
    public void setTitleBarVisible(boolean visible, boolean loadTitle, int navBarStyle) {
        titleBottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both branches end with the error view hidden and the loading view shown; the empty-URL
     * branch goes through showLoadingView, which also writes a log line.
     */
    public void handleLoadingState(String url) {
        if (TextUtils.isEmpty(url)) {
            this.showLoadingView();
        } else {
            if (loadingLayout != null) {
                loadingLayout.hideErrorView();
                loadingLayout.showLoadingView();
            }

        }
    }

    /**
     * Decides whether a URL is handled outside the web view; true makes onShouldOverrideUrl stop
     * the WebView from loading it. In order: tel opens the dialer, sms and smsto open SENDTO,
     * mailto opens SENDTO, two payment-app prefixes open a VIEW intent, a set of shopping-app
     * prefixes returns true without starting anything, an http URL whose path ends in .pdf opens a
     * VIEW intent, and a URL that matches the path pattern or an intent scheme with the listed
     * host opens a VIEW intent with a new-task flag. Any other URL returns false.
     */
    public boolean openExternalUrl(String url) {
        Uri uri = Uri.parse(url);
        boolean loaded = false;
        if (uri != null) {
            loaded = true;
            String host = uri.getHost();
            Intent intent = null;
            if ("tel".equalsIgnoreCase(uri.getScheme())) {
                intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
            } else if (!"sms".equalsIgnoreCase(uri.getScheme()) && !"smsto".equalsIgnoreCase(uri.getScheme())) {
                if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                    intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                } else if (!StringUtils2.isEmptyString(url) && (url.startsWith("alipay") || url.startsWith("weixin://wap/pay?"))) {
                    try {
                        Intent payIntent = new Intent();
                        payIntent.setAction("android.intent.action.VIEW");
                        payIntent.setData(uri);
                        this.startActivity(payIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!StringUtils2.isEmptyString(url) && (url.startsWith("openapp.jdmobile") || url.startsWith("taobao") || url.startsWith("yanxuan") || url.startsWith("ddreader") || url.startsWith("vipshop") || url.startsWith("jhs") || url.startsWith("tmall"))) {
                    loaded = true;
                } else if (!StringUtils2.isEmptyString(url) && url.toLowerCase().startsWith("http") && !StringUtils2.isEmptyString(uri.getPath()) && uri.getPath().endsWith(".pdf")) {
                    this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    loaded = true;
                } else if (!StringUtils2.isEmptyString(host) && (StringUtils2.matchesPathPattern(url) || "intent".equalsIgnoreCase(uri.getScheme()) && host.contains("tmall.com"))) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                    // 268435456 is the platform's FLAG_ACTIVITY_NEW_TASK, ORed into the existing
                    // flags so that no flag already set is lost.
                    viewIntent.setFlags(viewIntent.getFlags() | 268435456);
                    this.activity.startActivity(viewIntent);
                    loaded = true;
                } else {
                    loaded = false;
                }
            } else {
                intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
            }

            // Only the tel, sms/smsto and mailto branches set intent; the other branches start
            // their activity themselves or start nothing.
            if (intent != null) {
                intent.setFlags(intent.getFlags() | 268435456);
                this.activity.startActivity(intent);
            }
        }

        return loaded;
    }

    /**
     * Registers the fragment in PageStack under this name; onDestroy removes it again.
     */
    public void setPageName(String pageName) {
        pageName2 = pageName;
        PageStack.register(pageName, this);
    }

    public String trackPage() {
        return loadUrl;
    }

    public TitleBarStyle getTitleBarStyle() {
        return TitleBarStyle.WHITE_TITLE_BAR;
    }

    /**
     * Keeps the raw value in originalUrl; from here on loadUrl is the encoded form.
     * onActivityCreated checks for a javascript: URL before this call, on the raw value.
     */
    protected void encodeLoadUrl() {
        originalUrl = loadUrl;
        loadUrl = UrlUtils.encodeUrl(loadUrl);
    }

    /**
     * Hides any error view before showing the loading view, so the two are never visible together
     * through this path.
     */
    public void showLoadingView() {
        Logger2.error("show loading view invoked........");
        HashMap ext = new HashMap();
        ext.put("pageCode", getPageName());
        if (loadingLayout != null) {
            loadingLayout.hideErrorView();
            loadingLayout.showLoadingView();
        }

    }

    /**
     * While the activity is alive, this sets the requested orientation: 4 (the platform's sensor
     * orientation) for URLs that UrlQueryUtil marks as landscape, and 1 (portrait) for all others.
     * It also hides the floating back arrow; onReceivedError shows the arrow again right after
     * calling this.
     */
    public void hideLoadingView() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (UrlQueryUtil.isLandscapeUrl(loadUrl)) {
                getActivity().setRequestedOrientation(4);
            } else {
                getActivity().setRequestedOrientation(1);
            }
        }

        Logger2.error("hide loading view invoked........");
        if (loadingLayout != null) {
            loadingLayout.hideLoadingView();
        }

        backArrow2.setVisibility(View.GONE);
    }

    /**
     * The listener and receiver are installed before the load starts, so callbacks for this load
     * reach the fragment. Text data is shown as plain UTF-8 with a default font size of 32;
     * otherwise loadUrlChecked loads the encoded loadUrl with no extra headers.
     */
    protected void loadContent() {
        this.initWebViewClient();
        this.registerNetworkReceiver();
        if (webView != null) {
            if (!StringUtils2.isEmptyString(stringDataToLoad)) {
                webView.getSettings().setDefaultFontSize(32);
                webView.loadData(stringDataToLoad, "text/plain; charset=UTF-8", (String) null);
            } else {
                webView.loadUrlChecked(loadUrl, (HashMap) null);
            }
        }

    }

    /**
     * Attaches the web view only when the container is empty, so in the normal path, where
     * createWebView has already added it, nothing happens. After removeWebView it re-attaches the
     * same instance. It does nothing once destroyed is set, because webView is null then.
     */
    public void showWebView() {
        if (containerLayout != null && containerLayout.getChildCount() == 0) {
            if (destroyed) {
                return;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            containerLayout.addView(webView, layoutParams);
            Logger2.error("-------showWebView-----");
        }

    }

    /**
     * Sends web_view_did_appear with the page name and the pending bridge callback name, then
     * clears the stored name so it is delivered once. Nothing is sent unless the page supports the
     * bridge.
     */
    public void notifyWebViewDidAppear() {
        if (webView != null && webView.bridgeSupported) {
            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject();
                jsonObj.put("pageName", this.pageName2);
                jsonObj.put("callbackString", BridgeCallbacks.getBridgeCallbackName());
                BridgeCallbacks.setBridgeCallbackName("");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (webView != null) {
                    webView.sendEvent("web_view_did_appear", jsonObj);
                }
            } catch (Exception e) {
                Logger2.exception(e.getMessage(), e);
            }

        }
    }

    /**
     * Like notifyWebViewDidAppear, but sends the stored callback prefix as "data" in
     * web_view_did_onReceiveData and then clears it.
     */
    public void notifyWebViewDidReceiveData() {
        if (webView != null && webView.bridgeSupported) {
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("pageName", this.pageName2);
                jsonObj.put("data", BridgeCallbacks.getBridgeCallbackPrefix());
                BridgeCallbacks.setBridgeCallbackPrefix("");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (webView != null) {
                    webView.sendEvent("web_view_did_onReceiveData", jsonObj);
                }
            } catch (Exception e) {
                Logger2.exception(e.getMessage(), e);
            }

        }
    }

    /**
     * Attaches the event listener through loadPage, then caches the plugin objects the web view
     * exposes. The permission listener and onActivityResult reach the plugins only through these
     * fields, so they stay null until this has run.
     */
    protected void initWebViewClient() {
        webView.loadPage(this, loadUrl, new H5WebView.WebViewEventListener() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String url) {
                Logger2.debugWithTag("ZZ", "onReceivedError url = " + url);
                this.onLogMessage("加载失败 :" + url + "\n原因 :" + description);
                H5Fragment.this.errorCode = errorCode;
                if (url != null) {
                    url.toLowerCase().startsWith("http");
                }

                H5Fragment.this.hideLoadingView();
                backArrow2.setVisibility(View.VISIBLE);
                showLoadFailed(errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                H5Fragment.this.errorCode = 0;
                H5Fragment.this.pageFinished = false;
                Logger2.debugWithTag("WW", "onPageStarteiew");
            }

            @Override
            public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            }

            // Runs in a fixed order: title, visibility (or the failure screen), the Lizard check
            // that hides the loading view, and then the finished flag. The close button is offered
            // when the page has back history and is neither a local file nor on a trusted domain.
            // Outside the recorded-pro environment a tracking script is injected and its result
            // logged.
            @Override
            public void onPageFinished(WebView view, String url, boolean canGoForward, boolean canGoBack) {
                Logger2.debugWithTag("ZZ", "onPageFinished");
                updateTitle();
                updateWebVisibility(view, url);
                checkLizardSupported();
                H5Fragment.this.errorCode = 0;
                H5Fragment.this.pageFinished = true;
                if (view.canGoBack() && !url.startsWith("file:///") && !StringUtils2.isTrustedDomain(url) && H5Fragment.this.navBarPlugin != null) {
                    H5Fragment.this.navBarPlugin.showCloseButton();
                }

                if (!EnvConfig.isRecordedPro()) {
                    H5Fragment.this.webView.evaluateJavascript("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.src = 'https://resource.example/code/ubt/cqpoint.js';parent.appendChild(script);})()", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            this.logResult((String) value);
                        }

                        public void logResult(String result) {
                            Logger2.error("hybrid cqpoint:" + result);
                        }
                    });
                }

            }

            // Does work only when debug logging is enabled and the message is non-empty, and runs
            // it on the UI thread.
            @Override
            public void onLogMessage(String str) {
                if (Logger2.checkDebugEnabled() && !StringUtils2.isEmptyString(str)) {
                    H5Fragment.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            TimeSource.formatCalendar(TimeSource.now(), 12);
                        }
                    });
                }

            }

            // Returning true stops the WebView from loading the URL. A URL that SchemeRouter
            // handles is always intercepted, and if the hit test type is 0 (UNKNOWN_TYPE, no
            // tapped element) while the page is still loading, the activity is finished, so a page
            // that redirects straight to a scheme does not leave an empty screen. Any other URL
            // goes to openExternalUrl.
            @Override
            public boolean onShouldOverrideUrl(WebView view, String url) {
                Logger2.debugWithTag("ZZ", "shouldOverrideUrlLoading");
                boolean isIntercept;
                if (SchemeRouter.handleScheme(url)) {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (hitTestResult != null && hitTestResult.getType() == 0 && H5Fragment.this.getActivity() != null && !H5Fragment.this.pageFinished) {
                        H5Fragment.this.getActivity().finish();
                    }

                    isIntercept = true;
                } else {
                    isIntercept = H5Fragment.this.openExternalUrl(url);
                }

                return isIntercept;
            }
        });
        this.businessPlugin = webView.getH5BusinessPlugin();
        this.h5UtilPlugin = webView.getH5UtilPlugin();
        this.hyBusinessPlugin = webView.getH5HyBusinessPlugin();
        this.hyToolPlugin = webView.getH5HyToolPlugin();
        this.hyAppPlugin = webView.getH5HyAppPlugin();
        this.navBarPlugin = webView.getH5NavBarPlugin();
        this.geoLocationPlugin = webView.getH5HyGeoLocationPlugin();
    }

    /**
     * Reads the arguments and sets up the title bar, title and loading view before the first
     * onResume loads anything. A load URL that starts with "javascript" is rejected: a metric is
     * logged and the activity is finished before any further setup.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.loadUrl = args.getString("load url");
            if (this.loadUrl != null && this.loadUrl.toLowerCase().startsWith("javascript")) {
                HashMap tags = new HashMap();
                tags.put("loadURL", this.loadUrl);
                Logger2.logMetric("o_h5_xss_hack", Integer.valueOf(1), tags);
                this.getActivity().finish();
                return;
            }

            this.stringDataToLoad = args.getString("STRING_DATA_TO_LOAD");
            this.onlyUseWebViewHistory = args.getBoolean("ONLY_USE_WEBVIEW_HISTORY_BACK", false);
            this.showLoading = args.getBoolean("show_loading", this.showLoading);
            this.loadingTips = args.getString("LOADING_TIPS");
            Logger2.debug("load url =" + this.loadUrl);
            this.encodeLoadUrl();
            String pageName = args.getString("page name");
            this.setPageName(TextUtils.isEmpty(pageName) ? "" : pageName);
            this.urlTitle = args.getString("url title");
            // Works out to "flag OR URL marker". For example, a flag of false with a URL
            // containing isHideNavBar=yes gives true, so the title bar is hidden and the floating
            // back arrow is shown instead.
            this.hideNavBar = !args.getBoolean("hide nav bar flag", this.hideNavBar) && !this.isNavBarHidden(this.loadUrl) ? false : true;
            HashMap tags1 = new HashMap();
            tags1.put("loadURL", this.loadUrl);
        }

        if (this.hideNavBar) {
            this.titleBarLayout.setVisibility(View.GONE);
            this.backArrow2.setVisibility(View.VISIBLE);
        } else {
            this.titleBarLayout.setVisibility(View.VISIBLE);
            this.backArrow2.setVisibility(View.GONE);
        }

        if (!StringUtils2.isEmptyString(this.urlTitle)) {
            this.titleText.setText(this.urlTitle);
        }

        if (this.showLoading) {
            this.showLoadingView();
        }

        // The theme is read from the navbarstyle query value: white, gray, or blue by default.
        // setTitleBarStyle applies the white colours whatever name it gets.
        if (!TextUtils.isEmpty(this.loadUrl)) {
            String theme;
            if (this.loadUrl.toLowerCase().contains("navbarstyle=white")) {
                theme = "white";
            } else if (this.loadUrl.toLowerCase().contains("navbarstyle=gray")) {
                theme = "gray";
            } else {
                theme = "blue";
            }

            this.setTitleBarStyle(theme, false);
        }

    }

    /**
     * Delivers contact-picker results to the plugin that started the picker: request code 65281
     * goes to businessPlugin and 65282 to hyToolPlugin. A cancel or a missing Uri is passed on as
     * null, so the plugin can still answer the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 65281) {
            if (this.businessPlugin != null) {
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    this.businessPlugin.onContactPicked(intent.getData());
                    return;
                }

                this.businessPlugin.onContactPicked((Uri) null);
            }
        } else if (requestCode == 65282 && this.hyToolPlugin != null) {
            if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                this.hyToolPlugin.sendContact(intent.getData());
                return;
            }

            this.hyToolPlugin.sendContact((Uri) null);
        }

    }

    /**
     * Caches the activity for destroyWebView and openExternalUrl, and sets hostFragment for
     * permission calls; both are used only after this point.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createTime = (double) System.currentTimeMillis();
        this.activity = this.getActivity();
        hostFragment = this;
    }

    /**
     * Keeps the inflater and builds the whole view tree, web view included, through initViews.
     */
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        this.initViews(inflater);
        return this.rootView;
    }

    /**
     * Removes the page from PageStack before releasing the web view and unregistering the
     * receiver.
     */
    public void onDestroy() {
        super.onDestroy();
        PageStack.remove(this);
        PageStack.getCount();
        this.destroyWebView();
    }

    /**
     * Stops any load in progress and pauses the web view, then clears resumed so the next onResume
     * does not load again. The disappear event is sent while the web view still exists.
     */
    public void onPause() {
        if (this.webView != null) {
            this.webView.stopLoading();
            if (Build.VERSION.SDK_INT > 10) {
                this.webView.onPause();
            }
        }

        this.resumed = false;
        this.notifyWebViewDidDisappear();
        super.onPause();
    }

    /**
     * PermissionUtil2 turns the result into calls on permissionListener, keyed by the request
     * type; permissionCallback, when set, then gets the raw arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil2.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The first resume loads the content. When the web view has been destroyed, a new one is
     * created, added to the container, shown loading and loaded, and the destroyed flag is
     * cleared.
     */
    public void onResume() {
        if (this.webView != null) {
            if (this.resumed) {
                this.loadContent();
            }

            if (Build.VERSION.SDK_INT > 10) {
                this.webView.onResume();
            }
        } else if (this.destroyed) {
            this.createWebView();
            this.showLoadingView();
            this.loadContent();
            this.destroyed = false;
        }

        this.resumed = true;
        super.onResume();
    }

    /**
     * The appear and receive-data events are sent before showWebView re-attaches the web view, if
     * it was removed.
     */
    public void onStart() {
        super.onStart();
        this.notifyWebViewDidAppear();
        this.notifyWebViewDidReceiveData();
        showWebView();
        Logger2.error("-------fragment onStart");
    }

    /**
     * Sends web_view_did_disappear with only the page name, and only when the page supports the
     * bridge.
     */
    public void notifyWebViewDidDisappear() {
        if (webView != null && webView.bridgeSupported) {
            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject();
                jsonObj.put("pageName", this.pageName2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (webView != null) {
                    webView.sendEvent("web_view_did_disappear", jsonObj);
                }
            } catch (Exception e) {
                Logger2.exception(e.getMessage(), e);
            }

        }
    }

    /**
     * Always creates a new H5WebView from the fragment's context. It is added to the container
     * only if initViews has already found the container; otherwise the web view is created but not
     * attached.
     */
    protected void createWebView() {
        webView = new H5WebView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (this.containerLayout != null) {
            this.containerLayout.addView(webView, layoutParams);
        }

    }

    /**
     * Detaches the web view without releasing it; showWebView can attach it again because the
     * container is then empty.
     */
    public void removeWebView() {
        if (this.containerLayout != null) {
            this.containerLayout.removeAllViews();
        }

    }

    /**
     * Sends the global back event first, then goes back in the web history when possible. Returns
     * false when the host is a CtripBaseActivity, leaving the press to the activity. Otherwise,
     * when the bridge is loaded and only web history is not forced, it lets the page answer
     * "back"; without that it goes back in history or finishes the activity. It always returns
     * true on that path.
     */
    public boolean handleBack() {
        boolean handled = false;
        this.sendBackEvent();
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            handled = true;
        } else {
            if (this.loadingLayout != null && this.loadingLayout.getLoadingViewVisible()) {
                System.currentTimeMillis();
            }

            if (this.getActivity() instanceof CtripBaseActivity) {
                handled = false;
            } else {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("tagname", "back");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String script = BridgeCallbacks.buildCallbackScript(jsonObject);
                boolean isScriptLoaded = this.webView != null && this.webView.bridgeSupported;
                if (!this.onlyUseWebViewHistory && this.h5UtilPlugin != null && isScriptLoaded) {
                    // the page decides whether it handles the back action itself
                    this.h5UtilPlugin.evaluateJs(script, new JsApiHandler.JsCallback() {
                        @Override
                        public void onResult(String controlBack) {
                            // Any answer other than "true" means the page did not take the press,
                            // so history is tried first and the activity is finished when there is
                            // none.
                            if (!Boolean.parseBoolean(controlBack)) {
                                if (H5Fragment.this.webView != null && H5Fragment.this.webView.canGoBack()) {
                                    H5Fragment.this.webView.goBack();
                                } else {
                                    try {
                                        H5Fragment.this.getActivity().finish();
                                    } catch (Exception e) {
                                        Logger2.debug("H5 nullpoint");
                                    }
                                }

                            }
                        }
                    });
                } else if (this.webView != null && this.webView.canGoBack()) {
                    this.webView.goBack();
                } else {
                    this.getActivity().finish();
                }

                // This check runs right away, before the page's asynchronous answer, so an error
                // screen always closes the activity.
                if (this.loadingLayout.getErrorViewVisible()) {
                    this.getActivity().finish();
                }

                handled = true;
            }
        }

        return handled;
    }

    /**
     * Reads the bakurl query value from the encoded loadUrl and returns an empty string when it is
     * missing or empty.
     */
    public String getBakUrl() {
        String bakString = UrlQueryUtil.getQueryValue("bakurl", this.loadUrl);
        if (!TextUtils.isEmpty(bakString)) {
            // The decoded bytes become a string in the platform default charset. Invalid Base64
            // makes Base64.decode throw IllegalArgumentException, which is not caught here.
            return new String(Base64.decode(bakString, Base64.NO_WRAP));
        } else {
            return "";
        }
    }

    static {
        // Runs once when the class is loaded.
        className = H5Fragment.class.getName();
    }
}
