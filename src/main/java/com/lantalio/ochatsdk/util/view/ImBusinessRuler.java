/*
 * Configures BusinessRuler for IM screens by acting as both its kinds source and its view factory.
 * It lists network failure, no data and login error. It inflates layouts for loading, network
 * failure and login error, and every other factory method returns null.
 */
package com.lantalio.ochatsdk.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.imsdk.R;

import java.util.ArrayList;
import java.util.List;

public class ImBusinessRuler implements IBusinessKind, IBusinessViewFactory {

	@Override
	public List<BusinessRuler.Kind> kinds() {
		// A new list is built on each call, so each ruler holds its own list.
		List<BusinessRuler.Kind> kinds = new ArrayList<BusinessRuler.Kind>();

		kinds.add(BusinessRuler.Kind.NetworkFailed);
		kinds.add(BusinessRuler.Kind.NoData);
		kinds.add(BusinessRuler.Kind.LoginError);

		return kinds;
	}

	@Override
	public View createLoadingContainer(Context context) {
		// Inflated with no root, so the view starts without a parent and the layout's root params
		// are not applied.
		return LayoutInflater.from(context).inflate(R.layout.pub_imsdk_state_loading_container, null, false);
	}

	@Override
	public View createNetworkFailedContainer(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.pub_imsdk_state_network_failed_container, null, false);
	}

	@Override
	public View createLoginErrorContainer(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.pub_imsdk_state_login_container, null, false);
	}

	@Override
	public View createLocationErrorContainer(Context context) {
		return null;
	}

	@Override
	public View createFilterFailedContainer(Context context) {
		return null;
	}

	@Override
	public View createLoadingHasListContainer(Context context) {
		return null;
	}

	@Override
	public View createNoDataContainer(Context context) {
		return null;
	}

	/**
	 * This object serves as both factory and kinds source, and the BusinessRuler constructor
	 * creates and arranges the state views at once.
	 */
	public BusinessRuler makeRuler(Context context, View contentContainer) {
		return new BusinessRuler(context, contentContainer, this, this);
	}

}
