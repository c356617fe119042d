/*
 * Provides a debug screen for editing the local log settings returned by
 * ReactSharedPreferenceUtil.getLogSettingModule(): an upload URL, two switches, and one care
 * checkbox per log tag. onCreate closes the screen at once in release environments; otherwise it
 * loads the settings and binds them through initMainView. The tag rows and the two switch rows all
 * route clicks to onClick. Tapping a tag row writes its new state into the settings' filter
 * immediately. Save copies the switch states and trimmed URL into the same settings object,
 * rebuilds the Timber trees and ReactLogManager state, persists the settings and finishes.
 */
package com.lantalio.react.devsupport.log;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.react.base.QRNBaseActivity;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.qrnlib.R;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.cyvabex.core.log.Timber;

import java.util.Map;

/**
 * 日志配置
 */
public class DevLogActivity extends QRNBaseActivity implements View.OnClickListener {

    private ViewGroup llContainer;
    private Button btnSave;
    private EditText etUrl;
    private ViewGroup llSendLog;
    private ViewGroup llPrintAS;
    private CheckBox cbSendLog;
    private CheckBox cbPrintAS;
    private LinearLayout.LayoutParams llp; // 条目外层LinearLayout

    private LinearLayout.LayoutParams cpLp;// checkbox
    private LinearLayout.LayoutParams tvLp;// textView

    private LocalLogSettings localLogSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so release builds never inflate the layout or
        // touch the stored settings.
        if (QGlobalEnv.getInstance().isRelease()) {
            finish();
            return; // release环境不加载
        }


        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.parseColor("#1ba9ba"));
        setContentView(R.layout.layout_dev_log_setting);

        // init setting field
        localLogSettings = ReactSharedPreferenceUtil.getLogSettingModule();
        // Returning here leaves every view field unbound and attaches no click listeners, so
        // onClick can never run against null settings.
        if (localLogSettings == null) {
            return;
        }

        // init main view by setting
        initMainView();
    }

    /**
     * 初始化面板主界面
     */
    private void initMainView() {
        llContainer = (ViewGroup) findViewById(R.id.dev_log_ll_filter);
        btnSave = (Button) findViewById(R.id.dev_log_save);
        etUrl = (EditText) findViewById(R.id.dev_log_et_url);
        llSendLog = (ViewGroup) findViewById(R.id.dev_reactlog_ll_send_log);
        llPrintAS = (ViewGroup) findViewById(R.id.dev_reactlog_ll_print_as);
        cbSendLog = (CheckBox) findViewById(R.id.dev_reactlog_cb_send_log);
        cbPrintAS = (CheckBox) findViewById(R.id.dev_reactlog_cb_print_as);


        btnSave.setOnClickListener(this);
        llSendLog.setOnClickListener(this);
        llPrintAS.setOnClickListener(this);

        etUrl.setText(localLogSettings.getUrl());
        cbSendLog.setChecked(localLogSettings.isCanSendLogForServer());
        cbPrintAS.setChecked(localLogSettings.isCanPrintLogForAS());


        // Clearing first keeps a second call from duplicating rows. Rows follow the iteration
        // order of the map returned by getCareTags.
        llContainer.removeAllViews();
        for (Map.Entry<String, Boolean> entry : localLogSettings.getLogFilter().getCareTags().entrySet()) {
            addItemView(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Builds one horizontal row with a checkbox showing the care state, which also holds the tag
     * as its view tag, followed by a gray label. onClick depends on the checkbox being child 0 of
     * the row.
     */
    private void addItemView(String tag, boolean careOrNot) {

        LinearLayout ll = new LinearLayout(this);
        // One LayoutParams instance is created lazily and shared by every row.
        if (llp == null) llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(dip2px(this, 15), dip2px(this, 5), dip2px(this, 15), 0);
        ll.setClickable(true);
        ll.setOnClickListener(this);


        CheckBox item = new CheckBox(this);
        item.setChecked(careOrNot);
        item.setTag(tag);
        if (cpLp == null)
            cpLp = new LinearLayout.LayoutParams(dip2px(this, 35), dip2px(this, 30));
        // setMargins changes the shared cpLp on every call, but always with the same values, so
        // every row keeps an identical margin.
        cpLp.setMargins(0, 0, dip2px(this, 10), 0);
        item.setLayoutParams(cpLp);

        // The checkbox is disabled so that touches reach the clickable row instead; the row's
        // click flips it in onClick.
        item.setClickable(false);
        item.setFocusable(false);
        item.setEnabled(false);
        ll.addView(item);


        TextView tv = new TextView(this);
        tv.setTextColor(Color.parseColor("#808080"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        if (tvLp == null) tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvLp);
        tv.setText(tag);
        ll.addView(tv);

        llContainer.addView(ll);
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 15dp at density 2.75
     * gives 41.25 + 0.5 = 41.75, which truncates to 41.
     */
    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Settings are applied to the live loggers before they are persisted, and the screen
        // closes only after both steps.
        if (v.getId() == R.id.dev_log_save) {
            localLogSettings.setCanSendLogForServer(cbSendLog.isChecked());
            localLogSettings.setCanPrintLogForAS(cbPrintAS.isChecked());
            localLogSettings.setUrl(etUrl.getText().toString().trim());
            applyLogSettings(localLogSettings);
            ReactSharedPreferenceUtil.saveLocalLogSettings(localLogSettings);
            finish();
        } else if (v instanceof LinearLayout) {
            CheckBox cb = (CheckBox) ((LinearLayout) v).getChildAt(0);
            cb.setChecked(!cb.isChecked());
            if (cb.getTag() != null) {
                localLogSettings.getLogFilter().setCareTag((String) cb.getTag(), cb.isChecked());
            }
        }
    }

    /**
     * 应用日志配置
     */
    private void applyLogSettings(LocalLogSettings settings) {
        // Removing every tree first keeps repeated saves from stacking duplicate trees, and it
        // removes a tree whose switch is now off.
        Timber.uprootAll();
        ReactLogManager.getInstance().apply(settings.getLogFilter());

        if (settings.isCanSendLogForServer()) {
            // The URL is set before startTrace so the worker posts to it. If a worker is already
            // running, startTrace only updates the device name.
            ReactLogManager.getInstance().setServerUrl(settings.getUrl());
            Timber.plant(QTimberTreeFactory.buyTree(2));
            ReactLogManager.getInstance().startTrace(android.os.Build.DEVICE);
        }

        if (settings.isCanPrintLogForAS()) {
            Timber.plant(QTimberTreeFactory.buyTree(1));
        }
    }


}
