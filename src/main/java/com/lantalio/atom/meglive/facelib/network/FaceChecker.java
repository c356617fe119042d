/*
 * Gathers the outcome of a liveness run in public string fields, normalizes the action list and
 * the failure code, and sends them as one signed face-check request. submit reads the fields at
 * the moment it is called, so buildActions and mapErrorCode must run before it. submit then queues
 * a CheckFaceTask whose result reaches the HttpCallback on the main thread.
 */
package com.lantalio.atom.meglive.facelib.network;

import androidx.annotation.NonNull;

import com.megvii.livenessdetection.Detector;
import com.lantalio.atom.meglive.facelib.network.http.HttpCallback;
import com.lantalio.atom.meglive.facelib.network.http.SignedRequest;
import com.lantalio.atom.meglive.facelib.network.model.CheckFaceParam;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FaceChecker {
    /**
     * Shared by every FaceChecker, so at most five checks run at once and further tasks wait in
     * the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    public String token;
    public String actions;
    public String delta;
    public String images;
    public String ext;

    public String checkType;
    public String errCode;

    /**
     * Prefixes the underscore-separated actions with "best,env" and keeps as many actions as res
     * has entries minus two; actions must be non-null before the call. E.g. "blink_nod" with four
     * entries gives "best,env,blink,nod", and "blink_nod_yaw" with four entries keeps only blink
     * and nod.
     */
    public final void buildActions(HashMap<String, byte[]> res) {
        String[] tmpRes = this.actions.split("_");
        int size = res != null ? res.size() : 0;
        if (size > 2) {
            if (tmpRes.length == size - 2) {
                this.actions = "best,env," + this.actions.replaceAll("_", ",");
                return;
            } else {
                // keep only the first (size - 2) actions, comma separated
                StringBuilder joined = new StringBuilder();
                for (int i = 0; i < size - 2; i++) {
                    joined.append(tmpRes[i]).append(",");
                }
                this.actions = joined.toString();
                this.actions = this.actions.substring(0, this.actions.length() - 1);
                this.actions = "best,env," + this.actions;
            }
        } else {
            // With exactly two entries only "best,env" remains; with one entry, none or a null map
            // the list becomes empty.
            this.actions = size == 2 ? "best,env" : "";
        }
    }

    /**
     * Failure types not listed here leave errCode as it was.
     */
    public final void mapErrorCode(Detector.DetectionFailedType res) {
        switch (res) {
            case ACTIONBLEND:
                this.errCode = "0";
                break;
            case NOTVIDEO:
                this.errCode = "1";
                break;
            case TIMEOUT:
                this.errCode = "2";
                break;
            case FACELOSTNOTCONTINUOUS:
                this.errCode = "3";
                break;
            case TOOMANYFACELOST:
                this.errCode = "4";
                break;
            case FACENOTCONTINUOUS:
                this.errCode = "5";
                break;
            case MASK:
                this.errCode = "6";
                break;
        }
    }

    public final void submit(@NonNull HttpCallback callback, @NonNull String encryption) {
        CheckFaceParam param = new CheckFaceParam();
        param.token = this.token;
        param.delta = this.delta;
        param.images = this.images;
        param.actions = this.actions;
        param.ext = this.ext;
        param.checkType = this.checkType;
        // errCode is only sent for the livingIdenFail check type, even when mapErrorCode has set
        // it.
        if ("livingIdenFail".equals(checkType)) {
            param.errCode = this.errCode;
        }
        SignedRequest request = new SignedRequest.Builder()
                .withBody(param)
                .build();
        // The encryption argument becomes the task's tag and ends up on the response.
        executor.execute(new CheckFaceTask(this, request, encryption, callback));
    }
}
