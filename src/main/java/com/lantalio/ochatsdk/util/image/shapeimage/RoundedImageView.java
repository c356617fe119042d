/*
 * Shader image view whose shape comes from a RoundedShader, created when the base class asks for
 * its helper.
 */
package com.lantalio.ochatsdk.util.image.shapeimage;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends ShaderImageView {

    /**
     * Stays null until createImageViewHelper has run; getShader hands it to callers that adjust
     * the shape.
     */
    private RoundedShader shader;

    public RoundedShader getShader() {
        return shader;
    }

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ShaderHelper createImageViewHelper() {
        // The new shader is kept in the field as well as returned, so getShader reaches the same
        // instance the base class uses.
        shader = new RoundedShader();
        return shader;
    }

}
