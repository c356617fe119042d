/*
 * Builds the home page's row of header tabs from a JSON list read from server config, or from a
 * built-in default. initView inflates the root layout and calls buildHeadTabs, which sets
 * mShowTabs; refreshView and showTabs later read that flag. Each tab gets an equal-width slot, a
 * background picked by its position relative to the "train" tab, an optional icon, an optional
 * floating label and a click handler. Clicks either open the flight search with route parameters
 * from componentInfo or open the tab's jumpUrl.
 */
package com.lantalio.atom.train.module.home_page;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.VersionManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderTabComponent extends TrainBaseComponent<BottomEntranceComponent.ComponentInfo> {
    /**
     * Passed as the fallback for the "json.home.headTabs" config key; it lists four tabs with
     * logTags flight, train, boat and car, and only the boat tab carries a label.
     */
    private static final String DEFAULT_HEAD_TABS = "[{\"jumpUrl\":\"\",\"iconUrl\":\"\",\"logTag\":\"flight\",\"tabName\":\"机票\"},{\"jumpUrl\":\"\",\"iconUrl\":\"\",\"logTag\":\"train\",\"tabName\":\"火车票\"},{\"jumpUrl\":\"://bus/main?coachIndex=1\",\"iconUrl\":\"\",\"logTag\":\"boat\",\"tabName\":\"船票\",\"label\":\"推荐\"},{\"jumpUrl\":\"://bus/main?bd_source=tr_hom_tab&spout=tr_hom_tab\",\"iconUrl\":\"\",\"logTag\":\"car\",\"tabName\":\"汽车票\"}]";
    /**
     * Set only inside buildHeadTabs; true when at least one tab was parsed.
     */
    private boolean mShowTabs;
    private int mTrainTabIndex = -1;//火车票tab下标，默认不存在-1

    public HeaderTabComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        FrameLayout rootView = (FrameLayout) UIUtil.inflate(R.layout.atom_train_home_header_tab);
        buildHeadTabs(rootView);
        return rootView;
    }

    /**
     * Only hides the component; nothing here makes it visible again once mShowTabs is false.
     */
    @Override
    public void refreshView() {
        if (!mShowTabs) {
            hideSelf();
        }
    }

    /**
     * 动态创建 HeadTab （飞机tab、车票 TAB 、船票 TAB 、汽车票TAB）
     */
    private void buildHeadTabs(final FrameLayout rootView) {
        List<HeadTab> headTabs = null;
        // A malformed config string leaves headTabs null, which falls through to the empty branch
        // and hides the tabs.
        try {
            headTabs = JSON.parseArray(ServerConfigManager.getInstance().getServerConfig("json.home.headTabs", HeaderTabComponent.DEFAULT_HEAD_TABS), HeadTab.class);
        } catch (Exception e) {
            QLog.e(e);
        }

        if (!ArrayUtil.isEmpty(headTabs)) {
            mShowTabs = true;

            LinearLayout tabContainer = (LinearLayout) rootView.findViewById(R.id.atom_train_ll_head_tab_container);

            final int tabSize = headTabs.size();
            for (int i = 0; i < tabSize; i++) {
                final HeadTab tab = headTabs.get(i);
                // Looked ahead so the tab just before the train tab can get its own background.
                HeadTab nextTab = (i + 1) < tabSize ? headTabs.get(i + 1) : null;

                FrameLayout tabItemView = (FrameLayout) UIUtil.inflate(R.layout.atom_train_home_head_tab_item);
                tabItemView.setClipChildren(false);//此处设置为false,允许小标签伸展于布局
                LinearLayout ll_head_tab = (LinearLayout) tabItemView.findViewById(R.id.atom_train_ll_head_tab);
                TextView tabNameView = (TextView) tabItemView.findViewById(R.id.atom_train_tv_head_tab_name);
                SimpleDraweeView tabIconView = (SimpleDraweeView) tabItemView.findViewById(R.id.atom_train_tv_head_tab_icon);
                //头部具体样式
                if("train".equals(tab.logTag)){
                    mTrainTabIndex = i;
                    if(i==0){
                        tabItemView.setBackground(UIUtil.getDrawable(R.drawable.atom_train_home_header_tab_bg1));
                    }else if (i==(tabSize-1)){
                        tabItemView.setBackground(UIUtil.getDrawable(R.drawable.atom_train_home_header_tab_bg2));
                    }else {
                        tabItemView.setBackground(UIUtil.getDrawable(R.drawable.atom_train_home_header_tab_bg3));
                    }
                }else if(nextTab!=null && "train".equals(nextTab.logTag)){
                    tabItemView.setBackground(UIUtil.getDrawable(R.drawable.atom_train_home_header_tab_bg4));
                }else if(mTrainTabIndex >= 0 && (mTrainTabIndex + 1) == i){//火车票tab之后的一个tab
                    tabItemView.setBackground(UIUtil.getDrawable(R.drawable.atom_train_home_header_tab_bg5));
                }

                // HeadTab fields start as "", and TextUtils.isEmpty also covers a null from JSON,
                // so missing names keep the layout's default text.
                if (!TextUtils.isEmpty(tab.tabName)) {
                    tabNameView.setText(tab.tabName);
                }
                if(!TextUtils.isEmpty(tab.label)) {
                    // 标签定位在当前tab内容的右边缘，因此按下一个tab的起点计算
                    final int curIndex = i + 1;
                    //添加布局后，必须等待View树绘制完毕，才能获取到尺寸
                    final TextView labelView = new TextView(getHostActivity());
                    labelView.setText(tab.label);
                    ViewTreeObserver viewTreeObserver = ll_head_tab.getViewTreeObserver();
                    // Runs before every draw until both widths are known; returning true lets that
                    // frame draw unchanged while waiting.
                    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // 获取容器及tab内容的宽度，用来计算标签的偏移距离
                            int container_width = rootView.getMeasuredWidth();
                            int tabItem_width = ll_head_tab.getMeasuredWidth();
                            if (container_width > 0 && tabItem_width > 0) {
                                // Gives the right edge of the tab's centred content. Example:
                                // container 1000, tabSize 4, label on tab index 2 (curIndex 3),
                                // content 120 wide: slot 250, 250*3 = 750, (250-120)/2 = 65, so
                                // startMargin = 685. Integer division can shift it by a pixel.
                                int startMargin = ((container_width / tabSize) * curIndex) - (((container_width / tabSize)) - tabItem_width) / 2;

                                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                labelParams.leftMargin = (startMargin + UIUtil.dip2px(2));
                                labelParams.topMargin = UIUtil.dip2px(10);

                                labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                                labelView.setTextColor(UIUtil.getColor(R.color.atom_train_white_color));
                                labelView.setTypeface(Typeface.DEFAULT_BOLD);
                                labelView.setBackground(UIUtil.getDrawable(R.drawable.atom_train_head_tab_label_bg));
                                rootView.addView(labelView, labelParams);//添加标签
                                // Removing the listener before returning makes the label get added
                                // once; returning false cancels this frame so the next one
                                // includes the new view.
                                ll_head_tab.getViewTreeObserver().removeOnPreDrawListener(this);
                                return false;
                            }
                            return true;
                        }
                    });
                }
                if (!TextUtils.isEmpty(tab.iconUrl)) {
                    // The icon view is shown only when a URL exists; the layout's default
                    // visibility applies otherwise.
                    tabIconView.setVisibility(View.VISIBLE);
                    tabIconView.setImageURI(tab.iconUrl);
                }

                tabItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flight tab is matched by its display name, not by logTag, so a
                        // renamed flight tab would take the generic jumpUrl path.
                        if ("机票".equals(tab.tabName)) {
                            clickFlightTab(tab);
                        } else {
                            if (!TextUtils.isEmpty(tab.logTag)) {
                                TATrainManager.clickEventForMain(tab.logTag);
                            }

                            if (!TextUtils.isEmpty(tab.jumpUrl)) {
                                // The prefix is written back into tab.jumpUrl, so on later clicks
                                // the URL no longer starts with "://" and is not prefixed twice.
                                if( tab.jumpUrl.startsWith("://")) {//补全scheme前缀
                                    tab.jumpUrl = GlobalEnv.getInstance().getScheme() + tab.jumpUrl;
                                }
                                VDNSDispatcher.open(getLauncherImpl(), tab.jumpUrl, (String) null);
                            }
                        }
                    }
                });
                // Weight 1 with width 0 gives every tab an equal share of the row, which the label
                // offset calculation depends on.
                tabContainer.addView(tabItemView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
        } else {
            // An empty or unparsable list leaves the container without children, and refreshView
            // will hide the component.
            mShowTabs = false;
        }
    }

    /**
     * Builds a parameter map for a flight route search and opens it through the dispatcher, then
     * records a click event.
     */
    private void clickFlightTab(HeadTab tab) {
        QAVLogManager.upload("Home FlightTab is clicked");
        Map<String, String> param = new HashMap<>();

        if(VersionManager.getInstance().isBigApp()) {
            param.put("cat", "train_search");
        } else {
            param.put("cat", "train_app_search");
        }

        //优先使用组件数据中的城市，缺失时使用默认城市
        String depCityName = componentInfo.depCityName;
        String arrCityName = componentInfo.arrCityName;
        // If either city is missing, both are replaced together, so a pair is never mixed from
        // componentInfo and the defaults.
        if(StringUtil.isEmpty(depCityName) || StringUtil.isEmpty(arrCityName)) {
            depCityName = "北京";
            arrCityName = "上海";
        }

        //机票city指定城市跳转
        param.put("module", "search");
        param.put("submodule", "mixway");
        param.put("depCity", depCityName);
        param.put("arrCity", arrCityName);
        // An empty departure date falls back to today's date string from CalendarUtil.
        param.put("goDate", StringUtil.isEmpty(componentInfo.depDate) ? CalendarUtil.getCurrentStrDate() : componentInfo.depDate);
        //车票跳转的标识字段
        param.put("cat", VersionManager.getInstance().isBigApp() ? "train_search" : "train_app_search");
        VDNSDispatcher.open(getLauncherImpl(), "FLIGHT_SCHEME", param);
        // Falls back to "flight_tab" so the event is logged even when the config gives no logTag.
        TATrainManager.clickEventForMain(TextUtils.isEmpty(tab.logTag) ? "flight_tab" : tab.logTag);
    }

    public boolean showTabs() {
        return mShowTabs;
    }

    /**
     * Model that fastjson fills from each JSON element; keys missing from the JSON keep the ""
     * initial values.
     */
    public static class HeadTab extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public String jumpUrl = ""; //跳转Schema
        public String iconUrl = ""; //图标地址
        public String logTag = "";
        public String tabName = "";
        public String label = "";
    }
}
