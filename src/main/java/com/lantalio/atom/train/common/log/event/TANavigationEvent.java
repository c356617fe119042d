/*
 * Event tagged with taType "navigation", optionally carrying a page name in its properties.
 */
package com.lantalio.atom.train.common.log.event;

public class TANavigationEvent extends TAEvent {

	public TANavigationEvent(String name) {
		this(name, "");
	}

	public TANavigationEvent(String name, String pageName) {
		super(name);
		this.taType = "navigation";
		this.name = name;
		setPageName(pageName);
	}
}
