package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.ITransferRecentConvView;

/**
 * Lists the recent conversations that a message can be forwarded to, and forwards it.
 */
public interface ITransferRecentCovnPresenter {
    void setView(ITransferRecentConvView transferRecentConvView);
    void showRecentConvs();
}
