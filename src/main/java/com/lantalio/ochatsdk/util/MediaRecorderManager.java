/*
 * Records microphone audio as narrowband AMR into a per-user folder on external storage, and names
 * each file by the time it was set up. Calls go ready, prepare, start, then stop. Stop releases
 * the recorder, so each new recording needs ready again. The isRecording flag guards start, stop
 * and amplitude polling.
 */
package com.lantalio.ochatsdk.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 媒体录音
 */
public class MediaRecorderManager {

	private String fileFolder = Environment.getExternalStorageDirectory().getPath() + "/Qunar/" + IMBusinessUtils.getImUid();

	private String fileName;
	private MediaRecorder mMediaRecorder;

	private boolean isRecording = false;

	public void ready() {
		File file = new File(fileFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The name has one-second resolution and no extension, so a time of 14:05:09 gives a name
		// ending "140509"; two ready calls in the same second share one path.
		fileName = getCurrentDate();
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(fileFolder + "/" + fileName);
	}

	private String getCurrentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public void prepare() {
		try {
			mMediaRecorder.prepare();
		} catch (IOException e) {
			// Wraps the checked exception so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	public void start() {
		if (isRecording == false) {
			try {
				mMediaRecorder.start();
				isRecording = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if (isRecording) {
			isRecording = false;
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Runs even when start never succeeded, so the recorder is freed after any ready.
		mMediaRecorder.release();
	}

	public void deleteOldFile() {
		File file = new File(fileFolder + "/" + fileName);
		file.delete();
	}

	public double getAmplitude() {
		if (isRecording == false) {
			return 0;
		}
		double ratio;
		try {
			ratio = mMediaRecorder.getMaxAmplitude();
		} catch (IllegalStateException e) {
			// Returns 1, not 0, when the recorder rejects the query.
			return 1;
		}
		return ratio;
	}

	public String getFilePath() {
		return fileFolder + "/" + fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean getIsRocording() {
		return isRecording;
	}

	public void setOnErrorListener(MediaRecorder.OnErrorListener listener) {
		// Has effect only after ready has created the recorder.
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(listener);
		}
	}

}
