/*
 * Shows a tappable guide bubble on the home page with text from PersonalCenterGuideModel.content,
 * which disappears by itself after 10 seconds. refreshView fills and shows the bubble, registers a
 * page lifecycle observer once, and replaces any pending hide timer with a new one. The timer, the
 * observer and a tap each publish PERSONAL_CENTER_BUBBLE_DISMISSED. Tapping the bubble opens the
 * select12306Passenger page with fromView home and noSelect true, then hides the bubble and
 * cancels the timer.
 */
package com.lantalio.atom.train.module.home_page;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class PersonalCenterBubbleComponent extends TrainBaseComponent<PersonalCenterBubbleComponent.PersonalCenterGuideModel> {
    private RelativeLayout rl_container;
    private TextView tv_tip;
    private Runnable hideBubbleRunnable;
    /**
     * Keeps refreshView from adding a new observer each time it runs for the same page host.
     */
    private boolean lifecycleObserverRegistered;

    public PersonalCenterBubbleComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View contentView = UIUtil.inflate(getHostActivity(), R.layout.atom_train_personnal_center_bubble_component);
        rl_container = (RelativeLayout) contentView.findViewById(R.id.atom_train_rl_bubble_container);
        tv_tip = (TextView) contentView.findViewById(R.id.atom_train_tv_tip);

        rl_container.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void refreshView() {
        // No model or empty content hides the bubble; switchOn is not checked here.
        if (componentInfo == null || TextUtils.isEmpty(componentInfo.content)) {
            hideSelf();
        } else {
            tv_tip.setText(componentInfo.content);
            rl_container.setVisibility(View.VISIBLE);
            showSelf();

            //收到对应的生命周期事件时直接关闭
            if (!lifecycleObserverRegistered) {
            lifecycleObserverRegistered = true;
            pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
                @Override
                public void onLifecycleChanged(int state) {
                    // Acts only on state 128 and only once a hide timer exists, that is after a
                    // refresh that showed content; it cancels the timer and hides just the
                    // container view rather than the whole component.
                    if (state == 128 && hideBubbleRunnable != null) {
                        UIUtil.removeFromMain(hideBubbleRunnable);
                        rl_container.setVisibility(View.GONE);
                        EventManager.getInstance().publish("PERSONAL_CENTER_BUBBLE_DISMISSED");
                    }
                }
            });
            }
            //定时消失
            if (hideBubbleRunnable != null) {
                // Dropping the old timer first means repeated refreshes restart the 10 s countdown
                // instead of stacking several hides.
                UIUtil.removeFromMain(hideBubbleRunnable);
            }
            hideBubbleRunnable = new Runnable() {
                @Override
                public void run() {
                    if (rl_container != null) {
                        hideSelf();
                        EventManager.getInstance().publish("PERSONAL_CENTER_BUBBLE_DISMISSED");
                    }
                }
            };
            // 10 * 1000 ms gives a 10 s delay on the main thread.
            UIUtil.postToMain(hideBubbleRunnable, 10 * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (rl_container == v) {
            JSONObject param = new JSONObject();
            param.put("fromView", "home");
            param.put("noSelect", true);
            VDNSDispatcher.open(getLauncherImpl(), "select12306Passenger", param.toJSONString());
            hideSelf();
            // Cancelled after the tap so the timer cannot hide the bubble again and publish the
            // dismiss event a second time.
            UIUtil.removeFromMain(hideBubbleRunnable);
            EventManager.getInstance().publish("PERSONAL_CENTER_BUBBLE_DISMISSED");
        }
    }

    public static class PersonalCenterGuideModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public boolean switchOn = false;//是否开启气泡
        public String content = "";//气泡文案内容
    }
}
