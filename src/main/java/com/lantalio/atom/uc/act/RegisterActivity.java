/*
 * Collects a phone number, and a picture code when that check is on, so that a registration
 * verification code can be requested. createRequest builds the screen's LoginVerifyRequest, either
 * from the "uc_key_request" extra that startActivityForResult attaches or from the "param" query
 * of a deep link. handleView fills in the country, the prefilled phone and the length limits, then
 * attaches text watchers that call refreshBtnStatus, which decides whether the get-code button is
 * enabled. Taps copy the inputs into mRequest and hand it to RegisterPresenter. Network results,
 * the country picker's result and the verify screen's result come back through onMsgSearchComplete
 * and onActivityResult.
 */
package com.lantalio.atom.uc.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.common.view.DividingLineView;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.verify.RegisterPresenter;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.QTelephonyManager;
import com.lantalio.tools.log.UELog;

import java.io.Serializable;

@Routers({
        @Router(host = "uc",path = "/userregister"),
        @Router(host = "mob.uc.vallalia.com",path = "/register",scheme = "http")
        })
public class RegisterActivity extends UCBasePresenterActivity<RegisterActivity,RegisterPresenter,LoginVerifyRequest>{

    // Results for this code are passed straight back to this screen's caller.
    public static final int REQUEST_CODE_FOR_REGISTER_VERIFY = 1;
    // Request code for CountryPreNumSelectActivity, whose result carries the chosen country as
    // JSON.
    public static final int REQUEST_CODE_FOR_COUNTRY_PRE = 2;


    private InputView phoneInputView;
    private Button btnGetVcode;
    private TextView tvLogin;
    private ItemLayout itemCountry;
    private View llTip;
    private DividingLineView picVerifyLine;
    private LinearLayout picVerifyLl;
    public InputView picVerifyInputView;
    public SimpleDraweeView picVerifyImageView;


