/*
 * Event tagged with taType "network", with an optional page name in its properties.
 */
package com.lantalio.atom.train.common.log.event;

public class TANetEvent extends TAEvent {

	public TANetEvent(String name) {
		this(name, "");
	}

	public TANetEvent(String name, String pageName) {
		super(name);
		this.taType = "network";
		setPageName(pageName);
	}
}
