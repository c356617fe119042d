package com.lantalio.atom.train.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.train.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class TTFTextView extends TextView {
	/**
	 * These values index the getCompoundDrawables array, whose order is left, top, right, bottom.
	 */
	public final static int TTF_DIRECTION_LEFT = 0;
	public final static int TTF_DIRECTION_TOP = 1;
	public final static int TTF_DIRECTION_RIGHT = 2;
	public final static int TTF_DIRECTION_BOTTOM = 3;

	public TTFTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			init(context, attrs);
		} else {
			init(context, attrs);
		}
	}

	public TTFTextView(Context context) {
		this(context, null);
	}

	public void init(Context context, @Nullable AttributeSet attrs) {
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TTFTextView, 0, 0);
		String textDrawableLeft = array.getString(R.styleable.TTFTextView_atom_train_textDrawableLeft);
		String textDrawableTop = array.getString(R.styleable.TTFTextView_atom_train_textDrawableTop);
		String textDrawableRight = array.getString(R.styleable.TTFTextView_atom_train_textDrawableRight);
		String textDrawableBottom = array.getString(R.styleable.TTFTextView_atom_train_textDrawableBottom);

		ColorStateList textDrawableColor = array.getColorStateList(R.styleable.TTFTextView_atom_train_textDrawableColor);
		ColorStateList textDrawableLeftColor = array.getColorStateList(R.styleable.TTFTextView_atom_train_textDrawableLeftColor);
		ColorStateList textDrawableTopColor = array.getColorStateList(R.styleable.TTFTextView_atom_train_textDrawableTopColor);
		ColorStateList textDrawableRightColor = array.getColorStateList(R.styleable.TTFTextView_atom_train_textDrawableRightColor);
		ColorStateList textDrawableBottomColor = array.getColorStateList(R.styleable.TTFTextView_atom_train_textDrawableBottomColor);

		// -1 marks an unset size; checkSize later swaps it for a fallback.
		float textDrawableSize = array.getDimension(R.styleable.TTFTextView_atom_train_textDrawableSize, -1);
		float textDrawableLeftSize = array.getDimension(R.styleable.TTFTextView_atom_train_textDrawableLeftSize, -1);
		float textDrawableTopSize = array.getDimension(R.styleable.TTFTextView_atom_train_textDrawableTopSize, -1);
		float textDrawableRightSize = array.getDimension(R.styleable.TTFTextView_atom_train_textDrawableRightSize, -1);
		float textDrawableBottomSize = array.getDimension(R.styleable.TTFTextView_atom_train_textDrawableBottomSize, -1);

		// If the left color is unset but the shared color is set, left takes the shared one; if
		// both are unset, it takes getTextColors().
		textDrawableLeftColor = checkColor(textDrawableLeftColor, textDrawableColor);
		textDrawableTopColor = checkColor(textDrawableTopColor, textDrawableColor);
		textDrawableRightColor = checkColor(textDrawableRightColor, textDrawableColor);
		textDrawableBottomColor = checkColor(textDrawableBottomColor, textDrawableColor);

		textDrawableLeftSize = checkSize(textDrawableLeftSize, textDrawableSize);
		textDrawableTopSize = checkSize(textDrawableTopSize, textDrawableSize);
		textDrawableRightSize = checkSize(textDrawableRightSize, textDrawableSize);
		textDrawableBottomSize = checkSize(textDrawableBottomSize, textDrawableSize);


		// A side whose string is empty or missing is skipped, so any drawable already in that slot
		// stays.
		if (!TextUtils.isEmpty(textDrawableLeft)) {
			setTextDrawable(textDrawableLeft, textDrawableLeftColor, textDrawableLeftSize, TTF_DIRECTION_LEFT);
		}
		if (!TextUtils.isEmpty(textDrawableTop)) {
			setTextDrawable(textDrawableTop, textDrawableTopColor, textDrawableTopSize, TTF_DIRECTION_TOP);
		}
		if (!TextUtils.isEmpty(textDrawableRight)) {
			setTextDrawable(textDrawableRight, textDrawableRightColor, textDrawableRightSize, TTF_DIRECTION_RIGHT);
		}
		if (!TextUtils.isEmpty(textDrawableBottom)) {
			setTextDrawable(textDrawableBottom, textDrawableBottomColor, textDrawableBottomSize, TTF_DIRECTION_BOTTOM);
		}
		array.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

	private ColorStateList checkColor(ColorStateList color, ColorStateList fallback) {
		if (color == null) {
			return fallback == null ? getTextColors() : fallback;
		}
		return color;
	}

	/**
	 * The comparison to -1 is exact; a size of 3 with fallback -1 stays 3, and -1 with fallback -1
	 * becomes getTextSize().
	 */
	private float checkSize(float size, float fallback) {
		if (size == -1) {
			return fallback == -1 ? getTextSize() : fallback;
		}
		return size;
	}

	public void setTextDrawable(String string, int color, float size, int direction) {
		setTextDrawable(string, ColorStateList.valueOf(color), size, direction);
	}

	public void setTextDrawable(String string, ColorStateList colorStateList, float size, int direction) {
		// Only the chosen slot is replaced; the other three drawables are passed back unchanged.
		Drawable[] drawables = getCompoundDrawables();
		// direction must be 0 to 3, or the array access throws.
		drawables[direction] = new TextStateListDrawable(getContext(), string, colorStateList, size);
		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}


	/**
	 * It extends ColorDrawable, but draw is overridden, so only the glyph is painted, in mColor,
	 * and the base fill is never drawn.
	 */
	public static class TextDrawable extends ColorDrawable {
		private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final String mString;
		private final int mColor;
		private float mSize;
		private float width;
		private float height;
		private float baseLine;
		/**
		 * Static, so the font is loaded from assets only on the first construction, and every
		 * later instance reuses it.
		 */
		private static Typeface mIconfont;

		public TextDrawable(Context context, String string, int color, float size) {
			super(color);
			if (mIconfont == null) {
				mIconfont = Typeface.createFromAsset(context.getAssets(), "trainicon.ttf");
			}
			mPaint.setTypeface(mIconfont);
			width = 0;
			height = 0;
			// A null or empty string becomes "", giving measureText and drawText a non-null value.
			mString = TextUtils.isEmpty(string) ? "" : string;
			mColor = color;
			mSize = size;
			calcBounds();
		}

		private void calcBounds() {
			mPaint.setTextSize(mSize);
			mPaint.setColor(mColor);
			final Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Ascent is negative, so the baseline sits that far below the top; ascent -30 and
			// descent 8 give baseline 30 and height 38.
			baseLine = -fm.ascent;
			height = fm.descent - fm.ascent;
			width = mPaint.measureText(mString);
		}

		@Override
		public void draw(Canvas canvas) {
			// Drawn from the bounds' top-left corner; the text is not scaled or centered to fit
			// the bounds.
			canvas.drawText(mString, getBounds().left, getBounds().top + baseLine, mPaint);
		}

		@Override
		public int getIntrinsicHeight() {
			// Rounds up so the glyph fits in whole pixels: 37.2 gives 38.
			return (int) Math.ceil(height);
		}

		@Override
		public int getIntrinsicWidth() {
			return (int) Math.ceil(width);
		}
	}

	static class TextStateListDrawable extends StateListDrawable {
		/**
		 * StateListDrawable picks the first state set that matches, so this order decides
		 * priority, for example pressed over enabled.
		 */
		static List<int[]> list = new ArrayList<>();

		static {
			list.add(new int[]{android.R.attr.state_pressed});
			list.add(new int[]{android.R.attr.state_enabled});
			list.add(new int[]{android.R.attr.state_focused});
			list.add(new int[]{android.R.attr.state_selected});
			list.add(new int[]{android.R.attr.state_activated});
			list.add(new int[]{android.R.attr.state_checked});
		}

		public TextStateListDrawable(Context context, String string, ColorStateList colorStateList, float size) {
			int color = colorStateList.getDefaultColor();
			for (int i = 0; i < list.size(); i++) {
				int[] state = list.get(i);
				int c = colorStateList.getColorForState(state, color);
				// States whose color equals the default get no entry of their own and fall through
				// to the default drawable.
				if (c != color) {
					TextDrawable drawable = new TextDrawable(context, string, c, size);
					addState(state, drawable);
				}
			}
			TextDrawable drawable = new TextDrawable(context, string, color, size);
			// An empty state set matches every state; added last, it acts as the catch-all.
			addState(new int[]{}, drawable);
		}
	}
}
