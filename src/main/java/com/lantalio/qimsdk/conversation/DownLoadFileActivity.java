/*
 * Reads the UiMessage passed as "file_message", parses its msgInfo into a TransitFileJSON, and
 * builds a plain layout of name, size and one button. What the button does depends on whether
 * localFile exists. If it does, a click opens it through FileProvider with a MIME type taken from
 * its extension. Otherwise, download queues a CommonDownloader request to that path, and
 * updateButton relabels the button when the result comes back on the UI thread. A half-done
 * download leaves no file at the path, so the button doesn't offer to open one.
 */
package com.lantalio.qimsdk.conversation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lantalio.qimsdk.base.jsonbean.DownloadImageResult;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.structs.TransitFileJSON;
import com.lantalio.qimsdk.base.transit.CommonDownloader;
import com.lantalio.qimsdk.base.transit.DownloadRequest;
import com.lantalio.qimsdk.base.transit.IDownloadRequestComplete;
import com.lantalio.qimsdk.base.utils.FileUtils;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.ui.activity.QImBaseFlipActivity;
import com.lantalio.qimsdk.utils.QtalkStringUtils;

import java.io.File;

/**
 * A file message's page ("file_message"): the file's name and size, and a button that downloads
 * it into the chat's folder, or opens it with another app once it is there.
 */
public class DownLoadFileActivity extends QImBaseFlipActivity {

    private TransitFileJSON fileJSON;
    private File localFile;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiMessage message = (UiMessage) getIntent().getSerializableExtra("file_message");
        fileJSON = message == null ? null : JsonUtils.getGson().fromJson(message.msgInfo, TransitFileJSON.class);
        // With no message or no readable body there is nothing to show, so the page closes before
        // any view is built and the fields stay unset.
        if (fileJSON == null) {
            finish();
            return;
        }
        // Only the last segment of FileName is kept; for example, "docs/report.pdf" is saved as
        // report.pdf in the chat folder.
        localFile = new File(FileUtils.getImFileDir(), new File(fileJSON.FileName).getName());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(fileJSON.FileName);
        content.addView(name);
        TextView size = new TextView(this);
        size.setText(fileJSON.FileSize);
        content.addView(size);
        actionButton = new Button(this);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localFile.exists()) {
                    openFile();
                } else {
                    download();
                }
            }
        });
        content.addView(actionButton);
        setContentView(content);
        setTitleBar(fileJSON.FileName, true);
        // Gives the button its first label from whether the file is already in the chat folder.
        updateButton();
    }

    private void updateButton() {
        actionButton.setEnabled(true);
        actionButton.setText(localFile.exists() ? "打开文件" : "下载文件");
    }

    private void download() {
        // Disabling the button stops a second click from queuing another download to the same path
        // while this one runs.
        actionButton.setEnabled(false);
        actionButton.setText("下载中…");
        DownloadRequest request = new DownloadRequest();
        // The stored HttpUrl is passed through addFilePathDomain before it is fetched.
        request.url = QtalkStringUtils.addFilePathDomain(fileJSON.HttpUrl, true);
        request.savePath = localFile.getAbsolutePath();
        request.requestComplete = new IDownloadRequestComplete() {
            @Override
            public void onRequestComplete(final DownloadImageResult result) {
                // The listener runs on a downloader pool thread, so the toast and button changes
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || !result.isDownloadComplete()) {
                            Toast.makeText(DownLoadFileActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on success and failure alike; it re-enables the button and picks
                        // its label from whether the file now exists.
                        updateButton();
                    }
                });
            }
        };
        CommonDownloader.getInsatnce().setDownloadRequest(request);
    }

    private void openFile() {
        // The authority is the package name plus ".qunarim.authority"; it must match a
        // FileProvider that covers the chat folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".qunarim.authority", localFile);
        String suffix = MimeTypeMap.getFileExtensionFromUrl(localFile.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // The receiving app gets read access to this one uri only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
