/*
 * Runs an AuthTask authorization on a new thread, then posts the result map to a Handler on the
 * thread that created this object. There the auth code is parsed and passed to the callback.
 * handleAuthResult maps resultStatus to authStatus, shows a toast for failures unless silent, and
 * writes a log entry built from verifyRequest on success and on each known failure status. Once a
 * non-null result map arrives, the callback gets the auth_code value on success and an empty
 * string in every other case, including a success result with no auth_code pair.
 */
package com.lantalio.atom.uc.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.BaseActivity;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.UELog;

import java.util.Map;

/**
 * 支付宝SDK调用帮助类
 */
public final class UCAlipaySdkUtils {
  
  /**
   * 用于弹出提示及发起支付宝授权
   */
  private BaseActivity activity;
  
  /*
   * 授权状态：0，表示已认证；1，表示认证失败；2，表示用户取消认证
   */
  private String authStatus = "";
  
  public interface AlipayLoginCallBack{
    void onAlipayLoginCallBack(String authCode);    
    
  }
  
  /**
   * 登录参数，用于上报日志
   */
  private LoginVerifyRequest verifyRequest;
  
  private AlipayLoginCallBack callBack;
  
  private boolean silent = false;
  
  private UCAlipaySdkUtils(){
    
  }
  
  public UCAlipaySdkUtils(BaseActivity activity, AlipayLoginCallBack callBack, LoginVerifyRequest verifyRequest) {
    super();
    this.activity = activity;
    this.callBack = callBack;
    this.silent = false;
    this.verifyRequest = verifyRequest;
  }

  /**
   * The no-argument Handler binds to the Looper of the constructing thread, so this object must be
   * built on a thread that has a Looper for the callback to run.
   */
  private final Handler resultHandler = new Handler() {
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }
        switch (msg.what) {
            // 512 is the code authorize posts; any other message is ignored.
            case 512: {
                Map<String, String> map = (Map<String, String>) msg.obj;
                // A null result map returns without calling the callback.
                if (null == map) {
                    return;
                }
                String authCode = handleAuthResult(map);
                if (null != callBack) {
                    callBack.onAlipayLoginCallBack(authCode);                    
                }
                break;
            }
            default:
                break;
        }
    }
  };
  
  /**
   * 上报授权失败日志
   * @param status 失败原因
   */
  private void logAuthResult(String status) {
      // Without verifyRequest there is nothing to build the log entry from, so no failure is
      // logged.
      if (verifyRequest == null) {
          return;
      }
      UELog uelog = new UELog(QApplication.getContext());
      String log = LoginCardUtils.buildCardEntranceClick(
              verifyRequest.plugin,
              QApplication.getContext().getString(R.string.atom_uc_log_third_login_alipay),
              QApplication.getContext().getString(R.string.atom_uc_log_alipay_authorized),
              QApplication.getContext().getString(R.string.atom_uc_log_failed),
              status,
              verifyRequest.source,
              verifyRequest.origin);
      uelog.log("", log);
  }
  
  /**
   * 非静默时弹出提示
   * @param string 提示文案
   */
  private void showToastIfEnabled(String string) {
      if (!silent) {
          activity.showToast(string);
      }
  }
  
  public void authorize(final String authInfo){
    
    // The worker only builds the message; parsing, toasts, logging and the callback all run later
    // on resultHandler's thread.
    Runnable authRunnable = new Runnable() {
      @Override
      public void run() {
          // 构造AuthTask 对象
          AuthTask authTask = new AuthTask(activity);
          // 调用授权接口，获取授权结果
          Map<String, String> result = authTask.authV2(authInfo, true);

          Message msg = new Message();
          msg.what = 512;
          msg.obj = result;
          resultHandler.sendMessage(msg);
      }
    };

    // 在子线程中调用授权接口
    Thread authThread = new Thread(authRunnable);
    authThread.start();
  }
  
  private String handleAuthResult(Map<String, String> map) {
      // A missing activity, map or resultStatus returns "" without changing authStatus or logging
      // anything.
      if (null == activity || map == null || TextUtils.isEmpty(map.get("resultStatus"))) {
          return "";
      }
      String resultStatus = map.get("resultStatus");
      /**
       * resultStatus=9000,返回码含义:操作成功
       * resultStatus=4000,返回码含义:系统异常
       * resultStatus=6001,返回码含义:用户中途取消
       * resultStatus=6002,返回码含义:网络连接出错
       */
      // 判断resultStatus 为9000则代表授权成功
      if ("9000".equals(resultStatus)) {
          if (verifyRequest != null) {
              UELog uelog = new UELog(QApplication.getContext());
              String log = LoginCardUtils.buildCardEntranceClick(
                      verifyRequest.plugin,
                      QApplication.getContext().getString(R.string.atom_uc_log_third_login_alipay),
                      QApplication.getContext().getString(R.string.atom_uc_log_alipay_authorized),
                      QApplication.getContext().getString(R.string.atom_uc_log_success),
                      null,
                      verifyRequest.source,
                      verifyRequest.origin);
              uelog.log("", log);
          }
          // 获取result的值
          String result = map.get("result");
          if (!TextUtils.isEmpty(result)) {
              // Example: "success=true&auth_code=abc&user_id=1" splits into three items, and
              // "auth_code=abc" splits into two parts, so "abc" is returned and authStatus becomes
              // "0". Items without exactly one "=", such as "auth_code=", are skipped.
              String items[] = result.split("&");
              if (!ArrayUtils.isEmpty(items)) {
                  for (int i = 0; i < items.length; i++) {
                      // 截取auth_code
                      String subItem[] = items[i].split("=");
                      if (!ArrayUtils.isEmpty(subItem) && subItem.length == 2 && "auth_code".equals(subItem[0])) {
                          authStatus = "0";
                          return subItem[1];
                      }
                  }
              }
          }
      } else if ("4000".equals(resultStatus)) {// 判断resultStatus 为4000，系统异常。
          showToastIfEnabled(QApplication.getContext().getString(R.string.atom_uc_third_auth_failed));
          authStatus = "1";
          logAuthResult(resultStatus + ".\u7cfb\u7edf\u5f02\u5e38");
      } else if ("6001".equals(resultStatus)) {// 判断resultStatus 为6001，中途被取消
          authStatus = "2";
          showToastIfEnabled(QApplication.getContext().getString(R.string.atom_uc_third_auth_cancel));
          logAuthResult(resultStatus + ".\u7528\u6237\u4e2d\u9014\u53d6\u6d88");
      } else if ("6002".equals(resultStatus)) {// 判断resultStatus 为6002，网络错误。
          showToastIfEnabled("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519");
          logAuthResult(resultStatus + ".\u7f51\u7edc\u8fde\u63a5\u51fa\u9519");
          authStatus = "1";
      }
      return "";
  }
}
