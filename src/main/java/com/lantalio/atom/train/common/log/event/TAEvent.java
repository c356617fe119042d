/*
 * Base log event holding a name, a creation time in milliseconds, a type string set by subclasses,
 * and a properties map. The page name and innerCat are kept in that map as entries, not as fields.
 */
package com.lantalio.atom.train.common.log.event;

import android.text.TextUtils;

import com.lantalio.tools.DateTimeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TAEvent implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public Map<String, Object> properties = new HashMap<>();
	public String name;
	public long timestamp;
	public String taType;

	public TAEvent(String name) {
		super();
		timestamp = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
		this.name = name;
	}

	public void setPageName(String pageName) {
		// Empty or null values are skipped, so any earlier entry stays.
		if (!TextUtils.isEmpty(pageName)) {
			properties.put("pageName", pageName);
		}
	}

	public String getPageName() {
		return (String) properties.get("pageName");
	}

	public void setInnerCat(String innerCat) {
		if (!TextUtils.isEmpty(innerCat)) {
			properties.put("innerCat", innerCat);
		}
	}
}
