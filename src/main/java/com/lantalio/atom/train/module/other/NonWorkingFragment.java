/*
 * Shows a full-screen, center-cropped background image with no title bar, and leaves as soon as it
 * is tapped or back is pressed, returning a null result in both cases. The image depends on
 * FragmentInfo.type: TYPE_AGENT_BUY picks its own drawable, and any other value keeps the default
 * one.
 */
package com.lantalio.atom.train.module.other;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.framework.view.listener.QOnClickListener;

public class NonWorkingFragment extends TrainBaseFragment<NonWorkingFragment.FragmentInfo> implements View.OnClickListener {

	private ImageView mBgImageView;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		mBgImageView = new ImageView(inflater.getContext());
		mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mBgImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return mBgImageView;
	}

	@Override
	protected void initView() {
		int bgId = R.drawable.atom_train_bg_nonworking;
		if (mFragmentInfo.type == FragmentInfo.TYPE_AGENT_BUY) {
			bgId = R.drawable.atom_train_night_12306_to_agent;
		}
		mBgImageView.setImageResource(bgId);
		// Taps go through QOnClickListener to onClick, which closes the page the same way the back
		// key does.
		mBgImageView.setOnClickListener(new QOnClickListener(this));
	}

	@Override
	public void onClick(View v) {
		backForResult(null);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public boolean onBackPressed() {
		backForResult(null);
		return false;
	}
	
	@Override
    protected boolean hasTitleBar() {
        return false;
    }

	public static class FragmentInfo extends BaseFragmentInfo {
		private static final long serialVersionUID = 1L;
		public static final int TYPE_DEFAULT = 0;
		public static final int TYPE_AGENT_BUY = 1;
		/**
		 * Callers set this before opening the page; it is read once in initView to choose the
		 * image.
		 */
		public int type = TYPE_DEFAULT;
	}
}
