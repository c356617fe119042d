/*
 * Receives iFlytek recognition callbacks and accumulates each result's text in contentMap through
 * IflytekManager, passing the joined text to the overridable getResult hook. Volume callbacks are
 * grouped into windows. At the end of each window, onChangeInform records whether speech was
 * heard, and after enough silent windows it fires noInputAfter2Second and then
 * noInputAfter5Second, each once. reSetTime and clearContentMap restore the counters and the
 * transcript for a new session.
 */
package com.lantalio.ochatsdk.voice.sv.manager.ifytek;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MyRecognizerListener implements RecognizerListener {

	public final int ONE_MINUTE = 17;
	private static final int CRITICAL_VOLUME = 8;
	private static final String TAG = "atom_sv_ifyte";
	private boolean isSaying = false;
	private boolean isFirstUsed = true;
	/**
	 * Counts down volume callbacks in the current window: 17 counted calls, then an 18th call that
	 * reports and restarts the window; the volume passed to that reporting call is not checked.
	 */
	private int timeInterval = ONE_MINUTE;

	private int intervalA = 2;
	private int intervalB = 4;
	private boolean isSayingAfterASecond = false;
	private boolean isSayingAfterBSecond = false;

	private boolean isAdd = false;
	/**
	 * Insertion order keeps the joined results in arrival order; entries stay until
	 * clearContentMap is called.
	 */
	private HashMap<String, String> contentMap = new LinkedHashMap<>();

	@Override
	public void onVolumeChanged(int volume, byte[] data) {
		doWave(volume);
		if (isFirstUsed) {
			if (timeInterval > 0) {
				if (!isSaying && volume > CRITICAL_VOLUME) {
					isSaying = true;
				}
				timeInterval--;
			} else {
				onChangeInform(isSaying);
				timeInterval = ONE_MINUTE;
				isSaying = false;
			}
		}
	}

	@Override
	public void onBeginOfSpeech() {

	}

	@Override
	public void onEndOfSpeech() {

	}

	@Override
	public void onResult(RecognizerResult results, boolean isLast) {
		String result = new IflytekManager().getRecognitionResult(results,
				contentMap);
		QLog.i(TAG, "语音识别结果，onResult:" + result);
		// getResult's return value is saved and handed back as isAdd on the next result, so an
		// override can carry a flag between results.
		isAdd = getResult(result, isLast, isAdd);
	}

	@Override
	public void onError(SpeechError error) {
		QLog.e(TAG,
				"语音识别失败，OnError：" + error.getErrorDescription() + "错误码："
						+ error.getErrorCode());
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

	}

	/**
	 * 对音量进行处理
	 */
	public void doWave(int volume) {
	}

	/**
	 * 根据各时间段内是否有语音输入，触发无输入回调
	 */
	public void onChangeInform(boolean isSaying) {
		// Traced with only silent windows: the 1st and 2nd calls bring intervalA to 0, the 3rd
		// fires noInputAfter2Second and moves intervalB to 3, the 4th to 6th bring it to 0, and
		// the 7th fires noInputAfter5Second; speech in a window before a callback fires sets that
		// callback's flag and suppresses it.
		if (intervalA > 0) {
			if (!isSaying) {
				intervalA--;
			} else {
				isSayingAfterASecond = true;
			}
		} else {
			if (!isSayingAfterASecond) {
				noInputAfter2Second();
				isSayingAfterASecond = true;
			}
		}

		if (isSayingAfterASecond) {
			if (intervalB > 0) {
				if (!isSaying) {
					intervalB--;
				} else {
					isSayingAfterBSecond = true;
				}
			} else {
				if (!isSayingAfterBSecond) {
					noInputAfter5Second();
					isSayingAfterBSecond = true;
				}
			}
		}
	}

	public void reSetTime() {
		timeInterval = ONE_MINUTE;
		isSayingAfterBSecond = false;
		isSayingAfterASecond = false;
		intervalA = 2;
		intervalB = 4;
	}

	/**
	 * 给开发者根据识别结果提供接口
	 */
	public boolean getResult(String result, boolean isLast, boolean isAdd) {
		return false;
	}

	/**
	 * 对两秒钟无语音输入进行处理
	 */
	public void noInputAfter2Second() {
	};

	/**
	 * 对5 秒钟无语音输入进行处理
	 */
	public void noInputAfter5Second() {
	};

	/**
	 * 是否第一次启用识别语音服务
	 */
	public boolean isFirstUsed() {
		return isFirstUsed;
	}

	public void setFirstUsed(boolean isFirstUsed) {
		this.isFirstUsed = isFirstUsed;
	}

	/**
	 * 清除语音识别过程中产生的所有信息
	 */
	public void clearContentMap() {
		this.contentMap.clear();
	}
}
