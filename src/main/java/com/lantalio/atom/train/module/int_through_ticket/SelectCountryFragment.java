/*
 * Lets the user choose countries for a product and then opens the product detail page with them.
 * startRequest fetches the product's areas and the required count into mCountryRelations and
 * mNeedAreaCount, and refreshView pushes both into the CountryListAdapter inside the
 * GridLinearLayout. Each grid tap asks the adapter to toggle the country, then refreshes both the
 * grid and the bottom bar. The bottom bar lists the chosen names, rebuilds the comma-joined codes
 * and enables the next button once enough countries are chosen. The next button sends productId
 * and those codes through VDNSDispatcher.
 */
package com.lantalio.atom.train.module.int_through_ticket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.linearlayout.GridLinearLayout;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.InterAreaProtocol;
import com.lantalio.atom.train.protocol.InterIndexProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择国家
 * 
 */
public class SelectCountryFragment extends
        LoadingStateFragment<SelectCountryFragment.FragmentInfo> implements
        View.OnClickListener {
    private GridLinearLayout gll_countries;
    private TextView tv_countries;
    private Button bt_next;
    private CountryListAdapter mAdapter;

    /**
     * The adapter holds this same list instance, so the list is refilled in place rather than
     * replaced.
     */
    private List<InterIndexProtocol.InterArea> mCountryRelations = new ArrayList<>();
    /**
     * Also passed to the adapter as its cap, so the selection can never exceed it.
     */
    private int mNeedAreaCount;// 需勾选国家数量
    /**
     * refreshBottomLayout rebuilds it and goToDetail reads it, so it matches the last shown
     * selection.
     */
    private String mSelectedCountryCodes = "";// 已选择的国家code

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.atom_train_select_country_fragment,
                parent, false);
    }

    @Override
    protected void startRequest() {
        InterAreaProtocol protocol = new InterAreaProtocol();
        protocol.getParam().productId = mFragmentInfo.productId;
        protocol.request(this, new ProtocolCallback<InterAreaProtocol>() {
            @Override
            public void onSuccess(InterAreaProtocol interAreaProtocol) {
                // Data is replaced only when the result code is 0, the required count is non-zero
                // and the area list is non-empty. Otherwise the earlier data stays, yet the view
                // is still refreshed and shown.
                if (interAreaProtocol.getResultCode() == 0) {
                    InterAreaProtocol.Result.AreaData areaData =
                            interAreaProtocol.getResult().data;
                    if (areaData.needAreaCount != 0
                            && !ArrayUtil.isEmpty(areaData.interAreas)) {
                        mCountryRelations.clear();
                        mCountryRelations.addAll(areaData.interAreas);
                        mNeedAreaCount = areaData.needAreaCount;
                    }
                }
                refreshView();
                setViewShown(1);
            }

            @Override
            public void onError(InterAreaProtocol interAreaProtocol) {
                super.onError(interAreaProtocol);
                // A failed request switches to state 2, and onNetFailClick simply repeats the
                // request.
                setViewShown(2);
            }
        });
    }

    @Override
    protected void onNetFailClick() {
        startRequest();
    }

    @Override
    protected void initFromView(View view) {
        gll_countries = (GridLinearLayout) view
                .findViewById(R.id.atom_train_gll_countries);
        tv_countries = (TextView) view
                .findViewById(R.id.atom_train_tv_countries);
        bt_next = (Button) view.findViewById(R.id.atom_train_bt_next);
    }

    @Override
    protected void initView() {
        setTitleBar("选择国家", true);
        bt_next.setOnClickListener(this);
        initCountryListLayout();
    }

    /**
     * 初始化国家选择列表
     */
    private void initCountryListLayout() {
        // Built once in initView while the list is still empty; the response fills that list
        // later.
        mAdapter = new CountryListAdapter(this, mCountryRelations);
        gll_countries.setAdapter(mAdapter);
        gll_countries.setItemVpadding(UIUtil.dip2px(15));
        gll_countries.setItemHpadding(UIUtil.dip2px(15));
        gll_countries.setOnItemClickListener(new GridLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(GridLinearLayout parent, View view,
                    int position) {
                InterIndexProtocol.InterArea country = mAdapter.getItem(position);
                // The adapter decides whether the tap adds a country, removes one or is ignored,
                // and refreshView then redraws the grid and the bottom bar.
                mAdapter.onSelectedChanged(country);
                refreshView();
            }
        });
    }

    @Override
    protected void refreshView() {
        refreshCountryList();
        refreshBottomLayout();
    }

    /**
     * 刷新国家列表
     */
    private void refreshCountryList() {
        // The cap is copied in on every refresh because the required count only arrives with the
        // response.
        mAdapter.setMaxCountries(mNeedAreaCount);
        mAdapter.setData(mCountryRelations);
    }

    /**
     * 刷新底部布局
     */
    private void refreshBottomLayout() {
        List<InterIndexProtocol.InterArea> countryList = mAdapter.getSelected();

        // Both strings start empty each time and are rebuilt from the adapter's ordered selection.
        // With two countries named X and Y, coded x and y, the names read X+Y and the codes read
        // x,y.
        mSelectedCountryCodes = "";
        String selectedCountryNames = "";
        for (int i = 0; i < countryList.size(); i++) {
            selectedCountryNames = selectedCountryNames.concat(countryList.get(i).cname);
            mSelectedCountryCodes = mSelectedCountryCodes.concat(countryList.get(i).code);
            if (i < countryList.size() - 1) {
                selectedCountryNames = selectedCountryNames.concat("+");
                mSelectedCountryCodes = mSelectedCountryCodes.concat(",");
            }
        }
        tv_countries.setText(selectedCountryNames);

        // Next needs at least mNeedAreaCount countries and at least one, so with a required count
        // of 0 and nothing chosen it stays disabled. Because the adapter caps picks at that count,
        // the button is enabled exactly when the count is reached.
        if (countryList.size() >= mNeedAreaCount && countryList.size() != 0) {
            bt_next.setEnabled(true);
        } else {
            bt_next.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.atom_train_bt_next) {
            goToDetail();
        }
    }

    /**
     * 跳转到详情页
     */
    private void goToDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("productId", mFragmentInfo.productId);
        // The codes come from the last bottom bar refresh, in selection order.
        map.put("passAreaCodes", mSelectedCountryCodes);
        VDNSDispatcher.open(this, "intlPrdDetail ", map);
    }

    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        /**
         * Empty by default; the value is sent both in the area request and to the detail page.
         */
        public String productId = "";
    }
}
