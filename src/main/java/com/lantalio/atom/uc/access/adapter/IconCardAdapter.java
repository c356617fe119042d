/*
 * Backs a list of icon cards, each row showing an icon, a caption and a red dot, with a
 * placeholder look until the first data arrives. setCards swaps in the data, ends the loading
 * state and refreshes. setShowAll switches between a 16-row cap and the full list. getView reuses
 * row views through a holder kept in each view's tag and rebinds every shown field on each call,
 * so recycled rows carry nothing over.
 */
package com.lantalio.atom.uc.access.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.bean.IconCardBean;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class IconCardAdapter extends BaseAdapter {

    private List<IconCardBean> cards;
    private Context context;

    private boolean showAll;

    /**
     * Starts true so rows render as placeholders until setCards is first called, and within this
     * class only setCards changes it.
     */
    private boolean loading = true;

    /**
     * A non-empty list is kept as given rather than copied, so later setCards calls also change
     * the caller's list, while null or empty gets a fresh list.
     */
    public IconCardAdapter(List<IconCardBean> cards, Context context) {
        if (CommonUtils.isCollectionEmpty(cards)) {
            this.cards = new ArrayList<>();
        } else {
            this.cards = cards;
        }
        this.context = context;
    }

    public List<IconCardBean> getCards() {
        return cards;
    }

    public void setCards(List<IconCardBean> cards, boolean showAll) {
        // When the caller passes the adapter's own list, a copy is taken first, because clearing
        // this.cards would otherwise empty the source before addAll runs.
        List<IconCardBean> source = cards == this.cards ? new ArrayList<>(cards) : cards;
        this.cards.clear();
        if (CommonUtils.isCollectionNotEmpty(source)) {
            this.cards.addAll(source);
        }
        this.loading = false;
        setShowAll(showAll);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Shows at most 16 rows unless showAll is set: 20 cards give 16 rows, or 20 with showAll,
        // and 10 cards give 10 either way.
        if (!showAll && cards.size() > 16) {
            return 16;
        }
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    public IconCardBean getCard(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ActionItemHolder vh;
        if (convertView == null) {
            vh = new ActionItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.atom_uc_card_my_action_item, parent, false);
            vh.container = (LinearLayout) convertView.findViewById(R.id.atom_uc_action_item);
            vh.iconView = (SimpleDraweeView) convertView.findViewById(R.id.atom_uc_action_item_icon);
            vh.titleView = (TextView) convertView.findViewById(R.id.atom_uc_action_item_title);
            vh.redDotView = (TextView) convertView.findViewById(R.id.atom_uc_action_item_reddot);
            convertView.setTag(vh);
        } else {
            vh = (ActionItemHolder) convertView.getTag();
        }
        // While loading, placeholder backgrounds stand in for content and the title and dot are
        // blanked without reading any card.
        if (loading) {
            vh.iconView.setBackgroundResource(R.drawable.atom_uc_default_shape_bg);
            vh.titleView.setBackgroundResource(R.drawable.atom_uc_default_shape_bg);
            vh.titleView.setText("");
            vh.redDotView.setVisibility(View.INVISIBLE);
        } else {
            // Resource id 0 removes the placeholder background a recycled row may still carry from
            // the loading state.
            vh.iconView.setBackgroundResource(0);
            vh.titleView.setBackgroundResource(0);

            IconCardBean card = getCard(position);
            // A null entry blanks the icon, title and dot so nothing from the row's previous
            // binding shows.
            if (card == null) {
                vh.iconView.setVisibility(View.INVISIBLE);
                vh.titleView.setText("");
                vh.redDotView.setVisibility(View.INVISIBLE);
                return convertView;
            }

            vh.iconView.setVisibility(View.VISIBLE);
            AccountHelper.loadImageIfChanged(vh.iconView, card.icon);
            vh.titleView.setText(card.desc);

            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
            // between cards with and without it.
            vh.redDotView.setVisibility(card.isShowRed ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    private final class ActionItemHolder {

        LinearLayout container;

        SimpleDraweeView iconView;

        TextView titleView;

        TextView redDotView;
    }
}
