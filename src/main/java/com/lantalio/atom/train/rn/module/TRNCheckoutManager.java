/*
 * Lets React Native code start a payment and get exactly one result back through a JS callback.
 * checkout stores the callback, listens for activity results, and reads the request as JSON. It
 * then either sends a pay scheme for result (request code 277) or opens the cashier with pay data
 * chosen by the "from" value (request code 41). onActivityResult turns the returned intent extras
 * into a result object and, for a finished payment, opens follow-up pages and publishes a
 * completion event. onCallBack answers and clears the stored callback. mCurrentCallback and
 * mPayData are written in checkout and read when results arrive.
 */
package com.lantalio.atom.train.rn.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.utils.SdkCompatUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.module.pay.RailwayPayController;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 收银台
 *
 */
@ReactModule(name = TRNCheckoutManager.NAME)
public class TRNCheckoutManager extends ReactContextBaseJavaModule implements ActivityEventListener {

  public static final String NAME = "TRNCheckoutCounter";
  /**
   * The one pending JS callback; a React Native callback may be invoked only once, so it is nulled
   * right after use.
   */
  private Callback mCurrentCallback;

  /**
   * Accepted values of the request's "from" field, also exported to JS through getConstants so
   * both sides use the same strings.
   */
  private static final String PAY_FROM_ODER_FILL = "orderfill";
  private static final String PAY_FROM_ODER_DETAIL = "orderdetail";

  /**
   * Pay data decoded by the latest checkout; its runtime type decides which follow-up branch
   * onActivityResult takes after the cashier returns.
   */
  private BasePayData mPayData = null;

  public TRNCheckoutManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void checkout(ReadableMap data, Callback callback) {
    Activity activity = getCurrentActivity();
    ReactContext reactContext = getReactApplicationContext();
    // Returns before the callback is stored, so in this case JS gets no answer.
    if (!FragmentUtil.checkFragmentValid(activity) || reactContext == null) {
      return;
    }
    // A new checkout while one is still pending first answers the earlier JS callback with
    // code -1, so every callback gets exactly one answer. onCallBack then clears it before
    // the new callback is stored.
    if (mCurrentCallback != null) {
      JSONObject realResult = new JSONObject();
      realResult.put("code", -1);
      onCallBack(realResult);
    }
    mCurrentCallback = callback;
    // Needed so results of activities started from the current activity reach onActivityResult.
    reactContext.addActivityEventListener(this);
    // from and alipayInfo are null when absent; the constant-first equals calls below then match
    // neither branch.
    JSONObject jsonData = ArgumentsExtend.fromMapToJson(data);
    String from = jsonData.getString("from");
    String alipayInfo = jsonData.getString("alipayInfo");
    JSONObject param = jsonData.getJSONObject("param");
    // An absent param becomes an empty object, so the getObject calls below yield null instead of
    // throwing.
    if (param == null) {
      param = new JSONObject();
    }

    // For example "orderfill" decodes param.submitResult into OrderSubmitData, while "orderdetail"
    // decodes param.orderDetailResult into OrderDetailData.
    if (PAY_FROM_ODER_FILL.equals(from)) {
      mPayData = param.getObject("submitResult", TrainOrderSaveProtocol.Result.OrderSubmitData.class);
    } else if (PAY_FROM_ODER_DETAIL.equals(from)) {
      mPayData = param.getObject("orderDetailResult", OrderDetailProtocol.Result.OrderDetailData.class);
    }

    // alipayInfo takes precedence over pay data. When neither is present, the callback is answered
    // with code -1.
    if (!TextUtils.isEmpty(alipayInfo)) {
      alipay(activity, alipayInfo);
    } else if (mPayData != null) {
      qunarPay(activity, mPayData);
    } else {
      JSONObject realResult = new JSONObject();
      realResult.put("code", -1);
      onCallBack(realResult);
    }
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    // Exposed to JS as From.FromOrderFill = "orderfill" and From.FromOrderDetail = "orderdetail".
    final Map<String, Object> constants = new HashMap<String, Object>();
    Map from = new HashMap();
    from.put("FromOrderFill", PAY_FROM_ODER_FILL);
    from.put("FromOrderDetail", PAY_FROM_ODER_DETAIL);
    constants.put("From", from);
    return constants;
  }

