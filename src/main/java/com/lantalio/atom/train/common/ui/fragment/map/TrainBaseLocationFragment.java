/*
 * Base fragment that owns a LocationFacade and ties it to the fragment lifecycle. The facade is
 * built in onCreate, resumed and paused alongside the fragment, and stopped in onStop, onDestroy
 * or on request. Saved state is also forwarded to it. Permission results reach the facade by two
 * routes: the listener passed in requestPermission, and the system's onRequestPermissionsResult.
 * Both funnel into onRequestPermissionResult.
 */
package com.lantalio.atom.train.common.ui.fragment.map;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.PermissionListener;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QunarGPSLocationListener;

/**
 * 带定位的fragment（主要是在注册定位监听和回收）
 *
 */
public abstract class TrainBaseLocationFragment<Param extends BaseFragmentInfo> extends
		TrainBaseFragment<Param> implements View.OnClickListener, QunarGPSLocationListener {

	/**
	 * Null until onCreate, which is why every use below checks it.
	 */
	protected LocationFacade locationFacade;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This fragment is the location listener, so fixes arrive through QunarGPSLocationListener
		// callbacks. The base class's myBundle is handed over along with the application context.
		locationFacade = new LocationFacade(getActivity().getApplication(), this, myBundle);
		// By default a single fix stops location; TrainBaseMapFragment turns this off after
		// calling super.onCreate.
		locationFacade.stopAfterLocationChanged(true);
		locationFacade.setResumeAndPause(true, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (locationFacade != null) {
			locationFacade.stopLoc();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (locationFacade != null) {
			locationFacade.onSaveInstanceState(outState);
		}
	}

	/**
	 * 关闭定位服务
	 */
	protected void stopRequestLocation() {
		if (locationFacade != null) {
			locationFacade.stopLoc();
		}
	}

	/**
	 * 开启定位服务
	 */
	protected void startRequestLocation() {
		if (locationFacade != null) {
			locationFacade.startQunarGPSLocation();
		}
	}

	@Override
	public void onPause() {
		// The facade is paused before the base class pauses, and on resume it is resumed before
		// the base class resumes.
		if (locationFacade != null) {
			locationFacade.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (locationFacade != null) {
			locationFacade.onResume();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (locationFacade != null) {
			locationFacade.stopLoc();
		}
	}

	@Override
	public void onRequestPermissionResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
		if (locationFacade != null) {
			locationFacade.onRequestPermissionResult(requestCode, permission, grantResults);
		}
	}

	@Override
	public void requestPermission(@NonNull String[] permission, int requestCode) {
		// Below API 23 nothing is requested and no result is ever forwarded.
		if (Build.VERSION.SDK_INT >= 23) {
			// A fragment that is no longer valid skips the request entirely, so no callback
			// follows.
			if (!FragmentUtil.checkFragmentValid(this)) {
				return;
			}
			// The listener routes the outcome back through onRequestPermissionResult, so the
			// facade sees results for requests made here.
			this.requestPermissions(permission, requestCode, new PermissionListener() {

				@Override
				public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
					TrainBaseLocationFragment.this.onRequestPermissionResult(requestCode, permissions, grantResults);
				}
			});
		}
	}

	/**
	 * 将系统的权限结果转给定位服务
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
