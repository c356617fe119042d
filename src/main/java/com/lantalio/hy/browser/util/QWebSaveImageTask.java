/*
 * Downloads one image URL on a background thread into a folder under the app's file directory.
 * Afterwards it shows either the saved path or the error text as a short toast. The URL comes from
 * the constructor; the arguments passed to execute are not read. doInBackground never throws:
 * every failure becomes the returned message.
 */
package com.lantalio.hy.browser.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ToastCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class QWebSaveImageTask extends AsyncTask<String, Void,String>{
	private Context context;

	private String imgurl;
	public QWebSaveImageTask(Context context,String imgurl) {
		this.imgurl=imgurl;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... args) {
		try {
		    File saveDir = new File(Storage.getFileDir(QApplication.getContext()), SAVE_DIR);
		    if (!saveDir.exists()) 
		    	saveDir.mkdirs();
			int position = imgurl.lastIndexOf(".");
			String houZhui = position > imgurl.lastIndexOf("/") ? imgurl.substring(position) : "";
			// The file name is the current time in milliseconds followed by that extension.
			File file = new File(saveDir.getAbsolutePath(), new Date().getTime() + houZhui);
			
	        URL url = new URL(imgurl);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        InputStream inputStream = null;
	        FileOutputStream out = null;
	        try {
	        conn.setRequestMethod("GET");
	        conn.setConnectTimeout(20000);
			// Any status other than 200 becomes an IOException, whose text ends up in the failure
			// toast.
			if (conn.getResponseCode() == 200) {
	            inputStream = conn.getInputStream();
	        } else {
	            throw new IOException("HTTP " + conn.getResponseCode());
	        }
			byte[] buffer = new byte[4096];
			out = new FileOutputStream(file);
			for (int len=0;(len = inputStream.read(buffer))!=-1;) {
				out.write(buffer, 0, len);
			}
			out.close();
	        } finally {
	            if (out != null) {
	                try { out.close(); } catch (IOException ignored) { }
	            }
	            if (inputStream != null) {
	                try { inputStream.close(); } catch (IOException ignored) { }
	            }
	            conn.disconnect();
	        }
			return "图片已保存至："+file.getAbsolutePath();
		} catch (Exception e) {
			return "保存失败！"+e.getLocalizedMessage();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		ToastCompat.showToast(Toast.makeText(context, result, Toast.LENGTH_SHORT));
	}

	/**
	 * The folder name is the class's simple name followed by a fixed suffix.
	 */
	public static final String SAVE_DIR = QWebSaveImageTask.class.getSimpleName()+"QunarPhoto";
}
