/*
 * Runs the bind-phone step, where the user picks a country calling code, types a phone number and
 * taps next to start a check through SpwdBindCheckPresenter. createRequest builds the working
 * request either from a serialized request in the bundle or from the JSON "param" value of the
 * launching link. handleView makes sure mRequest.country is set, and every later length check
 * reads country.prenum. The country picker result comes back through onActivityResult. The
 * text-watcher callbacks and setButtonState keep the next button and the input length cap in step
 * with the country and what has been typed.
 */
package com.lantalio.atom.uc.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.param.request.VerifyVCodeRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.verify.SpwdBindCheckPresenter;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.Serializable;
import java.util.Map;

/**
 * 设置手机号验证码绑定模块
 */
@Router(host = "mob.uc.vallalia.com", path = "/addphone", scheme = "http")
public class UCAddphoneActivity extends UCBasePresenterActivity<UCAddphoneActivity, SpwdBindCheckPresenter, GetVCodeRequest>
        implements TextWatcher {
    private InputView phoneInputView;
    private Button btnNextStep;
    private ItemLayout itemCountry;
    /**
     * Request code for the country picker. onActivityResult matches it to tell a picked country
     * apart from results it should forward.
     */
    private final static int REQUEST_CODE_FOR_COUNTRY_PRE = 1;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_addphone);
        findView();
        handleView();
        StatusBarHelper.applyDefaultStyle(this);
    }

    private void findView() {
        phoneInputView = (InputView) super.findViewById(R.id.atom_uc_phone_inputview);
        btnNextStep = (Button) super.findViewById(R.id.atom_uc_btn_next_step);
        itemCountry = (ItemLayout) super.findViewById(R.id.atom_uc_item_country);
        tvTitle = (TextView) super.findViewById(R.id.atom_uc_tv_title);
    }

    @Override
    protected SpwdBindCheckPresenter createPresenter() {
        return new SpwdBindCheckPresenter();
    }

    @Override
    protected GetVCodeRequest createRequest() {
        // A VerifyVCodeRequest is passed through unchanged. Any other BaseRequest has its fields
        // copied into a fresh VerifyVCodeRequest, and if that copy fails the error is only logged
        // and the partly filled object is still returned.
        BaseRequest request = (BaseRequest) myBundle.getSerializable("uc_key_request");
        VerifyVCodeRequest verifyVCodeRequest = new VerifyVCodeRequest();
        if (request != null) {
            if (request instanceof VerifyVCodeRequest) {
                return (VerifyVCodeRequest) request;
            }
            try {
                ObjectCopier.copyFields(request, verifyVCodeRequest);
            } catch (IllegalAccessException e) {
                QLog.e(e);
            }

        } else {
            // 从跳转链接的 param 参数中解析
            Uri uri = getIntent().getData();
            // With no request in the bundle, the link's query is split and parsed, and its "param"
            // value is read as JSON into UCAddphoneActivityArgs. Only the fields that are present
            // overwrite the defaults of the new request.
            Map<String, String> map = CipherParamParser.parseQuery(IntentUtils.splitParams(uri));
            UCAddphoneActivityArgs args = JsonUtils2.fromJson(map.get("param"), UCAddphoneActivityArgs.class);
            if (args != null) {
                if (args.mUserResult != null) {
                    verifyVCodeRequest.userResult = args.mUserResult;
                }
                if (args.country != null) {
                    verifyVCodeRequest.country = args.country;
                }
            }
        }
        return verifyVCodeRequest;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the soft keyboard on the phone field every time the screen resumes, including on
        // return from the country picker.
        openSoftinput(phoneInputView.getInputEditText());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.atom_uc_item_country) {
            // Opens the picker with the current country. Its answer comes back to onActivityResult
            // under REQUEST_CODE_FOR_COUNTRY_PRE.
            CountryPreNumSelectActivity.startActivity(this, mRequest.country, REQUEST_CODE_FOR_COUNTRY_PRE);

        } else if (i == R.id.atom_uc_btn_next_step) {
            // The phone, calling code and checkType "1" are written into the request before
            // checkSpwdInfo runs. The presenter call comes after these writes.
            mRequest.phone = phoneInputView.getInput();
            mRequest.prenum = mRequest.country.prenum;
            mRequest.checkType = "1";
            mPresenter.checkSpwdInfo();

            // The entrance-click log is sent only when the request is a LoginVerifyRequest whose
            // pwdType is "old_pwd_type", and only after the presenter call.
            if (mRequest instanceof LoginVerifyRequest) {
                if ("old_pwd_type".equals(((LoginVerifyRequest) mRequest).pwdType)) {
                    new UELog(QApplication.getContext()).log("",
                            LoginCardUtils.buildCardEntranceClick(mRequest.plugin,
                                    getString(R.string.atom_uc_log_complex_login_by_name),
                                    getString(R.string.atom_uc_log_bind_phone),
                                    getString(R.string.atom_uc_log_input_phone), null,
                                    ((LoginVerifyRequest) mRequest).source,
                                    ((LoginVerifyRequest) mRequest).origin));
                }
            }

        }
        // The base click handling runs after this screen's own handling, not before it.
        super.onClick(v);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        mPresenter.handleResult(param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no Intent are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_COUNTRY_PRE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The chosen country arrives as JSON under CountryPreNum.TAG. When it
                        // parses, prenum and the label are synced, and setButtonState recomputes
                        // both the length cap and the button state for the new code.
                        mRequest.country = JSON.parseObject(
                                bundle.getString(CountryPreNum.TAG), CountryPreNum.class);
                        if (mRequest.country != null) {
                            mRequest.prenum = mRequest.country.prenum;
                            itemCountry.setText(mRequest.country.getDisplay());
                            setButtonState();
                        }
                    }
                    break;
                default:
                    // Any other request code hands the result code and extras on through
                    // qBackForResult.
                    qBackForResult(resultCode, data.getExtras());
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * s是输入框中的输入内容
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For code "86" the button depends on BusinessUtils.checkPhoneNumber. For any other code
        // only the length counts: for example, 4 digits leave it disabled, while 5 or 15 digits
        // enable it.
        int phoneLen = phoneInputView.getInput().length();
        boolean isChinaPhone = "86".equals(mRequest.country.prenum);
        if ((isChinaPhone && BusinessUtils.checkPhoneNumber(phoneInputView.getInput())) || (!isChinaPhone && phoneLen >= 5 && phoneLen <= 15)) {
            btnNextStep.setEnabled(true);
        } else {
            btnNextStep.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For "86", once the text reaches 11 characters the cap is pinned to the current length.
        // For example, 12 characters left over from another country can be deleted but not
        // extended, and deleting down to 11 caps the field at 11.
        if ("86".equals(mRequest.country.prenum) && (s.length() >= 11))
            phoneInputView.setTextMaxLength(s.length());
    }

    @Nullable
    @Override
    public EditText getOpenInputEdit() {
        // Gives back the phone field's EditText as the field to open input on.
        return phoneInputView.getInputEditText();
    }

    /**
     * 重置用户已输入的手机号
     */
    public void resetPhoneInput() {
        phoneInputView.setInput("");
        phoneInputView.requestFocus();
        openSoftinput(phoneInputView.getInputEditText());
    }

    private void handleView() {
        tvTitle.setText("绑定手机号");
        setTitleBar(true);
        getTitleBar().setTitleBarStyle(4);
        // The button starts disabled, and setButtonState at the end of this method decides its
        // real first state.
        btnNextStep.setEnabled(false);
        btnNextStep.setOnClickListener(new QOnClickListener(this));
        // 国家区号选择
        itemCountry.setOnClickListener(new QOnClickListener(this));
        // Falls back to the default country so that country.prenum can be read safely in the
        // watcher callbacks, the click handler and setButtonState.
        if (mRequest.country == null) {
            mRequest.country = CountryPreNum.getDefault();
        }
        itemCountry.setText(mRequest.country.getDisplay());
        phoneInputView.setInputTextSize(20);
        // The watcher is attached only after the country is set, because its callbacks read
        // mRequest.country.
        phoneInputView.getInputEditText().addTextChangedListener(this);
        setButtonState();

    }

    private void setButtonState() {
        int phoneLen = phoneInputView.getInput().length();
        boolean isChinaPhone = "86".equals(mRequest.country.prenum);
        // For "86" with at most 11 characters the cap is 11. Otherwise it is 15, so a 12-character
        // entry under "86" keeps cap 15. The button is enabled only at exactly 11 digits for "86",
        // or at 5 to 15 for other codes.
        if (isChinaPhone && phoneLen <= 11) {
            phoneInputView.setTextMaxLength(11);
        } else {
            phoneInputView.setTextMaxLength(15);
        }

        if ((isChinaPhone && phoneLen == 11) || (!isChinaPhone && phoneLen >= 5 && phoneLen <= 15)) {
            btnNextStep.setEnabled(true);
            return;
        }

        btnNextStep.setEnabled(false);

    }

    /**
     * Holds what can be decoded from the link's "param" JSON. Only the fields left null are
     * ignored by createRequest.
     */
    public static class UCAddphoneActivityArgs implements Serializable {

        private static final long serialVersionUID = -9165472506707940815L;
        UserResult mUserResult;
        public CountryPreNum country;
    }
}
