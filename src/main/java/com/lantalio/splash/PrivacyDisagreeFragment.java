package com.lantalio.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lantalio.spider.R;

/**
 * Shown after the privacy policy is declined: the app can't be used without it. Agreeing here means
 * reading the policy again, declining means leaving the app.
 */
public class PrivacyDisagreeFragment extends DialogFragment {

    private AgreeListener agreeListener;

    public static PrivacyDisagreeFragment newInstance(AgreeListener agreeListener) {
        PrivacyDisagreeFragment fragment = new PrivacyDisagreeFragment();
        fragment.agreeListener = agreeListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system without its listener: the splash asks again after its stay.
        if (agreeListener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.spider_splash_privacy_title)
                .setMessage(R.string.spider_splash_disagree_content)
                .setPositiveButton(R.string.spider_splash_text_read_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (agreeListener != null) {
                            agreeListener.agreeClick();
                        }
                    }
                })
                .setNegativeButton(R.string.spider_splash_text_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (agreeListener != null) {
                            agreeListener.disagreeClick();
                        }
                    }
                })
                .create();
    }
}
