/*
 * Six-digit password panel that ties a SafeNumKeyboardView to a SafePasswordView. Each input event
 * reports the displayed content, and once that content holds six characters, the value from
 * ShuffledCodeBuffer (not the displayed text) goes to the completion listener. The keyboard's sure
 * key hides the keyboard, and the same height helper as the other panels sizes a top spacer.
 */
package com.lantalio.atom.uc.common.pwdmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.common.global.GlobalInfo;
import com.lantalio.atom.uc.keyboard.OnPwdInputListener;
import com.lantalio.atom.uc.keyboard.SafeKey;
import com.lantalio.atom.uc.keyboard.SafeNumKeyboardView;
import com.lantalio.atom.uc.keyboard.SafePasswordView;
import com.lantalio.atom.uc.utils.ShuffledCodeBuffer;
import com.lantalio.atomenv.GlobalEnv;

public class SixPwdView extends FrameLayout {

    public SixPwdView(Context context) {
        super(context);
        init();
    }

    public SixPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * setupKeyboard needs the views that findViews looks up, so this order is fixed.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_six_pwd_input_view, this, true);
        findViews();
        setupKeyboard();
    }

    private PwdComponetTitleView titleView;
    private SafePasswordView     payPasswordView;
    private SafeNumKeyboardView keyboard;
    // 找回密码
    private TextView             findPwdTv;
    private View                topTransparentView;

    private void findViews() {
        titleView = (PwdComponetTitleView) this.findViewById(R.id.atom_uc_six_pwd_title_component);
        payPasswordView = (SafePasswordView) this.findViewById(R.id.atom_uc_pv_pwd);
        keyboard = (SafeNumKeyboardView) this.findViewById(R.id.atom_uc_pay_keyboard);
        findPwdTv = (TextView)findViewById(R.id.atom_uc_find_pwd_tv);
        topTransparentView = findViewById(R.id.atom_uc_top_transparent_view);
    }

    private void setupKeyboard() {
        keyboard.bindPasswordView(payPasswordView, new OnPwdInputListener() {

            @Override
            public void onPwdInput(String content) {
                // Checks only the length of the displayed content, so shorter input does nothing.
                if (!TextUtils.isEmpty(content) && content.length() == 6) {
                    // The value sent on comes from the ShuffledCodeBuffer singleton, not from
                    // content.
                    String pwd = ShuffledCodeBuffer.getInstance().collectChars();
                    // Outside release builds, the collected value is also shown in a toast.
                    if(!GlobalEnv.getInstance().isRelease()){
                        ToastUtils.showToastText(pwd);
                    }
                    // completeListener is called without a null check, so
                    // setOnSixPwdCompleteListener must run before six digits can be entered.
                    completeListener.onSixPwdInputComplete(pwd);
                }
            }
        }, new SafeNumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(SafeNumKeyboardView keyboardView, SafeKey sureKey) {
                // GONE also removes the keyboard from the layout, not just from view.
                keyboard.setVisibility(View.GONE);
            }
        });
    }


    private OnSixPwdCompleteListener completeListener;

    public interface OnSixPwdCompleteListener {
        void onSixPwdInputComplete(String pwd);
    }

    public void setOnSixPwdCompleteListener(OnSixPwdCompleteListener listener) {
        this.completeListener = listener;
    }

    public SafePasswordView getPayPasswordView(){
        return payPasswordView;
    }

    public PwdComponetTitleView getPwdComponetTitleView() {
        return titleView;
    }

    public TextView getFindPwdTv(){
        return findPwdTv;
    }

    /**
     * 设置输入大总高度
     * @param ratio 默认比例为1- 0.7
     */
    public void setSixPwdViewHeight(double ratio) {
        // Same clamp as the other panels: any ratio outside 0.6 to 0.9 becomes 0.7, so on a
        // 1920-pixel screen a ratio of 0.95 gives a 576-pixel spacer.
        if (ratio > 0.9d || ratio < 0.6d) {
            ratio = 0.7f;
        }
        ViewGroup.LayoutParams params = topTransparentView.getLayoutParams();
        params.height = new Double(GlobalInfo.getDeviceInfo().screenHeight * (1 - ratio)).intValue();
        topTransparentView.setLayoutParams(params);
    }

}
