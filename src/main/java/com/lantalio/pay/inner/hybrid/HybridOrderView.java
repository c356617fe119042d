/*
 * Shows a payment order's title, subtitle and description as HTML-rendered text in an inflated
 * layout. Tapping the view opens the order's detail URL in a web view. The constructor inflates
 * the layout, binds the child views and then fills them, so the fields are set before setData
 * reads them. A null order hides the whole view, and initViewByCashier later hides the arrow and
 * the bottom bar when the global context reports a frame cashier.
 */
package com.lantalio.pay.inner.hybrid;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.tools.ViewUtils;

public class HybridOrderView extends LinearLayout {

	private TextView mOrderTitleTv;

	private TextView mOrderSubTitleTv;

	private TextView mOrderDetailTv;

	private ImageView mOrderArrowIv;

	private View mBlueBottomView;

	private void initView() {
		mOrderTitleTv = (TextView) findViewById(R.id.pub_pay_hybrid_order_title);
		mOrderSubTitleTv = (TextView) findViewById(R.id.pub_pay_hybrid_order_subtitle);
		mOrderDetailTv = (TextView) findViewById(R.id.pub_pay_hybrid_order_detail);
		mOrderArrowIv = (ImageView) findViewById(R.id.pub_pay_hybrid_order_arrow);
		mBlueBottomView = findViewById(R.id.pub_pay_hybrid_blue_bottom);
	}

	public HybridOrderView(Context context, PayInfo.Bizorderinfo bizorderinfo) {
		super(context);
		// Inflating must come before initView, because findViewById only finds the children once
		// they are attached to this layout.
		inflate(getContext(), R.layout.pub_pay_layout_hybrid_order, this);
		initView();
		setData(bizorderinfo);
	}

	private void setData(final PayInfo.Bizorderinfo bizOrderinfo) {
		if (bizOrderinfo == null) {
			setVisibility(GONE);
			return;
		}
		// A null or empty string becomes "" instead of going through Html.fromHtml, and that empty
		// text is what setOrGone receives for the row.
		final CharSequence title = TextUtils.isEmpty(bizOrderinfo.cashierTitle) ? "" : Html.fromHtml(bizOrderinfo.cashierTitle);
		final CharSequence subTitle = TextUtils.isEmpty(bizOrderinfo.cashierSubTitle) ? "" : Html
				.fromHtml(bizOrderinfo.cashierSubTitle);
		final CharSequence detail = TextUtils.isEmpty(bizOrderinfo.cashierDesc) ? "" : Html
				.fromHtml(bizOrderinfo.cashierDesc);
		ViewUtils.setOrGone(mOrderTitleTv, title);
		ViewUtils.setOrGone(mOrderSubTitleTv, subTitle);
		ViewUtils.setOrGone(mOrderDetailTv, detail);
		// detailUrl is checked at tap time, so an order without one still has a clickable view
		// that does nothing. The cast requires the view's context to be an Activity.
		setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(bizOrderinfo.detailUrl)) {
					StartComponent.gotoHytiveWebView((Activity) getContext(), bizOrderinfo.detailUrl);
				}
			}
		}));
	}

	public void initViewByCashier(GlobalContext globalContext, PayInfo.Bizorderinfo bizorderinfo) {
		// If either argument is null, the arrow and bottom bar stay as inflated.
		if (globalContext == null || bizorderinfo == null) {
			return;
		}
		boolean isFrameCashier = globalContext.isFrameCashier();
		if (isFrameCashier) {
			mBlueBottomView.setVisibility(GONE);
			mOrderArrowIv.setVisibility(GONE);
		}
	}

}
