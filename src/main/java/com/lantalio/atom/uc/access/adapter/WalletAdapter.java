/*
 * Renders wallet cards with an icon, a title, an optional description and a red dot. It starts in
 * placeholder mode, where rows show blank text. The first setItems call replaces the items in
 * place, redraws, and switches to real data for good.
 */
package com.lantalio.atom.uc.access.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.bean.FinancialCardBean;
import com.lantalio.atom.uc.access.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class WalletAdapter extends BaseAdapter {

    private Context context;
    private List<FinancialCardBean> items;

    /**
     * Cleared by setItems and never set back.
     */
    private boolean showPlaceholder = true;

    public WalletAdapter(Context context, List<FinancialCardBean> list) {
        // An empty list (per isCollectionEmpty) gets an owned ArrayList; otherwise the caller's
        // list is kept and changed in place by setItems.
        if (CommonUtils.isCollectionEmpty(list)) {
            this.items = new ArrayList<FinancialCardBean>();
        } else {
            this.items = list;
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<FinancialCardBean> list) {
        this.items.clear();
        if (CommonUtils.isCollectionNotEmpty(list)) {
            this.items.addAll(list);
        }
        // Cleared even when the new list is empty, so an empty result shows no rows instead of
        // placeholders.
        showPlaceholder = false;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the item root's layout params from the XML are
            // dropped.
            view = LayoutInflater.from(context).inflate(R.layout.atom_uc_card_my_wallet_item, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.atom_uc_wallet_item1_ll);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.atom_uc_wallet_item1_icon);
            holder.nameView = (TextView) view.findViewById(R.id.atom_uc_wallet_item1_name);
            holder.descView = (TextView) view.findViewById(R.id.atom_uc_wallet_item1_des);
            holder.redDot = (ImageView) view.findViewById(R.id.atom_uc_wallet_item1_reddot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Placeholder rows leave the icon and the backgrounds as they are, show a blank
        // description and hide the red dot.
        if (showPlaceholder) {
            holder.nameView.setText("");
            holder.descView.setText("");

            holder.descView.setVisibility(View.VISIBLE);
            holder.redDot.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setBackgroundResource(0);
            holder.nameView.setBackgroundResource(0);
            holder.descView.setBackgroundResource(0);
            FinancialCardBean bean = items.get(position);
            holder.iconView.setImageURI(bean.img);
            holder.nameView.setText(bean.title);
            // Without content (per isNotEmpty) the description is blanked and made INVISIBLE,
            // which keeps its space so the row height stays the same.
            holder.descView.setText(CommonUtils.isNotEmpty(bean.content) ? bean.content : "");
            holder.descView.setVisibility(CommonUtils.isNotEmpty(bean.content) ? View.VISIBLE : View.INVISIBLE);
            // Set in both directions so a recycled row loses a stale dot.
            holder.redDot.setVisibility(bean.isShowRed ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    public List<FinancialCardBean> getItems() {
        return items;
    }

    final class ViewHolder {
        public RelativeLayout container;
        public SimpleDraweeView iconView; // 图标
        public TextView nameView; // 名称
        public TextView descView; // 描述
        public ImageView redDot;
    }
}
