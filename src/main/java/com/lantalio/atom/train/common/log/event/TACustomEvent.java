/*
 * Event tagged with taType "other", optionally carrying a page name in its properties.
 */
package com.lantalio.atom.train.common.log.event;

public class TACustomEvent extends TAEvent {
	public TACustomEvent(String name) {
		this(name, "");
	}

	public TACustomEvent(String name, String pageName) {
		super(name);
		this.taType = "other";
		setPageName(pageName);
	}
}
