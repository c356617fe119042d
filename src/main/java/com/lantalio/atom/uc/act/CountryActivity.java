/*
 * Lets the user pick a country from a list loaded through Request.startRequest, and hands the
 * choice back to the caller as an intent extra before finishing. onCreate binds the views, reads
 * selectType from myBundle, starts the country request and installs a debounced TextWatcher.
 * onMsgSearchComplete fills the main list or shows the failure text. A pending
 * MSG_REQUEST_SUGGESTION starts a worker thread that runs filterCountries and stores its matches
 * in countries, then posts MSG_LOADED_FILTER, which fills resultAdapter and swaps the visible
 * list. filterKeyword and countries are the state shared between the UI thread and those worker
 * threads.
 */
package com.lantalio.atom.uc.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.misc.CountryAdapter;
import com.lantalio.atom.uc.model.res.CountryResult;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends CommonFlipActivity {

    protected LinearLayout llContainer;
    protected TextView tvFilterFailed;
    protected NetworkFailedContainer networkFailedContainer;
    protected LoadingContainer loadingContainer;

    protected BusinessStateHelper stateHelper;

    /**
     * Launch flag read from the extra: 101 makes onItemClick return the item under "country_tag",
     * and any other value returns it under "country_issuance".
     */
    private int selectType;

    /**
     * Latest filter result, written on a worker thread and read by the MSG_LOADED_FILTER branch;
     * it stays null until the first search finishes.
     */
    private List<CountryResult.Countries> countries = null;
    /**
     * Stays null until the country response arrives, and requestCountries only sends a request
     * while it is null.
     */
    private CountryResult countryResult;
    private CountryAdapter countryAdapter;

    private View closeIcon;
    private ListView countryListView;

    private ImageView clearIcon;

    private EditText searchEditText;

    private ProgressBar progressCircle;

    private ListView resultListView;
    private CountryAdapter resultAdapter;

    /**
     * Volatile because the UI thread writes it in MSG_REQUEST_SUGGESTION and filterCountries reads
     * it on a worker thread.
     */
    private volatile String filterKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_country);
        llContainer = (LinearLayout) findViewById(R.id.atom_uc_ll_container);
        tvFilterFailed = (TextView) findViewById(R.id.atom_pub_tx_filter_failed);
        networkFailedContainer = (NetworkFailedContainer) findViewById(R.id.atom_uc_ll_network_failed);
        loadingContainer = (LoadingContainer) findViewById(R.id.atom_uc_rl_loading_container);
        countryListView = (ListView) findViewById(R.id.atom_pub_country_listview);
        resultListView = (ListView) findViewById(R.id.atom_pub_listview);
        searchEditText = (EditText) findViewById(R.id.atom_pub_et_suggest);
        clearIcon = (ImageView) findViewById(R.id.atom_pub_btn_clear);
        progressCircle = (ProgressBar)findViewById(R.id.atom_uc_progressCircle);
        closeIcon = findViewById(R.id.atom_uc_ac_country_icon_close);
        StatusBarHelper.applyDefaultStyle(this);
        getData();
        // Built before requestCountries runs, because that method calls setViewShown on it
        // straight away.
        stateHelper = new BusinessStateHelper(this, llContainer, loadingContainer, networkFailedContainer,
                tvFilterFailed, null);
        requestCountries();
        // Created before switchListView(0), which clears this adapter.
        resultAdapter = new CountryAdapter(this);
        switchListView(0);
        resultListView.setAdapter(resultAdapter);
        countryListView.setOnItemClickListener(this);
        resultListView.setOnItemClickListener(this);
        networkFailedContainer.getBtnNetworkFailed().setOnClickListener(
                new QOnClickListener(this));
        // Caps the search text at 50 characters.
        searchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each edit cancels the pending search, so only the last edit in a 500 ms pause
                // starts filtering; emptying the box skips the search and shows the full list
                // again.
                mHandler.removeMessages(MSG_REQUEST_SUGGESTION);
                if (s.length() == 0) {
                    clearIcon.setVisibility(View.GONE);
                    switchListView(0);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SUGGESTION, 500);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        clearIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    private static final int MSG_LOADED_FILTER = 1001;
    private static final int MSG_REQUEST_SUGGESTION = 1002;

    @Override
    protected Handler.Callback genCallback() {
        return new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_LOADED_FILTER) {
                    // The box was emptied while the filter ran, so the stale result is dropped and
                    // only the spinner is hidden.
                    if (searchEditText.length() == 0) {
                        progressCircle.setVisibility(View.GONE);
                        return false;
                    }
                    // Read into a local variable because a worker thread may replace the field
                    // while this branch runs.
                    List<CountryResult.Countries> suggested = countries;
                    if (suggested != null && countryResult != null && countryResult.data != null
                            && countryResult.data.countries != null) {
                        for (CountryResult.Countries c : countryResult.data.countries) {
                            c.descType = 1;
                        }
                        for (CountryResult.Countries c : suggested) {
                            c.descType = 2;
                        }
                    }
                    resultAdapter.clear();
                    if (suggested == null) {
                        suggested = new ArrayList<CountryResult.Countries>();
                    }
                    // An empty result gets a single placeholder with descType 0 and nameZh "无结果";
                    // onItemClick ignores taps on it.
                    if (suggested.size() == 0) {
                        CountryResult.Countries result = new CountryResult.Countries();
                        result.descType = 0;
                        result.nameZh = "无结果";
                        suggested.add(result);
                    }
                    resultAdapter.addAll(suggested);
                    progressCircle.setVisibility(View.GONE);
                    switchListView(1);
                } else if(msg.what == MSG_REQUEST_SUGGESTION) {
                    progressCircle.setVisibility(View.VISIBLE);
                    clearIcon.setVisibility(View.VISIBLE);
                    // The keyword is captured on the UI thread before the worker starts;
                    // filterCountries reads this field, not the EditText.
                    filterKeyword = searchEditText.getText().toString();
                    // A new thread is started for each search; filterCountries is synchronized, so
                    // overlapping threads filter one at a time, and each one posts its own
                    // MSG_LOADED_FILTER.
                    new Thread(new Runnable() {
                        public void run() {
                            countries = filterCountries();
                            mHandler.sendEmptyMessage(MSG_LOADED_FILTER);
                        }
                    }).start();
                }
                return false;
            }
        };
    }

    private void getData(){
        selectType = myBundle.getInt(CountryArgs.TAG_Select_Type);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes selectType back into myBundle before the superclass saves state.
        myBundle.putInt(CountryArgs.TAG_Select_Type, selectType);
        super.onSaveInstanceState(outState);
    }
    /**
     * 请求国家列表数据
     */
    private void requestCountries() {
        // Sends nothing once a response has been stored; the network-failed retry button also
        // comes through here.
        if (countryResult == null) {
            stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
            Request.startRequest(taskCallback, null, UCServiceMap.FLIGHT_PASSENGER_INTER_COUNTRY);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == UCServiceMap.FLIGHT_PASSENGER_INTER_COUNTRY) {
            countryResult = (CountryResult) param.result;
            // A bstatus code of 0 shows the list built from countryResult.data.countries; any
            // other code shows the filter-fail state with the server's bstatus.des text.
            if (countryResult.bstatus.code == 0) {
                stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
                countryAdapter = new CountryAdapter(this, countryResult.data.countries);
                countryListView.setAdapter(countryAdapter);
            } else {
                stateHelper.setViewShown(BusinessStateHelper.STATE_FILTER_FAIL);
                tvFilterFailed.setText(param.result.bstatus.des);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        super.onItemClick(adapterView, v, position, id);
        CountryResult.Countries item = (CountryResult.Countries) adapterView.getItemAtPosition(position);
        // descType 0 marks the "无结果" placeholder, which cannot be chosen.
        if (item.descType == 0) {
            return;
        }
        Intent resultIntent = new Intent();
        // The extra key depends on how the page was launched; the item itself goes into the intent
        // as a Parcelable or Serializable value.
        if (selectType == 101) {
            resultIntent.putExtra("country_tag", item);
        } else {
            resultIntent.putExtra("country_issuance", item);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The retry button repeats the request. The clear icon empties the text, and the
        // TextWatcher then hides the icon and switches back to the full list.
        if (v.equals(networkFailedContainer.getBtnNetworkFailed())) {
            requestCountries();
        } else if(v.equals(clearIcon)) {
            searchEditText.setText("");
            hideSoftInput();
        }else if (v.equals(closeIcon)) {
            finish();
        }
    }

    /**
     * Returns the prefix matches in list order. The handler then marks every country descType 1,
     * and 2 on a match, on the UI thread, so the shared items keep these marks. nameZh is compared
     * case-sensitively.
     * country2code, nameEN and code are compared ignoring case. Example: "ch" matches country2code
     * "CH" and nameEN "China".
     */
    private synchronized List<CountryResult.Countries> filterCountries() {
        List<CountryResult.Countries> suggested = new ArrayList<CountryResult.Countries>();
        // With no data loaded, an empty list is returned, and the handler turns it into the
        // placeholder row.
        if (countryResult == null || countryResult.data == null || ArrayUtils.isEmpty(countryResult.data.countries)) {
            return suggested;
        }
        // Copied once so every comparison in the loop uses the same keyword, even if the UI thread
        // changes the field meanwhile.
        String keyword = filterKeyword;

        for (CountryResult.Countries city : countryResult.data.countries) {
            boolean matched = false; // 不符合规则
            // Checks run in order and the first hit adds the country once; an empty keyword
            // matches every entry because startsWith("") is true.
            if (city.nameZh.startsWith(keyword)) {
                // 判断中文名是否以关键字开头
                matched = true;
            } else if (city.country2code.toLowerCase().startsWith(keyword.toLowerCase())) {
                // 判断国家2码
                matched = true;
            } else if (city.nameEN.toLowerCase().startsWith(keyword.toLowerCase())) {
                // 判断英文名字是否以关键字开头
                matched = true;
            } else if (city.code.toLowerCase().startsWith(keyword.toLowerCase())) {
                matched = true;
            }
            if (matched) {
                // 符合规则的
                suggested.add(city);
            }
        }
        return suggested;
    }

    public final void switchListView(int index) {
        // 0 shows the full list and empties the results, 1 shows the results list, and any other
        // value changes nothing.
        if (index == 0) {
            countryListView.setVisibility(View.VISIBLE);
            resultAdapter.clear();
            resultListView.setVisibility(View.GONE);
        } else if (index == 1) {
            resultListView.setVisibility(View.VISIBLE);
            countryListView.setVisibility(View.GONE);
        }
    }

    /**
     * 国家页面跳转参数
     */
    public static class CountryArgs implements Serializable{
        private static final long serialVersionUID = 736451784881916637L;
        public static final String TAG_Select_Type = "select_type";

        /**
         * Defaults to 0, which selects the "country_issuance" result key.
         */
        public int select_type = 0;
    }

    /**
     * 跳转国家选择界面
     */
    /** As launch, with the caller's request code. */
    public static void startForResult(Activity activity, CountryArgs countryArgs, int requestCode) {
        // Puts the select type straight on the intent, so the caller's request code is used.
        Intent it = new Intent(activity, CountryActivity.class);
        it.putExtra(CountryArgs.TAG_Select_Type, countryArgs.select_type);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * Sends the select type in a Bundle and always uses request code 101, so the caller must check
     * for 101 when the result comes back.
     */
    public static void launch(Activity activity, CountryArgs countryArgs){
        Bundle bundle = new Bundle();
        bundle.putInt(CountryArgs.TAG_Select_Type,countryArgs.select_type);

        Intent it = new Intent(activity,CountryActivity.class);
        it.putExtras(bundle);
        activity.startActivityForResult(it, 101);
    }
}
