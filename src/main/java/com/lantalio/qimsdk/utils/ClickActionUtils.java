/*
 * Turns a message's click action into its effect. The action type can open a page through the app
 * scheme dispatcher, show a choice or phone dialog, show a short text, fire an HTTP request, or
 * post a named main-thread notification that the chat UI handles. dealAction with a label records
 * the click through PPLogUtils and then calls the three-argument dealAction. That method switches
 * on actType and calls itself for composite actions and for dialog buttons. handleCancelClickAct
 * runs a window's cancel action, filtered by the action that came before it, and
 * generateTouchAction builds a type 2 action from a raw URL.
 */
package com.lantalio.qimsdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.imsdk.R;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.qimsdk.base.common.BackgroundExecutor;
import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.protocol.HttpRequestCallback;
import com.lantalio.qimsdk.base.protocol.HttpUrlConnectionHandler;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * @describe：处理点击事件的各种行为
 */

public class ClickActionUtils {

    /**
     * Records the click and then runs it. A null action is recorded with type 0 and is not run.
     */
    public static void dealAction(final Context context, final UiMessage.ClickAction clickAct, int from, String label) {
        if (clickAct == null) {
            PPLogUtils.sendMessageClickAct(0, from, "点击事件行为不存在");
            return;
        }
        // Clicks that come from a bottom tag are recorded with the bottom-label resource text, and
        // the caller's label is ignored. All other sources are recorded with the given label.
        if (from == MessageCreateby.FromTag.value()) {
            PPLogUtils.sendBottomLabelsClickAct(clickAct.actType, from,
                    context.getResources().getString(R.string.pub_imsdk_bottom_label_click));
        } else {
            PPLogUtils.sendMessageClickAct(clickAct.actType, from, label);
        }
        dealAction(context, clickAct, from);
    }

