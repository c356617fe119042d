/*
 * Feeds a sectioned city list with pinned headers, built from (title, city keys) pairs. In flat
 * mode every city is its own row. Positions run through all sections in order, and getItem,
 * getSectionForPosition and isSectionEnd walk the section sizes to map a row back to a section and
 * index. In grid mode each section is one row whose embedded grid gets a new InterCityGridAdapter.
 * Keys resolve to JSON records through the overseas data manager, clicks go to the swipe listener,
 * and the pinned header reports its section title to the HoverIndex callback.
 */
package com.lantalio.llama.qdesign.cityList.inter.InterCities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.manager.QDCityDataCommonProtocol;
import com.lantalio.llama.qdesign.cityList.manager.QDOverseasCityDataManager;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.cityList.views.IconFontTextView;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.llama.qdesign.utils.UnitUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class QDInterCityAdapter extends AmazingAdapter {
    private final LayoutInflater inflater;
    private List<Pair<String, List<String>>> sections;
    private Context context;
    private boolean flatMode = true;
    private QDCityListView.RefreshData refreshData;
    private QDCityDataCommonProtocol.HoverIndex hoverIndex;
    private QDCityView.SwipeListener swipeListener;
    private QDOverseasCityDataManager dataManager;

    public QDInterCityAdapter(Context context, QDCityView.SwipeListener swipeListener, QDOverseasCityDataManager cityDataManager, boolean isGrid,
                              QDCityListView.RefreshData data, QDCityDataCommonProtocol.HoverIndex hoverIndex) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.hoverIndex = hoverIndex;
        this.flatMode = isGrid;
        this.refreshData = data;
        // isGrid is stored as flatMode. sections starts empty, so getCount is 0 until setData is
        // called.
        sections = new ArrayList<>();
        this.swipeListener = swipeListener;
        this.dataManager = cityDataManager;
    }

    public void setData(List<Pair<String, List<String>>> data, boolean isFlat) {
        // Stores the caller's list reference without copying and without notifying, so callers
        // must call notifyDataSetChanged afterwards.
        this.sections = data;
        this.flatMode = isFlat;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int ret = 0;

        // In grid mode there is one row per section. In flat mode the count is the sum of section
        // sizes, e.g. sizes 3 and 2 give 5 rows.
        if (!flatMode) {
            return sections.size();
        }

        for (int i = 0; i < sections.size(); i++)
            ret += sections.get(i).second.size();
        return ret;
    }

    @Override
    public String getItem(int position) {
        // Maps a flat position to a key. With sizes 3 and 2, position 4 misses [0,3), falls in
        // [3,5) and returns index 4 - 3 = 1 of the second section. A position past every section
        // gives null. The same flat mapping is used in both modes.
        int n = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= n && position < n + sections.get(i).second.size()) {
                return sections.get(i).second.get(position - n);
            }
            n += sections.get(i).second.size();
        }
        return null;
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        // The header text is the title of the section that getSectionForPosition finds for this
        // row.
        if (displaySectionHeader) {
            view.findViewById(R.id.qd_llheader).setVisibility(View.VISIBLE);
            TextView lSectionHeader = (TextView) view
                    .findViewById(R.id.qd_header);
            lSectionHeader
                    .setText(getSections()[getSectionForPosition(position)]);
            lSectionHeader.setBackgroundColor(-1);
            lSectionHeader.setTextColor(context.getResources().getColor(R.color.color_333333));
        } else {
            view.findViewById(R.id.qd_llheader).setVisibility(View.GONE);
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        // A recycled row may come from either mode, so each branch sets the visibility of every
        // part it uses and resets the padding.
        View res = convertView;
        if (res == null) {
            res = inflater.inflate(R.layout.layout_city_inter_list_item, null);
        }
        TextView header = (TextView) res.findViewById(R.id.qd_header);
        TextView labelHeader = (TextView) res.findViewById(R.id.qd_new_header);
        TextView country = (TextView) res.findViewById(R.id.qd_tv_country_label);
        QDGridView gridView = (QDGridView) res.findViewById(R.id.qd_new_gridview);
        RelativeLayout layout = (RelativeLayout) res.findViewById(R.id.qd_vertical_item);
        TextView cityName = (TextView) res.findViewById(R.id.qd_tvName);
        TextView cityCode = (TextView) res.findViewById(R.id.qd_tvCode);
        TextView cityHit = (TextView) res.findViewById(R.id.qd_tvCountry);
        TextView tagText = (TextView) res.findViewById(R.id.qd_tv_flag);
        IconFontTextView iconFont = (IconFontTextView) res.findViewById(R.id.qd_tvMatch);
        View line = res.findViewById(R.id.qd_vLine);
        if (flatMode) {
            res.setPadding(0, 0, 0, 0);
            labelHeader.setVisibility(View.GONE);
            country.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            final String cityKey = getItem(position);
            final JSONObject item = dataManager.getCityByKey(cityKey);
            if (item != null) {
                String displayName = item.getString("displayName");
                String engName = JSONs.safeGetString(item, "engName");
                if (!StringUtils.isEmpty(displayName)) {
                    cityName.setText(displayName);
                    // The row matching the current city shows the match icon and the color_00D4E3
                    // name colour. All other rows hide the icon and use color_333333.
                    if (engName.equals(refreshData.getCurrentCity())) {
                        iconFont.setVisibility(View.VISIBLE);
                        cityName.setTextColor(context.getResources().getColor(R.color.color_00D4E3));
                    } else {
                        iconFont.setVisibility(View.GONE);
                        cityName.setTextColor(context.getResources().getColor(R.color.color_333333));
                    }
                }

                // Country and English name are written only when the record has them.
                if (item.getString("country") != null) {
                    cityHit.setText(item.getString("country"));
                }
                if (item.getString("engName") != null) {
                    cityCode.setText(item.getString("engName"));
                }
            }


            // The listener captures the record resolved at bind time and hands that same object to
            // the swipe listener.
            res.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (swipeListener != null) {
                        swipeListener.onClickItem(item);
                    }
                }
            });

            // The last city of a section drops its divider and gets 20dp of bottom padding. The
            // padding was reset to zero at the start of this branch, so other rows do not keep it.
            if (isSectionEnd(position)) {
                line.setVisibility(View.GONE);
                res.setPadding(0, 0, 0, UnitUtils.dpTopx(context, 20));
            } else {
                line.setVisibility(View.VISIBLE);
            }
        } else {
            header.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            labelHeader.setVisibility(View.VISIBLE);
            labelHeader.setText(sections.get(position).first);
            // The country tag is looked up by row index and section title. A non-empty tag is
            // passed as hideFlag below, so the grid hides per-city flags whenever a country tag is
            // shown.
            String countryTag = dataManager.getCountrysTagByTab(position, sections.get(position).first);
            res.setPadding(0, 0, 0, UnitUtils.dpTopx(context, 20));
            if (!StringUtils.isEmpty(countryTag)) {
                country.setVisibility(View.VISIBLE);
                country.setText(countryTag);
            } else {
                country.setVisibility(View.GONE);
            }
            // A new grid adapter is built each time the row is bound, so a "更多" expansion made in
            // the grid does not survive a rebind.
            InterCityGridAdapter cityGridAdapter = new InterCityGridAdapter(context, swipeListener, dataManager, refreshData.getCurrentCity(), !StringUtils.isEmpty(countryTag));
            cityGridAdapter.setData(sections.get(position).second, true);
            gridView.setAdapter(cityGridAdapter);
        }
        return res;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // A negative position clears the hover state before the base class computes the header
        // state.
        if (position < 0 && hoverIndex != null) {
            hoverIndex.clearHoverState();
        }
        return super.getPinnedHeaderState(position);
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView lSectionHeader = (TextView) header
                .findViewById(R.id.qd_header);
        // getSectionForPosition returns -1 for a position past all cities, which makes the array
        // lookup throw. That exception, like any other here, is logged rather than passed on.
        try {
            String title = getSections()[getSectionForPosition(position)];
            if (lSectionHeader == null || lSectionHeader == null || hoverIndex == null) {
                return;
            }
            hoverIndex.getCurHoverTxt(title);
        } catch (Exception e) {
            QLog.e("configurePinnedHeader_has_exception:", e.getMessage());
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped. With sizes 3 and 2, section 1 gives 3, and section 5
        // is clamped to 1 and also gives 3. With no sections the clamp yields -1, the loop never
        // matches, and 0 is returned.
        if (section < 0) section = 0;
        if (section >= sections.size()) section = sections.size() - 1;
        int c = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (section == i) {
                return c;
            }
            c += sections.get(i).second.size();
        }
        return 0;
    }


    @Override
    public int getSectionForPosition(int position) {
        // In grid mode a row index is already a section index.
        if (!flatMode)
            return position;
        int n = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= n && position < n + sections.get(i).second.size())
                return i;
            n += sections.get(i).second.size();
        }
        return -1;
    }

    @Override
    public String[] getSections() {
        String[] res = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++)
            res[i] = sections.get(i).first;
        return res;
    }

    @Override
    public List<Pair<String, List<String>>> getData() {
        return sections;
    }

    private boolean isSectionEnd(int position) {
        // Keeps a running total of section sizes. With sizes 3 and 2, positions 2 and 4 are
        // section ends. Position 1 returns false inside the first section and 3 returns false
        // inside the second.
        int ret = 0;
        for (int i = 0; i < sections.size(); i++) {
            ret += sections.get(i).second.size();
            if (position == ret - 1)
                return true;
            if (position < ret - 1)
                return false;
        }
        return false;
    }


    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across data changes.
        return position;
    }
}
