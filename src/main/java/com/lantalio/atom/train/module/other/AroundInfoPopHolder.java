/*
 * Builds the small info-window view that shows above a station marker on the map. initView
 * inflates the layout and caches its two text views, and refreshView fills them from the held
 * AroundPopInfo. The model wraps one train location entry, so the same data can travel in a
 * marker's Bundle and come back when the window is tapped.
 */
package com.lantalio.atom.train.module.other;

import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.TrafficOrderBookingProtocol;

public class AroundInfoPopHolder extends TrainBaseHolder<AroundInfoPopHolder.AroundPopInfo> {
	
	private TextView atom_train_tv_stat_name;
	private TextView atom_train_tv_navigation;
	
	public AroundInfoPopHolder(TrainBaseFragment mTrainBaseFragment) {
		super(mTrainBaseFragment);
	}

	@Override
	protected View initView() {
		View rootView = UIUtil.inflate(R.layout.atom_train_around_popview);
		
		atom_train_tv_stat_name = (TextView)rootView.findViewById(R.id.atom_train_tv_stat_name);
		atom_train_tv_navigation = (TextView)rootView.findViewById(R.id.atom_train_tv_navigation);
		return rootView;
	}

	@Override
	public void refreshView() {
		atom_train_tv_stat_name.setText(mInfo.locationInfo.station);
		// Only the start point (firstPathFlag true) hides the navigation label, which matches
		// onInfoWindowClick ignoring taps on the start station's window.
		atom_train_tv_navigation.setVisibility(mInfo.locationInfo.firstPathFlag? View.GONE: View.VISIBLE);
	}
	
	public static class AroundPopInfo extends TrainBaseModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Starts as an empty entry so the field is not null before a caller replaces it, as
		 * initPois does for both stations.
		 */
		public TrafficOrderBookingProtocol.Result.TrainLocationInfo locationInfo = new TrafficOrderBookingProtocol.Result.TrainLocationInfo();
	}
}
