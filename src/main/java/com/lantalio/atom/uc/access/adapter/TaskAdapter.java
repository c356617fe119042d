/*
 * Lays out task cards under a title; depending on the bean's type, each card's value is either
 * number text or an image. In placeholder mode, switched by setShowPlaceholder, the text views get
 * a default shape background and empty text. Otherwise getView clears those backgrounds and binds
 * the bean. setItems does not leave placeholder mode, so callers must turn it off themselves, and
 * the change appears only on the next redraw.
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
import com.lantalio.atom.uc.access.model.bean.TaskBottomBean;
import com.lantalio.atom.uc.access.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class TaskAdapter extends BaseAdapter {

    private Context context;
    private List<TaskBottomBean> items;

    /**
     * Defaults to false, so rows bind real data unless a caller turns placeholders on.
     */
    private boolean showPlaceholder;

    public TaskAdapter(Context context, List<TaskBottomBean> list) {
        // An empty list (per isCollectionEmpty) is replaced by an owned list; a non-empty list is
        // kept and later changed in place by setItems.
        if (CommonUtils.isCollectionEmpty(list)) {
            this.items = new ArrayList<TaskBottomBean>();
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

    public void setItems(List<TaskBottomBean> list) {
        this.items.clear();
        if (CommonUtils.isCollectionNotEmpty(list)) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root layout params from the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.atom_uc_mine_task_item, null);
            holder.container = (LinearLayout) view.findViewById(R.id.atom_uc_task_card_pos1_ll);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.atom_uc_task_card_pos1_icon);
            holder.contentView = (TextView) view.findViewById(R.id.atom_uc_task_card_pos1_content);
            holder.nameView = (TextView) view.findViewById(R.id.atom_uc_task_card_pos1_name);
            holder.divider = view.findViewById(R.id.atom_uc_task_card_divider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The divider shows on positions 0, 3, 6 and so on, the first cell of each group of three.
        holder.divider.setVisibility(position % 3 == 0 ? View.VISIBLE : View.INVISIBLE);
        if (showPlaceholder) {
            // Placeholder mode hides the icon and gives the text views a shape background with
            // empty text.
            holder.iconView.setBackgroundResource(R.drawable.atom_uc_default_shape_bg);
            holder.iconView.setVisibility(View.GONE);
            holder.contentView.setText("");
            holder.contentView.setBackgroundResource(R.drawable.atom_uc_default_shape_bg);
            holder.nameView.setText("");
            holder.nameView.setBackgroundResource(R.drawable.atom_uc_default_shape_bg);
        } else {
            // Resource 0 clears the placeholder backgrounds a recycled row may still carry.
            holder.iconView.setBackgroundResource(0);
            holder.contentView.setBackgroundResource(0);
            holder.nameView.setBackgroundResource(0);
            TaskBottomBean bean = items.get(position);
            // subTitle holds the number text or the image URI, depending on type. Any other type
            // leaves both views at the visibility the recycled row already had.
            if ("number".equals(bean.type)) {
                holder.iconView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(bean.subTitle);
            } else if ("image".equals(bean.type)) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                holder.iconView.setImageURI(bean.subTitle);
            }
            holder.nameView.setText(bean.title);
        }
        return view;
    }

    /**
     * Does not call notifyDataSetChanged, so the new mode applies on the next bind.
     */
    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
    }

    public List<TaskBottomBean> getItems() {
        return items;
    }

    final class ViewHolder {
        public LinearLayout container;
        public SimpleDraweeView iconView;
        public TextView contentView;
        public TextView nameView;
        public View divider;
    }
}
