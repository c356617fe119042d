package com.lantalio.atom.attemper.pupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;

/**
 * The pause and go-on button of the download notification: pause stops the download, go on
 * starts it again.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateResult.UpgradeInfo info = (UpdateResult.UpgradeInfo) intent.getSerializableExtra(UpgradeCallback.KEY_DOWNLOAD_DATA);
        if (info == null) {
            return;
        }
        if (UpgradeCallback.ACTION_PAUSE.equals(intent.getStringExtra(UpgradeCallback.KEY_ACTION))) {
            DownLoader.getInstance().remove(PUpgradeActivity.downloadUrl(info));
        } else {
            PUpgradeActivity.download(context, info);
        }
    }
}
