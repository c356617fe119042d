/*
 * Two-button confirm dialog. onCreate copies the title, message, subtitle, button texts and
 * gravity from DialogConfig, and onCreateView inflates the layout, fills the texts with fallbacks
 * and wires the confirm and cancel listeners. Each button first runs its optional ActionCallback,
 * then removes the dialog, then reports onConfirm or onCancel with resultKey to a ConfirmListener,
 * target fragment before hosting activity. Which side each button sits on depends on the SDK
 * level.
 */
package ctrip.android.pay.base.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.R;
import ctrip.foundation.util.StringUtils2;

public class CtripHandleInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
    // Dialog 展示样式处理
    private DialogType resultHandler;

    // 文案参数集合
    private String actionKey;

    // 回调监听集合
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;

    // 内容视图
    private TextView titleView;
    private TextView contentView;
    private TextView subContentView;

    // 按钮视图
    private TextView leftButton;
    private TextView rightButton;

    /**
     * 实例化对话框对象
     *
     * @return CtripHandleInfoDialogFragmentV2
     */
    public static CtripHandleInfoDialogFragmentV2 newInstance(Bundle args) {
        CtripHandleInfoDialogFragmentV2 fragment = new CtripHandleInfoDialogFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle mArgs = getArguments();
            // Expects a builder under this key; the base onCreate has already read the shared
            // flags such as showTitle.
            DialogConfig config = ((DialogConfig.Builder) mArgs.getSerializable("CtripHDBaseDialogFragment")).build();
            if (config != null) {
                resultKey = config.getTag();
                actionKey = config.getKey();
                resultHandler = config.getSecondType();
                titleText = config.getTitle();
                confirmText = config.getConfirmText();
                cancelText = config.getCancelText();
                contentText = config.getMessage();
                subContentText = config.getSubtitle();
                // Replaces the base default of Gravity.CENTER, so the config decides content
                // alignment, with -1 meaning keep the layout's own.
                gravity = config.getGravity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout & bind the views
        View view = inflater.inflate(R.layout.common_dialog_excute_layout, container, false);
        // Root taps go to the base rootClickListener, which acts only when dismissOnAction is set.
        view.setOnClickListener(rootClickListener);
        titleView = (TextView) view.findViewById(R.id.titel_text);
        contentView = (TextView) view.findViewById(R.id.content_text);
        subContentView = (TextView) view.findViewById(R.id.subContent_text);
        // Hidden by default and shown only when a non-empty subtitle is supplied below.
        subContentView.setVisibility(View.GONE);

        // 设置文字内容
        if (!StringUtils2.isEmptyString(contentText.toString())) {
            contentView.setText(contentText);
            // A gravity of -1 leaves the layout's own gravity in place; any other value is
            // applied.
            if (gravity != -1) {
                contentView.setGravity(gravity);
            }
            // The alternate text appearance applies only when PayConfig.serverPort has been set to
            // 8081 and the message contains this phrase; with serverPort left at its initial value
            // taken from serviceCode, the branch is not taken.
            if (getActivity() != null && ctrip.android.pay.base.config.PayConfig.serverPort == 8081 &&
                contentText.toString().contains("确认退出")) {
                contentView.setTextAppearance(getActivity(), (R.style.text_22_666666_sdw));
            }
        }

        if (subContentText != null && StringUtils2.isNotEmpty(subContentText.toString())) {
            subContentView.setText(subContentText);
            subContentView.setVisibility(View.VISIBLE);
        }

        leftButton = (TextView) view.findViewById(R.id.lef_btn);
        rightButton = (TextView) view.findViewById(R.id.right_btn);

        // 设置标题/按钮内容
        if (!StringUtils2.isEmptyString(titleText.toString())
                && showTitle) {
            // The title appears only when its text is non-empty and showTitle, read by the base
            // class from isShowTitleBar, is true.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        // 确认点击事件
        confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment target = getTargetFragment();
                FragmentActivity parent = getActivity();

                // The callback is guarded, so an exception from it is printed and the dialog is
                // still removed and the listener still notified.
                try {
                    if (confirmCallback != null) {
                        confirmCallback.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Target and activity were read before removal, so the listener lookup uses
                // references held while the fragment was attached.
                removeFromManager();
                if (target != null && target instanceof ConfirmListener) {
                    ((ConfirmListener) target).onConfirm(resultKey);
                } else if (parent != null && parent instanceof ConfirmListener){
                    ((ConfirmListener) parent).onConfirm(resultKey);
                }
            }
        };

        // 取消点击事件
        cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as confirm: a failing negativeCallback does not stop removal or the
                // onCancel report.
                try {
                    if (negativeCallback != null) {
                        negativeCallback.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Fragment target = getTargetFragment();
                FragmentActivity parent = getActivity();
                removeFromManager();
                if (target != null && target instanceof ConfirmListener) {
                    ((ConfirmListener) target).onCancel(resultKey);
                } else if (parent != null && parent instanceof ConfirmListener){
                    ((ConfirmListener) parent).onCancel(resultKey);
                }
            }
        };
        // From API 14 up, confirm is the right button and cancel the left; below 14 the sides
        // swap, and both listeners, kept in fields, serve either layout. Empty texts fall back to
        // the pay_ok and pay_cancel strings.
        if (Build.VERSION.SDK_INT >= 14) {
            // 设置右侧按钮文案
            if (!StringUtils2.isEmptyString(confirmText.toString())) {
                rightButton.setText(confirmText);
            } else {
                rightButton.setText(R.string.pay_ok);
            }
            // 添加事件监听
            rightButton.setOnClickListener(confirmClickListener);
            // 设置按钮样式
            rightButton.setBackgroundResource(R.drawable.common_btn_dialog_selector);
            // 设置左侧按钮文案
            if (!StringUtils2.isEmptyString(cancelText.toString())) {
                leftButton.setText(cancelText);
            } else {
                leftButton.setText(R.string.pay_cancel);
            }
            // 添加事件监听
            leftButton.setOnClickListener(cancelClickListener);
            // 设置按钮样式
            leftButton.setBackgroundResource(R.drawable.common_btn_dialog_selector);
        } else {
            // 设置左侧按钮文案
            if (!StringUtils2.isEmptyString(confirmText.toString())) {
                leftButton.setText(confirmText);
            } else {
                leftButton.setText(R.string.pay_ok);
            }
            // 添加事件监听
            leftButton.setOnClickListener(confirmClickListener);
            // 设置按钮样式
            leftButton.setBackgroundResource(R.drawable.common_btn_dialog_selector);

            // 设置右侧按钮文案
            if (!StringUtils2.isEmptyString(cancelText.toString())) {
                rightButton.setText(cancelText);
            } else {
                rightButton.setText(R.string.pay_cancel);
            }
            // 添加事件监听
            rightButton.setOnClickListener(cancelClickListener);
            // 设置按钮样式
            rightButton.setBackgroundResource(R.drawable.common_btn_dialog_selector);
        }
        return view;
    }
}
