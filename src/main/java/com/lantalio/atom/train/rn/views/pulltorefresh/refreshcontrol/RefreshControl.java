/*
 * Header view for pull-down refresh: its first two TextView children act as icon and label, and it
 * moves through pull, refreshing, result and reset states. onPull tilts the icon and switches the
 * label as the pull grows, refreshing spins the icon and sends topRefresh to JS, and
 * refreshComplete shows a success or fail result before telling the listener. reset returns to the
 * pull state and is the only place mIsRefreshing goes back to false. Labels change through React
 * shadow nodes on the native modules thread.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh.refreshcontrol;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.text.ReactRawTextShadowNode;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.view.ReactViewGroup;
import com.lantalio.atom.train.rn.views.pulltorefresh.RefreshableView;
import com.lantalio.atom.train.rn.views.pulltorefresh.event.ListRefreshEvent;
import com.lantalio.tools.log.QLog;

/**
 * Describe: 下拉刷新
 */
public class RefreshControl extends ReactViewGroup {
    public static final int REFRESH_ANIMATION_DURATION = 800;
    /**
     * Milliseconds a success or fail message stays up before the listener is told.
     */
    public static final int DELAYED_TIME_TO_RESET = 300;
    private String mPullToRefreshContent;
    private String mRefreshingContent;
    private String mReleaseToRefreshContent;
    private String mRefreshSuccessContent;
    private String mRefreshFailContent;
    private String mPullIcon;
    private String mRefreshingIcon;
    private String mSuccessIcon;
    private String mFailIcon;
    /**
     * Set by refreshing and cleared only by reset; refreshComplete leaves it true.
     */
    private boolean mIsRefreshing;

    private TextView mIcon;
    private TextView mText;

    private ObjectAnimator mAnimator;
    private RefreshableView.OnRefreshListener mOnRefreshListener;

    public RefreshControl(Context context) {
        super(context);
    }

    /**
     * Same positional rule as the load footer: index 0 is the icon, index 1 the label.
     */
    @Override
    public void addView(View child, int index) {
        super.addView(child, index);

        if (child instanceof TextView && index == 0) {
            mIcon = (TextView) child;
        } else if (child instanceof TextView && index == 1) {
            mText = (TextView) child;
        }
    }

