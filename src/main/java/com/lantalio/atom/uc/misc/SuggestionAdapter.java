/*
 * Shows search suggestions in the same row layout as the country prefix list, with the selection
 * icon and section header always hidden. Items carrying a CountryPreNum in targetField show the
 * country and its "+" prefix, and which field holds the HTML-formatted describe depends on whether
 * extra is "prenum". Rows whose describe is the no-result text are disabled.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.suggestion.SuggestListItem;
import com.lantalio.tools.TextUtil;

public final class SuggestionAdapter extends QSimpleAdapter {
    public SuggestionAdapter(Context context) {
        super(context);
    }

    @Override
    protected final View newView(Context context, ViewGroup parent) {
        // Inflated without a parent view.
        return LayoutInflater.from(context).inflate(R.layout.atom_uc_suggestion_list_item, null);
    }

    @Override
    protected final void bindView(View anchor, Context context, Object data, int position) {
        final SuggestListItem item = (SuggestListItem)data;
        final TextView text1 = anchor.findViewById(R.id.atom_pub_city_ch);
        final TextView text2 = anchor.findViewById(R.id.atom_pub_tv_extra);

        anchor.findViewById(R.id.atom_pub_ivIcon).setVisibility(View.INVISIBLE);
        anchor.findViewById(R.id.atom_pub_llHeader).setVisibility(View.GONE);
        text2.setVisibility(View.VISIBLE);

        Html.fromHtml(item.describe);
        // Without a target field the describe is shown as plain text, not parsed as HTML, and the
        // extra line is cleared.
        if (item.targetField == null) {
            text1.setText(item.describe);
            text2.setText("");
        } else {
            // For any extra other than "prenum" (case-insensitive) the formatted describe goes on
            // top and "+prenum" below; for "prenum" the country name goes on top and "+" joined
            // with the formatted describe below.
            if (!"prenum".equalsIgnoreCase(item.extra)) {
                text1.setText(Html.fromHtml(item.describe));
                text2.setText("+" + ((CountryPreNum)item.targetField).prenum);
            } else {
                text1.setText(((CountryPreNum)item.targetField).cname);
                text2.setText(TextUtil.joinSpan("+", Html.fromHtml(item.describe)));
            }
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        // mObjects is the parent's item list; when it is null, the parent's rule decides.
        if (mObjects != null) {
            final SuggestListItem item = (SuggestListItem) mObjects.get(position);
            // Only the row whose describe equals the no-result text is disabled, so it cannot be
            // picked.
            return !"无结果".equals(item.describe);
        }
        return super.isEnabled(position);
    }
}
