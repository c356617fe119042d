/*
 * Base activity for passenger screens that builds the title bar and runs the encrypt-mode switch.
 * A tap on the right bar either asks for confirmation and has the presenter request encrypt mode,
 * or, when already encrypted, opens a code-check screen whose successful result turns encrypt mode
 * off. onRefreshEncryptModel is where the mode is applied: it stores the flag, logs it, swaps the
 * icon, shows a one-time guide popup and calls the subclass to refresh its fragment. initTitleBar
 * must run first, because the click handling and onRefreshEncryptModel use the views it finds.
 */
package com.lantalio.atom.uc.access.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.access.activity.UCInputCodeDialogActivity;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.view.EncryptModelDialog;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;

public abstract class UCPassengerPresenterActivity<V extends UCPassengerPresenterActivity<V, P, R>, P extends UCPassengerPresenter<V, R>, R extends UCTravellerParentRequest> extends UCParentPresenterActivity<V, P, R> {
    /**
     * Matched in onActivityResult to recognise the answer from the code-check screen.
     */
    private static final int CODE_REQUEST_VALIDATE_USER = 1000;
    /**
     * Only created the first time the guide is shown; dismissed on any touch and in onDestroy.
     */
    private PopupWindow mGuideWindow;
    protected TextView mTvLeftBarItem;
    protected LinearLayout mRightBarLayout;
    protected ImageView mIvRight;
    protected TextView mTvRight;

    protected void initTitleBar(String title) {
        mTvLeftBarItem = (TextView) this.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_comm_tv_back);
        mTvLeftBarItem.setOnClickListener(new QOnClickListener(this));
        mRightBarLayout = (LinearLayout) this.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_comm_ll_right);
        // Kept hidden until setEncryptModel runs, so the toggle appears only once the mode is
        // known.
        mRightBarLayout.setVisibility(View.INVISIBLE);
        mRightBarLayout.setOnClickListener(new QOnClickListener(this));
        mIvRight = findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_comm_iv_right);
        mTvRight = findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_comm_tv_right);
        TextView titleView = (TextView) this.findViewById(com.lantalio.atom.uc.R.id.atom_uc_ac_comm_tv_title);
        titleView.setText(title);
        StatusBarHelper.applyDefaultStyle(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvLeftBarItem) {
            finish();
        } else if (v == mRightBarLayout) {
            //用户在加密模式开启后、关闭加密时需要先身份验证
            UCQAVLogUtil.logFrequentlyClick(getString(mRequest.encryptModel ? com.lantalio.atom.uc.R.string.atom_uc_log_encrypt_model_on : com.lantalio.atom.uc.R.string.atom_uc_log_encrypt_model_off));
            // Leaving encrypt mode needs the code check; entering it needs only the dialog, and
            // the mode changes when the server answers.
            if (mRequest.encryptModel) {
                qStartActivityForResult(UCInputCodeDialogActivity.class, myBundle, CODE_REQUEST_VALIDATE_USER);
            } else {
                new EncryptModelDialog(this, new EncryptModelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.requestEncryptMode();
                    }
                }).show();
            }
        }
    }

    /**
     * Does nothing when mRequest is null. The view refresh runs only on a real change, e.g. false
     * to false skips the icon, log and fragment update, while the login prefix and phone are still
     * stored.
     */
    public void setEncryptModel(boolean encryptModel, String loginUserPrenum, String loginUserPhone) {
        if (mRequest != null) {
            mRightBarLayout.setVisibility(View.VISIBLE);
            if (mRequest.encryptModel != encryptModel) {
                onRefreshEncryptModel(encryptModel);
            }
            mRequest.loginUserPrenum = loginUserPrenum;
            mRequest.loginUserPhone = loginUserPhone;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch closes the guide before normal dispatch, so the popup never blocks the screen.
        if (mGuideWindow != null) {
            mGuideWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGuideWindow != null) {
            mGuideWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, and a missing "user_validated" extra counts
        // as not validated.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == CODE_REQUEST_VALIDATE_USER) {
                boolean validated = data.getBooleanExtra("user_validated", false);
                if (validated) {
                    //用户输入手机验证码成功，可以跳转至非加密模式
                    onRefreshEncryptModel(false);
                }
            }
        }
    }

    private void showGuidePopWindowIfNeeded() {
        //仅首次弹出引导弹窗（非模态），告知加密功能
        boolean firstShow = UcStorage.getBoolean("key_uc_first_show_encrypt_mode");
        // The guide is built only while the stored flag reads false.
        if (!firstShow) {
            mGuideWindow = new PopupWindow();
            mGuideWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mGuideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mGuideWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mGuideWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mGuideWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            mGuideWindow.setAnimationStyle(com.lantalio.atom.uc.R.style.atom_uc_popup_window_guide_style);

            View contentView = View.inflate(QApplication.getContext(), com.lantalio.atom.uc.R.layout.atom_alexhome_layout_guide_private_mode, null);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideWindow.dismiss();
                }
            });
            mGuideWindow.setContentView(contentView);

            // Anchored under the right title text, so initTitleBar must have run.
            mGuideWindow.showAsDropDown(mTvRight);

            // Stored after showing, so later mode changes skip the guide.
            UcStorage.putBoolean("key_uc_first_show_encrypt_mode", true);
        }
    }

    protected abstract void onUpdatePassengerFragment(boolean encrypt);

    public void onRefreshEncryptModel(boolean encrypt) {
        // The guide check runs on every mode change, including switching encrypt mode off.
        showGuidePopWindowIfNeeded();
        mRequest.encryptModel = encrypt;
        UCQAVLogUtil.logFrequentlyShow(getString(encrypt ? com.lantalio.atom.uc.R.string.atom_uc_log_encrypt_model_on : com.lantalio.atom.uc.R.string.atom_uc_log_encrypt_model_off));
        if (encrypt) {
            mIvRight.setImageResource(com.lantalio.atom.uc.R.drawable.atom_uc_ac_ic_hide_pwd_small);
        } else {
            mIvRight.setImageResource(com.lantalio.atom.uc.R.drawable.atom_uc_ac_ic_show_pwd_small);
        }
        // The subclass hook runs last, after mRequest.encryptModel already holds the new value.
        onUpdatePassengerFragment(encrypt);
    }
}
