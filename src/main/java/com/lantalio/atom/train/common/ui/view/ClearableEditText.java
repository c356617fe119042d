/*
 * Adds a clear icon to an EditText. The icon sits in the right compound-drawable slot while the
 * field has focus and holds text, and a tap on that strip empties the field. The view registers
 * itself as its own TextWatcher and focus listener, so focus changes and edits both go through
 * setCancelVisible. That method swaps the icon in and out against a cached copy of the original
 * drawables. Edits also switch the typeface between the hint style and the text style, and are
 * forwarded to one optional TextChangedListener.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

/**
 * 带有清除按钮的自定义控件（EditText）
 */
public class ClearableEditText extends EditText implements
		TextWatcher, View.OnFocusChangeListener {
    Drawable clearableDrawable;// 控件右边的清除图标
	private boolean isClearableHit;// 是否点击清除按钮
	/**
	 * Cached once, on the first setCancelVisible call. Drawables set on the view after that are
	 * overwritten by the cached ones whenever the icon is shown or hidden.
	 */
	private Drawable[] mCompoundDrawables; // 获取控件上、下、左、右位置的图片drawable
	private boolean isVisible;// 清除按钮是否显示中
	private boolean isFoucs;// 是否有焦点
	private boolean isTextChangePending;// 本次变化是否还未通知监听器
	private TextChangedListener mListener;// 文字变化监听器
    private final int textStyleHint;// 无文字（显示提示）时的字体样式
    private final int textStyle;// 有文字时的字体样式

	public ClearableEditText(Context context) {
		this(context, null);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        textStyleHint = a.getInt(R.styleable.ClearableEditText_atom_train_textStyleHint, 0);
        textStyle = a.getInt(R.styleable.ClearableEditText_android_textStyle, 0);
        a.recycle();

        // Index 2 is the right slot. A drawable declared there in layout XML becomes the clear
        // icon instead of the generated one.
        clearableDrawable = getCompoundDrawables()[2];
        if (!isInEditMode()) {
            if (clearableDrawable == null) {
                clearableDrawable = new TTFTextView.TextDrawable(getContext(), UIUtil.getString(getContext(), R.string.atom_train_icon_input_cancel), UIUtil.getColor(getContext(), R.color.atom_train_text_black_disable_color), UIUtil.dip2px(20));
            }
            // 设置清除图标大小
            clearableDrawable.setBounds(0, 0, clearableDrawable.getIntrinsicWidth(), clearableDrawable.getIntrinsicHeight());
        }
		addTextChangedListener(this);
		// A View keeps only one OnFocusChangeListener, so a later outside call to
		// setOnFocusChangeListener replaces this one and the icon stops reacting to focus.
		setOnFocusChangeListener(this);
	}

	/**
	 * 显示或隐藏清除按钮
	 */
	public void showOrHideCancel() {
		Editable editable = getText();
		boolean visible = editable.length() > 0;
		setCancelVisible(visible);
	}

	/**
	 * 显示或隐藏清除按钮
	 * 
	 * @param visible
	 *            是否需要显示清除按钮
	 */
	private void setCancelVisible(boolean visible) {
		if (mCompoundDrawables == null) {
			mCompoundDrawables = getCompoundDrawables();
		}    // 保存控件原有的图片
		isVisible = visible;
		// Hiding restores the original right drawable, unless that original was the clear icon
		// itself from XML; in that case the slot is emptied.
		if (visible) {
			// 在控件右边显示清除图片：left,top,right,bottom
			setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawables[0],
					mCompoundDrawables[1], clearableDrawable,
					mCompoundDrawables[3]);
		} else {
			// 恢复控件原有的图片
			setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawables[0],
					mCompoundDrawables[1],
					mCompoundDrawables[2] == clearableDrawable ? null : mCompoundDrawables[2],
					mCompoundDrawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event); // 获取MotionEvent事件类型（ACTION_DOWN,
									     // ACTION_UP, etc.）

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Drawable c = clearableDrawable;
			// The hit strip runs from the icon's left edge to the view's right edge, padding
			// included. With width 300, paddingRight 10 and an icon 40 wide, any x above 250
			// counts.
			isClearableHit = c != null && isVisible
					&& event.getX() > (getWidth() - getPaddingRight() - c
							.getIntrinsicWidth()); // event.getX()是本View视图内的相对坐标
			break;
		case MotionEvent.ACTION_UP:
			// The flag comes from the last ACTION_DOWN, so an up anywhere after a down on the icon
			// strip clears the text.
			if (isClearableHit) {
				setText(""); // 清空文字
				// setText fires onTextChanged, which hides the icon only while focused; this call
				// hides it in every case.
				setCancelVisible(false); // 隐藏清除按钮
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		isFoucs = hasFocus;
		if (hasFocus) {
			showOrHideCancel();
		} else {
			setCancelVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isFoucs) {
			showOrHideCancel();
		}
        // An empty field shows the hint, so it gets textStyleHint; any text switches to textStyle.
        if (getText() != null && getText().length() > 0) {
            setTypeface(null, textStyle);
        } else {
            setTypeface(null, textStyleHint);
        }
		// The listener is optional; with none set, changes are not forwarded. This method runs both
		// as the view's own hook and as its watcher, so each change is forwarded once.
		if (isTextChangePending && mListener != null) {
			isTextChangePending = false;
			mListener.onTextChanged(this, s, start, before, count);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Set here and cleared by the first onTextChanged that forwards, which pairs each
		// beforeTextChanged with one forwarded onTextChanged.
		isTextChangePending = true;
		if (mListener != null) {
			mListener.beforeTextChanged(this, s, start, count, after);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mListener != null) {
			mListener.afterTextChanged(this, s);
		}
	}

	/**
	 * Only one listener is kept: a new call replaces the old one, and null stops all forwarding.
	 */
	public void setTextChangedListener(TextChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 内容改变的回调监听
	 */
	public interface TextChangedListener {

		/**
		 * 已经改变
		 * 
		 * @param view
		 *            发出改变的视图
		 */
		public void onTextChanged(ClearableEditText view, CharSequence s,
				int start, int before, int count);

		/**
		 * 开始输入前
		 * 
		 * @param view
		 *            发出改变的视图
		 */
		public void beforeTextChanged(ClearableEditText view, CharSequence s,
				int start, int count, int after);

		/**
		 * 输入已经完成
		 * 
		 * @param view
		 *            发出改变的视图
		 */
		public void afterTextChanged(ClearableEditText view, Editable s);
	}

}
