/*
 * Two-state switch view that draws a wide on/off bitmap at a horizontal offset x and masks it with
 * a shade bitmap. After a tap it slides the bitmap a few pixels per frame until it reaches the
 * resting offset of the new state. The bitmaps and paints are made in init on attach and the
 * bitmaps are recycled on detach, so measuring and drawing outside edit mode need the view to be
 * attached. Four fields carry state between calls: isOn, x, isChanging while a slide runs, and
 * isInitValue, which makes drawing use the resting offset until the next touch. Taps and
 * setChecked notify the listener; setCheckedSilently and refreshCheckedState do not.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.imsdk.R;
import com.lantalio.tools.log.UELog;

public class OnOffButton extends View implements Checkable {
    /**
     * Interface definition for a callback to be invoked when the checked state
     * of a compound button changed.
     */
    public interface OnCheckedChangeListener {

        /**
         * Called when the checked state of a compound button has changed.
         * 
         * @param buttonView
         *            The compound button view whose state has changed.
         * @param isChecked
         *            The new checked state of buttonView.
         */
        void onCheckedChanged(OnOffButton buttonView, boolean isChecked);
    }
    
    public static final String KEY_BITMAP_ONOFF = "key_bitmap_onoff";
    public static final String KEY_BITMAP_SHADE = "key_bitmap_shade";

    private Bitmap bmOnoff; // 背景
    private Bitmap bmShade; // 阴影

    private Paint pOnoff; // 背景
    private Paint pShade; // 阴影
    
    /**
     * Offset in pixels at which the on/off bitmap is drawn; -2 is the resting offset for on and
     * -(width*0.29+1) the resting offset for off, e.g. -30 for a 100-pixel-wide bitmap.
     */
    private int x = -2; // 平移量
    private boolean isChanging = false; // 控件是否处于滑动状态

    private boolean isOn = false; // 控件开关状态
    
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * True after setChecked or refreshCheckedState until the next touch; while it is set, onDraw
     * ignores x and draws at the resting offset of isOn.
     */
    private boolean isInitValue = false; // 是否初始化值
    
    private UELog logger;

    public OnOffButton(Context context) {
        this(context, null);
    }

    public OnOffButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public OnOffButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logger = new UELog(context);
        
        if (!isInEditMode()) {
            // Only the first attribute of the styleable is read, as the initial checked state,
            // defaulting to false.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pub_pat_OnOffButton, defStyle, 0);
            boolean checked = typedArray.getBoolean(0, false);
            typedArray.recycle();
            
            // No listener can be set yet, so this only stores the state and marks a static draw.
            setChecked(checked);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        if (!isInEditMode()) {
            bmOnoff = BitmapFactory.decodeResource(getResources(), R.drawable.pub_imsdk_pat_onoff_new);
            bmShade = BitmapFactory.decodeResource(getResources(), R.drawable.pub_imsdk_pat_onoff_shade);

            pOnoff = new Paint();
            pOnoff.setAntiAlias(true);
            pOnoff.setDither(true);

            pShade = new Paint();
            pShade.setAntiAlias(true);
            pShade.setDither(true);
            // DST_IN keeps the already drawn switch bitmap only where the shade is opaque, so the
            // shade works as a mask that gives the switch its outline.
            pShade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else {
            // The view is 72% as wide as the bitmap, so only part of the bitmap shows and x picks
            // which part; a 100x40 bitmap gives a 72x40 view.
            setMeasuredDimension((int) (bmOnoff.getWidth() * 0.72f), bmOnoff.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves x to the resting offset of the current state so a slide starts from there, since x
        // can be stale after setChecked.
        if (isInitValue) {
            x = isOn ? -2 : (int) -(bmOnoff.getWidth() * 0.29f + 1);
            isInitValue = false;
        }
        // A disabled switch ignores the touch but still has x resynced above.
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Taps that arrive while a slide runs are ignored, so the state cannot flip
                // mid-animation; returning true for every event while enabled keeps the gesture so
                // ACTION_UP arrives here.
                if (!isChanging) {
                    isChanging = true;
                    isOn = !isOn;
                    // Records the new state through UELog, tagged with the host context's class
                    // name.
                    logger.log(UELog.getSecond(), getContext().getClass().getSimpleName(), "isOn_"+isOn, this);
                    if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, isOn);
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 设置选项变化监听
     * @param onCheckedChangeListener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        // The bitmaps are decoded again on each attach because onDetachedFromWindow recycles them.
        init();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bmOnoff.recycle();
        bmShade.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            if (isEnabled()) {
                pOnoff.setAlpha(255);
                pShade.setAlpha(255);
            }
            else {
                // A disabled switch draws at 80% opacity: 255*0.8 = 204.
                pOnoff.setAlpha((int) (255*0.8));
                pShade.setAlpha((int) (255*0.8));
            }

            canvas.drawARGB(0, 255, 255, 255);

            int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
            // Drawing into an offscreen layer keeps the DST_IN mask from also cutting into what
            // the canvas already held.
            int saveCount = canvas.saveLayer(0, 0, bmOnoff.getWidth(), bmOnoff.getHeight(), null, saveFlags);

            if (isInitValue) {
                if (isOn) {
                    canvas.drawBitmap(bmOnoff, -2, 0, pOnoff);
                }
                else {
                    canvas.drawBitmap(bmOnoff, -(bmOnoff.getWidth() * 0.29f + 1), 0, pOnoff);
                }
            }
            else {
                canvas.drawBitmap(bmOnoff, x, 0, pOnoff);
            }

            if (bmShade != null) {
                canvas.drawBitmap(bmShade, 0, 0, pShade);
            }

            canvas.restoreToCount(saveCount);

            // Each frame moves x one step toward the target and invalidates again until the target
            // is reached; steps are dip2px(5f) for most of the travel and 1 pixel near the end,
            // for a soft stop.
            if (isChanging) {
                // Example for a 100-pixel-wide bitmap turning off with a 5-pixel step: x goes -2,
                // -7, -12, -17, -22, -27 (now below -24, so 1-pixel steps), -28, -29, -30, where x
                // is no longer above -30 and the slide ends.
                if (!isOn && x > -(bmOnoff.getWidth() * 0.29f + 1)) {
                    if (x < -bmOnoff.getWidth() * 0.24f) {
                        x--;
                    }
                    else {
                        x -= BitmapHelper.dip2px(5f);
                    }
                }
                else if (isOn && x < -2) {
                    if (x > -bmOnoff.getWidth() * 0.08f) {
                        x++;
                    }
                    else {
                        x += BitmapHelper.dip2px(5f);
                    }
                }
                else {
                    // Target reached: the loop stops, and the invalidate below draws one last
                    // frame.
                    isChanging = false;
                }
                invalidate();
            }
        }
    }

    @Override
    public void setChecked(boolean isOn) {
        this.isOn = isOn;
        isInitValue = true;
        // mBroadcasting blocks re-entry: if the listener calls setChecked, the nested call updates
        // isOn and isInitValue but neither notifies nor invalidates, and the outer call
        // invalidates once.
        if (!mBroadcasting) {
            mBroadcasting = true;
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, this.isOn);
            }

            mBroadcasting = false;
            invalidate();
        }
    }
    
    /**
     * 设置选项（无动画）
     * @param isOn
     */
    public void setCheckedSilently(boolean isOn) {
        refreshCheckedState(isOn);
    }
    
    /**
     * Sets the state and marks a static redraw at the resting offset, with no listener call and no
     * slide.
     */
    public void refreshCheckedState(boolean isOn){
        this.isOn = isOn;
        isInitValue = true;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return isOn;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the listener is notified but the change is drawn without a
        // slide.
        setChecked(!isOn);
    }

    private boolean mBroadcasting;
    
    /**
     * Parcelable state that holds checked and the offset x on top of the superclass state.
     */
    public static class SavedState extends BaseSavedState {
        public boolean checked;
        public int x;

        /**
         * Constructor called from {@link OnOffButton#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // The read order must match writeToParcel: one byte for checked (1 means true), then
            // the int offset.
            checked = ((Byte) in.readByte() == 1);
            x = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (checked ? 1 : 0));
            out.writeInt(x);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Force our ancestor class to save its state
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.checked = isChecked();
        // The offset is saved alongside the checked state and written back after setChecked on
        // restore.
        ss.x = x;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring notifies any listener already set. It also marks a static draw, and the next
        // touch resets x to the resting position.
        setChecked(ss.checked);
        x = ss.x;
        requestLayout();
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so that the opacity change in onDraw shows at once.
        invalidate();
    }
}
