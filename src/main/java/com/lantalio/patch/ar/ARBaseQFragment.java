/*
 * Shows a camera preview with an overlay for one target location, and slides a caller-supplied
 * marker view across the screen as the phone turns. Views from the layout are looked up in
 * onActivityCreated, so a subclass must call one setContentView overload after that.
 * setContentView builds the camera and marker surfaces, records the screen size and computes the
 * target's bearing, and onResume and onPause rely on the objects it creates. Each orientation
 * event compares the device azimuth with that bearing to show a left or right hint. It then
 * positions the marker with margins derived from azimuth and pitch, and reports through
 * isMoveBodyAllInScreen whether the marker lies fully on screen.
 */
package com.lantalio.patch.ar;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantalio.patch.R;
import com.lantalio.patch.camera.CameraSurfaceView;

import java.util.ArrayList;
import java.util.List;

public abstract class ARBaseQFragment extends Only4ARQFragment implements SensorEventListener {
    /**
     * Clicking this area finishes the host activity (see onClick); this fragment is registered as
     * its click listener in onActivityCreated.
     */
    private LinearLayout leftAreall;
    private FrameLayout rootView;
    /**
     * 用于展示标记点 和 标记点之间连线 的自定义View
     */
    private PointerSurfaceView mGLSurfaceView;
    /**
     * Container for the marker content; its left and top margins are rewritten on sensor events to
     * move it over the camera image.
     */
    FrameLayout specificView;
    private FrameLayout actionView;

    /**
     * Left and right hint views; onSensorChanged shows at most one of them, on the side toward
     * which the target lies when the marker is off to that side.
     */
    private View leftView;
    private View rightView;
    /**
     * 展示相机内容的SurfaceView
     */
    private CameraSurfaceView cameraPreview;

    private SensorManager mSensorManager;
    /**
     * 目标点相对正北方向的角度
     */
    float angle;
    /**
     * Screen size in pixels, filled only in realSetContent and used as the range for margin
     * calculations.
     */
    int screenWidth;
    int screenHeight;
    /**
     * 具体内容的宽高
     */
    int specificViewWidth;
    int specificViewHeight;
    /**
     * 当前activity对象
     */
    private Activity mActivity;
    /**
     * Azimuth and pitch last applied; new events closer than 0.5 degrees on both axes are ignored.
     */
    private float lastDegree;
    private float lastYAxis;
    private int marginLeft;
    private int marginTop;
    /**
     * True until the first orientation event has set the initial Z angle.
     */
    private boolean isFist = true;
    /**
     * Target direction relative to the current heading, normalised to 0..360 and then folded to
     * 0..180 when the target is on the left.
     */
    float tempResult = 0;
    /**
     * Set once the marker content has been added and measured; until then sensor events only
     * update the hints.
     */
    private boolean isAddFinish = false;
    
