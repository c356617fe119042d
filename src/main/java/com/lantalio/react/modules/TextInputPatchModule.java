/*
 * Provides the React Native native module "AndroidTextInputPatch", which lets JavaScript read and
 * set the cursor of a text input addressed by its view tag. Both bridge methods post their work to
 * the UI queue thread. There they resolve the tag through UIManagerModule to a ReactEditText and
 * act on it, logging any exception instead of reporting it back. Reading the cursor returns,
 * through the callback, the selection start offset and the top-left point of the cursor. That
 * point is measured inside the view and converted from pixels to DIP.
 */
package com.lantalio.react.modules;

import android.text.Layout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.textinput.ReactEditText;
import com.cyvabex.core.log.Timber;

import java.lang.reflect.Method;

@ReactModule(name = TextInputPatchModule.NAME)
public class TextInputPatchModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AndroidTextInputPatch";

    public TextInputPatchModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getCursorPosition(int tag, Callback success) {
        // View lookup and layout reads run on the UI thread, so the callback fires later from
        // there, not before this method returns.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the tag resolves to a different view type, the cast throws, the error is
                    // logged, and success is never invoked.
                    ReactEditText reactEditText = (ReactEditText) getReactApplicationContext()
                            .getNativeModule(UIManagerModule.class).resolveView(tag);
                    getCursorPositionInternal(reactEditText, success);
                } catch (Exception exception) {
                    Timber.e(exception, "Invoke getCursorPosition method error");
                }
            }
        });
    }

    @ReactMethod
    public void setCursorPosition(int tag, int start, int stop) {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactEditText reactEditText = (ReactEditText) getReactApplicationContext()
                            .getNativeModule(UIManagerModule.class).resolveView(tag);
                    // Offsets outside the current text length make setSelection throw, and that is
                    // only logged.
                    reactEditText.setSelection(start, stop);
                } catch (Exception exception) {
                    Timber.e(exception, "Invoke getCursorPosition method error");
                }
            }
        });
    }

    private void getCursorPositionInternal(ReactEditText editText, Callback success) {
        int cursor = editText.getSelectionStart();
        Layout layout = editText.getLayout();
        if (layout == null) {
            // force a layout via the hidden TextView#assumeLayout
            try {
                // assumeLayout is declared on TextView itself and is not public, so it is looked
                // up there and made accessible before the call.
                Method assumeLayoutMethod = TextView.class.getDeclaredMethod("assumeLayout");
                assumeLayoutMethod.setAccessible(true);
                assumeLayoutMethod.invoke(editText);
                layout = editText.getLayout();
            } catch (Throwable t) {
                Timber.e(t, "Invoke getCursorPositionInternal method error");
            }
        }
        // Layout coordinates are relative to the text area, with the y value taken as the top of
        // the cursor's line rather than its baseline.
        int line = layout.getLineForOffset(cursor);
        float x = layout.getPrimaryHorizontal(cursor);
        float y = layout.getLineTop(line);
        // These adjustments shift layout coordinates into view coordinates. For example, x = 100
        // px with left padding 16 and scrollX 0 gives 116 px, which becomes 58 DIP at density 2.
        x += editText.getPaddingLeft() - editText.getScrollX();
        y += editText.getTotalPaddingTop() - editText.getScrollY();
        // Arguments arrive in JavaScript in this order: offset, then x, then y, with both
        // coordinates in DIP.
        success.invoke(cursor, PixelUtil.toDIPFromPixel(x), PixelUtil.toDIPFromPixel(y));
    }
}
