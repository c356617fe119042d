/*
 * Keeps the user's emoticon list in step with one folder. loadLocalEmotions gives the view the
 * absolute path of every file there. Adding and deleting first change the folder and then reload
 * the list, so the view always ends with what is on disk. The view must be set first, and all work
 * runs on the calling thread.
 */
package com.lantalio.imsdk.core.presenter.impl;

import android.content.Context;

import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.presenter.IManageEmotionPresenter;
import com.lantalio.imsdk.core.presenter.view.IManageEmotionView;
import com.lantalio.imsdk.core.util.EmotionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own emoticons, the pictures in EmotionUtils.EMOJICON_DIR of the app's files: adding
 * copies the picked pictures there, deleting removes the picked files; the view gets the list
 * again after each.
 */
public class ManageEmotionPresenter implements IManageEmotionPresenter {
    private IManageEmotionView view;

    @Override
    public void setView(IManageEmotionView view) {
        this.view = view;
    }

    /**
     * Built anew on each call under the app context's files directory. Nothing here creates the
     * folder, so listFiles returns null while it is missing.
     */
    private static File dir() {
        return new File(QunarIMApp.getContext().getFilesDir(), EmotionUtils.EMOJICON_DIR);
    }

    @Override
    public void loadLocalEmotions() {
        List<String> paths = new ArrayList<String>();
        File[] files = dir().listFiles();
        // Null, from a missing folder or a read error, gives the view an empty list.
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        view.setEmotionList(paths);
    }

    @Override
    public void addEmotions() {
        List<String> added = view.getAddedEmotions();
        // A null or empty pick skips the copy but still reloads the list.
        if (added != null && !added.isEmpty()) {
            Context context = QunarIMApp.getContext();
            EmotionUtils.saveImgToFavoriteEmojiconDir(context, added);
        }
        loadLocalEmotions();
    }

    @Override
    public void deleteEmotions() {
        List<File> deleted = view.getDeletedEmotions();
        if (deleted != null) {
            for (File file : deleted) {
                // The result of delete() is ignored, so a file that could not be removed shows up
                // again in the reloaded list.
                file.delete();
            }
        }
        loadLocalEmotions();
    }
}
