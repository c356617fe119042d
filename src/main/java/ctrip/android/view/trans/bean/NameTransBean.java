/*
 * Holds one reading of a name. It has a list of candidate surname entries, each a character or
 * compound followed by its uppercase pinyin. It also has a map from each given-name character,
 * keyed as "char,index", to its pinyin options.
 */
package ctrip.android.view.trans.bean;

import java.util.ArrayList;
import java.util.Map;

public class NameTransBean {
	private ArrayList<String> mFamilyName;
	private Map<String, ArrayList<String>> mGivenName;

	public ArrayList<String> getmFamilyName() {
		return mFamilyName;
	}

	public void setmFamilyName(ArrayList<String> mFamilyName) {
		this.mFamilyName = mFamilyName;
	}

	public Map<String, ArrayList<String>> getmGivenName() {
		return mGivenName;
	}

	public void setmGivenName(Map<String, ArrayList<String>> mGivenName) {
		this.mGivenName = mGivenName;
	}

	@Override
	public String toString() {
		return "NameTransBean{" +
				"mFamilyName=" + mFamilyName +
				", mGivenName=" + mGivenName +
				'}';
	}
}
