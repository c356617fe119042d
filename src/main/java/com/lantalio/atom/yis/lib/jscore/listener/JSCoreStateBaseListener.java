/*
 * Filters JS core lifecycle events by hybrid id, forwarding init and destroy only when the event's
 * id equals the one given at construction; destroy-all is ignored unless a subclass overrides it.
 */
package com.lantalio.atom.yis.lib.jscore.listener;

public abstract class JSCoreStateBaseListener implements JSCoreStateListener {

	private String hybridId;
	
	public JSCoreStateBaseListener(String hybridId) {
		this.hybridId = hybridId;
	}
	
	@Override
	public void onJSCoreInit(String hybridId) {
		if (hybridId.equals(this.hybridId)) {
			onJSCoreInit();
		}
	}

	@Override
	public void onJSCoreDestroy(String hybridId) {
		if (hybridId.equals(this.hybridId)) {
			onJSCoreDestroy();
		}
	}

	@Override
	public void onJSCoreDestroyAll() {
	}

	abstract void onJSCoreInit();
	
	abstract void onJSCoreDestroy();

}
