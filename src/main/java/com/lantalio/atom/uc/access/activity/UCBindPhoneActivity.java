/*
 * Screen where the user enters a phone number to bind, with a selectable country calling code. The
 * shared request (taken from the launching bundle or newly created) holds the chosen prefix and
 * the trimmed number. Tapping the get-code button stores the number and starts the presenter's
 * mobile status check. startInputCodeActivity opens the code-entry screen under request code 0,
 * and an OK result from it is handed to qBackForResult. The area-code picker returns under 1000
 * and updates the prefix label and button state.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.UCBindPhonePresenter;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * Description: 绑定手机号页面
 */
public class UCBindPhoneActivity extends UCParentPresenterActivity {
    /**
     * Current country code entry; starts as CountryPreNum.getDefault(), is passed to the picker
     * each time it opens, and is replaced by whatever applyCountryPreNum returns.
     */
    private CountryPreNum countryPreNum;
    LinearLayout areaCodeLayout;
    TextView areaCodeText;
    EditText phoneEditText;
    Button getCodeButton;
    ImageView clearButton;

    @Override
    protected UCParentRequest createRequest() {
        // Reuses the request passed under "request_key" so fields set by the previous screen carry
        // over; a blank request is used when none was passed.
        UCParentRequest request = (UCParentRequest) myBundle.getSerializable("request_key");
        if (request == null) {
            request = new UCParentRequest();
        }
        return request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_bind_phone);
        areaCodeLayout = (LinearLayout) findViewById(R.id.atom_uc_ll_choose_area_code);
        phoneEditText = (EditText) findViewById(R.id.atom_uc_et_input_phone);
        getCodeButton = (Button) findViewById(R.id.atom_uc_btn_get_code);
        clearButton = (ImageView) findViewById(R.id.atom_uc_iv_clear);
        areaCodeText = (TextView) findViewById(R.id.atom_uc_tv_area_code);

        getTitleBar().setTitleBarStyle(4);
        setTitleBar(true);
        StatusBarHelper.applyDefaultStyle(this);

        // The prefix must be in mRequest before any text is typed, because the watcher's length
        // check reads mRequest.prenum.
        countryPreNum = CountryPreNum.getDefault();
        mRequest.prenum = countryPreNum.prenum;
        areaCodeText.setText(getString(R.string.atom_uc_ac_area_code, mRequest.prenum));
        // Input is capped at 11 characters whatever prefix is selected.
        ViewUtils2.setMaxLength(phoneEditText, 11);

        areaCodeLayout.setOnClickListener(new QOnClickListener(this));
        getCodeButton.setOnClickListener(new QOnClickListener(this));
        clearButton.setOnClickListener(new QOnClickListener(this));
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked on every edit, so the button stays enabled only while the length is
                // valid for the current prefix.
                getCodeButton.setEnabled(AccountHelper.isValidPhoneLength(mRequest.prenum, s.length()));
                // The clear icon is visible only while the field holds text.
                clearButton.setVisibility(CommonUtils.isNotEmpty(s.toString())? View.VISIBLE : View.GONE);
            }
        });
        UCQAVLogUtil.logShow(mRequest.plugin, UCQAVLogUtil.getLoginWayName(mRequest), UCQAVLogUtil.getLoginFrom(mRequest), getString(R.string.atom_uc_ac_title_bind_phone), mRequest.source, mRequest.origin);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.atom_uc_ll_choose_area_code) {
            CountryPreNumSelectActivity.startActivity(this, countryPreNum, 1000);
        } else if (id == R.id.atom_uc_btn_get_code) {
            // The number is read trimmed at tap time and stored on the shared request before the
            // presenter check runs.
            mRequest.phone = CommonUtils.getTrimmedText(phoneEditText);
            ((UCBindPhonePresenter) mPresenter).checkMobileStatus();
        } else if (id == R.id.atom_uc_iv_clear) {
            // Clearing the text fires afterTextChanged, which re-evaluates the button and hides
            // the clear icon.
            phoneEditText.setText(null);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either child screen are ignored and leave the current state
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 验证码页面返回
            case 0:
                // Data can be null even with RESULT_OK; extras then stays null.
                Bundle extras = null;
                if (data != null) {
                    extras = data.getExtras();
                }
                qBackForResult(resultCode, extras);
                break;
            // 区号选择页面返回
            case 1000:
                countryPreNum = AccountHelper.applyCountryPreNum(data, mRequest, phoneEditText);
                // Label and button are updated only when the helper returns a selection.
                if (countryPreNum != null) {
                    areaCodeText.setText(getString(R.string.atom_uc_ac_area_code, mRequest.prenum));
                    // Needed because the valid length depends on the prefix and the text did not
                    // change, so the watcher will not fire.
                    getCodeButton.setEnabled(AccountHelper.isValidPhoneLength(mRequest.prenum, phoneEditText.getText().toString().trim().length()));
                }
                break;
        }
    }

    /**
     * Passes this screen's bundle on, so the code screen gets the same request; its result comes
     * back as request code 0.
     */
    public final void startInputCodeActivity() {
        qStartActivityForResult(UCInputCodeActivity.class, myBundle, 0);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // The presenter's pending request is cancelled only when a presenter exists.
        if (mPresenter != null) {
            ((UCBindPhonePresenter) mPresenter).cancelRequest();
        }
    }

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        // Status bar styling is applied by StatusBarHelper in onCreate instead of automatic
        // adaptation.
        return false;
    }

    @Nullable
    @Override
    protected UCActivityPresenter createPresenter() {
        // onClick and cancelRequest cast mPresenter to this type.
        return new UCBindPhonePresenter();
    }
}
