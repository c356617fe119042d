/*
 * Lets the user choose a country dialling prefix from an indexed list or by keyword search, and
 * returns the choice as a JSON string under CountryPreNum.TAG. The full list comes from the launch
 * bundle, or else from CountryPreNumDao, or else from an UPDATE_COUNTRY_PRENUM request. When that
 * request's response arrives, it either refreshes the list adapter or reruns the current search.
 * Typing is debounced by 500 ms: a worker thread runs getSuggestion and stores the keyword with
 * its results in suggested, and LOADED_SUGGESTION shows them only if the text box still holds that
 * keyword. The side index is rebuilt when the window gains focus and turns touch height into a
 * section.
 */
package com.lantalio.atom.uc.act;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.db.CountryPreNumDao;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.base.UCBaseActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.common.view.AmazingListView;
import com.lantalio.atom.uc.contral.SenderUtils;
import com.lantalio.atom.uc.misc.CountryPreNumListAdapter;
import com.lantalio.atom.uc.misc.SuggestionAdapter;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.res.CountryPrenumResult;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.suggestion.SuggestListItem;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 国家区号选择页
 * 
 */
@Routers({ @Router(
        host = "uc",
        path = "/countryPreNum"
), @Router(
        host = "mob.uc.vallalia.com",
        path = "/countryPreNum",
        scheme = "http"
) })
public class CountryPreNumSelectActivity extends UCBaseActivity {

    // Handler message codes: LOADED_SUGGESTION is posted by the worker thread, and
    // MSG_REQUEST_SUGGESTION is posted by the TextWatcher and by the network callback.
    private static final int LOADED_SUGGESTION = 504;
    private static final int MSG_REQUEST_SUGGESTION = 505;

    private ProgressBar progressCircle;
    private ImageView deleteIcon;
    // 列表页面
    private RelativeLayout rlTab1;
    private AmazingListView amazingListView;
    private LinearLayout llSideIndex;
    private CountryPreNumListAdapter amazingAdapter;
    // 关键字搜索页面
    private EditText editText;
    private ListView lvResult;

    private TitleBarItem leftCancelItem;

    // Written on the worker thread and read on the UI thread; it holds the keyword next to its
    // results so that stale results can be recognised.
    private Pair<String, List<SuggestListItem<CountryPreNum>>> suggested;
    private SuggestionAdapter resultListAdapter;

    private CountryPreNum lastSelect;
    // Full prefix list shared by the indexed adapter and by getSuggestion; it may be replaced by
    // the network response.
    private ArrayList<CountryPreNum> allCountryPreNums;
    private CountryPreNumDao dbDao;

