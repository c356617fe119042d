/*
 * Lists search results for the nationality search as flat, single-line rows built in code. Each
 * row shows the item's toString(). A tap reports the item's name field to an
 * OnSuggestClickListener, the same callback interface that NationalityAdapter uses.
 */
package com.lantalio.atom.train.module.int_passenger;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SimpleAdapter;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.InterNationalityProtocol;

import java.util.List;

public class NationalitySuggestionAdapter extends
		SimpleAdapter<InterNationalityProtocol.Result.NationalityData.Nationality> {

	private OnSuggestClickListener mListener;

	public NationalitySuggestionAdapter(TrainBaseFragment fragment,
			List<InterNationalityProtocol.Result.NationalityData.Nationality> data) {
		super(fragment, data);
	}

	@Override
	public TrainBaseHolder<InterNationalityProtocol.Result.NationalityData.Nationality> getItemHolder(int position) {
		return new SuggestionResultHolder(mFragment);
	}

	public void setOnSuggestClickListener(OnSuggestClickListener listener) {
		mListener = listener;
	}

	public class SuggestionResultHolder extends TrainBaseHolder<InterNationalityProtocol.Result.NationalityData.Nationality> {

		private TextView mTextView;

		public SuggestionResultHolder(TrainBaseFragment fragment) {
			super(fragment);
		}

		@Override
		protected View initView() {
			// Built in code with 18dip text and 16dip horizontal and 8dip vertical padding,
			// ellipsized at the end, on the same white selector background as NationalityAdapter's
			// list rows.
			TextView view = new TextView(UIUtil.getContext());
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			view.setTextColor(UIUtil
					.getColor(R.color.atom_train_black_color));
			view.setPadding(UIUtil.dip2px(16), UIUtil.dip2px(8),
					UIUtil.dip2px(16), UIUtil.dip2px(8));
			view.setBackgroundResource(R.drawable.atom_train_shape_white_rect_selector);
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.END);
			mTextView = view;
			mTextView.setOnClickListener(this);
			return view;
		}

		@Override
		public void refreshView() {
			mTextView.setText(mInfo.toString());
		}

		@Override
		public void onClick(View v) {
			// Reports the name field, not the displayed toString() text, so no '(' trimming is
			// needed here, unlike NationalityAdapter.
			if (v instanceof TextView && mListener != null) {
				mListener.onSuggestClick(mInfo.name);
			}
		}
	}

	/**
	 * Implemented by NationalitySuggestionFragment; both adapters pass a nationality name to it.
	 */
	public interface OnSuggestClickListener {
		public void onSuggestClick(String data);
	}

}
