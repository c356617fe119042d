/*
 * Shows a list of countries that the user picks in order. A tap goes to onSelectedChanged, which
 * either appends the country to the ordered selection or cuts the selection back from that
 * country. Each CountryHolder's refreshView then redraws one row from the shared fields mSelected,
 * mEnable and mMaxCountries. Every refreshView rebuilds mEnable, so onSelectedChanged uses
 * whatever the last row refresh left there. A country can be picked only when nothing is selected
 * yet or it borders a selected one, and the number picked is capped at mMaxCountries.
 */
package com.lantalio.atom.train.module.int_through_ticket;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SimpleAdapter;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.InterIndexProtocol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CountryListAdapter extends SimpleAdapter<InterIndexProtocol.InterArea> {
    private int mMaxCountries;// 设定的国家总数
    /**
     * Order matters here: each entry's sortIndex is its 1-based position in this list, and
     * onSelectedChanged relies on that to cut the list back.
     */
    private List<InterIndexProtocol.InterArea>   mSelected = new ArrayList<>();// 已选择的国家
    private Set<InterIndexProtocol.InterArea>    mEnable = new HashSet<>();// 可用的国家，根据已选择的国家，再邻接，即可用
    public CountryListAdapter(TrainBaseFragment fragment,
                              List<InterIndexProtocol.InterArea> data) {
        super(fragment, data);
    }

    @Override
    public TrainBaseHolder getItemHolder(int position) {
        return new CountryHolder(mFragment);
    }

    public void setSelected(List<InterIndexProtocol.InterArea> selected) {
        // Stores the caller's list itself, so later taps change that same list.
        this.mSelected = selected;
    }

    public List<InterIndexProtocol.InterArea> getSelected() {
        return mSelected;
    }

    public int getMaxCountries() {
        return mMaxCountries;
    }

    public void setMaxCountries(int maxCountries) {
        this.mMaxCountries = maxCountries;
    }

    /**
     * Only updates mSelected and sortIndex; rows and mEnable change only when refreshView next
     * runs.
     */
    public void onSelectedChanged(InterIndexProtocol.InterArea country) {
        if (mSelected.contains(country)) {// 已选择某国家,再次点击,清除该国家及其后选择的国家
            // Because sortIndex is 1-based, the loop removes indices from the end down to
            // sortIndex, which are the countries chosen after this one. Example: with A(1), B(2),
            // C(3) selected, tapping A removes C, then B, and A itself is removed afterwards.
            for (int i = mSelected.size() - 1; i > country.sortIndex - 1; i--) {
                mSelected.get(i).sortIndex = 0;
                mSelected.remove(mSelected.get(i));
            }
            country.sortIndex = 0;
            mSelected.remove(country);
        } else {// 未选择
            if (mEnable.contains(country)) {// 可用,标记为已选择;不可用,什么都不做
                // If mMaxCountries is left at 0, nothing can ever be added.
                if (mSelected.size() < mMaxCountries) {
                    mSelected.add(country);
                    // Set after the add so it equals the new size, e.g. the third choice gets 3.
                    country.sortIndex = mSelected.size();
                }
            }
        }
    }

    public class CountryHolder extends TrainBaseHolder<InterIndexProtocol.InterArea> {
        private TextView    tv_country_bg;
        private TextView    tv_country_name;

        public CountryHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            View layout = UIUtil.inflate(mFragment.getActivity(), R.layout.atom_train_country_holder);
            tv_country_bg = (TextView) layout.findViewById(R.id.atom_train_tv_country_bg);
            tv_country_name = (TextView) layout.findViewById(R.id.atom_train_tv_country_name);

            return layout;
        }

        @Override
        public void refreshView() {
            // Rebuilt on every row refresh from the current selection.
            mEnable.clear();
            if (ArrayUtil.isEmpty(mSelected)) {// 未选择，全部可用
                for (InterIndexProtocol.InterArea country : mData) {
                    mEnable.add(country);
                }
            } else if (mSelected.size() == mMaxCountries) {// 已选择数达到可选择总国家数,无可用
                mEnable.clear();
            } else {// 已选择未达上限，计算可选择
                // 下面算法的作用简述: 已知选了A国，相邻的有B、C国，那么B、C两国算可用，那么对C国，A国相邻，B国相邻，D国相邻可用。对B国同C国
                for (InterIndexProtocol.InterArea country : mSelected) {// 选择A国
                    for (InterIndexProtocol.InterArea adjacentCountry : country.areaBorderings) {// 去找A国的相邻，即B、C、D国得到
                        mEnable.add(adjacentCountry);
                    }
                }
            }

            tv_country_name.setText(mInfo.cname);
            // Reset to 16 dip first so the pre-draw line count is measured at full size.
            tv_country_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            tv_country_name.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lineCount = tv_country_name.getLineCount();
                    // Shrinks the name to 10 dip when it wraps to a second line or is already at
                    // 10.
                    if (UIUtil.px2dip((int) tv_country_name.getTextSize()) == 10 || lineCount > 1) {
                        tv_country_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        tv_country_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    }
                    // Runs once per refresh. Returning false cancels this drawing pass, so the
                    // name is drawn at its final size on a later pass.
                    tv_country_name.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
            tv_country_name.setSelected(mSelected.contains(mInfo));

            if (mSelected.contains(mInfo)) {
                tv_country_bg.setBackgroundResource(R.drawable.atom_train_country_selected_selector);
                tv_country_name.setEnabled(true);
                tv_country_bg.setEnabled(true);
                // A sortIndex of 0 means no position, so no number is shown; otherwise the 1-based
                // pick order appears on the background.
                if (mInfo.sortIndex != 0) {
                    tv_country_bg.setText(mInfo.sortIndex + "");
                }
            } else {
                tv_country_bg.setBackgroundResource(R.drawable.atom_train_country_not_selected_selector);
                tv_country_bg.setText("");
                // Unselected rows are enabled only if they border the current selection, or if
                // nothing is selected yet.
                tv_country_name.setEnabled(mEnable.contains(mInfo));
                tv_country_bg.setEnabled(mEnable.contains(mInfo));
            }
        }
    }
}
