package com.lantalio.ochatsdk.entry.tuski;

import android.content.Context;

/**
 * The chat's Tuski: a TuskiBaseCompat with the text, time and animation it is made with.
 */
public class Tuski extends TuskiBaseCompat {

    public Tuski(Context context) {
        super(context);
    }

    public static ITuski makeText(Context context, CharSequence text, long durationMillis) {
        Tuski tuski = new Tuski(context);
        tuski.setText(text);
        tuski.setDuration(durationMillis);
        return tuski;
    }

    public static ITuski makeText(Context context, CharSequence text, long durationMillis, int animationStyle) {
        ITuski tuski = makeText(context, text, durationMillis);
        tuski.setAnimation(animationStyle);
        return tuski;
    }
}
