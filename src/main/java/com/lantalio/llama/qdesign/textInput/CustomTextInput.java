/*
 * An EditText for React Native screens that swaps the system soft keyboard for an in-app keyboard
 * view chosen by setType. initView turns off soft input on focus through reflection. Touch and
 * focus changes then hide any system keyboard and show or dismiss the chosen keyboard. Focus, blur
 * and every text change are sent as QDTextInputEditEvent to React's event dispatcher when the view
 * lives in a ReactContext. Prop setters store or apply one value each, and
 * onAfterUpdateTransaction then applies the length limit, formatting, value and default value
 * together.
 */
package com.lantalio.llama.qdesign.textInput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.lang.reflect.Method;

public class CustomTextInput extends ClearableEditText {

    /**
     * The type strings setType recognises; each selects one keyboard class.
     */
    public static final String NUM_CAPITAL = "capital";
    public static final String ID_CARD = "idCard";

    /**
     * Null when no superclass of EditText below Object declares the method; setSoftInputShown then
     * falls back to hiding the system keyboard.
     */
    private Method showSoftInputOnFocusMethod = getMethod(EditText.class, "setShowSoftInputOnFocus", boolean.class);
    private String type;
    /**
     * Stays null until setType gets a recognised type, and every keyboard call below checks for
     * null.
     */
    private BaseCustomKeyboardView keyboard;
    private EventDispatcher eventDispatcher = null;
    private int maxLength;
    private boolean needFormat = false;
    private String value = null;
    /**
     * Counts batches that carried a non-null defaultValue, so only the first of them writes it.
     */
    private int defaultValueSetCount = 0;
    private String defaultValue = null;

    /**
     * -1 marks that no size has been applied; setClearIconSize uses it so only its first call
     * takes effect.
     */
    private int clearIconSize = -1;



    public CustomTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomTextInput(Context context) {
        super(context);
        initView();
    }

    /**
     * Types other than the two constants leave keyboard unchanged, so setType("idCard") followed
     * by setType("other") keeps the ID keyboard.
     */
    public void setType(String type) {
        this.type = type;
        if (ID_CARD.equals(this.type)) {
            keyboard = new KeyboardIdentity(getContext(), this);
        } else if (NUM_CAPITAL.equals(this.type)) {
            keyboard = new KeyboardNumCapital(getContext(), this);
        }
    }

