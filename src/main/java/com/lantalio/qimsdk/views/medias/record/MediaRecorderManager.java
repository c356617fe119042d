/*
 * Records microphone audio as AMR-NB into a file the caller names, using one
 * android.media.MediaRecorder. startRecordAndFile runs ready, prepare and start in that order,
 * because MediaRecorder needs its source, format, encoder and output set before prepare, and
 * prepare before start. The recording flag gates stop and amplitude reads. stopRecordAndFile keeps
 * the file, cancelRecord deletes it, and release frees the recorder for good.
 */
package com.lantalio.qimsdk.views.medias.record;

import android.media.MediaRecorder;

import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.IOException;

public class MediaRecorderManager {

    private MediaRecorder recorder;

    /**
     * Replaced on each startRecordAndFile call and later read for the path, the name and deletion;
     * null before the first call.
     */
    public File amrFile;

    /**
     * True only between a successful recorder.start() and the next stop(), so stop and
     * getMaxAmplitude do nothing when no recording is running.
     */
    private boolean recording = false;

//==============================Start 初始化和释放Recorder===========================================

    public MediaRecorderManager() {
        recorder = new MediaRecorder();
    }

//===============================End 初始化和释放Recorder============================================


//===============================Start Recorder预处理===========================================


    /**
     * (开启Recorder录音)
     * <p/>
     * 包括配置-Ready
     * <p/>
     * A failure (prepare's included) is logged and handed on, so the caller does not go on as if
     * recording.
     */
    public void startRecordAndFile(String filePath) {
        amrFile = new File(filePath);
        try {
            ready();
            prepare();
            start();
        } catch (Exception e) {
            QLog.e(e.getMessage());
            // The method declares no checked exception, so only unchecked ones get here; prepare's
            // IOException arrives wrapped as IllegalStateException.
            throw e;
        }
    }

    /**
     * (Recorder-全部参数配置)
     *
     */
    public void ready() {
        // reset puts the recorder back to idle so it can be set up again for a new file after an
        // earlier take.
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(amrFile.getPath());
    }

    /**
     * (Recorder-预处理)
     */
    public void prepare() {
        try {
            recorder.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * (Recorder-开始录音)
     * <p/>
     * 包括Recorder的-start
     */
    public void start() {
        if (!recording) {
            try {
                recorder.start();
                recording = true;
            } catch (IllegalStateException e) {
                // A start failure is only printed: recording stays false and startRecordAndFile
                // returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * (Recorder-结束录音)
     * <p/>
     * -包括Recorder的-stop
     */
    public void stop() {
        if (recording) {
            // Cleared before recorder.stop(), so the flag is off even if stop throws, as
            // MediaRecorder does when it captured too little data.
            recording = false;
            recorder.stop();
        }
    }

    public void release() {
        try {
            recorder.release();
            // After release this instance cannot record again; only setOnErrorListener checks
            // recorder for null.
            recorder = null;
        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
    }

//===============================End Recorder预处理============================================



//========================【 录音和全部结束操作】======================================


    public void stopRecordAndFile() {
        try {
            stop();
        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
    }

    public void cancelRecord() {
        try {
            try {
                stop();
            } finally {
                // finally deletes the file even when stop throws, and the outer catch logs either
                // failure.
                deleteOldFile();
            }
        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
    }

    public void deleteOldFile() {
        amrFile.delete();
    }

//=========================End 录音和全部结束操作==========================================

    /**
     * 获取当前录音音量。
     *
     * @return 如果当前处于录音状态，则返回对应的录音音量，否则返回0。
     */
    public double getMaxAmplitude() {
        if (!recording) {
            return 0;
        }
        // If getMaxAmplitude throws, the 1 set here is returned.
        int ret = 1;
        try {
            ret = recorder.getMaxAmplitude();
        } catch (IllegalStateException e) {
            QLog.e(e);
        }
        return ret;
    }

    public String getFilePath() {
        return amrFile.getPath();
    }

    public String getFileName() {
        return amrFile.getName();
    }

    public boolean getIsRocording() {
        return recording;
    }

    public void setOnErrorListener(MediaRecorder.OnErrorListener listener) {
        if (recorder != null)
            recorder.setOnErrorListener(listener);
    }
}