    /**
     * 跳转到国家区号选择页
     */
    public static void startActivity(IBaseActFrag fragment, CountryPreNum lastSelect, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CountryPreNum.TAG, lastSelect);
        fragment.qStartActivityForResult(CountryPreNumSelectActivity.class, bundle, requestCode);
    }

    @Override
    protected Handler.Callback genCallback() {
        return new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_REQUEST_SUGGESTION) {
                    progressCircle.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker reads and trims the box itself, so the keyword is
                            // whatever the text holds when the thread runs.
                            String keyword = editText.getText().toString().trim();
                            List<SuggestListItem<CountryPreNum>> list = getSuggestion(keyword);
                            suggested = new Pair<String, List<SuggestListItem<CountryPreNum>>>(keyword, list);
                            mHandler.sendEmptyMessage(LOADED_SUGGESTION);
                        }
                    }).start();
                } else if (msg.what == LOADED_SUGGESTION) {
                    String keyword = editText.getText().toString().trim();
                    // Drops results for an older keyword. For example, if "ch" was searched and
                    // the box now reads "chi", "ch" does not equal "chi", so nothing is shown and
                    // the later "chi" run fills the list.
                    if (suggested.first.equals(keyword)) {
                        resultListAdapter.clear();
                        List<SuggestListItem<CountryPreNum>> suggest = suggested.second;
                        resultListAdapter.clear();
                        // getSuggestion returns null while no data is loaded, and that case also
                        // ends up as the "无结果" row with a null target, which onItemClick ignores.
                        if (suggest == null) {
                            suggest = new ArrayList<SuggestListItem<CountryPreNum>>();
                        }
                        if (suggest.size() == 0) {
                            SuggestListItem noResult = new SuggestListItem("无结果", null);
                            suggest.add(noResult);
                        }
                        resultListAdapter.addAll(suggest);
                        resultListAdapter.notifyDataSetChanged();
                        progressCircle.setVisibility(View.GONE);
                        changeListViewVisibilities(true);
                    }
                }
                return false;
            }
        };
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_country_prenum_select);

        // Views must be bound first, and initIntent must run before myBundle is read, because it
        // copies deep-link arguments into myBundle.
        findView();
        initIntent();

        leftCancelItem = new TitleBarItem(getContext());
        leftCancelItem.setTextTypeItem(R.string.atom_uc_cancel);
        leftCancelItem.setOnClickListener(new QOnClickListener(this));
        TitleBarCenterItem center = new TitleBarCenterItem(this);
        center.setContent("选择国家或地区");
        center.requestRelayout();
        // The title bar has only the left cancel item, and onClick treats that item as a close
        // button.
        setTitleBar(center, new TitleBarItem[] { leftCancelItem }, false, null, new TitleBarItem[0]);

        lastSelect = (CountryPreNum) myBundle.getSerializable(CountryPreNum.TAG);
        // The list can come from the caller's bundle or from a deep link through initIntent; the
        // cast assumes an ArrayList was stored.
        allCountryPreNums = (ArrayList<CountryPreNum>) myBundle.getSerializable(CountryPreNumSelectArgs.TAG_AllCountryPreNums);

        amazingListView.setCacheColorHint(0);
        amazingListView.setOnItemClickListener(this);
        amazingListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.atom_uc_item_header, amazingListView, false));
        amazingListView.setDivider(new ColorDrawable(0xffc7ced4));
        amazingListView.setDividerHeight(BitmapHelper.iPXToPX(1.0f));

        resultListAdapter = new SuggestionAdapter(this);
        lvResult.setCacheColorHint(0);
        lvResult.setAdapter(resultListAdapter);
        lvResult.setOnItemClickListener(this);

        // AmazingAdapter的相关属性设置
        amazingAdapter = new CountryPreNumListAdapter();
        
        dbDao = new CountryPreNumDao();
        // Tries the bundle first, then the local database, and only on a first use with no data
        // sends the network request.
        if (ArrayUtils.isEmpty(allCountryPreNums)) {
            // 从DB中获取国家区号列表
            allCountryPreNums = dbDao.getAllCountryPreNums();
            if (ArrayUtils.isEmpty(allCountryPreNums)) {
                // 首次使用网络获取国家区号列表
                Request.startRequest(taskCallback, null, UCServiceMap.UPDATE_COUNTRY_PRENUM, RequestFeature.BLOCK,
                    RequestFeature.ADD_ONORDER);
            }
        }
        // The adapter may receive an empty list here; onMsgSearchComplete calls updateData again
        // once the request succeeds.
        amazingAdapter.updateData(allCountryPreNums, lastSelect);

        View.inflate(this, R.layout.atom_uc_city_gps, null);

        // Caps the search text at 50 characters.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mHandler.removeMessages(MSG_REQUEST_SUGGESTION);
                // Whitespace-only text counts as empty: the results are cleared, the spinner and
                // delete icon are hidden, and the indexed list comes back.
                if (s.toString().trim().length() == 0) {
                    resultListAdapter.clear();
                    progressCircle.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                    changeListViewVisibilities(false);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SUGGESTION, 500);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        deleteIcon.setOnClickListener(this);

        hideSoftInput();
        // Pairs with the exitToBottom calls made on cancel, back and item selection.
        ActivityTransitionUtils.enterFromBottom(this);
    }

    private void initIntent() {
        // Parses the launching URI's query, reads its "param" value as JSON, and copies into
        // myBundle only the fields that are non-null.
        Map paramMap = CipherParamParser.parseQuery(IntentUtils.splitParams(getIntent().getData()));
        CountryPreNumSelectArgs paramArgs = JsonUtils2.fromJson((String) paramMap.get("param"), CountryPreNumSelectArgs.class);
        if(paramArgs != null) {
            if(paramArgs.allCountryPreNums != null)
                myBundle.putSerializable(CountryPreNumSelectArgs.TAG_AllCountryPreNums, paramArgs.allCountryPreNums);
            if(paramArgs.lastSelect != null)
                myBundle.putSerializable(CountryPreNumSelectArgs.TAG_CountryPreNum, paramArgs.lastSelect);
        }
    }

    private void findView() {
        editText = (EditText) findViewById(R.id.atom_pub_et_suggest);
        deleteIcon = (ImageView) findViewById(R.id.atom_pub_btn_delete);
        amazingListView = (AmazingListView) findViewById(R.id.atom_pub_tag1);
        llSideIndex = (LinearLayout) findViewById(R.id.atom_pub_sideIndex1);
        lvResult = (ListView) findViewById(R.id.atom_pub_listview);
        rlTab1 = (RelativeLayout) findViewById(R.id.atom_pub_rlTab1);
        progressCircle = (ProgressBar) findViewById(R.id.atom_uc_progressCircle);
    }

    // true shows the suggestion list, and false shows the indexed list tab.
    private void changeListViewVisibilities(boolean suggest) {
        if (suggest) {
            rlTab1.setVisibility(View.GONE);
            lvResult.setVisibility(View.VISIBLE);
        } else {
            rlTab1.setVisibility(View.VISIBLE);
            lvResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The delete icon is matched by view id and the cancel item by equals; clearing the text
        // lets the TextWatcher restore the indexed list.
        if (v.getId() == deleteIcon.getId()) {
            editText.setText("");
            hideSoftInput();
        } else if (v.equals(leftCancelItem)) {
            finish();
            ActivityTransitionUtils.exitToBottom(this);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only the prefix-list response is handled here; any other response goes to the
        // superclass.
        if (param.key == UCServiceMap.UPDATE_COUNTRY_PRENUM) {
            CountryPrenumResult countryPrenumResult = (CountryPrenumResult) param.result;
            if (countryPrenumResult.bstatus.code == 0) {
               // When the user has already typed something, the search is rerun against the new
               // data; otherwise the indexed adapter is refreshed.
               allCountryPreNums =  countryPrenumResult.data.countryPrenumInfos;
                if (editText.getText().toString().trim().length() > 0) {
                    mHandler.sendEmptyMessage(MSG_REQUEST_SUGGESTION);
                } else {
                    amazingAdapter.updateData(allCountryPreNums, lastSelect);
                }
            }
        } else {
            super.onMsgSearchComplete(param);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain. The adapter is attached once and the side index rebuilt from the
        // current sections.
        if (hasFocus && amazingAdapter != null) {
            if (amazingListView.getAdapter() != amazingAdapter) {
                amazingListView.setAdapter(amazingAdapter);
            }
            // Old labels are removed first, because this runs on every focus gain and would
            // otherwise add duplicates.
            llSideIndex.removeAllViews();
            List<Pair<String, List<CountryPreNum>>> list = amazingAdapter.getSectionList();
            for (int i = 0; i < list.size(); i++) {
                TextView tv = new TextView(CountryPreNumSelectActivity.this);
                String index = "";
                if (i == -1) {
                    index = "GPS";
                } else {
                    index = list.get(i).first;
                }
                tv.setText(index);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(0xff1ba9ba);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                // Weight 1 gives each label an equal share of the side index height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1);
                tv.setLayoutParams(params);
                llSideIndex.addView(tv);
            }
            if (amazingAdapter.getSectionList().size() > 0) {
                final int sideIndexHeight = llSideIndex.getHeight();

                // The height divided by the label count is integer division. For example, 520 px
                // over 26 labels gives 20 px per label, so a touch at y = 45 maps to section 2.
                final float itemHeight = sideIndexHeight / llSideIndex.getChildCount();
                // The delegate is given an empty Rect, but this override handles every touch that
                // reaches it by itself.
                TouchDelegate touchDelegate = new TouchDelegate(new Rect(), llSideIndex) {
                    public boolean onTouchEvent(MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 0xffffffff is opaque white while pressed; 0xffffff has zero alpha,
                            // so the background becomes transparent again on release or cancel.
                            llSideIndex.setBackgroundColor(0xffffffff);
                            break;
                        case MotionEvent.ACTION_UP:
                            llSideIndex.setBackgroundColor(0xffffff);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            llSideIndex.setBackgroundColor(0xffffff);
                            break;
                        }
                        // Section 0 scrolls to the top; any other section is mapped to a list
                        // position by the adapter.
                        int position = (int) (event.getY() / itemHeight);
                        if (position == 0) {
                            amazingListView.setSelection(0);
                        } else {
                            int index = amazingAdapter.getPositionForSection(position);
                            amazingListView.setSelection(index);
                        }
                        // Every event is consumed, including moves, so dragging along the index
                        // keeps scrolling the list.
                        return true;
                    }
                };
                llSideIndex.setTouchDelegate(touchDelegate);
            }
        }
    }

    private List<SuggestListItem<CountryPreNum>> getSuggestion(String char_seq) {
        // Runs on the worker thread. It uses the same fallback as onCreate, but returns null after
        // starting the network request, and the network callback then reruns the search.
        if (ArrayUtils.isEmpty(allCountryPreNums)) {
            // 从DB中获取国家区号列表
           allCountryPreNums = dbDao.getAllCountryPreNums();
            if (ArrayUtils.isEmpty(allCountryPreNums)) {
                // 首次使用网络获取国家区号列表
                Request.startRequest(taskCallback, null, UCServiceMap.UPDATE_COUNTRY_PRENUM, RequestFeature.ADD_ONORDER);
                return null;
            }
        }
        List<SuggestListItem<CountryPreNum>> ret = new ArrayList<SuggestListItem<CountryPreNum>>();
        // Lowercased, and a leading plus sign is dropped, so "+86" is searched as "86".
        String keyword = char_seq.toLowerCase();
        if (keyword.startsWith("+")) {
            keyword = keyword.substring(1);
        }
        ArrayList<CountryPreNum> sortCountryPreNums = new ArrayList<CountryPreNum>();
        ArrayList<CountryPreNum> temp = new ArrayList<CountryPreNum>();
        for(CountryPreNum country : allCountryPreNums) {
            // Exact matches come first, in list order; partial matches follow after sorting. For
            // example, "86" puts prefix "86" first and "886" later. The equals checks on cname and
            // pinyin ignore case, but contains is case-sensitive against the lowercased keyword.
            if(country.prenum.equals(keyword) || country.cname.equalsIgnoreCase(keyword) || country.pinyin.equalsIgnoreCase(keyword)) {
                sortCountryPreNums.add(country);
            } else if(country.prenum.contains(keyword) || country.cname.contains(keyword) || country.pinyin.contains(keyword)) {
                temp.add(country);
            }
        }
        if(temp.size() > 0) {
            Collections.sort(temp);
            for(CountryPreNum countryTemp : temp) {
                sortCountryPreNums.add(countryTemp);
            }
        }
        
        for (CountryPreNum city : sortCountryPreNums) {
            // Each country builds its own suggestion row for the keyword, and countries that
            // return null are left out.
            SuggestListItem<CountryPreNum> item = city.like(keyword);
            if (item != null) {
                ret.add(item);
            }
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        Bundle bData = new Bundle();
        CountryPreNum itemCountryPreNum = null;
        // The source list is told apart by view id: the indexed list holds CountryPreNum items,
        // while suggestion rows wrap them in targetField.
        if (adapterView.getId() == amazingListView.getId()) {
            itemCountryPreNum = (CountryPreNum) adapterView.getItemAtPosition(position);
        } else {
            SuggestListItem<CountryPreNum> item = (SuggestListItem<CountryPreNum>) adapterView
                    .getItemAtPosition(position);
            if (item.targetField == null) {
                return;
            }
            itemCountryPreNum = item.targetField;
        }
        // A second guard against the placeholder, this time by its Chinese name.
        if ("无结果".equals(itemCountryPreNum.cname)) {
            return;
        }
        // The choice is returned as a JSON string, not as a Serializable, under CountryPreNum.TAG.
        bData.putString(CountryPreNum.TAG, SenderUtils.toJsonString(itemCountryPreNum));
        qBackForResult(RESULT_OK, bData);
        ActivityTransitionUtils.exitToBottom(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the list, including any list fetched from the network, under the same key that
        // onCreate reads.
        myBundle.putSerializable(CountryPreNumSelectArgs.TAG_AllCountryPreNums, allCountryPreNums);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back closes the page with the same exit animation as cancel.
        finish();
        ActivityTransitionUtils.exitToBottom(this);
    }

    /**
     * 国家区号页面跳转参数
     * 
     */
    public static class CountryPreNumSelectArgs implements Serializable {

        private static final long serialVersionUID = -1063518229710457651L;

        /**
         * Key under which initIntent stores a deep-link lastSelect.
         */
        public static final String TAG_CountryPreNum = "CountryPreNum";
        public static final String TAG_AllCountryPreNums = "allCountryPreNums";

        /** 当前已选区号 */
        public CountryPreNum lastSelect;

        /** 全部区号列表 */
        public ArrayList<CountryPreNum> allCountryPreNums;
    }

}
