package com.lantalio.atom.attemper.mupgrade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.lantalio.atom.attemper.R;
import com.lantalio.upgrader.atom.AtomChecker;

/**
 * Shown while a module the user needs is being downloaded: it follows the download's progress, as
 * the module update's progress listener, until it is closed.
 */
public class MUpgradeActivity extends Activity implements AtomChecker.ProgressListener {
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_atte_mupgrade_activity);
        progressBar = (ProgressBar) findViewById(R.id.atom_atte_mupgrade_progress);
        AtomChecker.setProgressListener(this);
    }

    @Override
    public void onProgress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                if (percent >= 100) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AtomChecker.getProgressListener() == this) {
            AtomChecker.setProgressListener(null);
        }
    }
}
