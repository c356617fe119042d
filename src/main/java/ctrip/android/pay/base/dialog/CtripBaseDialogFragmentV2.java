/*
 * Base DialogFragment for the payment dialogs. onCreate unpacks a serialized DialogConfig.Builder,
 * stored under the "CtripHDBaseDialogFragment" argument key, into flags and texts that subclasses
 * use when building their views. Results go back by checking the target fragment first and then
 * the hosting activity for a listener interface, always passing resultKey so one listener can tell
 * dialogs apart. Showing and dismissing both allow state loss, and the public ActionCallback
 * fields let callers hook cancel, stop and detach.
 */
package ctrip.android.pay.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.pay.R;
import ctrip.android.pay.base.callback.ActionCallback;
import ctrip.android.pay.base.fragment.FragmentUtils;
import ctrip.android.pay.base.helper.StatusBarUtil;
import ctrip.foundation.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class CtripBaseDialogFragmentV2 extends DialogFragment {

    // 配置级参数集合
    protected String resultKey;
    public boolean cancelable;
    public boolean dismissOnAction;
    public boolean showTitle;
    public boolean immersive;

    // 回调监听集合
    public View.OnClickListener positiveClickListener;
    public View.OnClickListener negativeClickListener;
    public View.OnClickListener neutralClickListener;
    public ResultListener listener;
    public ActionCallback cancelCallback;
    public ActionCallback dismissCallback;
    public ActionCallback confirmCallback;
    public ActionCallback negativeCallback;
    public ActionCallback stopCallback;
    public ActionCallback detachCallback;

    // 文案参数集合
    protected CharSequence titleText = "";
    protected CharSequence confirmText = "";
    protected CharSequence cancelText = "";
    protected CharSequence singleButtonText = "";
    protected CharSequence contentText = "";
    protected CharSequence subContentText = "";

    // 样式参数集合
    public int gravity = Gravity.CENTER;

    /**
     * 框架内部根视图-点击事件
     */
    protected View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When dismissOnAction is set, a tap on the root view closes the dialog and reports
            // onPositive to the first ChoiceListener found, target fragment before activity, using
            // references read before removal; otherwise the tap does nothing.
            if (dismissOnAction) {
                final Fragment target = getTargetFragment();
                FragmentActivity parent = getActivity();
                removeFromManager();
                if (target != null && target instanceof ChoiceListener) {
                    ((ChoiceListener) target).onPositive(resultKey);
                } else if (parent != null && parent instanceof ChoiceListener) {
                    ((ChoiceListener) parent).onPositive(resultKey);
                } else {
                    return;
                }
            }
        }
    };

    /**
     * 提交事物
     */
    public int commitTransaction(FragmentTransaction ft, String tag, boolean allowStateLoss) {
        // Adds this fragment to the caller's transaction under the tag and returns whatever the
        // chosen commit call returns.
        ft.add(this, tag);
        if (allowStateLoss) {
            return ft.commitAllowingStateLoss();
        } else {
            return ft.commit();
        }
    }


    /**
     * 从 fragment 管理器中移出
     */
    public void removeFromManager() {
        FragmentUtils.removeFragment(getFragmentManager(), this);
    }

    @Override
    public void dismiss() {
        // Every dismiss ends here, so dismissing after the host has saved its state does not throw
        // as a plain commit would.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        final FragmentActivity parent = getActivity();
        final Fragment target = getTargetFragment();
        // When the dialog is cancelled, onNegative goes to the first ChoiceListener found, target
        // fragment before activity, and cancelCallback runs after that.
        if (target != null && target instanceof ChoiceListener) {
            ((ChoiceListener) target).onNegative(resultKey);
        } else if (parent != null && parent instanceof ChoiceListener) {
            ((ChoiceListener) parent).onNegative(resultKey);
        }
        if (cancelCallback != null) {
            cancelCallback.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the dialog is created, so the style applies to the window built later.
        setStyle(STYLE_NO_FRAME, R.style.ThemeHolo);
        if (getArguments() != null) {
            Bundle mArgs = getArguments();
            // Without a builder under this key, the fields keep their defaults and setCancelable
            // is never called, so the DialogFragment default cancelable behaviour stays.
            if (mArgs.getSerializable("CtripHDBaseDialogFragment") == null) {
                return;
            }
            DialogConfig config = ((DialogConfig.Builder) mArgs.getSerializable("CtripHDBaseDialogFragment")).build();
            if (config != null) {
                resultKey = config.getTag();

                cancelable = config.isCancelable();
                // dismissOnAction drives rootClickListener and is taken from the builder's
                // isShowButtons flag.
                dismissOnAction = config.isShowButtons();
                showTitle = config.isShowTitleBar();
                contentText = config.getMessage();
                immersive = config.isFullScreen();

                if (!StringUtils2.isEmptyString(contentText.toString())) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", contentText);
                }
                setCancelable(cancelable);
            }
        }
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while the fragment is still attached.
        if (detachCallback != null) {
            detachCallback.execute();
        }
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stopCallback != null) {
            stopCallback.execute();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 设置状态栏透明
        if (immersive) {
            // The immersive flag comes from the config's isFullScreen value.
            StatusBarUtil.setDialogStatusBarTransparent(getDialog());
        }

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Always commits with state loss allowed; the caller's transaction is committed here, so
        // it must not be committed again.
        return commitTransaction(transaction, tag, true);
    }

}
