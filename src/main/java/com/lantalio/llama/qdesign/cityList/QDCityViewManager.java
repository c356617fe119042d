/*
 * React Native view manager that exposes QDCityView to JavaScript under the name QDCityView;
 * children are added and removed through the ViewGroupManager defaults.
 */
package com.lantalio.llama.qdesign.cityList;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class QDCityViewManager extends ViewGroupManager<QDCityView> {

    private static final String NAME = "QDCityView";
    private Context callerContext;

    public QDCityViewManager(Context callerContext) {
        this.callerContext = callerContext;
    }

    @NonNull
    @Override
    protected QDCityView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Views are built with the context given to the constructor, not with the
        // ThemedReactContext that React passes in.
        return new QDCityView(callerContext);
    }

    /**
     * These overrides only delegate to the superclass, so child handling is unchanged.
     */
    @Override
    public void addView(QDCityView parent, View child, int index) {
        super.addView(parent, child, index);
    }

    @Override
    public void removeView(QDCityView parent, View view) {
        super.removeView(parent, view);
    }

    @Override
    public void removeViewAt(QDCityView parent, int index) {
        super.removeViewAt(parent, index);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
