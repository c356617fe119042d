/*
 * Event tagged with taType "lifecycle", optionally carrying a page name in its properties.
 */
package com.lantalio.atom.train.common.log.event;

public class TALifecycleEvent extends TAEvent {

	public TALifecycleEvent(String name) {
		this(name, "");
	}

	public TALifecycleEvent(String name, String pageName) {
		super(name);
		this.taType = "lifecycle";
		setPageName(pageName);
	}
}
