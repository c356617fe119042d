package com.lantalio.imsdk.core.module;

/**
 * One member of a group chat: the room, the member's address and name, and its power level there.
 */
public class ChatRoomMember extends BaseModel {
    private String roomId;
    private String jid;
    private String nickName;
    private String fuzzy;
    private int powerLevel;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFuzzy(String fuzzy) {
        this.fuzzy = fuzzy;
    }

    public void setPowerLevel(int powerLevel) {
        this.powerLevel = powerLevel;
    }
}
