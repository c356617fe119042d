package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.module.IMMessage;

/**
 * Acts on a platform's order notice.
 */
public interface INoticePresenter {
    void handleOrderMessage(IMMessage order);
}
