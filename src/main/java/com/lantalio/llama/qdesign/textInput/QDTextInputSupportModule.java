/*
 * Exposes one promise-based React Native method that closes the keyboard of a native text input
 * identified by its view tag. It gets the UI implementation from the UI manager module, then reads
 * two private fields by reflection: first the operation queue, then that queue's view hierarchy
 * manager. That manager turns the tag into the native view. If the view is a showing
 * CustomTextInput, its keyboard is dismissed.
 */
package com.lantalio.llama.qdesign.textInput;

import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIViewOperationQueue;

import java.lang.reflect.Field;

/**
 * 处理关闭键盘
 */
@ReactModule(name = QDTextInputSupportModule.NAME)
public class QDTextInputSupportModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QDTextInputSupportModule";

    public QDTextInputSupportModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void dismissSafeKeyboard(int anyDOMElement, Promise promise){
        try {

            //通过UIManagerModule提供的getUIImplementation方法获取UIImplementation，再反射获取其私有成员变量mOperationsQueue:
            UIImplementation uiImp = getReactApplicationContext().getNativeModule(UIManagerModule.class).getUIImplementation();
            // getDeclaredField only sees fields declared on the object's exact runtime class, so a
            // renamed field or a subclass makes reflectField throw NoSuchFieldException, which the
            // catch below turns into a rejection.
            UIViewOperationQueue operationsQueue = reflectField(uiImp,"mOperationsQueue");
            //获取类UIViewOperationQueue的私有成员变量mNativeViewHierarchyManager
            NativeViewHierarchyManager manager = reflectField(operationsQueue,"mNativeViewHierarchyManager");
            //调用mNativeViewHierarchyManager对象的resolveView方法，通过组件tag来获取目标View
            View view = manager.resolveView(anyDOMElement);
            // Any other view type rejects with its class in the message, and the keyboard is left
            // alone.
            if (!(view instanceof CustomTextInput)) {
                promise.reject(new Exception("the type of view for tag was incompatiable..."+view.getClass()));
                return;
            }
            CustomTextInput textInput = (CustomTextInput) view;
            // A hidden keyboard is not an error: the call still resolves.
            if (textInput.isKeyboardShown()){
                textInput.dismissKeyboard(getCurrentActivity());
            }
            // The resolved value is just the module name, not a result.
            promise.resolve(getName());
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * 反射机制获取值的方法
     * @param obj
     * @param fieldName
     * @return
     * @param <X>
     * @throws Exception
     */
    private <X> X reflectField(Object obj,String fieldName) throws Exception{
        Class<?> cls = obj.getClass();
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        // The cast is unchecked, so a wrong field type throws ClassCastException at the caller's
        // assignment, still inside its try.
        return (X) field.get(obj);
    }

}
