/*
 * Dialog that wraps a caller-supplied view in a clickable FrameLayout. The view is customView if
 * that is set; otherwise a DialogViewFactory on the target fragment or hosting activity builds it,
 * keyed by resultKey.
 */
package ctrip.android.pay.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CtripCustomerDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
    /**
     * 自定义视图窗体
     */
    public View customView;

    /**
     * 实例化对话框对象
     *
     * @return CtripCustomerDialogFragmentV2
     */
    public static CtripCustomerDialogFragmentV2 newInstance(Bundle args) {
        CtripCustomerDialogFragmentV2 fragment = new CtripCustomerDialogFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle mArgs = getArguments();
            DialogConfig config = ((DialogConfig.Builder) mArgs.getSerializable("CtripHDBaseDialogFragment")).build();
            if (config != null) {
                resultKey = config.getTag();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建视图
        View view = customView;
        // Lookup order is customView, then the target fragment factory, then the activity factory;
        // when none applies, the wrapper is returned empty.
        if (view == null) {
            if (getTargetFragment() != null
                    && getTargetFragment() instanceof DialogViewFactory) {
                final DialogViewFactory parent = (DialogViewFactory) getTargetFragment();
                view = parent.createView(resultKey);
            } else if (getActivity() != null
                    && getActivity() instanceof DialogViewFactory) {
                final DialogViewFactory parent = (DialogViewFactory) getActivity();
                view = parent.createView(resultKey);
            } else {
                view = null;
            }
        }

        // 包装视图
        FrameLayout wrapView = new FrameLayout(getActivity());
        // Taps on the wrapper outside the content go to rootClickListener, which closes the dialog
        // only when dismissOnAction is set.
        wrapView.setClickable(true);
        wrapView.setOnClickListener(rootClickListener);

        // A view without layout params is not added at all, and one that already has a parent is
        // skipped, since addView throws for a child that is already attached.
        if (view != null && view.getLayoutParams() != null) {
            if (view.getParent() == null) {
                wrapView.addView(view, view.getLayoutParams());
            }
            // Making the content clickable keeps its taps from falling through to the wrapper's
            // listener.
            view.setClickable(true);
        }
        return wrapView;
    }
}
