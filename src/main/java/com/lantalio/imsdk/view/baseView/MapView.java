/*
 * Shows a map image with a text label: the constructor inflates the layout and caches both child
 * views, and setMapInfo fills them.
 */
package com.lantalio.imsdk.view.baseView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.FacebookImageUtil;

public class MapView extends RelativeLayout{

    SimpleDraweeView image;
    TextView text;
    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pub_imsdk_layout_map, this, true);
        image = (SimpleDraweeView) findViewById(R.id.pub_imsdk_image);
        text = (TextView) findViewById(R.id.pub_imsdk_text);
    }

    /**
     * url must not be null, since toString() is called on it before FacebookImageUtil loads it
     * into the drawee view; the text is set first.
     */
    public void setMapInfo(Uri url, String text) {
        this.text.setText(text);
        FacebookImageUtil.loadWithCache(url.toString(), image);
    }
}
