/*
 * Android settings view for editing one HybridIdConfigure entry taken from a list: its hybrid id,
 * the environment it loads from (DEV local server host and port, BETA branch, or RELEASE) and its
 * debug, split and minify flags. setData must run before any click or back press, because onClick,
 * saveDetail and onBackPressed all use the list, selected entry and handler it assigns. Radio
 * clicks only change the pending selEnvType and the highlighted section. A save validates the
 * fields, copies them into the shared entry object and writes the whole list as JSON to
 * preferences, then either returns through the handler or restarts the app. onBackPressed compares
 * the fields with the entry to decide whether to ask before leaving.
 */
package com.lantalio.react.devsupport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.AppExitUtil;
import com.lantalio.tools.ToastCompat;

import java.util.List;

/**
 * The view is its own click listener for the three radio buttons, the debug checkbox and both save
 * buttons, and onClick tells them apart.
 */
public class ReactJsBundleSettingView extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Pending environment chosen on screen; it differs from selHybridIdConf.envType until a
     * successful save, and isChangHybridIdDetail reports that difference as an edit.
     */
    private EnvType selEnvType;
    /**
     * The same object as the list element at the given position, so saveDetail changes the list
     * entry in place before serializing the list.
     */
    private HybridIdConfigure selHybridIdConf;
    /**
     * Whole list, used both for the debugInChrome check across entries and as the value persisted
     * on save.
     */
    List<HybridIdConfigure> hybridIdDetails;
    /**
     * Receives onBackFromView after a plain save or a confirmed back press.
     */
    private DevJsBundlerHandler handler;

    private ViewGroup llDev;
    private ViewGroup llBeta;
    private ViewGroup llRelease;
    private EditText etHybridId;
    private RadioButton rbLocalServer;
    private EditText etHost;
    private EditText etPort;
    private CheckBox cbDebug;
    private CheckBox cbDebugMode;
    private CheckBox cbSplitMode;
    private CheckBox cbMinifyFrame;
    private RadioButton rbBeta;
    private EditText etBetaBranch;
    private RadioButton rbRelease;
    private Button btnSave;
    private Button btnSaveLoad;

    public ReactJsBundleSettingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ReactJsBundleSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // The casts below expect each id in this layout to be the stated widget type; a different
        // type would throw ClassCastException here.
        View.inflate(context, R.layout.layout_dev_jsbunlde_load_setting, this);
        llDev = (ViewGroup) findViewById(R.id.dev_jsbundle_ll_dev);
        llBeta = (ViewGroup) findViewById(R.id.dev_jsbundle_ll_beta);
        llRelease = (ViewGroup) findViewById(R.id.dev_jsbundle_ll_release);
        etHybridId = (EditText) findViewById(R.id.dev_jsbundle_et_hybridId);
        rbLocalServer = (RadioButton) findViewById(R.id.dev_jsbundle_rb_local_server);
        etHost = (EditText) findViewById(R.id.dev_jsbundle_et_host);
        etPort = (EditText) findViewById(R.id.dev_jsbundle_et_port);
        cbDebug = (CheckBox) findViewById(R.id.dev_jsbundle_cb_debug);
        cbDebugMode = (CheckBox) findViewById(R.id.dev_jsbundle_cb_debug_mode);
        cbSplitMode = (CheckBox) findViewById(R.id.dev_jsbundle_cb_split_mode);
        cbMinifyFrame = (CheckBox) findViewById(R.id.dev_jsbundle_cb_minify_frame);
        rbBeta = (RadioButton) findViewById(R.id.dev_jsbundle_rb_beta);
        etBetaBranch = (EditText) findViewById(R.id.dev_jsbundle_et_beta_branch);
        rbRelease = (RadioButton) findViewById(R.id.dev_jsbundle_rb_release);
        btnSave = (Button) findViewById(R.id.dev_jsbundle_detail_save);
        btnSaveLoad = (Button) findViewById(R.id.dev_jsbundle_detail_save_reload);
        rbLocalServer.setOnClickListener(this);
        rbBeta.setOnClickListener(this);
        rbRelease.setOnClickListener(this);
        cbDebug.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnSaveLoad.setOnClickListener(this);

        // INVISIBLE hides the beta section but keeps its space, unlike the GONE used for the dev
        // section in release.
        llBeta.setVisibility(INVISIBLE);
    }

    /**
     * position must be a valid index into hybridIdDetails, or get throws IndexOutOfBoundsException
     * before any field is filled.
     */
    public void setData(List<HybridIdConfigure> hybridIdDetails, int position, DevJsBundlerHandler handler) {
        this.hybridIdDetails = hybridIdDetails;
        this.handler = handler;
        selHybridIdConf = hybridIdDetails.get(position);
        // Hides only the dev section; selEnvType can still be DEV if the stored entry says so.
        if (QGlobalEnv.getInstance().isRelease()) {
            llDev.setVisibility(GONE);
        }
        etHybridId.setText(selHybridIdConf.hybridId != null && !"".equals(selHybridIdConf.hybridId) ? selHybridIdConf.hybridId : "");
        selEnvType = selHybridIdConf.envType;
        // The entry's envType must not be null here, because checkDetailModule switches on it and
        // a switch on a null enum throws NullPointerException.
        checkDetailModule();

        etHost.setText(selHybridIdConf.envType != null && !"".equals(selHybridIdConf.host) ? selHybridIdConf.host : "");
        etPort.setText(selHybridIdConf.port != null && !"".equals(selHybridIdConf.port) ? selHybridIdConf.port : "");
        cbDebug.setChecked(selHybridIdConf.debugInChrome);
        cbDebugMode.setChecked(selHybridIdConf.debugMode);
        cbSplitMode.setChecked(selHybridIdConf.splitMode);
        cbMinifyFrame.setChecked(selHybridIdConf.minify);
        etBetaBranch.setText(selHybridIdConf.betaGitBranch != null && !"".equals(selHybridIdConf.betaGitBranch) ? selHybridIdConf.betaGitBranch : "");

        // Loading an entry with both flags set only warns; the boxes stay checked, and saveDetail
        // refuses to save until one is cleared.
        if (selHybridIdConf.debugMode && selHybridIdConf.splitMode) {
            ToastCompat.showToast(Toast.makeText(getContext(), "split mode 与 debug mode 不能同时开启", Toast.LENGTH_LONG));
        }
    }

    /**
     * Checks run in order (hybrid id, then the field the pending environment needs, then the flag
     * conflict), and the first failure shows a toast and returns false. Example: BETA with an
     * empty branch gives the branch message and false, whatever host and port hold.
     */
    private boolean saveDetail() {
        // Values are trimmed, so a whitespace-only hybrid id counts as empty and stored values
        // carry no outer spaces.
        String hybridId = etHybridId.getText().toString().trim();
        String host = etHost.getText().toString().trim();
        String port = etPort.getText().toString().trim();
        String betaBranch = etBetaBranch.getText().toString().trim();

        if(hybridId == null || "".equals(hybridId)) {
            ToastCompat.showToast(Toast.makeText(context, context.getString(R.string.pub_react_jsload_way_modify_check, "hybridIdConf"), Toast.LENGTH_SHORT));
            return false;
        }
        // Only DEV needs host and port and only BETA needs a branch; RELEASE needs neither. Fields
        // for other environments are still saved as typed.
        if(selEnvType == EnvType.DEV && ("".equals(host) || "".equals(port))) {
            ToastCompat.showToast(Toast.makeText(context, context.getString(R.string.pub_react_jsload_way_modify_check, "Host或者Port"), Toast.LENGTH_SHORT));
            return false;
        } else if(selEnvType == EnvType.BETA && "".equals(betaBranch)) {
            ToastCompat.showToast(Toast.makeText(context, context.getString(R.string.pub_react_jsload_way_modify_check, "分支"), Toast.LENGTH_SHORT));
            return false;
        }
        // This check runs before the fields are copied into selHybridIdConf and before the list is
        // persisted. A rejected save therefore leaves these fields and preferences untouched.
        if (cbDebugMode.isChecked() && cbSplitMode.isChecked()) {
            ToastCompat.showToast(Toast.makeText(getContext(), "split mode 与 debug mode 不能同时开启", Toast.LENGTH_LONG));
            return false;
        }
        // Writing into the shared entry updates the in-memory list too, which the debugInChrome
        // check and a later save both read.
        selHybridIdConf.hybridId = hybridId;
        selHybridIdConf.debugInChrome = cbDebug.isChecked();
        selHybridIdConf.debugMode = cbDebugMode.isChecked();
        selHybridIdConf.splitMode = cbSplitMode.isChecked();
        selHybridIdConf.minify = cbMinifyFrame.isChecked();
        selHybridIdConf.host = host;
        selHybridIdConf.port = port;
        selHybridIdConf.betaGitBranch = betaBranch;
        selHybridIdConf.envType = selEnvType;

        // The full list is serialized with fastjson under this key, replacing what was stored
        // before, not just the edited entry.
        ReactSharedPreferenceUtil.putPreferences("key_js_bundle_load_way_data", JSONArray.toJSON(hybridIdDetails).toString());
        return true;
    }

    @Override
    public void onClick(View v) {
        // Radio buttons are matched by reference and the other views by id; a radio click saves
        // nothing.
        if(v instanceof RadioButton) {
            if (v == rbLocalServer) {
                selEnvType = EnvType.DEV;
            } else if (v == rbBeta) {
                selEnvType = EnvType.BETA;
            } else if (v == rbRelease) {
                selEnvType = EnvType.RELEASE;
            }
            checkDetailModule();
        } else if(v.getId() == R.id.dev_jsbundle_detail_save) {
            // On failed validation the view stays open and shows the toast from saveDetail.
            if(saveDetail()) {
                handler.onBackFromView();
            }
        } else if(v.getId() == R.id.dev_jsbundle_detail_save_reload) {
            if(saveDetail()) {
                // After a successful save this path hands the context to AppExitUtil.restart2
                // instead of returning through the handler.
                AppExitUtil.restart2(context);
            }
        } else if(v.getId() == R.id.dev_jsbundle_cb_debug) {
            // debugInChrome may be on for one entry at a time: checking the box while another
            // entry already has it clears the box and names that entry. Example: editing B in
            // [A(debugInChrome), B] shows a toast with A's id and unchecks. Unchecking never
            // scans.
            if(cbDebug.isChecked()) {
                for(HybridIdConfigure conf: hybridIdDetails) {
                    // Compared by reference, so only the entry being edited is skipped, even if
                    // another has the same hybridId.
                    if(selHybridIdConf == conf) {
                        // 自己不进行互斥判断
                        continue;
                    }
                    if(conf.debugInChrome) {
                        ToastCompat.showToast(Toast.makeText(context, conf.hybridId + "已处于DebugInChrome模式", Toast.LENGTH_SHORT));
                        cbDebug.setChecked(false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Checks exactly one radio button and gives the matching section the selected color, with the
     * other two transparent; an EnvType outside these three cases changes nothing.
     */
    private void checkDetailModule() {
        switch (selEnvType) {
            case DEV:
                rbLocalServer.setChecked(true);
                rbBeta.setChecked(false);
                rbRelease.setChecked(false);
                llDev.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_js_bundle_selected_item));
                llBeta.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                llRelease.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                break;
            case BETA:
                rbLocalServer.setChecked(false);
                rbBeta.setChecked(true);
                rbRelease.setChecked(false);
                llDev.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                llBeta.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_js_bundle_selected_item));
                llRelease.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                break;
            case RELEASE:
                rbLocalServer.setChecked(false);
                rbBeta.setChecked(false);
                rbRelease.setChecked(true);
                llDev.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                llBeta.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                llRelease.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_js_bundle_selected_item));
                break;
        }
    }

    /**
     * Returns true at the first field that differs from the stored entry, comparing trimmed text;
     * null and empty count as equal. Example: stored port "8081" and field " 8081 " give no
     * change.
     */
    private boolean isChangHybridIdDetail() {
        String hybridId = etHybridId.getText().toString().trim();
        String host = etHost.getText().toString().trim();
        String port = etPort.getText().toString().trim();
        String betaBranch = etBetaBranch.getText().toString().trim();
        if (isEmptyString(hybridId)) {
            if (!isEmptyString(selHybridIdConf.hybridId)) {
                return true;
            }
        } else if (!hybridId.equals(selHybridIdConf.hybridId)) {
            return true;
        }
        // A radio click alone counts as an unsaved edit, even if no text changed.
        if (selEnvType != selHybridIdConf.envType) {
            return true;
        }
        if (isEmptyString(host)) {
            if (!isEmptyString(selHybridIdConf.host)) {
                return true;
            }
        } else {
            if (!host.equals(selHybridIdConf.host)) {
                return true;
            }
        }
        if (isEmptyString(port)) {
            if (!isEmptyString(selHybridIdConf.port)) {
                return true;
            }
        } else {
            if (!port.equals(selHybridIdConf.port)) {
                return true;
            }
        }
        if (cbDebug.isChecked() != selHybridIdConf.debugInChrome) {
            return true;
        }
        if (cbDebugMode.isChecked() != selHybridIdConf.debugMode) {
            return true;
        }
        if (cbSplitMode.isChecked() != selHybridIdConf.splitMode) {
            return true;
        }
        if (cbMinifyFrame.isChecked() != selHybridIdConf.minify) {
            return true;
        }
        if (isEmptyString(betaBranch)) {
            if (!isEmptyString(selHybridIdConf.betaGitBranch)) {
                return true;
            }
        } else {
            if (!betaBranch.equals(selHybridIdConf.betaGitBranch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or whitespace-only both count as empty.
     */
    private boolean isEmptyString(String str) {
        return str == null || "".equals(str.trim());
    }

    /**
     * With no edits it leaves at once; otherwise a dialog asks. Confirming leaves without saving,
     * so the entry keeps its stored values, and cancelling only closes the dialog with the edits
     * still on screen.
     */
    public void onBackPressed() {
        if(isChangHybridIdDetail()) {
            new AlertDialog.Builder(context).setMessage("当前信息未保存，确认返回？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.onBackFromView();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            handler.onBackFromView();
        }
    }
}
