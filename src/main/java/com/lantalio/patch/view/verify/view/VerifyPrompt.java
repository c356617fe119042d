/*
 * Shows a fixed prompt for each state the user has to hear about: loading, slide, image or check
 * failed, too many failures, timeout, and success. The sliding states, refresh and close leave the
 * current text in place.
 */
package com.lantalio.patch.view.verify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.patch.R;
import com.lantalio.patch.view.verify.state.Observer;
import com.lantalio.patch.view.verify.state.VerifyState;

/**
 * The line under the captcha that tells the user what to do or what happened.
 */
public class VerifyPrompt extends TextView implements Observer {

    public VerifyPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateState(VerifyState state) {
        int text;
        switch (state) {
            case STATE_IMAGE_START:
                text = R.string.pub_pat_verify_loading;
                break;
            case STATE_IMAGE_SUCCESS:
                text = R.string.pub_pat_verify_slide;
                break;
            case STATE_IMAGE_FAILD:
                text = R.string.pub_pat_verify_image_failed;
                break;
            case STATE_CHECK_SUCCESS:
                text = R.string.pub_pat_verify_success;
                break;
            case STATE_CHECK_FAILD:
                text = R.string.pub_pat_verify_check_failed;
                break;
            case STATE_MAX_FAILD:
                text = R.string.pub_pat_verify_max_failed;
                break;
            case STATE_TIMEOUT_FAILD:
                text = R.string.pub_pat_verify_timeout;
                break;
            // STATE_SLIDSTART, STATE_SLIDING, STATE_SLIDED, STATE_USER_REFRESH and
            // STATE_USER_CLOSE return here, so the text of the last handled state stays; for
            // example, the slide prompt is still shown during a drag.
            default:
                return;
        }
        setText(text);
    }
}
