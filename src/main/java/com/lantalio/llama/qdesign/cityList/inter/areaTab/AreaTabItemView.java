/*
 * Renders one tab row from an inflated layout that holds a name label and an indicator line. Each
 * setSelected call restyles the text colour, the indicator visibility and the background drawable.
 * The white background set at construction lasts only until setSelected or setRadiusBackground
 * replaces it with a drawable.
 */
package com.lantalio.llama.qdesign.cityList.inter.areaTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.llama.qdesign.R;

/**
 * 区域Tab项自定义View
 * 功能：展示单个区域Tab项，处理选中状态样式
 * 设计：通过背景资源变化实现视觉效果
 */
public class AreaTabItemView extends LinearLayout {
    private TextView tabNameView;      // Tab名称显示
    private View lineIndicator;        // 选中状态指示线
    private View container;            // 根容器布局

    public AreaTabItemView(Context context) {
        this(context, null);
    }

    public AreaTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = LayoutInflater.from(context).inflate(R.layout.qd_inter_area_city_item, this, true);
        tabNameView = (TextView) container.findViewById(R.id.qd_tab_name);
        lineIndicator = container.findViewById(R.id.v_line_indicator);
        setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFFF));
    }

    /**
     * 设置Tab名称
     * @param tabName Tab显示文本
     */
    public void setTabName(String tabName) {
        tabNameView.setText(tabName);
    }

    /**
     * 设置圆角背景
     * @param isFirst 是否为第一个Tab
     * @param isLast  是否为最后一个Tab
     */
    public void setRadiusBackground(boolean isFirst, boolean isLast) {
        // If isFirst and isLast are both true, the bottom shape wins because it is applied second.
        if (isFirst) {
            this.setBackgroundResource(R.drawable.qd_area_gradient_top_shape);
        }
        if (isLast) {
            this.setBackgroundResource(R.drawable.qd_area_gradient_bottom_shape);
        }
    }

    /**
     * 设置选中状态样式
     *
     * @param isSelected 当前是否选中
     * @param isTop      是否为上方相邻项
     * @param isBottom   是否为下方相邻项
     */
    public void setSelected(boolean isSelected, boolean isTop, boolean isBottom) {
        // 1. 设置文字颜色：选中 / 未选中
        int color = getContext().getResources().getColor(
                isSelected ? R.color.color_00cad8 : R.color.color_666666);
        // This overloads rather than overrides View.setSelected(boolean). The view's own selected
        // state is left unchanged, and only colour, visibility and background change.
        tabNameView.setTextColor(color);

        // 2. 控制选中指示线可见性（选中显示，未选中隐藏）
        lineIndicator.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        // 3. 设置背景：未选中时优先相邻项样式
        int bgRes = isTop ? R.drawable.qd_area_gradient_top_shape          // 上方相邻：上方渐变背景
                : isBottom ? R.drawable.qd_area_gradient_bottom_shape      // 下方相邻：下方渐变背景
                : R.drawable.qd_area_tab_normal;                          // 其他：普通背景
        // 选中项使用选中背景，未选中保持相邻/默认样式
        int selectedBg = R.drawable.qd_area_tab_selected;                  // 选中背景
        // The selected background overrides any neighbour shape. Among neighbours, isTop is
        // checked before isBottom, so the top shape wins if both are true.
        this.setBackgroundResource(isSelected ? selectedBg : bgRes);
    }
}