    /**
     * Kept from onCreateView so onActivityCreated can look up child views.
     */
    private View contentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is assumed to be an Activity; its inflater is used for the action and
        // marker layouts.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.pub_pat_ar_view, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = (FrameLayout) contentView.findViewById(R.id.pub_pat_root);
        specificView = (FrameLayout) contentView.findViewById(R.id.pub_pat_move_body);
        leftView = contentView.findViewById(R.id.pub_pat_leftview);
        rightView = contentView.findViewById(R.id.pub_pat_rightview);
        actionView = (FrameLayout) contentView.findViewById(R.id.pub_pat_action_content);
        leftAreall = (LinearLayout) contentView.findViewById(R.id.pub_pat_ll_left_area);
        leftAreall.setOnClickListener(this);
    }

    /**
     * 加载布局并添加到操作区域
     *
     * @param layoutId 操作区域的布局
     */
    public View setActionView(int layoutId) {
        // Inflated with no parent, so layout params from the XML root are not applied before
        // addView.
        View view = mActivity.getLayoutInflater().inflate(layoutId, null);
        actionView.addView(view);
        return view;
    }

    public void setActionView(View view) {
        // A null view is silently ignored.
        if (view != null) {
            actionView.addView(view);
            return;
        }
    }


    /**
     * 二次封装，开发者无需关心 展现标记点 之类复杂逻辑
     *
     * @param layoutId       开发者自定义的标记点内容
     * @param myLocation     我自己的经纬度
     * @param targetLocation 目标点的经纬度
     */
    public View setContentView(int layoutId, Location myLocation, Location targetLocation) {
        // Must run first, because it fills screenWidth, which the measurement below uses as its
        // bound.
        realSetContent(myLocation, targetLocation);
        View view = mActivity.getLayoutInflater().inflate(layoutId, null);
        specificView.addView(view);
        // Both width and height are measured AT_MOST screenWidth, and the results become
        // specificView's fixed size used in margin maths.
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST));
        specificViewWidth = view.getMeasuredWidth();
        specificViewHeight = view.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(specificViewWidth, specificViewHeight);
        specificView.setLayoutParams(params);
        // From here on onSensorChanged also moves the marker, not only the hints.
        isAddFinish = true;
        return view;
    }

    public void setContentView(View view, Location myLocation, Location targetLocation) {
        realSetContent(myLocation, targetLocation);
        specificView.addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST));
        specificViewWidth = view.getMeasuredWidth();
        specificViewHeight = view.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(specificViewWidth, specificViewHeight);
        specificView.setLayoutParams(params);
        isAddFinish = true;
    }

    /**
     * 根据自己和目标点的经纬度创建相机预览、标记点视图，并计算目标方位角
     */

    private void realSetContent(Location myLocation, Location targetLocation) {
        // Without both locations the activity is finished and no surfaces, sensor manager or
        // bearing are created.
        if (myLocation == null || targetLocation == null) {
            getActivity().finish();
            return;
        }
        List<Location> list = new ArrayList<>();
        list.add(targetLocation);
        // The target is passed as a one-element list together with the current location.
        mGLSurfaceView = new PointerSurfaceView(mActivity, myLocation, list);
        mGLSurfaceView.requestFocus();//获取焦点
        mGLSurfaceView.setFocusableInTouchMode(true);//设置为可触控
        //获取屏幕宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        /*
        以下为UI创建
         */
        cameraPreview = new CameraSurfaceView(mActivity);
        // Camera is added before the marker surface so the marker surface is drawn on top of the
        // preview.
        rootView.addView(cameraPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(mGLSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //获取传感器管理器，并根据当前位置与目标点的经纬度计算方位角
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Bearing of the target from the current position, compared in degrees against the sensor
        // azimuth in 0..360.
        angle = Utils.getAngle(myLocation.getLatitude(), myLocation.getLongitude(), targetLocation.getLatitude(), targetLocation.getLongitude());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The marker surface and sensor manager exist only after setContentView ran
        // realSetContent, so the content must be set before the fragment resumes; the listener is
        // registered at game rate.
        mGLSurfaceView.onResume();
        //注册传感器
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        //解除注册 传感器
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //如果自定义View还未创建，直接返回
        if (mGLSurfaceView == null) {
            // Events can arrive before realSetContent has built the marker surface.
            return;
        }
        // For this sensor values[0] is the azimuth in degrees from north and values[1] is the
        // pitch.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // get the angle around the z-axis rotated
            float degree = event.values[0];
            float yAxis = event.values[1];
            //第一次进来
            if (isFist) {
                // Only lastDegree is seeded here; lastYAxis stays 0, so this same event passes the
                // threshold below only if the pitch differs from 0 by more than 0.5.
                mGLSurfaceView.setZAngle(-degree);
                lastDegree = degree;
                isFist = false;
            }
            //如果当前的度数 与 上一次的度数差 大于0.5度
            if (Math.abs(lastDegree - degree) > 0.5 || Math.abs(lastYAxis - yAxis) > 0.5) {
                mGLSurfaceView.setZAngle(-degree);
                lastDegree = degree;
                lastYAxis = yAxis;
                // Example: angle 90, degree 10 gives 440, reduced to 80 below; angle 10, degree
                // 100 gives 270.
                tempResult = angle + 360 - degree;
                if (tempResult > 360) {
                    tempResult = tempResult % 360;
                }
                // 0..180 means the target is to the right: within 45 degrees no hint shows,
                // otherwise the right hint; 80 shows the right one.
                if (tempResult <= 180) {
                    if (tempResult <= 45) {
                        leftView.setVisibility(View.GONE);
                        rightView.setVisibility(View.GONE);
                    } else {
                        rightView.setVisibility(View.VISIBLE);
                        leftView.setVisibility(View.GONE);
                    }
                } else {
                    // Folded to the left-side offset, where the dead zone is 50 degrees: 270
                    // becomes 90, so the left hint shows.
                    tempResult = 360 - tempResult;
                    if (tempResult <= 50) {
                        leftView.setVisibility(View.GONE);
                        rightView.setVisibility(View.GONE);
                    } else {
                        leftView.setVisibility(View.VISIBLE);
                        rightView.setVisibility(View.GONE);
                    }
                }

                // The hint logic above runs even before any content is added; marker positioning
                // needs the measured size.
                if (!isAddFinish)
                    return;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) specificView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                if (Math.abs(yAxis) < 45) {
                    // Pitch under 45 lifts the marker: with screenHeight 1920 and pitch -20, temp
                    // is 1920*25/90 = 533; a 300-pixel marker is then entirely above the screen
                    // and gets hidden.
                    int temp = (int) (screenHeight * (45 - Math.abs(yAxis)) / 90);
                    if (temp >= specificViewHeight) {
                        specificView.setVisibility(View.GONE);
                        isMoveBodyAllInScreen(false);
                        return;
                    } else {
                        marginTop = -temp;
                    }
                } else {
                    // Pitch of 45 or more pushes it down: pitch -60 gives 1920*15/90 = 320.
                    marginTop = (int) (screenHeight * (Math.abs(yAxis) - 45) / 90);
                }
                // Bearings at least 45 degrees from north need no wrap around 0/360; the other two
                // branches handle targets near north.
                if (angle >= 45 && angle <= 315) {
                    if (Math.abs(degree - angle) <= 45) {
                        specificView.setVisibility(View.VISIBLE);
                        if (degree >= angle) {
                            int size = specificViewWidth / 2;
                            // Centred when degree equals angle and shifted by
                            // (screenWidth+width)/2 per 45 degrees; with width 1080, marker 200,
                            // angle 90, degree 100: 440 - 640*10/45 = 297, and at 45 degrees off
                            // it reaches -200, just off screen.
                            marginLeft = (int) ((screenWidth / 2 - size) - (screenWidth + specificViewWidth) / 2 * (degree - angle) / 45);
                        } else if (degree < angle) {
                            int size = specificViewWidth / 2;
                            marginLeft = (int) ((screenWidth / 2 - size) + (screenWidth + specificViewWidth) / 2 * (angle - degree) / 45);
                        }
                        layoutParams.setMargins(marginLeft, marginTop, 0, layoutParams.bottomMargin);
                        specificView.setLayoutParams(layoutParams);
                    } else {
                        specificView.setVisibility(View.GONE);
                    }
                } else if (angle >= 0 && angle < 45) {
                    // Target near north from the east side: the visible window also covers
                    // headings just below 360, e.g. angle 20 accepts 335..360.
                    if (degree >= 0 && degree <= angle + 45 || (degree <= 360 && degree >= 360 - (45 - angle))) {
                        specificView.setVisibility(View.VISIBLE);
                        if (degree >= angle && degree <= angle + 45) {
                            int size = specificViewWidth / 2;
                            marginLeft = (int) ((screenWidth / 2 - size) - (screenWidth + specificViewWidth) / 2 * (degree - angle) / 45);
                        } else if (degree >= 0 && degree < angle) {
                            int size = specificViewWidth / 2;
                            marginLeft = (int) ((screenWidth / 2 - size) + (screenWidth + specificViewWidth) / 2 * (angle - degree) / 45);
                        } else {
                            int size = specificViewWidth / 2;
                            // Heading has wrapped past 360, so the offset is 360-degree+angle:
                            // angle 20, degree 350 gives 30, margin 440 + 640*30/45 = 866.
                            marginLeft = (int) ((screenWidth / 2 - size) + (screenWidth + specificViewWidth) / 2 * (360 - degree + angle) / 45);
                        }
                        layoutParams.setMargins(marginLeft, marginTop, 0, layoutParams.bottomMargin);
                        specificView.setLayoutParams(layoutParams);
                    } else {
                        specificView.setVisibility(View.GONE);
                    }
                } else if (angle <= 360 && angle > 315) {
                    // Mirror of the previous branch: angle 340 also accepts headings 0..25 after
                    // the wrap.
                    if ((degree <= 360 && degree >= angle - 45) || (degree >= 0 && degree <= 45 - (360 - angle))) {
                        specificView.setVisibility(View.VISIBLE);
                        if (degree <= angle && degree >= angle - 45) {
                            int size = specificViewWidth / 2;
                            marginLeft = (int) ((screenWidth / 2 - size) + (screenWidth + specificViewWidth) / 2 * (angle - degree) / 45);
                        } else if (degree > angle && degree <= 360) {
                            int size = specificViewWidth / 2;
                            marginLeft = (int) ((screenWidth / 2 - size) - (screenWidth + specificViewWidth) / 2 * (degree - angle) / 45);
                        } else {
                            int size = specificViewWidth / 2;
                            // Wrapped offset is 360-angle+degree: angle 340, degree 10 gives 30,
                            // moving the marker left of centre.
                            marginLeft = (int) ((screenWidth / 2 - size) - (screenWidth + specificViewWidth) / 2 * (360 - angle + degree) / 45);
                        }
                        layoutParams.setMargins(marginLeft, marginTop, 0, layoutParams.bottomMargin);
                        specificView.setLayoutParams(layoutParams);
                    } else {
                        specificView.setVisibility(View.GONE);
                    }
                }
                // Runs even when the marker was hidden above, which then reports false.
                isAllInScreen(layoutParams);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives true only when the marker is visible and its margins keep it wholly inside the
     * screen.
     */
    public abstract void isMoveBodyAllInScreen(boolean all);

    private void isAllInScreen(FrameLayout.LayoutParams layoutParams) {
        if (specificView.getVisibility() == View.GONE) {
            isMoveBodyAllInScreen(false);
            return;
        } else {
            Boolean bool = false;
            if (layoutParams != null) {
                // Despite the names, top holds the horizontal margin and left the vertical one;
                // the checks below compare each against the matching screen dimension.
                int top = layoutParams.leftMargin;
                int left = layoutParams.topMargin;
                if (top >= 0 && top <= screenWidth - specificViewWidth &&
                        left >= 0 && left <= screenHeight - specificViewHeight) {
                    bool = true;
                }
            }

            // Called on every processed event, so the subclass is told repeatedly, not only on
            // changes.
            isMoveBodyAllInScreen(bool);
        }
    }

    /**
     * 设置距离远近系数
     * @param percent 距离远近系数
     */
    public void setScale(int percent){
        // Writes a static field of PointsOrLines, so the value is shared by every instance rather
        // than kept per fragment.
        PointsOrLines.scale = percent;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any other clicked view is handled only by the parent class.
        if(v.equals(leftAreall)){
            getActivity().finish();
        }
    }
}
