package com.lantalio.ochatsdk.entry.tuski;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.im.push.tuski.TuskiListener;

import com.lantalio.framework.utils.QFWUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BaseTuski
 * 
 */
public class TuskiBaseCompat implements ITuski
{
    /**
     * Counts active drain cycles of the shared queue: 0 means idle. show() starts a cycle only at
     * 0, and activeQueue() ends it by decrementing when it finds the queue empty.
     */
    protected static AtomicInteger mAtomicInteger=new AtomicInteger(0);
    private Drawable backgroundDrawable;
    private float textSize = 14;
    /** 提示框文字的色值 **/
    private int textColor = Color.WHITE;
    private int gravity;
    /** 提示文本 */
    private CharSequence mText;
    private View contentView;
    /** 提示框消失的时长 */
    private long duration;
    private int xOffset, yOffset;
    private TextView messageView;
    private final Context mContext;
    private Toast mToast;
    private Handler mHandler;

    /**
     * Shared by every instance. The head is the tuski being shown; activeQueue() only peeks it,
     * and cancel() removes it.
     */
    private static BlockingQueue<TuskiBaseCompat> mQueue= new LinkedBlockingQueue<>();
    /**
     * new Handler() binds to the looper of whichever thread first loads this class, so every
     * queued show runs there.
     */
    private static Handler sHandler=new Handler();
    private final static Runnable mActive = new Runnable() {
        @Override
        public void run() {
            activeQueue();
        }
    };
    public TuskiBaseCompat(Context context) {
        // Rejects a null context or one whose getApplicationContext() is null.
        if(context==null||context.getApplicationContext()==null){
            throw  new NullPointerException("context can't be null");
        }else{
            mContext=context;
            textSize = 14;
            textColor = Color.WHITE;
            gravity = Gravity.BOTTOM | Gravity.CENTER;
            duration = 2000;
            initTN();
            backgroundDrawable = mContext.getResources().getDrawable(android.R.drawable.toast_frame);

        }
    }
    /**
     * Reflects into Toast's mTN to get its show/hide methods and the mX/mY/mGravity fields. On
     * N_MR1 and later, show takes an IBinder. Any failure sets hasReflectException, which turns
     * show() into a no-op.
     */
    private void initTN(){
        if(mToast==null){
            mToast =Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        }
        Field  mTNField=null;
        try {
            mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            mObj = mTNField.get(mToast);
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N_MR1){
                showMethod = mObj.getClass().getDeclaredMethod("show", IBinder.class);
            }else{
                showMethod = mObj.getClass().getDeclaredMethod("show");
            }
            hideMethod = mObj.getClass().getDeclaredMethod("hide");
            mX = mObj.getClass().getDeclaredField("mX");
            mY = mObj.getClass().getDeclaredField("mY");
            mGravity = mObj.getClass().getDeclaredField("mGravity");
            mX.setAccessible(true);
            mY.setAccessible(true);
            mGravity.setAccessible(true);
            // Default vertical offset is 68dp, written to the TN in pixels.
            mY.set(mObj, QFWUtils.dip2px(mContext,68));
            hasReflectException=false;
        } catch (Exception e) {
            hasReflectException=true;
        }

