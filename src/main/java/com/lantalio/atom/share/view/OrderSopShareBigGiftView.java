/*
 * An overlay on a semi-transparent black background that offers a share gift packet, with a share
 * action and a decline action. initView inflates the layout into this view and routes taps on the
 * share button, the decline text and the outside area to onClick. setShowData fills texts and
 * sizes from a ShareGiftPacketInfo and slides the content up into place. onClick forwards taps to
 * the registered OnBigGiftShareClickListener, and a tap outside the content counts the same as
 * declining.
 */
package com.lantalio.atom.share.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.share.R;
import com.lantalio.atom.share.comm.model.ShareGiftPacketInfo;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.ViewUtils;

public class OrderSopShareBigGiftView extends LinearLayout implements View.OnClickListener {

	private ShareGiftPacketInfo giftInfo;
	private OnBigGiftShareClickListener listener;

	private TextView amountText, detailText, cancelText, titleText, amountTip, amountSign;
	private LinearLayout topContent, contentLayout;
	private Button shareButton;
	private View outsideView;

	public OrderSopShareBigGiftView(Context context) {
		super(context);
		initView();
	}

	public OrderSopShareBigGiftView(Context context, AttributeSet attr) {
		super(context, attr);
		initView();
	}

	public void setOnBigGiftShareClickListener(
			OnBigGiftShareClickListener listener) {
		this.listener = listener;
	}

	private void initView() {
		// 0x66000000 is ARGB: black at alpha 0x66, which is 102 of 255, or about 40% opacity.
		this.setBackgroundDrawable(new ColorDrawable(0x66000000));
		LayoutInflater.from(getContext()).inflate(
				R.layout.atom_share_order_sop_big_gift, this);
		amountText = (TextView) findViewById(R.id.atom_share_gift_packet_value);
		detailText = (TextView) findViewById(R.id.atom_share_gift_shareHead);
		shareButton = (Button) findViewById(R.id.atom_share_btn_share_big_gift);
		cancelText = (TextView) findViewById(R.id.atom_share_txt_no_share);
		topContent = (LinearLayout) findViewById(R.id.atom_share_content_top);
		titleText = (TextView) findViewById(R.id.atom_share_gift_title);
		contentLayout = (LinearLayout) findViewById(R.id.atom_share_gift_content_layout);
		amountTip = (TextView) findViewById(R.id.atom_share_big_gift_amountTip);
		amountSign = (TextView) findViewById(R.id.atom_share_big_gift_amountSign);
		outsideView = findViewById(R.id.atom_share_gift_outside);

		// Draws the decline text underlined, in the normal black button colour. setFlags replaces
		// every other paint flag with the underline flag alone, which is why anti-aliasing is
		// switched on again afterwards.
		TextPaint paint = cancelText.getPaint();
		paint.setColor(getResources().getColor(
				R.color.atom_share_button_black_normal));
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		paint.setAntiAlias(true);
		shareButton.setOnClickListener(new QOnClickListener(this));
		outsideView.setOnClickListener(new QOnClickListener(this));
		cancelText.setOnClickListener(new QOnClickListener(this));
	}

	/**
	 * Returns false and changes nothing on screen when info is null; otherwise it shows the
	 * content and returns true. The info field is assigned in both cases.
	 */
	public boolean setShowData(ShareGiftPacketInfo info) {
		this.giftInfo = info;
		if(giftInfo == null) {
			return false;
		}
		contentLayout.setVisibility(View.VISIBLE);
		// 标题
		ViewUtils.setOrGone(titleText, giftInfo.title);
		ViewUtils.setOrGone(amountSign, giftInfo.amountSign);
		ViewUtils.setOrGone(amountTip, giftInfo.amountTip);
		
		// Font sizes arrive as strings in dip and must parse as floats, because Float.valueOf
		// throws otherwise.
		if (!TextUtils.isEmpty(giftInfo.titleFontAndroid)) {
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.valueOf(giftInfo.titleFontAndroid));
		}

		if (!TextUtils.isEmpty(giftInfo.newDetail)) {
			String content = "，";
			// The cast binds before the multiplication, so the width is the whole-pixel width of
			// one full-width comma times 20. For example, a comma measuring 14.6px gives 14 * 20 =
			// 280px.
			int width = (int) detailText.getPaint().measureText(content) * 20;
			ViewGroup.LayoutParams params = detailText.getLayoutParams();
			params.width = width;
			detailText.setLayoutParams(params);

			if (!TextUtils.isEmpty(giftInfo.detailFontAndroid)) {
				detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						Float.valueOf(giftInfo.detailFontAndroid));
			}

			ViewUtils.setOrGone(detailText, giftInfo.newDetail);
		}

		// Without an amount, the whole top content block is hidden instead of showing an empty
		// value.
		if (!TextUtils.isEmpty(giftInfo.amount)) {
			amountText.setText(giftInfo.amount);
		} else {
			topContent.setVisibility(GONE);
		}

		// Empty action texts keep the text the layout already has.
		if (!TextUtils.isEmpty(giftInfo.cancelActionTxt)) {
			cancelText.setText(giftInfo.cancelActionTxt);
		}

		if (!TextUtils.isEmpty(giftInfo.shareActionTxt)) {
			shareButton.setText(giftInfo.shareActionTxt);
		}
		
		// Slides the content from one of its own heights below its place up into position over 200
		// ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		contentLayout.startAnimation(animation);
		
		return true;
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, every tap is ignored.
		if (listener == null) {
			return;
		}
		
		if (v.equals(shareButton)) {
			listener.onShareActionClickListener();
		} else if (v.equals(cancelText)) {
			listener.onCancelActionClickListener();
		} else if (v.equals(outsideView)) {
			listener.onCancelActionClickListener();
		}
	}

	/**
	 * Callbacks for the two outcomes; the cancel callback serves both the decline text and the
	 * outside area.
	 */
	public interface OnBigGiftShareClickListener {
		public void onCancelActionClickListener();

		public void onShareActionClickListener();
	}
}
