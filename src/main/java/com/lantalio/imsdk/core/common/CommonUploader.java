/*
 * Queues image upload requests on one process-wide UploadLine that a background UploadManager
 * works through. The private constructor builds the line from CommonConfig.UPLOAD_LINE_MAX and
 * submits the manager to the shared background executor, so the worker starts when the class is
 * first loaded. setUploadImageRequest is the entry point: it skips requests already queued and
 * answers refused ones at once.
 */
package com.lantalio.imsdk.core.common;

import com.lantalio.qimsdk.base.transit.UploadImageRequest;
import com.lantalio.imsdk.core.transit.UploadLine;
import com.lantalio.imsdk.core.transit.UploadManager;

import java.util.concurrent.ExecutorService;

public class CommonUploader
{
    private final static CommonUploader instance = new CommonUploader();
    UploadLine uploadImageRequests;
    ExecutorService exec;
    int adjustmentPeriod = 1000;

    private CommonUploader()
    {
        int taskNum = Runtime.getRuntime().availableProcessors();//获取CPU核数
        exec = (ExecutorService) BackgroundExecutor.DEFAULT_EXECUTOR;
        uploadImageRequests = new UploadLine(CommonConfig.UPLOAD_LINE_MAX);
        // The manager receives the same executor it runs on, the line, an adjustment period of
        // 1000 and the CPU core count.
        exec.execute(new UploadManager(exec, uploadImageRequests, adjustmentPeriod, taskNum));
    }

    public static CommonUploader getInstance()
    {
        return instance;
    }

    public void setUploadImageRequest(final UploadImageRequest request)
    {
        if (uploadImageRequests.contains(request))
        {
            return;
        }
        // When the line refuses the request, the caller's callback, if set, is invoked straight
        // away with the fixed id "id" and a null result.
        if (!uploadImageRequests.offer(request))
        {
            final String packetID = "id";
            if (request.requestComplete != null)
            {
                request.requestComplete.onRequestComplete(packetID, null);
            }
            return;
        }

    }
}
