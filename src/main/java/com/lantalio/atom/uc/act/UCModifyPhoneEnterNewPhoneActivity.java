/*
 * Collects the new phone number in the change-phone flow and hands it to a GetVCodePresenter that
 * works on the shared GetVCodeRequest held in mRequest. The request comes from the launching
 * bundle, and the chosen country prefix decides how long the input may be and when the get-code
 * button turns on. The same length rules run at creation, on every keystroke and after a country
 * is picked. A click checks the number against the currently bound one, then picks one of two
 * presenter requests. Network results and results from screens started here are passed back to the
 * presenter or up to the caller.
 */
package com.lantalio.atom.uc.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.verify.GetVCodePresenter;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.QLog;

/**
 * 修改手机号 - 输入新手机号界面
 */
public class UCModifyPhoneEnterNewPhoneActivity extends UCBasePresenterActivity {

    /**
     * Wraps the phone EditText. Its text is saved into myBundle under "new_uc_phone" and restored
     * from there in onCreate.
     */
    InputView inputView;

    Button getVCodeButton;

    private ItemLayout countryItem;

    @Override
    protected UCSecurityPresenter createPresenter() {
        // mPresenter is later cast to GetVCodePresenter in onClick and onMsgSearchComplete, so it
        // must stay this type.
        return new GetVCodePresenter();
    }

    @Override
    protected BaseRequest createRequest() {
        // All the casts of mRequest to GetVCodeRequest in this class depend on buildRequest
        // returning that type.
        return buildRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_modifyphone_enter_new_phone);
        inputView = (InputView) findViewById(R.id.atom_uc_phone_inputview);
        getVCodeButton = (Button) findViewById(R.id.atom_uc_btn_get_validation_code);
        countryItem = (ItemLayout) findViewById(R.id.atom_uc_item_country);
        setTitleBar("修改手机号", true, new TitleBarItem[0]);

        // 设置输入框的字体大小
        inputView.setInputTextSize(20);
        // Restores the number that onSaveInstanceState stored in myBundle, so a recreated screen
        // keeps what was typed.
        if (!TextUtils.isEmpty(myBundle.getString("new_uc_phone"))) {
            inputView.setInput(myBundle.getString("new_uc_phone"));
        }

        // Falls back to the default country so the prenum reads below never meet a null country.
        if (((GetVCodeRequest) mRequest).country == null) {
            ((GetVCodeRequest) mRequest).country = CountryPreNum.getDefault();
        }

        countryItem.setText(((GetVCodeRequest) mRequest).country.getDisplay());

        // Mainland numbers are 11 digits long and other countries allow up to 15. A prefilled
        // mainland number longer than 11, such as 13 digits, keeps the 15 limit so it is not cut.
        int len = inputView.getInput().length();
        boolean isDomestic = "86".equals(((GetVCodeRequest) mRequest).country.prenum);
        if (isDomestic && len <= 11) {
            inputView.setTextMaxLength(11);
        } else {
            inputView.setTextMaxLength(15);
        }

        // 自动检测填充的手机号是否合法，若合法则启用获取验证码按钮
        if (isDomestic) {
            // Only the length is checked here. The stricter BusinessUtils.checkPhoneNumber test is
            // applied once the user edits the text.
            if (len == 11) {
                getVCodeButton.setEnabled(true);
            } else {
                getVCodeButton.setEnabled(false);
            }
        } else {
            if (len >= 5 && len <= 15) {
                getVCodeButton.setEnabled(true);
            } else {
                getVCodeButton.setEnabled(false);
            }
        }

