/*
 * A card view that inflates a layout with title, content and bottom-text views into itself, then
 * fills those three text views from a ComonServiceCardResult passed to bindData.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.ComonServiceCardResult;

public class CommonServiceCardView extends LinearLayout {
    private TextView titleView;
    private TextView contentView;
    private TextView bottomTextView;
    ComonServiceCardResult result;

    /**
     * The shorter constructors pass null attributes and style 0 on to the three-argument one,
     * which does all the setup.
     */
    public CommonServiceCardView(Context context) {
        this(context, null);
    }

    public CommonServiceCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout;
     * the card then takes the full parent width and the height of its content.
     */
    public CommonServiceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pub_imsdk_layout_common_service_card_view_new, this, true);
        titleView = (TextView) view.findViewById(R.id.pub_imsdk_service_card_title_new);
        contentView = (TextView) view.findViewById(R.id.pub_imsdk_service_card_content_new);
        bottomTextView = (TextView) view.findViewById(R.id.pub_imsdk_service_card_bottomtxt_new);
        this.setLayoutParams(layoutParams);
    }

    /**
     * A null result is ignored and the earlier text stays; otherwise the result is stored and its
     * three fields are copied into the text views.
     */
    public void bindData(final ComonServiceCardResult result) {
        if (result == null) {
            return;
        }
        this.result = result;
        titleView.setText(result.title);
        contentView.setText(result.content);
        bottomTextView.setText(result.bottom_text);
    }
}
