/*
 * Collects the detector's valid frames on a background thread and packages each frame that has
 * face information as a FaceImageData holding its quality, a Base64 image and the image region.
 * The callback's onPreRequest runs before the work and onPostResponse receives the finished list,
 * both on the main thread as AsyncTask arranges.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Base64;

import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.lantalio.atom.meglive.facelib.network.model.FaceImageData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FaceImageTask extends AsyncTask<Object, Object, List<FaceImageData>> {
    /**
     * A weak reference does not keep the Context alive while the task runs; if the Context has
     * been collected, the task returns an empty list.
     */
    private WeakReference<Context> contextRef;
    private Detector detector;
    private FaceAuthCallBack callback;

    FaceImageTask(Context context, Detector detector, FaceAuthCallBack callback) {
        this.contextRef = new WeakReference<>(context);
        this.detector = detector;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.callback != null) {
            this.callback.onPreRequest();
        }
    }

    @Override
    protected List<FaceImageData> doInBackground(Object[] objects) {
        List<FaceImageData> faceImageDataList = new ArrayList<>();
        Context context = this.contextRef.get();
        if (context != null) {
            ArrayList<DetectionFrame> images = detector.getValidFrame();
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); ++i) {
                    DetectionFrame v = images.get(i);
                    FaceInfo info = v != null ? v.getFaceInfo() : null;
                    // Frames that are null or lack face info are skipped, so the list may be
                    // shorter than the frame count, or empty.
                    if(info != null) {
                        RectF rect = info.position;
                        FaceImageData imgData = new FaceImageData();
                        imgData.quality = String.valueOf(info.faceQuality);
                        //按人脸框大小缩放取图，rect1 接收图像区域坐标。
                        Rect rect1 = new Rect();
                        // The scale argument is 200 divided by the smaller side of the face box,
                        // cut to an int: a 100 by 80 box gives 2.5, passed as 2.
                        byte[] img = v.getImageData(rect1, false, 70, (int) (200 / Math.min(rect.width(), rect.height())), false, false, 0);
                        imgData.image = Base64.encodeToString(img, Base64.NO_WRAP);
                        // Formats the region as a bracketed list of left, top, right and bottom,
                        // for example [10,20,110,140].
                        imgData.rect = "["+rect1.left+","+rect1.top+","+rect1.right+","+rect1.bottom+"]";
                        faceImageDataList.add(imgData);
                    }
                }
            }
        }
        return faceImageDataList;
    }

    @Override
    protected void onPostExecute(List<FaceImageData> dataList) {
        super.onPostExecute(dataList);
        if (this.callback != null) {
            this.callback.onPostResponse(dataList);
        }
    }
}
