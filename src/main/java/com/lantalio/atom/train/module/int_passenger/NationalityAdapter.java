/*
 * Builds the sectioned nationality list, where each section pairs a header string with Nationality
 * rows. SuggestionTitleHolder draws the headers and SuggestionItemHolder draws the rows. A row is
 * shown as one full-width entry when list_name is set, or as a three-cell grid when it is not. The
 * name given to setSelected is marked in either form. Any tapped entry's text goes to the listener
 * set from outside. Both holders are inner classes, so they read mListener and mSelected at bind
 * and click time rather than copying them.
 */
package com.lantalio.atom.train.module.int_passenger;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.Pair;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SectionPairDataAdapter;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.InterNationalityProtocol;

import java.util.List;

/**
 * 国籍列表的adapter
 *
 */
public class NationalityAdapter extends SectionPairDataAdapter<String, InterNationalityProtocol.Result.NationalityData.Nationality> {

    /**
     * Receives the chosen name on tap; while it is null, taps do nothing.
     */
    private NationalitySuggestionAdapter.OnSuggestClickListener mListener;
    /**
     * Name to mark; it starts empty, so no list row matches and all grid cells stay black until
     * setSelected runs.
     */
    private String mSelected = "";

    public NationalityAdapter(TrainBaseFragment fragment,
                              List<Pair<String, InterNationalityProtocol.Result.NationalityData.Nationality>> list) {
        super(fragment, list);
    }

    @Override
    public TrainBaseHolder<InterNationalityProtocol.Result.NationalityData.Nationality> getItemHolder(int section, int position) {
        return new SuggestionItemHolder(mFragment);
    }

    @Override
    public TrainBaseHolder<String> getTitleHolder(int section) {
        return new SuggestionTitleHolder(mFragment);
    }

    public void setOnSuggestClickListener(NationalitySuggestionAdapter.OnSuggestClickListener listener) {
        mListener = listener;
    }

    /**
     * Only stored here; rows already bound show the change on their next refreshView.
     */
    public void setSelected(String name) {
        mSelected = name;
    }

    /**
     * Binds one Nationality row. One inflated layout holds both a single list cell and a
     * three-cell grid, and refreshView hides everything first, then shows the one form that
     * applies, so views shown for an earlier bind don't linger.
     */
    public class SuggestionItemHolder extends
            TrainBaseHolder<InterNationalityProtocol.Result.NationalityData.Nationality> {

        private TextView tv_city_name;
        private LinearLayout ll_city_layout;
        private TextView tv_city_name1;
        private TextView tv_city_name2;
        private TextView tv_city_name3;
        private View v_line;
        private View v_line_left;
        private TextView iv_selected;

        public SuggestionItemHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            View rootView = UIUtil.inflate(R.layout.atom_train_nationality_item);
            tv_city_name = (TextView) rootView
                    .findViewById(R.id.atom_train_tv_city_name1);
            ll_city_layout = (LinearLayout) rootView
                    .findViewById(R.id.atom_train_ll_city_layout);
            tv_city_name1 = (TextView) rootView
                    .findViewById(R.id.atom_train_tv_city_name2);
            tv_city_name2 = (TextView) rootView
                    .findViewById(R.id.atom_train_tv_city_name3);
            tv_city_name3 = (TextView) rootView
                    .findViewById(R.id.atom_train_tv_city_name4);
            v_line = rootView.findViewById(R.id.atom_train_v_line);
            v_line_left = rootView.findViewById(R.id.atom_train_v_line_left);
            iv_selected = (TextView) rootView
                    .findViewById(R.id.atom_train_iv_selected);
            // All four cells share this holder's onClick, which tells them apart only by their
            // displayed text.
            tv_city_name.setOnClickListener(this);
            tv_city_name1.setOnClickListener(this);
            tv_city_name2.setOnClickListener(this);
            tv_city_name3.setOnClickListener(this);
            return rootView;
        }

