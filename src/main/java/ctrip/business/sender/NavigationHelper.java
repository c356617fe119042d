/*
 * Routes a SenderResultModel either to a screen or through a request. dispatchSenderResult reads
 * the model's flags and does one of three things: it calls goNext to open the target; it runs a
 * network request with an optional progress dialog and a SenderResultHandler passed to
 * TaskManager; or it reports success to the listeners at once. goNext packs the exchange model and
 * the builder into a Bundle, then adds a CtripBaseFragment or starts an Activity. The String
 * overload resolves the class name first.
 */
package ctrip.business.sender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.task.BaseBusinessTask;
import ctrip.android.basebusiness.fragment.FragmentUtils;
import ctrip.android.basebusiness.sotp.ResultListener;
import ctrip.android.basebusiness.sotp.TaskManager;
import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.R;
import ctrip.android.pay.base.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.pay.base.dialog.DialogConfig;
import ctrip.android.pay.base.dialog.DialogLauncher;
import ctrip.android.pay.base.dialog.DialogType;
import ctrip.android.pay.base.fragment.CtripBaseFragment;
import ctrip.android.pay.base.fragment.CtripServiceFragment;
import ctrip.android.pay.base.model.parcel.ExchangeModel;
import ctrip.foundation.AppContext;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;

import java.util.ArrayList;

public class NavigationHelper {

    public static void dispatchSenderResult(SenderResultModel senderResultModel, Fragment fragment, FragmentActivity activity) {
        //1 获取senderModel类型
        BusinessRequest senderModel = senderResultModel.getSenderModel();

        if (senderModel != null) { //2 sender不为空时
            //3 若为单纯启动下一个Fragment 或者Activity不需要处理结果时
            if (senderResultModel.isCancelable()) {
                // When cancelable is set, no request is sent and no listener is told anything. The
                // copy drops the listener list and the cancelable flag, while the target class and
                // exchange model are read from the original and passed separately.
                SenderResultModel senderResultModelCopy = senderResultModel.copy();
                goNext(senderResultModel.getTargetClass(), senderResultModel.getExchangeModel(), senderResultModelCopy, fragment, activity);
            } else {
                //4 若是网络请求,
                if (senderModel.isNetworkRequest()) {
                    CtripProcessDialogFragmentV2 progressDialogFragmentV2 = null;
                    //4.1 显示菊花
                    if (senderResultModel.isShowProgress()) {
                        //fragmentV2需要KEY来取消dialog
                        DialogConfig.Builder dialogBuilder = new DialogConfig.Builder(DialogType.PROGRESS, senderModel.getToken());
                        // Back presses and outside taps leave the dialog open, and the dialog is
                        // tagged with the model's key, which defaults to an empty string.
                        dialogBuilder.setBackCancelable(false).
                                setOutsideCancelable(false).setTag(senderResultModel.getKey()).setBusinessCancelable(true);
                        //4.2 是否在父容器中显示dialog
                        if (senderResultModel.isShowDialog()) {
                            progressDialogFragmentV2 = (CtripProcessDialogFragmentV2) DialogLauncher.show(activity.getSupportFragmentManager(), dialogBuilder.build(), fragment, activity);
                        } else {
                            progressDialogFragmentV2 = (CtripProcessDialogFragmentV2) DialogLauncher.show(activity.getSupportFragmentManager(), dialogBuilder.setShowInParent(false).build(), fragment, activity);
                        }
                    }
                    //5 执行最先操作
                    ArrayList<ResultListener> resultListenerList = new ArrayList<>();
                    // onStart runs over a snapshot, so a listener that adds to the model's list
                    // during onStart causes no ConcurrentModificationException and gets no onStart
                    // itself.
                    resultListenerList.addAll(senderResultModel.getResultListeners());
                    for (ResultListener resultListener : resultListenerList) {
                        if (resultListener != null)
                            resultListener.onStart(senderModel);
                    }

                    //6 注册回调
                    if (progressDialogFragmentV2 != null)
                        senderResultModel.getResultListeners().add(0, progressDialogFragmentV2);
                    // The dialog was inserted at index 0 after the onStart loop, so it gets no
                    // onStart but is first to receive the result. It went into the model's own
                    // list, so it stays there after this call.
                    SenderResultHandler resultHandler = new SenderResultHandler(senderModel.getToken());
                    // setListeners copies the list, so listeners added to the model after this
                    // line are not notified by this handler.
                    resultHandler.setListeners(senderResultModel.getResultListeners());
                    resultHandler.setAsync(senderResultModel.isKeepAlive());
                    // Hands the handler to TaskManager under the token; when handled, the handler
                    // resolves its ErrorInfo from the token carried in msg.obj.
                    TaskManager.getInstance().sendMessage(senderModel.getToken(), resultHandler, Message.obtain());

                    //7 获取taskid
                    if (fragment != null && fragment instanceof CtripServiceFragment) {
                        ((CtripServiceFragment) fragment).requestTags.add(senderModel.getToken());
                    }
                } else {
                    // Non-network requests finish synchronously: each non-null listener gets
                    // onSuccess with a freshly built ErrorInfo, with no dialog and no onStart.
                    ArrayList<ResultListener> listeners = new ArrayList<>();
                    listeners.addAll(senderResultModel.getResultListeners());
                    for (ResultListener listener : listeners) {
                        if (listener != null)
                            listener.onSuccess(senderModel.getToken(), new ErrorInfo(), senderResultModel.isKeepAlive());
                    }
                }
            }
        } else {
            Logger2.error("***senderResultModel can't be NULL***");
        }
    }

