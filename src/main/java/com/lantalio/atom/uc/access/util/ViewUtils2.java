package com.lantalio.atom.uc.access.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;

/**
 * Utils for handle the most common UI operations
 *
 */
public final class ViewUtils2 {

    /**
     * 限制可输入的最大长度
     */
    public static void setMaxLength(EditText view, int maxLen) {
        if (view == null) {
            return;
        }
        // Replaces every filter already on the view, not just an earlier length limit.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    /**
     * Get the {@link DisplayMetrics} related to the {@link WindowManager}
     * which associates to the specified {@link Context}
     *
     * @param context which windowManager associates to
     * @return Display metrics related to the specified windowManager
     */
    private static DisplayMetrics getDisplayMetrics2(Context context) {
        // Figures come from the default display of the context's WindowManager; context must not
        // be null.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Get screen width
     *
     * @param context context
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        // In pixels, for the current orientation.
        return getDisplayMetrics2(context).widthPixels;
    }

    /**
     * Get screen height
     *
     * @param context {@link Context} relative to
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics2(context).heightPixels;
    }

    /**
     * Highlight the specified text of the origin string
     *
     * @param color     The specified color
     * @param origin    The origin string
     * @param highlight The specified text
     * @return A SpannableString instance
     */
    public static SpannableString highlightText(int color, String origin, String highlight) {

        // Returns null, not the plain text, when either string is empty.
        if (CommonUtils.isEmpty(origin) || CommonUtils.isEmpty(highlight)) {
            return null;
        }

        SpannableString ss = new SpannableString(origin);
        // Quoting makes regex symbols in highlight match literally. Every non-overlapping
        // occurrence is coloured: "a.a.a" with "a." colours 0-2 and 2-4.
        Pattern p = Pattern.compile(Pattern.quote(highlight));
        Matcher m = p.matcher(ss);

        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ForegroundColorSpan span2 = new ForegroundColorSpan(color);
            ss.setSpan(span2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * The "safe" style showing soft keyboard
     *
     * @param focusView The view which needs the focus for the input to the keyboard
     */
    public static void showKeyboard(final View focusView) {
        if (focusView == null) {
            return;
        }

        // Focus is requested first. Showing the keyboard is posted so it runs after the view's
        // pending work, when the view can take input.
        focusView.requestFocus();
        // The catch covers only posting. An exception inside the Runnable surfaces later on the UI
        // thread, not here.
        try {
            focusView.post(new Runnable() {
                @Override
                public void run() {

                    InputMethodManager imm = (InputMethodManager) focusView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(focusView, 0);
                }
            });
        } catch (Exception e) {
            QLog.e(e);
            ACRA.getErrorReporter().handleSilentException(e);
        }
    }

    /**
     * Whether the soft keyboard covers part of the activity's window. The window insets tell; the
     * gap between the visible frame's bottom and the display height is used only when no insets
     * are available.
     */
    public static boolean isKeyboardShown(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
        if (insets != null) {
            return insets.isVisible(WindowInsetsCompat.Type.ime());
        }
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        return decorView.getContext().getResources().getDisplayMetrics().heightPixels - r.bottom > 0;
    }

    /**
     * Hide keyboard for the specified Activity safely.
     *
     * @param activity The show keyboard Activity
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs a focused view for its window token. With nothing focused, the keyboard is
            // left as is.
            if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
                // HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);
            QLog.e(e);
        }
    }

    /**
     * Hide keyboard for the specified View safely
     *
     * @param v The view which the composing is focused on
     */
    public static void hideKeyboardForView(View v) {
        if (v == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any view in the keyboard's window supplies a usable token, not only the focused one.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);
            QLog.e(e);
        }
    }

    public static int getDimensionPixelSize2(int resId) {

        // The dimension is rounded to whole pixels.
        return QApplication.getApplication().getResources().getDimensionPixelSize(resId);
    }

    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }

        // Missing params are created MATCH_PARENT wide. The height is in pixels.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void adjustScrollForKeyboard(final Activity activity,
                                               final ScrollView scrollView,
                                               final LinearLayout container) {
        // activity is not checked and must be non-null.
        if (scrollView == null || container == null) {
            return;
        }

        final ViewTreeObserver onGlobalLayoutObserver =
                activity.getWindow().getDecorView().getViewTreeObserver();
        // The listener is never removed, so it runs on every layout pass of the window for its
        // lifetime.
        onGlobalLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /**
                 * onGlobalLayout is a ViewTreeObserver callback that is called
                 * whenever the view tree changes or global layout
                 */
                Rect rect = new Rect();
                //Retrieve the visible portion of screen
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Context context = activity.getWindow().getDecorView().getContext();
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

                // Add padding to make the originally available space fixed.
                int keypadHeight = screenHeight - rect.bottom;
                // Bottom padding equals the strip hidden below the visible frame. A 2340px screen
                // with visible bottom 1500px gives 840px; with the keyboard closed it drops to
                // near 0.
                container.setPadding(container.getPaddingLeft(), container.getPaddingTop(),
                        container.getPaddingRight(), keypadHeight);

                // Scroll the scrollView to bottom
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        });
    }

    public static int parseColorOrDefault(String color, int defaultColor) {
        // Empty input returns the default without parsing.
        if (CommonUtils.isEmpty(color)) {
            return defaultColor;
        }

        int targetColor = defaultColor;
        try {
            // Accepts forms such as "#RRGGBB" and "#AARRGGBB". Anything unparsable is logged and
            // the default is kept.
            targetColor = Color.parseColor(color);
        } catch (Throwable e) {
            QLog.e(e);
        }
        return targetColor;
    }

}
