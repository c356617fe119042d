/*
 * Converts dp to pixels and computes a centred preview frame whose size is 0.7 to 1.0 of the view,
 * depending on the margin scale.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public final class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to nearest, so 10.6 px gives 11.
		return (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	@NonNull
	public static Rect computePreviewRect(int width, int height, float marginScale) {
		float clampedMarginScale;
		if (marginScale < 0.0f) {
			clampedMarginScale = 0.0f;
		} else {
			// A scale above 1 falls back to 0, as a negative one does, which keeps the fraction
			// within 0.7 to 1.0.
			clampedMarginScale = marginScale > 1.0f ? 0.0f : marginScale;
		}
		float fraction = ((clampedMarginScale * 0.3f) + 0.7f);
		int w;
		int h;
		// keep the frame at the 856:540 card ratio, centered in the view
		if (width <= height) {
			w = (int) (width * fraction);
			// Width 1000, height 2000 and scale 0 give fraction 0.7, w 700 and h 599200/540 =
			// 1109, under 1400, so the frame has left 150 and top 445.
			h = (w * 856) / 540;
			float maxHeight = height * fraction;
			if (h > maxHeight) {
				h = (int) maxHeight;
				w = (h * 540) / 856;
			}
		} else {
			h = (int) (height * fraction);
			w = (h * 856) / 540;
			float maxWidth = width * fraction;
			if (w > maxWidth) {
				w = (int) maxWidth;
				h = (w * 540) / 856;
			}
		}
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		return new Rect(left, top, w + left, h + top);
	}
}
