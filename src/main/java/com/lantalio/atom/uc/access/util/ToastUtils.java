/*
 * Shows short, centered custom toasts on the application context. showToast resolves a string
 * resource and passes it to showToastText, which styles a plain TextView from dimension, color and
 * drawable resources. showCheckToast inflates a layout instead and fills its text view. Both hand
 * the finished toast to ToastCompat for display.
 */
package com.lantalio.atom.uc.access.util;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.ToastCompat;

/**
 * ToastUtils
 */
public final class ToastUtils {

    public static void showToast(int resId) {

        showToastText(QApplication.getContext().getString(resId));
    }

    public static void showToastText(String str) {
        // Null or empty text shows nothing.
        if (CommonUtils.isEmpty(str)) {
            return;
        }

        Toast toast = new Toast(QApplication.getContext());
        TextView textView = new TextView(QApplication.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_font_large));
        textView.setText(str);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 20 margin dimension pads the left and right sides, and the 16 margin pads the top
        // and bottom.
        int h = ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_margin_20);
        int v = ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_margin_16);
        textView.setPadding(h, v, h, v);
        textView.setTextColor(ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_fafafa));
        textView.setBackgroundResource(R.drawable.atom_uc_ac_bg_toast);
        // No extra spacing is added, but lines are spaced at 1.2 times the font height.
        textView.setLineSpacing(0, 1.2f);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        ToastCompat.showToast(toast);

    }

    public static void showCheckToast(int strId) {
        // Unlike showToastText, there is no empty check, so the resolved string is shown whatever
        // it holds.
        String toastText = QApplication.getContext().getString(strId);
        Toast toast = new Toast(QApplication.getContext());
        View view = LayoutInflater.from(QApplication.getContext()).inflate(R.layout.atom_uc_layout_check_toast, null, false);
        TextView tv_complete = (TextView) view.findViewById(R.id.atom_uc_tv_complete);
        tv_complete.setText(toastText);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastCompat.showToast(toast);
    }

}
