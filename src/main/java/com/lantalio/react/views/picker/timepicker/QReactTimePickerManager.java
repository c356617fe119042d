/*
 * Gives JS a plain Android TimePicker for each view under the name "QRCTTimePicker". It exposes no
 * props, so the picker shows the platform defaults.
 */
package com.lantalio.react.views.picker.timepicker;

import android.widget.TimePicker;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * A time picker view for this app's pages.
 */
public class QReactTimePickerManager extends SimpleViewManager<TimePicker> {
    public static final String REACT_CLASS = "QRCTTimePicker";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected TimePicker createViewInstance(ThemedReactContext reactContext) {
        return new TimePicker(reactContext);
    }
}
