/*
 * Downloads a URL into a named file under the app's "imdown" folder on a background thread,
 * showing percent progress and sizes in a caller-supplied ProgressBar and TextView. doInBackground
 * streams the response in 512-byte chunks and records its outcome in flags rather than in its
 * return value. onPostExecute reads those flags on the UI thread: a cancelled or failed download
 * has its file removed, and subclasses react through onFinish or onError. cancel() only raises a
 * flag that the copy loop checks between chunks.
 */
package com.lantalio.ochatsdk.util.download;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.util.Converts;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class FileLoadTask extends AsyncTask<String, Integer, String> {
    private ProgressBar progressBar;
    private TextView downText;
    private int fileSize;// 要下载的文件的大小
    private int count;// 累计下载大小
    private InputStream is = null;
    private OutputStream os = null;
    private HttpURLConnection httpURLConnection;
    private String mFileName;
    /**
     * Volatile because cancel() writes it on the calling thread while the copy loop reads it on
     * the worker thread.
     */
    private volatile boolean mIsCancel = false; // 取消下载的标志
    private boolean mIsFinish = false; // 完成下载的标志

    public FileLoadTask(ProgressBar progressBar, TextView downText) {
        this.progressBar = progressBar;
        this.downText = downText;
    }

    @Override
    protected String doInBackground(String... params) {
        fileSize = 0;
        count = 0;
        // params[0] is the URL and params[1] the file name; the method always returns null, so the
        // outcome travels through mIsFinish and mIsCancel.
        mFileName = params[1];
        publishProgress(0);
        String filePath = Storage.getAppFileDir(ImEnv.getContext()) + "/imdown/";
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            URL url = null;
            try {
                // Resolved before connecting, so a name that escapes the download folder throws
                // IOException, no request is made, and onPostExecute treats the run as failed.
                File target = resolveTarget(filePath, mFileName);
                url = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(6000);
                httpURLConnection.connect();
                is = httpURLConnection.getInputStream();
                os = new FileOutputStream(target);
                // 获取要下载的文件的大小
                fileSize = httpURLConnection.getContentLength();
                byte buf[] = new byte[512];
                while (true) {
                    int numread = is.read(buf);
                    // 读取完毕或用户取消下载
                    if (numread == -1 || mIsCancel) {
                        break;
                    }
                    os.write(buf, 0, numread);
                    os.flush();
                    count += numread;
                    // Multiplied as long so count * 100 cannot overflow int; for example 256 of
                    // 1024 bytes gives 25.
                    int progress = (int) ((long) count * 100 / fileSize);
                    publishProgress(progress);
                }
                // Completion means every advertised byte arrived, or the server sent no length
                // (getContentLength returns -1) and the stream ended without cancellation.
                if (count == fileSize || (fileSize < 0 && !mIsCancel)) {
                    mIsFinish = true;
                }
            } catch (MalformedURLException e) {
                QLog.e(e);
            } catch (IOException e) {
                QLog.e(e);
            }
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                is.close();
                os.close();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressBar.setProgress(values[0]);
        String downSize = Converts.convertFileSize(count);
        String totalSize = Converts.convertFileSize(fileSize);
        // Zero is published both at the start and by cancel(), and shows the text without sizes.
        if (values[0] == 0) {
            downText.setText("正在下载...");
        } else {
            downText.setText("正在下载..." + "(" + downSize + "/"
                    + totalSize + ")");
        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Cancellation is checked first, so a cancelled run deletes its partial file without
        // calling either callback.
        if (mIsCancel) {
            delete();
        } else if (mIsFinish) {
            onFinish();
        } else {
            delete();
            onError();
        }
    }

    /**
     * 删除临时文件
     */
    private void delete() {
        String filePath = Storage.getAppFileDir(ImEnv.getContext()) + "/imdown/";
        File file;
        try {
            // Rebuilds the same path doInBackground wrote to; if the name fails validation,
            // nothing is deleted.
            file = resolveTarget(filePath, mFileName);
        } catch (IOException e) {
            QLog.e(e);
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 解析下载目录下的文件，文件必须位于该目录内
     */
    private static File resolveTarget(String dirPath, String fileName) throws IOException {
        if (fileName == null) {
            throw new IOException("Invalid file name");
        }
        // Both paths are canonicalized so "..", "." and symlinks are resolved before comparing;
        // "../a.txt" resolves beside imdown and fails the prefix test, and "." resolves to the
        // folder itself and is also rejected.
        File dir = new File(dirPath).getCanonicalFile();
        File target = new File(dir, fileName).getCanonicalFile();
        if (!target.getPath().startsWith(dir.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Does not cancel the AsyncTask itself, so onPostExecute still runs and deletes the file.
        this.mIsCancel = true;
        publishProgress(0);
    }

    protected abstract void onError();

    protected abstract void onFinish();

}
