/*
 * Progress dialog that is also a TaskListener, so an error or completion callback from the task
 * removes it. Both removeFromManager and dismiss mark requestId, taken from the config tag, as
 * cancelled in CallbackRegistry before closing the dialog. The optional cancel button closes it,
 * runs dismissCallback and reports resultKey to a ResultListener.
 */
package ctrip.android.pay.base.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.sotp.TaskListener;
import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.R;
import ctrip.business.CallbackState;
import ctrip.business.CallbackRegistry;
import ctrip.foundation.util.StringUtils2;

public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 implements TaskListener {
    // 请求标识
    public String requestId;

    // Dialog 展示样式处理
    private boolean showCancelButton;
    private boolean singleLine = true;
    private ResultListener cancelListener;

    // dialog窗口大小设置
    private int dialogWidth, dialogHeight;

    // 内容视图
    private TextView tipView;
    private RelativeLayout mainLayout;

    // 按钮视图
    private View cancelButton;

    /**
     * 实例化对话框对象
     *
     * @return CtripProcessDialogFragmentV2
     */
    public static CtripProcessDialogFragmentV2 newInstance(Bundle args) {
        CtripProcessDialogFragmentV2 fragment = new CtripProcessDialogFragmentV2();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void removeFromManager() {
        // Skipped for an empty requestId. Because this override is dispatched dynamically, the
        // base rootClickListener closing path marks the request too.
        if (!StringUtils2.isEmptyString(requestId)) {
            CallbackRegistry.register(requestId, CallbackState.cancel);
        }
        super.removeFromManager();
    }

    /**
     * Nothing happens when the request starts; only its end closes the dialog.
     */
    @Override
    public void onRequest(BusinessRequest request) {

    }

    @Override
    public void onError(String tag, ErrorInfo errorInfo) {
        removeFromManager();
    }

    @Override
    public void onError(String tag, ErrorInfo errorInfo, boolean isRetried) {
        removeFromManager();
    }

    @Override
    public void onComplete(String tag, ErrorInfo errorInfo, boolean noError) {
        // Completion closes the dialog whether noError is true or false.
        removeFromManager();
    }

    @Override
    public void dismiss() {
        // dismiss does not go through removeFromManager, so it repeats the registry mark itself.
        if (!StringUtils2.isEmptyString(requestId)) {
            CallbackRegistry.register(requestId, CallbackState.cancel);
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the other subclasses, this one returns before any field is read when the
        // arguments bundle is missing.
        if (getArguments() == null) return;
        Bundle mArgs = getArguments();
        DialogConfig config = ((DialogConfig.Builder) mArgs.getSerializable("CtripHDBaseDialogFragment")).build();
        if (config != null) {
            resultKey = config.getTag();
            // requestId and resultKey are both the tag, so one value identifies the request in
            // CallbackRegistry and the dialog to listeners.
            requestId = config.getTag();
            contentText = config.getMessage();
            showCancelButton = config.isShowClose();
            // Tip single-line mode follows the config's isTouchOutside flag; it stays true when no
            // config is built.
            singleLine = config.isTouchOutside();

            dialogWidth = config.getWidth();
            dialogHeight = config.getHeight();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout & bind the views
        View view = inflater.inflate(R.layout.common_process_load_data_layout_v2, container, false);
        view.setOnClickListener(rootClickListener);
        mainLayout = (RelativeLayout) view.findViewById(R.id.process_main_layout);
        tipView = (TextView) view.findViewById(R.id.tip);

        if (!StringUtils2.isEmptyString(contentText.toString())) {
            tipView.setText(contentText);
        }
        //如果传入dialog宽高
        if (dialogWidth != 0 && dialogHeight != 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
            params.gravity = Gravity.CENTER;
            mainLayout.setLayoutParams(params);
        }
        tipView.setSingleLine(singleLine);

        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Fragment target = getTargetFragment();
                FragmentActivity parent = getActivity();

                // Removal comes first, so the request is already marked cancelled before
                // dismissCallback and the listener run; an exception from dismissCallback is
                // printed and does not stop the report.
                removeFromManager();
                try {
                    if (dismissCallback != null) {
                        dismissCallback.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-null cancelListener replaces the target-then-activity ResultListener
                // lookup rather than adding to it.
                if (cancelListener != null) {
                    cancelListener.onResult(resultKey);
                } else {
                    if (target != null && target instanceof ResultListener) {
                        ((ResultListener) target).onResult(resultKey);
                    } else if (parent != null && parent instanceof ResultListener) {
                        ((ResultListener) parent).onResult(resultKey);
                    }
                }
            }
        });

        // The button is hidden unless the config's isShowClose flag is set.
        if (!showCancelButton) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
