/*
 * Downloads the AAC audio of a voice message into a per-user, per-session folder on external
 * storage, then records the local path on the message object and in the user's message database.
 * doInBackground parses the message JSON into voiceInfo when needed, picks the aac file URL, and
 * copies the body in 4 KB chunks after requiring HTTP 200. It returns null on success or a text
 * describing the failure. The database is touched only after a download passes the completeness
 * check.
 */
package com.lantalio.ochatsdk.util.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.lantalio.ochatsdk.database.XManager;
import com.lantalio.ochatsdk.database.msg.MessagePojo;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImVoiceUploadResult;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VoiceLoadTask extends AsyncTask<Void, Integer, String> {
    /**
     * mSId names the session: it forms the last folder of the storage path and filters the
     * database lookup.
     */
    private String mSId;
    private QImMessage qImMessage;
    private String mUrl;
    private Context mContext;
    private String mFileName;
    private String mfilePath;
    private boolean mIsFinish = false;

    public VoiceLoadTask(String sId, QImMessage qImMessage, Context context) {
        this.mSId = sId;
        this.qImMessage = qImMessage;
        this.mContext = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        //创建文件夹
        File storeFileDir;
        // The folder is external storage, then /Qunar/, the IM user id, /voice/ and the session
        // id.
        storeFileDir = new File(Environment.getExternalStorageDirectory().toString()
                + "/Qunar/" + IMBusinessUtils.getImUid() + "/voice/" + mSId);
        if (!storeFileDir.exists()) {
            storeFileDir.mkdirs();
        }

        //1.创建文件
        mFileName = qImMessage.from + qImMessage.msgId + System.currentTimeMillis();
        // The name joins sender, message id and the current time in milliseconds, so downloading
        // the same message twice writes a new file each time.
        mfilePath = storeFileDir + "/" + mFileName;

        //2.下载的url
        if (qImMessage.voiceInfo == null) {
            try {
                // voiceInfo is parsed from the message body only when absent and is kept on the
                // message; a parse failure leaves it null and the task returns "no voiceInfo".
                qImMessage.voiceInfo = JsonProcessorBasedFastJson.deserializeStatic(
                        qImMessage.message, QImMessage.VoiceInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (qImMessage.voiceInfo != null && !CheckUtils.isEmpty(qImMessage.voiceInfo.files)) {
            for (QImVoiceUploadResult.FileInfo fileInfo : qImMessage.voiceInfo.files) {
                // When several entries are aac the last one wins; with none, mUrl stays null and
                // the exception from the URL constructor is returned as text by the catch below.
                if (fileInfo.format.equals("aac")) {
                    mUrl = fileInfo.url;
                }
            }

            try {
                URL url = new URL(mUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(6000);
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // download the file
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(mfilePath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    output.write(data, 0, count);
                }
                // An unknown length (-1) is taken as complete once the stream has ended.
                if (total == fileLength || fileLength < 0) {
                    if (new File(mfilePath).exists()) {
                        mIsFinish = true;
                        qImMessage.localUrl = mfilePath;
                    }
                } else {
                    return "Download incomplete: " + total + " of " + fileLength;
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Reached only when no earlier return fired, that is after the completeness check
            // passed.
            mIsFinish = true;
            //更新数据库
            DbUtils dbUtils = XManager.INSTANCE.getMessageDatabaseByUser(ImEnv.getContext(), ImEnv.getInstance().getUserid());
            MessagePojo pojo = null;
            try {
                // Matches the row by message id and session id, both compared as strings; a lookup
                // failure is logged and leaves pojo null.
                pojo = (MessagePojo) dbUtils.findFirst(Selector.from(MessagePojo.class)
                        .where("message_id", "=", String.valueOf(qImMessage.msgId))
                        .and("session_id", "=", String.valueOf(mSId)));
            } catch (Exception e) {
                QLog.e(e);
            }
            try {
                // Writes the new path into the stored row so the message keeps its local file
                // after it is reloaded from the database.
                if (!CheckUtils.isEmpty(pojo)) {
                    //刷新数据库里面的文件路径信息
                    pojo.localUrl = mfilePath;
                    dbUtils.update(pojo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return "no voiceInfo";
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        // The result string, null on success or the failure text, is not acted on here.
        super.onPostExecute(result);
    }
}
