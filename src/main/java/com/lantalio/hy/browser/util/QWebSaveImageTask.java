/*
 * Downloads the image at imgurl on a background thread into a timestamped file, then shows a toast
 * with the saved path or the failure text. doInBackground returns that message, and onPostExecute,
 * which runs on the main thread, displays it.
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
		    // Files go under SAVE_DIR inside Storage.getFileDir, created on first use.
		    File saveDir = new File(Storage.getFileDir(QApplication.getContext()), SAVE_DIR);
		    if (!saveDir.exists()) 
		    	saveDir.mkdirs();
			int position = imgurl.lastIndexOf(".");
			String houZhui = imgurl.substring(position);
			File file = new File(saveDir.getAbsolutePath(), new Date().getTime() + houZhui);
			
	        URL url = new URL(imgurl);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        conn.setRequestMethod("GET");
	        conn.setConnectTimeout(20000);
	        InputStream inputStream = null;
			// A non-200 status leaves the stream null, so the read loop throws and the catch
			// returns the failure text.
			if (conn.getResponseCode() == 200) {
	            inputStream = conn.getInputStream();
	        }
			byte[] buffer = new byte[4096];
			FileOutputStream out = new FileOutputStream(file);
			for (int len=0;(len = inputStream.read(buffer))!=-1;) {
				out.write(buffer, 0, len);
			}
			out.close();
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
	 * The directory name is the class's simple name plus a fixed suffix, so renaming the class
	 * changes where new images are saved.
	 */
	public static final String SAVE_DIR = QWebSaveImageTask.class.getSimpleName()+"QunarPhoto";
}