    // Packs registerArgs into a LoginVerifyRequest under "uc_key_request" and starts the screen.
    // Country is copied only when it is set and phone only when it is non-empty, so the request's
    // own defaults stay otherwise. When registerArgs is null, no extras are attached, so
    // createRequest takes its deep-link branch.
    public static void startActivityForResult(Activity activity,RegisterArgs registerArgs,int requestCode){
        Intent it = new Intent(activity,RegisterActivity.class);
        Bundle myBundle = new Bundle();
        LoginVerifyRequest request = new LoginVerifyRequest();
        if(registerArgs != null){
            if (registerArgs.country != null) {
                request.country = registerArgs.country;
            }
            if (!TextUtils.isEmpty(registerArgs.phone)) {
                request.phone = registerArgs.phone;
            }
            request.isUCBindCard = registerArgs.bindCard;
            request.sourcePage = registerArgs.sourcePage;
            myBundle.putSerializable("uc_key_request",request);
            it.putExtras(myBundle);
        }
        activity.startActivityForResult(it,requestCode);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_register);
        // Views must be found before handleView, which reads and wires them.
        findView();
        handleView();
        StatusBarHelper.applyDefaultStyle(this);
        addUEShowLog();

    }
    private void findView() {
        phoneInputView = (InputView) findViewById(R.id.atom_uc_phone_inputview);
        btnGetVcode = (Button) findViewById(R.id.atom_uc_btn_get_vcode);
        tvLogin = (TextView) findViewById(R.id.atom_uc_tv_login);
        itemCountry = (ItemLayout) findViewById(R.id.atom_uc_item_country);
        llTip = findViewById(R.id.atom_uc_ll_tip);
        picVerifyLine = (DividingLineView) findViewById(R.id.atom_uc_pic_verify_line);
        picVerifyLl = (LinearLayout) findViewById(R.id.atom_uc_pic_verify_ll);
        picVerifyInputView = (InputView) findViewById(R.id.atom_uc_pic_verify_inputview);
        picVerifyImageView = (SimpleDraweeView) findViewById(R.id.atom_uc_pic_verify_iv);
    }
    private void addUEShowLog() {
        // No log is written without a request.
        if (mRequest == null) {
            return;
        }
        new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(mRequest.plugin, getString(R.string.atom_uc_log_register_phone), mRequest.source, mRequest.origin));
    }
    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected LoginVerifyRequest createRequest() {
        // The extra may be any BaseRequest subclass, not only a LoginVerifyRequest.
        BaseRequest serializable = (BaseRequest) myBundle.getSerializable("uc_key_request");
        LoginVerifyRequest request = new LoginVerifyRequest();
        if (serializable != null) {
            if (serializable instanceof LoginVerifyRequest) {
                // A passed LoginVerifyRequest is used as is, without copying.
                return (LoginVerifyRequest) serializable;
            }else{
                try {
                    // Copies matching fields into a fresh LoginVerifyRequest; an
                    // IllegalAccessException is ignored and the request is still returned.
                    ObjectCopier.copyFields(serializable, request);
                } catch (IllegalAccessException ignored) {
                }
            }

        } else {
            Uri data = getIntent().getData();
            // The deep link's query is split and run through CipherParamParser, and its "param"
            // value is read as JSON for RegisterArgs.
            String param = CipherParamParser.parseQuery(IntentUtils.splitParams(data)).get("param");//registerArgs
            RegisterArgs registerArgs = JsonUtils2.fromJson(param, RegisterArgs.class);
            // When the JSON yields no object, the empty request is returned, and handleView later
            // fills in the default country.
            if (registerArgs != null) {
                if (registerArgs.country != null) {
                    request.country = registerArgs.country;
                }
                if (!TextUtils.isEmpty(registerArgs.phone)) {
                    request.phone = registerArgs.phone;
                }
                request.isUCBindCard = registerArgs.bindCard;
                request.sourcePage = registerArgs.sourcePage;
            }
        }
        return request;

    }
    /**
     * 注册外部传入的基本参数
     */
    public static class RegisterArgs implements Serializable {
        private static final long serialVersionUID = -7209018179844233483L;
        /**
         * Arguments a caller supplies to start registration; startActivityForResult and the
         * deep-link branch of createRequest copy them into the request in the same way.
         */
        public CountryPreNum country;
        public String phone;
        public boolean bindCard;
        public int sourcePage;
        /**
         * Only the exact string "1" sets bindCard; "0", "true" or null all give false.
         */
        public void setBindCard(String v) {
            this.bindCard = "1".equals(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the keyboard on the phone field each time the screen resumes.
        openSoftinput(phoneInputView.getInputEditText());

    }

    @Override
    protected void onSaveInstanceState(Bundle myOutState) {
        // Written into myBundle before the super call; handleView reads this key back to restore
        // the typed phone.
        myBundle.putString("new_uc_phone",phoneInputView.getInput().trim());
        super.onSaveInstanceState(myOutState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == null){return;}
        if(v.equals(btnGetVcode)){
            // Copies the trimmed phone and the country's prefix into mRequest right before the
            // call, so the request carries what is on screen at the tap.
            mRequest.phone = phoneInputView.getInput().trim();
            mRequest.prenum = mRequest.country.prenum;
            mRequest.getVCodeType = "1";
            // The picture code is attached only while the request says the picture check is in
            // use; setPicVerifyShowSatus turns that off when the section is hidden.
            if(mRequest.isUsePicVerify()){
                mRequest.setPicVerifyCode(picVerifyInputView.getInput().trim());
            }
            mPresenter.requestVCode(new PatchTaskCallback[]{taskCallback});
        }else if(v.equals(tvLogin)){
            Bundle bundle = new Bundle();
            bundle.putBoolean("uc_bind_card_login", true);
            // Returns RESULT_OK to the caller with "uc_bind_card_login" set to true, instead of
            // requesting a code.
            qBackForResult(Activity.RESULT_OK, bundle);
        }else if(v.equals(itemCountry)){
            CountryPreNumSelectActivity.startActivity(this, mRequest.country, REQUEST_CODE_FOR_COUNTRY_PRE);
        }else if(v.equals(picVerifyImageView)){//图片验证码
            // Tapping the picture loads a new one from picVerifyUrl.
            mPresenter.loadPicVerify(mRequest.picVerifyUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result without data, goes to the else branch.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_REGISTER_VERIFY: {
                    qBackForResult(Activity.RESULT_OK, data.getExtras());
                    break;
                }
                case REQUEST_CODE_FOR_COUNTRY_PRE: {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // If the JSON yields no country, mRequest.country becomes null and the
                        // screen is left unchanged.
                        mRequest.country = JSON.parseObject(extras.getString(CountryPreNum.TAG), CountryPreNum.class);
                        if (mRequest.country != null) {
                            mRequest.prenum = mRequest.country.prenum;
                            itemCountry.setText(mRequest.country.getDisplay());
                            int originLength = phoneInputView.getInput().length();
                            // The limit is chosen from the text already typed so that it is not
                            // cut. For example, switching to 86 with 8 digits typed gives a limit
                            // of 11, while 13 digits already typed give 15.
                            if("86".equals(mRequest.country.prenum) && originLength <= 11){
                                phoneInputView.setTextMaxLength(11);
                            }else{
                                phoneInputView.setTextMaxLength(15);
                            }
                            refreshBtnStatus();
                        }
                    }
                    break;
                }
                default: {
                    // Results for any other request code are passed back with the same resultCode
                    // and no data.
                    qBackForResult(resultCode, null);
                }
            }
        } else if (picVerifyLl.getVisibility() == View.VISIBLE) {
            // When another screen returns without a result while the picture check is showing, the
            // old code is cleared and a fresh picture is loaded.
            picVerifyInputView.getInputEditText().setText("");
            mPresenter.loadPicVerify(mRequest.picVerifyUrl);
        }
    }
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Every network result is handed to the presenter after the super call.
        mPresenter.handleNetworkResult(param);
    }

    @Nullable
    @Override
    public EditText getOpenInputEdit() {
        return phoneInputView.getInputEditText();
    }

    private void handleView() {
        setTitleBar("", true, new TitleBarItem[0]);
        getTitleBar().setTitleBarStyle(4);
        // Starts disabled; the refreshBtnStatus call below enables it once the input is valid.
        btnGetVcode.setEnabled(false);
        btnGetVcode.setOnClickListener(new QOnClickListener(this));
        itemCountry.setOnClickListener(new QOnClickListener(this));
        tvLogin.setOnClickListener(new QOnClickListener(this));
        picVerifyImageView.setOnClickListener(new QOnClickListener(this));
        phoneInputView.getInputEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        picVerifyInputView.getInputEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        if (mRequest.country == null) {
            // Makes mRequest.country non-null, which every later prefix check in this class reads.
            mRequest.country = CountryPreNum.getDefault();
        }
        itemCountry.setText(mRequest.country.getDisplay());


        // A phone saved by onSaveInstanceState wins; otherwise the device's own number is used
        // when it is non-empty.
        final String saveNewUcPhone = myBundle.getString("new_uc_phone");
        if (!TextUtils.isEmpty(saveNewUcPhone)) {
            phoneInputView.setInput(myBundle.getString("new_uc_phone"));
        } else {
            String phone = getPhoneNumber();
            if (!"".equals(phone)) {
                phoneInputView.setInput(phone);
            }
        }

        // A sourcePage of 2 shows the tip; other values leave it as the layout sets it.
        if (mRequest.sourcePage == 2) {
            llTip.setVisibility(View.VISIBLE);
        }
        int originLength = phoneInputView.getInput().length();
        if("86".equals(mRequest.country.prenum) && originLength <= 11){
            phoneInputView.setTextMaxLength(11);
        }else{
            phoneInputView.setTextMaxLength(15);
        }
        refreshBtnStatus();
        phoneInputView.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // For 86, once the text reaches 11 characters, the limit is set to the current
                // length, so typing stops there: the 11th digit fixes the limit at 11. Other
                // prefixes keep the limit set above.
                if("86".equals(mRequest.country.prenum) && s.length() >= 11){
                    phoneInputView.setTextMaxLength(s.length());
                }
                refreshBtnStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        picVerifyInputView.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshBtnStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
    // Enables the get-code button only when the phone fits the prefix rule and the picture section
    // is either GONE or filled. For 86, the number must pass BusinessUtils.checkPhoneNumber. Other
    // prefixes need 5 to 15 characters, so 4 digits under "44" keep the button disabled, while 10
    // digits with the picture section GONE enable it. An INVISIBLE picture section matches neither
    // case and keeps the button disabled.
    public void refreshBtnStatus() {
        if (("86".equals(mRequest.country.prenum) && BusinessUtils.checkPhoneNumber(phoneInputView.getInput()))
                || (!"86".equals(mRequest.country.prenum) && phoneInputView.getInput().length() >= 5 && phoneInputView.getInput().length() <= 15)) {
            if (picVerifyLl.getVisibility() == View.GONE || (picVerifyLl.getVisibility() == View.VISIBLE && picVerifyInputView.getInput().length() > 0)) {
                btnGetVcode.setEnabled(true);
            } else {
                btnGetVcode.setEnabled(false);
            }
        } else {
            btnGetVcode.setEnabled(false);
        }
    }

    /**
     * 获取本机手机号码
     */
    private String getPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Any Throwable here, such as a missing telephony permission or a null number whose
            // trim throws, makes the method return "".
            String phoneNumber = QTelephonyManager.getLine1Number(tm).trim();
            // 若为国内号码，则校验是否合法
            if (mRequest.country != null && !TextUtils.isEmpty(phoneNumber) && "86".equals(mRequest.country.prenum)) {
                // An 86 number that fails the check gives "", so nothing is prefilled; numbers
                // under other prefixes are returned unchecked.
                if (BusinessUtils.checkPhoneNumber(phoneNumber)) {
                    // 截取后11位，兼容非标准手机号
                    if (phoneNumber.length() > 11) {
                        // A 14-character number, for example, keeps only its last 11 characters.
                        phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
                    }
                    return phoneNumber;
                }
                return "";
            }
            return phoneNumber;
        } catch (Throwable e) {
            return "";
        }
    }
    // status is a View visibility value applied to both the divider and the picture section. GONE
    // also turns off the picture check in mRequest, while other values leave that flag as it is.
    public void setPicVerifyShowSatus(int status){
        picVerifyLine.setVisibility(status);
        picVerifyLl.setVisibility(status);
        if(status == View.GONE){
            mRequest.setUsePicVerify(false);
        }
    }

}
