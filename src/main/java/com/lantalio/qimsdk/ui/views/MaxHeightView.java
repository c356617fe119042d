/*
 * A LinearLayout whose height is capped. The constructors read the cap from a layout attribute and
 * fall back to a dimension resource when the attribute is missing or not positive. onMeasure then
 * lowers the height it passes to LinearLayout's own measuring to that cap.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.imsdk.R;

public class MaxHeightView extends LinearLayout {

	private float maxHeight;

	public MaxHeightView(Context context) {
		this(context, null);
	}

	public MaxHeightView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
		applyDefaultHeight();
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
		// The -1 default marks the attribute as absent, so applyDefaultHeight can substitute the
		// resource dimension.
		maxHeight = t.getDimensionPixelOffset(R.styleable.MaxHeightView_mhv_HeightDimen, -1);
		t.recycle();
	}

	private void applyDefaultHeight() {
		if (maxHeight <= 0) {
			maxHeight = getResources().getDimensionPixelOffset(R.dimen.pub_imsdk_short_process_window_height);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// while the height is WARP_CONTENT, measure the child to find out the
		// height
		int screenHeight = 0;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// when the view does have a exactly height, no need to get the child's
		// height(measuredHeight > maxHeight)
		if (mode == MeasureSpec.EXACTLY && !(measuredHeight <= maxHeight)) {
			measuredHeight = (int) maxHeight;
		}
		if ((mode == MeasureSpec.UNSPECIFIED) && !(measuredHeight <= maxHeight)) {
			measuredHeight = (int) maxHeight;
		}
		// In AT_MOST mode the children's heights plus their vertical margins are summed, capped,
		// and limited to the spec size. For example, 320 with a cap of 250 and a spec of 400 gives
		// 250.
		if ((mode == MeasureSpec.AT_MOST)) {

			for (int i = 0, count = getChildCount(); i < count; i++) {
				View child = getChildAt(i);
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				screenHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			}

			if (!(screenHeight <= maxHeight)) {
				screenHeight = (int) maxHeight;
			}
			measuredHeight = Math.min(screenHeight, measuredHeight);
		}
		// The original mode is kept, so LinearLayout lays out its children within the clamped
		// size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, mode));
	}

	/**
	 * The new cap is only stored and applies at the next measure pass; zero or negative values are
	 * not replaced by the default here.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
}
