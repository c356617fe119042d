package com.lantalio.atom.train.common.manager;

import android.webkit.WebResourceResponse;

import com.lantalio.atom.train.common.constant.HybridIds;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.Listener.QpDownloadListener;
import com.lantalio.hy.res.ManualDownloadControler;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The script of the train worker that runs in the JS VM (JsWorkerManager). It ships in the train
 * hybrid package: a check asks the package server for a newer package, takes it when there is one,
 * and hands the script to the listener, saying whether it changed since the last one handed on.
 */
public class UpgradeJscQpManager {

    public interface OnPreparedJsListener {
        void onPreparedJs(String jsContent, boolean isUpdate);
    }

    private static final String HYBRID_ID = HybridIds.APP1_HY;
    /** The script's address inside the package; also the VM's source URL for its errors. */
    private static final String SOURCE_URL = "https://worker.example/app/1.0/jsc/worker.js";

    private static volatile UpgradeJscQpManager mInstance;
    private ManualDownloadControler mControler;
    private int mPreparedVersion = -1;

    private UpgradeJscQpManager() {
    }

    public static UpgradeJscQpManager getInstance() {
        if (mInstance == null) {
            synchronized (UpgradeJscQpManager.class) {
                if (mInstance == null) {
                    mInstance = new UpgradeJscQpManager();
                }
            }
        }
        return mInstance;
    }

    public String getSourceUrl() {
        return SOURCE_URL;
    }

    /**
     * Checks the package server, then hands the script of the newest package on (an empty string
     * when the package or the script is missing).
     */
    public synchronized void startCheckUpgrade(final OnPreparedJsListener listener) {
        release();
        final ManualDownloadControler controler = new ManualDownloadControler();
        mControler = controler;
        controler.startUpdateRequest(HYBRID_ID, new QpDownloadListener() {
            @Override
            public void requestResultNoQp() {
                finish(controler, listener);
            }

            @Override
            public void requestResultHasQp() {
                controler.startDownload();
            }

            @Override
            public void onMessageError() {
                finish(controler, listener);
            }

            @Override
            public void onQpDownLoaded() {
                controler.forceReplace();
                finish(controler, listener);
            }
        });
    }

    private void finish(ManualDownloadControler controler, OnPreparedJsListener listener) {
        controler.unregister();
        synchronized (this) {
            if (mControler == controler) {
                mControler = null;
            }
        }
        int version = HybridManager.getInstance().getHybridVersionById(HYBRID_ID);
        boolean isUpdate = mPreparedVersion >= 0 && version != mPreparedVersion;
        String js = readScript();
        if (js.length() > 0) {
            mPreparedVersion = version;
        }
        if (listener != null) {
            listener.onPreparedJs(js, isUpdate);
        }
    }

    private String readScript() {
        try {
            WebResourceResponse response = HybridManager.getInstance().getResByUrlAndHyId(SOURCE_URL, HYBRID_ID);
            if (response == null || response.getData() == null) {
                return "";
            }
            InputStream in = response.getData();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            QLog.e(e);
            return "";
        }
    }

    /** Stops a check that is still running; its listener then hears nothing. */
    public synchronized void release() {
        if (mControler != null) {
            mControler.unregister();
            mControler = null;
        }
    }
}