        applyAnimation();


    }
    private boolean hasReflectException=false;
    private Object mObj;
    private Method showMethod;
    private Method hideMethod;
    private  Field mX;
    private  Field mY;
    private Field mGravity;
    /** 外部监听器 */
    private TuskiListener mQFWTuskiListener;

    @Override
    public void setOnDismissListener(TuskiListener mQFWTuskiListener) {
        this.mQFWTuskiListener= mQFWTuskiListener;
    }

    /**
     * 释放资源
     */
    @Override public void cancel(){
        if (mHandler != null) {
            mHandler.removeCallbacks(mHideRunnable);
            mHandler = null;
        }
        try{
            hideMethod.invoke(mObj);
            hasReflectException=false;
        }catch (Exception e){
            hasReflectException=true;
        }
        mQueue.remove(this);
        // 监听回调 dismiss
        if (mQFWTuskiListener != null) {
            mQFWTuskiListener.onDismiss();
        }
    }


    /**
     * 设置提示文本
     *
     * @param sequence
     *            传入CharSequence类型变量
     */
    @Override public void setText(CharSequence sequence){
        this.mText=sequence;
    }

    /**
     * 设置提示文本
     *
     * @param id
     *            传入contentID对应的contents
     */
    public void setText(int id){
        this.setText(mContext.getText(id).toString());
    }

    /**
     * 设置文字色值
     * 默认色值Color.WHITE
     * @param color
     */
    @Override
    public void setTextColor(int color){
        this.textColor=color;
    }

    /**
     * 设置自定义的view
     *
     * @param v 传入要设置的view，要求显示完整
     */
    public void setContentView(View v){
        this.contentView=v;
    }

    /**
     * 设置提示框显示的时长
     *
     * @param duration
     *            时长
     */
    @Override
    public void setDuration(long duration){
        // 0 maps to 2500 ms and 1 to 3500 ms. Values above 1000 are taken as milliseconds.
        // Anything else (2..1000, negatives) is ignored and the previous value is kept, 2000 by
        // default.
        if (duration==0) {
            this.duration = 2500;
        } else if (duration==1) {
            this.duration = 3500;
        } else if (duration > 1000) {
            this.duration = duration;
        }
    }

    /**
     * 设置Tuski显示的位置
     *
     * @param gravity
     */
    @Override
    public void setGravity(int gravity){
        this.gravity=gravity;
        try {
            // Also pushes the gravity into the TN. This is silently skipped if the reflection
            // setup failed.
            mGravity.set(mObj, gravity);
        }catch (Exception e){
        }
    }



    /**
     * 设置底色
     * @param id
     */
    @Override
    public void setBackgroundResource(int id){
        this.backgroundDrawable=mContext.getResources().getDrawable(id);
    }

    /**
     * 设置背景
     * @param drawable
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable){
        this.backgroundDrawable=drawable;
    }

    /**
     * 设置文字大小,注意默认字体大小
     * 默认值14sp
     * @param size
     */
    @Override
    public void setTextSize(int size){
        this.textSize=size;
    }
    private int animationStyle=-1;
    /**
     * 设置动画Animations
     *
     * @param animation
     */
    @Override
    public void setAnimation(int animation){
        this.animationStyle=animation;
        applyAnimation();
    }

    private void applyAnimation(){
        try{
            if (animationStyle != -1) {
                Field  mParamsField = mObj.getClass().getDeclaredField("mParams");
                mParamsField.setAccessible(true);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsField.get(mObj);
                params.windowAnimations = animationStyle;
            }
        }catch (Exception e){

        }
    }
    /**
     * 设置文字的XY坐标
     *
     * @param x X偏移(dp)
     * @param y Y偏移(dp)
     */
    @Override
    public void setXYCoordinates(int x, int y){
        // Offsets are kept in dp for the getters, but the TN receives pixels.
        this.xOffset=x;
        this.yOffset=y;
        try {
            mX.set(mObj, QFWUtils.dip2px(mContext, x));
            mY.set(mObj, QFWUtils.dip2px(mContext, y));
        }catch (Exception e){

        }
    }
    /**
     * 延迟隐藏文字
     * @param duration
     */
    private void hideDelayed(long duration){
        // The handler is created lazily on the calling thread's looper.
        if (duration == -1) {
            throw new IllegalArgumentException("tuski must not be infinite!!!!!!");
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mHideRunnable, duration);
    }
    /**
     * 重置消失时间
     * @param currenttime
     */
    @Override
    public void resetDuration(long currenttime){
        // Drops any pending hide and schedules a new one currenttime ms from now.
        if (mHandler != null) {
            mHandler.removeCallbacks(mHideRunnable);
            mHandler = null;
        }
        hideDelayed(currenttime);
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }
    @Override
    public void setView(View view) {
        this.contentView=view;
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public TextView getTextView() {
        return messageView;
    }
    /**
     * 是否显示中
     */
    @Override
    public boolean isShowing() {
        if(contentView!=null)
            return contentView.isShown();
        return false;
    }
    @Override
    public void show(){
        // Nothing is queued if reflection failed. A new drain cycle is posted only when none is
        // running; otherwise the running cycle picks this one up.
        if(!hasReflectException){
            mQueue.offer(this);
            if(mAtomicInteger.compareAndSet(0,1)){
                sHandler.post(mActive);
            }
        }
    }
    /**
     * 显示并自动结束
     */
    private void handlerShow() {

        // The default view is a bare TextView with id message, so the lookup below finds it. A
        // custom view gets text, color and size only if it contains a TextView with
        // android.R.id.message.
        if(contentView==null){
            contentView = new TextView(mContext);
            contentView.setId(android.R.id.message);
        }
        contentView.setBackgroundDrawable(backgroundDrawable);
        messageView = (TextView) contentView.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
            messageView.setText(mText);
            messageView.setTextColor(textColor);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        mToast.setView(contentView);
        showToast();

        // Auto-hide after duration ms. setDuration never produces -1, so hideDelayed does not
        // throw here.
        hideDelayed(duration);

        // 监听 onShow
        if (mQFWTuskiListener != null) {
            mQFWTuskiListener.onShow();
        }

    }
    private void showToast(){
        try {
            // mNextView is set directly because TN.show is invoked instead of Toast.show. On N_MR1
            // and later a single null IBinder argument is passed.
            Field mNextViewField = mObj.getClass().getDeclaredField("mNextView");
            mNextViewField.setAccessible(true);
            mNextViewField.set(mObj,mToast.getView());
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N_MR1){
                showMethod.invoke(mObj,new  Object[1]);
            }else{
                showMethod.invoke(mObj);
            }
            hasReflectException=false;
        }catch (Exception e){
            hasReflectException=true;
        }
    }

    private Runnable mHideRunnable = new Runnable(){

        @Override
        public void run()
        {
            cancel();
        }
    };
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            // handlerShow posts the hide before mActive is posted with the same delay. When both
            // run on the same looper, cancel() removes this entry before activeQueue() peeks the
            // next one.
            handlerShow();
            // 显示时长结束后激活队列中的下一个
            sHandler.postDelayed(mActive, duration);
        }
    };

    /**
     * Peek, not poll: the entry stays at the head while shown and is removed in cancel().
     */
    private static void activeQueue(){
        TuskiBaseCompat mQFWTuski=mQueue.peek();
        if(mQFWTuski==null){
            mAtomicInteger.decrementAndGet();
            if(!mQueue.isEmpty() && mAtomicInteger.compareAndSet(0,1)){
                sHandler.post(mActive);
            }
        }else {
            sHandler.post(mQFWTuski.mShow);
        }
    }
}
