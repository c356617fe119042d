/*
 * Shows a native alert dialog for React Native from a map sent by JavaScript, and reports back
 * which button was tapped. alertWithArgs first checks that there is a live activity. It then turns
 * the buttons array into SimpleButton entries and picks the cancel and destructive buttons by
 * index. For some alert types it inflates an input view. Finally it builds and shows an AlertView
 * whose click listener calls the callback with the button's index and any text entered.
 */
package com.lantalio.react.modules.alert;

import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.modules.alert.entity.SimpleButton;
import com.lantalio.react.modules.alert.enums.AlertType;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.views.alertview.AlertView;
import com.lantalio.react.views.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@ReactModule(name = AlertIOSModule.NAME)
public class AlertIOSModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript looks the module up by this name; both the annotation and getName use it, so the
     * two stay in step.
     */
    public static final String NAME = "RCTAlertManager";

    public AlertIOSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @SuppressWarnings("unused")
    @ReactMethod
    public void alertWithArgs(ReadableMap args, final Callback callback) {
        boolean flag;
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices can check only
        // for a null or finishing activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            flag = getCurrentActivity() == null || getCurrentActivity().isFinishing() || getCurrentActivity().isDestroyed();
        } else {
            flag = getCurrentActivity() == null || getCurrentActivity().isFinishing();
        }
        if (flag) {
            // With no usable activity, no dialog is shown and the callback gets position 0 and an
            // empty string.
            callback.invoke(0, "");
            return;
        }
        String title = args.getString("title");
        String message = null;
        if (args.hasKey("message")) {
            message = args.getString("message");
        }
        ReadableArray buttons = null;
        if (args.hasKey("buttons")) {
            buttons = args.getArray("buttons");
        }
        //转实体类
        List<SimpleButton> allButtons = new ArrayList<>();
        if (buttons != null) {
            // Each entry is a map keyed by its own index as a string: the entry at i = 1 is read
            // with getString("1"). Its position becomes i.
            for (int i = 0, size = buttons.size(); i < size; i++) {
                ReadableMap button = buttons.getMap(i);
                allButtons.add(new SimpleButton(i, button.getString(i + "")));
            }
        }

        //提取类型
        AlertType type = null;
        if (args.hasKey("type")) {
            type = AlertType.parse(args.getString("type"));
        }

        Integer cancelKey = null;
        if (args.hasKey("cancelButtonKey")) {
            // The key comes as a string and is parsed to an int, then used as an index into
            // allButtons, so "0" selects the first button. Text that is not a number throws
            // NumberFormatException, and an index outside the list throws from get.
            cancelKey = Integer.valueOf(args.getString("cancelButtonKey"));
        }
        SimpleButton cancelButton = cancelKey == null ? null : allButtons.get(cancelKey);

        Integer destructiveButtonKey = null;
        if (args.hasKey("destructiveButtonKey")) {
            destructiveButtonKey = Integer.valueOf(args.getString("destructiveButtonKey"));
        }
        SimpleButton destructiveButton = destructiveButtonKey == null ? null : allButtons.get(destructiveButtonKey);
        // This list holds at most one button, because only one destructive key is read.
        List<SimpleButton> destructiveButtons = new ArrayList<>();
        if (destructiveButton != null) {
            destructiveButtons.add(destructiveButton);
        }

        List<SimpleButton> otherButtons = new ArrayList<>(allButtons);
        if (cancelButton != null) otherButtons.remove(cancelButton);
        if (destructiveButton != null) otherButtons.remove(destructiveButton);

        // extView stays null when no type is given or the type has no case below. The listener
        // then returns an empty string as input.
        View extView = null;
        if (type != null) {
            final EditText editText;
            switch (type) {
                case LOGIN_PASSWORD:
                    extView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_login_pwd, null);
                    break;
                case SECURE_TEXT:
                    extView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_edittext, null);
                    editText = extView.findViewById(R.id.edit_text);
                    // Reuses the plain text layout, but the password variation masks the typed
                    // characters.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case PLAIN_TEXT:
                    extView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_edittext, null);
                    break;
                default:
                    break;
            }
        }

        // These final copies let the anonymous listener capture the type and view.
        final AlertType finalAlertType = type;
        final View finalExtView = extView;
        AlertView alertView = new AlertView.Builder(getCurrentActivity())
                .setTitle(title)
                .setContentMessage(message)
                .setCancelButton(cancelButton)
                .setDestructiveButtons(destructiveButtons)
                .setAllButtons(allButtons)
                .setOnItemClickListener(new OnItemClickListener<SimpleButton>() {
                    @Override
                    public void onItemClick(int position, SimpleButton button) {
                        // For PLAIN_TEXT and SECURE_TEXT the input becomes the edit_text contents.
                        // For LOGIN_PASSWORD it becomes a map with login and password strings.
                        // Otherwise it stays an empty string.
                        Object input = "";
                        if (finalAlertType != null && finalExtView != null) {
                            switch (finalAlertType) {
                                case PLAIN_TEXT:
                                case SECURE_TEXT:
                                    input = ((EditText) finalExtView.findViewById(R.id.edit_text)).getText().toString();
                                    break;
                                case LOGIN_PASSWORD:
                                    WritableMap temp = Arguments.createMap();
                                    input = temp;
                                    temp.putString("login", ((EditText) finalExtView.findViewById(R.id.login)).getText().toString());
                                    temp.putString("password", ((EditText) finalExtView.findViewById(R.id.password)).getText().toString());
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The reported index is the SimpleButton's own position, that is its index
                        // in the original buttons array, not the listener's position argument.
                        callback.invoke(button.getPosition(), input);
                    }
                })
                .setExtView(extView)
                .build();
        alertView.show();
    }

    @Override
    public String getName() {
        // Returns the same name given in the ReactModule annotation.
        return NAME;
    }
}
