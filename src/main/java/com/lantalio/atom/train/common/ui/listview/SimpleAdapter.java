/*
 * Binds a flat list to holder-based rows. getView reuses the holder stored in a recycled view's
 * tag when its view type matches, otherwise asks the subclass for one, then binds the item at that
 * position.
 */
package com.lantalio.atom.train.common.ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单样式Adapter<br>
 * 封装getItem的getView中的复用机制，需要实现@getItemHolder方法<br>
 */
public abstract class SimpleAdapter<UIInfo> extends BaseAdapter {

    protected List<UIInfo> mData;
    protected TrainBaseFragment mFragment;

    public SimpleAdapter(TrainBaseFragment fragment, List<UIInfo> data){
        mData = data;
        mFragment = fragment;
    }

    public List<UIInfo> getData() {
        // A null list yields a new empty list, so items added to it are not kept.
        return mData == null?new ArrayList<UIInfo>():mData;
    }

    public void setData(List<UIInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null?0:mData.size();
    }

    @Override
    public UIInfo getItem(int position) {
        // Positions at or beyond the size, or a null list, give null.
        if(mData !=null && position < mData.size()) {
            return mData.get(position);
        }
        else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取对象在列表中的位置，无数据时返回0
     */
    public int getPosition(UIInfo obj) {
        // With data present, an absent object gives -1 from indexOf.
        return mData != null?mData.indexOf(obj): 0;
    }

    /**
     * 子类需实现不同类型的ViewHolder
     * @param position
     * @return
     */
    public abstract TrainBaseHolder<UIInfo> getItemHolder(int position);

    @SuppressWarnings("unchecked")
	@Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        TrainBaseHolder holder = null;
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TrainBaseHolder) {
            holder = (TrainBaseHolder)convertView.getTag();
            // A holder of a different view type is discarded so a row never gets the wrong layout.
            if(holder.getItemViewType() != getItemViewType(position)){
                holder = null;
            }
        }
        if (holder == null) {
            holder = getItemHolder(position);
            // Records the type so a later reuse can check it.
            holder.setItemViewType(getItemViewType(position));
        }
        holder.setData(getItem(position));
        return holder.getRootView();
    }

}
