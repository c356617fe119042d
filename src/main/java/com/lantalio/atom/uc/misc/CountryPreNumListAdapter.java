/*
 * Groups country dialling prefixes into titled sections for an indexed list: a hot section first,
 * then one section per uppercase first letter of the pinyin, in sorted key order. Every lookup
 * (item, section of a position, first position of a section) walks the same section list adding
 * section sizes, so flat positions run through all sections in order. A country marked hot appears
 * twice, once in the hot section and once under its letter. Until updateData runs, sections is
 * empty and the list has no rows.
 */
package com.lantalio.atom.uc.misc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.suggestion.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CountryPreNumListAdapter extends SectionIndexAdapter<CountryPreNum> {
    private final LayoutInflater inflater;
    /**
     * Replaced as a whole by updateData; each pair holds a section title and that section's
     * countries.
     */
    private List<Pair<String, List<CountryPreNum>>> sections;
    private CountryPreNum selectedCountry;

    public CountryPreNumListAdapter() {
        this.inflater = LayoutInflater.from(QApplication.getContext());
        this.sections = new ArrayList<>();
    }

    @Override
    public Object getItem(int position) {
        return getCountryAt(position);
    }

    @Override
    public Object[] getSections() {
        return getSectionTitles();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(final List<CountryPreNum> countries, final CountryPreNum selectedItem) {
        selectedCountry = selectedItem;

        final List<Pair<String, List<CountryPreNum>>> result = new ArrayList<Pair<String, List<CountryPreNum>>>();
        final List<CountryPreNum> hotList = new ArrayList<CountryPreNum>();
        final SortedMap<String, List<CountryPreNum>> sortedCountryListMap = new TreeMap<String, List<CountryPreNum>>();

        // A null countries list yields only an empty hot section.
        for (int i = 0; countries != null && i < countries.size(); ++i) {
            final CountryPreNum country = countries.get(i);
            if (country.ishot) {
                hotList.add(country);
            }
            // If pinyin is null or empty the exception is caught and the country goes under this
            // fallback key, which the TreeMap sorts after Latin uppercase letters; "zhongguo"
            // files under "Z".
            String pinyinIndex = "其它";
            try {
                pinyinIndex = String.valueOf(country.pinyin.toUpperCase(Locale.US).charAt(0));
            } catch (Exception e) {

            }
            List<CountryPreNum> countryList = sortedCountryListMap.get(pinyinIndex);
            if (null == countryList) {
                countryList = new ArrayList<CountryPreNum>();
                sortedCountryListMap.put(pinyinIndex, countryList);
            }
            countryList.add(country);
        }

        // The hot section is always at index 0, even when empty, so section indexes of letter
        // groups start at 1.
        result.add(0, new Pair<String, List<CountryPreNum>>("热门", hotList));
        for (Map.Entry<String, List<CountryPreNum>> entry : sortedCountryListMap.entrySet()) {
            result.add(new Pair(String.valueOf(entry.getKey()), entry.getValue()));
        }

        sections = result;
        try {
            notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); ++i) {
            // Hot countries are counted twice, once in the hot section and once under their
            // letter.
            count += sections.get(i).second.size();
        }
        return count;
    }

    private CountryPreNum getCountryAt(final int position) {
        int tempCount = 0;
        for (int i = 0; i < sections.size(); ++i) {
            // With section sizes [2, 3, 1], position 3 gives section 1 item 1, and position 6
            // falls past the end and returns null.
            if (position >= tempCount && position < tempCount + sections.get(i).second.size()) {
                return sections.get(i).second.get(position - tempCount);
            }
            tempCount += sections.get(i).second.size();
        }
        return null;
    }

    @Override
    protected void bindSectionRow(View anchor, int position, boolean showHeader) {
        if (showHeader) {
            anchor.findViewById(R.id.atom_pub_llHeader).setVisibility(View.VISIBLE);
            final TextView headerText = (TextView)anchor.findViewById(R.id.atom_pub_header);
            final String header = getSectionTitles()[getSectionForPosition(position)];
            // The hot section key is shown with a longer header text; letter keys are shown as is.
            if ("热门".equals(header)) {
                headerText.setText("热门国家或地区");
            } else {
                headerText.setText(header);
            }
        } else {
            anchor.findViewById(R.id.atom_pub_llHeader).setVisibility(View.GONE);
        }
    }

    @Override
    public View getRowView(int position, View view) {
        View anchor = view;
        if (anchor == null) {
            // Inflated without a parent when no recycled view is passed in.
            anchor = inflater.inflate(R.layout.atom_uc_suggestion_list_item, null);
        }

        final TextView text1 = anchor.findViewById(R.id.atom_pub_city_ch);
        final TextView text2 = anchor.findViewById(R.id.atom_pub_tv_extra);
        final ImageView icon = anchor.findViewById(R.id.atom_pub_ivIcon);

        final CountryPreNum country = getCountryAt(position);
        // Rows with no country or no cname get empty name text and return before the mark and
        // prefix are set.
        if (null == country || TextUtils.isEmpty(country.cname)) {
            text1.setText("");
            return anchor;
        }

        int show = View.INVISIBLE;
        // The selected country is matched by cname only.
        if (selectedCountry != null && country.cname.equals(selectedCountry.cname)) {
            show = View.VISIBLE;
        }
        icon.setVisibility(show);
        text1.setText(country.cname);
        text2.setText("+" + country.prenum);
        // The "+" text is still set when prenum is empty, but the view is hidden then.
        text2.setVisibility(TextUtils.isEmpty(country.prenum) ? View.GONE : View.VISIBLE);

        return anchor;
    }

    @Override
    public void bindRowView(View anchor, int position, int alpha) {
        final TextView headerText = (TextView)anchor.findViewById(R.id.atom_pub_header);
        final String header = getSectionTitles()[getSectionForPosition(position)];
        if (headerText != null) {
            if ("热门".equals(header)) {
                headerText.setText("热门国家或地区");
            } else {
                headerText.setText(header);
            }
            // alpha goes into the top byte of the colour: alpha 0x80 gives a background of
            // 0x80F2F8FB.
            headerText.setBackgroundColor(0xF2F8FB | alpha << 24);
            headerText.setTextColor(0x333333 | alpha << 24);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // The section is clamped into range: with three sections, 5 becomes 2 and -1 becomes 0;
        // with no sections the loop never runs and 0 is returned.
        if (section < 0) {
            section = 0;
        }
        if (section >= sections.size()) {
            section = sections.size() - 1;
        }
        int tempCount = 0;
        // Returns the sum of all earlier section sizes; with sizes [2, 3, 1], section 2 starts at
        // position 5.
        for (int i = 0; i < sections.size(); ++i) {
            if (section == i) {
                return tempCount;
            }
            tempCount += sections.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(final int position) {
        int tempCount = 0;
        for (int i = 0; i < sections.size(); ++i) {
            if (position >= tempCount && position < tempCount + sections.get(i).second.size()) {
                return i;
            }
            tempCount += sections.get(i).second.size();
        }
        // -1 means the position lies past the last section.
        return -1;
    }

    private String[] getSectionTitles() {
        // A new array is built on each call from the current sections.
        final String[] sectionTitles = new String[sections.size()];
        for (int i = 0; i < sections.size(); ++i) {
            sectionTitles[i] = sections.get(i).first;
        }
        return sectionTitles;
    }

    public List<Pair<String, List<CountryPreNum>>> getSectionList() {
        return sections;
    }
}
