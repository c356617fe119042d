/*
 * Turns a pushed chat Message into a system notification or an in-app toast. doInBackground logs
 * the message id when saving is requested, then calls dealPush, which returns null in this class,
 * and a null result shows nothing. onPostExecute runs show on the UI thread. It posts a
 * notification when ImEnv has no stack name, and a toast when the stack name contains neither
 * "atom.im" nor "imsdk". Both paths build an ACTION_NOTIFY broadcast whose url is the constructor
 * url when isPush is set, or else a chatroom URL built from the message. The static isShowing flag
 * is shared by every instance, so toasts queue one at a time.
 */
package com.lantalio.atom.im.push;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.atom.im.push.tuski.QNotification;
import com.lantalio.atom.im.push.tuski.Tuski;
import com.lantalio.atom.im.push.tuski.TuskiListener;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * T is cast to Message in doInBackground and show, so data of any other type fails with
 * ClassCastException there.
 */
public class AbstracPushAsyncTask<T> extends AsyncTask<Integer, Integer, PushMessageInfo> implements ISingleExecutor {
    private static final String TAG = "AbstracPushAsyncTask";
    public static final String ACTION_NOTIFY = "com.lantalio.atom.push.notify";
    public static final String KEY_URL = "url";
    public static final String KEY_ID = "id";
    public final String KEY_UE_DATA = "ue_data";
    private T mData;
    private boolean isSave = false;
    private int type = -1;
    /**
     * Appended to the display name in show, so both the title and the nickname in the chatroom URL
     * carry it.
     */
    private String point = "";
    /**
     * Used in place of a built chatroom URL whenever isPush is true.
     */
    private String mUrl = "";
    /**
     * Set and cleared only by the toast's status listener.
     */
    public static boolean isShowing = false;
    private Handler mHandler;
    private boolean isPush = false;

    protected Context mContext;

    public AbstracPushAsyncTask(Context context, T data, boolean issave, int type, String point, String url,boolean isPush) {
        this.mContext = context;
        this.mData = data;
        this.isSave = issave;
        this.type = type;
        this.point = point;
        this.mUrl = url;
        this.isPush = isPush;
    }

    @Override
    protected final PushMessageInfo doInBackground(Integer... params) {
        // The save flag only triggers this log line here.
        if (isSave && mData != null && !TextUtils.isEmpty(((Message)mData).sId)) {
            QLog.i(TAG, ((Message)mData).sId);
        }

        return dealPush(mData);
    }

    @Override
    protected void onPostExecute(PushMessageInfo result) {
        if (result != null) {
            show(result);
        }
    }

    private void show(PushMessageInfo result) {
        // Only swNotify 0 displays anything; any other value drops the message silently.
        if (result.msg.swNotify == 0) {
            if (TextUtils.isEmpty(ImEnv.getInstance().getInstackName())) {
                showNotify(result.msg, result.name + point, result.filter, result.list);
            } else {
                // A stack name containing "atom.im" or "imsdk" gets neither a toast nor a
                // notification.
                if(!TextUtils.isEmpty(ImEnv.getInstance().getInstackName())
                        //栈得名字可能是类名
                        && (!ImEnv.getInstance().getInstackName().contains("atom.im")
                        && !ImEnv.getInstance().getInstackName().contains("imsdk"))) {
                    // Exceptions while building the toast are swallowed, and no notification is
                    // posted instead.
                    try {
                        showToast(mContext, result.msg, result.name + point);
                    } catch (Exception e) {}
                }
            }
        }
    }