    /**
     * Describe: 滑动过程中处理
     *
     * @param radio 拉取进度
     */
    public void onPull(float radio) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }

        // Only the top is clamped: a pull past full, such as 1.4, counts as 1, while a value below
        // 0 passes through; 0.5 tilts the icon 90 degrees.
        if (radio > 1) {
            radio = 1;
        }

        // At full pull the label asks the user to release; below it, to keep pulling.
        if (radio == 1) {
            updateText(mReleaseToRefreshContent, mText);
        } else {
            updateText(mPullToRefreshContent, mText);
        }

        // 使用旋转调整拉取进度
        mIcon.setRotation(180 * radio);

    }

    /**
     * Describe: 正在刷新
     */
    public void refreshing() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }

        // 更新下拉刷新工作区域的图标和文本
        mIsRefreshing = true;
        // Setting the icon text also resets its rotation to 0, so the spin starts upright whatever
        // angle onPull left.
        refreshIconAndDescription(mRefreshingIcon, mRefreshingContent);

        // 开始刷新动画
        mAnimator = ObjectAnimator.ofFloat(mIcon, "rotation", 0.0f, 360.0f);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // One full turn per 800 ms, repeated until reset or refreshComplete cancels it.
        mAnimator.setDuration(REFRESH_ANIMATION_DURATION);
        mAnimator.start();

        // 告知业务层数据层开始加载
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                .dispatchEvent(new ListRefreshEvent(getId()));
    }

    /**
     * Describe: 初始状态
     */
    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mIsRefreshing = false;
        // Shows the pull icon and pull-to-refresh text, the state onPull starts from.
        refreshIconAndDescription(mPullIcon, mPullToRefreshContent);
    }

    /**
     * Describe: 完成刷新
     *
     * @param refreshSuccess 跟业务层保持一致即可
     */
    public void refreshComplete(final boolean refreshSuccess) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }

        // Picks the text for the result; a null or empty one means no result is shown.
        String refreshFeedback = refreshSuccess ? mRefreshSuccessContent : mRefreshFailContent;

        // With no result text the listener hears at once; otherwise the result icon and text show
        // first and the listener is called 300 ms later. Example: success with successContent set
        // shows that text, then calls onRefreshComplete(true) after the delay.
        if (TextUtils.isEmpty(refreshFeedback)) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefreshComplete(refreshSuccess);
            }
        } else {
            if (refreshSuccess) {
                refreshIconAndDescription(mSuccessIcon, mRefreshSuccessContent);
            } else {
                refreshIconAndDescription(mFailIcon, mRefreshFailContent);
            }
            // The listener is read when the delay ends, so one set or cleared in the meantime is
            // the one used.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefreshComplete(refreshSuccess);
                    }
                }
            }, DELAYED_TIME_TO_RESET);
        }
    }

    private void refreshIconAndDescription(String icon, String description) {
        updateText(icon, mIcon);
        updateText(description, mText);
    }

    /**
     * Rotation is reset before the text changes, which is why refreshing and reset show an upright
     * icon; errors on the native modules thread, such as a node of an unexpected type, are caught
     * and logged with QLog.
     */
    private void updateText(final String text, final TextView textView) {
        if (textView == null) {
            return;
        }
        if (textView.getRotation() != 0.0f) {
            textView.setRotation(0.0f);
        }

        ReactContext reactContext = (ReactContext) getContext();
        final UIManagerModule uiManagerModule = reactContext.getNativeModule(UIManagerModule.class);
        final WritableNativeMap props = new WritableNativeMap();
        final int tag = textView.getId();
        props.putString("text", text);

        reactContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactTextShadowNode textShadowNode = (ReactTextShadowNode) uiManagerModule.getUIImplementation().resolveShadowNode(tag);

                    if (textShadowNode == null) {
                        return;
                    }

                    ReactRawTextShadowNode childTextShadowNode = null;

                    // A text node without a raw-text child gets no update.
                    if (textShadowNode.getChildCount() > 0) {
                        childTextShadowNode = (ReactRawTextShadowNode) textShadowNode.getChildAt(0);
                    }

                    if (childTextShadowNode != null) {
                        uiManagerModule.updateView(childTextShadowNode.getReactTag(), childTextShadowNode.getViewClass(), props);
                    }

                } catch (Exception e) {
                    QLog.e(e);
                }
            }
        });
    }

    /**
     * True from refreshing until reset, even after refreshComplete has run.
     */
    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public void setPullToRefreshContent(String pullToRefreshContent) {
        mPullToRefreshContent = pullToRefreshContent;
    }

    public void setRefreshingContent(String refreshingContent) {
        mRefreshingContent = refreshingContent;
    }

    public void setReleaseToRefreshContent(String releaseToRefreshContent) {
        mReleaseToRefreshContent = releaseToRefreshContent;
    }

    public void setRefreshSuccessContent(String refreshSuccessContent) {
        mRefreshSuccessContent = refreshSuccessContent;
    }

    public void setRefreshFailContent(String refreshFailContent) {
        mRefreshFailContent = refreshFailContent;
    }

    public void setPullIcon(String pullIcon) {
        mPullIcon = pullIcon;
    }

    public void setRefreshingIcon(String refreshingIcon) {
        mRefreshingIcon = refreshingIcon;
    }

    public void setSuccessIcon(String successIcon) {
        mSuccessIcon = successIcon;
    }

    public void setFailIcon(String failIcon) {
        mFailIcon = failIcon;
    }

    public void setRefreshComplete(boolean refreshSuccess) {
        refreshComplete(refreshSuccess);
    }

    public void setOnRefreshListener(RefreshableView.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

}
