/*
 * Backs a list of issue entries that starts in placeholder mode. Until setItems is first called,
 * each row only clears its title; after that, rows show the bean's icon and title. The adapter
 * holds either a fresh empty list or the caller's list, and setItems changes that list in place.
 */
package com.lantalio.atom.uc.access.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.bean.IssueBean;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class IssueAdapter extends BaseAdapter {

    private Context context;
    private List<IssueBean> items;

    /**
     * Starts true and is cleared by the first setItems call, even one with an empty list; nothing
     * sets it back.
     */
    private boolean showPlaceholder = true;

    public IssueAdapter(Context context, List<IssueBean> list) {
        this.context = context;
        // An empty list (per isCollectionEmpty) is swapped for an owned ArrayList that clear and
        // addAll can change. A non-empty list is kept by reference and later edited in place.
        if (CommonUtils.isCollectionEmpty(list)) {
            this.items = new ArrayList<IssueBean>();
        } else {
            this.items = list;
        }
    }

    public List<IssueBean> getItems() {
        return items;
    }

    public void setItems(List<IssueBean> list) {
        // Clearing first means an empty argument leaves the adapter empty instead of keeping the
        // old items.
        this.items.clear();
        this.showPlaceholder = false;
        if (CommonUtils.isCollectionNotEmpty(list)) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public IssueBean getIssue(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getIssue(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.atom_uc_card_my_issue_item, parent, false);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.atom_uc_issue_item_icon);
            holder.titleView = (TextView) view.findViewById(R.id.atom_uc_issue_item_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Placeholder rows leave the icon untouched.
        if (showPlaceholder) {
            holder.titleView.setText("");
        } else {
            // Resource 0 removes any background a recycled view still had.
            holder.iconView.setBackgroundResource(0);
            holder.titleView.setBackgroundResource(0);
            IssueBean bean = items.get(position);
            // loadImageIfChanged lets a recycled row that shows the same image skip reloading it.
            AccountHelper.loadImageIfChanged(holder.iconView, bean.image);
            holder.titleView.setText(bean.title);
        }
        return view;
    }

    final class ViewHolder {
        public SimpleDraweeView iconView; // 图标
        public TextView titleView; // 标题
    }
}
