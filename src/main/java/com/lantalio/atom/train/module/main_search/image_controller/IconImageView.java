/*
 * Stacks a full-size Fresco image view under a wrap-content icon-font view and switches between
 * them, so an entry can show a glyph, a local image or a fetched image. Glyph text, size and
 * colour come from XML attributes when the view is built. The local image is held as the image
 * view's background, and showImage clears that background so the fetched picture is shown alone.
 * load attaches a Fresco controller whose listener decides when to call showImage.
 */
package com.lantalio.atom.train.module.main_search.image_controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class IconImageView extends FrameLayout {

    private SimpleDraweeView mImageView;

    private IconFontView mIconView;

    private String mIconfont;

    private float mIconfontSize;

    private int mIconfontColor;

    public IconImageView(Context context) {
        this(context, null);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        retrieveAttributes(context, attrs);

        init();
    }

    private void retrieveAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled right after reading, so no attribute can be read from it
        // later.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconImageView);
        mIconfont = a.getString(R.styleable.IconImageView_atom_train_iconfont);
        // getDimension gives pixels, with 84 used when the attribute is absent.
        mIconfontSize = a.getDimension(R.styleable.IconImageView_atom_train_iconfontSize, 84);
        // Converted because addIconFont applies this size in dip units; the int cast drops any
        // fraction.
        mIconfontSize = UIUtil.px2dip((int) mIconfontSize);
        mIconfontColor = a.getColor(R.styleable.IconImageView_atom_train_iconfontColor, context.getResources().getColor(R.color.atom_train_blue_color_normal));
        a.recycle();
    }

    private void init() {
        addSimpleDraweeView();
        addIconFont();
    }

    private void addSimpleDraweeView() {
        mImageView = new SimpleDraweeView(getContext());
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        GenericDraweeHierarchy hierarchy = builder.build();
        mImageView.setHierarchy(hierarchy);
        addView(mImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addIconFont() {
        mIconView = new IconFontView(getContext());
        mIconView.setText(mIconfont);
        mIconView.setTextColor(mIconfontColor);
        mIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mIconfontSize);

        // Added after the image view, so the glyph draws on top.
        addView(mIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void showIcon() {
        mIconView.setVisibility(VISIBLE);
        mImageView.setVisibility(INVISIBLE);
    }

    public void showImage() {
        mIconView.setVisibility(INVISIBLE);
        mImageView.setVisibility(VISIBLE);
        if (mImageView.getBackground() != null) {
        	// Removes the local image so only the fetched picture remains.
        	mImageView.setBackgroundResource(0);
        }
    }

    public void load(ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener, String imageUrl) {
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(imageUrl)
                .build();
        // Replaces any earlier controller; the listener is told when this image finishes or fails.
        mImageView.setController(draweeController);
    }

    public void setLocalImage(int imageSrc) {
    	// Stored as the background, not the image, so it can be shown without any Fresco request.
    	mImageView.setBackgroundResource(imageSrc);
    }

    public boolean hasLocalImage() {
        // False whenever glyph text is set, even with a background; a glyph from XML or setText
        // thus blocks the local image.
        return mImageView.getBackground() != null && TextUtils.isEmpty(mIconView.getText());
    }

    public void showLocalImage() {
        // Unlike showImage, the background stays, since it is the image being shown.
        mIconView.setVisibility(INVISIBLE);
        mImageView.setVisibility(VISIBLE);
    }

    public void setText(CharSequence text) {
        mIconView.setText(text);
    }
}
