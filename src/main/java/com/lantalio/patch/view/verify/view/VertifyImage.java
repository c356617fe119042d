/*
 * Shows a slider-puzzle image built from three stacked ImageViews inflated from one layout: a
 * bottom image, a movable shade piece and a success overlay. The view observes VerifyState changes
 * through updateState. Depending on the state, it loads base64 bitmaps, hides or shows the shade,
 * or moves the shade's left margin to follow the seek bar's progress. Callers must set the seek
 * bar and the image data before the sliding and image-success states arrive, because updateState
 * reads both fields.
 */
package com.lantalio.patch.view.verify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lantalio.patch.R;
import com.lantalio.patch.view.verify.source.result.VerifyImageResult;
import com.lantalio.patch.view.verify.state.Observer;
import com.lantalio.patch.view.verify.state.VerifyState;
import com.lantalio.patch.view.verify.util.VerifyUtils;

class VertifyImage extends FrameLayout implements Observer {

    /**
     * Fixed width-to-height ratio used by onMeasure; the height is always the measured width
     * divided by it.
     */
    private static final float mRatio = 2.1666667f;
    private ImageView mBottomImageView, mShadeImageView, mSuccessImageView;
    private VerifyImageResult.ImageData mImageData;
    private SeekBar mSeekBar;

    public void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
    }

    public void setImageData(VerifyImageResult.ImageData imageData) {
        mImageData = imageData;
    }

    public VertifyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pub_pat_verify_image, this, true);
        mBottomImageView = (ImageView) view.findViewById(R.id.pub_pat_verifyimage_bottom);
        mSuccessImageView = (ImageView) view.findViewById(R.id.pub_pat_verifyimage_success);
        mShadeImageView = (ImageView) view.findViewById(R.id.pub_pat_verifyimage_shade);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is derived only from width and forced EXACTLY, whatever the parent asked for; for
        // example, a 650px width gives (int)(650 / 2.1666667) = 300px.
        int mHeight = (int) (mWidth / mRatio);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void updateState(VerifyState state) {
        switch (state) {
            case STATE_SLIDING:
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mShadeImageView.getLayoutParams();
                // The travel range is the container width minus the shade width, so at full
                // progress the shade's right edge meets the container's right edge.
                float maxWidth = getWidth() - mShadeImageView.getWidth();
                // Maps progress linearly onto that range, and the 1.0f forces float division; for
                // example, progress 50 of max 100 with a 600px container and a 100px shade gives a
                // 250px margin.
                params1.leftMargin = (int) (1.0f * mSeekBar.getProgress() / mSeekBar.getMax() * maxWidth);
                mShadeImageView.setLayoutParams(params1);
                break;
            case STATE_IMAGE_FAILD:
                mBottomImageView.setVisibility(View.VISIBLE);
                mShadeImageView.setVisibility(View.GONE);
                mBottomImageView.setImageResource(R.drawable.pub_pat_verifyimage_default);
                break;
            case STATE_IMAGE_SUCCESS:
                // Without image data this state changes nothing, so the previously shown images
                // stay.
                if (mImageData != null) {
                    mBottomImageView.setImageBitmap(VerifyUtils.base642bitmap(mImageData.getBottomBase64()));
                    mShadeImageView.setVisibility(View.VISIBLE);
                    mShadeImageView.setImageBitmap(VerifyUtils.base642bitmap(mImageData.getShadeBase64()));
                }
                break;
            case STATE_CHECK_SUCCESS:
                mShadeImageView.setVisibility(View.GONE);
                mSuccessImageView.setImageResource(R.drawable.pub_pat_verifyimage_success);
                break;
            case STATE_IMAGE_START:
            case STATE_MAX_FAILD:
            case STATE_TIMEOUT_FAILD:
                // The restart state and both failure states put the shade back at the left edge,
                // so the next slide starts from zero.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mShadeImageView.getLayoutParams();
                params.leftMargin = 0;
                mShadeImageView.setLayoutParams(params);
                break;
            default:
                break;
        }
    }
}
