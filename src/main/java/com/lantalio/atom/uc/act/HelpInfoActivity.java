/*
 * Shows a list of help entries from one of two sources. A bundle carrying "helpItems", with an
 * optional "title", is shown directly. A bundle with type 2, as built by start(), is loaded from
 * the USER_GUIDE service instead. On the loaded path, BusinessStateHelper switches between the
 * loading, failure and success views. The network-failed button then retries the load.
 */
package com.lantalio.atom.uc.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.misc.HelpInfoAdapter;
import com.lantalio.atom.uc.model.bean.HelpInfoItem;
import com.lantalio.atom.uc.model.req.UserGuiderParam;
import com.lantalio.atom.uc.model.res.UserGuideResult;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;

import java.util.ArrayList;

/**
 * 使用指南类
 */
public class HelpInfoActivity extends CommonFlipActivity {

	private TextView titleText;
	private ListView listView;
	private LoadingContainer loadingContainer;
	private NetworkFailedContainer networkFailedContainer;

	private ArrayList<HelpInfoItem> helpItems = null;
	private HelpInfoAdapter adapter = null;
	private BusinessStateHelper stateHelper;
	private String title;
	private int type = 0;
	private TextView filterFailedView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_uc_help_list);
		titleText = findViewById(R.id.atom_pub_txBase);
		listView = findViewById(R.id.atom_pub_listView);
		loadingContainer = findViewById(R.id.atom_uc_rl_loading_container);
		networkFailedContainer = findViewById(R.id.atom_uc_ll_network_failed);
		filterFailedView = findViewById(R.id.atom_pub_tx_filter_failed);

		setTitleBar(true);
		// A "helpItems" entry wins over type. Type is read only without it, and any type other
		// than 2 leaves the list empty.
		if (null != myBundle) {
			if (!myBundle.containsKey("helpItems")) {
				type = myBundle.getInt("type");
				if (type == 2) {
					loadUserGuide();
				}
			} else {
				helpItems = (ArrayList<HelpInfoItem>) myBundle.getSerializable("helpItems");
				title = myBundle.getString("title");
				showHelpItems(helpItems);
			}
		}
		networkFailedContainer.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));
	}

	private void loadUserGuide() {
		// A new helper is built on every load, retries included. On the bundle path no helper
		// exists, which showHelpItems allows for.
		stateHelper = new BusinessStateHelper(this, listView, loadingContainer, networkFailedContainer, filterFailedView, null);
		mTitleBar.setTitle("使用指南");
		stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
		UserGuiderParam param = new UserGuiderParam();
		// The guide request is sent with type "tutorials".
		param.type = "tutorials";
		Request.startRequest(taskCallback, param, UCServiceMap.USER_GUIDE);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		switch ((UCServiceMap) param.key) {
		case USER_GUIDE:
			UserGuideResult userGuideResult = (UserGuideResult) param.result;
			// Code 0 fills the list from data.list; any other code shows the filter-fail view with
			// the server's description.
			if (userGuideResult.bstatus.code == 0) {
				showHelpItems(userGuideResult.data.list);
			} else {
				stateHelper.setViewShown(BusinessStateHelper.STATE_FILTER_FAIL);
				filterFailedView.setText(userGuideResult.bstatus.des);
			}
			break;
		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		// Network errors come only from loadUserGuide's request, which has already created
		// stateHelper.
		stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
	}

	private void showHelpItems(ArrayList<HelpInfoItem> items) {
		// Null on the bundle path, where no state views are switched.
		if (stateHelper != null) {
			stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
		}
		adapter = new HelpInfoAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		// A title comes only from the bundle, so the loaded path keeps "使用指南".
		if (!TextUtils.isEmpty(title)) {
			mTitleBar.setTitle(title);
		}
	}

	/**
	 * Putting type 2 in the bundle makes onCreate fetch the guide instead of expecting
	 * "helpItems".
	 */
	public static void start(IBaseActFrag act) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		act.qStartActivity(HelpInfoActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// Retry reloads only on the loaded path; on the bundle path the button does nothing.
		if (v.equals(networkFailedContainer.getBtnNetworkFailed())) {
			if (type == 2) {
				loadUserGuide();
			}
		}
	}

}
