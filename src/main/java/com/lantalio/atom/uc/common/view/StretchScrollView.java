/*
 * Adds a rubber-band effect to a ScrollView. When the content is at its top and the finger drags
 * down, or at its bottom and the finger drags up, the first child is laid out shifted by 30% of
 * the drag, and on release it animates back. onLayout saves the child's normal bounds,
 * dispatchTouchEvent moves the child and restores it from them, and every event is still passed on
 * so that normal scrolling keeps working.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class StretchScrollView extends ScrollView {
    private View content;
    private Rect originalBounds = new Rect(); // 在onLayout中记录
    private float touchStartY;
    private boolean wasAtTop = false; // 按下的时候是不是在顶部
    private boolean wasAtBottom = false; // 按下的时候是不是在底部
    private boolean isStretched = false;

    public StretchScrollView(Context context) {
        super(context);
    }

    public StretchScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The child is only picked up from inflated XML; a view built in code leaves content null
        // and behaves as a plain ScrollView.
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (content == null) {
            return;
        }
        // 保存子View原始的位置，在松手的时候使用
        originalBounds.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }

        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 判断是否可以滚动，如果不能滚动则不移动布局
                wasAtTop = isAtTop();
                wasAtBottom = isAtBottom();
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 既不在顶部也不在底部时，重新记录起点和状态
                if (!wasAtTop && !wasAtBottom) {
                    touchStartY = ev.getY();
                    wasAtTop = isAtTop();
                    wasAtBottom = isAtBottom();
                    break;
                }
                // The offset is 30% of the drag since the edge was reached; for example, 100 px
                // down gives 30 px. When the content is shorter than the view, both flags hold and
                // either direction stretches.
                final int distance = (int) ((ev.getY() - touchStartY));
                if ((wasAtTop && distance > 0) || (wasAtBottom && distance < 0) || (wasAtBottom && wasAtTop)) {
                    int unReuseOffset = (int) (0.3f * distance);
                    // 移动子View
                    content.layout(originalBounds.left, originalBounds.top + unReuseOffset, originalBounds.right, originalBounds.bottom + unReuseOffset);
                    isStretched = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The child is put back at its saved bounds at once, and the 100 ms
                // TranslateAnimation shows it travelling from the stretched top.
                if (isStretched) {
                    // UP的时候开启动画，然后重新设置子View原来的位置
                    // 开启动画
                    final TranslateAnimation anim = new TranslateAnimation(0, 0, content.getTop(), originalBounds.top);
                    anim.setDuration(100);
                    content.startAnimation(anim);

                    // 这里一定要记得重设子View的位置坐标
                    content.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
                    wasAtTop = false;
                    wasAtBottom = false;
                    isStretched = false;
                }
                break;
            default:
                break;

        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否滚到顶部
     */
    private boolean isAtTop() {
        // Also counts as the top when the content is shorter than the visible height plus the
        // scroll offset.
        return getScrollY() == 0 || content.getHeight() < getHeight() + getScrollY();
    }

    /**
     * 判断是否滚到底部
     */
    private boolean isAtBottom() {
        // True when the bottom of the content is within the visible area, which includes content
        // shorter than the view.
        return content.getHeight() <= getHeight() + getScrollY();
    }

}
