/*
 * Event tagged with taType "click", optionally carrying a page name in its properties.
 */
package com.lantalio.atom.train.common.log.event;

public class TAClickEvent extends TAEvent {

	public TAClickEvent(String name) {
		this(name, "");
	}

	public TAClickEvent(String name, String pageName) {
		super(name);
		this.taType = "click";
		setPageName(pageName);
	}
}