  /**
   * 启动收银台
   */
  private void qunarPay(final Activity activity, final BasePayData payData) {
    // With no pay type the cashier is not opened, and the callback is answered with code -1.
    if (payData == null || payData.payInfo == null || ArrayUtils.isEmpty(payData.payInfo.payTypeList)) {
      JSONObject realResult = new JSONObject();
      realResult.put("code", -1);
      onCallBack(realResult);
      return;
    }

    // Starts the cashier with an inline host adapter. Of its methods, only the three navigation
    // ones act; each builds an explicit intent against the captured activity. Request code 41 ties
    // the cashier's result to the matching branch in onActivityResult.
    CashierActivity.startAvtivity(new IBaseActFrag() {
      @Override
      public void addMergeServiceMap(IServiceMap... iServiceMaps) {

      }

      @Override
      public Context getContext() {
        return null;
      }

      @Override
      public FragmentManager getV4FragmentManager() {
        return null;
      }

      @Override
      public PatchTaskCallback getTaskCallback() {
        return null;
      }

      @Override
      public Handler getHandler() {
        return null;
      }

      @Override
      public void onShowProgress(NetworkParam networkParam) {

      }

      @Override
      public void onCloseProgress(NetworkParam networkParam) {

      }

      @Override
      public void qOpenWebView(String title) {

      }

      @Override
      public void qOpenWebView(String schema, String param2, int requestCode, boolean needLogin) {

      }

      @Override
      public void qShowAlertMessage(String errTitle, String errMessage) {

      }

      @Override
      public void qStartActivity(Class<? extends Activity> targetActClass) {

      }

      @Override
      public void qStartActivity(Intent targetActIntent) {

      }

      @Override
      public void qStartActivity(Class<? extends Activity> targetActClass, android.os.Bundle targetActBundle) {
        Intent intent = new Intent();
        if (targetActBundle != null) {
          intent.putExtras(targetActBundle);
        }
        intent.setClass(activity, targetActClass);
        activity.startActivity(intent);
      }

      @Override
      public void qStartActivityForResult(Class<? extends Activity> targetActClass, android.os.Bundle targetActBundle, int requestCode) {
        Intent intent = new Intent();
        if (targetActBundle != null) {
          intent.putExtras(targetActBundle);
        }
        intent.setClass(activity, targetActClass);
        // Started for result from the host activity, so the result comes back through that
        // activity to this listener.
        activity.startActivityForResult(intent, requestCode);
      }

      @Override
      public void qBackToActivity(Class<? extends Activity> aimActivityClazz, android.os.Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
          intent.putExtras(bundle);
        }
        intent.setClass(activity, aimActivityClazz);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance of the
        // target and reuses that instance, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
      }

      @Override
      public void qBackForResult(int requestCode, Bundle bundle) {

      }

      @Override
      public void qStartImageShare(String title, Uri uri) {

      }

      @Override
      public void qStartShare(String desc, String title, String url, Bitmap bitmap) {

      }

      @Override
      public void qStartShareActivity(String title, String desc) {

      }

      @Override
      public PopupWindow showTipView(View view) {
        return null;
      }

      @Override
      public void showErrorTip(EditText editText, String content) {

      }

      @Override
      public void showToast(String content) {

      }

      @Override
      public void processAgentPhoneCall(String phoneNumber) {

      }
    }, SdkCompatUtil.convertPayData(payData), RailwayPayController.class, 41);
  }

  /**
   * 启动支付宝
   */
  private void alipay(final Activity activity, String alipayUrl) {
    // The pay URL is appended to the scheme path as the payUrl query value; request code 277 pairs
    // with the status branch in onActivityResult.
    SchemeDispatcher.sendSchemeForResult(activity, VDNSDispatcher.PHONE_SCHEME + "pay/payTask?payUrl=" + alipayUrl, 277);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
    // 用户操作的结果
    JSONObject realResult = new JSONObject();
    // Any cancelled result, or one with no extras, answers -1 whatever the request code.
    if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null || activity == null) {
      realResult.put("code", -1);
      onCallBack(realResult);
      return;
    }

    // action defaults to 0 when absent. That value matches no case, giving {code: 0, resultAction:
    // 0}.
    if (requestCode == 41) {
      final int action = data.getIntExtra("action", 0);
      realResult.put("code", 0);
      switch (action) {
        // Action 1 completes the payment. The follow-up is chosen by mPayData's type, since the
        // order-fill and order-detail data carry the same switch and payFinish fields in separate
        // classes.
        case 1: {
          final JSONObject eventData = new JSONObject();
          if (mPayData != null && mPayData instanceof TrainOrderSaveProtocol.Result.OrderSubmitData) {
            TrainOrderSaveProtocol.Result.OrderSubmitData submitData = (TrainOrderSaveProtocol.Result.OrderSubmitData) mPayData;
            eventData.put("payFinishSwitch", submitData.payFinishSwitch);
            // With the switch on, the pay result page opens. With it off, payFinish.jumpTo is sent
            // as a scheme only if it is non-empty and the current activity is still valid.
            if (submitData.payFinishSwitch) {
              TrainRNLauncher.openPayResultPage(new LauncherPageForResultImp(activity), submitData);
            } else {
              TrainOrderSaveProtocol.Result.PayFinish payFinish = submitData.payFinish;
              if (FragmentUtil.checkFragmentValid(getCurrentActivity())) {
                if (!TextUtils.isEmpty(payFinish.jumpTo)) {
                  SchemeDispatcher.sendScheme(getCurrentActivity(), payFinish.jumpTo);
                }
              }
            }
          } else if (mPayData != null && mPayData instanceof OrderDetailProtocol.Result.OrderDetailData) {
            OrderDetailProtocol.Result.OrderDetailData detailData = (OrderDetailProtocol.Result.OrderDetailData) mPayData;
            eventData.put("payFinishSwitch", detailData.payFinishSwitch);
            if (detailData.payFinishSwitch) {
              TrainRNLauncher.openPayResultPage(new LauncherPageForResultImp(activity), detailData);
            } else {
              OrderDetailProtocol.Result.PayFinish payFinish = detailData.payFinish;
              if (FragmentUtil.checkFragmentValid(getCurrentActivity())) {
                if (!TextUtils.isEmpty(payFinish.jumpTo)) {
                  SchemeDispatcher.sendScheme(getCurrentActivity(), payFinish.jumpTo);
                }
              }
            }
          }
          // 发送支付完成消息
          EventManager.getInstance().publish("TrainPaymentCompletedMessage", eventData);
          break;
        }
        // Actions 2 and 3 open the order list and keep code 0.
        case 2:
        case 3:
          VDNSDispatcher.open(new LauncherPageForResultImp(activity), "orderList");
          break;
        case 4:
          realResult.put("code", -1);
          break;
      }
      // resultAction is added for every action, so action 4 answers {code: -1, resultAction: 4}.
      realResult.put("resultAction", action);
      onCallBack(realResult);
    } else if (requestCode == 277) {
      // status defaults to 0 when the extra is missing; this branch always reports code 0 and tags
      // the result with msg "ALI_PAY".
      int status = data.getIntExtra("status", 0);
      realResult.put("aliPayResultCode", status);
      realResult.put("code", 0);
      realResult.put("msg", "ALI_PAY");
      onCallBack(realResult);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {

  }

  /**
   * Does nothing when no callback is pending, so a second result for the same checkout is dropped.
   */
  private void onCallBack(JSONObject realResult) {
    if (mCurrentCallback != null) {
      mCurrentCallback.invoke(ArgumentsExtend.fromJsonToMap(realResult));
      mCurrentCallback = null;
    }
  }
}
