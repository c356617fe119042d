/*
 * Shows a clear icon in the right compound drawable slot while the field has focus and holds text,
 * and empties the field when a touch both starts on that icon and ends. The view registers itself
 * as its own TextWatcher and focus listener. Focus changes and text changes both run the
 * visibility toggle. Each text change also switches the typeface style between a hint style for
 * empty text and a normal style. Text events are then forwarded to an optional
 * TextChangedListener.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.MotionEventCompat;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class TClearableEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	/**
	 * The right drawable declared in XML, or a built glyph if none was declared; it stays null in
	 * edit mode when XML gives none.
	 */
	Drawable clearableDrawable;

	/**
	 * Set on ACTION_DOWN and read on ACTION_UP, so the field clears only when the press began on
	 * the icon.
	 */
	private boolean isClearableHit;

	private boolean isFoucs;

	private boolean isVisible;

	/**
	 * Set by beforeTextChanged and cleared once onTextChanged forwards, so the listener's
	 * onTextChanged only follows a beforeTextChanged.
	 */
	private boolean isTextChangePending;

	/**
	 * Typeface style used while the text is empty; it defaults to 0 when the attribute is absent.
	 */
	private final int textStyleHint;

	private final int textStyle;

	private Drawable[] mCompoundDrawables;

	public TClearableEditText(final Context context) {
		this(context, null);
	}

	public TClearableEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TClearableEditText);
		textStyleHint = typedArray.getInt(
				R.styleable.TClearableEditText_atom_train_textStyleHint, 0);
		textStyle = typedArray
				.getInt(R.styleable.TClearableEditText_android_textStyle, 0);
		typedArray.recycle();
		// Index 2 is the right slot of the left, top, right, bottom array.
		clearableDrawable = getCompoundDrawables()[2];
		if (!isInEditMode()) {
			if (clearableDrawable == null) {
				clearableDrawable = new TTFTextView.TextDrawable(
						getContext(),
						UIUtil.getString(getContext(), R.string.atom_train_icon_input_cancel),
						UIUtil.getColor(getContext(), R.color.atom_train_text_black_disable_color),
						UIUtil.dip2px(20));
			}
			// Intrinsic bounds are needed because the hit test in onTouchEvent uses the intrinsic
			// width.
			clearableDrawable.setBounds(0, 0,
					clearableDrawable.getIntrinsicWidth(),
					clearableDrawable.getIntrinsicHeight());
		}
		this.addTextChangedListener(this);
		setOnFocusChangeListener(this);
	}

	public void showOrHideCancel() {
		setCancelVisible(getText().length() > 0);
	}

	private void setCancelVisible(final boolean isVisible) {
		// The drawables are captured only on the first toggle, before the clear icon is ever set.
		// Index 2 therefore keeps the original right drawable, and hiding restores it unless it is
		// the clear icon itself.
		if (mCompoundDrawables == null) {
			mCompoundDrawables = getCompoundDrawables();
		}
		this.isVisible = isVisible;
		if (isVisible) {
			setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawables[0],
					mCompoundDrawables[1], clearableDrawable,
					mCompoundDrawables[3]);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawables[0],
					mCompoundDrawables[1],
					mCompoundDrawables[2] == clearableDrawable ? null : mCompoundDrawables[2],
					mCompoundDrawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			// The hit area is the icon's width inside the right padding; with width 400, padding
			// 16 and icon width 40, a hit needs x > 344.
			isClearableHit = clearableDrawable != null && isVisible
					&& event.getX() > getWidth() - getPaddingRight()
							- clearableDrawable.getIntrinsicWidth();
			break;
		case MotionEvent.ACTION_UP:
			if (isClearableHit) {
				// Clearing runs onTextChanged through the watcher, which also resets the typeface
				// to the hint style.
				setText("");
				setCancelVisible(false);
			}
			break;
		default:
			break;
		}
		// The event always reaches super, so cursor placement and focus still work when the icon
		// is tapped.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(final View view, final boolean isFoucs) {
		this.isFoucs = isFoucs;
		if (isFoucs) {
			showOrHideCancel();
		} else {
			setCancelVisible(false);
		}
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// The icon is only updated while focused; losing focus hides it in onFocusChange.
		if (isFoucs) {
			showOrHideCancel();
		}
		if (getText() != null && getText().length() > 0) {
			setTypeface(null, textStyle);
		} else {
			setTypeface(null, textStyleHint);
		}
		if (isTextChangePending && mListener != null) {
			isTextChangePending = false;
			mListener.onTextChanged(this, s, start, before, count);
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
		isTextChangePending = true;
		if (mListener != null) {
			mListener.beforeTextChanged(this, s, start, count, after);
		}
	}

	@Override
	public void afterTextChanged(final Editable s) {
		if (mListener != null) {
			mListener.afterTextChanged(this, s);
		}
	}

	public static interface TextChangedListener {

		public void onTextChanged(TClearableEditText view, CharSequence s,
				int start, int before, int count);

		public void beforeTextChanged(TClearableEditText view, CharSequence s,
				int start, int count, int after);

		public void afterTextChanged(TClearableEditText view, Editable s);
	}

	private TextChangedListener mListener;

	public void setTextChangedListener(final TextChangedListener listener) {
		mListener = listener;
	}

}
