/*
 * Holds one public platform's id, name, description, avatar address, flag bits, info text and type
 * as plain fields behind getters and setters, with no checks or logic. Every read returns the
 * value last set, or the default (null for the strings, 0 for the ints) when nothing was set.
 */
package com.lantalio.imsdk.core.module;

import java.io.Serializable;

/**
 * A public platform (robot) that sends the user its news; stored by the DAO helper, one column a
 * field.
 */
public class PublishPlatform extends BaseModel implements Serializable {

    /**
     * Fixed version tag for Java serialization; a stored instance reads back only while this value
     * stays the same.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    private String gravatarUrl;
    /** Bits: 0x1, 0x2 set for robots, 0x8 added by the news handler. */
    private int extentionFlag;
    private String publishPlatformInfo;
    private int publishPlatformType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGravatarUrl() {
        return gravatarUrl;
    }

    public void setGravatarUrl(String gravatarUrl) {
        this.gravatarUrl = gravatarUrl;
    }

    public int getExtentionFlag() {
        return extentionFlag;
    }

    /**
     * Replaces the whole bit set. To add one bit, a caller must OR it into getExtentionFlag()
     * first, or the other bits are lost.
     */
    public void setExtentionFlag(int extentionFlag) {
        this.extentionFlag = extentionFlag;
    }

    public String getPublishPlatformInfo() {
        return publishPlatformInfo;
    }

    public void setPublishPlatformInfo(String publishPlatformInfo) {
        this.publishPlatformInfo = publishPlatformInfo;
    }

    public int getPublishPlatformType() {
        return publishPlatformType;
    }

    public void setPublishPlatformType(int publishPlatformType) {
        this.publishPlatformType = publishPlatformType;
    }
}
