package com.lantalio.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lantalio.spider.R;

/**
 * The privacy policy the user must answer before the app goes on. It cannot be cancelled: only
 * its two buttons close it, each handing its answer to the listener.
 */
public class PrivacyDialogFragment extends DialogFragment {

    private AgreeListener agreeListener;

    public PrivacyDialogFragment() {
    }

    public PrivacyDialogFragment(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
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
                .setMessage(R.string.spider_splash_privacy_content)
                .setPositiveButton(R.string.spider_splash_text_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (agreeListener != null) {
                            agreeListener.agreeClick();
                        }
                    }
                })
                .setNegativeButton(R.string.spider_splash_text_disagree, new DialogInterface.OnClickListener() {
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