    private void initView() {
        // Outside a ReactContext the dispatcher stays null and no events are sent.
        if (getContext() instanceof ReactContext) {
            eventDispatcher = ((ReactContext) getContext())
                    .getNativeModule(UIManagerModule.class)
                    .getEventDispatcher();
        }
        showSoftInputOnFocusMethod = getMethod(EditText.class, "setShowSoftInputOnFocus", boolean.class);
        this.setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.setFocusableInTouchMode(true);
        this.setBackground(null);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCursorVisible(true);
            }
        });
        // Returning false lets the default long-press handling, such as text selection, still run.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setCursorVisible(true);
                return false;
            }
        });
        // Runs here so that the first focus of the view does not raise the system keyboard.
        setSoftInputShown(false);
        this.setSelection(getText().length());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Making the parent focusable lets it take focus when this view clears its own.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.setFocusableInTouchMode(true);
            viewGroup.setFocusable(true);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            hideSystemKeyboard();
            showKeyboard();
        } else {
            dismissKeyboard();
        }
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new QDTextInputEditEvent(getId(), focused ? "onFocus" : "onBlur", getText().toString()));
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call runs first, so EditText still places the cursor before the custom
        // keyboard is raised.
        boolean res = super.onTouchEvent(event);
        if (!this.hasFocus() && this.requestFocus()) {
            hideSystemKeyboard();
            showKeyboard();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            hideSystemKeyboard();
            showKeyboard();
        }
        return res;
    }

    public boolean isKeyboardShown() {
        return keyboard != null && keyboard.isShowing();
    }


    private void setSoftInputShown(boolean shown) {
        if (showSoftInputOnFocusMethod != null) {
            invokeMethod(showSoftInputOnFocusMethod, this, shown);
        } else {
            hideSystemKeyboard();
        }
    }

    private void hideSystemKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method is bound to this view, so another field's system
        // keyboard is left alone.
        if (inputMethodManager != null && inputMethodManager.isActive(this)) {
            inputMethodManager.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
        }
    }

    public void dismissKeyboard() {
        if (keyboard != null) {
            keyboard.dismiss();
        }
    }

    public void showKeyboard() {
        if (keyboard != null) {
            keyboard.show();
        }
    }

    /**
     * The custom keyboard closes at once. Clearing focus is posted to the UI thread, after the
     * parent is made focusable as in onAttachedToWindow.
     */
    public void dismissKeyboard(final Activity activity) {
        dismissKeyboard();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置输入框丢失焦点
                if (activity != null) {
                    ViewGroup viewGroup = (ViewGroup) getParent();
                    viewGroup.setFocusableInTouchMode(true);
                    viewGroup.setFocusable(true);
                    clearFocus();
                }
            }
        });
    }

    /**
     * The search starts at clz's superclass, so a method declared on clz itself is never found. A
     * name missing from every class up to Object yields null.
     */
    public Method getMethod(Class<?> clz, String methodName, Class<?>... args) {
        // Search declared methods starting from the superclass, walking up to Object
        for (Class<?> superClass = clz.getSuperclass();
             superClass != Object.class;
             superClass = superClass.getSuperclass()) {
            try {
                return superClass.getDeclaredMethod(methodName, args);
            } catch (NoSuchMethodException e) {
            }
        }
        return null;
    }

    /**
     * Any exception from the call is swallowed and reported as a null return, the same as a void
     * method returns.
     */
    public Object invokeMethod(Method method, Object obj, Object... args) {
        Object retObj = null;
        try {
            retObj = method.invoke(obj, args);
        } catch (Exception e) {
        }
        return retObj;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new QDTextInputEditEvent(getId(), "onChangeText", getText().toString()));
        }
    }

    /**
     * The stored count is turned into an InputFilter only in onAfterUpdateTransaction, so it has
     * no effect on the text until that runs.
     */
    public void setMaxLength(int maxLength) {
        setMaxEms(maxLength);
        this.maxLength = maxLength;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPlaceholder(String phcstr) {
        setHint(phcstr);
    }

    public void setFontSize(int size) {
        // Uses dip units, so the size does not follow the system font scale the way sp would.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setFontColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        this.setTextColor(Color.parseColor(color));
    }

    public void setStylePadding(int padding) {
        // The same dp value is converted to pixels with BitmapHelper.dip2px and applied to all
        // four sides.
        this.setPadding(BitmapHelper.dip2px(padding), BitmapHelper.dip2px(padding), BitmapHelper.dip2px(padding)
                , BitmapHelper.dip2px(padding));
    }

    public void setNeedFormat(boolean needFormat) {
        this.needFormat = needFormat;
    }

    public void setClearIconSize(int clearIconSize) {
        // For example, a first call with 20 scales the icon to a square of dip2px(20) pixels and
        // sets matching bounds. Any later call is ignored because the field is no longer -1.
        if(this.clearIconSize == -1){
            Bitmap clearIcon = BitmapFactory.decodeResource(getResources(),R.drawable.qd_input_delete_icon_normal);
            Bitmap clearIconScale = Bitmap.createScaledBitmap(clearIcon,BitmapHelper.dip2px(clearIconSize),BitmapHelper.dip2px(clearIconSize),true);
            clearIconDrawable = new BitmapDrawable(getResources(),clearIconScale);
            clearIconDrawable.setBounds(0,0,BitmapHelper.dip2px(clearIconSize),BitmapHelper.dip2px(clearIconSize));
            this.clearIconSize = clearIconSize;
        }
    }

    public void setPlaceHolderColor(String placeHolderColor) {
        // Null or empty input, as judged by StringUtils.isEmpty, falls back to the fixed grey.
        if(StringUtils.isEmpty(placeHolderColor)){
            this.setHintTextColor(Color.parseColor("#CCCCCC"));
        }else{
            this.setHintTextColor(Color.parseColor(placeHolderColor));
        }
    }

    /**
     * Run after a batch of props is applied. The filter is set before setText, so an over-long
     * value is cut to maxLength. value is applied every time, defaultValue only on the first run
     * that has one, and an empty defaultValue clears the text once, on the run that sets it. E.g.
     * value "abc" with defaultValue "" ends empty; a later run that sets no defaultValue does not
     * clear it.
     */
    public void onAfterUpdateTransaction() {
        // A new watcher is made on every batch. It only receives this view and the ID-card spacing
        // when formatting is on and maxLength is positive.
        CustomTextWatcher customTextWatcher = new CustomTextWatcher();
        if (needFormat && maxLength > 0) {
            customTextWatcher.setEditText(this, maxLength);
            customTextWatcher.setSpaceType(CustomTextWatcher.SpaceType.IDCardNumberTypeForRN);
        }
        if (maxLength > 0) {
            // setFilters replaces every filter already on the view. With maxLength 0, the default,
            // any earlier filter is kept.
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (value != null) {
            this.setText(value);
            // The cursor moves to the end after each write, here and for the default value below.
            this.setSelection(this.getText().toString().length());
        }
        if (defaultValue != null) {
            if (defaultValueSetCount == 0) {
                this.setText(defaultValue);
                this.setSelection(this.getText().toString().length());
            }
            defaultValueSetCount++;
        }
        if ("".equals(defaultValue)) {
            this.setText("");
            defaultValue = null;
        }
    }
}
