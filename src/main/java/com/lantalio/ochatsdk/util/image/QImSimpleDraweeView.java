/*
 * Fresco drawee view that adds a way to show a bundled drawable through the same URI loading used
 * for network images; the constructors only pass through to SimpleDraweeView.
 */
package com.lantalio.ochatsdk.util.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class QImSimpleDraweeView extends SimpleDraweeView {
    public QImSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public QImSimpleDraweeView(Context context) {
        super(context);
    }

    public QImSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QImSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLocalImageResource(int resourceId){
        this.setImageURI(Uri.parse("res://drawable/"+ resourceId));
    }
}
