/*
 * Converts density-independent sizes to pixels and computes a centered frame with the ID-card
 * aspect ratio for a view of given size.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public final class DisplayUtils2 {

	/**
	 * Unit 1 is dip, and adding 0.5 before the int cast rounds to nearest: 1dp at density 2.75
	 * gives 3.25, then 3.
	 */
	public static int dpToPx(Context context, float f) {
		return (int) (0.5f + TypedValue.applyDimension(1, f, context.getResources().getDisplayMetrics()));
	}

	@NonNull
	public static Rect computePreviewRect(int width, int height, float f) {
		float atomicFloat;
		// Any f outside 0..1 is treated as 0, so the scale f2 runs from 0.7 to 1.0 of the view.
		if (f < 0.0f) {
			atomicFloat = 0.0f;
		} else {
			atomicFloat = f > 1.0f ? 0.0f : f;
		}
		float f2 = ((atomicFloat * 0.3f) + 0.7f);
		int i2;
		int w;
		int h;
		// keep the frame at the 856:540 card ratio, centered in the view
		if (width <= height) {
			w = (int) (((float) width) * f2);
			h = (w * 856) / 540;
			float f3 = ((float) height) * f2;
			if (((float) h) > f3) {
				h = (int) f3;
				w = (h * 540) / 856;
			}
		} else {
			h = (int) (((float) height) * f2);
			w = (h * 856) / 540;
			float f4 = ((float) width) * f2;
			if (((float) w) > f4) {
				w = (int) f4;
				h = (w * 540) / 856;
			}
		}
		// Example: a 1080x1920 view with f=0 gives w=756 and h=1198, so the Rect is (162, 361,
		// 918, 1559).
		i2 = (width - w) / 2;
		int top = (height - h) / 2;
		return new Rect(i2, top, w + i2, h + top);
	}
}
