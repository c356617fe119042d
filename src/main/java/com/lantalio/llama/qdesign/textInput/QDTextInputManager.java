/*
 * Exposes CustomTextInput to React Native under the name QDTextInput. Each JavaScript prop is
 * forwarded to one setter on the view. After a batch of prop updates has been applied, the view's
 * own onAfterUpdateTransaction runs. Focus, blur and text-change events are routed to JavaScript
 * props of the same names.
 */
package com.lantalio.llama.qdesign.textInput;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 自定义输入框
 */
public class QDTextInputManager extends SimpleViewManager<CustomTextInput> {

    private static final String REACT_CLASS = "QDTextInput";

    /**
     * Published to JavaScript as the constant VERSION through getExportedViewConstants.
     */
    private static final int VERSION = 1;

    @Override
    public Map<String, Object> getExportedViewConstants() {
        return MapBuilder.<String, Object>builder()
                .put("VERSION", VERSION)
                .build();
    }

    @Override
    protected CustomTextInput createViewInstance(ThemedReactContext reactContext) {
        // React Native calls this once for each mounted QDTextInput, and every prop setter below
        // receives the instance created here.
        return new CustomTextInput(reactContext);
    }

    /**
     * 设置最大字符长度
     * @param input
     * @param maxLength
     */
    @ReactProp(name = "maxLength")
    public void setMaxLength(CustomTextInput input, int maxLength) {
        // When the prop is removed in JavaScript, React Native passes the @ReactProp default for
        // int, which is 0, so 0 reaches the view.
        input.setMaxLength(maxLength);
    }


    /**
     * 设置初始化值
     * @param input
     * @param defaultValue
     */
    @ReactProp(name = "defaultValue")
    public void setDefaultValue(CustomTextInput input,String defaultValue){
        input.setDefaultValue(defaultValue);
    }

    /**
     * 设置值
     * @param input
     * @param value
     */
    @ReactProp(name = "value")
    public void setValue(CustomTextInput input,String value){
        // String props such as value arrive as null when unset or removed, and that null is passed
        // straight to the view.
        input.setValue(value);
    }

    /**
     * 设置占位符
     * @param input
     * @param placeholder
     */
    @ReactProp(name = "placeholder")
    public void setPlaceholder(CustomTextInput input,String placeholder){
        input.setPlaceholder(placeholder);
    }

    /**
     * 设置字体大小
     * @param input
     * @param size
     */
    @ReactProp(name = "fontSize")
    public void setFontSize(CustomTextInput input,int size){
        input.setFontSize(size);
    }

    /**
     * 设置字体颜色
     * @param input
     * @param color
     */
    @ReactProp(name = "fontColor")
    public void setFontColor(CustomTextInput input,String color){
        input.setFontColor(color);
    }

    /**
     * 设置内边距
     * @param input
     * @param padding
     */
    @ReactProp(name = "stylePadding")
    public void setStylePadding(CustomTextInput input,int padding){
        input.setStylePadding(padding);
    }

    /**
     * 设置键盘的样式
     * @param input
     * @param type 键盘类型
     */
    @ReactProp(name = "keyboardType")
    public void setSafeKeyboard(CustomTextInput input,String type){
        // The JavaScript prop keyboardType feeds setType; which keyboard each string selects is
        // decided inside CustomTextInput.
        input.setType(type);
    }

    /**
     * 开关:是否需要格式化输入框的内容
     * @param input
     * @param isOpen
     */
    @ReactProp(name = "needFormat")
    public void setNeedFormat(CustomTextInput input,boolean isOpen){
        // An absent needFormat arrives as false, the boolean default.
        input.setNeedFormat(isOpen);
    }


    /**
     * 设置清除按钮图标的大小
     * @param input
     * @param text
     */
    @ReactProp(name = "clearIconSize")
    public void setClearIconSize(CustomTextInput input,int text){
        input.setClearIconSize(text);
    }

    /**
     * 设置占位符颜色
     * @param input
     * @param text
     */
    @ReactProp(name = "placeholderTextColor")
    public void setPlaceholderTextColor(CustomTextInput input,String text){
        input.setPlaceHolderColor(text);
    }

    @Override
    protected void onAfterUpdateTransaction(CustomTextInput view) {
        super.onAfterUpdateTransaction(view);
        // This runs after every setter of the same update batch, so the view can act on props that
        // changed together, for example value and maxLength, as one state.
        view.onAfterUpdateTransaction();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers each event as a direct event whose registrationName equals its name. An event
        // named onChangeText therefore goes straight to the component's onChangeText prop, with no
        // bubbling phase. A name added here but not to the check in dispatch is never delivered.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(QDTextInputEditEvent.ON_CHANGE_TEXT,
                MapBuilder.of("registrationName", QDTextInputEditEvent.ON_CHANGE_TEXT));
        builder.put(QDTextInputEditEvent.ON_FOCUS,
                MapBuilder.of("registrationName", QDTextInputEditEvent.ON_FOCUS));
        builder.put(QDTextInputEditEvent.ON_BLUR,
                MapBuilder.of("registrationName", QDTextInputEditEvent.ON_BLUR));
        return builder.build();
    }

}
