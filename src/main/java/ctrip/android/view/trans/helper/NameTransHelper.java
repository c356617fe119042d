/*
 * Lists every reading of a name: compound-surname splits come first, and the
 * single-character-surname reading comes last. It returns null for empty input, or for non-Chinese
 * input when onlyChinese is set.
 */
package ctrip.android.view.trans.helper;

import ctrip.android.view.trans.bean.NameTransBean;
import ctrip.android.view.trans.utils.NameTransUtils;
import ctrip.android.view.trans.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NameTransHelper {
	
    public List<NameTransBean> getNameTrans(String name) {
    	return getNameTrans(name, false);
    }
	
	/**
	 * 能转换返回数据，否则返回null
	 * @param name
	 * @param onlyChinese
	 * @return
	 */
	public List<NameTransBean> getNameTrans(String name, boolean onlyChinese) {
		NameTrans nameTrans = new NameTrans();
		
		List<NameTransBean> results = new ArrayList<NameTransBean>();

		if (StringUtil.emptyOrNull(name))
			return null;

		if(onlyChinese && !NameTransUtils.isChinese(name))
			return null;

		int len = name.length();

		// Names shorter than three characters get only the single-surname reading, so a bare "欧阳"
		// is not split.
		if (len < 3) {
			results.add(nameTrans.getUnHyphenatedName(name));
			return results;
		}

		// Tries surname lengths from len-1 down to 2. Every table key is two characters, so only i
		// = 2 can add a bean, and "欧阳修" yields two beans.
		for (int i = len - 1; i > 1; i--) {
			if (nameTrans.getHyphenatedName(name, i) != null)
				results.add(nameTrans.getHyphenatedName(name, i));
		}
		results.add(nameTrans.getUnHyphenatedName(name));
		return results;
	}
}
