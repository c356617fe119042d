/*
 * Draws an ID-card viewfinder over the camera preview: a translucent mask around a frame
 * rectangle, a thin white outline with thicker corner brackets, an optional card-side icon and a
 * tip line under the frame. onMeasure derives the frame, the outset bracket rectangle and both
 * icon rectangles from the measured size, and onDraw only reads them, so geometry changes belong
 * in onMeasure. updateContent swaps the side and the tip and requests a redraw.
 */
package com.lantalio.atom.meglive.qmpcamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.atom.meglive.qmpcamera.R;
import com.lantalio.atom.meglive.qmpcamera.util.DisplayUtils;

public final class CameraFinderView extends View {
	/**
	 * Screen density, used in onDraw to scale the tip text size and its offset below the frame.
	 */
	private float density;
	private Paint paint;
	private int maskColor;
	private Rect frameRect;
	private Rect borderRect;
	private int strokeWidth;
	private int cornerLength;
	private int cornerThickness;
	/**
	 * Selects which icon onDraw shows: only "front" or "back" draws one, so the empty default
	 * shows none.
	 */
	private String cameraType = "";
	private Paint bitmapPaint;
	private Rect frontIconRect;
	private Rect backIconRect;
	private Bitmap frontIconBitmap;
	private Bitmap backIconBitmap;
	private String tipText = "请将身份证放在框内并拍照";

