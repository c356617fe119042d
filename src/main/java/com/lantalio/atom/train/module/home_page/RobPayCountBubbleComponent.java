/*
 * Shows a closable bubble on the home page telling how many people got ticket-grabbing service
 * today, using componentInfo as the count text. The template comes from server config key
 * string.robPayCountTip with a built-in default, and every "%s" in it is replaced by the count. It
 * registers one lifecycle observer and keeps one 10-second hide timer. ROB_PAY_BUBBLE_DISMISSED is
 * published when the timer fires, when the host reports state 128, or when the close icon is
 * tapped.
 */
package com.lantalio.atom.train.module.home_page;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class RobPayCountBubbleComponent extends TrainBaseComponent<String> {
    private RelativeLayout rl_container;
    /**
     * Only the close icon listens for clicks; taps on the bubble body do nothing.
     */
    private IconFontView if_close;
    private TextView tv_tip;
    private Runnable hideBubbleRunnable;
    private boolean lifecycleObserverRegistered;

    public RobPayCountBubbleComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View contentView = UIUtil.inflate(getHostActivity(), R.layout.atom_train_robbed_ticket_count_bubble_component);
        rl_container = (RelativeLayout) contentView.findViewById(R.id.atom_train_rl_bubble_container);
        if_close = (IconFontView) contentView.findViewById(R.id.atom_train_if_close);
        tv_tip = (TextView) contentView.findViewById(R.id.atom_train_tv_tip);

        if_close.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void refreshView() {
        // The model is the count string itself; null or empty hides the bubble.
        if (TextUtils.isEmpty(componentInfo)) {
            hideSelf();
        } else {
            String bubbleContent = ServerConfigManager.getInstance().getServerConfig("string.robPayCountTip", "今日已为%s人提供抢票服务");
            // A plain text replace, not String.format: with count "1200" the default becomes
            // 今日已为1200人提供抢票服务, and a template without %s shows unchanged.
            tv_tip.setText(bubbleContent.replace("%s", componentInfo));
            rl_container.setVisibility(View.VISIBLE);
            showSelf();

            //收到对应的生命周期事件时直接关闭
            if (!lifecycleObserverRegistered) {
            lifecycleObserverRegistered = true;
            pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
                @Override
                public void onLifecycleChanged(int state) {
                    // State 128 after a timer exists cancels the timer and hides only the
                    // container, not the whole component.
                    if (state == 128 && hideBubbleRunnable != null) {
                        UIUtil.removeFromMain(hideBubbleRunnable);
                        rl_container.setVisibility(View.GONE);
                        EventManager.getInstance().publish("ROB_PAY_BUBBLE_DISMISSED");
                    }
                }
            });
            }
            //定时消失
            if (hideBubbleRunnable != null) {
                // Each refresh cancels the pending timer before posting a fresh 10 s one, so only
                // one hide is ever queued.
                UIUtil.removeFromMain(hideBubbleRunnable);
            }
            hideBubbleRunnable = new Runnable() {
                @Override
                public void run() {
                    if (rl_container != null) {
                        hideSelf();
                        EventManager.getInstance().publish("ROB_PAY_BUBBLE_DISMISSED");
                    }
                }
            };
            UIUtil.postToMain(hideBubbleRunnable, 10 * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (if_close == v) {//手动关闭
            hideSelf();
            // Cancelling here keeps the timer from publishing the dismiss event again after a
            // manual close.
            UIUtil.removeFromMain(hideBubbleRunnable);
            EventManager.getInstance().publish("ROB_PAY_BUBBLE_DISMISSED");
        }
    }
}
