/*
 * Builds a dropdown popup menu for a fragment activity. The constructor inflates the layout, sizes
 * the window from the display width and attaches click handlers. showPopupWindow opens the popup
 * below an anchor view, or dismisses it if it is already showing. The personal-info entry closes
 * the popup and sends a hybrid scheme URL carrying the current user id and a navigation-bar JSON.
 * A test entry is made visible and clickable only outside release builds.
 */
package com.lantalio.imsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QImPopMenuWindow extends PopupWindow {
    public static final String TAG = QImPopMenuWindow.class.getSimpleName();
    private QFragmentActivity mContext;

    private View conentView;
    private LinearLayout personalInfo;
    private LinearLayout testEntry;

    private int NO_REQUEST_CODE = -1;

    public QImPopMenuWindow(final QFragmentActivity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pub_imsdk_dialog_add_popupwindow, null);
        personalInfo = (LinearLayout) conentView.findViewById(R.id.atom_im_layout_personal_info);
        testEntry = (LinearLayout) conentView.findViewById(R.id.atom_im_layout_test_entry);

        if (!GlobalEnv.getInstance().isRelease()) {
            testEntry.setVisibility(View.VISIBLE);
            testEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeDispatcher.sendScheme(context, "qunaraphone://cc/test");
                }
            });
        }

        mContext = context;
        context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(conentView);
        // Width rule: a 1080 px display gives 540 > 350, so the width is 440; a 600 px display
        // gives 300, so the width falls back to a fixed 250.
        if (w / 2 > 350) {
            this.setWidth(w / 2 - 100);
        } else {
            this.setWidth(250);
        }
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.pub_imsdk_animation_popupwindow);

        // When CheckUtils reports the personal-info view as empty, the constructor returns before
        // attaching its listener; the window setup above has already run.
        if (CheckUtils.isEmpty(personalInfo)) {
            return;
        }
        personalInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the current user's info page with NO_REQUEST_CODE
                // (-1).
                QImPopMenuWindow.this.dismiss();
                personalInfo(mContext, CurrentPreference.getInstance().getUserId(), NO_REQUEST_CODE);
            }
        });
    }

    public void showPopupWindow(View parent) {
        // Calling this while the popup is showing closes it instead.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, getOffsset(parent), 3);
        } else {
            this.dismiss();
        }
    }

    private int getOffsset(View parent) {
        // Example: a 100 px anchor and a 250 px popup give 50 - 213 = -163, shifting the popup
        // left of the anchor's start.
        return parent.getWidth() / 2 - (getWidth() - 37);
    }

    private void personalInfo(Activity activity, String userId, int requestCode) {
        jumpPersonalInfo(activity, userId, requestCode);
    }

    public void jumpPersonalInfo(Context context, String userId, int requestCode) {
        try {
            // The whole inner URL, with userId appended unencoded, is encoded into one url
            // parameter. The navigation JSON is encoded on its own and appended. If encoding
            // fails, the failure is only logged and no scheme is sent.
            String url = "qunaraphone://hy?url=" + URLEncoder
                    .encode("https://pay.example/mobile/h5/personalcenter/myaccount/myinfos.htm?hybridid=mob_im&userId=" + userId, "utf-8");
            JSONObject left = new JSONObject();
            left.put("style", "icon");
            left.put("icon", "\uf07d");
            JSONObject title = new JSONObject();
            title.put("style", "text");
            title.put("text", "个人资料");
            JSONObject navigation = new JSONObject();
            navigation.put("left", left);
            navigation.put("title", title);
            SchemeDispatcher.sendScheme(context, url + "&navigation=" + URLEncoder.encode(navigation.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            QLog.d("UCUtils", "url encode failure!");
        }
    }
}
