/*
 * Footer view for pull-up loading: its first two TextView children act as an icon and a label, the
 * icon spins while loading, and the start of a load is reported to JS. Labels change by updating
 * React shadow nodes rather than the TextViews directly. The texts and the noMore flag come from
 * props and must be set before reset or loading reads them. The RefreshableView listener set by
 * setOnRefreshListener hears when loading ends, either from the loadComplete prop or at once when
 * there is nothing more to load.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh.loadcontrol;

import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.lantalio.atom.train.rn.views.pulltorefresh.event.ListLoadEvent;

/**
 * Describe: 末尾上拉加载更多
 */
public class LoadControl extends ReactViewGroup {
    public static final int LOAD_ANIMATION_DURATION = 800;
    private String mNoticeContent;
    private String mLoadingContent;
    private String mLoadingIcon;
    private String mNoMoreContent;
    private boolean mNoMore;

    private TextView mIcon;
    private TextView mText;
    private RefreshableView.OnRefreshListener mOnRefreshListener;

    private ObjectAnimator mAnimator;

    public LoadControl(Context context) {
        super(context);
    }

    /**
     * Children are matched by position: a TextView added at index 0 becomes the icon, one at index
     * 1 the label; other children are kept but not tracked, and updateText skips a slot still
     * null.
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
     * Sets a label by updating the raw-text shadow node under the TextView's React tag, on the
     * native modules thread that handles shadow nodes; the rotation reset keeps a glyph upright
     * after the spin animation.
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
                ReactTextShadowNode textShadowNode = (ReactTextShadowNode) uiManagerModule.getUIImplementation().resolveShadowNode(tag);

                if (textShadowNode == null) {
                    return;
                }

                ReactRawTextShadowNode childTextShadowNode = null;

                // If the text node has no raw-text child yet, nothing is updated and the new text
                // is dropped.
                if (textShadowNode.getChildCount() > 0) {
                    childTextShadowNode = (ReactRawTextShadowNode) textShadowNode.getChildAt(0);
                }

                if (childTextShadowNode != null) {
                    uiManagerModule.updateView(childTextShadowNode.getReactTag(), childTextShadowNode.getViewClass(), props);
                }
            }
        });
    }

    // 初始状态
    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // The icon is cleared, and the label shows the no-more text when noMore is set, else the
        // notice text.
        String contentToDisplay = mNoMore ? mNoMoreContent : mNoticeContent;
        updateText("", mIcon);
        updateText(contentToDisplay, mText);
    }

    /**
     * Describe: 正在加载
     */
    public void loading() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }

        // With noMore set no load starts: no event goes to JS and the listener is told of success
        // at once through setLoadComplete(true).
        if (!mNoMore) {

            // 更新上拉加载区域的图标和文本
            updateText(mLoadingIcon, mIcon);
            updateText(mLoadingContent, mText);

            // 上拉加载动画
            mAnimator = ObjectAnimator.ofFloat(mIcon, "rotation", 0.0f, 360.0f);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            // One full turn every 800 ms, repeated until reset or another loading call cancels it.
            mAnimator.setDuration(LOAD_ANIMATION_DURATION);
            mAnimator.start();

            // 告知业务层数据开始加载
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                    .dispatchEvent(new ListLoadEvent(getId()));
        } else {
            setLoadComplete(true);
        }
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public void setNoticeContent(String noticeContent) {
        mNoticeContent = noticeContent;
    }

    public void setLoadingContent(String loadingContent) {
        mLoadingContent = loadingContent;
    }

    public void setLoadingIcon(String loadingIcon) {
        mLoadingIcon = loadingIcon;
    }

    public void setNoMoreContent(String noMoreContent) {
        mNoMoreContent = noMoreContent;
    }

    /**
     * Reached from the loadComplete prop or from loading when noMore is set; does nothing until a
     * listener has been set.
     */
    public void setLoadComplete(boolean loadSuccess) {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshComplete(loadSuccess);
        }
    }

    public void setOnRefreshListener(RefreshableView.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }
}
