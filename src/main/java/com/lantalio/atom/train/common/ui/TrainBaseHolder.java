/*
 * Base for view holders created on a fragment. The constructor inflates the root through initView,
 * tags the root with the holder and makes the fragment its initial parent. setData keeps the
 * previous info in mOldInfo only while refreshView runs, so subclasses can compare old and new
 * data there. Hide and show toggle only the root when the parent is another holder, and otherwise
 * toggle the root's enclosing view.
 */
package com.lantalio.atom.train.common.ui;

import android.view.View;

import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;

public abstract class TrainBaseHolder<UIInfo> implements View.OnClickListener, HolderParent {
	private HolderParent mHolderParent;

	protected TrainBaseFragment mFragment;

	protected View mRootView;

	protected UIInfo mInfo;

	protected UIInfo mOldInfo;

	protected boolean mHidden = false;

	private int mViewType;

	public TrainBaseHolder(TrainBaseFragment fragment) {
		mHolderParent = fragment;
		mFragment = fragment;
		// initView runs inside the base constructor, before subclass field initialisers, so it
		// cannot depend on subclass fields.
		mRootView = initView();
		mRootView.setTag(this);
	}

	protected abstract View initView();

	public abstract void refreshView();

	/**
	 * Example: setData(b) after setData(a) gives refreshView mInfo b and mOldInfo a; afterwards
	 * mOldInfo is null again, and a null argument clears mInfo without any redraw.
	 */
	public final void setData(UIInfo info) {
		this.mOldInfo = this.mInfo;
		this.mInfo = info;
		if (this.mInfo != null) {
			refreshView();
		}
		this.mOldInfo = null;
	}

	public UIInfo getData() {
		return mInfo;
	}

	public View getRootView() {
		return mRootView;
	}

	@Override
	public HolderParent getHolderParent() {
		return mHolderParent;
	}

	/**
	 * Changing the parent switches hideSelf and showSelf between toggling only the root and
	 * toggling its enclosing view.
	 */
	public void setParent(HolderParent parent) {
		this.mHolderParent = parent;
	}

	public void onClick(View v) {

	}

	public final int getItemViewType() {
		return mViewType;
	}

	public final void setItemViewType(int type) {
		this.mViewType = type;
	}

	protected void hideSelf() {
		HolderParent parentHolder = getHolderParent();
		if (parentHolder != null && parentHolder instanceof TrainBaseHolder) {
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
		HolderParent parentHolder = getHolderParent();
		if (parentHolder != null && parentHolder instanceof TrainBaseHolder) {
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
	 * Unlike setData, this calls refreshView even while mInfo is null, so subclasses reading mInfo
	 * there must cope with null.
	 */
	public void setHidden(boolean hidden) {
		this.mHidden = hidden;
		refreshView();
	}

	protected boolean isShowing() {
		View rootView = getRootView();
		return rootView != null && rootView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 通知全局数据更新重新计算
	 */
	protected void invalidateGlobal() {
		// The event is only published while FragmentUtil still reports the owning fragment as
		// valid.
		if (!FragmentUtil.checkFragmentValid(mFragment)) {
			return;
		}
		EventManager.getInstance().publish("INVALIDATE");
	}
}
