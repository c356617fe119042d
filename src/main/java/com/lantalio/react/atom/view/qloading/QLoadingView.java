/*
 * Hosts one framework LoadingView that is full width, centred horizontally and starts invisible;
 * its loading text is replaced by a hidden TextView. startLoadingViewShow makes it visible and
 * sets its two speed-up timers, isLoadingViewShown reports whether it is visible, and no method
 * here hides it again.
 */
package com.lantalio.react.atom.view.qloading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantalio.framework.view.LoadingView;
import com.lantalio.framework.view.MarqueeView;
import com.lantalio.react.R;

/**
 * 创建loadingView并展示
 */
public class QLoadingView extends FrameLayout {
    /**
     * Created once in the constructor and never replaced, so every method works on the same
     * instance.
     */
    private LoadingView lvLoading;

    public QLoadingView(@NonNull Context context) {
        super(context);
        // 创建lvLoading，隐藏中间的tv
        lvLoading = new LoadingView(context, null);
        // 1、隐藏尴尬加载
        lvLoading.setTvLoadingText(goneTextView(context));
        ImageView ivCamel = (ImageView) lvLoading.findViewById(R.id.pub_fw_loading_view_camel);
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) ivCamel.getLayoutParams();
        MarqueeView mRollView = (MarqueeView) lvLoading.findViewById(R.id.marquee_view);
        FrameLayout.LayoutParams selectParams = (LayoutParams) mRollView.getLayoutParams();
        // 2、本控件默认不可见
        lvLoading.setVisibility(View.INVISIBLE);
        // 将创建好的控件添加到这层控制里
        addView(lvLoading, createLoadingLayoutParams());
    }

    /**
     * Height wraps the loading view's content instead of filling the parent.
     */
    private FrameLayout.LayoutParams createLoadingLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 隐藏尴尬加载
     */
    public TextView goneTextView(Context context) {
        // GONE rather than INVISIBLE, so the replaced text view takes no layout space.
        TextView textView = new TextView(context);
        textView.setVisibility(View.GONE);
        return textView;
    }

    /**
     * loading是否正在显示
     */
    public boolean isLoadingViewShown() {
        // Both INVISIBLE, the starting state, and GONE count as not shown.
        return lvLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * 打开点切换页面时的动画
     */
    public void startLoadingViewShow(int time1, int time2) {
        // 1、loading已显示就不再显示
        if (lvLoading.getVisibility() == View.VISIBLE) {
            // A call while it is already visible leaves the running timers alone; otherwise the
            // two values are added, so time1 1000 with time2 500 puts the very fast phase at 1500.
            return;
        }
        // 2、loading启动动画
        lvLoading.setVisibility(View.VISIBLE);
        // 3、设置骆驼开始快跑的时间
        lvLoading.setTimeToRunfast(time1);
        // 设置骆驼开始急速奔跑的时间
        lvLoading.setTimeToRunVeryfast(time1 + time2);
    }

}
