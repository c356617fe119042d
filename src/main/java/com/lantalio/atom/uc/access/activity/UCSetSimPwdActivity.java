/*
 * Screen for setting a simple numeric password, where two input fields must each reach
 * PWD_SIMPLE_NUM_LENGTH characters before the confirm button turns on. On confirm,
 * UCSetSimPwdPresenter checks the pair, the confirmed value is stored in mRequest.pwd, and the
 * presenter sends it. Network replies come back through onMsgSearchComplete and go to the same
 * presenter. The request is read from the launch bundle, and a global layout listener keeps the
 * form above the soft keyboard.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.presenter.UCSetSimPwdPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.util.UCInputUtil;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.utils.UCActivityUtils;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;

public class UCSetSimPwdActivity extends UCParentPresenterActivity {
    
    EditText pwdInput;
    EditText confirmPwdInput;
    Button confirmButton;
    ImageView inputPwdClear;
    ImageView confirmPwdClear;
    LinearLayout contentLayout;
    ScrollView contentScrollView;
    private ImageView backButton;

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        // Returning false leaves the status bar to UCActivityUtils.initStatusBar, which onCreate
        // calls after setTitleBar(false).
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_set_sim_pwd);
        
        pwdInput = findViewById(R.id.atom_uc_et_input_pwd);
        confirmPwdInput = findViewById(R.id.atom_uc_et_confirm_pwd);
        confirmButton = findViewById(R.id.atom_uc_btn_confirm);
        inputPwdClear = findViewById(R.id.atom_uc_iv_input_pwd_clear);
        confirmPwdClear = findViewById(R.id.atom_uc_iv_confirm_pwd_clear);
        contentLayout = findViewById(R.id.atom_uc_ll_content);
        contentScrollView = findViewById(R.id.atom_uc_sv_content);
        backButton = findViewById(R.id.atom_uc_iv_back);
        
        setTitleBar(false);
        UCActivityUtils.initStatusBar(this);
        
        // All four views share this activity as their click target, so every tap ends up in
        // onClick below, which picks the action by view id.
        confirmButton.setOnClickListener(new QOnClickListener(this));
        inputPwdClear.setOnClickListener(new QOnClickListener(this));
        confirmPwdClear.setOnClickListener(new QOnClickListener(this));
        backButton.setOnClickListener(new QOnClickListener(this));
        
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
    
            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers check both fields, because a change in either one can complete or
                // break the pair; with one field full and the other one digit short, the button
                // stays off. Only length is checked here, and whether the two match is left to
                // isPwdValid.
                confirmButton
                        .setEnabled(pwdInput.getText().toString().length() == UCInterConstants.PWD_SIMPLE_NUM_LENGTH && confirmPwdInput.getText().toString().length() == UCInterConstants.PWD_SIMPLE_NUM_LENGTH);
                // The clear icon shows only while this field holds text, and is GONE when it is
                // empty.
                inputPwdClear.setVisibility(UCInputUtil.isNotEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
    
        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
    
            @Override
            public void afterTextChanged(Editable s) {
                confirmButton
                        .setEnabled(pwdInput.getText().toString().length() == UCInterConstants.PWD_SIMPLE_NUM_LENGTH && confirmPwdInput.getText().toString().length() == UCInterConstants.PWD_SIMPLE_NUM_LENGTH);
                confirmPwdClear.setVisibility(UCInputUtil.isNotEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        
        //软键盘弹起时，给内容区底部留出键盘高度并滚动到底部
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every global layout pass, so the padding is worked out again each
                // time the keyboard opens or closes.
                Rect r = new Rect();
                //判断软件键盘的弹起
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getContext().getResources()
                        .getDisplayMetrics().heightPixels;
                // The keyboard height is the screen height minus the bottom of the visible frame;
                // with a 2000 px screen and a visible bottom of 1200, the padding becomes 800, and
                // with the keyboard closed it falls to about 0.
                int keyboardHeight = screenHeight - r.bottom;
                //按键盘高度设置contentLayout的底部内边距
                contentLayout.setPadding(contentLayout.getPaddingLeft(), contentLayout.getPaddingTop(), contentLayout.getPaddingRight(),
                        keyboardHeight);
                // Scrolling by the view's own height goes past the end; ScrollView clamps it to
                // the bottom, so the lowest fields and the button stay in sight.
                contentScrollView.scrollTo(0, contentScrollView.getHeight());
            }
        });
    
        //埋点
        UCQAVLogUtil.logShow(mRequest.plugin, UCQAVLogUtil.getLoginWayName(mRequest), UCQAVLogUtil.getLoginFrom(mRequest), getString(R.string.atom_uc_ac_set_sim_pwd),
                mRequest.source, mRequest.origin);
    }

    @Override
    protected final UCParentRequest createRequest() {
        // If the bundle holds no request under "request_key", an empty UCParentRequest is used, so
        // later uses of mRequest fields do not meet a null request.
        UCParentRequest request = (UCParentRequest) myBundle.getSerializable("request_key");
        return request == null ? new UCParentRequest() : request;
    }

    @Override
    protected final
    @Nullable
    UCParentPresenter createPresenter() {
        // onClick and onMsgSearchComplete cast mPresenter to this type, so both depend on this
        // method returning it.
        return new UCSetSimPwdPresenter();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.atom_uc_btn_confirm) {// 确认设置密码
            String pwd = UCInputUtil.getInputText(pwdInput);
            String confirmPwd = UCInputUtil.getInputText(confirmPwdInput);
            // The confirmed value is written to mRequest.pwd before setPassword is called, and
            // only when isPwdValid accepts both strings.
            if (((UCSetSimPwdPresenter) mPresenter).isPwdValid(pwd, confirmPwd)) {
                mRequest.pwd = confirmPwd;
                ((UCSetSimPwdPresenter) mPresenter).setPassword();
            }
          
        } else if (id == R.id.atom_uc_iv_input_pwd_clear) {
            // Clearing the text fires the watcher, which turns the button off and hides this icon.
            pwdInput.setText(null);
        } else if (id == R.id.atom_uc_iv_confirm_pwd_clear) {
            confirmPwdInput.setText(null);
        } else if (id == R.id.atom_uc_iv_back) {
            // The on-screen back icon leads to the same dialog as the system back key.
            onBackPressed();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // The base class handles the reply first, then the presenter acts on the result.
        super.onMsgSearchComplete(networkParam);
        ((UCSetSimPwdPresenter) mPresenter).handleNetworkResult(networkParam);
    }
    
    @Override
    public void onBackPressed() {
    
        // super.onBackPressed is not called; the dialog cannot be cancelled, and its only button
        // just dismisses it, so the user stays on this screen.
        AlertViewDialog.Builder builder = new AlertViewDialog.Builder(this);
        builder.setMessage(R.string.atom_uc_register_pwd_back_tip);
        builder.setPositiveButton(R.string.atom_uc_continue_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }
}
