/*
 * Shows a searchable, sectioned list of nationalities and returns the tapped name to the caller in
 * a result bundle. startRequest shows cached data at once and refreshes it from the network, or
 * waits on the network when nothing is cached. Both paths copy the manager's grouped data into
 * mData, which the sectioned adapter shares, and then call refreshView. Typing in the title-bar
 * search field refills mResultData, which the suggestion adapter shares, and refreshView switches
 * between the full list, the suggestion list and the empty notice. Both adapters report taps
 * through onSuggestClick.
 */
package com.lantalio.atom.train.module.int_passenger;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.NationalityManager;
import com.lantalio.atom.train.common.model.Pair;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.listview.SectionListView;
import com.lantalio.atom.train.common.ui.textwatcher.TextWatcherImp;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.InterNationalityProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 国籍选择的fragment
 *
 */
public class NationalitySuggestionFragment extends
        LoadingStateFragment<NationalitySuggestionFragment.FragmentInfo>
        implements NationalitySuggestionAdapter.OnSuggestClickListener {
    private SectionListView slv_nationality;
    private ListView lv_suggestion;
    private TextView tv_empty_suggestion;
    private EditText mSearch;
    private ImageView mDelete;

    private NationalityAdapter mNationalityAdapter;
    private NationalitySuggestionAdapter mResultAdapter;

    /**
     * Filled in place by the search watcher, so the suggestion adapter built on this same list
     * sees each change after notifyDataSetChanged.
     */
    private List<InterNationalityProtocol.Result.NationalityData.Nationality> mResultData = new ArrayList<>();
    /**
     * Each pair's key is a section label, drawn in the side index; the list object is handed to
     * the sectioned adapter and only ever cleared and refilled, never reassigned.
     */
    private List<Pair<String, InterNationalityProtocol.Result.NationalityData.Nationality>> mData = new ArrayList<>();

    private LinearLayout ll_index;
    private FrameLayout layout_nationality;

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_suggestion_nationality_fragment, container, false);
    }

    @Override
    protected void startRequest() {
        // A non-empty manager cache picks the cache path, which shows data before any reply comes
        // back.
        if (!ArrayUtil.isEmpty(NationalityManager.getInstance().getNationalities())) {
            loadFromCache();
        } else {
            loadFromNet();
        }
    }

    /**
     * 有缓存的情况，首先从缓存中提取数据进行显示，并请求网络获取最新数据
     */
    private void loadFromCache() {
        initData();
        refreshView();
        // The cached list is shown before the request is sent, so an error reply can leave it on
        // screen, which is why onError does nothing here.
        setViewShown(1);
        InterNationalityProtocol protocol = new InterNationalityProtocol();
        protocol.getParam().productType = "";
        // Sends the cached version, so a reply with curVersion 0 or no nationalities leaves the
        // cached list untouched.
        protocol.getParam().ver = NationalityManager.getInstance().getVersion();
        protocol.request(this, new ProtocolCallback<InterNationalityProtocol>() {
            @Override
            public void onSuccess(InterNationalityProtocol interNationalityProtocol) {
                if (interNationalityProtocol.getResultCode() == 0) {
                    InterNationalityProtocol.Result.NationalityData data = interNationalityProtocol
                            .getResult().data;
                    if (data.curVersion != 0
                            && !ArrayUtil.isEmpty(data.nationalities)) {
                        NationalityManager.getInstance().cacheNationalities(data);
                        initData();
                        refreshView();
                    }
                }
            }

            @Override
            public void onError(InterNationalityProtocol interNationalityProtocol) {
            }
        });
    }

    /**
     * 无缓存的情况下，请求网络结束后返回结果并进行拼装
     */
    private void loadFromNet() {
        InterNationalityProtocol protocol = new InterNationalityProtocol();
        protocol.getParam().ver = NationalityManager.getInstance().getVersion();
        protocol.request(this, new ProtocolCallback<InterNationalityProtocol>() {
            @Override
            public void onSuccess(InterNationalityProtocol interNationalityProtocol) {
                if (interNationalityProtocol.getResultCode() == 0) {
                    InterNationalityProtocol.Result.NationalityData data = interNationalityProtocol
                            .getResult().data;
                    // The cache and mData change only for a usable reply, but the view below is
                    // refreshed and shown for every successful reply, so a non-zero result code
                    // with no cache shows an empty list.
                    if (data.curVersion != 0
                            && !ArrayUtil.isEmpty(data.nationalities)) {
                        NationalityManager.getInstance().cacheNationalities(data);
                        initData();
                    }
                }
                refreshView();
                setViewShown(1);
            }

            @Override
            public void onError(InterNationalityProtocol interNationalityProtocol) {
                super.onError(interNationalityProtocol);
                // State 2 is the one whose retry tap reaches onNetFailClick, which runs
                // startRequest again and so rechecks the cache.
                setViewShown(2);
            }
        });
    }

    @Override
    protected void onNetFailClick() {
        startRequest();
    }

    private void initData() {
        List<Pair<String, InterNationalityProtocol.Result.NationalityData.Nationality>> data =
                NationalityManager.getInstance().loadNationalities();
        // An empty load keeps the previous entries instead of blanking the list, and clearing and
        // refilling keeps the adapter's list reference valid.
        if (!ArrayUtil.isEmpty(data)) {
            mData.clear();
            mData.addAll(data);
        }
    }

    @Override
    protected void initFromView(View view) {
        layout_nationality = (FrameLayout) view.findViewById(R.id.atom_train_layout_nationality);
        slv_nationality = (SectionListView) view.findViewById(R.id.atom_train_slv_nationality);
        ll_index = (LinearLayout) view.findViewById(R.id.atom_train_ll_index);
        lv_suggestion = (ListView) view.findViewById(R.id.atom_train_lv_suggestion);
        tv_empty_suggestion = (TextView) view.findViewById(R.id.atom_train_tv_empty_suggestion);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initAdapter();
    }

    private void initTitleBar() {
        setTitleBarForSearch(null, true, false);
        mSearch = mTitleBar.getSearchEditText();
        // Capping the field at 50 ems limits its width, not the number of characters typed.
        mSearch.setHint("输入国家名称或首字母");
        mSearch.setMaxEms(50);
        mSearch.addTextChangedListener(new TextWatcherImp(mSearch) {
            @Override
            public void onTextChanged(TextView view, CharSequence s, int start,
                                      int before, int count) {
                // Clearing the text leaves the old results in mResultData; refreshList hides them
                // because it checks the text, not the list.
                if (s.length() > 0) {
                    mResultData.clear();
                    mResultData.addAll(NationalityManager.getInstance().searchSuggests(s.toString()));
                }
                refreshView();
            }
        });
        mDelete = mTitleBar.getDeleteButton();
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshView restores the full list and hides the delete button.
                mSearch.setText("");
                refreshView();
            }
        });
    }

    private void initAdapter() {
        mNationalityAdapter = new NationalityAdapter(this, mData);
        mNationalityAdapter.setOnSuggestClickListener(this);
        // Marks the value passed in by the caller, which is an empty string when none was given.
        mNationalityAdapter.setSelected(mFragmentInfo.nationality);
        slv_nationality.setAdapter(mNationalityAdapter);
        slv_nationality.setShowNotice(true);
        mResultAdapter = new NationalitySuggestionAdapter(this,
                mResultData);
        mResultAdapter.setOnSuggestClickListener(this);
        lv_suggestion.setAdapter(mResultAdapter);
    }

    @Override
    public void onSuggestClick(String data) {
        // Empty names are ignored, so the fragment stays open.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The caller reads the choice under the "nationality" key.
        bundle.putString("nationality", data);
        backForResult(bundle);
    }

    @Override
    protected void refreshView() {
        // The index order matters: the index is rebuilt from mData before the adapters are
        // notified in refreshList, and this runs on every keystroke.
        refreshIndexList();
        refreshList();
        refreshTitle();
    }

    private void refreshIndexList() {
        // The index is rebuilt from scratch each time, so it always has one row per section in
        // mData.
        ll_index.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            TextView names = new TextView(UIUtil.getContext());
            names.setText(mData.get(i).key);
            names.setGravity(Gravity.CENTER);
            names.setTextColor(UIUtil.getColor(R.color.atom_train_text_blue_color));
            // Zero height with weight 1 gives every label an equal share of the index column's
            // height, which the touch handler below relies on.
            names.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            ll_index.addView(names);
        }
        // Any touch on the column is taken over by this delegate and mapped to a section by its
        // height.
        ll_index.setTouchDelegate(new TouchDelegate(new Rect(), ll_index) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // With no sections there is nothing to jump to, and returning early avoids
                // dividing by a zero child count.
                if (ll_index.getChildCount() == 0) {
                    return true;
                }
                int itemHeight = ll_index.getHeight() / (ll_index.getChildCount());
                // For example, a 520-pixel column with 26 labels gives rows of 20 pixels, so a
                // touch at y = 65 maps to index 3, the fourth section.
                int indexLocation = (int) (event.getY() / itemHeight);
                int position = mNationalityAdapter.getPositionForSection(indexLocation);
                slv_nationality.setSelection(position);
                // The list is told a drag is under way while the finger is down, and released on
                // up or cancel; move events only reposition.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slv_nationality.setScrollingOnOutSide(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    slv_nationality.setScrollingOnOutSide(false);
                }
                return true;
            }
        });
    }

    private void refreshList() {
        Editable s = mSearch.getText();
        // Both adapters are notified each time because both share lists that may have just been
        // refilled.
        mResultAdapter.notifyDataSetChanged();
        mNationalityAdapter.notifyDataSetChanged();
        // Empty search text shows the full sectioned layout. Otherwise that layout is hidden, and
        // either the suggestions or the empty notice is shown, depending on whether the last
        // search found anything.
        if (TextUtils.isEmpty(s.toString())) {
            layout_nationality.setVisibility(View.VISIBLE);
            tv_empty_suggestion.setVisibility(View.GONE);
            lv_suggestion.setVisibility(View.GONE);
        } else {
            layout_nationality.setVisibility(View.GONE);
            if(ArrayUtil.isEmpty(mResultData)) {
                lv_suggestion.setVisibility(View.GONE);
                tv_empty_suggestion.setVisibility(View.VISIBLE);
            } else {
                tv_empty_suggestion.setVisibility(View.GONE);
                lv_suggestion.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshTitle() {
        // The delete button shows only while there is text to clear.
        if (TextUtils.isEmpty(mSearch.getText().toString())) {
            mDelete.setVisibility(View.GONE);
        } else {
            mDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arguments from the caller; nationality marks the current choice in the full list.
     */
    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        public String nationality = "";
    }
}
