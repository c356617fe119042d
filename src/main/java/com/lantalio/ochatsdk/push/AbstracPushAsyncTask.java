/*
 * Builds and shows an in-app alert for an incoming chat message. On a single DB executor the task
 * optionally saves the Message, then dealPush resolves a title and icon from the friend or group
 * tables into a PushMessageInfo. Back on the UI thread, show picks a system notification when the
 * instack name is empty, or a custom top toast for other instack names. Toasts are serialized
 * through the static isShowing flag, and taps are forwarded as ACTION_NOTIFY broadcasts limited to
 * the app's own package.
 */
package com.lantalio.ochatsdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.database.friend.FriendPojo;
import com.lantalio.ochatsdk.database.friend.FriendXManager;
import com.lantalio.ochatsdk.database.group.GroupDetailPojo;
import com.lantalio.ochatsdk.database.group.GroupXManager;
import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.ochatsdk.entry.tuski.PushSIDList;
import com.lantalio.atom.im.push.tuski.QNotification;
import com.lantalio.ochatsdk.entry.tuski.Tuski;
import com.lantalio.atom.im.push.tuski.TuskiListener;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.msgtransfer.PushMessageInfo;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * PushAsyncTask Msg为消息体 isSave 为是否需要把消息保存到数据库
 */
public class AbstracPushAsyncTask<T> extends AsyncTask<Integer, Integer, PushMessageInfo> implements ISingleExecutor {

    private static final String TAG = "AbstracPushAsyncTask";
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    /**
     * Same action string that getMyIntent writes as a literal, so notification taps and toast taps
     * reach the same receivers.
     */
    public static final String ACTION_NOTIFY = "com.lantalio.atom.push.notify";
    protected Context mContext;
    public final String KEY_UE_DATA = "ue_data";

    private T mData;
    /**
     * Static, so it is shared by every task instance; the Tuski listener sets and clears it, and
     * showToast waits while it is true.
     */
    public static boolean isShowing = false;
    private boolean isSave = false;
    /**
     * Passed unchanged to QNotification.notifyWithBroadcast as its last argument.
     */
    private int type = -1;
    /**
     * Appended to the resolved name to form the notification title only; toasts show the bare
     * name.
     */
    private String point = "";
    private String mUrl = "";
    /**
     * When true, both tap paths use the caller's mUrl instead of building a chatroom URL with
     * getUrl.
     */
    private boolean isPush = false;

    /**
     * data is cast to Message throughout, so any T other than Message fails with
     * ClassCastException at run time.
     */
    public AbstracPushAsyncTask(Context context, T data, boolean isSave, int type, String point, String url, boolean isPush) {
        this.mContext = context;
        this.mData = data;
        this.isSave = isSave;
        this.type = type;
        this.point = point;
        this.mUrl = url;
        this.isPush = isPush;

    }

    @Override
    protected final PushMessageInfo doInBackground(Integer... params) {
        // Saving runs only when isSave is set and the session id is non-empty; it happens before
        // dealPush on the same background thread.
        if (isSave && !TextUtils.isEmpty(((Message) mData).sId) && mData != null) {
            QLog.i(TAG, ((Message) mData).sId, new Object[0]);
            QImDBManager.saveOrUpdateMessage(((Message) mData).sId, ((Message) mData));
        }
        return this.dealPush(mData);
    }

    @Override
    protected void onPostExecute(PushMessageInfo result) {
        // dealPush returns null for unknown chat modes and for ochatsdk instack names, and in
        // those cases nothing is shown.
        if (result != null) {
            this.show(result);
        }
    }

    private void show(PushMessageInfo msg) {
        // Only messages whose swNotify is 0 are surfaced; any other value is dropped silently.
        if (msg.msg.swNotify == 0) {// 消息提示(Notify,Toast)

            String instack = ImEnv.getInstance().getInstackName();
            // The notify-or-toast choice is made again from the current instack name, not from
            // pInfo.isShowToast, so it can change between the background and UI steps.
            if (TextUtils.isEmpty(instack)) {// 如果Instack为空,直接进行push处理
                this.showNotify(msg.msg, msg.name + this.point, msg.filter, msg.list);
            } else if (!instack.contains("atom.im") && !instack.contains("imsdk")) {// 非空则判定否满足条件的Activity
                this.showToast(this.mContext, msg.msg, msg.name);
            }
        }
    }

