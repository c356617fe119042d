/*
 * Renders order-entry cards with an icon, a name and an optional red badge. For cards with a red
 * mark, it posts one show event per card name. getView chooses between a numbered big badge, a
 * small dot or no badge from isShowRed and redNum. loggedNames remembers which names were already
 * logged so scrolling does not repeat the event, and clearLoggedNames resets it and redraws so the
 * events fire again.
 */
package com.lantalio.atom.uc.access.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.UCQAVLogObject;
import com.lantalio.atom.uc.access.model.bean.OrderCardBean;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<OrderCardBean> items;
    /**
     * Names whose red-point show event has already been posted; cards that share a name share one
     * entry.
     */
    private HashSet<String> loggedNames = new HashSet<String>();

    public OrderAdapter(List<OrderCardBean> list, Context context) {
        this.context = context;
        // An empty list (per isCollectionEmpty) is swapped for an owned ArrayList; otherwise the
        // caller's list is kept and edited in place by setItems.
        if (CommonUtils.isCollectionEmpty(list)) {
            this.items = new ArrayList<OrderCardBean>();
        } else {
            this.items = list;
        }
    }

    public List<OrderCardBean> getItems() {
        return items;
    }

    /**
     * Redrawing right after clearing lets the visible red cards post their events again.
     */
    public void clearLoggedNames() {
        loggedNames.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<OrderCardBean> list) {
        this.items.clear();
        if (CommonUtils.isCollectionNotEmpty(list)) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public OrderCardBean getOrder(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new OrderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.atom_uc_card_my_order_item, parent, false);
            holder.container = (RelativeLayout) view.findViewById(R.id.atom_uc_order_item1_ll);
            holder.iconFrame = (FrameLayout) view.findViewById(R.id.atom_uc_order_item1_icon_and_reddot);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.atom_uc_order_item1_icon);
            holder.redDot = (TextView) view.findViewById(R.id.atom_uc_order_item1_reddot);
            holder.redDotBig = (TextView) view.findViewById(R.id.atom_uc_order_item1_reddot_big);
            holder.nameView = (TextView) view.findViewById(R.id.atom_uc_order_item1_name);
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
            view = convertView;
        }
        OrderCardBean bean = items.get(position);
        boolean redFlag = bean.isShowRed;
        boolean bigRed = false;
        boolean smallRed = false;
        // How the badge is chosen: redNum 3 shows the big badge with "3"; redNum 0 or 12 keeps the
        // small dot; a negative redNum hides both.
        if (redFlag) {
            smallRed = true;
            if(bean.redNum > 0 && bean.redNum < 10) {
                holder.redDotBig.setText(String.valueOf(bean.redNum));
                bigRed = true;
                smallRed = false;
            } else if(bean.redNum < 10 && bean.redNum != 0) {
                smallRed = false;
            }
            // 缓存列表页显示了事件
            if (!loggedNames.contains(bean.name)) {
                // Reached only the first time a name is seen. position + 1 sends a 1-based slot,
                // so the first card reports "1".
                UCQAVLogObject.RedPointExt redPointExt = new UCQAVLogObject.RedPointExt();
                redPointExt.redpoint = "true";
                UCQAVLogUtil.postMineShow("order",
                        bean.desc, String.valueOf(position + 1), redPointExt);
                loggedNames.add(bean.name);
            }
        }
        // Both badges get an explicit visibility so a recycled row drops its old badge; INVISIBLE
        // keeps their layout space.
        holder.redDotBig.setVisibility(bigRed ? View.VISIBLE : View.INVISIBLE);
        holder.redDot.setVisibility(smallRed ? View.VISIBLE : View.INVISIBLE);
        AccountHelper.loadImageIfChanged(holder.iconView, bean.icon);
        holder.nameView.setText(bean.desc);
        return view;
    }

    /**
     * The views are looked up once per inflated row and kept in the row's tag for reuse.
     */
    private final class OrderViewHolder {
        RelativeLayout container;
        FrameLayout iconFrame;
        SimpleDraweeView iconView; // 图标
        TextView redDot; // 小红点
        TextView redDotBig; // 大红点
        TextView nameView; // 名称
    }
}
