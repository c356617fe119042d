/*
 * Turns liveness-detection state into display text and keeps the list of actions a session asks
 * for. setActions parses an underscore-separated string of numbers into Detector.DetectionType
 * values, which getAction and getActionCount then expose by position. The name, tip, face-info,
 * quality-error and failure methods each map an SDK value to a string resource through the stored
 * Context. start and stop own a single countdown timer that reports the remaining seconds to a
 * DetectCallback.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.lantalio.atom.meglive.facelib.R;

import java.util.ArrayList;

public final class ActionTipHelper {
    private Context context;
    /**
     * Stays null until setActions gets a non-empty value; getAction and getActionCount treat null
     * as having no actions.
     */
    private ArrayList<Detector.DetectionType> actions;

    ActionTipHelper(Context context) {
        this.context = context;
    }

    public final void setActions(String value) {
        // An empty or null value leaves the previous list, or null, in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(value)) {
            // A fresh list replaces any earlier one, so each non-empty call starts over.
            this.actions = new ArrayList<>();
            // For "1_3_x_1" the tokens are 1, 3, x and 1: x is skipped by the catch below, and the
            // repeated 1 is added twice because duplicates are kept in order.
            String parts[] = value.split("_");
            for (String part : parts) {
                try {
                    int intPart = Integer.parseInt(part);

                    // Only numbers from 1 up to the ordinal of POS_PITCH_DOWN pass, so 0,
                    // negatives and anything past that ordinal are dropped without a message.
                    if (intPart > 0
                            && intPart <= Detector.DetectionType.POS_PITCH_DOWN.ordinal()) {
                        // Looks for the constant whose ordinal equals the number; the DONE check
                        // keeps that constant out of the list even when its ordinal falls in the
                        // accepted range.
                        for (Detector.DetectionType t : Detector.DetectionType.values()) {
                            if (intPart == t.ordinal() && intPart != Detector.DetectionType.DONE.ordinal()) {
                                actions.add(t);
                                break;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // A token that is not an integer is printed and skipped, and parsing goes on
                    // with the next token.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the short display name for an action, or an empty string for any type without a case
     * here; a null argument throws NullPointerException, as any switch on an enum does.
     */
    public final String getActionName(Detector.DetectionType actionType) {
        String actionName = "";
        switch (actionType) {
            case BLINK:
                actionName = context.getString(R.string.facelib_blink);
                break;
            case MOUTH:
                actionName = context.getString(R.string.facelib_mouth);
                break;
            case POS_YAW:
                actionName = context.getString(R.string.facelib_yaw);
                break;
            case POS_PITCH:
                actionName = context.getString(R.string.facelib_pitch);
                break;
            case POS_YAW_LEFT:
                actionName = context.getString(R.string.facelib_yaw_left);
                break;
            case POS_YAW_RIGHT:
                actionName = context.getString(R.string.facelib_yaw_right);
                break;
            case POS_PITCH_UP:
                actionName = context.getString(R.string.facelib_pitch_up);
                break;
            case POS_PITCH_DOWN:
                actionName = context.getString(R.string.facelib_pitch_down);
                break;
            default:
                break;
        }
        return actionName;
    }

    /**
     * Same mapping as getActionName, but to the instruction text for the action; unmatched types
     * give an empty string.
     */
    public final String getActionTip(Detector.DetectionType actionType) {
        String actionTip = "";
        switch (actionType) {
            case BLINK:
                actionTip = context.getString(R.string.facelib_blink_tip);
                break;
            case MOUTH:
                actionTip = context.getString(R.string.facelib_mouth_tip);
                break;
            case POS_YAW:
                actionTip = context.getString(R.string.facelib_yaw_tip);
                break;
            case POS_PITCH:
                actionTip = context.getString(R.string.facelib_pitch_tip);
                break;
            case POS_YAW_LEFT:
                actionTip = context.getString(R.string.facelib_yaw_left_tip);
                break;
            case POS_YAW_RIGHT:
                actionTip = context.getString(R.string.facelib_yaw_right_tip);
                break;
            case POS_PITCH_UP:
                actionTip = context.getString(R.string.facelib_pitch_up_tip);
                break;
            case POS_PITCH_DOWN:
                actionTip = context.getString(R.string.facelib_pitch_down_tip);
                break;
            default:
                break;
        }
        return actionTip;
    }

    /**
     * Returns the action at a position in parsed order, or null when no list was ever built; an
     * index outside 0 to getActionCount() - 1 throws IndexOutOfBoundsException.
     */
    public final Detector.DetectionType getAction(int index) {
        if (this.actions != null) {
            return this.actions.get(index);
        }
        return null;
    }

    public final int getActionCount() {
        return this.actions != null ? this.actions.size() : 0;
    }


    /**
     * The checks run in order and each match overwrites the earlier text, so a face that is too
     * large wins over mouth occlusion, which wins over eye occlusion; eyeLeftOcclusion 0.7
     * together with faceTooLarge true returns the face-too-large text. No match returns an empty
     * string.
     */
    public final String getFaceInfoTip(FaceInfo info) {
        String faceInfoTip = "";
        if (info.eyeLeftOcclusion > 0.5 || info.eyeRightOcclusion > 0.5) {
            faceInfoTip = context.getString(R.string.facelib_keep_eyes_open);
        }
        if (info.mouthOcclusion > 0.5) {
            faceInfoTip = context.getString(R.string.facelib_keep_mouth_open);
        }
        if (info.faceTooLarge) {
            faceInfoTip = context.getString(R.string.facelib_face_too_large);
        }
        return faceInfoTip;
    }

    public final String getQualityErrorTip(FaceQualityManager.FaceQualityErrorType faceQualityErrorType) {
        String tips = "";
        // Three different error types share the face-not-found text; unmatched types give an empty
        // string.
        switch (faceQualityErrorType) {
            case FACE_NOT_FOUND:
            case FACE_POS_DEVIATED:
            case FACE_NONINTEGRITY:
                tips = context.getString(R.string.facelib_face_not_found);
                break;
            case FACE_TOO_DARK:
                tips = context.getString(R.string.facelib_face_too_dark);
                break;
            case FACE_TOO_BRIGHT:
                tips = context.getString(R.string.facelib_face_too_bright);
                break;
            case FACE_TOO_SMALL:
                tips = context.getString(R.string.facelib_face_too_small);
                break;
            case FACE_TOO_LARGE:
                tips = context.getString(R.string.facelib_face_too_large);
                break;
            case FACE_TOO_BLURRY:
                tips = context.getString(R.string.facelib_face_too_blurry);
                break;
            case FACE_OUT_OF_RECT:
                tips = context.getString(R.string.facelib_face_out_of_rect);
                break;
            default:
                break;
        }
        return tips;
    }

    /**
     * Holds the running timer between start and stop; null when none is running.
     */
    private CountDownTimer countdown;

    /**
     * Cancels any running timer first, so only one countdown runs at a time, and each call begins
     * a fresh ten-second count bound to the given callback.
     */
    public final void start(DetectCallback dc) {
        stop();
        if (countdown == null) {
            countdown = new CountdownCallbackTimer(this, dc);
        }
        countdown.start();
    }

    public final void stop() {
        if (countdown != null) {
            // Cancelling before dropping the reference stops further onTick calls from reaching
            // the old callback.
            countdown.cancel();
            countdown = null;
        }
    }

    public final String getDetectionFailedTip(Detector.DetectionFailedType detectionFailedType) {
        // Starts from the generic failure text, which is what every type other than the three
        // handled cases returns.
        String failedTip = context.getString(R.string.facelib_detection_failed);
        switch (detectionFailedType) {
            case ACTIONBLEND:
                failedTip = context.getString(R.string.facelib_detection_failed_action_blend);
                break;
            case NOTVIDEO:
                failedTip = context.getString(R.string.facelib_detection_failed_not_video);
                break;
            case TIMEOUT:
                failedTip = context.getString(R.string.facelib_detection_failed_timeout);
                break;
            default:
                break;
        }
        return failedTip;
    }
}
