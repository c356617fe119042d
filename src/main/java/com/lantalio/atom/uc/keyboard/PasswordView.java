/*
 * Shows a six-digit password as six PasswordTextView slots inflated from a layout and filled left
 * to right. setPwd writes to the first empty slot, deleteLast clears the last filled slot and
 * clearAll empties every slot. Each of these then sends the current password to the registered
 * OnPwdInputListener. getPassword builds that string by joining the non-empty slots in order.
 */
package com.lantalio.atom.uc.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.view.PasswordTextView;

public class PasswordView extends LinearLayout {
    private Context context;
    private PasswordTextView pwdText1T;
    private PasswordTextView pwdText2T;
    private PasswordTextView pwdText3T;
    private PasswordTextView pwdText4T;
    private PasswordTextView pwdText5T;
    private PasswordTextView pwdText6T;
    /**
     * Set by setOnPayPwdInputListener; while null, changes are not reported.
     */
    private OnPwdInputListener listener;

    public PasswordView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout must contain all six slot ids; they are looked up once here and used by every
        // other method.
        LayoutInflater.from(context).inflate(R.layout.atom_uc_pwd, this);
        pwdText1T = (PasswordTextView) findViewById(R.id.tv_pwd1);
        pwdText2T = (PasswordTextView) findViewById(R.id.tv_pwd2);
        pwdText3T = (PasswordTextView) findViewById(R.id.tv_pwd3);
        pwdText4T = (PasswordTextView) findViewById(R.id.tv_pwd4);
        pwdText5T = (PasswordTextView) findViewById(R.id.tv_pwd5);
        pwdText6T = (PasswordTextView) findViewById(R.id.tv_pwd6);
    }

    public void setPwd(String pwd) {
        String pwd1 = pwdText1T.getText();
        String pwd2 = pwdText2T.getText();
        String pwd3 = pwdText3T.getText();
        String pwd4 = pwdText4T.getText();
        String pwd5 = pwdText5T.getText();
        String pwd6 = pwdText6T.getText();
        // With slots "4" and "7" and the rest empty, setPwd("2") fills the third slot and the
        // listener gets "472". When all six slots are full the input is dropped, but the listener
        // is still called with the unchanged password.
        if (TextUtils.isEmpty(pwd1)) {
            pwdText1T.setText(pwd);
        } else if (TextUtils.isEmpty(pwd2)) {
            pwdText2T.setText(pwd);
        } else if (TextUtils.isEmpty(pwd3)) {
            pwdText3T.setText(pwd);
        } else if (TextUtils.isEmpty(pwd4)) {
            pwdText4T.setText(pwd);
        } else if (TextUtils.isEmpty(pwd5)) {
            pwdText5T.setText(pwd);
        } else if (TextUtils.isEmpty(pwd6)) {
            pwdText6T.setText(pwd);
        }
        if (listener != null) {
            listener.onPwdInput(getPassword());
        }
    }

    public final void deleteLast() {
        String pwd1 = pwdText1T.getText();
        String pwd2 = pwdText2T.getText();
        String pwd3 = pwdText3T.getText();
        String pwd4 = pwdText4T.getText();
        String pwd5 = pwdText5T.getText();
        String pwd6 = pwdText6T.getText();
        // 删除最后一位
        if (!TextUtils.isEmpty(pwd6)) {
            pwdText6T.setText("");
        } else if (!TextUtils.isEmpty(pwd5)) {
            pwdText5T.setText("");
        } else if (!TextUtils.isEmpty(pwd4)) {
            pwdText4T.setText("");
        } else if (!TextUtils.isEmpty(pwd3)) {
            pwdText3T.setText("");
        } else if (!TextUtils.isEmpty(pwd2)) {
            pwdText2T.setText("");
        } else if (!TextUtils.isEmpty(pwd1)) {
            pwdText1T.setText("");
        }
        if (listener != null) {
            listener.onPwdInput(getPassword());
        }
    }

    public final void clearAll() {
        pwdText1T.setText("");
        pwdText2T.setText("");
        pwdText3T.setText("");
        pwdText4T.setText("");
        pwdText5T.setText("");
        pwdText6T.setText("");
        // The listener receives an empty string here, since every slot is now empty.
        if (listener != null) {
            listener.onPwdInput(getPassword());
        }
    }

    public String getPassword() {
        StringBuilder pwd = new StringBuilder();
        String pwd1 = pwdText1T.getText();
        String pwd2 = pwdText2T.getText();
        String pwd3 = pwdText3T.getText();
        String pwd4 = pwdText4T.getText();
        String pwd5 = pwdText5T.getText();
        String pwd6 = pwdText6T.getText();
        // Empty slots are skipped rather than represented, so the result is just the filled slots
        // joined in order.
        if (!TextUtils.isEmpty(pwd1)) {
            pwd.append(pwd1);
        }
        if (!TextUtils.isEmpty(pwd2)) {
            pwd.append(pwd2);
        }
        if (!TextUtils.isEmpty(pwd3)) {
            pwd.append(pwd3);
        }
        if (!TextUtils.isEmpty(pwd4)) {
            pwd.append(pwd4);
        }
        if (!TextUtils.isEmpty(pwd5)) {
            pwd.append(pwd5);
        }
        if (!TextUtils.isEmpty(pwd6)) {
            pwd.append(pwd6);
        }
        return pwd.toString();
    }

    public void setOnPayPwdInputListener(OnPwdInputListener listener) {
        this.listener = listener;
    }
}
