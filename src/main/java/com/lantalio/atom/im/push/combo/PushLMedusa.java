/*
 * Lazily created singleton that builds a PushComboSnake for each request and starts it at once on
 * the database executor. The callback must be non-null, or the PushComboSnake constructor throws
 * before anything is queued.
 */
package com.lantalio.atom.im.push.combo;

import android.content.Context;

/**
 * 数据库任务仲裁者 <br>
 * 
 */
public class PushLMedusa {

    private static PushLMedusa instance;

    public static PushLMedusa getMedusa() {
        if (instance == null) {
            instance = new PushLMedusa();
        }
        return instance;
    }

    public <T> void addPushComboSnake(Context context, PushComboCallback<T> callback, PushComboFunction<T> func) {
        PushComboSnake<T> mComboSnake = new PushComboSnake<T>(context, func, callback);
        mComboSnake.run();
    }
}
