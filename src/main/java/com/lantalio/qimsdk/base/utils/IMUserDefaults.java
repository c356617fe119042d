package com.lantalio.qimsdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat account's kept values (the last user and its token), in their own preferences file;
 * changes go through an editor and are written by synchronize().
 */
public class IMUserDefaults {

    private static final IMUserDefaults STANDARD = new IMUserDefaults();

    public static IMUserDefaults getStandardUserDefaults() {
        return STANDARD;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("qim_user_defaults", Context.MODE_PRIVATE);
    }

    public String getStringValue(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public Editor newEditor(Context context) {
        return new Editor(preferences(context).edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putObject(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor removeObject(String key) {
            editor.remove(key);
            return this;
        }

        public void synchronize() {
            editor.commit();
        }
    }
}
