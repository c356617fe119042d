package com.lantalio.imsdk.core.presenter.view;

/**
 * A conversation's settings panel as the panel presenter drives it: whose conversation (jid),
 * its pinned (top) and do-not-disturb switches, and whether
 * members' nick names are shown.
 */
public interface IChatingPanelView {
    String getJid();

    boolean getTop();

    void setTop(boolean top);

    boolean getDnd();

    void setDnd(boolean dnd);
    boolean getShowNick();
}
