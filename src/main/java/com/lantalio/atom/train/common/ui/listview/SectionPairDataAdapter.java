/*
 * Adapts a list of Pair objects to sections: each pair is one section, with its key as the header
 * data and its valueList as the items. Subclasses supply holders for headers and items. The
 * adapter reuses a holder found in a recycled view's tag, otherwise asks the subclass for a new
 * one, and then binds the data.
 */
package com.lantalio.atom.train.common.ui.listview;

import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.train.common.model.Pair;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;

import java.util.List;

/**
 * 使用Pair作为SectionBase适配器 <br>
 * 需要实现getItemHolder和getTitleHolder
 * @param <Key>
 * @param <Value>
 */
public abstract class SectionPairDataAdapter<Key, Value> extends SectionBaseAdapter {

    protected List<Pair<Key, Value>> mData;
    protected TrainBaseFragment mFragment;

    public SectionPairDataAdapter(TrainBaseFragment fragment,List<Pair<Key, Value>> data){
        mData = data;
        mFragment = fragment;
    }

    public void setData(List<Pair<Key, Value>> data) {
        mData = data;
        // Cached state in the base adapter is cleared before the list is notified.
        clearCache();
        notifyDataSetChanged();
    }

    /**
     * 需要自己实现不同类别的Value的ViewHolder
     * @param sesction
     * @param position
     * @return
     */
    public abstract TrainBaseHolder<Value> getItemHolder(int sesction,int position);
    /**
     * 需要子类实现不同SectionHeader View
     * @param section section index
     * @return
     */
    abstract public TrainBaseHolder<Key> getTitleHolder(int section);

    @Override
    public int getSectionCount() {
        return mData == null?0:mData.size();
    }

    @Override
    public int getCountForSection(int section) {
        Pair<Key,Value> pair = getSection(section);
        // A missing section or null value list counts as zero items.
        return pair == null || pair.valueList == null?0:pair.valueList.size();
    }

    /**
     * 根据section获取
     * @param section
     * @return
     */
    public Pair<Key, Value> getSection(int section){
        // Indices at or past the section count return null, including when mData is null.
        if(section >= getSectionCount()) {
            return null;
        }
        return mData.get(section);
    }

    @Override
    public Value getItem(int section, int position) {
        Pair<Key,Value> pair = getSection(section);
        // Out-of-range positions return null; this check also covers a null section, whose count
        // is zero.
        if(position >= getCountForSection(section)){
            return null;
        }
        return pair.valueList.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Packs the section into the bits above 16; section 2, position 5 gives 2 << 16 | 5 =
        // 131077, unique while the position stays below 65536.
        return section << 16 | position;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        TrainBaseHolder holder = null;
        if(convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TrainBaseHolder){
            holder = (TrainBaseHolder)convertView.getTag();
        }
        if(holder == null){
            holder = getItemHolder(section,position);
        }
        holder.setData(getItem(section,position));
        return holder.getRootView();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TrainBaseHolder holder = null;
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TrainBaseHolder) {
            holder = (TrainBaseHolder)convertView.getTag();
        }
        if(holder == null) {
            holder = getTitleHolder(section);
        }
        Pair<Key,Value> pair = getSection(section);
        if(pair != null) {
            holder.setData(pair.key);
            // The key goes on the root view's tag so SectionListView can read String keys as
            // bubble text.
            holder.getRootView().setTag(pair.key);
        }
        return holder.getRootView();
    }
}
