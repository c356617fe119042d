/*
 * Base for the maze pager pages: each subclass supplies its tab text through getTitle, which
 * MazeFragment's adapter returns as the page title.
 */
package com.lantalio.atom.uc.maze;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantalio.core.basectx.fragment.QFragment;

/**
 * Maze的页面的Fragment抽象类;
 */

public abstract class MazeSectionFragment extends QFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * maze界面的标题
     */
    public abstract String getTitle();
}
