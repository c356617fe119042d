/*
 * Builds a themed alert dialog from an inflated layout: the nested Builder collects a title, a
 * message or a custom content view, up to two buttons with colors and click listeners, and dialog
 * listeners, and create() applies them in one pass. Setters only store values and touch no views,
 * so they can be called in any order, and each create() call inflates a fresh dialog. A missing
 * title, message or button hides its view, and when only one button remains it gets the confirm
 * background and the divider is hidden. A button click calls the stored listener and then
 * dismisses the dialog.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;

public class AlertViewDialog extends Dialog {

    public AlertViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public AlertViewDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;

        private int mMessageGravity = Gravity.CENTER;
        private CharSequence mMessage;
        private boolean mIsLinkMovementMethod;
        /**
         * Zero means keep the layout's color: create() applies a color only when it is nonzero, so
         * a fully transparent 0x00000000 is ignored; the same holds for both button colors below.
         */
        private int mMessageTextColor;
        private String mTitle;
        // Dialog's own default, so a dialog whose builder never asks stays cancelable.
        private boolean mCancelable = true;
        /**
         * Used only when mMessage is null; once a message is set, create() hides the message
         * area's alternative and never adds this view.
         */
        private View mContentView;


        /**
         * Null text hides the button; text set with a null listener shows the button, but create()
         * attaches no click handler to it.
         */
        private String mPositiveButtonText;
        private int mPositiveButtonTextColor;
        private OnClickListener mPositiveButtonClickListener;
        private String mNegativeButtonText;
        private int mNegativeButtonTextColor;
        private OnClickListener mNegativeButtonClickListener;

        private OnKeyListener mOnKeyListener;
        private OnShowListener mOnShowListener;
        private OnDismissListener mOnDismissListener;
        private OnCancelListener mOnCancelListener;



        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessageTextColorRGB(int color) {
            mMessageTextColor = color;
            return this;
        }

        /**
         * The resource id is resolved through ContextCompat at call time, so later theme or
         * resource changes do not affect a builder that has already stored the color.
         */
        public Builder setMessageTextColorResources(int color) {
            mMessageTextColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        public Builder setPositiveButtonTextColorResources(int color) {
            mPositiveButtonTextColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        public Builder setPositiveButtonTextColorRGB(int color) {
            mPositiveButtonTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColorResources(int color) {
            mNegativeButtonTextColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        public Builder setNegativeButtonTextColorRGB(int color) {
            mNegativeButtonTextColor = color;
            return this;
        }

        /**
         * When linkMovementMethod is true, create() installs LinkMovementMethod so link spans in
         * the message respond to taps; the one-argument overload leaves an earlier flag unchanged.
         */
        public Builder setMessage(CharSequence message, boolean linkMovementMethod) {
            setMessage(message);
            mIsLinkMovementMethod = linkMovementMethod;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getString returns plain text, so any styling in the string resource is lost here.
            this.mMessage = mContext.getString(message);
            return this;
        }


        /**
         * Applied to the message view in create() even when no message is set; defaults to
         * Gravity.CENTER.
         */
        public Builder setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return this;
        }

        public Builder setTitle(int title) {
            this.mTitle = mContext.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            mCancelable = isCancelable;
            return this;
        }

        /**
         * Set the content view to display in the dialog body.
         */
        public Builder setContentView(View view) {
            this.mContentView = view;
            return this;
        }

        /**
         * Set the positive button text from a string resource, and its click listener
         *
         * @param buttonText     The button text resource
         * @param listener The {@link OnClickListener} for the positive button
         * @return This Builder object
         */
        public Builder setPositiveButton(int buttonText, final OnClickListener listener) {
            this.mPositiveButtonText = mContext.getString(buttonText);
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String buttonText, final OnClickListener listener) {
            this.mPositiveButtonText = buttonText;
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int buttonText, final OnClickListener listener) {
            this.mNegativeButtonText = mContext.getString(buttonText);
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String buttonText, final OnClickListener listener) {
            this.mNegativeButtonText = buttonText;
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener mOnKeyListener) {
            this.mOnKeyListener = mOnKeyListener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener mOnShowListener) {
            this.mOnShowListener = mOnShowListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener mOnDismissListener) {
            this.mOnDismissListener = mOnDismissListener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener mOnCancelListener) {
            this.mOnCancelListener = mOnCancelListener;
            return this;
        }

        /**
         * Creates a {@link AlertViewDialog} with the arguments supplied to this builder
         */
        public AlertViewDialog create() {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final AlertViewDialog dialog = new AlertViewDialog(mContext, R.style.atom_uc_ac_style_dialog_alert_view);
            // Inflated with a null parent, so the root's own layout attributes are not applied;
            // the window is sized to WRAP_CONTENT a few steps later instead.
            View layout = inflater.inflate(R.layout.atom_uc_ac_dialog_alert_view, null);
            TextView title = (TextView) layout.findViewById(R.id.title);
            TextView message = (TextView) layout.findViewById(R.id.message);
            Button positive_btn = (Button) layout.findViewById(R.id.positiveButton);
            Button negative_btn = (Button) layout.findViewById(R.id.negativeButton);
            LinearLayout content = layout.findViewById(R.id.content);
            // The layout must be attached before the button logic below, because
            // dialog.findViewById for the divider only finds views once the content view is set.
            dialog.setContentView(layout);
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if(windowManager.getDefaultDisplay() != null) {
                windowManager.getDefaultDisplay().getMetrics(metric);
            }

            if (dialog.getWindow() != null) {
                // Overrides the theme's window size so the dialog wraps its content; getWindow()
                // is checked because it can return null.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }

            if (mTitle != null) {
                title.setText(mTitle);
            } else {
                // if no title is set , hide the title view
                title.setVisibility(View.GONE);
            }

            // 第一个按钮
            if (mPositiveButtonText != null) {
                if (mPositiveButtonTextColor != 0) {
                    positive_btn.setTextColor(mPositiveButtonTextColor);
                }
                positive_btn.setText(mPositiveButtonText);
                if (mPositiveButtonClickListener != null) {
                    // The listener runs before dismiss(), so it can still read views inside the
                    // dialog; its which argument is BUTTON_POSITIVE.
                    positive_btn.setOnClickListener(v -> {
                        mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    });
                }
            } else {
                positive_btn.setVisibility(View.GONE);
            }

            // 第二个按钮
            if (mNegativeButtonText != null) {
                if (mNegativeButtonTextColor != 0) {
                    negative_btn.setTextColor(mNegativeButtonTextColor);
                }
                negative_btn.setText(mNegativeButtonText);
                if (mNegativeButtonClickListener != null) {
                    // Same order as the positive button, reporting BUTTON_NEGATIVE before
                    // dismissing.
                    negative_btn.setOnClickListener(v -> {
                        mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.dismiss();
                    });
                }
            } else {
                // if no negative button text, hide the button
                negative_btn.setVisibility(View.GONE);
            }

            // Each dialog listener is set only when one was given, so an unset one leaves the
            // dialog's existing listener untouched.
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
            if (mOnShowListener != null) {
                dialog.setOnShowListener(mOnShowListener);
            }
            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }
            if (mOnCancelListener != null) {
                dialog.setOnCancelListener(mOnCancelListener);
            }

            // a single visible button gets the confirm style and the divider is hidden
            if (positive_btn.getVisibility() == View.VISIBLE && negative_btn.getVisibility() != View
                    .VISIBLE) {
                // For example, with only setPositiveButton called, the negative button is GONE and
                // this branch runs; with both buttons set, neither branch runs, so both keep their
                // layout backgrounds and the divider stays.
                positive_btn.setBackgroundResource(R.drawable.atom_uc_btn_confirm_selector);
                dialog.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            } else if (negative_btn.getVisibility() == View.VISIBLE && positive_btn.getVisibility
                    () != View
                    .VISIBLE) {
                negative_btn.setBackgroundResource(R.drawable.atom_uc_btn_confirm_selector);
                dialog.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            }
            // When false, the back key and outside touches no longer cancel the dialog, so
            // mOnCancelListener fires only on an explicit cancel().
            dialog.setCancelable(mCancelable);
            message.setGravity(mMessageGravity);

            // message view
            if (mMessage != null) {
                if(mMessageTextColor != 0) {
                    message.setTextColor(mMessageTextColor);
                }
                if(mTitle == null) {
                    // Without a title the message is the top element, so its top padding is zeroed
                    // while the left, right and bottom padding are kept.
                    message.setPadding(message.getPaddingLeft(), 0, message.getPaddingRight(), message.getPaddingBottom());
                }
                message.setText(mMessage);
                if(mIsLinkMovementMethod) {
                    message.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                // if no message set
                // the message can be replaced with a view
                message.setVisibility(View.GONE);
                if (mContentView != null) {
                    // The custom view is added with WRAP_CONTENT in both directions, whatever
                    // layout params it already carried.
                    content.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // With neither a message nor a content view, any children the layout placed in
                    // the container are removed, leaving it empty.
                    content.removeAllViews();
                }
            }
            return dialog;
        }

    }
}
