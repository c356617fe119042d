/*
 * Renders the home page's bottom row of entrances, highlights an entrance while it is pressed, and
 * routes taps to their pages. initView inflates the layout, binds the views and sets the city-card
 * entrance's visibility first. It then lays out the tag overlays by tab count, tags the icon and
 * tip views, and attaches listeners. A lifecycle observer re-applies remotely configured icons and
 * tips on one host change code. refreshView and the click handlers read the shared componentInfo,
 * so it must be set before either runs. Clicks also log a click event and send a monitor keyed by
 * entrance.
 */
package com.lantalio.atom.train.module.home_page;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;
import com.lantalio.atom.train.module.home_page.promotion.PasswordCampaignFragment;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.atom.train.rn.TrainRNLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, touch and long-click listener for every entrance, so onClick and onTouch
 * tell entrances apart by comparing the view against the fields.
 */
public class BottomEntranceComponent extends TrainBaseComponent<BottomEntranceComponent.ComponentInfo>
        implements View.OnLongClickListener, View.OnTouchListener {
    private SimpleDraweeView sdv_rob;
    private LinearLayout ll_order;
    private LinearLayout ll_city_card;
    private LinearLayout ll_personal_center;
    private LinearLayout ll_rob;
    private SimpleDraweeView sdv_order;
    private RelativeLayout rl_city_card;
    private SimpleDraweeView sdv_city_card;
    private TextView tv_city_card_tag;
    private SimpleDraweeView sdv_personal_center;
    private TextView order_red_tag;
    private LinearLayout ll_travel;
    private SimpleDraweeView sdv_travel;
    private TextView rob_red_tag;
    private TextView personal_center_red_tag;
    private TextView travel_red_tag;
    /**
     * Overlay containers for each entrance's tip; initTagTextMarginLeft positions them by absolute
     * left margins rather than by the layout.
     */
    private FrameLayout fl_rob_tag, fl_order_tag, fl_city_card_tag, fl_travel_tag, fl_pc_tag;
    private View v_red_package_dot;
    /**
     * These strings are set as view tags on each icon and its tip, so an icon and its tip always
     * share the same tag.
     */
    private static final String UPDATE_TAG_ROB = "抢票";
    private static final String UPDATE_TAG_ORDER = "我的订单";
    private static final String UPDATE_TAG_CITY_CARD = "城市畅行卡";
    private static final String UPDATE_TAG_TRAVEL = "旅行服务";
    private static final String UPDATE_TAG_PERSONAL_CENTER = "个人中心";

    public BottomEntranceComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View view  = UIUtil.inflate(R.layout.atom_train_home_bottom_entrance);
        ll_rob = (LinearLayout) view.findViewById(R.id.atom_train_ll_rob);
        sdv_rob = (SimpleDraweeView) view.findViewById(R.id.atom_train_sdv_rob);
        rob_red_tag = (TextView) view.findViewById(R.id.atom_train_rob_red_tag);
        fl_rob_tag = (FrameLayout) view.findViewById(R.id.atom_train_fl_rob_tag);
        ll_order = (LinearLayout) view.findViewById(R.id.atom_train_ll_order);
        sdv_order = (SimpleDraweeView) view.findViewById(R.id.atom_train_sdv_order);
        order_red_tag = (TextView) view.findViewById(R.id.atom_train_order_red_tag);
        fl_order_tag = (FrameLayout) view.findViewById(R.id.atom_train_fl_order_tag);
        rl_city_card = (RelativeLayout) view.findViewById(R.id.atom_train_rl_city_card);
        ll_city_card = (LinearLayout) view.findViewById(R.id.atom_train_ll_city_card);
        sdv_city_card = (SimpleDraweeView) view.findViewById(R.id.atom_train_sdv_city_card);
        tv_city_card_tag = (TextView) view.findViewById(R.id.atom_train_tv_city_card_tag);
        fl_city_card_tag = (FrameLayout) view.findViewById(R.id.atom_train_fl_cc_tag);
        ll_travel = (LinearLayout) view.findViewById(R.id.atom_train_ll_travel);
        sdv_travel = (SimpleDraweeView) view.findViewById(R.id.atom_train_sdv_travel);
        travel_red_tag = (TextView) view.findViewById(R.id.atom_train_travel_red_tag);
        fl_travel_tag = (FrameLayout) view.findViewById(R.id.atom_train_fl_travel_tag);
        ll_personal_center = (LinearLayout) view.findViewById(R.id.atom_train_ll_personal_center);
        sdv_personal_center = (SimpleDraweeView) view.findViewById(R.id.atom_train_sdv_personal_center);
        personal_center_red_tag = (TextView) view.findViewById(R.id.atom_train_personal_center_red_tag);
        v_red_package_dot = view.findViewById(R.id.atom_train_v_red_package_dot);
        fl_pc_tag = (FrameLayout) view.findViewById(R.id.atom_train_fl_pc_tag);
        // Must run before updateEntranceIfNecessary and initOnClickListener, because the tab count
        // it picks decides the tag offsets.
        showCityCardEntranceIfNeed();
        updateEntranceIfNecessary();
        initOnClickListener();
        return view;
    }

    private void showCityCardEntranceIfNeed(){
        // When the version check passes, the city card tab is shown and the row has five tabs;
        // otherwise it is left as inflated and four tabs are assumed.
        if(TrainRNLauncher.useRNWithVersionControl("t_sino_rn",
                "json.home.showCityCardEntrance")){
            rl_city_card.setVisibility(View.VISIBLE);
            initTagTextMarginLeft(5);
        }else{
            initTagTextMarginLeft(4);
        }
    }

    @Override
    public void refreshView() {
        // The dot is shown only when the flag is set and the travel tip text is GONE, so the dot
        // and the travel tip are never visible together.
        if(componentInfo.showRedPackageDot && travel_red_tag.getVisibility() == View.GONE){
            v_red_package_dot.setVisibility(View.VISIBLE);
        }else{
            v_red_package_dot.setVisibility(View.GONE);
        }
        refreshRobTag();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Highlights on press and clears on release or cancel; other actions such as moves change
        // nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The cast holds because initOnClickListener registers this touch listener only on
                // the LinearLayout entrances.
                refreshIcon((LinearLayout) v, true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                refreshIcon((LinearLayout) v, false);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view still detects the tap and
        // delivers onClick.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clears the pressed highlight again in case the click arrives without a matching up event
        // having reset it.
        refreshIcon((LinearLayout) v, false);
        String tag = "";
        if (ll_order == v) {
            tag = "order_list";
            VDNSDispatcher.open(getLauncherImpl(),
                    BuildController.getOrderListUrL());
        } else if (ll_travel == v) {
            tag = "travel_service";
            VDNSDispatcher.open(getLauncherImpl(), "travelService");
        } else if (ll_city_card == v) {
            tag = "city_card";
            openCityTravelCardPage();
        } else if (ll_personal_center == v) {
            tag = "personal_center";
            VDNSDispatcher.open(getLauncherImpl(), "personalCenter", new BaseFragmentInfo());
        } else if (ll_rob == v) {
            tag = "cloud_rob";
            onRobClicked();
        }
        // tag stays empty when v matches no entrance, and then no click event or monitor is sent.
        if (!TextUtils.isEmpty(tag)) {
            TATrainManager.clickEventForMain(tag);
            WatcherManager.sendMonitor("TrainHomeView_clicked_" + tag);
        }
    }

    private void openCityTravelCardPage(){
        JSONObject param = new JSONObject();
        param.put("hybridId", "t_sino_rn");
        param.put("source", "home");
        TrainRNLauncher.openRNPage(getHostActivity(), "CityTravelCardView", param);
    }

    /**
     * tabSize is the number of visible tabs (4 or 5) and each tab is assumed to be SCREEN_WIDTH /
     * tabSize wide.
     */
    private void initTagTextMarginLeft(final int tabSize) {
        // Collapses every overlay to zero width and height with a transparent background so none
        // shows in a wrong spot before the real offsets are known.
        updateTagTextLayoutParams(fl_rob_tag, 0, 0, 0);
        updateTagTextLayoutParams(fl_order_tag, 0, 0, 0);
        updateTagTextLayoutParams(fl_city_card_tag,0,0,0);
        updateTagTextLayoutParams(fl_travel_tag, 0, 0, 0);
        updateTagTextLayoutParams(fl_pc_tag,0 ,0,0);
        sdv_rob.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int rob_width = sdv_rob.getMeasuredWidth();
                        // Before measurement the width is 0; returning true lets the frame draw
                        // and this listener runs again on the next pass.
                        if (rob_width > 0) {
                            // Puts each tag just right of the icon: half a tab to the tab center,
                            // plus half the icon, plus 2dp; e.g. a 1080 px screen, 5 tabs, a 60 px
                            // icon and dip2px(2) of 6 give 108 + 30 + 6 = 144.
                            int marginLeft = ViewUtil.SCREEN_WIDTH / (tabSize * 2) + rob_width / 2 + UIUtil.dip2px(2);
                            int textViewWidth = ViewUtil.SCREEN_WIDTH/tabSize;
                            // With the same numbers each tag is 216 - 60 = 156 px wide, and the
                            // personal center tag, being in the last tab, gets half that (78 px).
                            int lp_width = ViewUtil.SCREEN_WIDTH / tabSize - sdv_rob.getMeasuredWidth();
                            int lp_height = UIUtil.dip2px(30);
                            int lp_widthPc = (ViewUtil.SCREEN_WIDTH / tabSize - sdv_rob.getMeasuredWidth()) / 2;
                            updateTagTextLayoutParams(fl_rob_tag, marginLeft, lp_height, lp_width);
                            // Each later tab adds one tab width, so the order tag starts at 144 +
                            // 216 = 360 in the example.
                            updateTagTextLayoutParams(fl_order_tag, marginLeft + textViewWidth, lp_height, lp_width);
                            // With the city card tab hidden, travel and personal center shift one
                            // tab to the left.
                            if(rl_city_card.getVisibility() == View.VISIBLE){
                                updateTagTextLayoutParams(fl_city_card_tag, marginLeft + textViewWidth*2, lp_height, lp_width);
                                updateTagTextLayoutParams(fl_travel_tag, marginLeft + textViewWidth*3, lp_height, lp_width);
                                updateTagTextLayoutParams(fl_pc_tag, marginLeft + textViewWidth*4, lp_height, lp_widthPc);
                            }else{
                                updateTagTextLayoutParams(fl_travel_tag, marginLeft + textViewWidth*2, lp_height, lp_width);
                                updateTagTextLayoutParams(fl_pc_tag, marginLeft + textViewWidth*3, lp_height, lp_widthPc);
                            }
                            // Removed once the offsets are applied, so the layout is done only
                            // once; returning false skips this frame so the tags are never drawn
                            // at their old spot.
                            sdv_rob.getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                        return true;
                    }
                });
    }

    private void updateTagTextLayoutParams(View view, int marginLeft, int height, int width) {
        // Does nothing unless the view's layout params are FrameLayout params; a size of 0 here
        // means 0 px, not match or wrap.
        if (view != null && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = marginLeft;
            layoutParams.height = height;
            layoutParams.width = width;
            view.setBackgroundColor(0);
            view.setLayoutParams(layoutParams);
        }
    }

    private void refreshRobTag(){
        if(componentInfo.showRobTag){
            // Fills in a default label only when the tip is empty, so text set by the remote
            // updater is kept.
            if(TextUtils.isEmpty(rob_red_tag.getText())){
                rob_red_tag.setText("候补");
            }
            rob_red_tag.setVisibility(View.VISIBLE);
        }else{
            rob_red_tag.setVisibility(View.GONE);
        }
    }

    private void initOnClickListener() {
        ll_rob.setOnClickListener(this);
        ll_rob.setOnTouchListener(this);
        ll_order.setOnClickListener(this);
        ll_order.setOnTouchListener(this);
        ll_city_card.setOnClickListener(this);
        ll_city_card.setOnTouchListener(this);
        ll_travel.setOnClickListener(this);
        ll_travel.setOnTouchListener(this);
        ll_personal_center.setOnClickListener(this);
        ll_personal_center.setOnTouchListener(this);
        // Only the personal center entrance has a long-click action.
        ll_personal_center.setOnLongClickListener(this);
    }

    private void updateEntranceIfNecessary() {
        sdv_rob.setTag(UPDATE_TAG_ROB);
        rob_red_tag.setTag(UPDATE_TAG_ROB);
        sdv_order.setTag(UPDATE_TAG_ORDER);
        order_red_tag.setTag(UPDATE_TAG_ORDER);
        sdv_city_card.setTag(UPDATE_TAG_CITY_CARD);
        tv_city_card_tag.setTag(UPDATE_TAG_CITY_CARD);
        sdv_travel.setTag(UPDATE_TAG_TRAVEL);
        travel_red_tag.setTag(UPDATE_TAG_TRAVEL);
        sdv_personal_center.setTag(UPDATE_TAG_PERSONAL_CENTER);
        personal_center_red_tag.setTag(UPDATE_TAG_PERSONAL_CENTER);
        // Registers once per initView; the icons and tips are refreshed only when the host reports
        // change code 32, and refreshRobTag runs afterwards so the rob tip's visibility follows
        // showRobTag.
        pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
            @Override
            public void onLifecycleChanged(int change) {
                if(change == 32){
                    List<HomeEntranceUpdater.EntranceUpdateModel> updateModels =
                            HomeEntranceUpdater.getEntranceUpdateModels("json.newHome.tabBar");
                    // Icon and tip lists are built in the same entrance order: rob, order, travel,
                    // personal center, city card.
                    List<SimpleDraweeView> iconAllViews = new ArrayList<>();
                    iconAllViews.add(sdv_rob);
                    iconAllViews.add(sdv_order);
                    iconAllViews.add(sdv_travel);
                    iconAllViews.add(sdv_personal_center);
                    iconAllViews.add(sdv_city_card);
                    HomeEntranceUpdater.updateEntranceIcon(iconAllViews, updateModels);

                    List<TextView> tipAllViews = new ArrayList<>();
                    tipAllViews.add(rob_red_tag);
                    tipAllViews.add(order_red_tag);
                    tipAllViews.add(travel_red_tag);
                    tipAllViews.add(personal_center_red_tag);
                    tipAllViews.add(tv_city_card_tag);
                    HomeEntranceUpdater.updateEntranceTip(tipAllViews, updateModels);
                    refreshRobTag();
                }
            }
        });
    }

    private void refreshIcon(LinearLayout root, boolean isSelected) {
        if (root == null)
            return;
        SimpleDraweeView sdv = null;
        TextView tv = null;
        // Keeps the last SimpleDraweeView and the last TextView among the direct children; deeper
        // children are not searched.
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view != null && view instanceof SimpleDraweeView) {
                sdv = (SimpleDraweeView) view;
            } else if (view != null && view instanceof TextView) {
                tv = (TextView) view;
            }
        }
        if (sdv != null) {
            int color = UIUtil.getColor(R.color.atom_train_color_00c9e2);
            // A color of 0 is transparent, so on release the filter leaves the image unchanged.
            sdv.setColorFilter(isSelected ? color : 0);
        }
        if (tv != null) {
            tv.setSelected(isSelected);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(v == ll_personal_center){
            PasswordCampaignFragment.FragmentInfo fragmentInfo = new PasswordCampaignFragment.FragmentInfo();
            int[] personalCenterSize = getPersonalCenterCenterSize();
            fragmentInfo.personalCenterWidth = personalCenterSize[0];
            fragmentInfo.personalCenterHeight = personalCenterSize[1];
            VDNSDispatcher.openTransparent(getLauncherImpl(), "passwordCampaign", fragmentInfo);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
        return false;
    }


    private void onRobClicked() {
        QAVLogManager.upload("CloudRobTicket entrance is clicked");
        MonitorService.getInstance().getMonitor("innerCat").record("2,rob");
        Map<String, String> param = new HashMap<String, String>();
        // Passes the city and date values from componentInfo, which fall back to its field
        // defaults when the host never sets them.
        param.put("depCity", componentInfo.depCity);
        param.put("arrCity", componentInfo.arrCity);
        param.put("depDate", componentInfo.depDate);
        VDNSDispatcher.open(getLauncherImpl(), "robOrderListPage", param);
    }

    /**
     * Returns one third of the root's measured width and its full height, or {0, 0} before the
     * root view exists; before layout the measured sizes are still 0 too.
     */
    public int[] getPersonalCenterCenterSize(){
        if(rootView == null){
            return new int[]{0, 0};
        }else{
            return new int[]{rootView.getMeasuredWidth()/3, rootView.getMeasuredHeight()};
        }
    }

    /**
     * Shared state read by refreshView, refreshRobTag and onRobClicked.
     */
    public static class ComponentInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public boolean showRedPackageDot = false; // 是否显示红包小点
        public String depCity = "北京";
        public String arrCityName = "";
        public String arrCity = "上海";
        public String depCityName = "";
        public String depDate = "";
        public boolean showRobTag = false; // 是否显示候补标志
    }
}
