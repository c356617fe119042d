/*
 * Builds a recommendation button in code: a 57dp rounded background that holds a centred 40dp icon
 * and a small tag at its top-right, with a text label underneath. init runs from both constructors
 * and creates the child views once; the setters then change the label, icon and tag in place. The
 * tag starts hidden and becomes visible only through setBrcTag.
 */
package com.lantalio.atom.train.other.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class BizRecommedButton extends LinearLayout {

	public static final int BTN_TAG_COLOR_BLUE = 2;
	public static final int BTN_TAG_COLOR_ORANGER = 1;
	private TextView txLabel;
	public SimpleDraweeView imgIcon;
	private BizRecommendButtonTagViewNew brcTag;

	public BizRecommedButton(Context context) {
		super(context);
		init();
	}

	public BizRecommedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
		// Despite its name, dip8 holds 5dp converted to pixels and is used for all four paddings.
		int dip8 = UIUtil.dip2px(5);
		setPadding(dip8, dip8, dip8, dip8);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// The background frame is added first, so in this vertical layout it sits above the label.
		FrameLayout layBG = new FrameLayout(getContext());
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
				UIUtil.dip2px(57), UIUtil.dip2px(57));
		layBG.setBackgroundResource(R.drawable.atom_train_shape_blue_round_selector);
		addView(layBG, layParam);

		txLabel = new TextView(getContext());
		layParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layParam.setMargins(0, UIUtil.dip2px(5), 0,
				0);
		txLabel.setTextColor(UIUtil.getColor(R.color.atom_train_text_blue_color));
		txLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txLabel, layParam);

		imgIcon = new SimpleDraweeView(getContext());
		FrameLayout.LayoutParams fmLay = new FrameLayout.LayoutParams(
				UIUtil.dip2px(40),
                UIUtil.dip2px(40));
		fmLay.gravity = Gravity.CENTER;
		layBG.addView(imgIcon, fmLay);
		// The tag is added to the frame after the icon, so it draws on top of the icon; its
		// gravity is RIGHT with no vertical part, so it sits at the top.
		brcTag = new BizRecommendButtonTagViewNew(getContext());
		fmLay = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fmLay.gravity = Gravity.RIGHT;
		brcTag.setSingleLine(true);
		brcTag.setVisibility(GONE);
		layBG.addView(brcTag, fmLay);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/**
	 * The label is parsed as HTML, so markup is rendered and a literal "<" in plain text has to be
	 * escaped.
	 */
	public void setLabel(String label) {
		txLabel.setText(Html.fromHtml(label));
	}

	public void setLabelColor(int color) {
		txLabel.setTextColor(color);
	}

	/**
	 * Sets the resource as the drawee view's background, not as its image.
	 */
	public void setIcon(int resId) {
		imgIcon.setBackgroundResource(resId);
	}

	/**
	 * Forwards the text and type to the tag view, which chooses its background from the text, then
	 * shows the tag; this class has no method that hides it again.
	 */
	public void setBrcTag(String tag, int type) {
		brcTag.setTagLabel(tag, type);
		brcTag.setVisibility(VISIBLE);
	}

	public TextView getLabel() {
		return txLabel;
	}
}
