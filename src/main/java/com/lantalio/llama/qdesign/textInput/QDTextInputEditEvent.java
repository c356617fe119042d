/*
 * Carries a text-input event from native code to JavaScript. The constructor records the target
 * view id, the event name and the current text. dispatch then sends that text under the key "text"
 * to the view's JavaScript handler of the same name.
 */
package com.lantalio.llama.qdesign.textInput;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 输入框事件eg：文本变化，获取焦点，失去焦点等事件
 */
public class QDTextInputEditEvent extends Event<QDTextInputEditEvent> {

    public static final String ON_CHANGE_TEXT = "onChangeText";
    public static final String ON_FOCUS = "onFocus";
    public static final String ON_BLUR = "onBlur";


    private String eventName;
    private String text;


    public QDTextInputEditEvent(int viewId, String eventName, String text) {
        super(viewId);
        this.eventName = eventName;
        this.text = text;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Only the three names declared above reach JavaScript; an event built with any other name
        // is dropped without an error.
        if (ON_CHANGE_TEXT.equals(eventName) || ON_FOCUS.equals(eventName) || ON_BLUR.equals(eventName)) {
            WritableMap event = Arguments.createMap();
            String textInput = new String(text);
            event.putString("text", textInput);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
        }
    }

}
