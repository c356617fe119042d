package com.lantalio.imsdk.core.presenter.view;

/**
 * Empty IChatingPanelView defaults. getDnd and getShowNick report false unless overridden.
 */
public abstract class ITopMeesageView implements IChatingPanelView{

	@Override
	public void setTop(boolean Top) {}

	@Override
	public boolean getDnd() {
		return false;
	}


	@Override
	public void setDnd(boolean dnd) {
	}

	@Override
	public boolean getShowNick() {
		return false;
	}

}
