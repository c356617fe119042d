/*
 * Runs on the IDCameraActivity after an image save finishes. It closes the activity's progress
 * indicator, then ends the activity with code 0 and a ResultData holding the saved file's path,
 * signature and image type. If no file was produced, it ends with code 3 instead.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.content.Intent;
import android.net.Uri;

import com.lantalio.atom.meglive.qmpcamera.constant.ResultData;
import com.lantalio.atom.meglive.qmpcamera.util.Md5Utils;

import java.io.File;

final class SaveResultRunnable implements Runnable {
    final IDCameraActivity activity;
    final File savedFile;


    SaveResultRunnable(IDCameraActivity idc, File f) {
        this.activity = idc;
        this.savedFile = f;
    }

    @Override
    public final void run() {
        // Dismissed before the branch so the indicator closes on both the success and the failure
        // path.
        IDCameraActivity.dismissProgress(this.activity);
        if (this.savedFile != null) {
            ResultData data = new ResultData();
            data.sourcePath = this.savedFile.getAbsolutePath();
            // signature: md5 of the salt followed by the md5 of the file
            data.sign = Md5Utils.md5Text("YOUR_SIGN_SALT" + Md5Utils.md5File(this.savedFile));
            data.sourceType = this.activity.imageType;
            // Asks the media scanner to index the new file before the activity finishes.
            this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(this.savedFile)));
            this.activity.finishWithResult(0, "操作成功", data);
            return;
        }
        this.activity.finishWithResult(3, "文件保存失败", null);
    }
}