        @Override
        public void refreshView() {
            // Nothing to bind, so the views keep whatever state they already had.
            if (mInfo == null)
                return;
            v_line.setVisibility(View.GONE);
            v_line_left.setVisibility(View.GONE);
            ll_city_layout.setVisibility(View.GONE);
            tv_city_name.setVisibility(View.GONE);
            iv_selected.setVisibility(View.GONE);
            // A non-empty list_name selects the single-row form; otherwise the three grid_name
            // fields fill the grid.
            if (!TextUtils.isEmpty(mInfo.list_name)) {
                tv_city_name.setVisibility(View.VISIBLE);
                // The displayed text is toString(), not list_name, so onClick may receive extra
                // text that it trims at the first '('.
                tv_city_name.setText(mInfo.toString());
                tv_city_name.setBackgroundResource(R.drawable.atom_train_shape_white_rect_selector);
                // The last row of a section gets v_line; every other row gets v_line_left instead.
                if (mInfo.isLast) {
                    v_line.setVisibility(View.VISIBLE);
                } else {
                    v_line_left.setVisibility(View.VISIBLE);
                }
                // An exact, case-sensitive match with the selected name turns on the marker.
                if (mInfo.list_name.equals(mSelected)) {
                    iv_selected.setVisibility(View.VISIBLE);
                }
            } else {
                ll_city_layout.setVisibility(View.VISIBLE);
                // Empty cells are made INVISIBLE rather than GONE so the filled cells keep their
                // layout space and positions.
                tv_city_name1
                        .setVisibility(TextUtils.isEmpty(mInfo.grid_name1) ? View.INVISIBLE
                                : View.VISIBLE);
                tv_city_name2
                        .setVisibility(TextUtils.isEmpty(mInfo.grid_name2) ? View.INVISIBLE
                                : View.VISIBLE);
                tv_city_name3
                        .setVisibility(TextUtils.isEmpty(mInfo.grid_name3) ? View.INVISIBLE
                                : View.VISIBLE);
                tv_city_name1.setText(mInfo.grid_name1);
                tv_city_name2.setText(mInfo.grid_name2);
                tv_city_name3.setText(mInfo.grid_name3);
                int black = UIUtil.getColor(R.color.atom_train_text_black_color);
                int blue = UIUtil.getColor(R.color.atom_train_text_blue_color);
                // With no selection every cell is black; otherwise only a cell whose text equals
                // mSelected turns blue, e.g. mSelected "France" with grid_name2 "France" colours
                // only tv_city_name2.
                if (!TextUtils.isEmpty(mSelected)) {
                    tv_city_name1.setTextColor(mSelected.equals(mInfo.grid_name1) ? blue : black);
                    tv_city_name2.setTextColor(mSelected.equals(mInfo.grid_name2) ? blue : black);
                    tv_city_name3.setTextColor(mSelected.equals(mInfo.grid_name3) ? blue : black);
                } else {
                    tv_city_name1.setTextColor(black);
                    tv_city_name2.setTextColor(black);
                    tv_city_name3.setTextColor(black);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                if (mListener != null) {
                    String nationality = tv.getText().toString();
                    // Cuts the text one character before the first '(', which also drops a
                    // separating space, e.g. in "Japan (JP)" the '(' is at index 6, so
                    // substring(0, 5) gives "Japan".
                    if (nationality.contains("(")) {
                        nationality = nationality.substring(0,
                                nationality.indexOf("(") - 1);
                    }
                    mListener.onSuggestClick(nationality);
                }
            }
        }
    }

    /**
     * Binds a section header string and its divider line.
     */
    public class SuggestionTitleHolder extends TrainBaseHolder<String> {

        private TextView tv_header_content;
        private View v_line;

        public SuggestionTitleHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            View rootView = UIUtil
                    .inflate(R.layout.atom_train_nationality_header);
            tv_header_content = (TextView) rootView
                    .findViewById(R.id.atom_train_tv_header_content);
            v_line = rootView.findViewById(R.id.atom_train_v_line);
            return rootView;
        }

        @Override
        public void refreshView() {
            // The "热门" header hides its divider and every other header shows it; comparing from
            // the literal's side sends a null header to the visible-line branch.
            if("热门".equals(mInfo)) {
                v_line.setVisibility(View.GONE);
            } else {
                v_line.setVisibility(View.VISIBLE);
            }
            tv_header_content.setText(mInfo);
        }
    }

}