	 public CameraFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.density = context.getResources().getDisplayMetrics().density;
		this.paint = new Paint();
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.maskColor = Color.parseColor("#60000000");
		this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.bitmapPaint.setFilterBitmap(true);
		this.bitmapPaint.setDither(true);
		this.frameRect = new Rect();
		this.borderRect = new Rect();
		this.frontIconRect = new Rect();
		this.backIconRect = new Rect();
		this.strokeWidth = DisplayUtils.dpToPx(getContext(), 1.0f);
		this.cornerLength = DisplayUtils.dpToPx(getContext(), 18.0f);
		this.cornerThickness = DisplayUtils.dpToPx(getContext(), 2.0f);
		// Both drawables are cast to BitmapDrawable, so the resources must be bitmaps or
		// construction throws ClassCastException.
		this.frontIconBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.qmp_camera_guohui)).getBitmap();
		this.backIconBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.qmp_camera_profile)).getBitmap();
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		this.frameRect = DisplayUtils.computePreviewRect(width, height, 0.0f);
		// The bracket rectangle is the frame pushed out by cornerThickness on every side, so the
		// brackets sit just outside the 1dp outline.
		this.borderRect.set(this.frameRect.left - this.cornerThickness, this.frameRect.top - this.cornerThickness, this.frameRect.right + this.cornerThickness, this.frameRect.bottom + this.cornerThickness);
		// Icon geometry scales with the view height. For a height of 1000, the front icon is a 250
		// square placed 40 right of and 60 below the frame's top-left. The back icon is a 400
		// square whose top is 110 below the frame top and whose right edge is 30 inside the
		// frame's right.
		int size = (int) (height * 0.25d);
		int left = (int) (this.frameRect.left + height * 0.04d);
		int top = (int) (this.frameRect.top + height * 0.06d);
		this.frontIconRect.set(left, top, left + size, top + size);
		int backTop = (int) (this.frameRect.top + height * 0.11d);
		int right = (int) (this.frameRect.right - height * 0.03d);
		int backSize = (int) (height * 0.4d);
		this.backIconRect.set(right - backSize, backTop, right, backSize + backTop);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		this.paint.setColor(this.maskColor);


		// Four mask strips (above, left, right, below) cover everything except the frame. The left
		// and right strips reach to bottom + 1, and the right and bottom strips start one pixel
		// past the frame edge.
		canvas.drawRect(0.0f, 0.0f, width, this.frameRect.top, this.paint);
		canvas.drawRect(0.0f, this.frameRect.top, this.frameRect.left, this.frameRect.bottom + 1, this.paint);
		canvas.drawRect(this.frameRect.right + 1, this.frameRect.top, width, this.frameRect.bottom + 1, this.paint);
		canvas.drawRect(0.0f, this.frameRect.bottom + 1, width, height, this.paint);

		this.paint.setColor(Color.WHITE);
		// Outline of strokeWidth drawn inside the frame along its four edges.
		canvas.drawRect(this.frameRect.left, this.frameRect.top, this.frameRect.right, this.frameRect.top + this.strokeWidth, this.paint);
		canvas.drawRect(this.frameRect.left, this.frameRect.top, this.frameRect.left + this.strokeWidth, this.frameRect.bottom, this.paint);
		canvas.drawRect(this.frameRect.left, this.frameRect.bottom - this.strokeWidth, this.frameRect.right, this.frameRect.bottom, this.paint);
		canvas.drawRect(this.frameRect.right - this.strokeWidth, this.frameRect.top, this.frameRect.right, this.frameRect.bottom, this.paint);


		// Each corner gets two bars, cornerLength long and cornerThickness thick, anchored at the
		// borderRect corner, in the order top-left, top-right, bottom-left, bottom-right.
		canvas.drawRect(this.borderRect.left, this.borderRect.top, this.borderRect.left + this.cornerLength, this.borderRect.top + this.cornerThickness, this.paint);
		canvas.drawRect(this.borderRect.left, this.borderRect.top, this.borderRect.left + this.cornerThickness, this.borderRect.top + this.cornerLength, this.paint);
		canvas.drawRect(this.borderRect.right - this.cornerLength, this.borderRect.top, this.borderRect.right, this.borderRect.top + this.cornerThickness, this.paint);
		canvas.drawRect(this.borderRect.right - this.cornerThickness, this.borderRect.top, this.borderRect.right, this.borderRect.top + this.cornerLength, this.paint);
		canvas.drawRect(this.borderRect.left, this.borderRect.bottom - this.cornerThickness, this.borderRect.left + this.cornerLength, this.borderRect.bottom, this.paint);
		canvas.drawRect(this.borderRect.left, this.borderRect.bottom - this.cornerLength, this.borderRect.left + this.cornerThickness, this.borderRect.bottom, this.paint);
		canvas.drawRect(this.borderRect.right - this.cornerLength, this.borderRect.bottom - this.cornerThickness, this.borderRect.right, this.borderRect.bottom, this.paint);
		canvas.drawRect(this.borderRect.right - this.cornerThickness, this.borderRect.bottom - this.cornerLength, this.borderRect.right, this.borderRect.bottom, this.paint);

		if (!(this.frontIconBitmap == null || !"front".equals(this.cameraType))) {
			canvas.drawBitmap(this.frontIconBitmap, null, this.frontIconRect, this.bitmapPaint);
		}

		if (!(this.backIconBitmap == null || !"back".equals(this.cameraType))) {
			canvas.drawBitmap(this.backIconBitmap, null, this.backIconRect, this.bitmapPaint);
		}

		// The tip baseline sits 30dp below the frame bottom at a 16dp text size, and x centres the
		// measured text on the frame. For example, a 600px-wide frame at left 100 with 200px text
		// starts at 100 + 300 - 100 = 300.
		if (!TextUtils.isEmpty(this.tipText)) {
			this.paint.setColor(Color.WHITE);
			this.paint.setTextSize(16.0f * this.density);
			float centerY = ((float) this.frameRect.bottom) + (30.0f * this.density);
			float centerX = ((float) this.frameRect.left) + ((this.frameRect.width() / 2) - (this.paint.measureText(this.tipText) / 2.0f));
			canvas.drawText(this.tipText, centerX, centerY, this.paint);
		}
	}

	/**
	 * Callable from any thread, since postInvalidate queues the redraw; a null or empty tip
	 * suppresses the text line.
	 */
	public final void updateContent(String type, String tip) {
		this.cameraType = type;
		this.tipText = tip;
		postInvalidate();
	}
}
