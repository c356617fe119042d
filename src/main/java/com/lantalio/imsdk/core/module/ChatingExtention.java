package com.lantalio.imsdk.core.module;

/**
 * A conversation's own settings (table ChatingExtention): do-not-disturb (dnd 1) and whether
 * members' nicknames show (showNick 1).
 */
public class ChatingExtention extends BaseModel {
    private String id;
    private int dnd;
    private int showNick;

    public void setId(String id) {
        this.id = id;
    }

    public int isDnd() {
        return dnd;
    }

    public void setDnd(int dnd) {
        this.dnd = dnd;
    }

    public int getShowNick() {
        return showNick;
    }

    public void setShowNick(int showNick) {
        this.showNick = showNick;
    }
}
