/*
 * Contract for a short message shown over the screen for a set duration. Callers set its text,
 * colours, background, size, position, animation or a whole custom view, then call show. Tuski's
 * makeText helpers build one with its text and duration already set, and cancel or the dismiss
 * listener end it.
 */
package com.lantalio.ochatsdk.entry.tuski;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.im.push.tuski.TuskiListener;

/**
 * A short message shown over the screen for a while (the chat's banner and prompts).
 */
public interface ITuski {
    void setOnDismissListener(TuskiListener listener);

    void cancel();

    void setText(CharSequence sequence);

    void setTextColor(int color);

    void setDuration(long duration);

    void setGravity(int gravity);

    void setBackgroundResource(int id);

    void setBackgroundDrawable(Drawable drawable);

    void setTextSize(int size);

    void setAnimation(int animation);

    void setXYCoordinates(int x, int y);

    void resetDuration(long currenttime);

    int getXOffset();

    int getYOffset();

    void setView(View view);

    View getView();

    TextView getTextView();

    boolean isShowing();

    void show();
}
