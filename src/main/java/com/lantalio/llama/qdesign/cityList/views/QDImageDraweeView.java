/*
 * A Fresco SimpleDraweeView that also takes android:src as the placeholder and android:scaleType
 * from XML attributes. Platform ImageView.ScaleType values are mapped to Fresco's actual-image
 * scale types, and setLocalImageResource loads a drawable resource through a res URI.
 */
package com.lantalio.llama.qdesign.cityList.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持本地图片
 */
public class QDImageDraweeView extends SimpleDraweeView {

    /**
     * MATRIX has no entry, so it maps to null and only the platform scale type is set.
     */
    private static final Map<ImageView.ScaleType, ScalingUtils.ScaleType> scaleTypeMap = new HashMap<ImageView.ScaleType, ScalingUtils.ScaleType>();

	static {
        scaleTypeMap.put(ImageView.ScaleType.CENTER, ScalingUtils.ScaleType.CENTER);
        scaleTypeMap.put(ImageView.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP);
        scaleTypeMap.put(ImageView.ScaleType.CENTER_INSIDE, ScalingUtils.ScaleType.CENTER_INSIDE);
        scaleTypeMap.put(ImageView.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FIT_CENTER);
        scaleTypeMap.put(ImageView.ScaleType.FIT_END, ScalingUtils.ScaleType.FIT_END);
        scaleTypeMap.put(ImageView.ScaleType.FIT_START, ScalingUtils.ScaleType.FIT_START);
        scaleTypeMap.put(ImageView.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_XY);
    }

	/**
	 * Indexes follow the integer values of the android:scaleType enum (matrix 0 through
	 * centerInside 7), so an attribute value can index the array directly.
	 */
	private final static ImageView.ScaleType[] scaleTypeArray = {
			ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START,
			ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER,
			ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};

    /**
     * This constructor and the one below take no attributes, so src and scaleType are not read.
     */
    public QDImageDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public QDImageDraweeView(Context context) {
        super(context);
    }

    public QDImageDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        try {
            super.setScaleType(scaleType);
            // The superclass constructor may call this before the drawee holder exists (then
            // hasHierarchy throws); only the platform scale type is applied then. Any exception is
            // swallowed.
            if (!hasHierarchy()) return;

            ScalingUtils.ScaleType scale = scaleTypeMap.get(scaleType);
            if (CheckUtils.isExist(scale) && CheckUtils.isExist(getHierarchy())) {
                getHierarchy().setActualImageScaleType(scale);
            }
        } catch (Exception e) {
        }
    }

    public QDImageDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Reads raw attribute values from the android namespace, with 0 and -1 meaning absent. Any
     * exception is logged and the rest of the attributes are skipped.
     */
    private void readAttributes(AttributeSet attrs) {
        try {
            int resId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "src", 0);
            Drawable drawable=null;
            if (resId != 0) {
                drawable = getContext().getResources().getDrawable(resId);
            }
            if(drawable!=null){
              getHierarchy().setPlaceholderImage(drawable);
            }
        
            int scaleType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "scaleType", -1);
            // Out-of-range values are ignored rather than indexing past the array.
            if (scaleType >= 0 && scaleType < scaleTypeArray.length) {
            	setScaleType(scaleTypeArray[scaleType]);
            }

        } catch (Exception e) {
        	QLog.e(e);
        }
    }

	/**
	 * The numeric resource id is the last path segment of the res URI.
	 */
	public void setLocalImageResource(int drawableResId) {
		Uri uri = Uri
				.parse("res://drawable/" + drawableResId);
		QLog.d("local-image-uri",uri.toString());
		setImageURI(uri);
	}
}
