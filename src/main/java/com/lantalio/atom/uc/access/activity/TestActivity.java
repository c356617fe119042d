/*
 * A manual test screen for two things: verification-code login and the uc scheme pages that return
 * results. Tapping get-code calls ApiLoginByVCodeHelper.getVCode, and a successful send stores a
 * token and public key in fields. The login button then passes those fields to verifyVCode, so a
 * code must be sent before login can use them. The other buttons open uc scheme URLs with fixed
 * request codes, and onActivityResult matches each code to write the returned string into its
 * view. The phone field is prefilled from preferences, and its maximum length depends on the
 * cached country prefix.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.api.ApiLoginByVCodeHelper;
import com.lantalio.atom.uc.api.iml.LoginListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.util.UCUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TestActivity extends UCParentActivity {

    EditText phoneInput;
    EditText codeInput;
    EditText chineseNameInput;
    EditText sourceInput;
    EditText switchInput;
    EditText idTypeInput;
    TextView userInfoView;
    TextView transResultView;
    TextView scanResultView;
    Button getCodeButton;
    Button loginByCodeButton;
    Button transButton;
    Button scanButton;
    ImageView clearButton;

    /**
     * Loaded from preferences in onCreate and used only to pick the phone field's maximum length.
     */
    private CountryPreNum countryPreNum;
    /**
     * Stays null until onGetVCodeSuccess sets it; a login attempted before that carries null here.
     */
    String publicKey;
    /**
     * Paired with publicKey: set together on a successful send and read together by the login
     * request.
     */
    String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_test);
        phoneInput = (EditText) findViewById(R.id.atom_uc_et_input_phone);
        codeInput = (EditText) findViewById(R.id.atom_uc_et_input_code);
        chineseNameInput = (EditText) findViewById(R.id.atom_uc_et_input_chinese_name);
        sourceInput = (EditText) findViewById(R.id.atom_uc_et_input_source);
        switchInput = (EditText) findViewById(R.id.atom_uc_et_input_switch);
        idTypeInput = (EditText) findViewById(R.id.atom_uc_et_input_type);
        userInfoView = (TextView) findViewById(R.id.atom_uc_tv_login_by_code);
        transResultView = (TextView) findViewById(R.id.atom_uc_tv_trans_result);
        scanResultView = (TextView) findViewById(R.id.atom_uc_tv_scan_result);
        getCodeButton = (Button) findViewById(R.id.atom_uc_btn_get_code);
        loginByCodeButton = (Button) findViewById(R.id.atom_uc_btn_login_by_code);
        transButton = (Button) findViewById(R.id.atom_uc_btn_trans);
        scanButton = (Button) findViewById(R.id.atom_uc_btn_scan);
        clearButton = (ImageView) findViewById(R.id.atom_uc_iv_clear);
        // Each listener is built around this activity, whose onClick branches on the tapped view's
        // id, so every button here is handled in one place.
        loginByCodeButton.setOnClickListener(new QOnClickListener(this));
        getCodeButton.setOnClickListener(new QOnClickListener(this));
        clearButton.setOnClickListener(new QOnClickListener(this));
        transButton.setOnClickListener(new QOnClickListener(this));
        scanButton.setOnClickListener(new QOnClickListener(this));
        findViewById(R.id.atom_uc_btn_traveller).setOnClickListener(new QOnClickListener(this));
        findViewById(R.id.atom_uc_btn_contacts).setOnClickListener(new QOnClickListener(this));
        findViewById(R.id.atom_uc_btn_address).setOnClickListener(new QOnClickListener(this));
        getTitleBar().setTitleBarStyle(4);
        setTitleBar(true);
        StatusBarHelper.applyDefaultStyle(this);
        // 优先从缓存读取countryPreNum对象
        countryPreNum = DataUtils
                .getPreferences("key_uc_inter_phone_pre_num", CountryPreNum.getDefault());
        // A cached prefix of "86" limits the phone field to 11 characters; any other prefix allows
        // 15.
        int maxLength = "86".equals(countryPreNum.prenum) ? 11 : 15;
        ViewUtils2.setMaxLength(phoneInput, maxLength);
        // Empty string when no number has been saved, which leaves the field blank and the clear
        // icon hidden.
        String phoneNum = DataUtils.getPreferences("key_uc_inter_phone_num", "");


        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the phone field has text.
                clearButton.setVisibility(CommonUtils.isNotEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        // The text is set after the watcher is attached, so the restored number fires
        // afterTextChanged and the clear icon matches it on first display.
        phoneInput.setText(phoneNum);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int resId = view.getId();
        // The type, prefix, source and origin are fixed literals; only the mobile number comes
        // from the user, trimmed.
        if (resId == R.id.atom_uc_btn_get_code) {
            ApiVCodeParam vCodeParam = new ApiVCodeParam();
            vCodeParam.vcodeType = "12";
            vCodeParam.prenum = "86";
            vCodeParam.mobile = phoneInput.getText().toString().trim();
            vCodeParam.userSource = "mobile_ucenter";
            vCodeParam.origin = "mobile_ucenter";
            // On success the returned token and public key are kept in fields for the later
            // verifyVCode call; failure only shows a toast.
            ApiLoginByVCodeHelper.getInstance().getVCode(this, vCodeParam, new VCodeListener() {
                @Override
                public void onGetVCodeSuccess(String sentToken, String sentPublicKey) {
                    showToast("发送成功 ");
                    token = sentToken;
                    publicKey = sentPublicKey;
                }

                @Override
                public void onGetVCodeFailed(int vcodeType, String errorMsg) {
                    showToast("发送失败 code=" + vcodeType + "=errorMsg=" + errorMsg);
                }

                @Override
                public void onGetVCodeComplete() {

                }
            });

        } else if (resId == R.id.atom_uc_iv_clear) {
            // Clearing the text fires the watcher, which hides the clear icon again.
            phoneInput.setText(null);
        } else if (resId == R.id.atom_uc_btn_login_by_code) {
            // Repeats the get-code literals and adds the typed code plus the stored token and
            // public key, so the mobile and type should match the earlier send.
            ApiVCodeParam vCodeParam = new ApiVCodeParam();
            vCodeParam.inputCode = codeInput.getText().toString().trim();
            vCodeParam.publicKey = publicKey;
            vCodeParam.token = token;
            vCodeParam.vcodeType = "12";
            vCodeParam.prenum = "86";
            vCodeParam.mobile = phoneInput.getText().toString().trim();
            vCodeParam.userSource = "mobile_ucenter";
            vCodeParam.origin = "mobile_ucenter";
            ApiLoginByVCodeHelper.getInstance().verifyVCode(this, vCodeParam, new LoginListener() {
                @Override
                public void onLoginSuccess(int code, String isRegister) {
                    showToast("登录成功 code=" + code + "=isRegister=" + isRegister);
                    UCUtils ucUtils = UCUtils.getInstance();
                    // Shows whatever display name and username UCUtils holds once login reports
                    // success.
                    userInfoView.setText(ucUtils.getDisplayName() + "==" + ucUtils.getUsername());
                }

                @Override
                public void onLoginFailed(int errCode, String errMsg, String vcodeType) {
                    showToast("登录失败 code=" + errCode + "=isRegister=" + vcodeType + "=errorMsg=" + errMsg);
                }

                @Override
                public void onLoginComplete() {

                }

                @Override
                public void onUpdateParamData(String paramData) {
                    showToast("更新 paramData=" + paramData);
                }

                @Override
                public void onUpdateVcode(String vcode) {
                    showToast("更新 vCode=" + vcode);
                }

                @Override
                public void onLoginToNext(int loginToNext) {
                    showToast("下一步 code=" + loginToNext);
                }
            });
        } else if (resId == R.id.atom_uc_btn_trans) {
            String chineseName = chineseNameInput.getText().toString().trim();
            try {
                // If UTF-8 encoding is unsupported the raw name is sent unchanged.
                chineseName = URLEncoder.encode(chineseName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Request code 1111 is matched in onActivityResult to fill transResultView.
            SchemeDispatcher.sendSchemeForResult(this,
                    "qunaraphone://uc/trans?source=pp&chineseName=" + chineseName, 1111);
        } else if (resId == R.id.atom_uc_btn_scan) {
            String source = sourceInput.getText().toString().trim();
            String requestSwitch = switchInput.getText().toString().trim();
            String idType = idTypeInput.getText().toString().trim();
            // Each value is URL-encoded, so a source of "a b" is sent as "a+b"; request code 2222
            // routes the result to scanResultView.
            SchemeDispatcher.sendSchemeForResult(this,
                    "qunaraphone://uc/scan?source=" + encodeParam(source) + "&IDType=" + encodeParam(idType)
                            + "&requestSwitch=" + encodeParam(requestSwitch),
                    2222);
        } else if (resId == R.id.atom_uc_btn_traveller) {
            // Request codes 3333, 4444 and 5555 for these three fixed-query launches select their
            // result views in onActivityResult.
            SchemeDispatcher.sendSchemeForResult(this,
                    "qunaraphone://uc/travellerList?source=pp&origin=home&invokeMode=1",
                    3333);
        } else if (resId == R.id.atom_uc_btn_contacts) {
            SchemeDispatcher.sendSchemeForResult(this,
                    "qunaraphone://uc/contactsList?source=pp&origin=home&invokeMode=1",
                    4444);
        } else if (resId == R.id.atom_uc_btn_address) {
            SchemeDispatcher.sendSchemeForResult(this,
                    "qunaraphone://uc/addressList?source=pp&origin=home&invokeEditMode=false",
                    5555);
        }
    }

    /**
     * Falls back to the unencoded value when the UTF-8 charset is unsupported instead of throwing.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without data or extras are ignored, and no view changes.
        if (data != null && data.getExtras() != null) {
            // -1 means the page returned no code; only the trans and scan views display it.
            int code = data.getExtras().getInt("code", -1);
            if (requestCode == 1111) {
                String transResult = data.getExtras().getString("uc_trans_result");
                // A missing result string is concatenated as "null", giving for example
                // "null==code==-1".
                transResultView.setText(transResult + "==code==" + code);
            } else if (requestCode == 2222) {
                String scanResult = data.getExtras().getString("uc_scan_result");
                scanResultView.setText(scanResult + "==code==" + code);
            } else if (requestCode == 3333) {
                String travellerResult = data.getExtras().getString("uc_traveller_result");
                // The traveller, contacts and address result views are looked up on each result
                // because no field holds them.
                TextView travellerView = (TextView) findViewById(R.id.atom_uc_tv_traveller_result);
                travellerView.setText(travellerResult);
            } else if (requestCode == 4444) {
                String contactsResult = data.getExtras().getString("uc_contacts_result");
                TextView contactsView = (TextView) findViewById(R.id.atom_uc_tv_contacts_result);
                contactsView.setText(contactsResult);
            } else if (requestCode == 5555) {
                String addressResult = data.getExtras().getString("uc_address_result");
                TextView contactsView = (TextView) findViewById(R.id.atom_uc_tv_address_result);
                contactsView.setText(addressResult);
            }
        }
    }

}
