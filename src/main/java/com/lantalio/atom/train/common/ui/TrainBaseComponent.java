/*
 * Base for a reusable view component that sits in a page host and renders one data object of type
 * ComponentInfo. The constructor gets the root view from the subclass and tags it with the
 * component. setData then feeds data in and triggers the subclass's refreshView. The hide and show
 * helpers act on either the root view or its parent, depending on whether the parent holds
 * anything else.
 */
package com.lantalio.atom.train.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;

public abstract class TrainBaseComponent<ComponentInfo> implements
		View.OnClickListener {
	protected TrainPageHost pageHost;

	protected View rootView;

	protected ComponentInfo componentInfo;

	protected ComponentInfo prevComponentInfo;

	public TrainBaseComponent(TrainPageHost pageHost) {
		this.pageHost = pageHost;
		// initView runs inside this superclass constructor, so subclass field initializers have
		// not run yet when it executes; it must return a non-null view, because setTag is called
		// on it next.
		rootView = initView();

		rootView.setTag(this);
	}

	protected abstract View initView();

	public abstract void refreshView();

	/**
	 * Calling setData(null) still moves the old data into prevComponentInfo.
	 */
	public final void setData(ComponentInfo componentInfo) {
		// prevComponentInfo keeps the data of the previous setData, so subclasses can compare old
		// and new data. Null data is stored but refreshView is skipped.
		this.prevComponentInfo = this.componentInfo;
		this.componentInfo = componentInfo;
		if (this.componentInfo != null) {
			refreshView();
		}
	}

	public ComponentInfo getComponentInfo() {
		return this.componentInfo;
	}

	public View getRootView() {
		return rootView;
	}

	public Activity getHostActivity() {
		return pageHost.getHostActivity();
	}

	public void onClick(View v) {

	}

	public VDNSDispatcher.LauncherPageForResult getLauncherImpl() {
		// A fragment host serves as the launcher itself; any other host gets a new wrapper around
		// its activity on every call.
		if (pageHost instanceof TrainBaseFragment) {
			return (TrainBaseFragment) pageHost;
		}
		return new LauncherPageForResultImp(getHostActivity());
	}

	/**
	 * 判断父view是否将自身view独立出去
	 * 
	 * @return 父view只包含自身view（或没有父view）时为true
	 */
	public boolean isIndependent() {
		if (rootView == null || rootView.getParent() == null) {
			return true;
		}
		// The parent is cast to ViewGroup; a parent with three children gives false, one with only
		// this view gives true.
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg.getChildCount() != 1) {
			return false;
		}
		return true;
	}

	protected void hideSelf() {
		if (!isIndependent()) {
			// 如果父控件没有独立出自己，则仅隐藏自己
			getRootView().setVisibility(View.GONE);
		} else {
			// 如果父控件已经独立除自己，则隐藏父布局
			View v = getRootView();
			if (v.getParent() != null) {
				((View) v.getParent()).setVisibility(View.GONE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	protected void showSelf() {
		if (!isIndependent()) {
			getRootView().setVisibility(View.VISIBLE);
		} else {
			View v = getRootView();
			if (v.getParent() != null) {
				((View) v.getParent()).setVisibility(View.VISIBLE);
			}
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 通知全局数据更新重新计算
	 */
	protected void invalidateGlobal() {
		EventManager.getInstance().publish("INVALIDATE");
	}
}
