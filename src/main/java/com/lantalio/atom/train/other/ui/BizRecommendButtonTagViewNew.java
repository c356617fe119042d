/*
 * A small, white, single-line text badge whose background drawable depends on the length of its
 * text. The one- and two-argument constructors chain into the three-argument one, which styles the
 * text and sets the first background; setTagLabel replaces the text and redraws.
 */
package com.lantalio.atom.train.other.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lantalio.atom.train.R;

public class BizRecommendButtonTagViewNew extends TextView{

	
	private int bgResourceType = 1;
	public BizRecommendButtonTagViewNew(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		setSingleLine();
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		setTextColor(Color.WHITE);
		setPadding(0, 0, 0, 0);
		setEllipsize(TextUtils.TruncateAt.END);
		resetBackGround();
	}

	public BizRecommendButtonTagViewNew(Context context) {
		this(context, null);
	}

	public BizRecommendButtonTagViewNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * A label of one character or none gets the single drawable and longer text gets the multi
	 * drawable: "A" gives single, "AB" gives multi.
	 */
	private void resetBackGround() {
        if (getText() != null) {
        if (getText().toString().length() > 1) {
            setBackgroundResource(R.drawable.atom_train_tag_recommed_orange_multi);
        } else {
            setBackgroundResource(R.drawable.atom_train_tag_recommed_orange);
        }
        }
	}
	
	/**
	 * The text is set before resetBackGround runs, so the length check sees the new label.
	 */
	public void setTagLabel(String tag, int type) {
	    setText(tag);
		bgResourceType = type;
		resetBackGround();
		invalidate();
	}

}
