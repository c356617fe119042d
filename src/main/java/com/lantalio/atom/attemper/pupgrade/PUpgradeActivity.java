/*
 * The activity reads the upgrade info from its intent, fills the dialog and routes all three
 * buttons to onClick. The static download helper is shared with NotificationReceiver and starts
 * the file download with an UpgradeCallback, which shows progress and installs the file when it
 * completes.
 */
package com.lantalio.atom.attemper.pupgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.attemper.R;
import com.lantalio.atom.attemper.utils.UpgradeUtil;
import com.lantalio.storage.Storage;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;

import java.io.File;

/**
 * Offers the new version ("upgradeinfo" extra): upgrade downloads it with a progress notification
 * and installs it; a forced upgrade can't be dismissed; one that may wait can be put off until
 * tomorrow.
 */
public class PUpgradeActivity extends Activity implements View.OnClickListener {
    private UpdateResult.UpgradeInfo upgradeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upgradeInfo = (UpdateResult.UpgradeInfo) getIntent().getSerializableExtra("upgradeinfo");
        // Without the extra there is nothing to show, so the page closes before any view is set.
        if (upgradeInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.atom_atte_upgrade_activity);
        // Touches outside the dialog don't close it, so only the buttons or back dismiss the page.
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(R.id.atom_atte_upgrade_title)).setText(TextUtils.isEmpty(upgradeInfo.title)
                ? getString(R.string.atom_atte_upgrade_title, upgradeInfo.nversion) : upgradeInfo.title);
        ((TextView) findViewById(R.id.atom_atte_upgrade_desc)).setText(upgradeInfo.desc);
        findViewById(R.id.atom_atte_upgrade_ok).setOnClickListener(this);
        View later = findViewById(R.id.atom_atte_upgrade_later);
        View ignore = findViewById(R.id.atom_atte_upgrade_ignore);
        later.setOnClickListener(this);
        ignore.setOnClickListener(this);
        // Only a forced upgrade hides the later button. Whether ignore shows is decided separately
        // by UpgradeUtil.
        later.setVisibility(upgradeInfo.force ? View.GONE : View.VISIBLE);
        ignore.setVisibility(UpgradeUtil.shouldShowIgnoreUI(upgradeInfo) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.atom_atte_upgrade_ok) {
            download(this, upgradeInfo);
            // A forced upgrade keeps the page open after starting the download. Otherwise control
            // falls through to finish.
            if (upgradeInfo.force) {
                return;
            }
        } else if (id == R.id.atom_atte_upgrade_ignore) {
            // Saves the current time through UpgradeUtil before the page closes.
            UpgradeUtil.putIgnoreDateTimeMillis(System.currentTimeMillis());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed for a forced upgrade, so the dialog can't be dismissed that way.
        if (!upgradeInfo.force) {
            super.onBackPressed();
        }
    }

    /**
     * Keeps the download URL in one place, so the cache file name, the callback's notification id
     * and the receiver's pause all use the same key.
     */
    static String downloadUrl(UpdateResult.UpgradeInfo info) {
        return info.upgradeUrl;
    }

    /** Downloads the version into the app's files/caches, named after its URL. */
    static void download(Context context, UpdateResult.UpgradeInfo info) {
        String url = downloadUrl(info);
        // The file name is the URL's hashCode, which can be negative, giving a name like
        // files/caches/-42.apk. The same URL always maps to the same file.
        DownLoader.getInstance().download(url, new File(Storage.getAppDir(context), "files/caches/" + url.hashCode() + ".apk"),
                new UpgradeCallback(info));
    }
}
