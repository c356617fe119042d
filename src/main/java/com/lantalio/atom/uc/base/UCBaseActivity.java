/*
 * Gives the module's activities a shared countdown counter and shared dialogs. The countdown runs
 * on a Handler that the subclass supplies. resetAndStartClock sets CLOCK to 60 and posts message
 * 1006 at once. substractClock posts 1006 again one second later and lowers CLOCK, so a handler
 * that calls it on each 1006 ticks once a second until removeClock or resetAndStopClock drops the
 * pending message. The dialogs cover a security warning that leads to calling customer service, a
 * field error that returns focus to an input, and a wrong-password notice offering re-entry or the
 * find-password page.
 */
package com.lantalio.atom.uc.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;

public abstract class UCBaseActivity extends CommonFlipActivity {
    protected int CLOCK; // 倒计时的计数
    public static final int TOTAL_CLOCK = 60;
    public static final int REQUEST_CODE_INPUT_VCODE = 0;
    public static final int REQUEST_CODE = 1011;

    protected interface CheckSessionListener {
        public void afterCheck();
    }

    protected void initClock() {
        CLOCK = TOTAL_CLOCK;
    }

    protected void initClock(int clock) {
        CLOCK = clock;
    }

    /**
     * Reposts 1006 for one second later before lowering the count, so each tick schedules the
     * next. CLOCK has no lower bound here, so the handler must check getCurrentClock and stop the
     * chain itself. With a null handler neither step happens and the count stays put.
     */
    protected void substractClock(Handler mHandler) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(1006, 1000);
            CLOCK--;
        }
    }

    /**
     * Get currrent clock counter.
     * 
     * @return current count of clock.
     */
    protected int getCurrentClock() {
        return CLOCK;
    }

    /**
     * Any pending 1006 is removed first. Otherwise an old delayed tick would run beside the new
     * immediate one and the count would drop twice a second. The count restarts at 60 and the
     * first tick arrives without delay.
     */
    protected void resetAndStartClock(Handler mHandler) {
        if (mHandler != null) {
            mHandler.removeMessages(1006);
            initClock();
            mHandler.sendEmptyMessage(1006);
        }
    }

    /**
     * Leaves the count at 60 with no tick pending, so a later start begins from a full count.
     */
    protected void resetAndStopClock(Handler mHandler) {
        if (mHandler != null) {
            initClock();
            removeClock(mHandler);
        }
    }

    protected void removeClock(Handler mHandler) {
        if (mHandler != null) {
            mHandler.removeMessages(1006);
        }
    }

    /**
     * Only the contact button goes on to doCall; cancel just closes the dialog.
     */
    public void showSecurityWarningDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.atom_uc_notice)
                .setMessage(getString(R.string.atom_uc_secure_dangous_tip))
                .setPositiveButton(R.string.atom_uc_contact_customer_service, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doCall();
                    }
                }).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void doCall() {
        // The number is read from UcStorage under customer_service_phone, with a built-in fallback
        // when nothing is stored; the same string is shown and dialled.
        final String servicePhone = UcStorage.getString("customer_service_phone", "555-0100");
        new AlertDialog.Builder(this).setTitle(getString(R.string.atom_uc_make_call)).setMessage(servicePhone)
                .setPositiveButton(getString(R.string.atom_uc_callBtn), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any Throwable from placing the call, not only a missing permission, ends
                        // in the toast asking the user to allow phone calls in security settings;
                        // the dialog is closed either way.
                        try {
                            processAgentPhoneCall(servicePhone);
                        } catch (Throwable t) {
                            showToast("请在安全设置里开启拨打电话权限！");
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.atom_uc_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * After OK the keyboard reopens on editText and the cursor moves to the end of its text, so
     * the user can correct the field at once; editText must not be null. An Exception while
     * building or showing the dialog is swallowed, and then nothing is shown.
     */
    protected void qShowAlertMessage(final EditText editText, int title, String msg) {
        try {
            new AlertDialog.Builder(this).setTitle(getString(title)).setMessage(msg)
                .setNegativeButton(R.string.atom_uc_sure, new AlertDialog.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openSoftinput(editText);
                        editText.setSelection(editText.getText().length());  
                    }
                }).show();
        } catch (Exception e) {
            return;
        }
    }
    
    public interface NegativeClickListener {
        /* 点击了次取消按钮 */
        void negativeClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showErrorPwdDialog(String msg,
            final NegativeClickListener listener) {
        showErrorPwdDialog(msg, listener, false);
    }

    /**
     * @param onlyLoginUser 找回密码时，是否限制用户只输入登录的用户信息
     */
    public void showErrorPwdDialog(String msg,
            final NegativeClickListener listener,
            final boolean onlyLoginUser) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle(R.string.atom_uc_notice).setMessage(msg)
                .setNegativeButton(R.string.atom_uc_input_again,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // The listener is optional; with null the button only closes the
                                // dialog.
                                if (listener != null) {
                                    listener.negativeClick();
                                }
                            }
                        });
        // hiddenLoginQ时不显示找回密码按钮
        if (!myBundle.getBoolean("hiddenLoginQ")) {
            alert .setPositiveButton(R.string.atom_uc_find_password,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(
                                        DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    FindPwdHelper.onFindPwdClick();
                                    // The page opens through the app's scheme, e.g. scheme +
                                    // "://uc/findpwd?onlyLoginUser=true" when onlyLoginUser is
                                    // set, and its result comes back under REQUEST_CODE 1011.
                                    SchemeDispatcher.sendSchemeForResult(
                                            UCBaseActivity.this,
                                            GlobalEnv.getInstance().getScheme() + "://uc/findpwd?onlyLoginUser="
                                                    + (onlyLoginUser ? "true" : "false"),
                                            REQUEST_CODE);
                                }
                            });
        }
        alert.show();
    }

    /**
     * 处理需要弹出软键盘的EditText.
     * @return EditText控件.
     */
    public EditText getOpenInputEdit() {
        // Returns null here, naming no field; pages whose keyboard should open on a field override
        // this, and the presenter's getEditText passes the result on.
        return null;
    }
    
}
