/*
 * Loads older chat history into the IChatView given through setView.
 */
package com.lantalio.qimsdk.presenter;

public interface ICloudRecordPresenter {

    void setView(IChatView chatView);

    void showMoreOldMsgUp(boolean showDialog);

    void showMoreOldMsg(boolean showDialog);
}
