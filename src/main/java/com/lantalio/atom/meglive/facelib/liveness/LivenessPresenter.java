/*
 * Runs one face-liveness session for a screen: preDetect starts LivenessController,
 * onPermissionSuccess runs a license check, and doWarrantyResult then opens the camera and
 * initialises the Detector. startDetect feeds preview frames to the Detector, whose callbacks
 * check phone tilt, occlusion and face quality before the first action and then advance
 * mDetectActionStep through the actions taken from the request. When every action passes, the
 * session either gathers image data locally (skip-verify) or submits a check request through
 * FaceChecker. handleResult serialises outcomes into a JSON CheckFaceResult for PreCallBack or
 * DetectCallback. mLivenessStatus, the step and the failure counters are shared by all callbacks,
 * and onPause/onResume/onDestroy use pageOnPause and isFinishing to interrupt or stop the flow.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.TextureView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.lantalio.atom.meglive.facelib.R;
import com.lantalio.atom.meglive.facelib.camera.CameraOrientation;
import com.lantalio.atom.meglive.facelib.constact.LivenessStatus;
import com.lantalio.atom.meglive.facelib.network.FaceChecker;
import com.lantalio.atom.meglive.facelib.network.http.HttpResponse;
import com.lantalio.atom.meglive.facelib.network.http.RawHttpCallback;
import com.lantalio.atom.meglive.facelib.network.model.CheckFaceResult;
import com.lantalio.atom.meglive.facelib.network.model.FaceImageData;
import com.lantalio.atom.meglive.facelib.util.DataHolder;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;
import com.lantalio.atom.meglive.facelib.util.ModelLoader;
import com.lantalio.atom.meglive.facelib.util.OnPermissionListener;
import com.lantalio.atom.meglive.facelib.util.SensorMonitor;
import com.lantalio.atom.meglive.facelib.util.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 活体presenter,代理了activity生命周期内的所有操作
 *
 */
