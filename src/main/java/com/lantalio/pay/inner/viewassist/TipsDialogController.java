/*
 * Drives a tips dialog's content from a fixed layout inside the dialog's Window: a title, a
 * message, an optional extra view and up to two buttons. Callers store values through the setters,
 * usually via TipsDialogParams.apply, then call installContent, which sets the layout and binds
 * each view from the stored fields. Setters called after that update the title, message and extra
 * view at once. Button text, button messages and outside-touch cancelling are read only during
 * installContent. A click sends a copy of the button's stored Message, then always posts a dismiss
 * to ButtonHandler, which also runs listener messages against the weakly held dialog.
 */
package com.lantalio.pay.inner.viewassist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.lang.ref.WeakReference;

public class TipsDialogController {
    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;

    private CharSequence mTitle;
    private View mView;
    private CharSequence mMessage;

    private CharSequence mButtonPositiveText;
    private Message mButtonPositiveMessage;
    private CharSequence mButtonNegativeText;
    private Message mButtonNegativeMessage;

    private boolean mOutSideCancelable;

    private TextView mTitleView;
    private LinearLayout mAdditionalView;
    private TextView mMessageView;
    private LinearLayout mMessageGroupView;
    private Button mButtonPositive;
    private Button mButtonNegative;
    private View mDialogOutSideView;

    private final Handler mBtnHandler;

