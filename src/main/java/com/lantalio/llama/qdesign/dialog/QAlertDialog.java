/*
 * Builds alert dialogs from a custom layout and shows them. The Builder collects a title, a
 * message or a custom content view, up to three button labels with their listeners and colours,
 * and dialog-level listeners. create() inflates the layout and uses the three-button container
 * only when neutral text is set. Each button click calls its listener and then dismisses the
 * dialog, and parts left empty are hidden. The static qShowAlertMessage helpers wrap the Builder
 * to show a one-button notice, resolving resource ids to strings first. Builder.show() is create()
 * followed by Dialog.show().
 */
package com.lantalio.llama.qdesign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantalio.llama.qdesign.R;

/**
 * Adds no behaviour to Dialog itself; all setup is done by the nested Builder, which passes its
 * own theme to the two-argument constructor.
 */
public class QAlertDialog extends Dialog {

    public QAlertDialog(Context context) {
        super(context);
    }

    public QAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 共用的提示弹窗
     */
    public static void qShowAlertMessage(Context context, String title,
                                         String msg) {
        // A null context returns without showing anything, so callers get no dialog and no error.
        if (context == null)
            return;

        // Any exception thrown while building or showing the dialog is swallowed here, so a
        // failure shows nothing and reports nothing.
        try {
            // The positive button gets a null listener, which still dismisses on click because
            // create() calls dismiss() after its null check.
            new QAlertDialog.Builder(context).setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.button_sure, null)
                    .show();
        } catch (Exception e) {
            return;
        }
    }

    public static void qShowAlertMessage(Context context, int titleId,
                                         String msg) {
        if (context == null)
            return;
        // The title id is resolved outside the try block of the String overload, so an unknown id
        // throws Resources.NotFoundException to the caller instead of being swallowed.
        qShowAlertMessage(context, context.getResources().getString(titleId),
                msg);
    }

    public static void qShowAlertMessage(Context context, int titleId,
                                         int msgId) {
        if (context == null)
            return;
        // Both ids are resolved here before delegating, so either one being unknown throws to the
        // caller.
        qShowAlertMessage(context, context.getResources().getString(titleId),
                context.getResources().getString(msgId));
    }

    /**
     * Holds settings until create(), where they are applied in one pass. Colour resources and
     * string ids are resolved as soon as their setter is called, so the context must be valid
     * then.
     */
    public static class Builder {
        private Context context;
        private String neutralText;
        private String negativeText;
        private String positiveText;
        private String title;
        private CharSequence message;
        private View contentView;
        /**
         * Defaults to true, so back-press and outside-touch cancel the dialog unless the caller
         * turns this off.
         */
        private boolean cancelable = true;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * For all four colour fields, 0 means "not set": create() applies a colour only when it is
         * non-zero. Passing 0 (fully transparent) through an RGB setter therefore leaves the
         * layout's own colour in place.
         */
        private int positiveTextColor;
        private int negativeTextColor;
        private int neutralTextColor;
        private int messageTextColor;
        /**
         * Applied to the message view on every create(), even when the message is hidden.
         */
        private int messageGravity = Gravity.LEFT;
        /**
         * When true, create() gives the message view a LinkMovementMethod so clickable spans in
         * the message respond to taps.
         */
        private boolean movementEnabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessageTextColorRGB(int color) {
            this.messageTextColor = color;
            return this;
        }

        public Builder setMessageTextColorResources(int color) {
            // ContextCompat.getColor turns the resource id into an ARGB int now, so later theme
            // changes do not affect the stored value.
            this.messageTextColor = ContextCompat.getColor(context, color);
            return this;
        }

        public Builder setPositiveButtonTextColorResources(int color) {
            this.positiveTextColor = ContextCompat.getColor(context, color);
            return this;
        }

        public Builder setPositiveButtonTextColorRGB(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColorResources(int color) {
            this.negativeTextColor = ContextCompat.getColor(context, color);
            return this;
        }

        public Builder setNeutralButtonTextColorResources(int color) {
            this.neutralTextColor = ContextCompat.getColor(context, color);
            return this;
        }

        public Builder setNegativeButtonTextColorRGB(int color) {
            this.negativeTextColor = color;
            return this;
        }

        public Builder setNeutralButtonTextColorRGB(int color) {
            this.neutralTextColor = color;
            return this;
        }

        /**
         * 设置点击文本可跳转的信息字符串
         */
        public Builder setMessage(CharSequence message, boolean movementEnabled) {
            // Delegates to the plain setter and then records the link flag. Calling the
            // one-argument setMessage afterwards keeps the flag as it was.
            setMessage(message);
            this.movementEnabled = movementEnabled;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The string is looked up immediately; an unknown id throws here, not in create().
            this.message = context.getString(message);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Used only when the message is empty. create() adds it to the content container with
         * WRAP_CONTENT in both dimensions.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            // An empty or null label hides this button in create(), whatever listener is given.
            this.positiveText = context.getString(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int neutralButtonText,
                DialogInterface.OnClickListener listener) {
            this.neutralText = context.getString(neutralButtonText);
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonText,
                DialogInterface.OnClickListener listener) {
            // Setting non-empty neutral text is what switches create() to the three-button layout.
            this.neutralText = neutralButtonText;
            this.neutralListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setOnDismissListener(
                DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(
                DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Inflates the layout, then picks the button container, sizes the window, fills or hides
         * the title, buttons and message, and finally sets cancelability. A new dialog is made on
         * each call.
         */
        public QAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final QAlertDialog dialog = new QAlertDialog(context,
                    R.style.style_dialog_alert_view);
            // Inflated with a null root; the dialog becomes its parent through setContentView
            // below.
            View layout = inflater.inflate(R.layout.layout_view_dialog, null);

            TextView titleTV = (TextView) layout.findViewById(R.id.qd_tv_title);
            TextView messageTV = (TextView) layout
                    .findViewById(R.id.qd_tv_message);
            LinearLayout contentLL = (LinearLayout) layout
                    .findViewById(R.id.qd_ll_content);
            Button leftBtn, centerBtn, rightBtn;
            // 有中间按钮时改用三按钮布局
            if(TextUtils.isEmpty(neutralText)) {
                // With no neutral text, the two-button container is used: positive is the left
                // button, negative the right, and there is no centre button.
                leftBtn = (Button) layout
                        .findViewById(R.id.qd_btn_positive);
                rightBtn = (Button) layout
                        .findViewById(R.id.qd_btn_negative);
                centerBtn = null;
            } else {
                // The two-button row is hidden and the ViewStub is inflated into a three-button
                // row. Button one is positive, two is neutral and three is negative. Each create()
                // inflates a fresh layout, so the stub is inflated only once per layout.
                layout.findViewById(R.id.qd_ll_two_btn_container).setVisibility(View.GONE);
                ViewStub vsThreeBtnContainer = layout.findViewById(R.id.qd_vs_three_btn_container);
                View threeBtnContainer = vsThreeBtnContainer.inflate();
                leftBtn = threeBtnContainer.findViewById(R.id.qd_btn_one);
                centerBtn = threeBtnContainer.findViewById(R.id.qd_btn_two);
                rightBtn = threeBtnContainer.findViewById(R.id.qd_btn_three);
            }

            dialog.setContentView(layout);

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm.getDefaultDisplay() != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
            }
            if (dialog.getWindow() != null) {
                // The window wraps its content in both dimensions, so the layout decides the
                // dialog's size.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // The title view is hidden rather than left empty when no title was set.
            if (!TextUtils.isEmpty(title)) {
                titleTV.setText(title);
            } else {
                titleTV.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(positiveText)) {
                if (positiveTextColor != 0) {
                    leftBtn.setTextColor(positiveTextColor);
                }
                leftBtn.setText(positiveText);
                // The click handler reads positiveListener from the Builder when the click
                // happens. A later setPositiveButton on the same Builder therefore changes what an
                // already created dialog calls, though the label stays the same.
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        // Dismiss runs after the listener, so the listener sees the dialog still
                        // showing.
                        dialog.dismiss();
                    }
                });
            } else {
                leftBtn.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                if (negativeTextColor != 0) {
                    rightBtn.setTextColor(negativeTextColor);
                }
                rightBtn.setText(negativeText);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                // Mirrors the positive case: an empty negative label hides the right button.
                rightBtn.setVisibility(View.GONE);
            }

            // centerBtn is non-null only in the three-button branch, which means neutralText is
            // non-empty, so no emptiness check is needed here.
            if (centerBtn != null) {
                if (neutralTextColor != 0) {
                    centerBtn.setTextColor(neutralTextColor);
                }
                centerBtn.setText(neutralText);
                centerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEUTRAL);
                        }
                        dialog.dismiss();
                    }
                });
            }

            // Each dialog listener is set only when one was given, leaving the Dialog default
            // otherwise.
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }

            if (showListener != null) {
                dialog.setOnShowListener(showListener);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            // When exactly one of the left and right buttons is visible, it gets the confirm
            // background and the divider is hidden. For qShowAlertMessage, only positive is set,
            // so the left button is visible, the right is gone, and the left button takes the
            // confirm style. When both or neither are visible, nothing changes; the centre button
            // is not part of this check.
            if (leftBtn.getVisibility() == View.VISIBLE
                    && rightBtn.getVisibility() != View.VISIBLE) {
                leftBtn.setBackgroundResource(R.drawable.btn_confirm_selector);
                dialog.findViewById(R.id.qd_view_divider).setVisibility(
                        View.GONE);
            } else if (rightBtn.getVisibility() == View.VISIBLE
                    && leftBtn.getVisibility() != View.VISIBLE) {
                rightBtn.setBackgroundResource(R.drawable.btn_confirm_selector);
                dialog.findViewById(R.id.qd_view_divider).setVisibility(
                        View.GONE);
            }
            // This is applied after all views are set up, and it governs back-press and
            // outside-touch cancellation.
            dialog.setCancelable(cancelable);
            messageTV.setGravity(messageGravity);
            if (!TextUtils.isEmpty(message)) {
                if (messageTextColor != 0) {
                    messageTV.setTextColor(messageTextColor);
                }
                // With no title shown, the top padding is set to zero so the message does not
                // start below a gap left for the missing title.
                if (TextUtils.isEmpty(title)) {
                    messageTV.setPadding(messageTV.getPaddingLeft(), 0,
                            messageTV.getPaddingRight(),
                            messageTV.getPaddingBottom());
                }

                messageTV.setText(message);
                // Links are made clickable only when requested through the two-argument
                // setMessage.
                if (movementEnabled) {
                    messageTV.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }

            } else {
                // An empty message hides the message view and falls back to the custom content
                // view, if one was given.
                messageTV.setVisibility(View.GONE);
                if (contentView != null) {
                    // The content view is added to a new parent here. If create() is called twice
                    // on one Builder, the view already has a parent and addView throws
                    // IllegalStateException.
                    contentLL.addView(contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // With neither a message nor a content view, the content container is emptied
                    // of any children the layout gave it.
                    contentLL.removeAllViews();
                }
            }
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later. Calling show() twice builds
         * and shows two separate dialogs.
         */
        public QAlertDialog show(){
            QAlertDialog qAlertDialog = create();
            qAlertDialog.show();
            return qAlertDialog;
        }
    }
}
