/*
 * A DialogFragment alert whose fields are filled only by the nested AlertDialogBuilder.
 * onCreateView reads those fields to show or hide the title, the text content, a caller-supplied
 * view and the buttons in the inflated layout. Sections stay hidden unless their value is present.
 * The negative button appears only with a listener, while the positive button always appears.
 * onCreateDialog applies the window settings. The dialog is attached either through showDialog or
 * through the builder's show, both using the framework fragment manager.
 */
package com.lantalio.atom.uc.common.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * Alert dialog based on DialogFragment.
 */
public class UCAlertDialog extends DialogFragment {
    private FragmentActivity activity;
    private String title;
    private String content;
    private String positiveText;
    private String negativeText;
    OnClickListener positiveListener;
    OnClickListener negativeListener;
    /**
     * This only feeds setCanceledOnTouchOutside. It does not stop the back key from cancelling.
     */
    private boolean cancelable = true;
    private OnCancelListener cancelListener;

    /**
     * positiveButton is null until onCreateView runs, so setPositiveEnabled has no effect before
     * the dialog's view exists.
     */
    private TextView positiveButton;
    private TextView negativeButton;
    private View contentView;
    /**
     * The container is kept so onDestroyView can detach contentView from it.
     */
    private LinearLayout contentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.atom_uc_base_alert_dialog, container, false);

        if (!TextUtils.isEmpty(title)) {
            TextView title = (TextView) dialogView.findViewById(R.id.atom_pub_tv_alert_dialog_title);
            View titleDivider = dialogView.findViewById(R.id.atom_pub_tv_alert_dialog_title_divider);
            // The local TextView shadows the field, so the field must be read through this.
            title.setText(this.title);
            title.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(content)) {
            TextView tvContent = (TextView) dialogView.findViewById(R.id.atom_pub_tv_alert_dialog_content);
            LinearLayout llContent = (LinearLayout) dialogView.findViewById(R.id.atom_pub_ll_alert_dialog_content);
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.VISIBLE);
        }

        // The custom view goes into the same container as the text content, so both can show
        // together.
        if (contentView != null) {
            contentLayout = (LinearLayout) dialogView.findViewById(R.id.atom_pub_ll_alert_dialog_content);
            contentLayout.addView(contentView);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // Without a negative listener, the button and its divider stay hidden even if negativeText
        // was set.
        if (negativeListener != null) {
            negativeButton = (TextView) dialogView.findViewById(R.id.atom_pub_tv_alert_dialog_negative);
            View buttonDivider = dialogView.findViewById(R.id.atom_pub_tv_alert_dialog_btn_divider);
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setText("取消");
            } else {
                negativeButton.setText(negativeText);
            }

            negativeButton.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only calls the listener and does not dismiss. The listener must
                    // call dismiss itself if it wants the dialog closed.
                    negativeListener.onClick(UCAlertDialog.this);
                }
            }));
            negativeButton.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
        }

        positiveButton = (TextView) dialogView.findViewById(R.id.atom_pub_tv_alert_dialog_possitive);
        // positiveText is used only together with a listener.
        if (positiveListener != null) {
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setText("确定");
            } else {
                positiveButton.setText(positiveText);
            }
            positiveButton.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(UCAlertDialog.this);
                }
            }));
        } else {
            // Without a listener, any custom positiveText is ignored. The button reads "确定" and
            // simply dismisses the dialog.
            positiveButton.setText("确定");
            positiveButton.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }));
        }
        positiveButton.setVisibility(View.VISIBLE);
        return dialogView;
    }

    public final void showDialog() {
        // Returns without showing anything when the builder was given a null activity.
        if (activity == null) {
            return;
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(this, "UCAlertDialog");
        // Unlike DialogFragment.show, committing this way does not throw if the activity state has
        // already been saved. The addition can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // 移除自定义内容视图
        if (contentLayout != null && contentView != null) {
            // removeAllViews detaches contentView from its parent. If the same instance is added
            // again on a later onCreateView while it still has a parent, addView throws.
            contentLayout.removeAllViews();
        }
        super.onDestroyView();
    }

    public final void setPositiveEnabled(boolean enable) {
        // This is a no-op until onCreateView has created the button.
        if (null == positiveButton) {
            return;
        }
        positiveButton.setEnabled(enable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches follow the builder's cancel flag.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setBackgroundDrawableResource(R.color.atom_uc_atom_pub_transparent);
        // A cancel wrapper is installed only if a listener is set when the dialog is created. It
        // passes this fragment to the listener instead of the DialogInterface.
        if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelListener != null) {
                        cancelListener.onCancel(UCAlertDialog.this);
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * The setters store values and return the builder so calls can be chained. build copies
     * everything into a new dialog, so each build or show creates a separate instance.
     */
    public static final class AlertDialogBuilder {
        private FragmentActivity activity;

        public AlertDialogBuilder(final FragmentActivity activity) {
            this.activity = activity;
        }

        private String _title;
        private String _content;
        private String _positiveText;
        private String _negativeText;
        private OnClickListener _positiveListener;
        private OnClickListener _negativeListener;
        private boolean _cancelable = true;
        private OnCancelListener cancelListener;
        private View _contentView;

        public final AlertDialogBuilder setTitle(final String title) {
            _title = title;
            return this;
        }

        public final AlertDialogBuilder setContent(final String content) {
            _content = content;
            return this;
        }

        public final AlertDialogBuilder setContentView(final View contentView) {
            _contentView = contentView;
            return this;
        }

        public final AlertDialogBuilder disableCancel() {
            _cancelable = false;
            return this;
        }

        /**
         * Passing a null listener leaves the negative button hidden.
         */
        public final AlertDialogBuilder setNegativeButton(final String negativeText, OnClickListener listener) {
            _negativeText = negativeText;
            _negativeListener = listener;
            return this;
        }

        /**
         * Passing a null listener gives a default button that only dismisses.
         */
        public final AlertDialogBuilder setPositiveButton(final String possitiveText, OnClickListener listener) {
            _positiveText = possitiveText;
            _positiveListener = listener;
            return this;
        }

        public final UCAlertDialog build() {
            final UCAlertDialog dialog = new UCAlertDialog();
            dialog.title = _title;
            dialog.content = _content;
            dialog.contentView = _contentView;
            dialog.negativeText = _negativeText;
            dialog.positiveText = _positiveText;
            dialog.negativeListener = _negativeListener;
            dialog.positiveListener = _positiveListener;
            dialog.cancelable = _cancelable;
            dialog.activity = activity;
            dialog.cancelListener = cancelListener;
            return dialog;
        }

        /**
         * This shows the dialog through DialogFragment.show, which commits normally. Unlike
         * showDialog, it fails if called after the activity state is saved.
         */
        public final void show() {
            final UCAlertDialog dialog = build();
            dialog.show(activity.getFragmentManager(), "UCAlertDialog");
        }
    }

    /**
     * The listener receives the dialog so it can call dismiss or setPositiveEnabled.
     */
    public interface OnClickListener {
        void onClick(UCAlertDialog dialog);
    }

    public interface OnCancelListener {
        void onCancel(UCAlertDialog dialog);
    }
}
