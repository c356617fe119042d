/*
 * Shows the fare packages of one international train as seat rows. Each row has a class name, an
 * optional discount line, a price with a yuan sign, and a booking button whose text and colours
 * come from the package's action. The adapter makes one TrainSeatHolder per row, and refreshView
 * fills its views. It hides the change-rule and price-detail links when the data behind them would
 * be empty. Tapping either link rebuilds that same data and opens it in a transparent popup
 * through VDNSDispatcher. Passenger age ranges live in the adapter's extension data, which every
 * holder reads.
 */
package com.lantalio.atom.train.module.intl_train_list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.SpanUnit;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.ExtensionDataAdapter;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.intl_train_list.popup.PriceDetailFragment;
import com.lantalio.atom.train.module.intl_train_list.popup.PriceDetailModel;
import com.lantalio.atom.train.module.intl_train_list.popup.TuiGaiRuleFragment;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.P2PAgeRange;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.P2PFareRule;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.P2PProductPackagePrice;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.P2PProductPrice;
import com.lantalio.core.basectx.SchemeDispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IntlTrainSeatAdapter extends
		ExtensionDataAdapter<P2PProductPackagePrice, IntlTrainSeatAdapter.IntlTrainSeatAdapterData> {

	public IntlTrainSeatAdapter(TrainBaseFragment<?> fragment,
			IntlTrainSeatAdapterData data) {
		super(fragment, data);
	}

	@Override
	public TrainBaseHolder<P2PProductPackagePrice> getItemHolder(int pos) {
		// Every call makes a fresh holder, and pos is not used.
		return new TrainSeatHolder(mFragment);
	}

	public static class IntlTrainSeatAdapterData extends ExtensionData<P2PProductPackagePrice> {

		private static final long serialVersionUID = 1L;

		/**
		 * Starts as an empty list, so getAgeRange finds no match and returns zeros until the list
		 * is filled.
		 */
		public List<P2PAgeRange> p2PAgeRanges = new ArrayList<P2PAgeRange>();
	}

	public static class AgeRange extends TrainBaseModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Both fields stay 0 when no passenger type matches.
		 */
		public int ageHigh;
		public int ageLow;
	}

	public class TrainSeatHolder extends TrainBaseHolder<P2PProductPackagePrice> {

		private TextView tv_seat_type;
		private TextView tv_discount;
		private TextView tv_change_rules;
		private TextView tv_price;
		private TextView tv_price_detail;
		private TextView tv_booking;

		public TrainSeatHolder(TrainBaseFragment<?> fragment) {
			super(fragment);
		}

		@Override
		protected View initView() {
			View root = UIUtil.inflate(mFragment.getActivity(), R.layout.atom_train_intl_seat_holder);
			tv_seat_type = (TextView) root.findViewById(R.id.atom_train_tv_seat_type);
			tv_discount = (TextView) root.findViewById(R.id.atom_train_tv_discount);
			tv_change_rules = (TextView) root.findViewById(R.id.atom_train_tv_change_rules);
			tv_price = (TextView) root.findViewById(R.id.atom_train_tv_price);
			tv_price_detail = (TextView) root.findViewById(R.id.atom_train_tv_price_detail);
			tv_booking = (TextView) root.findViewById(R.id.atom_train_tv_booking);
			// A tap on the root reaches onClick but matches none of the three branches there, so
			// only super.onClick deals with it.
			root.setOnClickListener(this);
			tv_booking.setOnClickListener(this);
			tv_change_rules.setOnClickListener(this);
			tv_price_detail.setOnClickListener(this);
			return root;
		}

		@Override
		public void onClick(View view) {
			super.onClick(view);

			if (view.equals(tv_booking)) {
				doBooking();
			} else if (view.equals(tv_change_rules)) {
				showChangeRules();
			} else if (view.equals(tv_price_detail)) {
				showPriceDetail();
			}
		}

		private void doBooking() {
			// 跳转预订流程
			if (mInfo.action.clickable) {
				// When the action is not clickable, tapping the button does nothing.
				SchemeDispatcher.sendScheme(mFragment, mInfo.jumpUrl);
			}
		}

		// 展示改签规则
		private void showChangeRules() {

			// 打开改签规则弹框
			TuiGaiRuleFragment.FragmentInfo info = new TuiGaiRuleFragment.FragmentInfo();
			// 封装改签规则
			info.data = getTuiGaiRuleFragmentData(mInfo);
			VDNSDispatcher.openTransparent(mFragment, "intlPopupTuiGaiRule", info);
		}

		// 获取改签规则结果
		private List<Map<String, String>> getTuiGaiRuleFragmentData(P2PProductPackagePrice product) {

			// Builds one map per fare rule, and the LinkedHashMap keeps the keys in the order they
			// are put, which is the order the popup shows them. The class name is repeated in
			// every map. An empty rules list returns an empty list, and refreshView uses that to
			// hide the link.
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (P2PFareRule r : product.rules) {
				Map<String, String> d = new LinkedHashMap<String, String>();
				d.put("车票类型", product.classServiceName);
				d.put("改签", r.change);
				d.put("退票说明", r.afterSaleRules);
				d.put("额外费用", r.extraFee);
				d.put("使用条件", r.useCondition);
				d.put("备注", r.remark);
				data.add(d);
			}
			return data;
		}

		// 展示价格详情
		private void showPriceDetail() {

			// 打开价格详情弹框
			PriceDetailFragment.FragmentInfo info = new PriceDetailFragment.FragmentInfo();
			// 封装价格详情
			info.models = getPriceDetailFragmentInfo(mInfo);
			VDNSDispatcher.openTransparent(mFragment, "intlPopupPriceDetail", info);
		}

		// 获取价格详情结果，按行程段分组
		private List<List<PriceDetailModel>> getPriceDetailFragmentInfo(P2PProductPackagePrice product) {

			List<List<PriceDetailModel>> data = new ArrayList<List<PriceDetailModel>>();
			// Groups consecutive prices by segmentId, starting from 0. For example, ids 1,1,2 give
			// groups [1,1] and [2]. The first price with id 1 differs from 0, but the list is
			// still empty, so nothing is added. Only runs next to each other are merged, so ids
			// 1,2,1 make three groups.
			int segmentId = 0;
			List<PriceDetailModel> models = new ArrayList<PriceDetailModel>();
			for (P2PProductPrice price : product.p2pProductPriceList) {
				if (price.segmentId != segmentId) {
					segmentId = price.segmentId;
					if (!ArrayUtil.isEmpty(models)) {
						data.add(models);
					}
					models = new ArrayList<PriceDetailModel>();
				}
				// Each price becomes one model, with its age range looked up by passenger type.
				PriceDetailModel model = new PriceDetailModel();
				model.numberOfPassengers = price.numberOfPassengers;
				model.passengerType = price.passengerType;
				AgeRange age = getAgeRange(model.passengerType);
				model.ageHigh = age.ageHigh;
				model.ageLow = age.ageLow;
				model.price = price.price;
				models.add(model);
			}
			// Adds the last open group, which the loop only adds when the segment changes.
			if (!ArrayUtil.isEmpty(models)) {
				data.add(models);
			}
			return data;
		}

		/**
		 * A null or empty passenger type returns 0 to 0. The loop does not break, so if a type
		 * appears twice, the last matching range is used.
		 */
		private AgeRange getAgeRange(String passengerType) {
			AgeRange ageRange = new AgeRange();

			if (!StringUtil.isEmpty(passengerType)) {
				List<P2PAgeRange> ageRanges = getExtensionData().p2PAgeRanges;
				for (P2PAgeRange age : ageRanges) {
					if (age.passengerType.equals(passengerType)) {
						ageRange.ageLow = age.ageLow;
						ageRange.ageHigh = age.ageHigh;
					}
				}
			}

			return ageRange;

		}

		@Override
		public void refreshView() {

			// 席别名称
			tv_seat_type.setText(mInfo.classServiceName);
			// 席别优惠描述
			if (TextUtils.isEmpty(mInfo.packageTypeDesc)) {
				// The discount view is hidden when the description is null or empty, so its layout
				// space is freed.
				tv_discount.setVisibility(View.GONE);
			} else {
				tv_discount.setVisibility(View.VISIBLE);
				tv_discount.setText(mInfo.packageTypeDesc);
			}
			// 席别价格
			tv_price.setText(StringUtil.assembleSpan(new SpanUnit("¥", UIUtil.getColor(R.color.atom_train_text_orange_color), 12), new SpanUnit(mInfo.price, UIUtil.getColor(R.color.atom_train_text_orange_color), 16)));
			// 查看改签规则
			if (ArrayUtil.isEmpty(getTuiGaiRuleFragmentData(mInfo))) {
				// The whole rule list is built here just to test whether it is empty;
				// showChangeRules builds it again on tap.
				tv_change_rules.setVisibility(View.GONE);
			} else {
				tv_change_rules.setVisibility(View.VISIBLE);
			}
			// 查看价格详情
			if (ArrayUtil.isEmpty(getPriceDetailFragmentInfo(mInfo))) {
				// Any price at all makes at least one non-empty group, so the link is hidden only
				// when there are no prices.
				tv_price_detail.setVisibility(View.GONE);
			} else {
				tv_price_detail.setVisibility(View.VISIBLE);
			}
			// 预订
			tv_booking.setText(mInfo.action.menu);
			// If setting the action's colours throws any exception, the button falls back to white
			// text on an orange fill and orange frame. The last argument, 3, is the same in both
			// paths.
			try {
				tv_booking.setTextColor(mInfo.action.menuColor);
				UIUtil.updateGradientDrawable(tv_booking.getBackground(), mInfo.action.menuBackColor, mInfo.action.frameColor, 3);
			} catch (Exception e) {
				tv_booking.setTextColor(UIUtil.getColor(R.color.atom_train_white_color));
				UIUtil.updateGradientDrawable(tv_booking.getBackground(), UIUtil.getColor(R.color.atom_train_text_orange_color), UIUtil.getColor(R.color.atom_train_text_orange_color), 3);
			}

		}
	}

}
