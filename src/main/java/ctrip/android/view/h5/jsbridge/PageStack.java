/*
 * Keeps a process-wide static list of PageEntry, oldest first. register adds a page or renames an
 * existing one, remove drops an entry by fragment, and getEntries returns the live list that
 * PageBridge.backToPage trims in place.
 */
package ctrip.android.view.h5.jsbridge;

import ctrip.android.view.h5.view.H5Fragment;

import java.util.ArrayList;

public class PageStack {
	private static ArrayList<PageEntry> entries = new ArrayList<>();

	public static int getCount() {
		int ret = 0;
		if (entries != null) {
			ret = entries.size();
		}
		return ret;
	}

	public static ArrayList<PageEntry> getEntries() {
		return entries;
	}

	public static void register(String pageName, H5Fragment fragment) {
		boolean needAdd = true;
		// Fragments are matched by reference. An existing entry is renamed rather than duplicated,
		// so register adds at most one entry per fragment.
		for (int i = entries.size() - 1; i >= 0; i--) {
			PageEntry entry = entries.get(i);
			if (entry.fragment == fragment) {
				entry.pageName = pageName;
				entries.set(i, entry);
				needAdd = false;
			}
		}

		if (needAdd) {
			PageEntry entry = new PageEntry(pageName, fragment);
			entries.add(entry);
		}
	}

	public static void remove(H5Fragment fragment) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			// equals is called on each stored fragment, and only the topmost match is removed.
			if (entries.get(i).fragment.equals(fragment)) {
				entries.remove(i);
				break;
			}
		}
	}
}
