/*
 * Adapts a list of tab JSON objects into reusable tab item views and tracks which position is
 * highlighted. Each setData call rebuilds the backing list. It either holds the caller's list as
 * given, or builds a new list headed by a generated tab whose only key is tabName. getView then
 * reads tabName for each row and marks the row relative to curPosition. Neither setter notifies
 * the list, so callers must refresh after changing data or selection.
 */
package com.lantalio.llama.qdesign.cityList.inter.areaTab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域Tab项适配器
 * 功能：管理区域Tab列表数据的展示
 * 设计：根据全局配置动态处理第一个Tab的显示逻辑
 */
public class AreaTabItemAdapter extends BaseAdapter {
    private List<JSONObject> items;  // 当前显示的Tab项数据列表

    private Context context;  // 上下文对象
    private QDCityListView.RefreshData refreshData;  // 全局配置管理器
    private int curPosition = 0;  // 当前选中的Tab位置

    /**
     * 构造函数
     * @param context 上下文对象
     * @param items Tab项数据列表
     * @param refreshData 全局配置管理器
     */
    public AreaTabItemAdapter(Context context, List<JSONObject> items, QDCityListView.RefreshData refreshData) {
        this.context = context;
        this.refreshData = refreshData;
        setData(items);
    }

    /**
     * 设置列表数据
     * 逻辑：根据全局配置决定是否在头部插入第一个Tab
     * @param items 原始Tab列表数据
     */
    public void setData(List<JSONObject> items) {
        // A null input always yields an empty list, so getCount returns 0 and the config is not
        // consulted.
        if (null == items) {
            this.items = new ArrayList<>();
        } else {
            if (refreshData.getInterConfig().isFirTabSpecial) {
                // 第一个Tab为特殊Tab，直接使用原始数据
                this.items = items;
            } else {
                // 否则在列表头部插入第一个Tab
                JSONObject hotObj = new JSONObject();
                hotObj.put("tabName", refreshData.getFirTabName());  // 使用配置的Tab名称
                // Positions shift by one here: with a caller list of 3 tabs, getCount returns 4
                // and the caller's index 0 appears at position 1.
                this.items = new ArrayList<>();
                this.items.add(hotObj);  // 添加到列表头部
                this.items.addAll(items);  // 添加原始Tab数据
            }
        }

    }

    /**
     * 设置当前选中位置
     * @param curPosition 选中的Tab位置
     */
    public void setCurPostion(int curPosition) {
        this.curPosition = curPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AreaTabItemView(context);
        }
        AreaTabItemView tabItemView = (AreaTabItemView)convertView;
        JSONObject tab = items.get(position);
        if (tab != null) {
            // When tabName is missing, a recycled view keeps the name from its previous row.
            if (tab.getString("tabName") != null) {
                tabItemView.setTabName(tab.getString("tabName"));
            }
        }
        // Passes, in order, whether this row is the selected one, directly before it, or directly
        // after it; with curPosition 2, row 1 gets (false, true, false) and row 3 gets (false,
        // false, true).
        tabItemView.setSelected(curPosition == position, position == curPosition - 1, position == curPosition + 1);
        return convertView;
    }
}
