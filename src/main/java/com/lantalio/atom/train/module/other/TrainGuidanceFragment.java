/*
 * Hosts a web page from FragmentInfo.url above two buttons, one leading to the account login page
 * and one to registration. Each button opens its page through VDNSDispatcher and then finishes
 * this page. initView only wires the buttons, while refreshView sets the title and configures and
 * loads the web view, so the page reloads on each refresh. When the page is destroyed as the first
 * fragment, or when no first fragment is found, it dispatches back to "main".
 */
package com.lantalio.atom.train.module.other;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.WebViewUtil;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.log.QLog;

/**
 * 12306用户引导-- 用来引导用户去进行12306账户绑定
 */
public class TrainGuidanceFragment extends TrainBaseFragment<TrainGuidanceFragment.FragmentInfo> implements View.OnClickListener {

	public static class FragmentInfo extends BaseFragmentInfo {
		private static final long serialVersionUID = 1L;
		public String url = "";
	}

	private WebView wv_guidance;
	private Button btn_register;
	private Button btn_bind_12306_account;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.atom_train_guidance, container, false);
	}

	@Override
	protected void initFromView(View contentView) {
		wv_guidance = (WebView) contentView.findViewById(R.id.wv_guidance);
		btn_register = (Button) contentView.findViewById(R.id.btn_register);
		btn_bind_12306_account = (Button) contentView.findViewById(R.id.btn_bind_12306_account);
	}

	@Override
	protected void initView() {
		btn_register.setOnClickListener(new QOnClickListener(this));
		btn_bind_12306_account.setOnClickListener(new QOnClickListener(this));
	}

	@Override
	protected void refreshView() {
		setTitleBar("注册绑定12306账号，购票无忧", false);
		initGuidanceWebView();
	}

	public void initGuidanceWebView() {
		try {
			// Enabling JavaScript is wrapped so that a settings failure is only logged and
			// configuration still goes on.
			wv_guidance.getSettings().setJavaScriptEnabled(true);
		} catch (Exception e) {
			QLog.e(e);
		}
		WebViewUtil.configWebView(this, wv_guidance, null);
		// An empty url, which is the default, leaves the web view without a page.
		if (!TextUtils.isEmpty(mFragmentInfo.url)) {
			wv_guidance.loadUrl(mFragmentInfo.url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_bind_12306_account)) {
			gotoLogin12306Account();
		} else if (v.equals(btn_register)) {
			gotoRegister12306Account();
		}

	}

	/**
	 * 跳转登录界面
	 */
	private void gotoLogin12306Account() {
		// Login opens without a validity check, and the page finishes right after.
		VDNSDispatcher.open(this, "login12306");
		finish();
	}

	/**
	 * 跳转12306注册界面
	 */
	public void gotoRegister12306Account() {
		// Registration opens only while the fragment is still valid, but the page finishes either
		// way.
		if(FragmentUtil.checkFragmentValid(this)){
            VDNSDispatcher.open(this, "registerAccount");
        }
        finish();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        TrainBaseFragment firstFragment = getFirstFragment();
        // Only when this page is the first fragment, or none is found, does closing route back to
        // "main"; in every other case destroy does nothing extra.
        if(firstFragment == null || firstFragment == this){
            VDNSDispatcher.back(this, "main");
        }
    }
	
}