        inputView.getInputEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.toString().length();
                boolean isDomestic = "86".equals(((GetVCodeRequest) mRequest).country.prenum);
                // With prefix 86 the button needs a number that passes checkPhoneNumber. Any other
                // prefix only needs 5 to 15 characters, so 4 characters stays disabled and 5
                // enables it.
                if ((isDomestic && BusinessUtils.checkPhoneNumber(inputView.getInput())) || (!isDomestic && len >= 5 && len <= 15)) {
                    getVCodeButton.setEnabled(true);
                } else {
                    getVCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The country is read again on each edit because it can change through
                // onActivityResult while the watcher stays attached.
                boolean isDomestic = "86".equals(((GetVCodeRequest) mRequest).country.prenum);
                if (isDomestic) {
                    // Once a mainland number reaches 11 characters, the limit is pinned to the
                    // current length, so typing stops there. A longer pasted or prefilled value
                    // keeps its length and is not cut.
                    if (s.length() >= 11) {
                        inputView.setTextMaxLength(s.length());
                    }
                }
            }
        });

        countryItem.setOnClickListener(new QOnClickListener(this));
        getVCodeButton.setOnClickListener(new QOnClickListener(this));
    }

    /**
     * Reuses the passed request when it already is a GetVCodeRequest, so the caller's object is
     * shared. Any other BaseRequest has its fields copied into a new one. With no request in the
     * bundle, a blank request is used.
     */
    private GetVCodeRequest buildRequest() {
        BaseRequest baseRequest = (BaseRequest) myBundle.getSerializable("uc_key_request");
        GetVCodeRequest request = new GetVCodeRequest();
        if (baseRequest != null) {
            if (baseRequest instanceof GetVCodeRequest) {
                request = (GetVCodeRequest) baseRequest;
            } else {
                try {
                    ObjectCopier.copyFields(baseRequest, request);
                } catch (IllegalAccessException e) {
                    // A failed copy is only logged, and the request built so far is still
                    // returned.
                    QLog.e(e);
                }
            }
        }
        return request;
    }

    @Override
    protected void onResume() {
        super.onResume();
        openSoftinput(inputView.getInputEditText());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so that the phone is in myBundle by the time the base class saves
        // state.
        myBundle.putString("new_uc_phone", inputView.getInput());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Any new intent closes this screen with RESULT_OK and passes that intent's extras
            // back to the caller.
            qBackForResult(Activity.RESULT_OK, intent.getExtras());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(countryItem)) {
            // Request code 1 is matched in onActivityResult to read the chosen country.
            CountryPreNumSelectActivity.startActivity(UCModifyPhoneEnterNewPhoneActivity.this, ((GetVCodeRequest) mRequest).country, 1);
        } else if (v.equals(getVCodeButton)) {
            ((GetVCodeRequest) mRequest).phone = inputView.getInput();

            //若新手机号与已绑定的相同，阻断，需重新输入
            if (((GetVCodeRequest) mRequest).country.prenum.equals(UCUtils.getInstance().getPreNum()) && inputView.getInput().equals(UCUtils.getInstance().getPhone())) {
                // Blocks the request when both the prefix and the number equal the bound phone
                // from UCUtils, then clears the field so a new one can be typed.
                qShowAlertMessage(R.string.atom_uc_notice, "新手机号与当前绑定手机号相同，请重新输入");
                inputView.getInputEditText().setText("");
                return;
            }
            // modifyPhoneFrom 2 sends the add-or-update check. Every other value goes through the
            // info check.
            if (((GetVCodeRequest) mRequest).modifyPhoneFrom == 2) {
                ((GetVCodePresenter) mPresenter).requestAddOrUpdatePhoneCheck();
            } else {
                ((GetVCodePresenter) mPresenter).requestCheckInfo();
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Every network reply is handed to the presenter, which decides what to do with it.
        super.onMsgSearchComplete(param);
        ((GetVCodePresenter) mPresenter).handleResult(param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            // Request code 1 is the country picker. Results with any other code are forwarded to
            // this screen's caller unchanged.
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    // The picker returns the country as JSON under CountryPreNum.TAG, and it is
                    // parsed back into a CountryPreNum.
                    String countryJson = bundle.getString(CountryPreNum.TAG);
                    ((GetVCodeRequest) mRequest).country = JSON.parseObject(countryJson, CountryPreNum.class);
                    if (null != ((GetVCodeRequest) mRequest).country) {
                        ((GetVCodeRequest) mRequest).prenum = ((GetVCodeRequest) mRequest).country.prenum;
                        countryItem.setText(((GetVCodeRequest) mRequest).country.getDisplay());

                        // Applies the same length limit and button rules as onCreate, because a
                        // new prefix can make the current text valid or invalid.
                        int len = inputView.getInput().length();
                        boolean isDomestic = "86".equals(((GetVCodeRequest) mRequest).country.prenum);
                        if (isDomestic && len <= 11) {
                            inputView.setTextMaxLength(11);
                        } else {
                            inputView.setTextMaxLength(15);
                        }

                        if (isDomestic) {
                            if (len == 11) {
                                getVCodeButton.setEnabled(true);
                            } else {
                                getVCodeButton.setEnabled(false);
                            }
                        } else {
                            if (len >= 5 && len <= 15) {
                                getVCodeButton.setEnabled(true);
                            } else {
                                getVCodeButton.setEnabled(false);
                            }
                        }
                    }
                }
            } else {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }

    @Override @Nullable
    public EditText getOpenInputEdit() {
        // Returns null when called before onCreate has bound the view.
        return inputView != null ? inputView.getInputEditText() : null;
    }

    /**
     * Empties the field and brings back focus and the keyboard so a new number can be entered.
     */
    public final void clearInput() {
        inputView.setInput("");
        inputView.requestFocus();
        openSoftinput(inputView.getInputEditText());
    }
}