public class LivenessPresenter extends RawHttpCallback implements Camera.PreviewCallback,
        Detector.DetectionListener, OnPermissionListener
{

    private static final String TAG = "LivenessPresenter";

    //构建活体相关
    private final LivenessController mPresenterScaff;
    /**
     * Created only in initDetector, after both the license check and camera setup succeed; while
     * it is still null, startDetect reports failure immediately.
     */
    private Detector mDetector;
    private Context mContext;
    /**
     * Null until startDetect; prompt updates null-check it, and onDetectFinish drops the result
     * entirely while it is unset.
     */
    DetectCallback mDetectionCallback;
    private PreCallBack mPreCallBack;
    private SimpleDialog mSimpleDialog;

    /**
     * Tag attached to every submitted request; onMsgSearchComplete parses only responses carrying
     * it.
     */
    private static final String CHECK_FACE = "CheckFaceResult";

    //数据相关
    private FaceQualityManager mFaceQualityManager;
    /**
     * Fetched from the controller only when start succeeds in preDetect; supplies the action list,
     * tips and action timing.
     */
    private ActionTipHelper mDetectionUIHelper;
    /**
     * Request model shared across the session; its checkType ("checkFace" or "livingIdenFail")
     * selects how requestCheckFace builds actions and whether a response is handled.
     */
    FaceChecker mRequest;


    //动作相关
    private LivenessStatus mLivenessStatus = LivenessStatus.NONE;
    /**
     * Index into the helper's action list; reaching getActionCount() means every action has
     * passed.
     */
    private int mDetectActionStep = 0;
    /**
     * Detector failures within the current action; reset on success and on retry, with up to three
     * tolerated before the session ends.
     */
    private int mFailNum = 0;
    /**
     * 第一次失败可以重试
     */
    private int mRetryNum = 0;
    /**
     * Frames counted since the last occlusion or quality prompt; prompts fire only once it exceeds
     * 10, which throttles repeated tips.
     */
    private int mFailFrame = 0;
    /**
     * Wall-clock time of the last onPause, read by onResume for its ten-minute window.
     */
    private long pauseTime = 0L;
    //生命周期相关
    private boolean pageOnPause = false;
    /**
     * Set by onDestroy; detector and network callbacks return early once it is true.
     */
    private boolean isFinishing = false;

    /**
     * Rejects a missing builder or context, then hands the builder and this presenter to
     * LivenessController.
     */
    LivenessPresenter(Builder builder)
    {
        if (builder == null || builder.context == null)
        {
            throw new IllegalArgumentException("Builder cannot be null");
        }
        mContext = builder.context;
        mPresenterScaff = new LivenessController(builder,this);
    }

    /**
     * 预检测
     * @param callBack
     */
    public void preDetect(PreCallBack callBack)
    {
        if (callBack == null)
        { return; }
        // Runs only from NONE, so a second call in the same session is ignored.
        if (mLivenessStatus != LivenessStatus.NONE)
        { return; }
        mLivenessStatus = LivenessStatus.PRE_INIT;
        mPreCallBack = callBack;
        // onPreStart fires before the controller starts, so the caller sees the start even if
        // start then fails.
        mPreCallBack.onPreStart();
        // If start fails, mRequest and mDetectionUIHelper stay null.
        if (mPresenterScaff.start(mPreCallBack))
        {
            mRequest = mPresenterScaff.getFaceRequest();
            mDetectionUIHelper=mPresenterScaff.getTipHelper();
        }

    }


    private Activity getActivity()
    {
        return mPresenterScaff.getActivity();
    }

    private void megliveWarranty()
    {
        // Each check runs on a new single-thread executor; WarrantyCallback carries the result
        // back into doWarrantyResult.
        new LicenseCheckTask(mContext, new WarrantyCallback(this))
                .executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * A paused or finishing page takes priority over a successful license: it reports code "19"
     * rather than opening the camera on a page that is hidden or closing.
     */
    final void doWarrantyResult(boolean success)
    {
        if (pageOnPause || isFinishing)
        {
            if (mPreCallBack != null)
            {
                mPreCallBack.onPreFinish(false, handleResult("19", "初始化异常"));
            }
        }
        else if (success)
        {
            // The detector is initialised only after the camera opens; a camera failure reports
            // code "8" with the localised camera error.
            if (mPresenterScaff.setupCamera())
            {
                initDetector();
            }
            else
            {
                FaceLibLog.log(mContext, "FaceSDK_Camera_Error");
                String error = mContext.getString(R.string
                        .facelib_error_camera_failed);
                if (mPreCallBack != null)
                {
                    mPreCallBack.onPreFinish(false, handleResult("8", error));
                }
            }
        }
        else
        {
            if (mPreCallBack != null)
            {
                mPreCallBack.onPreFinish(false, handleResult("3", "授权没通过"));
            }
        }
    }


    public Camera getCamera()
    {
        return mPresenterScaff.getCameraManager().getCamera();
    }

    /**
     * 开始检测
     */
    public void startDetect(DetectCallback callback)
    {
        // onDetectStart fires before the detector check, so a failure is reported to the same
        // callback that just started.
        if (isFinishing || callback == null)
        { return; }
        mDetectionCallback = callback;
        mDetectionCallback.onDetectStart();
        if (mDetector == null)
        {
            onDetectFailed("");
            return;
        }
        // The listener is attached before preview starts, so results for the first frames reach
        // this presenter.
        mDetector.setDetectionListener(this);
        try
        {
            FaceLibLog.log(mContext, "FaceSDK_PreDetect_Start");
            // Status is set before preview so that incoming frames are handled as the pre-detect
            // phase, where face checks gate the first action.
            mLivenessStatus = LivenessStatus.PRE_DETECT;
            mPresenterScaff.getCameraManager().startPreview(mPresenterScaff
                    .getTextureView().getSurfaceTexture(), this);
        }
        catch (Exception e)
        {
            onDetectFailed("");
        }
    }


    private void initDetector()
    {
        // Fixed quality thresholds; feedFrame in faceOcclusion judges each unoccluded frame
        // against them.
        mFaceQualityManager = new FaceQualityManager(0.5f,0.5f);
        mFaceQualityManager.faceMaxSizeRatioThreshold = 0.55f;

        DetectionConfig config = new DetectionConfig.Builder().build();
        mDetector = new Detector(mContext, config);
        // Only a true init reports onPreFinish(true, null); a false result reports code "4" with
        // the localised detection-failed text.
        boolean detectorInit = mDetector.init(mContext, ModelLoader.readModelBytes(mContext), "");
        if (!detectorInit)
        {
            if (mPreCallBack != null)
            {
                mPreCallBack.onPreFinish(false, handleResult("4", mContext.getString(R.string
                        .facelib_detection_failed)));
            }
        }
        else if (mPreCallBack != null)
        {
            mPreCallBack.onPreFinish(true, null);
        }
    }

    final void onDetectFailed(String s)
    {
        // Always code "4"; an empty message falls back to the localised detection-failed text.
        onDetectFinish("4",TextUtils.isEmpty(s)?mContext.getString(R.string.facelib_detection_failed):s, null);
    }



    /**
     * Each frame is passed with the preview size and a rotation of 360 minus the screen
     * orientation, e.g. orientation 90 gives 270; any exception ends the session through
     * onDetectFailed.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        try
        {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int mDirection = CameraOrientation.getOrientation((Activity) mContext);
            int rotation = 360 - mDirection;
            mDetector.doDetection(data, size.width, size.height,rotation);
        }
        catch (Exception e)
        {
            onDetectFailed("");
        }
    }


    /**
     * Logs the finished step, resets the log writer and failure count, then advances the step.
     * After the last action it stops preview and either gathers images locally or submits
     * checkFace; otherwise it announces the next action. The return value tells the detector what
     * to detect next: with 3 actions, success at step 2 makes the step 3, so DONE is returned.
     */
    @Override
    public Detector.DetectionType onDetectionSuccess(DetectionFrame detectionFrame)
    {
        if (isFinishing)
        { return Detector.DetectionType.DONE; }
        JSONObject object = new JSONObject();
        object.put("step", mDetectionUIHelper
                .getAction(mDetectActionStep).ordinal());
        FaceLibLog.log(mContext, "FaceSDK_Action_End", object.toJSONString());

        mPresenterScaff.getLogWriter().reset();
        mFailNum = 0;
        mDetectActionStep++;
        if (mDetectActionStep >= mDetectionUIHelper.getActionCount())
        {
            mPresenterScaff.getCameraManager().stopPreview();
            if (mPresenterScaff.isSkipVerify())
            {
                handleImageData();
            }
            else
            {
                // Set before requestCheckFace, which branches on it; onMsgSearchComplete also
                // handles only this type.
                mRequest.checkType = "checkFace";
                requestCheckFace();
            }
        }
        else
        {
            changeType(mDetectionUIHelper.getAction(mDetectActionStep));
        }
        // Rechecked after the branch because the step was incremented above.
        if (mDetectActionStep >= mDetectionUIHelper.getActionCount())
        {
            return Detector.DetectionType.DONE;
        }
        else
        {
            return  mDetectionUIHelper.getAction(mDetectActionStep);
        }
    }

    private void handleImageData()
    {

        // The task reads from the Detector on the shared AsyncTask pool, and ImageDataCallback
        // routes its result back to this presenter.
        FaceImageTask icd = new FaceImageTask(mContext, mDetector, new ImageDataCallback(this));
        icd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    /**
     * Failures 1 to 3 reset the current action and restart the helper. The fourth maps the failure
     * type to a code from "10" to "16", or "4" for other types, and ends the session.
     */
    @Override
    public void onDetectionFailed(Detector.DetectionFailedType detectionFailedType)
    {
        if (isFinishing)
        { return; }
        mFailNum++;
        if (mFailNum <= 3)
        {
            mDetector.resetAction();
            mDetectionUIHelper.start(mDetectionCallback);
        }
        else
        {
            String errorCode;
            switch (detectionFailedType)
            {
                case ACTIONBLEND:
                    errorCode = "10";
                    break;
                case NOTVIDEO:
                    errorCode = "11";
                    break;
                case TIMEOUT:
                    errorCode = "12";
                    break;
                case FACELOSTNOTCONTINUOUS:
                    errorCode = "13";
                    break;
                case TOOMANYFACELOST:
                    errorCode = "14";
                    break;
                case FACENOTCONTINUOUS:
                    errorCode = "15";
                    break;
                case MASK:
                    errorCode = "16";
                    break;
                default:
                    errorCode = "4";
                    break;
            }

            String s = mDetectionUIHelper.getDetectionFailedTip(detectionFailedType);
            // A livingIdenFail report is submitted and the result is delivered at once without
            // waiting, since onMsgSearchComplete ignores responses of this type.
            mRequest.checkType = "livingIdenFail";
            mRequest.mapErrorCode(detectionFailedType);
            requestCheckFace();
            onDetectFinish(errorCode, s, null);
        }
    }

    /**
     * Until roll reaches 7 or the sensor monitor's timeout passes, each frame only prompts the
     * user to hold the phone vertically; after that, frames go through the occlusion and quality
     * checks.
     */
    @Override
    public void onFrameDetected(long l, DetectionFrame detectionFrame)
    {
        SensorMonitor frameHelper = mPresenterScaff.getFrameHelper();
        boolean leve = frameHelper.roll >= 7f;
        if (!leve && !frameHelper.isTimeout())
        {
            Detector.DetectionType currentDetectionType = mDetector.getCurDetectType();
            String errorText = mContext.getString(R.string.facelib_keep_phone_vertical);
            String stepText = mDetectionUIHelper.getActionTip(currentDetectionType);
            if (mDetectionCallback != null)
            {
                mDetectionCallback.onPromptStepChange(errorText, stepText, currentDetectionType);
            }
        }
        else
        {
            faceOcclusion(detectionFrame);
        }
    }


    /**
     * Reached for each frame that passes occlusion and quality checks. During an action it only
     * refreshes the default prompt; before that, the first good frame starts the session and the
     * first action.
     */
    private void handleStepStart()
    {
        if (mLivenessStatus == LivenessStatus.DETECT_ACTION)
        {
            onPromptChange("");
        }
        else
        {
            FaceLibLog.log(mContext, "FaceSDK_PreDetect_End");
            initDetectSession();
            // With zero actions the status stays unchanged, so the next good frame runs
            // initDetectSession again.
            if (mDetectionUIHelper.getActionCount() > 0)
            {
                changeType(mDetectionUIHelper.getAction(0));
            }
        }
    }

    /**
     * Loads the action string from the request into the helper, rewinds the step, resets the
     * detector and points it at the first action.
     */
    private void initDetectSession()
    {
        mDetectionUIHelper.setActions(mRequest.actions);
        mDetectActionStep = 0;
        mDetector.reset();
        if (mDetectionUIHelper.getActionCount() > 0)
        {
            mDetector.changeDetectionType(mDetectionUIHelper.getAction(0));
        }
    }

    /**
     * mFailFrame counts every frame passed in, null or not, so throttling is by frame count.
     * Occlusion above 0.5 on either eye or the mouth logs a type once more than 10 frames have
     * passed: eyes give 11, mouth gives 12, and mouth wins when both apply. Only unoccluded frames
     * reach the quality manager.
     */
    private void faceOcclusion(DetectionFrame detectionFrame)
    {
        mFailFrame++;
        if (detectionFrame != null)
        {
            FaceInfo info = detectionFrame.getFaceInfo();
            if (info != null && (info.eyeLeftOcclusion > 0.5 || info.eyeRightOcclusion > 0.5 || info
                    .mouthOcclusion > 0.5))
            {
                if (mFailFrame > 10)
                {
                    mFailFrame = 0;
                    int type = -1;
                    if (info.eyeLeftOcclusion > 0.5 || info.eyeRightOcclusion > 0.5)
                    {
                        type = 11;
                    }
                    if (info.mouthOcclusion > 0.5)
                    {
                        type = 12;
                    }
                    addFaceErrorLog(type, 50);
                    onPromptChange(mDetectionUIHelper.getFaceInfoTip(info));
                }
            }
            else
            {
                faceInfoChecker(mFaceQualityManager.feedFrame(detectionFrame));
            }
        }
    }

    /**
     * An empty or null list means the frame is acceptable and moves the flow on; otherwise only
     * the first error is used, and its tip is shown only when the shared mFailFrame counter
     * exceeds 10.
     */
    private void faceInfoChecker(List<FaceQualityManager.FaceQualityErrorType> errorTypeList)
    {
        if (errorTypeList == null || errorTypeList.size() == 0)
        {
            handleStepStart();
        }
        else
        {
            FaceQualityManager.FaceQualityErrorType errorType = errorTypeList.get(0);
            String tip = mDetectionUIHelper.getQualityErrorTip(errorType);
            if (mFailFrame > 10)
            {
                mFailFrame = 0;
                // The logged value is the error's ordinal; addFaceErrorLog keeps only positive
                // types, so ordinal 0 is not recorded.
                addFaceErrorLog(errorType.ordinal() , 50);
                onPromptChange(tip);
            }
        }
    }

    /**
     * Buffer of face error codes, flushed to the log as one entry once it reaches the caller's
     * threshold.
     */
    private List<Integer> mErrorList = new ArrayList<Integer>();

    /**
     * Positive types are appended; once the list holds num entries it is joined, logged and
     * cleared. With num 50, the 50th entry triggers the log. handleResult calls (-1, 1), which
     * adds nothing and flushes any pending entries.
     */
    private void addFaceErrorLog(int type, int num)
    {
        if (type > 0)
        {
            mErrorList.add(type);
        }
        String errorTypes = getTypeString(num);
        if (!TextUtils.isEmpty(errorTypes))
        {
            mErrorList.clear();
            JSONObject object = new JSONObject();
            object.put("errorList", errorTypes);
            FaceLibLog.log(mContext, "FaceSDK_Detection", object.toString());
        }
    }

    /**
     * Empty until the list holds num entries; otherwise comma-joined, e.g. [11, 12] gives "11,12".
     */
    private String getTypeString(int num)
    {
        if (mErrorList.size() < num)
        { return ""; }
        StringBuilder builder = new StringBuilder();
        for (int error : mErrorList)
        {
            if (builder.length() != 0)
            {
                builder.append(",");
            }
            builder.append(error);
        }
        return builder.toString();
    }

    /**
     * An empty tip becomes the current action's tip. During an action the action name is errorText
     * and the tip is stepText; before actions the tip is errorText and stepText is empty.
     */
    private void onPromptChange(String tip)
    {
        Detector.DetectionType currentDetectionType = mDetector.getCurDetectType();
        if (TextUtils.isEmpty(tip))
        {
            tip = mDetectionUIHelper.getActionTip(currentDetectionType);
        }

        boolean flag = mLivenessStatus == LivenessStatus.DETECT_ACTION;
        String stepText = flag ? tip : "";
        String errorText = flag ? mDetectionUIHelper.getActionName(currentDetectionType) : tip;
        if (mDetectionCallback != null)
        {
            mDetectionCallback.onPromptStepChange(errorText, stepText, currentDetectionType);
        }
    }


    /**
     * Switching to DETECT_ACTION puts handleStepStart and onPromptChange into action mode; the
     * helper starts only when a DetectCallback is set, and the log writer is told whether this is
     * the first action.
     */
    private void changeType(Detector.DetectionType detectionType)
    {
        JSONObject object = new JSONObject();
        object.put("step", detectionType.ordinal());
        mLivenessStatus = LivenessStatus.DETECT_ACTION;
        FaceLibLog.log(mContext, "FaceSDK_Action_Start", object.toJSONString());

        if (mDetectionCallback != null)
        {
            mDetectionCallback.onPromptStepChange(mDetectionUIHelper
                    .getActionName(detectionType), mDetectionUIHelper
                    .getActionTip(detectionType), detectionType);
            mDetectionUIHelper.start(mDetectionCallback);
        }
        mPresenterScaff.getLogWriter().play(mDetectActionStep == 0, detectionType);
    }

    /**
     * Skip-verify sessions never submit. Otherwise the delta and images come from the detector and
     * become a comma-separated Base64 string: best, env, then action images, each encoded with
     * flag 2 (NO_WRAP).
     */
    private void requestCheckFace()
    {
        if (mPresenterScaff.isSkipVerify())
            return;



        FaceIDDataStruct faceIDDataStruct = mDetector.getFaceIDDataStruct();
        HashMap<String, byte[]> images = null;
        if (faceIDDataStruct != null)
        {
            mRequest.delta = faceIDDataStruct.delta;
            images = (HashMap<String, byte[]>) faceIDDataStruct.images;
            StringBuffer sb = new StringBuffer();
            StringBuffer sb_action = new StringBuffer();

            if(images!=null && images.size()>0)
            {
                sb.append(Base64.encodeToString(images.get("image_best"), 2)).append(",");
                sb.append(Base64.encodeToString(images.get("image_env"), 2)).append(",");
                // Reads keys image_action1 up to size-2; with 4 keys (best, env, action1,
                // action2), i runs 1 and 2.
                for(int i = 1; i<images.keySet().size()-1;i++){
                    byte[] img=  images.get("image_action" + i);
                    if(img!=null)
                    {
                        sb_action.append(Base64.encodeToString(img, 2)).append(",");
                    }
                }
                // Drops the trailing comma of the action part before appending it.
                if(!TextUtils.isEmpty(sb_action))
                {
                    sb_action = sb_action.replace(sb_action.length() - 1, sb_action.length(),
                        "");
                    sb.append(sb_action);
                }

            }
            mRequest.images = sb.toString().trim();
        }
        if ("checkFace".equals(mRequest.checkType))
        {
            mDetectionUIHelper.stop();
            if (mDetectionCallback != null)
                mDetectionCallback.onIdentityStart();
            // Rewrites the action string in place, e.g. "a_b" becomes "best,env,a,b".
            mRequest.actions = "best,env," + mRequest.actions.replaceAll("_", ",");
        }
        else if ("livingIdenFail".equals(mRequest.checkType))
        {
            // For a failure report, actions are built from the image map, which may be null.
            mRequest.buildActions(images);
        }
        mRequest.submit(this, CHECK_FACE);
    }

    @Override
    public void onMsgSearchComplete(HttpResponse response)
    {
        if (isFinishing)
        { return; }
        // Only responses with the CHECK_FACE tag and checkType checkFace are handled; the server's
        // code, message and data pass straight through, and an unparsable body gives code "6".
        if (response.tag.equals(CHECK_FACE) && "checkFace".equals(mRequest.checkType))
        {
            CheckFaceResult result = JSON.parseObject(response.body, CheckFaceResult.class);
            if (result != null)
            {
                onDetectFinish(result.returnCode, result.returnMessage, result.data);
            }
            else
            {
                onDetectFinish("6", "服务器异常", null);
            }
        }
    }

    @Override
    public void onNetError(HttpResponse response)
    {
        if (isFinishing)
        { return; }
        // Offers retry or cancel; RetryClickListener receives the failed response, and
        // CancelClickListener receives this presenter.
        String tip = mContext.getString(R.string.facelib_error_network);
        getSimpleDialog().setMessage(tip).setPositiveButton(mContext.getString(R
                .string.facelib_dialog_retry), new RetryClickListener(this, response))
                         .setNegativeButton(mContext.getString(R.string.facelib_dialog_cancel),
                                 new CancelClickListener(this))
                         .showDialog(getActivity().getFragmentManager());
    }


    /**
     * Dismisses any earlier dialog so only one is shown at a time.
     */
    private SimpleDialog getSimpleDialog()
    {
        if (mSimpleDialog != null)
        {
            mSimpleDialog.dismissAllowingStateLoss();
            mSimpleDialog = null;
        }
        mSimpleDialog = new SimpleDialog();
        return mSimpleDialog;
    }


    /**
     * Delegates with no image data.
     */
    final void onDetectFinish(String errorNumber, String errorCode, CheckFaceResult
            .ResultData data)
    {
        onDetectFinish(errorNumber, errorCode, data, null);
    }

    final void onDetectFinish(String errorNumber, String errorCode, CheckFaceResult
            .ResultData data, List<FaceImageData> faceImageData)
    {
        // Without a DetectCallback nothing is built or delivered, so handleResult's status change
        // and log flush are also skipped.
        if (mDetectionCallback != null)
        {
            mDetectionCallback.onDetectFinish(handleResult(errorNumber, errorCode, data,
                    faceImageData));
        }
    }

    /**
     * Result with no data or images, used by pre-detect failures and onBackPressed.
     */
    String handleResult(String code, String msg)
    {
        return handleResult(code, msg, null, null);
    }

    private String handleResult(String code, String msg, CheckFaceResult.ResultData data,
            List<FaceImageData> faceImageData)
    {
        // Every result, success or failure, moves status to DETECT_END and flushes the pending
        // face error log.
        mLivenessStatus = LivenessStatus.DETECT_END;
        addFaceErrorLog(-1, 1);
        CheckFaceResult result = new CheckFaceResult();
        result.returnCode = code;
        result.returnMessage = msg;
        if (data != null)
        {
            result.data = data;
        }
        // Images are not embedded in the JSON: they are saved in DataHolder under the controller's
        // token, and data, created if absent, gets a fixed class-name string in faceDataClazz.
        if (faceImageData != null)
        {
            DataHolder.getInstance().saveFaceImage(mPresenterScaff.getToken(), faceImageData);
            if (data == null)
            {
                data = new CheckFaceResult.ResultData();
            }
            data.faceDataClazz = "com.lantalio.atom" +
                    ".meglive.facelib.util.DataHolder_getFaceImage";
            result.data = data;
        }
        return JSON.toJSONString(result);
    }

    //    ---------------------下面是生命周期---------------------

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults)
    {
        if (mPresenterScaff != null)
        {
            mPresenterScaff.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mPresenterScaff != null)
        {
            mPresenterScaff.onSettingsResult(requestCode);
        }
    }

    /**
     * The result is returned rather than delivered; because it passes through handleResult, status
     * becomes DETECT_END and a later onResume shows no interrupt dialog.
     */
    public String onBackPressed()
    {
        FaceLibLog.log(mContext, "FaceSDK_Close");
        return handleResult("8", "用户取消");
    }

    /**
     * Acts only after a pause. flag is true if the pause lasted under 600000 ms (10 minutes), e.g.
     * paused at 0 and resumed at 700000 gives false. The dialog appears only between PRE_DETECT
     * and DETECT_END.
     */
    public void onResume()
    {
        if (pageOnPause)
        {
            boolean flag = System.currentTimeMillis() - pauseTime < 10 * 60 * 1000;
            if (mLivenessStatus.ordinal() >= LivenessStatus.PRE_DETECT.ordinal() &&
                    mLivenessStatus != LivenessStatus.DETECT_END)
            {
                showInterruptDialog(flag);
            }
        }
        pageOnPause = false;
    }

    public void onPause()
    {
        // The controller pauses before the timestamp is taken; onResume later measures the pause
        // from this time.
        mPresenterScaff.pause();
        pageOnPause = true;
        pauseTime = System.currentTimeMillis();
    }

    /**
     * Retry is offered once: the first interruption within the window increments mRetryNum, and
     * later or expired interruptions force the exit text. The final show value tells
     * InterruptClickListener which choice it is.
     */
    private void showInterruptDialog(boolean show)
    {
        String text;
        String btn;
        if (show && mRetryNum <= 0)
        {
            mRetryNum++;
            text = mContext.getString(R.string.facelib_error_detect_break_retry);
            btn = mContext.getString(R.string.facelib_dialog_retry);
        }
        else
        {
            show = false;
            text = mContext.getString(R.string.facelib_error_detect_break_exit);
            btn = mContext.getString(R.string.facelib_dialog_exit);
        }
        getSimpleDialog().setMessage(text)
                         .setNegativeButton(btn, new InterruptClickListener(this,
                                 show)).showDialog(getActivity().getFragmentManager());
    }

    /**
     * Reopens the camera and restarts preview; during an action, failures are cleared and the
     * current action restarts, while in pre-detect, frames resume the normal checks. Any failure
     * ends the session with code "4".
     */
    final void retryDetector()
    {
        try
        {
            if (mPresenterScaff.setupCamera())
            {
                mPresenterScaff.getCameraManager().startPreview(mPresenterScaff
                        .getTextureView().getSurfaceTexture(), this);
                if (mLivenessStatus == LivenessStatus.DETECT_ACTION)
                {
                    mFailNum = 0;
                    mDetector.resetAction();
                    mDetectionUIHelper.start(mDetectionCallback);
                }
            }
            else
            {
                onDetectFailed("识别中断");
            }
        }
        catch (Exception e)
        {
            onDetectFailed("识别中断");
        }
    }

    /**
     * isFinishing is set first so callbacks that run during teardown return early; the detector is
     * released only if it was created.
     */
    public void onDestroy()
    {
        isFinishing = true;
        mPresenterScaff.destroy();
        if (mDetector != null)
        {
            mDetector.release();
        }
    }

    @Override
    public void onPermissionSuccess()
    {
        // Permission success starts the init chain: license check, then camera, then detector.
        megliveWarranty();
    }

    @Override
    public void onPermissionCancel()
    {
        // Cancelling permissions reports only onCancel, with no result string.
        if (mPreCallBack != null)
        {
            mPreCallBack.onCancel();
        }
    }

    public static String getVersion(){
        return "1.1.2";
    }

    //---------------------构建活体类就是context别忘了---------------------
    public static class Builder
    {
        /**
         * Required; the presenter's constructor rejects a builder without it.
         */
        public Context context;

        public TextureView textureView;

        public Bundle bundle;

        /**
         * Defaults to true unless isDebugEnv changes it.
         */
        public boolean isDebug = true;


        public Builder with(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder view(TextureView textureView)
        {
            this.textureView = textureView;
            return this;
        }

        public Builder params(Bundle bundle)
        {
            this.bundle = bundle;
            return this;
        }

        public Builder isDebugEnv(boolean isDebug)
        {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * Throws IllegalArgumentException from the constructor if with() was never called.
         */
        public LivenessPresenter build()
        {
            return new LivenessPresenter(this);
        }
    }


}
