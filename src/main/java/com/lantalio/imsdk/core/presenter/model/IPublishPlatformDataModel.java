/*
 * Declares storage for PublishPlatform records: single and batch insert-or-update and delete by id
 * report success, listing filters by an int type, term search returns a list, and selectById may
 * return null.
 */
package com.lantalio.imsdk.core.presenter.model;

import androidx.annotation.Nullable;

import com.lantalio.imsdk.core.module.PublishPlatform;

import java.util.List;

public interface IPublishPlatformDataModel {
    boolean insertOrUpdatePublishPlatform(PublishPlatform platform);

    boolean insertOrUpdatePublishPlatforms(List<PublishPlatform> platforms);

    boolean deleteById(String id);

    List<PublishPlatform> selectAllPublishPlatforms(int type);

    @Nullable
    PublishPlatform selectById(String id);

    List<PublishPlatform> searchPublishPlatform(String term);
}
