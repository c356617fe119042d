/*
 * A bottom-sheet style view for entering the old password. Construction inflates the layout, looks
 * up the child views, attaches listeners and sets defaults, in that order, because the listener
 * and default steps use the fields that the lookup fills. As the text changes, the sure button is
 * enabled only while the field is non-empty. A click hands the typed text to the registered
 * completion listener. A transparent spacer at the top is resized from a screen-height ratio, so
 * the content only takes up the lower part of the screen.
 */
package com.lantalio.atom.uc.common.pwdmodule;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.global.GlobalInfo;
import com.lantalio.atom.uc.common.view.ClearableEditText;

public class OldPwdView extends FrameLayout implements TextWatcher, View.OnClickListener {

    public OldPwdView(Context context) {
        super(context);
        init();
    }

    public OldPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this method, so the view works the same whether it is created in code
     * or inflated from XML.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_old_pwd_input_view, this, true);
        findViews();
        bindListeners();
        setupDefaults();
    }

    /**
     * The spacer above the content; its height decides how much of the screen the panel leaves
     * uncovered.
     */
    private View topTransparentView;
    private PwdComponetTitleView   titleView;
    private ClearableEditText           pwdEdit;
    private Button                 sureButton;

    private void findViews() {
        topTransparentView = findViewById(R.id.atom_uc_top_transparent_view);
        titleView = (PwdComponetTitleView) this.findViewById(R.id.atom_uc_pwd_title_component);
        pwdEdit = (ClearableEditText) this.findViewById(R.id.atom_uc_old_pwd_edit);
        sureButton = (Button) this.findViewById(R.id.atom_uc_old_pwd_sure);
    }

    private void bindListeners() {
        sureButton.setOnClickListener(this);
        pwdEdit.addTextChangedListener(this);
    }

    private void setupDefaults() {
        pwdEdit.setHintTextColor(Color.GRAY);
        titleView.getTitleTv().setText("请输入交易密码");
    }

    /**
     * Optional; while it is null, taps on the sure button are ignored.
     */
    private OnOldPwdInputCompleteListener listener;

    public interface OnOldPwdInputCompleteListener {
        void onOldPwdInputComplete(String pwd);
    }

    public void setOnOldPwdInputCompleteListener(OnOldPwdInputCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, and so is every click while no listener is set.
        if (v.equals(sureButton) && listener != null) {
            String pwd = pwdEdit.getText().toString();
            listener.onOldPwdInputComplete(pwd);
        }
    }

    public PwdComponetTitleView getPwdComponetTitleView() {
        return titleView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The enabled state and text colour are recomputed on every edit, so clearing the field
     * through its clear control disables the button again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (pwdEdit.getText().length() > 0) {
            sureButton.setEnabled(true);
            sureButton.setTextColor(Color.parseColor("#1ba9ba"));
        } else {
            sureButton.setEnabled(false);
            sureButton.setTextColor(Color.parseColor("#7f8081"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置输入老密码总高度
     * @param ratio 默认比例为1- 0.7
     */
    public void setOldPwdViewHeight(double ratio) {
        // Only ratios from 0.6 to 0.9 inclusive are kept; anything outside, such as 0.5 or 1.2,
        // falls back to 0.7.
        if (ratio > 0.9d || ratio < 0.6d) {
            ratio = 0.7f;
        }
        ViewGroup.LayoutParams params = topTransparentView.getLayoutParams();
        // The spacer takes the part of the screen the panel does not use: on a 2000 px tall screen
        // with ratio 0.7, 2000 × 0.3 gives 600 px, and intValue drops any fraction.
        params.height = new Double(GlobalInfo.getDeviceInfo().screenHeight * (1 - ratio)).intValue();
        topTransparentView.setLayoutParams(params);
    }

}
