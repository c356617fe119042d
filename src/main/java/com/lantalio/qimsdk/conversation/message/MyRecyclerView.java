/*
 * A RecyclerView that calls an optional ResetPanel callback for every touch event it handles, then
 * lets normal RecyclerView handling run; the callback is set through setResetPanel.
 */
package com.lantalio.qimsdk.conversation.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    private ResetPanel resetPanel;
    public boolean startScroll = false;// 当前是否scroll了

    public void setResetPanel(ResetPanel resetPanel) {
        this.resetPanel = resetPanel;
    }

    public MyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Runs for each event of a gesture, down, moves and up alike, and runs before super, so
        // scrolling and the returned value are unchanged.
        if (resetPanel != null) {
            resetPanel.resetPanel();
        }
        return super.onTouchEvent(e);
    }

    public interface ResetPanel {
        void resetPanel();
    }

}
