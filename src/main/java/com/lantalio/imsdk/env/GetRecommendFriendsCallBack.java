package com.lantalio.imsdk.env;

import java.util.List;

/**
 * Gets the contacts read for friend recommendation, or the news that none could be read.
 */
public interface GetRecommendFriendsCallBack {

    void onSuccess(List<RecommendInfo> list);

    void onFailure();
}