    /**
     * Runs one click action on the caller's thread, chosen by actType. Unknown types are ignored.
     * In most branches QAVLogUtils.setUELog records the action after, or alongside, its effect.
     * Composite (6) and dialog (3) actions call this method again with the same from value.
     */
    public static void dealAction(final Context context, final UiMessage.ClickAction clickAct, final int from) {
        if (clickAct == null) {
            return;
        }
        switch (clickAct.actType) {
            case 1:
                // Only sub-type tp 1 does anything. The UE log is written before the empty-content
                // check, so it is recorded even when nothing is sent.
                if (clickAct.tp == 1) {
                    QAVLogUtils.setUELog(context, clickAct);
                    if (TextUtils.isEmpty(clickAct.ctnt)) {
                        return;
                    }
                    // Asks the chat screen to send ctnt as a message, with hideInfo and the click
                    // source. Observers receive it on the main thread.
                    IMNotificaitonCenter.getInstance().
                            postMainThreadNotificationName("clickact_send_message",
                                    clickAct.hideInfo, clickAct.ctnt, from);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(clickAct.url)) {
                    return;
                }
                String urlLog = clickAct.logUrl;
                // The prefix check accepts both http and https. The log POST carries an empty form
                // and runs before navigation, and its result is only written to the log.
                if (!TextUtils.isEmpty(urlLog) && urlLog.startsWith("http")) {
                    HttpUrlConnectionHandler.executePostForm(urlLog, new HashMap<String, String>(), new HttpRequestCallback() {
                        @Override
                        public void onComplete(InputStream in) {
                            QLog.i("ClickActionUtils", "logurl onComplete");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            QLog.i("ClickActionUtils", "logurl onFailure");
                        }
                    });
                }
                QAVLogUtils.setUELog(context, clickAct);
                // URLs that already use the app scheme are sent as they are. Every other URL is
                // first rewritten into the app scheme.
                if (clickAct.url.startsWith(GlobalEnv.getInstance().getScheme())) {
                    SchemeDispatcher.sendScheme(context, clickAct.url);
                } else {
                    StringBuilder sb = new StringBuilder();
                    if (clickAct.url.startsWith("http")) {
                        sb.append(GlobalEnv.getInstance().getScheme())
                                .append("://hy?url=").append(URLEncoder.encode(clickAct.url))
                                .append("&type=navibar-none");
                    } else {
                        // "://chat" only needs the scheme in front of it, giving scheme +
                        // "://chat". A bare "chat/open" also gets "://", giving scheme +
                        // "://chat/open".
                        if (clickAct.url.startsWith("://")) {
                            sb.append(GlobalEnv.getInstance().getScheme()).append(clickAct.url);
                        } else {
                            sb.append(GlobalEnv.getInstance().getScheme()).append("://").append(clickAct.url);
                        }
                    }
                    SchemeDispatcher.sendScheme(context, sb.toString());
                }
                break;
            case 3:
                AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog);
                builder.setMessage(clickAct.title);
                // Only the first three buttons become dialog buttons: index 0 is positive, 1 is
                // neutral and 2 is negative. Buttons after the third are read but never added.
                for (int i = 0; i < clickAct.buttons.size(); i++) {
                    final UiMessage.BtnAct button = clickAct.buttons.get(i);

                    DialogInterface.OnClickListener dialogBtnListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is dismissed first, and then the button's own action is
                            // run with the same click source. That action can be another dialog.
                            dealAction(context, button.clickAct, from);
                        }
                    };
                    if (i == 0) {
                        builder.setPositiveButton(button.buttonText, dialogBtnListener);
                    } else if (i == 1) {
                        builder.setNeutralButton(button.buttonText, dialogBtnListener);
                    } else if (i == 2) {
                        builder.setNegativeButton(button.buttonText, dialogBtnListener);
                    }
                }

                Dialog dialog = builder.create();
                dialog.show();
                QAVLogUtils.setUELog(context, clickAct);
                break;

            case 4:
                String phone;
                // phoneNum takes precedence over phone. If both are empty, no dialog is shown and
                // nothing is logged.
                if (!TextUtils.isEmpty(clickAct.phoneNum)) {
                    phone = clickAct.phoneNum;
                } else {
                    phone = clickAct.phone;
                }
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                // A final copy is needed because the anonymous listeners below capture the number.
                final String number = phone;
                Dialog telDialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog)
                        .setMessage(phone + "\n\u53ef\u80fd\u662f\u4e00\u4e2a\u7535\u8bdd\u53f7\u7801\uff0c\u60a8\u53ef\u4ee5")
                        .setPositiveButton("\u547c\u53eb", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The positive button hands the number to PhoneCall, and the
                                // negative button copies it to the clipboard as plain text.
                                PhoneCall.getInstance().processCall(context, number);
                            }
                        })
                        .setNegativeButton("\u590d\u5236", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ClipData clip = ClipData.newPlainText("text", number);
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(clip);
                            }
                        }).create();
                telDialog.show();
                QAVLogUtils.setUELog(context, clickAct);
                String logUrl = clickAct.logUrl;
                // As in type 2, an http(s) logUrl gets a POST with an empty form. Here it is sent
                // after the dialog is shown.
                if (!TextUtils.isEmpty(logUrl) && logUrl.startsWith("http")) {
                    HttpUrlConnectionHandler.executePostForm(logUrl, new HashMap<String, String>(), new HttpRequestCallback() {
                        @Override
                        public void onComplete(InputStream in) {
                            QLog.i("ClickActionUtils", "logurl onComplete");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            QLog.i("ClickActionUtils", "logurl onFailure");
                        }
                    });
                }
                break;
            case 6:
                // A composite action runs each child in list order through this method, so
                // children may themselves be composites or dialogs. The parent is logged once,
                // after all its children.
                if (!ArrayUtils.isEmpty(clickAct.actList)) {
                    for (UiMessage.ClickAction act : clickAct.actList) {
                        dealAction(context, act, from);
                    }
                }
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 7:
                String url = clickAct.ctnt;
                // Shows the ctnt text through Tuski for 3000 ms.
                Tuski.makeText(context, url, 3000L).show();
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 8:
                // Types 8 to 14, 16 and 17 only post a named notification with the whole action as
                // payload. The screens observing those names do the work on the main thread.
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_update_bottom_tag", clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 9:
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_show_process_window", clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 10:
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_show_cashier", clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 11:
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_show_keybroad", clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 12:
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_show_webview", clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 13:
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_show_order_flag", clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 14:
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_switch_chattype", clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 15:

                // Without an http(s) requestUrl, type 15 does nothing and is not logged.
                if (!TextUtils.isEmpty(clickAct.requestUrl) && clickAct.requestUrl.startsWith("http")) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The body is the JSON text "{}", sent as application/json.
                            MediaType FORM = MediaType.parse("application/json; charset=utf-8");
                            QOkHttpClient httpClient = new QOkHttpClient();
                            Request request = new Request.Builder().url(clickAct.requestUrl).post(
                                    RequestBody.create(FORM, "{}")).build();
                            Call call = httpClient.newCall(request);
                            // enqueue runs the call asynchronously on OkHttp's dispatcher. The
                            // background runnable only builds the request and returns.
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {

                                }

                                @Override
                                public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response)
                                        throws IOException {
                                    // The response is closed without being read, so the connection
                                    // is released. Failures are dropped silently.
                                    response.close();
                                }
                            });
                        }
                    });
                    QAVLogUtils.setUELog(context, clickAct);

                }
                break;
            case 16:
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_close_allwindow", clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 17:
                // Type 17 posts its notification without writing a UE log.
                IMNotificaitonCenter.getInstance().
                        postMainThreadNotificationName("clickact_show_quene_reminder", clickAct);
                break;
            default:
                break;
        }
    }

    /**
     * Runs a window's cancel action with the source set to window. Nothing happens when context is
     * null. When either action is missing, cancelAction.cancelAct runs unfiltered, and a null
     * cancelAct makes dealAction return at once.
     */
    public static void handleCancelClickAct(final Context context, final UiMessage.ClickAction cancelAction,
                                            final UiMessage.ClickAction oldCancelAction) {
        if (context == null) {
            return;
        }
        if (oldCancelAction == null || cancelAction == null || cancelAction.cancelAct == null) {
            if (cancelAction != null) {
                dealAction(context, cancelAction.cancelAct, MessageCreateby.FromWindow.value());
            }
            return;
        }
        // After a previous close-all-windows action (type 16), send-message actions (type 1) are
        // skipped. For any other previous type, the cancel action runs in full.
        if (oldCancelAction.actType != 16) {
            dealAction(context, cancelAction.cancelAct, MessageCreateby.FromWindow.value());
        } else {
            if (cancelAction.cancelAct.actType == 1) {
                // 发送消息类事件不处理
                return;
            }
            // A composite cancel action is filtered one level deep: its direct type 1 children are
            // dropped and the rest run in order. Type 1 actions inside nested composites are not
            // filtered.
            if (cancelAction.cancelAct.actType == 6 && !ArrayUtils.isEmpty(cancelAction.cancelAct.actList)) {
                for (UiMessage.ClickAction act : cancelAction.cancelAct.actList) {
                    if (act.actType != 1) {
                        dealAction(context, act, MessageCreateby.FromWindow.value());
                    }
                }
            } else {
                dealAction(context, cancelAction.cancelAct, MessageCreateby.FromWindow.value());
            }
        }
    }

    /**
     * Builds a type 2 action for url. URLs whose scheme does not match the app scheme, ignoring
     * case, are wrapped in the hy route. That includes URLs with no scheme at all, because
     * getScheme then returns null and the comparison fails.
     */
    public static UiMessage.ClickAction generateTouchAction(String url) throws UnsupportedEncodingException {
        UiMessage.ClickAction act = new UiMessage.ClickAction();
        act.actType = 2;
        act.url = url;
        Uri uri = Uri.parse(act.url);
        if (!GlobalEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            act.url = new StringBuffer().append(GlobalEnv.getInstance().getScheme())
                    .append("://hy?url=")
                    .append(URLEncoder.encode(act.url, "utf-8"))
                    .append("&type=browser")
                    .toString();
        }
        return act;
    }
}
