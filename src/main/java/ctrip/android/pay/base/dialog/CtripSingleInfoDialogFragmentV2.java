/*
 * Shows a dialog with an optional title, a message and one button. onCreate reads a serialized
 * DialogConfig.Builder from the fragment arguments and builds it. It then copies the tag, title,
 * neutral text, message and gravity into inherited fields, which onCreateView applies to the
 * inflated layout. A button tap removes the dialog and runs the dismiss callback and the listener.
 * It then reports the result key to the target fragment, or else to the activity, if that one
 * implements ResultListener.
 */
package ctrip.android.pay.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.R;

public class CtripSingleInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
    // 内容视图
    private TextView titleView;
    private TextView contentView;

    // 按钮视图
    private TextView singleButton;

    /**
     * 实例化对话框对象
     *
     * @return CtripSingleInfoDialogFragmentV2
     */
    public static CtripSingleInfoDialogFragmentV2 newInstance(Bundle args) {
        CtripSingleInfoDialogFragmentV2 fragment = new CtripSingleInfoDialogFragmentV2();
        // Arguments are kept by the fragment and handed back in onCreate, so the builder must be
        // put in args under the key read there.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle mArgs = getArguments();
            // When arguments exist, they must hold a DialogConfig.Builder under this key. A
            // missing entry gives null, and calling build on it throws; a different type fails the
            // cast.
            DialogConfig config = ((DialogConfig.Builder) mArgs.getSerializable("CtripHDBaseDialogFragment")).build();
            if (config != null) {
                resultKey = config.getTag();
                titleText = config.getTitle();
                singleButtonText = config.getNeutralText();
                contentText = config.getMessage();
                gravity = config.getGravity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout & bind the views
        View view = inflater.inflate(R.layout.common_dialog_error_layout, container, false);
        view.setOnClickListener(rootClickListener);
        titleView = (TextView) view.findViewById(R.id.titel_text);
        // 设置标题内容
        if (!TextUtils.isEmpty(titleText) && showTitle) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        // 设置文字内容
        contentView = (TextView) view.findViewById(R.id.content_text);
        // With empty content, both the text and the gravity from the layout stay unchanged.
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            contentView.setGravity(gravity);
        }
        // 初始化按钮
        singleButton = (TextView) view.findViewById(R.id.single_btn);
        singleButton.setClickable(true);
        // 设置按钮内容
        if (!TextUtils.isEmpty(singleButtonText)) {
            singleButton.setText(singleButtonText);
        }
        // 添加事件监听
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are read before removeFromManager, so the notifications below use the
                // references held at the moment of the tap.
                final Fragment target = getTargetFragment();
                FragmentActivity parent = getActivity();
                removeFromManager();
                // Both callbacks share one try, so a throw from dismissCallback skips listener.
                // The target or activity is notified afterwards; one that is also the listener
                // and was told already is not called a second time.
                ResultListener told = null;
                try {
                    if (dismissCallback != null) {
                        dismissCallback.execute();
                    }
                    if (listener != null) {
                        told = listener;
                        listener.onResult(resultKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The target fragment takes precedence: if it is a ResultListener, the activity is
                // never called, even when the target was skipped as the listener already told. For
                // example, if the target is also the listener, onResult runs once, through the
                // listener.
                if (target != null && target instanceof ResultListener) {
                    if (target != told) {
                        ((ResultListener) target).onResult(resultKey);
                    }
                } else if (parent != null && parent instanceof ResultListener && parent != told){
                    ((ResultListener) parent).onResult(resultKey);
                }
            }
        });
        return view;
    }
}
