/*
 * Renders a home-page topic strip: an icon whose image comes from server config, plus a
 * ViewFlipper that cycles through topic titles read from server config. The constructor loads the
 * topic list before any view exists, and initView inflates the layout and sets the icon image.
 * refreshView hides the component when the list is empty; otherwise it rebuilds one TextView per
 * topic, sets slide animations and flips every 5 seconds. Clicking the icon opens the topic page,
 * and clicking a title follows its link as a web URL or as a scheme. A grab-ticket toast can
 * appear once per day on at most three different days, and it hides itself after 3 seconds.
 */
package com.lantalio.atom.train.module.home_page;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.ToastBgView;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.WebViewUtil;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题组件
 */
public class TopicComponent extends TrainBaseComponent {

	private FrameLayout fl_topic_container;
	private SimpleDraweeView sdv_topic;
	private ViewFlipper vf_topic_content;
	private ToastBgView tbv_rob_toast;
	/**
	 * Advanced after each incoming slide finishes and wrapped by the list size, e.g. with 3 topics
	 * it runs 1, 2, 0, 1.
	 */
	private int mCurrentTopicIndex;
	private Runnable hideRobToastRunnable = null;
	private boolean flipObserverRegistered = false;

	private static class TopicLabelConfig extends TrainBaseModel{
		private static final long serialVersionUID = 1L;
		public String url = "";
	}
	
	public static class TopicContent implements Serializable{
		private static final long serialVersionUID = 1L;
		public String title="";
		public String link="";
	}
	
	private List<TopicContent> mTopicContents;

	public TopicComponent(TrainPageHost pageInfo) {
		super(pageInfo);
		initTopic();
	}

	private void initTopic() {
		String jsonStr = ServerConfigManager.getInstance().getServerConfig("json.newHome.topic");
		// An empty config yields an empty list, which makes refreshView hide the component;
		// otherwise the JSON array is parsed into topics.
		mTopicContents = TextUtils.isEmpty(jsonStr)?new ArrayList<TopicContent>():ConvertUtil.strToList(jsonStr, TopicContent.class);
	}

	/**
	 * 显示抢票引导toast
	 * 每天最多一次，累计最多展示3天
	 */
	public boolean mayShowRobToast = false;

	/**
	 * Uses tbv_rob_toast and fl_topic_container, so it must run after initView; refreshView calls
	 * it on each shown refresh.
	 */
	private void showRobToast() {
		if(!mayShowRobToast){
			tbv_rob_toast.setVisibility(View.GONE);
			return;
		}
		// The stored dates may be absent, so an empty list stands in before the checks.
		List<String> robEntranceToastDates = StoreManager.getInstance().getList("ROB_ENTRANCE_TOAST_DATES",String.class);
		if(ArrayUtil.isEmpty(robEntranceToastDates)){
			robEntranceToastDates = new ArrayList<>();
		}
		String currentDate = CalendarUtil.getCurrentStrDate();
		// With stored dates [d1, d2] and a new day, today is added (size 3) and the toast shows;
		// on any later day the size is 3 and it stays hidden. A second refresh on the same day
		// finds today already stored and hides the toast, so it shows only on the first refresh of
		// the day.
		if(robEntranceToastDates.size()<3 && !robEntranceToastDates.contains(currentDate)){
			robEntranceToastDates.add(currentDate);
			tbv_rob_toast.setVisibility(View.VISIBLE);
			//保存最近展示Toast日期
			StoreManager.getInstance().putList("ROB_ENTRANCE_TOAST_DATES", robEntranceToastDates);
		}else{
			tbv_rob_toast.setVisibility(View.GONE);
			return;
		}
		tbv_rob_toast.setBgColor("#2B3857");
		tbv_rob_toast.setArrowsLoc(0.33333334f);
		// Once the toast is shown, the topic container is fixed at 50 dp high, converted to
		// pixels.
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(50));
		fl_topic_container.setLayoutParams(lp2);

		pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
			@Override
			public void onLifecycleChanged(int lifeType) {
				// 128: 页面销毁
				if (lifeType == 128 && hideRobToastRunnable != null) {
					UIUtil.removeFromMain(hideRobToastRunnable);
					tbv_rob_toast.setVisibility(View.GONE);
				}
			}
		});
		// The toast hides itself 1000*3 = 3000 ms after it is shown.
		hideRobToastRunnable = new Runnable() {
			@Override
			public void run() {
				if(tbv_rob_toast!=null){
					tbv_rob_toast.setVisibility(View.GONE);
				}
			}
		};
		UIUtil.postToMain(hideRobToastRunnable, 1000*3);
	}

	@Override
	protected View initView() {
		View view = UIUtil.inflate(pageHost.getHostActivity(), R.layout.atom_train_topic_holder);
		fl_topic_container= (FrameLayout) view.findViewById(R.id.atom_train_fl_topic_container);
		sdv_topic = (SimpleDraweeView) view.findViewById(R.id.atom_train_sdv_topic);
		vf_topic_content = (ViewFlipper) view.findViewById(R.id.atom_train_vf_topic_content);
		tbv_rob_toast = (ToastBgView) view.findViewById(R.id.atom_train_tbv_rob_toast);
		sdv_topic.setOnClickListener(this);
		initTopicLabel();
		return view;
	}

	@Override
	public void refreshView() {
		// Nothing changes while the host activity is not valid, so views are not touched after it
		// goes away.
		if(!FragmentUtil.checkFragmentValid(pageHost.getHostActivity())){
			return;
		}
		if (ArrayUtil.isEmpty(mTopicContents)) {
			hideSelf();
			return;
		}
		showSelf();
		showRobToast();
		// Clearing the flipper first keeps repeated refreshes from adding the titles twice.
		vf_topic_content.removeAllViews();
		for(TopicContent c:mTopicContents){
			vf_topic_content.addView(makeText(c),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// This animation moves a view from its place up by its own height; it is set as the out
		// animation below, so the old title slides up and away.
		TranslateAnimation inTa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		inTa.setDuration(600);


		// This animation moves a view from one height below up into place; it is set as the in
		// animation, so the next title rises from below over 600 ms.
		TranslateAnimation outAn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		outAn.setDuration(600);
		vf_topic_content.setInAnimation(outAn);
		vf_topic_content.setOutAnimation(inTa);
		// Each title stays for 5000 ms before the next flip.
		vf_topic_content.setFlipInterval(5000);
		vf_topic_content.startFlipping();
		outAn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (ArrayUtil.isEmpty(mTopicContents))
					return;
				mCurrentTopicIndex++;
				mCurrentTopicIndex = mCurrentTopicIndex
						% mTopicContents.size();
			}
		});
		// Registered only once: a pause stops flipping and a resume restarts it, each checked
		// against the current state so it is not toggled twice.
		if (!flipObserverRegistered) {
		flipObserverRegistered = true;
		pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
			@Override
			public void onLifecycleChanged(int lifeType) {
				// 32: 页面恢复，64: 页面暂停
				if(lifeType==32){
					if(!vf_topic_content.isFlipping()){
						vf_topic_content.startFlipping();
					}
				}else if(lifeType==64){
					if(vf_topic_content.isFlipping()){
						vf_topic_content.stopFlipping();
					}
				}
			}
		});
		}
	}

	@Override
	public void onClick(View v) {
		// Title views carry their link as a String tag from makeText; the icon is matched by
		// identity first, so its tag is never read.
		Object mTag = v.getTag();
		if(sdv_topic==v){
			VDNSDispatcher.open(getLauncherImpl(), "topic");
		}else if (null != mTag && mTag instanceof String) {
			String http = (String) mTag;
			if (!TextUtils.isEmpty(http)) {
				// Links starting with "http" (including https) open in a web view; any other
				// non-empty link is sent as a scheme.
				if (http.startsWith("http")) {
					WebViewUtil.getWebview(http);
				} else {
					VDNSDispatcher.sendScheme(getHostActivity(), http);
				}
			}
			if (!TextUtils.isEmpty(http)) {
				QAVLogManager.upload("Topic "+http+" is clicked");
			}
		}
	}

	private void initTopicLabel() {
		// Parse or config failures are only logged, so the icon keeps whatever image the layout
		// gives it.
		try {
			String jsonStr = ServerConfigManager.getInstance().getServerConfig("json.newHome.topicIcon");
			TopicLabelConfig config = ConvertUtil.strToObj(jsonStr, TopicLabelConfig.class);
			if(config!=null && !TextUtils.isEmpty(config.url)){
				sdv_topic.setImageURI(config.url);
			}
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	private View makeText(TopicContent c) {
		TextView text = new TextView(getHostActivity());
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setText(c.title);
		// The link travels on the view tag so one shared onClick can route every title.
		text.setTag(c.link);
		text.setOnClickListener(this);
		text.setTextColor(UIUtil.getColor(getHostActivity(), R.color.atom_train_color_555555));
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		return text;
	}
}
