/*
 * Compound view used as the pay button. It inflates a button with a loading image, spins that
 * image while verification runs, and slides itself in from the bottom after hiding the soft
 * keyboard. hide makes the view GONE and stops the spinner, which lets the next
 * hideKeyboardAndShow play the slide-in. The layout takes every touch for itself, so click
 * listeners set on it fire rather than the inner Button's.
 */
package com.lantalio.atom.uc.pay.frg;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.tools.log.QLog;

public class PayingButton extends LinearLayout {

    private ImageView loadingView;
    private Button button;
    private Activity activity;

    public PayingButton(Context context) {
        super(context);
        init();
    }

    public PayingButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_paying_btn_layout, this, true);
        bindViews();
        // The context must be an Activity, or this cast throws; the activity is used to reach the
        // window focus and the input method service.
        activity = (Activity) getContext();
    }

    private void bindViews() {
        button = (Button) findViewById(R.id.atom_uc_pay_btn);
        loadingView = (ImageView) findViewById(R.id.atom_uc_loading_view);
    }

    public void setBtnText(String text) {
        button.setText(text);
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The linear interpolator keeps the rotation at constant speed, and it runs until
        // hideLoading clears it.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.atom_uc_rotate_anim);
        animation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(animation);
    }

    public final void hideLoading() {
        // The animation is cleared first so the image stops rotating; the image then becomes
        // INVISIBLE, not GONE.
        loadingView.clearAnimation();
        if(loadingView.getVisibility() == View.VISIBLE){
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public final void hideKeyboardAndShow(){
        try {
            // With no focused view, getWindowToken throws a NullPointerException, which is logged;
            // the show step below still runs.
            View v = activity.getWindow().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            QLog.e(e);
        }
        // Only a GONE button gets the slide-in animation. It is made visible as the animation
        // starts.
        if(this.getVisibility() == View.GONE){
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.atom_uc_popup_bottom_in);
            this.setVisibility(VISIBLE);
            this.startAnimation(animation);
        }
    }

    public final void hide(){
        this.setVisibility(GONE);
        hideLoading();
    }

    /**
     * Returning true routes every touch to this layout's own onTouchEvent, so the inner Button
     * never gets presses and clicks reach the listener set on PayingButton.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
       return true;
    }
}
