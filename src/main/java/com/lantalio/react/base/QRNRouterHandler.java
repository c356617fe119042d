/*
 * Turns a routed URI into a React Native page action, choosing the branch by the URI path. "/open"
 * starts a React activity. "/biz" uses a cached Dirty instance with the same hybridId to start a
 * page, bring one forward, or send the scheme into JS. "/debug" opens the debug activity.
 * handleRouter is the single entry point and brackets the work with timing marks keyed by this
 * object's hash code. In the scheme case of biz, a native event listener sets the reply as the
 * scheme controller's result and finishes it.
 */
package com.lantalio.react.base;

import com.facebook.react.YCoreTable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.QReactNative;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.devsupport.RnDebugActivity;
import com.lantalio.react.modules.nativevent.QNativeEventManager;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QRNRouterHandler {

  private RouterParams params;
  private RouterContext routerContext;
  private static final String OPEN = "/open";
  private static final String BIZ = "/biz";
  private static final String DEBUG = "/debug";
  /**
   * Holds ROUTER_FROM_ACTION or ROUTER_FROM_SCHEME; only the debug and biz branches read it.
   */
  private int from;
  static final int ROUTER_FROM_ACTION = 1;
  static final int ROUTER_FROM_SCHEME = 2;

  public QRNRouterHandler(RouterContext routerContext, RouterParams routerParams, int from) {
    this.params = routerParams;
    this.routerContext = routerContext;
    this.from = from;
  }

  /**
   * Returns false when the URI lacks a scheme, host or path, or when the path is not one of the
   * three known ones. Otherwise it returns what the chosen branch reports.
   */
  public boolean handleRouter() {
    YReactStaticsManager.getInstance().signBegin("prepare_open_time", hashCode() + "");
    Uri uri = params.getUri();
    Bundle bundle = params.getBundle();
    String scheme = uri.getScheme();
    String host = uri.getHost();
    String path = uri.getPath();
    // This return comes before signEnd, so no end mark is recorded for this key.
    if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
      return false;

    }
    boolean dispatch = false;
    routerContext.getRealContext();
    if (OPEN.equals(path)) {
      dispatch = open(uri, bundle);
    } else if (BIZ.equals(path)) {
      dispatch = biz(uri, bundle);
    } else if (DEBUG.equals(path)) {
      Timber.d("scheme:open>debugActivity");
      routerContext.startActivityForResult(RnDebugActivity.class, params);
      // When the router was reached through the scheme controller activity, that activity is
      // closed once the debug screen has been started.
      if(from == ROUTER_FROM_SCHEME &&
          routerContext.getRealContext() instanceof QRNSchemeController) {
        ((QRNSchemeController)routerContext.getRealContext()).finish();
      }
      dispatch = true;
    }
    Timber.d("uri: %s, host: %s, path: %s", uri.toString(), host, path);
    // Recorded for every path that got past the check above. hybridId may be null, and with
    // org.json a put with a null value removes the key instead of storing it.
    JSONObject statisticsPm = new JSONObject();
    try {
      statisticsPm.put("from", "scheme");
      statisticsPm.put("hybridId", uri.getQueryParameter("hybridId"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    YReactStaticsManager.getInstance().signEnd(hashCode() + "", statisticsPm);
    return dispatch;
  }

  /**
   * Only hybridId is required. moduleName falls back to QRNConstant.MODULE_NAME and is then left
   * out of the bundle. qInitView and pageName are copied only when non-empty, and sceneConfigs is
   * always put, possibly as null.
   */
  private boolean open(Uri uri, Bundle bundle) {
    String hybridId = uri.getQueryParameter("hybridId");
    String moduleName = uri.getQueryParameter("moduleName");
    String qInitView = uri.getQueryParameter("qInitView");
    String initProps = uri.getQueryParameter("initProps");
    String pageName = uri.getQueryParameter("pageName");
    String sceneConfigs = uri.getQueryParameter("sceneConfigs");
    // Example: loadingBackgroundColor=ff0000 becomes "#ff0000"; an absent or empty value is passed
    // on unchanged.
    String backgroundColor = uri.getQueryParameter("loadingBackgroundColor");
    // The color query value is expected without a leading "#", because one is prepended when given.
    if (!TextUtils.isEmpty(backgroundColor)) {
      StringBuilder backgroundColorBuilder = new StringBuilder();
      backgroundColorBuilder.append("#").append(backgroundColor);
      backgroundColor = backgroundColorBuilder.toString();
    }
    if (TextUtils.isEmpty(hybridId)) {
      return false;
    }
    Bundle paramsBundle = new Bundle();
    if (TextUtils.isEmpty(moduleName)) {
      moduleName = QRNConstant.MODULE_NAME;
    } else {
      paramsBundle.putString("moduleName", moduleName);
    }
    if (!TextUtils.isEmpty(qInitView)) {
      paramsBundle.putString("qInitView", qInitView);
    }
    if (!TextUtils.isEmpty(pageName)) {
      paramsBundle.putString("pageName", pageName);
    }
    // Only this token is forwarded from the incoming router bundle; the bundle's other extras do
    // not reach the activity.
    if (bundle != null && bundle.containsKey("__qrn_ptp_token")) {
      paramsBundle.putString("__qrn_ptp_token",
          bundle.getString("__qrn_ptp_token"));
    }
    paramsBundle.putString("sceneConfigs",sceneConfigs);
    QReactNative.startReactActivity(routerContext, hybridId, moduleName, initProps,
        paramsBundle, true, backgroundColor,
        params.getRequestCode(), 0, 0, params.getFlags(), false);

    return true;
  }

  /**
   * Proceeds only when a cached instance for this hybridId is in the Dirty state; otherwise it
   * returns false. With ext (default true), a page is started or an existing one is brought
   * forward. With ext=false, the URI goes to the JS instance as a scheme event or, for actions, to
   * QRNSchemeController.
   */
  private boolean biz(final Uri uri, Bundle bundle) {
    final String pageName = uri.getQueryParameter("pageName");
    String qInitView = uri.getQueryParameter("qInitView");
    String initProps = uri.getQueryParameter("initProps");
    String moduleName = uri.getQueryParameter("moduleName");
    String sceneConfigs = uri.getQueryParameter("sceneConfigs");
    final String hybridId = uri.getQueryParameter("hybridId");
    boolean ext = uri.getBooleanQueryParameter("ext", true);
    boolean isOpen = uri.getBooleanQueryParameter("forceOpen", false);

    if (TextUtils.isEmpty(hybridId)) {
      return false;
    }
    ReactInstanceManager reactInstanceManager = YReactCacheManager.getInstance()
        .findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
          @Override
          public boolean hitIt(ReactInstanceManager instanceManager) {
            // A manager matches when it has a core table entry, is Dirty, and its QRNInfo
            // extension carries the same hybridId.
            return YCoreTable.has(instanceManager) &&
                YCoreTable.of(instanceManager).instanceState == YInstanceState.Dirty &&
                hybridId.equals(YCoreTable.of(instanceManager).getExt(QRNInfo.class)
                    .hybridIdConf.hybridId);
          }
        });
    if (reactInstanceManager == null) {
      return false;
    }
    Bundle paramsBundle = new Bundle();
    if (!TextUtils.isEmpty(qInitView)) {
      paramsBundle.putString("qInitView", qInitView);
    }
    if (!TextUtils.isEmpty(pageName)) {
      paramsBundle.putString("pageName", pageName);
    }
    // pageName takes priority over qInitView as the page to look up, and an empty qInitView
    // becomes null. Example: pageName=Home with qInitView=List looks up Home, while both values
    // still go into the bundle.
    if (!TextUtils.isEmpty(pageName)) {
      qInitView = pageName;
    } else if (TextUtils.isEmpty(qInitView)) {
      qInitView = null;
    }
    if (TextUtils.isEmpty(moduleName)) {
      moduleName = QRNConstant.MODULE_NAME;
    } else {
      paramsBundle.putString("moduleName", moduleName);
    }
    paramsBundle.putString("sceneConfigs",sceneConfigs);
    if (ext) {
      // forceOpen=true always starts a new activity and skips the stack lookup.
      if (isOpen) {
        QReactNative.startReactActivity(routerContext, hybridId, moduleName, initProps,
            paramsBundle, true, params.getRequestCode(), 0, 0, params.getFlags());
        return true;
      }
      // When there is no target page, or the stack holds no page of that name for this hybridId, a
      // new activity is started instead of navigating.
      if (TextUtils.isEmpty(qInitView) ||
          ! QActivityStackManager.getInstance().hasPage(hybridId, qInitView)) {
        QReactNative.startReactActivity(routerContext, hybridId, moduleName, initProps,
            paramsBundle, true, params.getRequestCode(), 0, 0, params.getFlags());
        return true;
      }
      // For an existing page, initProps is parsed as JSON and merged into the props passed to
      // gotoPage. If that throws, the raw string goes under "param"; for example, initProps=abc
      // gives {param: "abc"}.
      WritableMap initWritableMap = Arguments.createMap();
      if (!TextUtils.isEmpty(initProps)) {
        try {
          com.alibaba.fastjson.JSONObject initPropsJson = com.alibaba.fastjson.JSONObject.parseObject(initProps);
          // initPropsJson不为Object类型后续会报错，这里先catch住业务还是可以降级
          // Map转换
          initWritableMap.merge(ArgumentsExtend.fromJsonToMap(initPropsJson));
        } catch(Exception e) {
          initWritableMap.putString("param", initProps);
        }
      }
      String finalQInitView = qInitView;
      // The real context is cast to Activity here, so this path needs the router to run from an
      // Activity.
      return QActivityStackManager.getInstance().gotoPage((Activity)routerContext.getRealContext
          (), hybridId, finalQInitView, initWritableMap);
    }

    // With ext=false, a scheme call sends the URI into the running JS instance. Otherwise
    // QRNSchemeController is started for a result with the same router params.
    if (from == ROUTER_FROM_SCHEME) {
      sendScheme(uri, reactInstanceManager, bundle);
    } else {
      routerContext.startActivityForResult(QRNSchemeController.class, params);
    }
    return true;
  }

  /**
   * Emits a "receiveScheme" device event carrying the URI, a fresh callbackId and, when present,
   * the bundle as "data". JS answers with a native event under that callbackId. Dev support is
   * turned on for the instance while waiting and turned off when the reply arrives. The reply's
   * fields become extras of the result intent for QRNSchemeController, which is then finished. The
   * method returns true unconditionally.
   */
  private boolean sendScheme(Uri uri, final ReactInstanceManager reactInstanceManager,
      Bundle bundle) {
    final String callbackId = UUID.randomUUID().toString();
    WritableMap params = Arguments.createMap();
    params.putString("url", uri.toString());
    params.putString("callbackId", callbackId);
    if (bundle != null) {
      params.putMap("data", Arguments.fromBundle(bundle));
    }
    reactInstanceManager.getDevSupportManager().setDevSupportEnabled(true);
    // Registered before the event is emitted, so the listener is already in place for any reply
    // under this callbackId.
    QNativeEventManager.getInstance().addNativeEventListener(callbackId,
        new QNativeEventManager.OnNativeEventListener() {
          @Override
          public void onNativeEventReceived(ReadableMap readableMap) {
            Intent data = new Intent();
            data.putExtras(Arguments.toBundle(readableMap));
            if (readableMap != null) {
              Timber.d("Main->onNativeEventReceived, Args: %s", readableMap.toString());
            }
            reactInstanceManager.getDevSupportManager().setDevSupportEnabled(false);
            // The result is set only when the real context is the scheme controller; otherwise the
            // reply is only logged after dev support is switched off.
            if (routerContext.getRealContext() instanceof QRNSchemeController) {
              QRNSchemeController controller = (QRNSchemeController)
                  routerContext.getRealContext();
              controller.setResult(Activity.RESULT_OK, data);
              controller.finish();
            }
          }
        });
    reactInstanceManager
        .getCurrentReactContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("receiveScheme", params);
    return true;
  }
}
