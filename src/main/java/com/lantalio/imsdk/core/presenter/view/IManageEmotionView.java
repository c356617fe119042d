package com.lantalio.imsdk.core.presenter.view;

import java.io.File;
import java.util.List;

/**
 * The user's own emoticons: those picked for deletion, the pictures picked to add, and the list.
 */
public interface IManageEmotionView {
    List<File> getDeletedEmotions();

    List<String> getAddedEmotions();

    void setEmotionList(List<String> filePathList);
}