    /**
     * A class that is neither a Fragment nor an Activity falls through both branches, and nothing
     * is opened or logged.
     */
    public static void goNext(Class clz, BaseBusinessTask exchangeModel, SenderResultModel senderResultModel, Fragment fragment, FragmentActivity activity) {
        if (clz == null) {
            Logger2.error("goNext class not exist===NULL");
            return;
        }
        Bundle bundle = new Bundle();
        boolean openAnim = false;
        if (exchangeModel != null) {
            ExchangeModel baseExchangeModel = new ExchangeModel();
            baseExchangeModel.setCachedModel(exchangeModel);
            bundle.putParcelable("CtripBaseExchangeModel", baseExchangeModel);
        }
        if (senderResultModel != null) {
            // The builder goes in as a Parcelable, so once the bundle is parceled only what
            // writeToParcel writes survives. Listeners, click listener, request code, flags and
            // timeout come back as defaults.
            bundle.putParcelable("CtripBussinessExchangeModel", senderResultModel.builder);
            // Only a bundle whose key_calendar_open_type is true turns on the transition; a
            // missing bundle or key means no animation.
            openAnim = senderResultModel.getBundle() != null ? senderResultModel.getBundle().getBoolean("key_calendar_open_type", false) : false;
        }
        if (Fragment.class.isAssignableFrom(clz) || android.app.Fragment.class.isAssignableFrom(clz)) {
            CtripBaseFragment targetFragment;
            try {
                //1 实例化一个fragment对象
                targetFragment = (CtripBaseFragment) Fragment.instantiate(AppContext.getContext(), clz.getName());
                targetFragment.setArguments(bundle);
                if (fragment != null) //设置父fragment
                    targetFragment.setTargetFragment(fragment, -1);
                //2 进行页面添加
                String tagName = targetFragment.getClassName();
                if (StringUtils2.isEmptyString(tagName)) {
                    Logger2.error("***Fragment tag Error***");
                } else {
                    // A timeout other than -1 selects addFragmentWithAnimation and is passed as
                    // its third argument; -1 or a null model uses addFragmentToContent.
                    if (senderResultModel != null && senderResultModel.getTimeout() != -1) {
                        FragmentUtils.addFragmentWithAnimation(activity.getSupportFragmentManager(), targetFragment, senderResultModel.getTimeout(), tagName);
                    } else {
                        FragmentUtils.addFragmentToContent(activity.getSupportFragmentManager(), targetFragment, tagName);
                    }
                }
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is caught here; its stack is printed and
                // navigation is abandoned.
                e.printStackTrace();
            }
        } else if (Activity.class.isAssignableFrom(clz)) {
            //1 启动Activity
            Intent intent = new Intent(AppContext.getContext(), clz);
            intent.putExtras(bundle);
            if (senderResultModel == null) {
                activity.startActivity(intent);
            } else {
                // A non-zero value replaces all intent flags, because setFlags overwrites rather
                // than adds.
                if (senderResultModel.getFlags() != 0)
                    intent.setFlags(senderResultModel.getFlags());
                //激活另外一个Activity
                if (senderResultModel.getRequestCode() == -1) {
                    // The -1 default expects no result; any other code goes to
                    // startActivityForResult.
                    activity.startActivity(intent);
                    if (openAnim) {
                        // overridePendingTransition has to come right after the start call to
                        // apply to this transition.
                        activity.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_down_out);
                    }
                } else {
                    activity.startActivityForResult(intent, senderResultModel.getRequestCode());
                    if (openAnim) {
                        activity.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_down_out);
                    }
                }
            }
        }
    }

    public static void goNext(String clzName, BaseBusinessTask exchangeModel, SenderResultModel senderResultModel, Fragment fragment, FragmentActivity activity) {
        Class targetClass = null;
        try {
            targetClass = Class.forName(clzName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (targetClass == null) {
            Logger2.error("goNext class not exist===[" + clzName + "]");
            return;
        }
        goNext(targetClass, exchangeModel, senderResultModel, fragment, activity);
    }
}
