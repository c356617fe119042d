/*
 * Opens the hidden MazeFragment through the host activity after three qualifying calls. A key of 1
 * with step from 5 to 7 and hits above 0 raises stage and clears step and hits; on reaching stage
 * 3, all counters reset before the maze starts. Other keys only wrap a step above 7 back to 0.
 */
package com.lantalio.atom.uc.maze;

import com.lantalio.patch.BaseActivity;

/**
 * 隐藏的彩蛋计数器，用以处理进出隐藏界面的状态维持机；
 */

public final class EasterEggCounter {
    private BaseActivity activity;
    public int step = 0;
    public int hits = 0;
    public int stage = 0;

    public EasterEggCounter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 向下一个状态迁移
     * @param key 触发的动作
     */
    public final void advance(int key) {
        if(step>7) {
            step = 0;
        }

        if (key == 1) {
            if (step >= 5 && hits > 0) {
                stage++;
                step = 0;
                hits = 0;
            }

            if (stage == 3){
                step = 0;
                hits = 0;
                stage = 0;
                activity.startFragment(MazeFragment.class, false);
            }
        }
    }
}
