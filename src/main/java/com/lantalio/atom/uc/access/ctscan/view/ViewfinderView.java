package com.lantalio.atom.uc.access.ctscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.atom.uc.access.ctscan.camera.CameraManager;

/**
 * Dims the camera preview outside the card frame and outlines the frame and the strip where the
 * card's number is read. The frame takes the card's shape: an ID card or a passport page.
 */
public final class ViewfinderView extends View {

    /** Height to width of an ID card (85.6 x 54 mm) and of a passport's data page (125 x 88 mm). */
    static final double ID_CARD_RATIO = 54.0 / 85.6;
    static final double PASSPORT_RATIO = 88.0 / 125.0;
    private static final float SCREEN_RATE = 0.8f;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private int cardType;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.parseColor("#00BCD4"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /** 0 for the ID card, 1 for the passport. */
    public void setCardType(int cardType) {
        this.cardType = cardType;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.computeFramingRect(SCREEN_RATE, cardType == 1 ? PASSPORT_RATIO : ID_CARD_RATIO);
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
        Rect crop = cameraManager.getCropRect(cardType);
        if (crop != null) {
            canvas.drawRect(crop, framePaint);
        }
    }
}
