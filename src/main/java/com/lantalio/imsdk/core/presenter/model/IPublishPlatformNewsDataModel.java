/*
 * News is keyed by a platform string: getMsgWithLimit takes pageSize before pageIndex, and a
 * no-argument getLatestMsg sits beside the per-platform overload.
 */
package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.PublishPlatformNews;
import java.util.List;

/**
 * The stored news of public platforms (subscriptions), by platform and page.
 */
public interface IPublishPlatformNewsDataModel {
    List<PublishPlatformNews> getMsgWithLimit(String platform, int pageSize, int pageIndex);
    PublishPlatformNews getLatestMsg(String platform);
    boolean selectById(PublishPlatformNews item);
    boolean delMsgByPlatformId(String platform);
    boolean insertOrUpdateNews(PublishPlatformNews item);
    boolean insertOrUpdateListNews(List<PublishPlatformNews> items);
    /**
     * Same name as getLatestMsg(String), but with no platform to narrow by.
     */
    PublishPlatformNews getLatestMsg();
}