    @Override
    public void run() {
        // Routes every task through the shared single-thread IM DB executor, so saves and lookups
        // from different tasks never overlap.
        executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR, new Integer[]{});
    }

    // 消息详情块
    public PushMessageInfo dealPush(Object msg) {

        String name = null;
        // The session id doubles as the dedupe key stored in sIDList.
        String filter = ((Message) msg).sId;
        String img = null;

        if (IMBusinessUtils.isChatWithFriend(((Message) msg).mode)) {// 单聊message
            try {
                FriendPojo pojo = FriendXManager.getInstance(this.mContext).getFriend(((Message) msg).sId);
                if (pojo != null && pojo.img != null) {
                    img = pojo.img;
                }
                // Falls back to the generic label when no friend row or name exists, or when the
                // lookup throws.
                name = (pojo == null || pojo.name == null) ? "好友" : pojo.name;
            } catch (Throwable e) {
                name = "好友";
            }
        } else {
            if (IMBusinessUtils.isChatWithGroup(((Message) msg).mode)) {// 群聊message
                try {
                    // For messages sent by the current user the group title is ignored and the
                    // generic label is used instead.
                    boolean imu = ((Message) msg).frm.equals(IMBusinessUtils.getImUid());// is_From_Me
                    GroupDetailPojo gd = GroupXManager.getInstance(this.mContext).getGroupDetail(((Message) msg).sId);
                    if (gd != null && gd.title != null && !imu) {
                        name = gd.title;
                    } else {
                        name = "群聊";
                    }
                    if (gd != null && gd.iconUrl != null) {
                        img = gd.iconUrl;

                    }
                } catch (Throwable e) {
                    name = "群聊";
                }
            }
        }

        // name stays null only when the mode is neither friend nor group chat, since every branch
        // above assigns it.
        if (!TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(ImEnv.getInstance().getInstackName())) {// 维护一个队列 sIDList.

                // sIDList persists across tasks in LocalStore and collects the session ids that
                // have been notified.
                PushSIDList sidlist = LocalStore.getStringList("sIDList");// 还原list
                if (sidlist != null && sidlist.sIDList != null) {// sidlist 已经在公用存储中有那么一个list.

                    // Appends only when isSaved returns 0; an empty filter yields -1, so it is
                    // neither added nor saved. For example, with a stored ["s1"] and filter "s2",
                    // the list becomes ["s1","s2"].
                    if (isSaved(filter, sidlist.sIDList) == 0) {
                        sidlist.sIDList.add(filter);
                        LocalStore.saveStringList("sIDList", sidlist);
                    }

                } else {
                    sidlist = new PushSIDList();
                    sidlist.sIDList = new ArrayList<String>();
                    sidlist.sIDList.add(filter);
                    LocalStore.saveStringList("sIDList", sidlist);
                }

                // Notification path: the full session list is passed through in list.
                PushMessageInfo pInfo = new PushMessageInfo();
                pInfo.msg = (Message) msg;
                pInfo.name = name;
                pInfo.filter = filter;
                pInfo.img = img;
                pInfo.list = sidlist.sIDList;
                pInfo.isShowToast = false;
                return pInfo;

            } else if (!TextUtils.isEmpty(ImEnv.getInstance().getInstackName()) && !ImEnv.getInstance().getInstackName().contains("com.lantalio.ochatsdk")) {
                // Toast path: no filter or list is set, and isShowToast is true.
                PushMessageInfo pInfo = new PushMessageInfo();
                pInfo.msg = (Message) msg;
                pInfo.name = name;
                pInfo.img = img;
                pInfo.isShowToast = true;// 显示toast
                return pInfo;

            }
        } else {
            return null;
        }
        // Reached when the instack name contains "com.lantalio.ochatsdk", so nothing is shown.
        return null;
    }

    private int isSaved(String sIDsource, List<String> sIDList) {

        // Returns -1 for empty input, 1 when any entry equals sIDsource, and 0
        // otherwise. A stored "xabc" does not count as a match for "ab".
        if (sIDList == null || sIDList.size() == 0 || sIDsource.isEmpty() || sIDList.isEmpty()) {
            return -1;

        } else {
            for (int i = 0; i < sIDList.size(); i++) {
                if (sIDsource.equals(sIDList.get(i))) {
                    return 1;
                }
            }
            return 0;
        }
    }

    private void showNotify(Message msg, String name, String filter, List<String> list) {
        // filter and list are accepted but not used; the tap intent comes from getMyIntent.
        new QNotification(this.mContext).notifyWithBroadcast(QNotification.NotifyType.GPush, name, getContent(msg), getMyIntent(msg, name), type);
    }

    /**
     * Created lazily on the thread that first calls showToast, which is the UI thread via
     * onPostExecute.
     */
    private Handler mHandler;

    private void showToast(final Context context, final Message msg, final String name) {
        // While another toast is visible, the same call is retried every 5000 ms until isShowing
        // is false, so toasts appear one at a time.
        if (isShowing) {
            if (null == mHandler) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        showToast(context, msg, name);
                    } catch (Exception e) {

                    }
                }
            }, 5000);
            return;
        }
        // Created with an empty text; the title and content come from the inflated layout set with
        // setView below.
        final Tuski toast = (Tuski) Tuski.makeText(context, "", 5000, R.style.pub_imsdk_push_toast_animation);
        toast.setOnDismissListener(new TuskiListener() {
            @Override
            public void onShow() {
                isShowing = true;
            }

            @Override
            public void onDismiss() {
                isShowing = false;
            }
        });
        //toast宽度等于屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the screen width so the toast can span the full display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int mWidthPixels = dm.widthPixels;
        // An x offset of minus half the width, for example -540 on a 1080-pixel screen, together
        // with TOP gravity aligns the full-width view with the left edge.
        int width = -mWidthPixels / 2;
        toast.setGravity(Gravity.TOP);
        toast.setXYCoordinates(width, 0);
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.pub_imsdk_push_toast, null);
        TextView mTitle = (TextView) layout.findViewById(R.id.pub_imsdk_push_toast_title);
        TextView mMsg = (TextView) layout.findViewById(R.id.pub_imsdk_push_toast_content);

        mTitle.setText(name);
        mMsg.setText(getContent(msg));
        layout.findViewById(R.id.pub_imsdk_push_iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toast.cancel();
                new UELog(context).log("im_push_PushDispatcher", "onClick_toast_close");

            }
        });
        View notifyView = layout.findViewById(R.id.pub_imsdk_push_ll_notify);
        notifyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Under these instack conditions a tap only dismisses the toast and sends no
                // broadcast.
                if (TextUtils.isEmpty(ImEnv.getInstance().getInstackName()) || ImEnv.getInstance().getInstackName().contains("atom.ochat")) {
                } else {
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

        // Forces the tappable area to the measured screen width.
        notifyView.setLayoutParams(new LinearLayout.LayoutParams(mWidthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        toast.setBackgroundResource(R.color.pub_imsdk_push_toast_bg);
        toast.setView(layout);
        toast.show();
        new UELog(context).log("im_push_PushDispatcher", "toast_show");
    }

    public String getUrl(Message msg, String name) {

        String url = "";
        try {
            // sid, ginfo and nickname are URL-encoded, so "a b" becomes "a+b".
            url = ImEnv.getInstance().getScheme() + "://" + "ochat" + "/" + "chatroom"
                    + "?sid=" + URLEncoder.encode(msg.sId, "Utf-8")
                    + "&mode=" + msg.mode
                    + "&ginfo=" + URLEncoder.encode(String.valueOf(msg.ginfo), "Utf-8")
                    + "&nickname=" + URLEncoder.encode(String.valueOf(name), "Utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the caller receives null, and getMyIntent then puts a null
            // url extra.
            url = null;
        }
        return url;
    }

    public Intent getMyIntent(Message msg, String nickName) {
        // Restricted to the app's own package, so only its receivers handle the tap.
        Intent intent = new Intent("com.lantalio.atom.push.notify");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("sID", msg.sId);
        intent.putExtra("id", msg.sId);
        // Marks the launch as not a direct user action.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        String url = "";
        if (isPush) {
            url = mUrl;
        } else {
            try {
                url = getUrl(msg, nickName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        intent.putExtra(KEY_URL, url);
        intent.putExtra("ifFromNotify", true);
        // Set to true whatever the isPush field holds.
        intent.putExtra("isPush", true);
        intent.putExtra(KEY_UE_DATA, IMBusinessUtils.getMessageContent(msg));

        return intent;
    }


    public Intent wrapperClickEvent(String sId, String url, String nickName) {
        Intent intent = new Intent(ACTION_NOTIFY);
        intent.setPackage(mContext.getPackageName());
        // id and url are added only when non-empty, so receivers must handle their absence;
        // ue_data is always set, possibly to null.
        if (!TextUtils.isEmpty(sId)) {
            intent.putExtra(KEY_ID, sId);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(KEY_URL, url);
        }
        intent.putExtra(KEY_UE_DATA, nickName);
        return intent;

    }

    public String getContent(Message msg) {

        // Prefixes the count when several messages are merged; for example, nr = 3 with content
        // "hi" gives "[3条] hi", while nr = 1 gives "hi".
        return msg.nr > 1 ? "[" + (msg.nr + "条") + "] " + IMBusinessUtils.getMessageContent(msg) : IMBusinessUtils.getMessageContent(msg);
    }

    /**
     * Returns the index of the first entry that contains sIDsource as a substring, -1 for a null
     * or empty list, and -2 when nothing matches. For example, "ab" in ["xabc","y"] gives 0.
     */
    public int getCode(String sIDsource, List<String> sIDList) {

        if (sIDList == null || sIDList.size() == 0) {
            return -1;

        } else {
            for (int i = 0; i < sIDList.size(); i++) {
                if (sIDList.get(i).contains(sIDsource)) {
                    return i;
                }
            }
            return -2;
        }
    }

}
