/*
 * Full-screen dialog that, on creation, plays one frame animation and then, once that animation
 * has run its full length, replaces it with a second frame animation from the repeat drawable.
 * Both the back icon and the input text close the dialog.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.common.IconFontView;

/**
 * 刷卡中弹板
 */
public class NfcReadingDialog extends Dialog implements View.OnClickListener {

    private IconFontView mBackIfv;
    private TextView mInputTv;
    private ImageView mReadingIv;

    public NfcReadingDialog(Context context) {
        super(context, R.style.pub_pay_dialog_fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_nfc_reading_dialog);
        initView();
        initEvent();
        startAnim();
    }

    private void initView() {
        mBackIfv = findViewById(R.id.pub_pay_nfc_reading_back);
        mInputTv = findViewById(R.id.pub_pay_nfc_reading_input);
        mReadingIv = findViewById(R.id.pub_pay_nfc_reading_moving_image);
    }

    private void initEvent() {
        mBackIfv.setOnClickListener(new SynchronousOnClickListener(this));
        mInputTv.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void startAnim() {
        mReadingIv.setBackgroundResource(R.drawable.pub_pay_nfc_reading);
        // The cast needs the image background to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) mReadingIv.getBackground();
        animationDrawable.start();
        // The delay is the sum of all frame durations, so the switch comes when the first pass
        // ends: 12 frames of 80 ms give 960 ms.
        int duration = 0;
        for (int i=0; i<animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }
        // Handler() binds to the looper of the calling thread, here the UI thread that runs
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimRepeat();
            }
        }, duration);
    }

    private void startAnimRepeat() {
        mReadingIv.setBackgroundResource(R.drawable.pub_pay_nfc_reading_repeat);
        AnimationDrawable animationDrawable = (AnimationDrawable) mReadingIv.getBackground();
        animationDrawable.start();
    }

    @Override
    public void onClick(View v) {
        // Both clickable views lead to the same dismiss.
        if(v.equals(mBackIfv)) {
            dismiss();
        } else if(v.equals(mInputTv)) {
            dismiss();
        }
    }
}