    @Override
    public void run() {
        // Below API 11 run() does nothing, and the task never executes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR);
        }
    }

    @Deprecated
    public PushMessageInfo dealPush(Object data) {
        return null;
    }

    /**
     * Returns -1 for a null or empty list or an empty objSid, 1 if any entry contains objSid as a
     * substring, and 0 otherwise; with "ab" and ["xaby"] it returns 1. objSid must be non-null.
     */
    private int isSaved(String objSid, List<String> sIds) {
        if (sIds == null || sIds.size() == 0) {
            return -1;
        }
        if (objSid.isEmpty() || sIds.isEmpty()) {
            return -1;
        }
        int len = sIds.size();
        for (int i = 0; i < len; i++) {
            String id = sIds.get(i);
            if (id.contains(objSid)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns the index of the first entry containing objSid, -1 for a null or empty list, or -2
     * if none matches; with "b" and ["a1","b2"] it returns 1, and an empty objSid matches index 0.
     */
    public int getCode(String objSid, List<String> sIds) {
        if (sIds == null || sIds.size() == 0) {
            return -1;
        }
        int len = sIds.size();
        for (int i = 0; i < len; i++) {
            String id = sIds.get(i);
            if (id.contains(objSid)) {
                return i;
            }
        }
        return -2;
    }

    private void showNotify(Message msg, String user, String ID, List<String> sIds) {
        QNotification qNotification = new QNotification(mContext);
        Intent intent = getMyIntent(msg, user);
        // The title is the name with its suffix, the body is getContent, and the tap intent comes
        // from getMyIntent.
        qNotification.notifyWithBroadcast(QNotification.NotifyType.GPush, user, getContent(msg), intent, type);
    }

    /**
     * While a toast of any task is visible, the call is retried every 5000 ms, the toast's own
     * duration, until onDismiss clears isShowing. The Handler binds to the calling thread's
     * Looper.
     */
    private void showToast(final Context context, final Message msg, final String name) {
        if (isShowing) {
            if (null == mHandler) {
                mHandler = new Handler();
            }
            // Each retry re-checks isShowing, so a waiting task keeps rescheduling itself every
            // 5000 ms for as long as another toast stays up.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showToast(context, msg, name);
                    } catch (Exception e) {}
                }
            }, 5000);
            return;
        }
        // The text is empty because the inflated layout set below supplies all visible content.
        final Tuski toast = Tuski.makeText(context, "", 5000, R.style.atom_im_oc_push_toast_animation);
        toast.setStatusListener(new TuskiListener() {
            @Override
            public void onShow() {
                isShowing = true;
            }

            @Override
            public void onDismiss() {
                isShowing = false;
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // With a display 1080 px wide, w is -540; together with the full-width root at 213, this
        // places the toast across the screen.
        int w = -width / 2;
        toast.setGravity(Gravity.TOP);// Gravity.TOP 这个枚举是调用系统的
        toast.setXYCoordinates(w, 0);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.atom_im_oc_push_toast, null);
        TextView title = (TextView) linearLayout.findViewById(R.id.atom_im_oc_push_toast_title);
        TextView content = (TextView) linearLayout.findViewById(R.id.atom_im_oc_push_toast_content);
        title.setText(name);
        content.setText(getContent(msg));
        linearLayout.findViewById(R.id.atom_im_oc_push_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toast.cancel();
                UELog ueLog = new UELog(context);
                ueLog.log("im_push_PushDispatcher", "onClick_toast_close");
            }
        });
        View root = linearLayout.findViewById(R.id.atom_im_oc_push_ll_notify);
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The broadcast goes out only when a stack name is set and lacks "atom.im"; the
                // toast is cancelled either way. Its data extra is msg.name, not the summary text.
                if (!TextUtils.isEmpty(ImEnv.getInstance().getInstackName()) && !ImEnv.getInstance().getInstackName().contains("atom.im")) {
                    if (isPush) {
                        context.sendBroadcast(wrapperClickEvent(msg.sId, mUrl, msg.name));
                    } else {
                        try {
                            context.sendBroadcast(wrapperClickEvent(msg.sId, getUrl(msg, name), msg.name));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                toast.cancel();
            }
        });
        root.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        toast.setBackgroundResource(R.color.atom_im_oc_push_toast_bg);// 背景
        toast.setView(linearLayout);
        toast.show();
        UELog ueLog = new UELog(context);
        ueLog.log("im_push_PushDispatcher", "toast_show");
    }

    /**
     * Yields "<scheme>://im/chatroom?sid=…&mode=…&ginfo=…&nickname=…". Only sId is URL-encoded, so
     * a space becomes "+", while mode, ginfo and user are appended raw. Returns null if encoding
     * throws UnsupportedEncodingException.
     */
    public String getUrl(Message msg, String user) {
        String url = null;
        try {
            url = GlobalEnv.getInstance().getScheme() + "://im/chatroom?sid=" + URLEncoder.encode(msg.sId, "Utf-8") + "&mode=" + msg.mode
                    + "&ginfo=" + msg.ginfo + "&nickname=" + user;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }


    public Intent getMyIntent(Message msg, String user) {
        Intent intent = new Intent(ACTION_NOTIFY);
        // Restricting the package keeps the broadcast inside this app.
        intent.setPackage(mContext.getPackageName());
        // The id goes under both "sID" and KEY_ID, so receivers reading either key get it.
        intent.putExtra("sID", msg.sId);
        intent.putExtra(KEY_ID, msg.sId);
        // setFlags replaces any flags already set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        String url = "";
        if (isPush) {
            url = mUrl;
        } else {
            try {
                // If getUrl throws, url stays "" and the intent still carries an empty url extra.
                url  = getUrl(msg, user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(KEY_URL, url);
        intent.putExtra("ifFromNotify", true);
        // This extra is always true, whatever the isPush field holds.
        intent.putExtra("isPush", true);
        // Carries the summary without the count prefix that getContent adds.
        intent.putExtra(KEY_UE_DATA, getMessageContent(msg));
        return intent;
    }

    /**
     * Empty id or url keys are left out entirely, but data is always put, even when it is null.
     */
    public Intent wrapperClickEvent(String id, String url, String data) {
        Intent intent = new Intent(ACTION_NOTIFY);
        intent.setPackage(mContext.getPackageName());
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra(KEY_ID, id);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(KEY_URL, url);
        }
            intent.putExtra(KEY_UE_DATA, data);
        return intent;
    }


    public String getMessageContent(Message msg) {
        if (msg == null) {
            return "";
        }
        // Types 1 and 3 return the raw content. Types 9, 10 and 11 share one label, and any
        // unlisted type falls back to a generic new-message text.
        switch (msg.tp) {
            case 1:
                return msg.ctnt;
            case 2:
                return "[图片]";
            case 3:
                return msg.ctnt;
            case 4:
                return "[位置]";
            case 5:
                return "[分享消息]";
            case 6:
                return "[文件]";
            case 7:
                return "[新消息]";
            case 8:
                return "[语音]";
            case 9:
            case 10:
                return "[客服消息]";
            case 11:
                return "[客服消息]";

            default:
                return "收到一条新的消息";
        }
    }

    public String getContent(Message msg) {
        // Only counts above 1 get a prefix; nr 3 gives "[3条] " plus the summary. Unlike
        // getMessageContent, this dereferences msg and needs it non-null.
        if (msg.nr > 1) {
            return "[" + msg.nr + "条] " + getMessageContent(msg);
        } else {
            return getMessageContent(msg);
        }
    }
}
