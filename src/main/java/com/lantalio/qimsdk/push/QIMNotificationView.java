/*
 * A notification banner that inflates a layout with an icon, title, message and quick-reply field,
 * which callers fill through the setters and wire up through the click-listener setters.
 * onInterceptTouchEvent records the touch-down point and takes over the gesture once the finger
 * moves more than 30 px on either axis. Touches delivered to the banner go through onTouch into a
 * GestureDetector. Its onFling callback notifies the registered listener when the fling ends more
 * than 30 px above the recorded down point.
 */
package com.lantalio.qimsdk.push;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.tools.log.QLog;

public class QIMNotificationView extends LinearLayout implements GestureDetector.OnGestureListener, View.OnTouchListener{

    private View layout;
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView replyView;
    /**
     * Built with this view as the OnGestureListener, so the detector calls back into the gesture
     * methods below.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Written on ACTION_DOWN in onInterceptTouchEvent. downY is later read by onFling, so a fling
     * is measured from that recorded point rather than from the fling's own start event.
     */
    private float downX;
    private float downY;
    /**
     * Recomputed on every move, so it can return to false if the finger comes back within 30 px of
     * the start.
     */
    private boolean sliding;
    private OnFliingListener flingListener;

    public QIMNotificationView(Context context) {
        super(context);
        initViews(context);
    }


    public QIMNotificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QIMNotificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        QLog.i("IMNotification", "onFling");
        // Only upward movement counts, and velocity is ignored. For example, down at y=120 and
        // ending at y=60 gives 60 > 30, so the listener fires. Ending at y=100 gives 20, so
        // nothing happens.
        if(flingListener != null && downY - motionEvent1.getY() > 30){
            QLog.i("IMNotification", "onFling  yes");
            flingListener.onFling();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        QLog.i("IMNotification", "onTouch");
        // Whatever the detector returns decides whether this event counts as consumed.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        QLog.i("IMNotification", "onTouchEvent");
        // The banner never consumes events here, so any consumption comes from onTouch or from
        // child views.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        QLog.i("IMNotification", "onInterceptTouchEvent");

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = downX - event.getX();
                float y = downY - event.getY();
                // Example: down at (100,100) and a move to (100,65) gives y=35, which makes
                // sliding true. Returning true then steals the rest of the gesture from the child
                // views.
                sliding = (Math.abs(x) > 30 || Math.abs(y) > 30);
                QLog.i("IMNotification", "onInterceptTouch ACTION_MOVE  isSliding= " + sliding);
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL falls to the default branch and leaves sliding unchanged until the
                // next ACTION_DOWN.
                sliding = false;
                QLog.i("IMNotification", "onInterceptTouchEvent ACTION_UP");
                break;
            default:
                break;
        }

        return sliding;
    }


    /**
     * Called from onFling on an upward fling of more than 30 px.
     */
    public interface OnFliingListener {
        void onFling();
    }

    public void setOnFliingListener(OnFliingListener listener){
        this.flingListener = listener;
    }

    private void initViews(Context context) {
        // With this view passed as root, the inflated children are attached to it and inflate
        // returns this view. As a result, the touch listener set below is installed on the banner
        // itself.
        View view =  LayoutInflater.from(context).inflate(R.layout.pub_imsdk_notification_view, this);
        layout = view.findViewById(R.id.pub_imsdk_notification_layout);
        iconView = view.findViewById(R.id.pub_imsdk_notification_icon);
        titleView = view.findViewById(R.id.pub_imsdk_notification_title);
        messageView = view.findViewById(R.id.pub_imsdk_notification_message);
        replyView = view.findViewById(R.id.pub_imsdk_notification_replycontent);
        view.setOnTouchListener(this);
    }

    public void setQuickReplyEnable(boolean enable) {
        if (replyView != null) {
            // GONE also frees the reply field's space in the layout, not just hides it.
            replyView.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(String title) {
        if (messageView != null) {
            messageView.setText(title);
        }
    }

    public void setIcon(String url) {
        if (iconView != null) {
            iconView.setImageURI(url);
        }
    }

    /**
     * The wrapper logs each click, then delegates to the given listener, which must be non-null
     * because it is called without a check.
     */
    public void setOnLayoutClickListener(final View.OnClickListener listener) {
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QLog.i("IMNotification", "pub_imsdk_notification_layout setOnClickListener");
                listener.onClick(v);
            }
        });
    }

    public void setOnEditClickListener(final View.OnClickListener listener) {
        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QLog.i("IMNotification", "pub_imsdk_notification_reply_layout setOnEditClickListener");
                listener.onClick(v);
            }
        });
    }
}
