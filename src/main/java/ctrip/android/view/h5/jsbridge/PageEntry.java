/*
 * Pairs an H5Fragment with the page name it registered under; PageStack holds these, and
 * backToPage matches on pageName.
 */
package ctrip.android.view.h5.jsbridge;

import ctrip.android.view.h5.view.H5Fragment;

public class PageEntry {
	public H5Fragment fragment;
	public String pageName;

	public PageEntry(String pageName, H5Fragment fragment) {
		this.pageName = pageName;
		this.fragment = fragment;
	}
}
