/*
 * Serves the action-sheet bridge call on Android by turning a JavaScript options map into an
 * AlertView in ActionSheet style. Each string in "options" becomes a SimpleButton keyed by its
 * array index. cancelButtonIndex and destructiveButtonIndex select from that same list, and
 * tintColor colours both the cancel and the other buttons. A tap reports the chosen index back
 * through the callback. The share-sheet call answers at once with an error object passed through
 * its first callback.
 */
package com.lantalio.react.modules.actioninput;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.exp.ErrorMessageFactory;
import com.lantalio.react.modules.alert.entity.SimpleButton;
import com.lantalio.react.views.alertview.AlertView;
import com.lantalio.react.views.alertview.OnItemClickListener;
import com.lantalio.react.views.alertview.enums.Style;

import java.util.ArrayList;
import java.util.List;

@ReactModule(name = ActionSheetIOSModule.NAME)
public class ActionSheetIOSModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RCTActionSheetManager";

    public ActionSheetIOSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @SuppressWarnings("unused")
    @ReactMethod
    public void showActionSheetWithOptions(ReadableMap options, final Callback callback) {
        // Every key is optional; an absent title stays null and is passed to the builder as such.
        String title = null;
        if (options.hasKey("title")) {
            title = options.getString("title");
        }
        ReadableArray buttons = null;
        if (options.hasKey("options")) {
            buttons = options.getArray("options");
        }
        List<SimpleButton> allButtons = new ArrayList<>();
        if (buttons != null) {
            for (int i = 0, size = buttons.size(); i < size; i++) {
                // The position equals the index in the JavaScript array, so the callback reports
                // the same index the caller used.
                allButtons.add(new SimpleButton(i, buttons.getString(i)));
            }
        }
        Integer cancelKey = null;
        if (options.hasKey("cancelButtonIndex")) {
            cancelKey = options.getInt("cancelButtonIndex");
        }
        // The index must lie inside options: with ["A","B","Cancel"] and cancelButtonIndex 2, the
        // third button is chosen, while 3 would make ArrayList.get throw
        // IndexOutOfBoundsException.
        SimpleButton cancelButton = cancelKey == null ? null : allButtons.get(cancelKey);
        Integer destructKey = null;
        if (options.hasKey("destructiveButtonIndex")) {
            destructKey = options.getInt("destructiveButtonIndex");
        }
        List<SimpleButton> destructiveButtons = new ArrayList<>();
        if (destructKey != null) {
            // Only one destructive index is read; it is wrapped in a list because the builder
            // takes a list.
            destructiveButtons.add(allButtons.get(destructKey));
        }
        Integer tint = null;
        if (options.hasKey("tintColor")) {
            // When absent, null is passed to both colour setters.
            tint = options.getInt("tintColor");
        }
        //这里getCurrentActivity可能为空，
        if(getCurrentActivity()!=null){
            AlertView alertView = new AlertView.Builder(getCurrentActivity())
                    .setStyle(Style.ActionSheet)
                    .setTitle(title)
                    .setCancelButton(cancelButton)
                    .setDestructiveButtons(destructiveButtons)
                    .setAllButtons(allButtons)
                    .setCancelButtonColor(tint)
                    .setOtherButtonsColor(tint)
                    .setOnItemClickListener(new OnItemClickListener<SimpleButton>() {
                        @Override
                        public void onItemClick(int position, SimpleButton button) {
                            // The second argument is always an empty string.
                            callback.invoke(button.getPosition(), "");
                        }
                    }).build();
            alertView.show();
        }
    }

    @SuppressWarnings("unused")
    @ReactMethod
    public void showShareActionSheetWithOptions(ReadableMap options, Callback callback, Callback error) {
        // The failure goes through callback with code 10001, not through error, which is left
        // unused.
        callback.invoke(ErrorMessageFactory.create(10001, "android native has no showShareActionSheetWithOptions method"));
    }

    @Override
    public String getName() {
        return NAME;
    }
}