    /**
     * Shared by both buttons; the pressed one is told apart by equals against the bound Button
     * fields.
     */
    private final View.OnClickListener mButtonHandler = new SynchronousOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v.equals(mButtonPositive) && mButtonPositiveMessage != null) {
                // Message.obtain copies the stored message, so the original can be sent again on a
                // later click; a Message that has been sent cannot be reused.
                m = Message.obtain(mButtonPositiveMessage);
            }
            else if (v.equals(mButtonNegative) && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // The dismiss is queued on every click, even when the button has no message. When the
            // button message also targets mBtnHandler, that message is queued first, so its
            // listener runs before the dialog closes.
            mBtnHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
        }
    });

    public TipsDialogController(Context context, DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        // The Handler is created here, so the constructor must run on a thread with a Looper, and
        // all button callbacks are delivered on that thread.
        mBtnHandler = new ButtonHandler(di);
    }

    /**
     * Call this after the values are set: requestFeature has to come before setContentView, and
     * the setup steps read the fields only once.
     */
    public void installContent() {
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setContentView(R.layout.pub_pay_tips_dialog);
        setupView();
    }

    private void setupView() {
        setupTitle();
        setupContentGroupView();
        setupContent();
        setupButtons();
        setupAdditionalView();
        setupDialogOutSideView();
    }

    private void setupDialogOutSideView() {
        mDialogOutSideView = mWindow.findViewById(R.id.dialog_outside_view);
        // Read only at install, so setCanceledOnTouchOutsideView must be called before
        // installContent to take effect.
        if(mOutSideCancelable && mDialogOutSideView != null){
            mDialogOutSideView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the outside area dismisses the dialog at once and is consumed.
                    mDialogInterface.dismiss();
                    return true;
                }
            });
        }

    }

    public void setCanceledOnTouchOutsideView(boolean isCanceledOnTouchOutside){
        mOutSideCancelable = isCanceledOnTouchOutside;
    }

    private void setupTitle() {
        mTitleView = (TextView) mWindow.findViewById(R.id.pub_pay_title);
        if (mTitleView != null) {
            ViewUtils.setOrGone(mTitleView, mTitle);
        }
    }

    private void setupAdditionalView() {
        mAdditionalView = (LinearLayout) mWindow.findViewById(R.id.pub_pay_additional_view);
        // The extra view is added here only if it was set before install; setAddView handles later
        // calls.
        if(mAdditionalView != null && mView != null) {
            mAdditionalView.addView(mView);
            mAdditionalView.setVisibility(mAdditionalView.getChildCount()>0?View.VISIBLE:View.GONE);
        }
    }

    private void setupContent() {
        mMessageView = (TextView) mWindow.findViewById(R.id.pub_pay_message);
        if (mMessageView != null) {
            ViewUtils.setOrGone(mMessageView, mMessage);
        }
    }

    private void setupContentGroupView() {
        mMessageGroupView = (LinearLayout) mWindow.findViewById(R.id.pub_pay_message_groupview);
        if(TextUtils.isEmpty(mMessage)){
            // Unlike the other lookups, this view is not null-checked, so the layout must provide
            // it.
            mMessageGroupView.setVisibility(View.GONE);
        }else {
            mMessageGroupView.setVisibility(View.VISIBLE);
        }
    }

    private void setupButtons() {
        // Button Positive
        mButtonPositive = (Button) mWindow.findViewById(R.id.pub_pay_right_button);
        if (mButtonPositive != null) {
            // An empty or null label hides the button, but the click listener is still attached.
            if (TextUtils.isEmpty(mButtonPositiveText)) {
                mButtonPositive.setVisibility(View.GONE);
            }
            else {
                mButtonPositive.setVisibility(View.VISIBLE);
                mButtonPositive.setText(mButtonPositiveText);
            }
            mButtonPositive.setOnClickListener(mButtonHandler);
        }
        // Button Negative
        mButtonNegative = (Button) mWindow.findViewById(R.id.pub_pay_left_button);
        if (mButtonNegative != null) {
            if (TextUtils.isEmpty(mButtonNegativeText)) {
                mButtonNegative.setVisibility(View.GONE);
            }
            else {
                mButtonNegative.setVisibility(View.VISIBLE);
                mButtonNegative.setText(mButtonNegativeText);
            }
            mButtonNegative.setOnClickListener(mButtonHandler);
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            ViewUtils.setOrGone(mTitleView, mTitle);
        }
    }

    public void setAddView(View view) {
        mView = view;
        // Each call after installContent appends another child; a view that already has a parent
        // cannot be added again.
        if(mAdditionalView != null && mView != null){
            mAdditionalView.addView(mView);
            mAdditionalView.setVisibility(mAdditionalView.getChildCount()>0?View.VISIBLE:View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageGroupView != null) {
            mMessageGroupView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
        if (mMessageView != null) {
            ViewUtils.setOrGone(mMessageView, mMessage);
        }
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // Without an explicit message, the listener is wrapped in a message with the button
        // constant as what and the listener as obj, for ButtonHandler to unwrap. With neither, the
        // button only dismisses.
        if (msg == null && listener != null) {
            msg = mBtnHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                break;
            // Only the positive and negative buttons exist here; any other constant, such as the
            // neutral one, is rejected.
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public static class TipsDialogParams {
        public final Context context;

        public CharSequence title;
        public CharSequence message;
        public LinearLayout addView;

        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveOnClickListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeOnClickListener;
        public boolean cancelable;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;

        public TipsDialogParams(Context context) {
            this.context = context;
            // Dialogs built from params close on an outside touch unless cancelable is cleared.
            cancelable = true;
        }

        /**
         * Passes null messages so that setButton wraps each listener. Call this before
         * installContent so the button labels and the outside-touch setting are used.
         */
        public void apply(TipsDialogController dialog) {
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setAddView(addView);
            dialog.setCanceledOnTouchOutsideView(cancelable);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText,
                    positiveOnClickListener, null);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText,
                    negativeOnClickListener, null);
        }
    }

    private static class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON_POSITIVE / BUTTON_NEGATIVE constant
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * Weak so that queued messages do not keep the dialog alive; mDialog.get() can be null by
         * the time a listener runs.
         */
        private final WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                    if (msg.obj instanceof DialogInterface.OnClickListener) {
                        ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    }
                    break;

                case MSG_DISMISS_DIALOG:
                    try {
                        ((DialogInterface) msg.obj).dismiss();
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                    break;
            }
        }
    }

}
