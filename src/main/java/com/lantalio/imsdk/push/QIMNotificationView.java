/*
 * Renders an in-app notification banner with an icon, title, message and a quick-reply view, and
 * exposes setters and click hooks for the body and the reply view. onInterceptTouchEvent records
 * where a touch starts and takes over the gesture once a move passes 30 px on either axis.
 * Intercepted events reach a GestureDetector through the touch listener on this view. onFling
 * measures from the recorded start point and tells the OnFliingListener when the finger ends more
 * than 30 px higher, that is, on an upward swipe.
 */
package com.lantalio.imsdk.push;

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

public class QIMNotificationView extends LinearLayout implements
        GestureDetector.OnGestureListener, View.OnTouchListener {

    private static final String TAG = "IMNotification";
    /**
     * 最小距离判定
     */
    private static final float FLING_MIN_DISTANCE = 30.0f;

    /**
     * 最小速度判定
     */
    private static final int FLING_MIN_VELOCITY = 200;

    /**
     * 手势识别
     */
    private GestureDetector gestureDetector = new GestureDetector(this);

    private View pub_imsdk_notification_layout;
    private SimpleDraweeView pub_imsdk_notification_icon;
    private TextView pub_imsdk_notification_title;
    private TextView pub_imsdk_notification_message;
    private TextView pub_imsdk_notification_replycontent;
    private OnFliingListener onFliingListener;

    public QIMNotificationView(Context context) {
        super(context);
        init(context);
    }

    public QIMNotificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QIMNotificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        QLog.i(TAG, "onTouchEvent");
        // Always declines, so the banner does not consume touches here; the touch listener runs
        // before this method and feeds the gesture detector.
        return false;
    }

    /**
     * Down position recorded at interception; onFling also reads touchY as the swipe's start.
     */
    private float touchX;
    private float touchY;
    private float dx;
    private float dy;
    /**
     * Whatever this holds is what onInterceptTouchEvent returns.
     */
    private boolean isSliding;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        QLog.i(TAG, "onInterceptTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = ev.getX();
                touchY = ev.getY();
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Start minus current, so positive means the finger moved left or up; e.g. down at
                // y=200 and now at y=160 gives dy=40, above 30, so the gesture is intercepted.
                dx= touchX-moveX;
                dy= touchY-moveY;

                // 移动超过最小距离时拦截事件
                if(Math.abs(dx) > FLING_MIN_DISTANCE || Math.abs(dy) > FLING_MIN_DISTANCE){
                    isSliding = true;
                }else{
                    isSliding = false;
                }
                QLog.i(TAG, "onInterceptTouch ACTION_MOVE  isSliding= " + isSliding);
                break;
            case MotionEvent.ACTION_UP:
                // Reset on release so the next gesture starts out not intercepted.
                isSliding = false;
                QLog.i(TAG, "onInterceptTouchEvent ACTION_UP");
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from child views and routes it to this
        // view's own touch handling.
        return isSliding;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        QLog.i(TAG, "onTouch");
        // The detector reports onFling once the finger lifts with enough speed.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        QLog.i(TAG, "onFling");

        if (onFliingListener != null) {
            float dy;
            // Uses the down point saved at interception rather than e1; e.g. touchY=200 and a
            // release at y=150 gives dy=50, above 30, so the listener fires. Downward or short
            // flings do not, and velocity is not checked.
            dy = touchY - e2.getY();
            if (dy > FLING_MIN_DISTANCE) {
                QLog.i(TAG, "onFling  yes");
                onFliingListener.onFling();
            }
            // Returns false whether or not the listener fired.
            return false;
        }

        return false;
    }

    // 弹窗上滑手势接口
    public interface OnFliingListener {
        public void onFling();
    }

    public void setOnFliingListener(OnFliingListener onFliingListener) {
        this.onFliingListener = onFliingListener;
    }

    private void init(final Context context) {
        // Inflating with this view as the root attaches the layout and returns this view, so the
        // touch listener below is installed on the banner itself.
        View rootView=LayoutInflater.from(context).inflate(R.layout.pub_imsdk_notification_view, this);
        pub_imsdk_notification_layout = rootView.findViewById(R.id.pub_imsdk_notification_layout);
        pub_imsdk_notification_icon = rootView.findViewById(R.id.pub_imsdk_notification_icon);
        pub_imsdk_notification_title =rootView.findViewById(R.id.pub_imsdk_notification_title);
        pub_imsdk_notification_message = rootView.findViewById(R.id.pub_imsdk_notification_message);
        pub_imsdk_notification_replycontent = rootView.findViewById(R.id.pub_imsdk_notification_replycontent);
        rootView.setOnTouchListener(this);
    }


    /**
     * false uses GONE, so the reply view also gives up its layout space; every setter skips
     * silently if the layout lacks its view.
     */
    public void setQuickReplyEnable(boolean enable) {
        if (pub_imsdk_notification_replycontent != null) {
            pub_imsdk_notification_replycontent.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void setTitle(String title) {
        if (pub_imsdk_notification_title != null) {
            pub_imsdk_notification_title.setText(title);
        }
    }

    public void setMessage(String message) {
        if (pub_imsdk_notification_message != null) {
            pub_imsdk_notification_message.setText(message);
        }
    }

    public void setIcon(String iconUri) {
        if (pub_imsdk_notification_icon != null) {
            // Hands the string to Fresco's drawee view, which loads the image from that URI.
            pub_imsdk_notification_icon.setImageURI(iconUri);
        }
    }

    public void setOnLayoutClickListener(final OnClickListener listener) {
        // Wraps the caller's listener so each click is logged and then forwarded; a later call
        // replaces the earlier listener.
        pub_imsdk_notification_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QLog.i(TAG, "pub_imsdk_notification_layout setOnClickListener");
                listener.onClick(v);
            }
        });
    }

    public void setOnEditClickListener(final OnClickListener listener) {
        // Same wrapping for the quick-reply view, which gets clicks only while it is visible
        // through setQuickReplyEnable.
        pub_imsdk_notification_replycontent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QLog.i(TAG, "pub_imsdk_notification_reply_layout setOnEditClickListener");
                listener.onClick(v);
            }
        });
    }

}
