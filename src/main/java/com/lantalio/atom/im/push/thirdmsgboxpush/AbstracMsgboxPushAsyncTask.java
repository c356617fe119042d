/*
 * Shows one push message to the user, either as a system notification or as an in-app bar drawn at
 * the top of the current screen. run() puts the task on the single IM executor. doInBackground
 * only hands back the stored data as a PushMessage, and onPostExecute picks the display path. Both
 * paths build an ACTION_NOTIFY broadcast Intent restricted to the app's own package and log a show
 * event. The static isShowing flag, set and cleared by the bar's listener, makes every instance
 * wait while another bar is visible.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;
import android.content.Intent;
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
import com.lantalio.atom.im.entry.uc.PushMessage;
import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.atom.im.push.tuski.QNotification;
import com.lantalio.atom.im.push.tuski.Tuski;
import com.lantalio.atom.im.push.tuski.TuskiListener;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AsyncTask;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AbstracMsgboxPushAsyncTask<T> extends AsyncTask<Integer, Integer, PushMessage> implements ISingleExecutor {

    private static final String TAG = "AbstracMsgboxPushAsyncTask";
    protected Context mContext;
    private T mData;
    public static final String ACTION_NOTIFY = "com.lantalio.atom.push.notify";
    public static final String KEY_URL = "url";
    public static final String KEY_ID = "id";
    public static final String KEY_UE_DATA = "ue_data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    /**
     * Static, so shared by every instance. The Tuski listener sets and clears it, and showToast
     * reads it to decide whether to wait.
     */
    public static boolean isShowing = false;
    private Handler mHandler;
    /**
     * In milliseconds. It is both how long the bar stays up and the delay between retries while
     * another bar is showing.
     */
    private int time = 5000;

    public AbstracMsgboxPushAsyncTask(Context context, T data) {
        mContext = context;
        mData = data;
    }

    @Override
    protected final PushMessage doInBackground(Integer... params) {
        // No work happens off the main thread. If mData is not a PushMessage the cast throws here,
        // and null data yields null, which onPostExecute skips.
        return (PushMessage) mData;
    }

    @Override
    protected void onPostExecute(PushMessage pm) {
        if (pm != null) {
            show(pm);
        }
    }

    /**
     * 展示推送
     */
    private void show(final PushMessage pm) {
        // An empty in-stack name routes to the notification bar. Otherwise the in-app bar is used,
        // and any exception on that path is dropped, so nothing is posted in its place.
        if (TextUtils.isEmpty(QApplication.getInStackName())) {
            showNotify(pm, pm.title, null, null);
        } else {
            try {
                showToast(mContext, pm, pm.title);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void run() {
        executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR);
    }

    /**
     * 通知栏通知
     */
    private void showNotify(PushMessage pm, String ticker, String button, List<String> list) {
        QNotification notify = new QNotification(mContext);
        // The title becomes the ticker and the content the body, and a tap fires the Intent built
        // by getMyIntent.
        notify.notifyWithBroadcast(QNotification.NotifyType.GPush, ticker, pm.content, getMyIntent(pm),
                28);
        UELog log = new UELog(mContext);
        log.log("im_push", "MessageCenter_push: Show_msgid: " + pm.msgid);
    }

    private void showToast(final Context context, final PushMessage pm, final String button) {
        // isShowing is shared by all tasks. While it is set, the call is retried every 5000
        // ms until the listener clears it.
        if (isShowing) {
            if (mHandler == null)
                mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showToast(context, pm, button);
                    } catch (Exception e) {
                    }
                }
            }, time);
            return;
        }
        // The text is empty because the inflated custom view set below supplies the title and
        // content.
        final Tuski toast = Tuski.makeText(context, "", time,
                R.style.atom_im_push_toast_animation);
        // These callbacks are what clear isShowing. Without onDismiss, every later bar would keep
        // re-posting itself every five seconds.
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
        DisplayMetrics dm = new DisplayMetrics();
        // If the display metrics can't be read, the method returns before showing anything.
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
        } catch (Exception e) {
            QLog.e("WINDOW_SERVICE error");
            return;
        }
        int width = dm.widthPixels;
        // The x offset is minus half the screen width. For example, a 1080 px screen gives x =
        // -540, applied along with TOP gravity.
        int x = -width / 2;
        toast.setGravity(Gravity.TOP);
        toast.setXYCoordinates(x, 0);
        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.atom_im_push_toast, null);
        TextView title = (TextView) mLinearLayout.findViewById(R.id.atom_im_push_toast_title);
        TextView content = (TextView) mLinearLayout.findViewById(R.id.atom_im_push_toast_content);
        title.setText(button);
        content.setText(pm.content);
        mLinearLayout.findViewById(R.id.atom_im_push_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
            }
        });
        View layout = mLinearLayout.findViewById(R.id.atom_im_push_ll_notify);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message content is passed as the ue_data value here, while the notification
                // path uses the title.
                context.sendBroadcast(wrapperClickEvent(pm.msgid, pm.url, pm.content));
                UELog log = new UELog(context);
                log.log("im_push", "MessageCenter_push: Press_msgid: " + pm.msgid);
                toast.cancel();
            }
        });
        // The tappable row is forced to the full screen width measured above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        toast.setBackgroundResource(R.color.atom_im_push_toast_bg);
        toast.setView(mLinearLayout);
        toast.show();
        UELog log = new UELog(context);
        log.log("im_push", "MessageCenter_push: Show_msgid: " + pm.msgid);
    }

    /**
     * 构造点击推送条目时发送的广播
     * 
     * @param id 消息id
     * @param url 条目的url
     * @param UEData 点击推送条目的统计数据
     * @return 广播Intent
     */
    public Intent wrapperClickEvent(String id, String url, String UEData) {
        // id and url extras are added only when they are non-empty, but ue_data is always put,
        // even when it is null.
        Intent i = new Intent(AbstracMsgboxPushAsyncTask.ACTION_NOTIFY);
        i.setPackage(QApplication.getContext().getPackageName());
        if (!TextUtils.isEmpty(id)) {
            i.putExtra(AbstracMsgboxPushAsyncTask.KEY_ID, id);
        }
        if (!TextUtils.isEmpty(url)) {
            i.putExtra(AbstracMsgboxPushAsyncTask.KEY_URL, url);
        }
        i.putExtra(AbstracMsgboxPushAsyncTask.KEY_UE_DATA, UEData);
        return i;
    }

    // 推送标识
    public Intent getMyIntent(PushMessage pm) {

        Intent it = new Intent(ACTION_NOTIFY);
        it.setPackage(QApplication.getContext().getPackageName());

        // 设置消息id
        it.putExtra("sID", pm.msgid);
        // The message id is stored under both "sID" and KEY_ID.
        it.putExtra(KEY_ID, pm.msgid);

        it.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The url extra is always this scheme route, with the message URL UTF-8 form-encoded and
        // appended. For example, "a b&c" becomes "a+b%26c". With an empty URL, the route ends at
        // "url=".
        String url = GlobalEnv.getInstance().getScheme() + "://msgbox/main?url=";
        if (!TextUtils.isEmpty(pm.url)) {
            // 拼接消息中定义的URL
            try {
                url += URLEncoder.encode(pm.url, "Utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        it.putExtra(KEY_URL, url);
        it.putExtra("ifFromNotify", true);
        it.putExtra("isPush", true);
        it.putExtra(KEY_UE_DATA, pm.title);
        return it;
    }

    /**
     * Returns the index of the first item that contains code as a substring. It returns -1 for a
     * null or empty list and -2 when nothing matches. For example, code "b" with ["abc","xb"]
     * gives 0. A null code throws once the list is non-empty.
     */
    public int getCode(String code, List<String> items) {
        if (items == null || items.size() == 0)
            return -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).contains(code))
                return i;
        }
        return -2;
    }
}
