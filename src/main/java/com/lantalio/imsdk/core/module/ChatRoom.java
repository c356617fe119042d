/*
 * Holds one group chat as DAOHelper stores it: the room's JID, its name, subject, description,
 * picture address and password, a version number and the flags the server reports. Values arrive
 * through the setters. Only the JID, name, description, password and joined flag can be read back
 * through getters here. Reading every other field is left to the table code.
 */
package com.lantalio.imsdk.core.module;

/**
 * A group chat (multi-user chat room): its address, names and the flags the server keeps for it.
 * DAOHelper makes the ChatRoom table from these fields, so they are its columns; the room's JID
 * is its key, "id". The flags are 0 or 1.
 */
public class ChatRoom extends BaseModel {
    /**
     * Holds the room's JID under the field name id, so the table key column is named id while
     * callers see it as getJid and setJid.
     */
    private String id;
    private String name;
    private String subject;
    private String description;
    private String picUrl;
    private String password;
    private int version;
    /**
     * The only flag with a getter. It reads back whatever int was set; no check keeps it at 0 or
     * 1.
     */
    private int isJoined;
    private int isSubjectModifiable;
    private int isMembersOnly;
    private int isModerated;
    private int isNonanonymous;
    private int isPasswordProtected;
    private int isPersistent;

    /**
     * Returns id, the field that setJid writes. The room's JID and its table key are the same
     * value.
     */
    public String getJid() {
        return id;
    }

    public void setJid(String jid) {
        this.id = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getIsJoined() {
        return isJoined;
    }

    public void setIsJoined(int isJoined) {
        this.isJoined = isJoined;
    }

    public void setIsMembersOnly(int isMembersOnly) {
        this.isMembersOnly = isMembersOnly;
    }

    public void setIsModerated(int isModerated) {
        this.isModerated = isModerated;
    }

    public void setIsNonanonymous(int isNonanonymous) {
        this.isNonanonymous = isNonanonymous;
    }

    public void setIsPasswordProtected(int isPasswordProtected) {
        this.isPasswordProtected = isPasswordProtected;
    }

    public void setIsPersistent(int isPersistent) {
        this.isPersistent = isPersistent;
    }

    public void setIsSubjectModifiable(int isSubjectModifiable) {
        this.isSubjectModifiable = isSubjectModifiable;
    }
}
