/*
 * Title-bar item that shows a text label and a badge image, both inflated from a layout. Each
 * constructor keeps the context, creates a UELog and inflates the layout, and the setters rely on
 * initView having found both views. Setting the label text also tags this view for logging with
 * that text.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.UELog;

public class ItemRightBadge extends TitleBarItem {

	private TextView tv_titleName;
    private  ImageView tv_masking;
	private Context mContext;
    private UELog logger;

	public ItemRightBadge(Context context) {
		super(context);
		mContext = context;
        logger = new UELog(context);
		initView();
	}

	public ItemRightBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        logger = new UELog(context);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the layout's views as children of this item, where the findViewById calls below
		// look them up.
		inflater.inflate(R.layout.atom_train_itemrightbadge, this);;
		tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_masking = (ImageView) findViewById(R.id.tv_masking);
	}

	@Override
	public void setTextTypeItem(String text) {
		tv_titleName.setText(text);
        logger.setUELogtoTag(this,text);
	}

    public void setTextSize(float fontSize) {
        // The size is read as scaled pixels, so it follows the user's font-size setting.
        tv_titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    public void showBadgeView() {
        tv_masking.setVisibility(View.VISIBLE);
    }

    public void hideBadgeView() {
        // INVISIBLE keeps the badge's space in the layout, so the label does not shift.
        tv_masking.setVisibility(View.INVISIBLE);
    }


}
