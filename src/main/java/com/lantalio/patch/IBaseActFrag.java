package com.lantalio.patch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

/**
 * What a page (activity or fragment) offers the code it hosts: navigation, sharing, dialogs, its
 * network callback and the progress dialog of its requests.
 */
public interface IBaseActFrag {

    Context getContext();

    Handler getHandler();

    FragmentManager getV4FragmentManager();

    PatchTaskCallback getTaskCallback();

    /** Lets the page's callback parse the responses of these services too. */
    void addMergeServiceMap(IServiceMap... serviceMaps);

    void onShowProgress(NetworkParam networkParam);

    void onCloseProgress(NetworkParam networkParam);

    void qStartActivity(Intent intent);

    void qStartActivity(Class<? extends Activity> clazz);

    void qStartActivity(Class<? extends Activity> clazz, Bundle data);

    void qStartActivityForResult(Class<? extends Activity> clazz, Bundle data, int requestCode);

    void qBackForResult(int resultCode, Bundle data);

    void qBackToActivity(Class<? extends Activity> clazz, Bundle data);

    void qOpenWebView(String url);

    void qOpenWebView(String url, String title, int requestCode, boolean flag);

    void qStartShareActivity(String content, String subject);

    void qStartShare(String content, String subject, String url, Bitmap bitmap);

    void qStartImageShare(String content, Uri uri);

    void qShowAlertMessage(String title, String message);

    default void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    default void processAgentPhoneCall(String phone) {
        com.lantalio.atomenv.pc.PhoneCall.getInstance().processCall(getContext(), phone);
    }

    /** Shows the message as the field's error. */
    default void showErrorTip(EditText editText, String message) {
        if (editText != null) {
            editText.requestFocus();
            editText.setError(message);
        }
    }

    /** Shows the view as a tip above the page; returns its window. */
    default PopupWindow showTipView(View view) {
        PopupWindow window = new PopupWindow(view, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        if (getContext() instanceof Activity) {
            View root = ((Activity) getContext()).getWindow().getDecorView();
            window.showAtLocation(root, android.view.Gravity.CENTER, 0, 0);
        }
        return window;
    }
}
