/*
 * Shows a dismissible bubble that tells the user how many grab-ticket orders still await payment,
 * driven by the WaitPayBubbleModel held in componentInfo. initView routes taps on the bubble and
 * on its close icon to onClick. refreshView hides the bubble when there is no model or isShow is
 * false; otherwise it fills in the tip, shows the bubble and schedules an auto-hide 15 seconds
 * later. Tapping the bubble opens either the single order's detail page or the grab-order list,
 * and each dismissal path hides the view and publishes ROB_PAY_NOTICE_BUBBLE_DISMISSED.
 */
package com.lantalio.atom.train.module.home_page;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.monitor.MonitorService;

import java.util.HashMap;
import java.util.Map;

/**
 * 对待支付的抢票单进行提醒
 */
public class RobWaitPayBubbleComponent extends
		TrainBaseComponent<RobWaitPayBubbleComponent.WaitPayBubbleModel> {

	private RelativeLayout ll_container;
	private IconFontView if_close;
	private TextView tv_tip;

	public RobWaitPayBubbleComponent(TrainPageHost data) {
		super(data);
	}

	@Override
	protected View initView() {
		View view = UIUtil.inflate(getHostActivity(),
				R.layout.atom_train_rob_wait_pay_bubble_component);
		ll_container = (RelativeLayout) view.findViewById(R.id.atom_train_ll_bubble_container);
		if_close = (IconFontView) view.findViewById(R.id.atom_train_if_close_bubble);
		tv_tip = (TextView) view.findViewById(R.id.atom_train_tv_tip);
		// Both listeners are this component, so onClick tells the two views apart by identity.
		ll_container.setOnClickListener(this);
		if_close.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		// A missing model and an explicit isShow of false are treated the same, so the default
		// model (isShow false) never shows.
		if (null == componentInfo || !componentInfo.isShow) {
			hideSelf();
			return;
		}
		String tip = null;
		int count = componentInfo.count;
		// The count goes straight into the text, e.g. count 2 gives a tip for 2 orders; no check
		// stops a zero count from showing.
		tip = "您有" + count + "个抢票单待支付，现在付款成功率更高";
		tv_tip.setText(tip);
		showSelf();
		// The flag keeps repeated refreshView calls from adding more page-destroy observers, which
		// would each cancel and publish again.
		if (!lifecycleObserverRegistered) {
		lifecycleObserverRegistered = true;
		pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
			@Override
			public void onLifecycleChanged(int lifeType) {
				// 128: 页面销毁
				if (lifeType == 128 && hideRobBubbleRunnable != null) {
					UIUtil.removeFromMain(hideRobBubbleRunnable);
					ll_container.setVisibility(View.GONE);
					EventManager.getInstance().publish("ROB_PAY_NOTICE_BUBBLE_DISMISSED");
				}
			}
		});
		}
		// Cancelling the previous timer means each refresh restarts the 15-second countdown
		// instead of stacking several hides.
		if (hideRobBubbleRunnable != null) {
			UIUtil.removeFromMain(hideRobBubbleRunnable);
		}
		hideRobBubbleRunnable = new Runnable() {

			@Override
			public void run() {
				if (ll_container != null) {
					hideSelf();
					EventManager.getInstance().publish("ROB_PAY_NOTICE_BUBBLE_DISMISSED");
				}
			}
		};

		// 15 * 1000 = 15000 ms until the bubble hides itself and publishes the dismissal event.
		UIUtil.postToMain(hideRobBubbleRunnable, 15 * 1000);
	}

	@Override
	public void onClick(View v) {
		if (ll_container == v) {
			// The detail page is used only when exactly one order exists and both orderNo and
			// contactPhone are non-empty; for example, count 1 with an empty phone still goes to
			// the list.
			if (componentInfo.count != 1 || StringUtil.isEmpty(componentInfo.orderNo) || StringUtil.isEmpty(componentInfo.contactPhone)) {
				onRobClicked();
			}else{
				goToOrderDetailPage();
			}
		}else if (if_close == v) {
			closeTip();
		}
	}

	/**
	 * Shared by refreshView, closeTip and the destroy observer; it is null until the first shown
	 * refresh.
	 */
	private Runnable hideRobBubbleRunnable = null;
	private boolean lifecycleObserverRegistered = false;

	/**
	 * All fields start empty or zero, so a freshly built model keeps the bubble hidden.
	 */
	public static class WaitPayBubbleModel extends TrainBaseModel {
		private static final long serialVersionUID = 1L;
		public boolean isShow = false;
		public int count = 0;
		public String orderNo = "";
		public String contactPhone = "";
		public String depCity = "";
		public String arrCity = "";
		public String depDate = "";
	}

	private void closeTip() {
		hideSelf();
		EventManager.getInstance().publish("ROB_PAY_NOTICE_BUBBLE_DISMISSED");
		// Removing the pending hide stops the timer from hiding the bubble and publishing the
		// event a second time.
		UIUtil.removeFromMain(hideRobBubbleRunnable);
	}

	/**
	 * 气泡点击（跳转我的抢票单）
	 */
	private void onRobClicked() {
		TATrainManager.clickEventForMain("cloud_rob");
		QAVLogManager.upload("CloudRobTicket entrance is clicked");
		MonitorService.getInstance().getMonitor("innerCat").record("2,rob");
		Map<String,String> map = new HashMap<>();
		map.put("depCity", componentInfo.depCity);
		map.put("arrCity", componentInfo.arrCity);
		map.put("depDate", componentInfo.depDate);
		// Passes the model's departure city, arrival city and date as parameters of the list
		// route.
		VDNSDispatcher.open(getLauncherImpl(), "robOrderListPage", map);
		// The bubble is dismissed after navigation, which also cancels its auto-hide timer.
		closeTip();
	}

	/**
	 * 只有1个抢票单跳转到订单详情
	 */
	private void goToOrderDetailPage(){
		HashMap<String, String> map= new HashMap<>();
		map.put("orderNo", componentInfo.orderNo);
		map.put("contactPhone", componentInfo.contactPhone);
		VDNSDispatcher.open(pageHost.getLauncherImpl(), "orderDetail", map);
		closeTip();
	}
}
