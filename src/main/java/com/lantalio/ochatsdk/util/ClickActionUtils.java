/*
 * Turns a message's click action into UI behaviour: dealAction switches on the action type to send
 * a chat message, dispatch a scheme URL, show dialogs, toasts or chat-room panels, open web views
 * or fire HTTP requests, and writes a UE log through QAVLogUtils for most types. Dialog buttons
 * and type-6 lists call dealAction again, so actions can nest to any depth. handleCancelClickAct
 * reuses dealAction to run a parent's cancel action. generateTouchAction builds a type-2 action,
 * which dealAction then routes through the scheme dispatcher. Many types cast the context to
 * QImChatRoomActivity, so callers must pass that activity for those types.
 */
package com.lantalio.ochatsdk.util;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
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

public class ClickActionUtils {
    /**
     * Unknown types do nothing. createdBy only reaches sendMessage, directly or through nested
     * actions, which keep it except type 10, which passes 0. Types 1, 8, 9, 11 to 14, 16 and 17
     * cast context to QImChatRoomActivity without a check, so any other context makes them throw
     * ClassCastException.
     */
    public static void dealAction(final Context context, final QImMessage.ClickAction clickAct, final int createdBy) {
        if (clickAct == null) {
            return;
        }
        switch (clickAct.actType) {
            // send a text message
            case 1:
                // Only tp 1 sends. The UE log is written before the empty-content check, so an
                // empty ctnt is still logged but sends nothing.
                if (clickAct.tp == 1) {
                    QAVLogUtils.setUELog(context,clickAct);
                    if (TextUtils.isEmpty(clickAct.ctnt)) {
                        return;
                    }
                    ((QImChatRoomActivity)context).sendMessage(clickAct.hideInfo, clickAct.ctnt,createdBy);
                }
                break;
            // open a url through the scheme dispatcher
            case 2:
                if (TextUtils.isEmpty(clickAct.url)) {
                    return;
                }
                // The log URL gets a form POST with no fields that nothing waits on. Its outcome
                // is only written to the log and never stops the navigation below.
                if (!TextUtils.isEmpty(clickAct.logUrl)) {
                    HttpUrlConnectionHandler.executePostForm(clickAct.logUrl, new HashMap<>(), new HttpRequestCallback() {

                        @Override
                        public void onComplete(InputStream stream) {
                            QLog.i("ClickActionUtils", "logurl onComplete");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            QLog.i("ClickActionUtils", "logurl onFailure");
                        }
                    });
                }
                QAVLogUtils.setUELog(context,clickAct);
                // A URL that already starts with the app scheme is dispatched unchanged; every
                // other URL is rewritten into that scheme first.
                if (clickAct.url.startsWith(GlobalEnv.getInstance().getScheme())) {
                    SchemeDispatcher.sendScheme(context, clickAct.url);
                } else {
                    StringBuilder sb = new StringBuilder();
                    if (clickAct.url.startsWith("http")) {
                        sb.append(GlobalEnv.getInstance().getScheme());
                        sb.append("://hy?url=");
                        sb.append(URLEncoder.encode(clickAct.url));
                        sb.append("&type=navibar-none");
                    } else if (clickAct.url.startsWith("://")) {
                        sb.append(GlobalEnv.getInstance().getScheme());
                        sb.append(clickAct.url);
                    } else {
                        sb.append(GlobalEnv.getInstance().getScheme());
                        sb.append("://");
                        sb.append(clickAct.url);
                    }
                    SchemeDispatcher.sendScheme(context, sb.toString());
                }
                break;
            // dialog with up to three buttons, each running its own action
            case 3:
                AlertDialog.Builder dialog=new AlertDialog.Builder(context,android.R.style.Theme_DeviceDefault_Dialog).setMessage(clickAct.title);
                // Only the first three buttons map to dialog slots: index 0 is positive, 1 neutral
                // and 2 negative. Later entries build a listener but get no button.
                for (int i = 0; i < clickAct.buttons.size(); i++) {
                    final QImMessage.BtnAct btnAct=clickAct.buttons.get(i);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // The dialog is dismissed before the button's own action runs, so that
                            // action can open another dialog; the same createdBy is passed on.
                            dialog.dismiss();
                            dealAction(context, btnAct.clickAct,createdBy);
                        }
                    };
                    if(i == 0) {
                        dialog.setPositiveButton(btnAct.buttonText, listener);
                    } else if (i == 1) {
                        dialog.setNeutralButton(btnAct.buttonText, listener);
                    } else if (i == 2) {
                        dialog.setNegativeButton(btnAct.buttonText, listener);
                    }
                }
                dialog.create().show();
                QAVLogUtils.setUELog(context,clickAct);
                break;
            // phone number: call or copy
            case 4:
                // Offers to call or copy the number. The UE log and the optional log-URL POST run
                // right after show, before the user picks either button.
                new AlertDialog.Builder(context,android.R.style.Theme_DeviceDefault_Dialog).setMessage(clickAct.phone + "\n可能是一个电话号码，您可以")
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PhoneCall.getInstance().processCall(context,clickAct.phone);
                            }
                        })
                        .setNegativeButton("复制", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Copies the bare number as plain text under the label
                                        // text.
                                        ClipData clipData = ClipData.newPlainText("text", clickAct.phone);
                                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboardManager.setPrimaryClip(clipData);
                                    }
                                }
                        ).create()
                        .show();
                QAVLogUtils.setUELog(context,clickAct);
                if (!TextUtils.isEmpty(clickAct.logUrl)) {
                    HttpUrlConnectionHandler.executePostForm(clickAct.logUrl, new HashMap<>(), new HttpRequestCallback() {
                        @Override
                        public void onComplete(InputStream stream) {
                            QLog.i("ClickActionUtils", "logurl onComplete");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            QLog.i("ClickActionUtils", "logurl onFailure");
                        }
                    });
                }
                break;
            // run several actions in order
            case 6:
                // Sub-actions run in list order and each logs itself; the parent's own UE log is
                // written after all of them, and an empty list only logs the parent.
                if (!ArrayUtils.isEmpty(clickAct.actList)) {
                    for (QImMessage.ClickAction subClickAct : clickAct.actList) {
                        dealAction(context, subClickAct,createdBy);
                    }
                }
                QAVLogUtils.setUELog(context, clickAct);
                break;
            // show a short message
            case 7:
                // Shows ctnt for 3000 milliseconds.
                Tuski.makeText(context, clickAct.ctnt, 3000L).show();
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 8:
                ((QImChatRoomActivity) context).updateBottomTagView(clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 9:
                ((QImChatRoomActivity) context).setShortProcessWindowShow(clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            // open an H5 or hybrid page
            case 10:
                // hyUrl wins when both are set. With neither set nothing happens, not even a UE
                // log.
                if (!TextUtils.isEmpty(clickAct.h5Url) || !TextUtils.isEmpty(clickAct.hyUrl)) {
                    if (TextUtils.isEmpty(clickAct.hyUrl)) {
                        try {
                            // An h5Url alone becomes a type-2 action, dispatched recursively with
                            // createdBy 0, so that nested call writes the UE log instead of this
                            // action.
                            dealAction(context, generateTouchAction(clickAct.h5Url), 0);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        QAVLogUtils.setUELog(context, clickAct);
                        // The action is handed to the chat room before the web view opens, and
                        // only when context is a QImChatRoomActivity.
                        if (context instanceof QImChatRoomActivity) {
                            ((QImChatRoomActivity) context).setPayClickAction(clickAct);
                        }
                        // A hyUrl without a scheme gets the ImEnv scheme, so hy?url=x becomes
                        // <scheme>://hy?url=x. Both branches open the page for a result under
                        // request code 1006.
                        if (!TextUtils.isEmpty(Uri.parse(clickAct.hyUrl).getScheme())) {
                            ImEnv.getInstance().openWebViewForResult(context, 1006, null, clickAct.hyUrl);
                        } else {
                            ImEnv.getInstance().openWebViewForResult(context, 1006, null, ImEnv.getInstance().getScheme() + "://" + clickAct.hyUrl);
                        }
                    }
                }
                break;
            case 11:
                ((QImChatRoomActivity) context).showKeyBoardFromClickAction();
                QAVLogUtils.setUELog(context,clickAct);
                break;
            case 12:
                ((QImChatRoomActivity) context).showWebView(clickAct);
                QAVLogUtils.setUELog(context,clickAct);
                break;
            case 13:
                ((QImChatRoomActivity) context).setShowTargetOrderFlag();
                QAVLogUtils.setUELog(context,clickAct);
                break;
            case 14:
                ((QImChatRoomActivity) context).switchChatType(clickAct);
                QAVLogUtils.setUELog(context,clickAct);
                break;
            // post an empty JSON body to the request url
            case 15:
                // The request is built off the main thread and sent with enqueue, so dealAction
                // returns at once and the UE log is written before any response arrives.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        QOkHttpClient client = new QOkHttpClient();
                        Request request = new Request.Builder()
                                .url(clickAct.requestUrl)
                                .post(RequestBody.create(JSON, "{}"))
                                .build();
                        // Failures are ignored. A response is only closed so its connection is
                        // released; its body is never read.
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                response.close();
                            }
                        });
                    }
                });
                QAVLogUtils.setUELog(context,clickAct);
                break;
            case 16:
                ((QImChatRoomActivity) context).closeAllWindow(clickAct);
                QAVLogUtils.setUELog(context, clickAct);
                break;
            case 17:
                ((QImChatRoomActivity) context).showQueneReminder(clickAct);
                break;
            default:
                break;
        }
    }

    // runs the parent's cancel action; when the child closes all windows, message-sending actions are skipped
    public static void handleCancelClickAct(Context context, QImMessage.ClickAction parent, QImMessage.ClickAction child) {
        // Without a context nothing can run, and a missing child, parent or cancel action leaves
        // nothing to do.
        if (context == null) {
            return;
        }
        if (child == null || parent == null || parent.cancelAct == null) {
            return;
        }
        // Unless the child closes all windows (type 16), the cancel action runs whole. Every
        // cancel action here passes createdBy 7.
        if (child.actType != 16) {
            dealAction(context, parent.cancelAct, 7);
            return;
        }
        // After a close-all child, a cancel action that would send a message is dropped.
        if (parent.cancelAct.actType == 1) {
            return;
        }
        // In a type-6 list, each sub-action that is not type 1 runs on its own, so the list's own
        // UE log is never written. For example, a list of a type 1 and a type 7 only shows the
        // type-7 message.
        if (parent.cancelAct.actType == 6 && !ArrayUtils.isEmpty(parent.cancelAct.actList)) {
            for (QImMessage.ClickAction subAct : parent.cancelAct.actList) {
                if (subAct.actType != 1) {
                    dealAction(context, subAct, 7);
                }
            }
        } else {
            // Any other type, or a type 6 with an empty list, runs as is.
            dealAction(context, parent.cancelAct, 7);
        }
    }

    public static QImMessage.ClickAction generateTouchAction(String url) throws UnsupportedEncodingException {
        QImMessage.ClickAction clickAction=new QImMessage.ClickAction();
        clickAction.actType=2;
        clickAction.url=url;
        Uri uri=Uri.parse(clickAction.url);
        if(!ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())){
            clickAction.url=new StringBuffer().append(ImEnv.getInstance().getScheme()).append("://hy?url=").append(URLEncoder.encode(clickAction.url, "utf-8")).append("&type=browser").toString();
        }
        return clickAction;
    }
}
