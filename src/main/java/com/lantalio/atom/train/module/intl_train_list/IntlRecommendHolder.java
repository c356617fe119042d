/*
 * Renders a list section that recommends up to three products (a pass, a flight and a train), each
 * taken from an IntlProductRecommendData. A recommendation's scheme string decides both whether
 * its row is shown and where a tap on that row leads. refreshView hides the whole section when all
 * three schemes are empty. Otherwise each refresh helper handles its own row, and the price is
 * shown only when minPrice is set. Clicks are forwarded to SchemeDispatcher through the owning
 * fragment, and refreshView needs mInfo and its three nested recommendation objects to be
 * non-null.
 */
package com.lantalio.atom.train.module.intl_train_list;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.SpanUnit;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.IntlProductRecommendProtocol;
import com.lantalio.core.basectx.SchemeDispatcher;

import java.io.Serializable;

/**
 * 产品推荐view
 */

public class IntlRecommendHolder extends TrainBaseHolder<IntlRecommendHolder.IntlRecommendData> {

    private RelativeLayout rl_eurail_recommend;
    private TextView tv_eurail_desc;
    private TextView tv_eurail_price;
    private RelativeLayout rl_flight_recommend;
    private TextView tv_flight_desc;
    private TextView tv_flight_price;
    private RelativeLayout rl_train_recommend;
    private TextView tv_train_desc;
    private TextView tv_train_price;

