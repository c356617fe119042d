/*
 * Shows a floating overlay after the app is started from another app. A broadcast carries a
 * wrapped launch intent. When the intent's data URI has a channel_app query parameter, the code
 * records the external start and queues a request on a background thread. onMsgResult handles the
 * response: if the response JSON sets showStatus to 1, it inflates a layout and caches its child
 * views in fields. One second later, on the main looper, showFloatView styles the view and adds it
 * to the window manager, and the view is made visible only if openedFromOutside is still true. A
 * tap opens the partner link and a drag moves the view vertically, while screen-off broadcasts and
 * some memory-trim levels remove it.
 */
package com.lantalio.atom.attemper.adbacktoast;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.R;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class AdIntentReceiver extends BroadcastReceiver implements TaskCallback {
    public static final String TAG = "AdIntentReceiver";
    /**
     * Set true when the custom action arrives and false by removeFloatView. The delayed show reads
     * it, so a removal during the one-second delay keeps a newly added view invisible.
     */
    private boolean openedFromOutside = false;
    /**
     * Both are created in showFloatView and then changed by the touch listener, which moves the
     * window by editing layoutParams.y.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private String channelApp;
    /**
     * Overwritten only when a response has a non-empty link, so a link from an earlier response
     * stays in use otherwise.
     */
    private String partnerLink;
    /**
     * Replaced on each response that asks for a showing; the old view is removed from the window
     * manager first.
     */
    private FrameLayout floatView;
    /**
     * Kept so the previous registration can be unregistered before a new one is made, so this
     * receiver holds at most one registration.
     */
    private ComponentCallbacks2 trimCallbacks;
    private LinearLayout iconLayout;
    private View closeButton;
    private TextView appNameView;
    private TextView iconView;
    private SimpleDraweeView logoView;
    /**
     * The Application context, used to inflate views and start activities; with no activity
     * context, the tap intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    public AdIntentReceiver(Application application) {
        this.context = application;
    }

    /**
     * Errors from removeView, such as a view that was never attached, are caught and printed.
     * floatView is not cleared, so a later call simply tries again.
     */
    private void removeFloatView() {
        if (floatView != null) {
            try {
                windowManager.removeView(floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the flag stops a pending delayed show from making the view visible.
        openedFromOutside = false;
    }

    /**
     * Expects floatView and its child views to be set by onMsgResult before this runs, and adds
     * the view invisible so the caller decides when it appears.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showFloatView(final AdFloatViewResult data) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // API 25 uses TYPE_PHONE, and older releases use TYPE_TOAST. From API 26, or on an "o"
        // preview codename, overlays must use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && !"o".equalsIgnoreCase(Build.VERSION.CODENAME)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
            } else {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
            }
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // Not focusable and not touch-modal, so key input and touches outside the view go to the
        // windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.x = 0;
        // Integer division happens first: a 1920 px screen gives 1920/5 = 384, times 4 = 1536,
        // four fifths down. 1923 px also gives 1536.
        layoutParams.y = metrics.heightPixels / 5 * 4;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // When the response has no data object, the layout keeps its inflated sizes and colours.
        if (data.data != null) {
            // Sizes scale with screen height. For example, 2000 px with a 0.04 coefficient gives
            // an 80 px row, a 0.015 font coefficient gives a 30 px font, and the name area is five
            // font sizes wide, 150 px. The logo is a square of the row height.
            if (data.data.viewHeightCoefficient > 0) {
                int viewHeight = (int) (metrics.heightPixels * data.data.viewHeightCoefficient);
                float fontSize = (float) (metrics.heightPixels * data.data.fontSizeCoefficient);
                appNameView.setTextSize(COMPLEX_UNIT_PX, fontSize);
                iconView.setTextSize(COMPLEX_UNIT_PX, fontSize);
                float length = fontSize * 5;
                context.getResources();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (length), viewHeight);
                params.gravity = Gravity.CENTER_VERTICAL;
                appNameView.setLayoutParams(params);
                appNameView.setPadding(7, 0, 0, 0);
                appNameView.setMaxLines(1);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(viewHeight, viewHeight);
                iconParams.gravity = Gravity.CENTER_VERTICAL;
                logoView.setLayoutParams(iconParams);
                GenericDraweeHierarchy hierarchy = logoView.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                logoView.setHierarchy(hierarchy);

            }
            // Color.parseColor throws IllegalArgumentException on a bad string. It is caught and
            // logged, and the failing colour and the ones after it are not applied.
            if (!TextUtils.isEmpty(data.data.fontColor)) {
                try {
                    appNameView.setTextColor(Color.parseColor(data.data.fontColor));
                    iconView.setTextColor(Color.parseColor(data.data.fontColor));
                } catch (IllegalArgumentException e) {
                    QLog.e("MainActivity", "error", e);
                }
            }
            if (!TextUtils.isEmpty(data.data.viewColor)) {
                try {
                    iconView.setBackgroundColor(Color.parseColor(data.data.viewColor));
                    appNameView.setBackgroundColor(Color.parseColor(data.data.viewColor));
                    logoView.setBackgroundColor(Color.parseColor(data.data.viewColor));
                    // The radii array holds x/y pairs for the top-left, top-right, bottom-right
                    // and bottom-left corners, so only the right-hand corners of the close button
                    // are rounded, by 50 px.
                    GradientDrawable bgGradientDrawable = new GradientDrawable();
                    bgGradientDrawable.setSize(150, 150);
                    bgGradientDrawable.setColor(Color.parseColor(data.data.viewColor));
                    logoView.setBackgroundColor(Color.parseColor(data.data.viewColor));
                    bgGradientDrawable.setCornerRadii(new float[]{0, 0, 50, 50, 50, 50, 0, 0});
                    closeButton.setBackground(bgGradientDrawable);
                } catch (IllegalArgumentException e) {
                    QLog.e("MainActivity", "error", e);
                }
            }
            // The logo is loaded from the URL string only when one is given; otherwise it is
            // removed from layout.
            if (!TextUtils.isEmpty(data.data.logo)) {
                logoView.setImageURI(data.data.logo);
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.GONE);
            }
        }
        // DOWN records the start point and time, MOVE drags the window vertically, and UP treats a
        // short, nearly still touch as a tap.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private float rawY;
            private float downRawY;
            private float deltaY = 0;
            public long downTime;
            private float totalMove = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        totalMove = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rawY = event.getRawY();
                        deltaY = rawY - downRawY;
                        // The delta is measured from the previous event because downRawY moves
                        // after each MOVE. For example, a DOWN at 500 then moves to 510 and 505
                        // shift y by +10 then -5, and totalMove becomes 15.
                        layoutParams.y += deltaY;
                        totalMove = totalMove + Math.abs(deltaY);
                        try {
                            windowManager.updateViewLayout(floatView, layoutParams);
                        } catch (IllegalArgumentException e) {
                            // View 未附加到 WindowManager 时忽略
                        }
                        downRawY = rawY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap needs under 200 ms and under 27 px of total travel. The view is
                        // hidden even when the link is empty or nothing can open it, and it stays
                        // attached, only invisible.
                        if (System.currentTimeMillis() - downTime < 200 && totalMove < 27) {//如果点击了，会跳转，但是会关闭悬浮框
                            floatView.setVisibility(View.INVISIBLE);
                            if (!CheckUtils.isEmpty(partnerLink)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse(partnerLink));
                                // Checking for a matching activity before startActivity avoids
                                // ActivityNotFoundException; each outcome is logged with the
                                // channel and link.
                                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (activities.size() > 0) {
                                    context.startActivity(intent);
                                    QTrigger.newLogTrigger(QApplication.getContext()).log(TAG, "FloatingLayer_Click_Succeed_channelApp: " + channelApp + " partnerLink:" + partnerLink);
                                } else {
                                    QTrigger.newLogTrigger(QApplication.getContext()).log(TAG, "FloatingLayer_Click_Fail_channelApp: " + channelApp + " partnerLink:" + partnerLink);
                                }
                            }
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is needed for this listener to
                // receive the later MOVE and UP events of the gesture.
                return true;
            }
        });

        floatView.setVisibility(View.INVISIBLE);
        try {
            // If adding fails, the exception is printed and the view stays detached. Later
            // updateViewLayout calls then throw, and that exception is ignored.
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将URI字符串的参数，转换为 HashMap
     *
     * @param uri URI
     * @return 容纳参数的HashMap
     */
    public static HashMap<String, String> splitParams(Uri uri) {
        // A null URI yields an empty map instead of an exception.
        if (uri == null) {
            return new HashMap<String, String>();
        }

        // Each decoded name maps to uri.getQueryParameter, which gives the first value for a
        // repeated name, so "a=1&a=2" becomes {a=1}.
        Set<String> paramNames = getQueryParameterNames(uri);
        HashMap<String, String> hashMap = new HashMap<String, String>(paramNames.size());
        for (String paramName : paramNames) {
            hashMap.put(paramName, uri.getQueryParameter(paramName));
        }
        return hashMap;
    }

    /**
     * Splits the encoded query itself and keeps names in first-seen order without duplicates. It
     * throws for opaque URIs such as mailto:, and returns an empty set when there is no query.
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return Collections.emptySet();
            } else {
                Set names = new LinkedHashSet();
                int start = 0;

                do {
                    // Each pass handles one '&'-separated segment, from start to the next '&' or
                    // the end of the query.
                    int next = query.indexOf('&', start);
                    int end = next == -1 ? query.length() : next;
                    int separator = query.indexOf('=', start);
                    // An '=' found past the segment end belongs to a later segment, so this
                    // segment is a bare name. "a&b=2" gives the names a and b.
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String name = query.substring(start, separator);
                    names.add(Uri.decode(name));
                    // Stepping past the '&' ends the loop at the query length, so a trailing '&'
                    // adds no name, but "a&&b" adds an empty name between them.
                    start = end + 1;
                } while (start < query.length());

                return Collections.unmodifiableSet(names);
            }
        }
    }


    /**
     * Handles two actions: the custom action, which may start a float-view request, and
     * screen-off, which removes the view.
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent != null && intent.getAction().equals("GO_INTENT_EVENT_FROM_com.Qunar")) {
            // Set before the extras are checked, so the flag is true even when no request follows.
            openedFromOutside = true;
            // The extra named "intent" holds the wrapped launch intent; its data URI carries
            // channel_app and partner_link.
            final Intent intent1 = (Intent) intent.getExtras().get("intent");
            if (intent1 != null && intent1.getData() != null) {
                final HashMap<String, String> params = splitParams(intent1.getData());
                if (!CheckUtils.isEmpty(params.get("channel_app"))) {
                    channelApp = params.get("channel_app");
                    QTrigger.newChannelTrigger(context).startFromOutside(channelApp);

                    // Building the request and queuing it run on a new thread. The receiver is the
                    // conductor's callback, so the response comes back through onMsgResult.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AdFloatViewParam param = new AdFloatViewParam();
                            param.channelApp = channelApp;
                            param.partnerLink = params.get("partner_link");
                            param.theWholeLink = intent1.getData().toString();
                            String jsonString = JsonUtils.toJsonString(param);
                            HotdogConductor conductor = new HotdogConductor(AdIntentReceiver.this);
                            // The JSON string is the third parameter, which onMsgResult reads back
                            // through getParams()[2].
                            conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), "qpub_otherAppFloatView", jsonString);
                            ChiefGuard
                                    .getInstance()
                                    .addTask(AttemperApp.getContext(), conductor,
                                            new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD));
                        }
                    }).start();
                }
            }
        }
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime. When it arrives,
        // the overlay is removed and openedFromOutside is reset.
        if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                removeFloatView();
            }
        }
    }

    /**
     * Only onMsgResult acts on the request; the other callbacks ignore their notifications.
     */
    @Override
    public void onMsgEnd(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgError(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgProgress(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgRequest(AbsConductor absConductor, boolean b) {

    }

    /**
     * Registers the trim callback on every result, even when nothing is shown, and builds the
     * overlay only for a response asking for it.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onMsgResult(AbsConductor conductor, boolean b) {
        if (trimCallbacks != null) {
            QApplication.getContext().unregisterComponentCallbacks(trimCallbacks);
        }
        trimCallbacks = new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onTrimMemory(int level) {
                QLog.d(TAG, "onTrimMemory" + level);
                // Both levels signal that the app's UI is no longer visible, so the overlay is
                // removed; other levels are only logged.
                switch (level) {
                    case TRIM_MEMORY_UI_HIDDEN:
                    case TRIM_MEMORY_BACKGROUND:
                        removeFloatView();
                        break;
                }
            }
        };
        QApplication.getContext().registerComponentCallbacks(trimCallbacks);

        // The response bytes are decoded as UTF-8 JSON. If decoding fails, res stays empty and
        // parsing yields no showing.
        byte[] result = (byte[]) conductor.getResult();
        final AdFloatViewParam param = JsonUtils.parseObject((String) conductor.getParams()[2], AdFloatViewParam.class);
        if (result != null) {
            String res = "";
            try {
                res = new String(result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                QLog.e(e);
            }
            final AdFloatViewResult data = JsonUtils.parseObject(res, AdFloatViewResult.class);
            // Only a showStatus of 1 builds a new view. Any other value, a missing data object or
            // an unparsable body leaves the current state unchanged.
            if (data != null && data.data != null && data.data.showStatus == 1) {
                // The old view is removed before the field is replaced, so it does not stay on
                // screen once no reference to it is kept.
                if (floatView != null) {
                    try {
                        windowManager.removeView(floatView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Inflated with no parent because the view becomes the root of its own window. The
                // child views are cached for showFloatView and the touch listener.
                floatView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.atom_atte_toast_floatad, null);
                iconLayout = (LinearLayout) floatView.findViewById(R.id.atom_atte_floatad_icon_ll);
                appNameView = (TextView) floatView.findViewById(R.id.atom_atte_floatad_app_name);
                iconView = (TextView) floatView.findViewById(R.id.atom_atte_floatad_icon);
                closeButton = floatView.findViewById(R.id.atom_atte_floatad_close_button);
                logoView = (SimpleDraweeView) floatView.findViewById(R.id.atom_atte_floatad_logo);
                // Posted to the main looper so the window and view calls run on the main thread,
                // 1000 ms after the result.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFloatView(data);
                        String floatName = data.data.floatName;
                        String partnerLink = data.data.partnerLink;
                        // Names under five characters, or null, are shown as they are. Longer
                        // names keep four characters plus "...", so "Example" becomes "Exam...".
                        if (floatName == null || floatName.length() < 5) {
                            appNameView.setText(floatName);
                        } else {
                            appNameView.setText(floatName.substring(0, 4) + "...");
                        }
                        if (!CheckUtils.isEmpty(partnerLink)) {
                            AdIntentReceiver.this.partnerLink = partnerLink;
                        }
                        // If removeFloatView ran during the delay, the flag is false and the newly
                        // added view stays invisible.
                        if (openedFromOutside) {
                            floatView.setVisibility(View.VISIBLE);
                            QTrigger.newLogTrigger(QApplication.getContext()).log(TAG, "FloatingLayer_Show_channelApp: " + floatName + " partnerLink:" + partnerLink);
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onMsgStart(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgCancel(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor absConductor, boolean b) {

    }


}
