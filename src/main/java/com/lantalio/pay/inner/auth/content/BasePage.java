package com.lantalio.pay.inner.auth.content;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

/**
 * One page of the authorization flows, shown by a PageController inside its fragment: a panel
 * with a title bar (back mark, title, right text) above the page's own content, over a dimmed
 * backdrop unless the page asks for a transparent one.
 */
public abstract class BasePage {

    private final QBasePayFragment mFragment;
    private FrameLayout mRootView;
    private LinearLayout mPanel;
    private View mTitleDivider;
    private boolean mTransparentBg;
    protected View mLeftView;
    protected TextView mTitleText;
    protected TextView mRightText;

    public BasePage(QBasePayFragment fragmentRef) {
        mFragment = fragmentRef;
    }

    /** The page's own content. */
    public abstract View onCreateView();

    /** Called once the content is in the panel and the title views are set. */
    protected abstract void onPageCreated(View contentView);

    protected DisplayMode generateDisplayMode() {
        return DisplayMode.EXACTLY_HEIGHT;
    }

    View create(ViewGroup container) {
        mRootView = (FrameLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.pub_pay_auth_base_page, container, false);
        mPanel = (LinearLayout) mRootView.findViewById(R.id.pub_pay_auth_page_panel);
        mLeftView = mRootView.findViewById(R.id.pub_pay_auth_page_left);
        mTitleText = (TextView) mRootView.findViewById(R.id.pub_pay_auth_page_title);
        mRightText = (TextView) mRootView.findViewById(R.id.pub_pay_auth_page_right);
        mTitleDivider = mRootView.findViewById(R.id.pub_pay_auth_page_title_divider);
        mRootView.setBackgroundColor(mTransparentBg ? Color.TRANSPARENT : Color.argb(127, 0, 0, 0));
        mLeftView.setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));
        View content = onCreateView();
        ((ViewGroup) mRootView.findViewById(R.id.pub_pay_auth_page_content)).addView(content,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        if (generateDisplayMode() == DisplayMode.EXACTLY_HEIGHT) {
            final float percent = AuthUtils.getInstance().getDisplayPercent();
            container.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPanel.getLayoutParams();
                    lp.height = (int) (mRootView.getHeight() * percent);
                    mPanel.setLayoutParams(lp);
                }
            });
        }
        onPageCreated(content);
        return mRootView;
    }

    View getRootView() {
        return mRootView;
    }

    View getPanel() {
        return mPanel;
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /** Called when the page leaves its controller. */
    public void onDestroy() {
    }

    /** Shows the page over a clear backdrop, to be set before it is shown. */
    public void setTransparentBg(boolean transparent) {
        mTransparentBg = transparent;
    }

    protected void hideTitleDivider() {
        mTitleDivider.setVisibility(View.GONE);
    }

    /** Leaving a page leaves its flow. */
    protected void onBackPressed() {
        mFragment.onBackPressed();
    }

    protected QBasePayFragment getFragment() {
        return mFragment;
    }

    protected Activity getActivity() {
        return mFragment.getActivity();
    }

    protected Activity getContext() {
        return mFragment.getContext();
    }

    protected PatchTaskCallback getNetworkCallback() {
        return mFragment.getTaskCallback();
    }

    protected void showToast(String message) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