    public IntlRecommendHolder(TrainBaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected View initView() {
        // Each row registers this holder as its click listener, which is how onClick receives the
        // row views.
        View view = UIUtil.inflate(R.layout.atom_train_intl_recommend_holder);
        rl_eurail_recommend = (RelativeLayout) view.findViewById(R.id.atom_train_rl_eurail_recommend);
        tv_eurail_desc = (TextView) view.findViewById(R.id.atom_train_tv_eurail_desc);
        tv_eurail_price = (TextView) view.findViewById(R.id.atom_train_tv_eurail_price);

        rl_flight_recommend = (RelativeLayout) view.findViewById(R.id.atom_train_rl_flight_recommend);
        tv_flight_desc = (TextView) view.findViewById(R.id.atom_train_tv_flight_desc);
        tv_flight_price = (TextView) view.findViewById(R.id.atom_train_tv_flight_price);

        rl_train_recommend = (RelativeLayout) view.findViewById(R.id.atom_train_rl_train_recommend);
        tv_train_desc = (TextView) view.findViewById(R.id.atom_train_tv_train_desc);
        tv_train_price = (TextView) view.findViewById(R.id.atom_train_tv_train_price);

        rl_eurail_recommend.setOnClickListener(this);
        rl_flight_recommend.setOnClickListener(this);
        rl_train_recommend.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {
        // For example, if all three schemes are empty the root is set to GONE and the helpers are
        // skipped, so the rows keep their previous state. If any scheme is set, the root becomes
        // VISIBLE and each row is decided separately.
        if (TextUtils.isEmpty(mInfo.productRecommendData.europePassRecommend.scheme)&&
                TextUtils.isEmpty(mInfo.productRecommendData.flightRecommend.scheme)&&
                TextUtils.isEmpty(mInfo.productRecommendData.trainRecommend.scheme)){
            getRootView().setVisibility(View.GONE);
            return;
        }else {
            getRootView().setVisibility(View.VISIBLE);
        }
        refreshEurailRecommend();
        refreshFlightRecommend();
        refreshTrainRecommend();
    }

    /**
     * The row is shown only when it has a scheme; the description is set even if productDes is
     * empty, and the price view is hidden when minPrice is empty.
     */
    private void refreshEurailRecommend(){
        if (TextUtils.isEmpty(mInfo.productRecommendData.europePassRecommend.scheme)){
            rl_eurail_recommend.setVisibility(View.GONE);
        }else {
            rl_eurail_recommend.setVisibility(View.VISIBLE);
            tv_eurail_desc.setText(mInfo.productRecommendData.europePassRecommend.productDes);
            if (TextUtils.isEmpty(mInfo.productRecommendData.europePassRecommend.minPrice)){
                tv_eurail_price.setVisibility(View.GONE);
            }else {
                tv_eurail_price.setVisibility(View.VISIBLE);
                // The price is built from three orange spans at sizes 12, 16 and 12, so a minPrice
                // of "350" is shown as ¥350起 with the number larger than the parts around it.
                tv_eurail_price.setText(StringUtil.assembleSpan(new SpanUnit("¥", UIUtil.getColor(R.color.atom_train_text_orange_color), 12),
                        new SpanUnit(mInfo.productRecommendData.europePassRecommend.minPrice, UIUtil.getColor(R.color.atom_train_text_orange_color), 16),
                        new SpanUnit("起", UIUtil.getColor(R.color.atom_train_text_orange_color), 12)));
            }
        }
    }

    /**
     * Follows the same rules as the pass row, using flightRecommend.
     */
    private void refreshFlightRecommend(){
        if (TextUtils.isEmpty(mInfo.productRecommendData.flightRecommend.scheme)){
            rl_flight_recommend.setVisibility(View.GONE);
        }else {
            rl_flight_recommend.setVisibility(View.VISIBLE);
            tv_flight_desc.setText(mInfo.productRecommendData.flightRecommend.productDes);
            if (TextUtils.isEmpty(mInfo.productRecommendData.flightRecommend.minPrice)){
                tv_flight_price.setVisibility(View.GONE);
            }else {
                tv_flight_price.setVisibility(View.VISIBLE);
                tv_flight_price.setText(StringUtil.assembleSpan(new SpanUnit("¥", UIUtil.getColor(R.color.atom_train_text_orange_color), 12),
                        new SpanUnit(mInfo.productRecommendData.flightRecommend.minPrice, UIUtil.getColor(R.color.atom_train_text_orange_color), 16),
                        new SpanUnit("起", UIUtil.getColor(R.color.atom_train_text_orange_color), 12)));
            }
        }
    }

    /**
     * Follows the same rules as the pass row, using trainRecommend.
     */
    private void refreshTrainRecommend(){
        if (TextUtils.isEmpty(mInfo.productRecommendData.trainRecommend.scheme)){
            rl_train_recommend.setVisibility(View.GONE);
        }else {
            rl_train_recommend.setVisibility(View.VISIBLE);
            tv_train_desc.setText(mInfo.productRecommendData.trainRecommend.productDes);
            if (TextUtils.isEmpty(mInfo.productRecommendData.trainRecommend.minPrice)){
                tv_train_price.setVisibility(View.GONE);
            }else {
                tv_train_price.setVisibility(View.VISIBLE);
                tv_train_price.setText(StringUtil.assembleSpan(new SpanUnit("¥", UIUtil.getColor(R.color.atom_train_text_orange_color), 12),
                        new SpanUnit(mInfo.productRecommendData.trainRecommend.minPrice, UIUtil.getColor(R.color.atom_train_text_orange_color), 16),
                        new SpanUnit("起", UIUtil.getColor(R.color.atom_train_text_orange_color), 12)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the row-specific dispatch follows.
        super.onClick(v);
        if (v.equals(rl_eurail_recommend)){
            // The scheme is checked again here so that a click never dispatches an empty scheme.
            if (!TextUtils.isEmpty(mInfo.productRecommendData.europePassRecommend.scheme)){
                SchemeDispatcher.sendScheme(mFragment, mInfo.productRecommendData.europePassRecommend.scheme);
            }
        }else if (v.equals(rl_flight_recommend)){
            if (!TextUtils.isEmpty(mInfo.productRecommendData.flightRecommend.scheme)){
                SchemeDispatcher.sendScheme(mFragment, mInfo.productRecommendData.flightRecommend.scheme);
            }
        }else if (v.equals(rl_train_recommend)){
            if (!TextUtils.isEmpty(mInfo.productRecommendData.trainRecommend.scheme)){
                SchemeDispatcher.sendScheme(mFragment, mInfo.productRecommendData.trainRecommend.scheme);
            }
        }
    }

    /**
     * Holder data wrapper whose field starts as an empty IntlProductRecommendData, so
     * productRecommendData is not null until it is replaced.
     */
    public static class IntlRecommendData implements Serializable {
        private static final long serialVersionUID = 1L;

        public IntlProductRecommendProtocol.Result.IntlProductRecommendData productRecommendData
                =new IntlProductRecommendProtocol.Result.IntlProductRecommendData();
    }
}
