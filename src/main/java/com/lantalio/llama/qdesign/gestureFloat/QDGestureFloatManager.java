/*
 * Bridges a React Native view to QDGestureFloat. React props are forwarded to setters on the view,
 * and child additions and indexed removals are mirrored into the view's own sub-view list.
 * Commands from JavaScript are decoded by GFloatCommandHelper, which calls back into this manager
 * through its handler methods. Several duration props have a "Detail" variant keyed by
 * EnvUtil.getPhoneTypeStr(), which sets the same duration only when the map has that key. After
 * each batch of prop updates the view's own onAfterUpdateTransaction runs, so it can act on all
 * props of the batch together.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class QDGestureFloatManager extends ViewGroupManager<QDGestureFloat> implements GFloatCommandHelper.FCoolCommandHandler<QDGestureFloat> {
    private static final String NAME = "QDGestureFloat";

    /**
     * Application context from the constructor; every QDGestureFloat is built with it, not with
     * the themed context that React passes to createViewInstance.
     */
    private ReactApplicationContext callerContext;

    public QDGestureFloatManager(ReactApplicationContext context) {
        callerContext=context;
    }

    @NonNull
    @Override
    protected QDGestureFloat createViewInstance(@NonNull ThemedReactContext themedReactContext) {
        // Uses the stored application context and ignores themedReactContext.
        return new QDGestureFloat(this.callerContext);
    }


    @Override
    public void addView(QDGestureFloat parent, View child, int index) {
        // The child goes into the Android hierarchy first and is then recorded at the same index
        // in QDGestureFloat's own list, keeping the two aligned by position.
        super.addView(parent,child,index);
        parent.addSubView(child,index);
    }

    @Override
    public void removeView(QDGestureFloat parent, View view) {
        super.removeView(parent,view);
    }

    @Override
    public void removeViewAt(QDGestureFloat parent, int index) {
        super.removeViewAt(parent,index);
        // Mirrors the removal by index in the view's own sub-view list, after the ViewGroup has
        // dropped the child.
        parent.removeSubViewAt(index);
    }


    @ReactProp(name = "stopPercent")
    public void setStopPercent(QDGestureFloat view, ReadableMap data){
        view.setStopPercent(data);
    }

    @ReactProp(name = "showDuration")
    public void setShowDuration(QDGestureFloat view, int duration){
        view.setShowDuration(duration);
    }

    @ReactProp(name = "showDurationDetail")
    public void setShowDurationDetail(QDGestureFloat view, ReadableMap data){
        // A null map, as when the prop is cleared, leaves the current show duration unchanged.
        if(data==null){
            return;
        }
        // For example, if the phone type string is P and data is {P: 300}, the show duration
        // becomes 300. If the map has no key P, nothing changes.
        String phoneType = EnvUtil.getPhoneTypeStr();
        if(data.hasKey(phoneType)){
            view.setShowDuration(data.getInt(phoneType));
        }
    }

    @ReactProp(name = "hideDuration")
    public void setHideDuration(QDGestureFloat view, int duration){
        view.setHideDuration(duration);
    }

    /**
     * Same phone-type lookup as showDurationDetail, applied to the hide duration.
     */
    @ReactProp(name = "hideDurationDetail")
    public void setHideDurationDetail(QDGestureFloat view, ReadableMap data){
        if(data==null){
            return;
        }
        String phoneType = EnvUtil.getPhoneTypeStr();
        if(data.hasKey(phoneType)){
            view.setHideDuration(data.getInt(phoneType));
        }
    }

    @ReactProp(name = "stopDuration")
    public void setStopDuration(QDGestureFloat view, int duration){
        view.setStopDuration(duration);
    }

    /**
     * Same phone-type lookup again, applied to the stop duration.
     */
    @ReactProp(name = "stopDurationDetail")
    public void setStopDurationDetail(QDGestureFloat view, ReadableMap data){
        if(data==null){
            return;
        }
        String phoneType = EnvUtil.getPhoneTypeStr();
        if(data.hasKey(phoneType)){
            view.setStopDuration(data.getInt(phoneType));
        }
    }

    @ReactProp(name = "pageNumber")
    public void setPageNumber(QDGestureFloat view, int number){
        view.setPageNumber(number);
    }

    @ReactProp(name = "contentBgColor")
    public void setContentBgColor(QDGestureFloat view, ReadableMap data){
        view.setContentBgColor(data);
    }

    @ReactProp(name = "borderTopRadius")
    public void setBorderTopRadius(QDGestureFloat view, int number){
        view.setBorderTopRadius(number);
    }

    @ReactProp(name = "moveSensitivity")
    public void setMoveSensitivity(QDGestureFloat view, int sensitivity){
        view.setMoveSensitivity(sensitivity);
    }

    @ReactProp(name = "isTabHeader")
    public void setIsTabHeader(QDGestureFloat view, boolean isTabHeader){
        view.setIsTabHeader(isTabHeader);
    }

    @ReactProp(name = "initTabIndex")
    public void setInitTabIndex(QDGestureFloat view, int initTabIndex){
        view.setInitTabIndex(initTabIndex);
    }

    /**
     * The JS prop scrollEnabled carries a map and goes to setScrollMoveEnabled. It is separate
     * from the boolean setScrollable handler, which is reached through commands.
     */
    @ReactProp(name = "scrollEnabled")
    public void setScrollEnabled(QDGestureFloat view, ReadableMap data){
        view.setScrollMoveEnabled(data);
    }

    @ReactProp(name = "forbidFullScreen")
    public void setForbidFullScreen(QDGestureFloat view, boolean data){
        view.setForbidFullScreen(data);
    }

    @ReactProp(name = "fixedIndexes")
    public void setFixedIndexes(QDGestureFloat view, ReadableMap data){
        view.setFixedIndexesMap(data);
    }

    @ReactProp(name = "initScrollY")
    public void setInitScrollY(QDGestureFloat view, ReadableMap data){
        view.setInitScrollY(data);
    }

    @ReactProp(name = "hideGuideToast")
    public void setHideGuideToast(QDGestureFloat view, boolean hide){
        view.setHideGuideToast(hide);
    }

    @ReactProp(name = "decelerationRate")
    public void setDecelerationRate(QDGestureFloat view,ReadableMap map){
        view.setDecelerationRate(map);
    }

    @ReactProp(name = "scrollRate")
    public void setScrollRate(QDGestureFloat view,ReadableMap map){
        view.setScrollRate(map);
    }

    /**
     * Called by GFloatCommandHelper as part of the command handler interface, not as a React prop.
     */
    @Override
    public void setScrollable(QDGestureFloat qdGestureFloat, boolean scrollable) {
        qdGestureFloat.setScrollable(scrollable);
    }

    @Override
    public void setSlidingBoundaryAngle(QDGestureFloat qdGestureFloat, int angle) {
        qdGestureFloat.setSlidingBoundaryAngle(angle);
    }

    @Override
    protected void onAfterUpdateTransaction(QDGestureFloat view) {
        super.onAfterUpdateTransaction(view);
        view.onAfterUpdateTransaction();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event is registered as a direct event whose registrationName equals its key. Events
        // dispatched by the view must use one of these names to reach JavaScript.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onClose", MapBuilder.of("registrationName", "onClose"));
        builder.put("onCloseAnimateFinish", MapBuilder.of("registrationName", "onCloseAnimateFinish"));
        builder.put("onStateChange", MapBuilder.of("registrationName", "onStateChange"));
        builder.put("onTouchMoveChange", MapBuilder.of("registrationName", "onTouchMoveChange"));
        builder.put("setScrollable", MapBuilder.of("registrationName", "setScrollable"));
        builder.put("setSlidingBoundaryAngle", MapBuilder.of("registrationName", "setSlidingBoundaryAngle"));
        builder.put("onTabSelectedChange", MapBuilder.of("registrationName", "onTabSelectedChange"));
        builder.put("onScroll", MapBuilder.of("registrationName", "onScroll"));
        builder.put("onFixItemTouch", MapBuilder.of("registrationName", "onFixItemTouch"));
        builder.put("onFixItemTouchChange", MapBuilder.of("registrationName", "onFixItemTouchChange"));
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Command names and ids come from the helper, so the ids here match those the helper
        // decodes in receiveCommand.
        return GFloatCommandHelper.getCommandsMap();
    }

    @Override
    public void receiveCommand(@NonNull QDGestureFloat root, String commandId, @androidx.annotation.Nullable ReadableArray args) {
        // String-id overload; the int overload below handles numeric ids. Both run the base
        // handling first and then let the helper call this manager's scrollTo, scrollToEnd,
        // resetPageLayout, scrollByTab and related methods.
        super.receiveCommand(root, commandId, args);
        GFloatCommandHelper.receiveCommand(this, root, commandId, args);
    }

    @Override
    public void receiveCommand(@NonNull QDGestureFloat root, int commandId, @androidx.annotation.Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        GFloatCommandHelper.receiveCommand(this, root, commandId, args);
    }

    @Override
    public void scrollTo(QDGestureFloat view, GFloatCommandHelper.ScrollToCommandData data) {
        // An animated request uses smoothScrollTo; otherwise the view jumps straight to the
        // destination.
        if (data.mAnimated) {
            view.smoothScrollTo(data.mDestX, data.mDestY);
        } else {
            view.scrollTo(data.mDestX, data.mDestY);
        }
    }

    @Override
    public void scrollToEnd(QDGestureFloat view, GFloatCommandHelper.CommandData data) {
        view.scrollToEnd(data.mAnimated);
    }

    @Override
    public void resetPageLayout(QDGestureFloat view, GFloatCommandHelper.CommandData data) {
        // The command data's mIsResetHeaderHeight flag tells the view whether the header height is
        // also reset.
        view.resetPageLayout(data.mIsResetHeaderHeight);
    }

    @Override
    public void scrollByTab(QDGestureFloat view, GFloatCommandHelper.ScrollToCommandData data) {
        view.scrollByTab(data.tabIndex, data.mAnimated);
    }



    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true stops React Native from laying out the children itself, leaving their
        // positions to QDGestureFloat.
        return true;
    }

}
