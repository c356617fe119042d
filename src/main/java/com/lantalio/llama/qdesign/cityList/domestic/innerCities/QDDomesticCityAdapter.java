/*
 * Feeds a sectioned city list in which each section is a title paired with a list of JSON city
 * objects. The list view sees all sections flattened into one run of positions. getItem,
 * getSectionForPosition, getPositionForSection and isLastInSection each walk the sections and add
 * up their sizes to map between flat positions and sections. Rows show the display name and
 * highlight the city whose engName matches the current city from RefreshData. The pinned header
 * reports the current section title to HoverIndex, and taps forward the row's item to the swipe
 * listener.
 */
package com.lantalio.llama.qdesign.cityList.domestic.innerCities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.manager.QDCityDataCommonProtocol;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.llama.qdesign.utils.UnitUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class QDDomesticCityAdapter extends AmazingAdapter<JSONObject> {

    /**
     * Pairs of section title and city list. It is stored by reference and read on every count and
     * lookup, so its sizes define every flat position.
     */
    private List<Pair<String, List<JSONObject>>> sections;
    private final LayoutInflater inflater;
    private QDCityView.SwipeListener swipeListener;
    private Context context;
    private QDCityListView.RefreshData refreshData;
    private QDCityDataCommonProtocol.HoverIndex hoverIndex;


    public QDDomesticCityAdapter(Context context, QDCityView.SwipeListener swipeListener, QDCityListView.RefreshData refreshData, QDCityDataCommonProtocol.HoverIndex hoverIndex) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        sections = new ArrayList<Pair<String, List<JSONObject>>>();
        this.swipeListener = swipeListener;
        this.hoverIndex = hoverIndex;
        this.refreshData = refreshData;
    }

    public void setData(List<Pair<String, List<JSONObject>>> paris) {
        // Replaces the sections reference without notifying; the list only redraws after
        // notifyDataSetChanged.
        sections = paris;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Sum of the section sizes; section titles take no positions of their own.
        int res = 0;
        for (int i = 0; i < sections.size(); i++) {
            res += sections.get(i).second.size();
        }
        return res;
    }

    @Override
    public JSONObject getItem(int position) {
        // Example with section sizes 3 and 2: position 4 misses [0, 3), then c becomes 3 and 4
        // falls in [3, 5), giving index 1 of the second section. Positions past the end return
        // null.
        int c = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= c && position < c + sections.get(i).second.size()) {
                return sections.get(i).second.get(position - c);
            }
            c += sections.get(i).second.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        if (displaySectionHeader) {
            view.findViewById(R.id.qd_llheader).setVisibility(View.VISIBLE);
            TextView lSectionTitle = (TextView) view.findViewById(R.id.qd_header);
            // The title is chosen by the section holding this flat position; the header is shown
            // only where the base adapter passes true.
            lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
            lSectionTitle.setBackgroundColor(Color.WHITE);
            lSectionTitle.setTextColor(Color.BLACK);
        } else {
            view.findViewById(R.id.qd_llheader).setVisibility(View.GONE);
        }
    }

    @Override
    public View getAmazingView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through a ViewHolder kept in the view's tag, so settings from an
        // earlier item stay unless they are set again below.
        View res = convertView;
        ViewHolder holder = null;
        if (res == null) {
            holder = new ViewHolder();
            res = inflater.inflate(R.layout.layout_city_inner_list_item, null);
            // The 20dp right padding is added only when a row is first inflated.
            res.setPadding(0, 0, UnitUtils.dpTopx(context, 20), 0);
            holder.titleView = (TextView) res.findViewById(R.id.qd_new_header);
            holder.tvName = (TextView) res.findViewById(R.id.qd_tvName);
            holder.tvMatch = (TextView) res.findViewById(R.id.qd_tvMatch);
            holder.tvFlag = (TextView) res.findViewById(R.id.qd_tv_flag);
            holder.countryLabel = (TextView) res.findViewById(R.id.qd_tv_country_label);
            holder.qdHeader = (LinearLayout) res.findViewById(R.id.qd_llheader);
            holder.divideLine = res.findViewById(R.id.qd_vLine);
            res.setTag(holder);
        } else {
            holder = (ViewHolder) res.getTag();
        }

        // The in-row title and country label are always hidden; section titles come from the
        // header binding instead.
        holder.titleView.setVisibility(View.GONE);

        holder.countryLabel.setVisibility(View.GONE);

        final JSONObject item = getItem(position);
        if (item != null) {
            String engName = JSONs.safeGetString(item, "engName");
            String cityName = item.getString("displayName");
            if (!StringUtils.isEmpty(cityName)) {
                holder.tvName.setText(cityName);
                // The match uses engName while the shown text is displayName. The current city
                // gets the match mark and the 00D4E3 color, and other rows get 333333.
                if (engName.equals(refreshData.getCurrentCity())) {
                    holder.tvMatch.setVisibility(View.VISIBLE);
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.color_00D4E3));
                } else {
                    holder.tvMatch.setVisibility(View.GONE);
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
            }
        }

        // The captured item can be null for a position past the end, and it is still passed to the
        // listener.
        res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeListener != null) {
                    swipeListener.onClickItem(item);
                }
            }
        });

        if (isLastInSection(position)) {
            //去掉每组最后一个item的横线
            holder.divideLine.setVisibility(View.GONE);
        } else {
            holder.divideLine.setVisibility(View.VISIBLE);
        }
        return res;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        QLog.e("configurePinnedHeader_has_position:", position + "");
        // A negative position clears the hover state, and the base adapter still decides the
        // header state.
        if (position < 0 && hoverIndex != null) {
            hoverIndex.clearHoverState();
        }
        return super.getPinnedHeaderState(position);
    }

    /**
     * 城市列表顶部渲染头
     *
     * @param position ListView中第一条可见项的位置
     * @param alpha    0~255
     **/
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView v = (TextView) header.findViewById(R.id.qd_header);
        String title = null;
        try {
            // A position outside every section gives -1, so the array lookup throws; the catch
            // logs it and skips the hover update. The title goes to HoverIndex rather than onto
            // the header TextView, which is only checked for presence, and alpha is not used.
            title = getSections()[getSectionForPosition(position)];
            if (v != null && hoverIndex != null) {
                hoverIndex.getCurHoverTxt(title);
            }
        } catch (Exception e) {
            QLog.e("configurePinnedHeader_has_exception:", e.getMessage());
        }
    }


    @Override
    public int getPositionForSection(int section) {
        // The section is clamped to [0, size - 1]; with sizes 3, 2 and 4, section 2 returns 5.
        // With no sections the clamp gives -1, the loop does not run and 0 is returned.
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
        // Same walk as getItem, but returns the section index, or -1 for a position past the last
        // section.
        int c = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= c && position < c + sections.get(i).second.size()) {
                return i;
            }
            c += sections.get(i).second.size();
        }
        return -1;
    }

    @Override
    public String[] getSections() {
        // Built afresh on each call in the same order as sections, so index i matches section i.
        String[] res = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            res[i] = sections.get(i).first;
        }
        return res;
    }

    @Override
    public List<Pair<String, List<JSONObject>>> getData() {
        return sections;
    }

    public static class ViewHolder {
        public TextView tvName;
        public TextView tvMatch;
        public TextView tvFlag;
        public TextView titleView;
        public TextView countryLabel;
        public LinearLayout qdHeader;
        public View divideLine;
    }

    /**
     * Walks the cumulative ends: with sizes 3 and 2 the last positions are 2 and 4. The walk stops
     * at the first section whose last position is at or past the given position.
     */
    private boolean isLastInSection(int position) {
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            index += sections.get(i).second.size();
            if (position == (index - 1)) {
                return true;
            } else if (position < (index - 1)) {
                return false;
            }
        }
        return false;
    }

}
