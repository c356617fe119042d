/*
 * Shows one rich item as a title above an image loaded from its URL, with a small default
 * background as the placeholder.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.RichItem;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;

public class QImRichItemView extends LinearLayout {

    public TextView textView;
    public QImSimpleDraweeView imgView;

    public QImRichItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.pub_imsdk_rich_info_item, this);
        textView = (TextView) findViewById(R.id.pub_imsdk_rich_item_title);
        imgView = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_rich_item_icon);
    }

    /**
     * info must not be null, because its title and img are read without checks.
     */
    public void setData(RichItem info) {
        textView.setText(info.title);
        ImageUtils.imageLoadByUrlWithPlaceHolder(info.img, imgView,R.drawable.pub_imsdk_background_default_small);
    }
}
