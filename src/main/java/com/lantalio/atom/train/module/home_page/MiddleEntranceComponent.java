/*
 * Shows a home-page row of three entrances: rob-ticket, GD and international train. Once the home
 * card list request has finished, it sets their icons and tag texts a single time from server
 * config, then reveals the visible tags with a bouncing scale animation. initView must run first,
 * since it builds the animation lists and binds clicks that onClick routes to tracking calls and
 * VDNSDispatcher page opens. A host lifecycle observer cancels the animations and leaves every
 * queued tag fully shown.
 */
package com.lantalio.atom.train.module.home_page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.manager.ABTestManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.monitor.MonitorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MiddleEntranceComponent extends TrainBaseComponent<MiddleEntranceComponent.ComponentInfo> {
    /**
     * State set by the host page: the route fields feed the rob and GD jumps, and the two flags
     * decide when the entrance update runs and whether the rob tip is overridden.
     */
    public static class ComponentInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public String depCity = "北京";// 出发地code
        public String depCityName = "";
        public String arrCity = "上海";// 目的地code
        public String arrCityName = "";
        public String depDate = "";
        /**
         * Only when true can the server "homeTip" value replace the rob entrance tip.
         */
        public boolean hasRobGuardCard = false;// 是否添加了抢票卡片
        /**
         * refreshView does nothing until this is true, so icons, tips and animations wait for the
         * card list result.
         */
        public boolean homeCardListReqFinished = false;// 卡片列表接口是否请求完毕
    }

    public MiddleEntranceComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    /**
     * Set on the first update so later refreshView calls neither re-apply config, nor register a
     * second lifecycle observer, nor queue tags again.
     */
    private boolean mEntranceUpdated = false;

    @Override
    protected View initView() {
        // Created here rather than at declaration, so initView must run before refreshView or
        // stopTagAnimation touch these lists.
        mTagWithAnimation = new ArrayList<>();
        mTagAnimations = new ArrayList<>();
        View view = UIUtil.inflate(getHostActivity(), R.layout.atom_train_home_middle_entrance_component);
        ll_rob = view.findViewById(R.id.atom_train_ll_rob);
        sdv_rob = view.findViewById(R.id.atom_train_sdv_rob);
        tv_rob_tag = view.findViewById(R.id.atom_train_tv_rob_tag);
        ll_gd = view.findViewById(R.id.atom_train_ll_gd);
        sdv_gd = view.findViewById(R.id.atom_train_sdv_gd);
        tv_gd_tag = view.findViewById(R.id.atom_train_tv_gd_tag);
        ll_international_train = view.findViewById(R.id.atom_train_ll_international_train);
        sdv_international_train = view.findViewById(R.id.atom_train_sdv_international_train);
        tv_international_train_tag = view.findViewById(R.id.atom_train_tv_international_train_tag);
        initOnClickListener();
        return view;
    }

    @Override
    public void refreshView() {
        if (componentInfo.homeCardListReqFinished) {
            updateEntranceIfNecessary();
        }
    }

    private static final String UPDATE_TAG_FLIGHT = "机票";
    private static final String UPDATE_TAG_ROB = "抢票";
    private static final String UPDATE_TAG_GD = "高铁游";
    private static final String UPDATE_TAG_INTERNATIONAL_TRAIN = "火车境外";

    private void updateEntranceIfNecessary() {
        if (mEntranceUpdated)
            return;
        mEntranceUpdated = true;
        // Each icon and tip view is tagged with the same entrance key strings that are compared
        // against forItem in the update models below.
        sdv_rob.setTag(UPDATE_TAG_ROB);
        tv_rob_tag.setTag(UPDATE_TAG_ROB);

        sdv_gd.setTag(UPDATE_TAG_GD);
        tv_gd_tag.setTag(UPDATE_TAG_GD);

        sdv_international_train.setTag(UPDATE_TAG_INTERNATIONAL_TRAIN);
        tv_international_train_tag.setTag(UPDATE_TAG_INTERNATIONAL_TRAIN);

        List<HomeEntranceUpdater.EntranceUpdateModel> entranceUpdateModels = HomeEntranceUpdater.getEntranceUpdateModels("json.newHome.guideBar");
        String switchConfig = ServerConfigManager.getInstance().getServerConfig("json.rn.peaceRobSwitchDesc");
        // With a non-empty "homeTip" and hasRobGuardCard true, the rob model's tip becomes that
        // text; for example, if the switch config holds homeTip "X" and guideBar has no rob entry,
        // a new rob model with tip "X" is appended, so the rob tag still shows "X".
        if (!TextUtils.isEmpty(switchConfig)) {
            JSONObject jsonObject = ConvertUtil.strToJson(switchConfig);
            if (jsonObject != null && jsonObject.containsKey("homeTip")) {
                String tip = jsonObject.getString("homeTip");
                if (componentInfo.hasRobGuardCard && !TextUtils.isEmpty(tip)) {
                    // update rob entrance tip
                    HomeEntranceUpdater.EntranceUpdateModel robTipModel = null;
                    if (!ArrayUtil.isEmpty(entranceUpdateModels)) {
                        for (HomeEntranceUpdater.EntranceUpdateModel entranceUpdateModel : entranceUpdateModels) {
                            // Only the first model whose forItem equals the rob key is changed;
                            // any later duplicates are left as they came from config.
                            if (entranceUpdateModel.forItem.equals(UPDATE_TAG_ROB)) {
                                robTipModel = entranceUpdateModel;
                                break;
                            }
                        }
                    }
                    if (robTipModel == null) {
                        robTipModel = new HomeEntranceUpdater.EntranceUpdateModel();
                        robTipModel.forItem = UPDATE_TAG_ROB;
                        entranceUpdateModels.add(robTipModel);
                    }
                    robTipModel.tip = tip;
                }
            }
        }
        // Icons and tips are passed in the same order: rob, GD, international train.
        List<SimpleDraweeView> entranceIcons = new ArrayList<>();
        entranceIcons.add(sdv_rob);
        entranceIcons.add(sdv_gd);
        entranceIcons.add(sdv_international_train);
        HomeEntranceUpdater.updateEntranceIcon(entranceIcons, entranceUpdateModels);

        List<TextView> entranceTips = new ArrayList<>();
        entranceTips.add(tv_rob_tag);
        entranceTips.add(tv_gd_tag);
        entranceTips.add(tv_international_train_tag);
        HomeEntranceUpdater.updateEntranceTip(entranceTips, entranceUpdateModels);
        //先隐藏可见的标签，之后以动画显示
        for (TextView tvTag : entranceTips) {
            if (tvTag.getVisibility() == View.VISIBLE) {
                tvTag.setVisibility(View.GONE);
                mTagWithAnimation.add(tvTag);
            }
        }
        // Registered at most once because mEntranceUpdated blocks a second update; lifecycle value
        // 512 is the only one that stops the tag animations.
        pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
            @Override
            public void onLifecycleChanged(int lifecycle) {
                // stop animation
                if (lifecycle == 512) {
                    stopTagAnimation();
                }
            }
        });
        startTagAnimation();
    }

    /**
     * Keeps startTagAnimation from building a second set of animators; it is never reset, so
     * stopped animations do not restart.
     */
    private boolean hasStartAnim;

    private List<View> mTagWithAnimation;

    private List<Animator> mTagAnimations;

    private LinearLayout ll_rob;
    private SimpleDraweeView sdv_rob;
    private TextView tv_rob_tag;

    private LinearLayout ll_gd;
    private SimpleDraweeView sdv_gd;
    private TextView tv_gd_tag;

    private LinearLayout ll_international_train;
    private SimpleDraweeView sdv_international_train;
    private TextView tv_international_train_tag;

    @Override
    public void onClick(View v) {
        if (ll_rob == v) {
            onRobClicked();
        } else if (ll_gd == v) {
            onGDClicked();
        } else if (ll_international_train == v) {
            TATrainManager.clickEventForMain("intl_train");
            // The international entrance opens "intlMain" with no parameters, unlike the rob and
            // GD entrances.
            VDNSDispatcher.open(getLauncherImpl(), "intlMain");
        }
    }

    /**
     * 抢票入口点击
     */
    private void onRobClicked() {
        TATrainManager.clickEventForMain("cloud_rob");
        // 记录点击次数
        QAVLogManager.upload("CloudRobTicket entrance is clicked");
        // cat监控
        MonitorService.getInstance().getMonitor("innerCat").record("2,rob");
        // Route values are sent as stored, so an unset depDate goes out as an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("depCity", componentInfo.depCity);
        params.put("arrCity", componentInfo.arrCity);
        params.put("depDate", componentInfo.depDate);
        VDNSDispatcher.open(getLauncherImpl(), "robOrderListPage", params);
    }

    /**
     * 初始化响应点击
     */
    private void initOnClickListener() {
        ll_rob.setOnClickListener(this);
        ll_gd.setOnClickListener(this);
        ll_international_train.setOnClickListener(this);
    }

    /**
     * 高铁游入口点击
     */
    private void onGDClicked() {
        TATrainManager.clickEventForMain("gdc_travel");
        Map<String, String> gonglueJumpParams = new HashMap<>();
        JSONObject gonglueRnInitProps = new JSONObject();
        JSONObject gonglueJsonObject = new JSONObject();
        // Plan B opens the rail radar page with key "city" and source "gtldhcp"; otherwise the
        // travel guide page gets key "cityName" and source "hcsygty". Both fall back to the same
        // default city when depCityName is empty.
        if (ABTestManager.getInstance().isPlanB("190321_cr_cp_fegty")) {
            gonglueJsonObject.put("city",
                    StringUtil.isEmpty(componentInfo.depCityName) ? "北京" : componentInfo.depCityName);
            gonglueJsonObject.put("bd_source", "gtldhcp");
            gonglueRnInitProps.put("param", gonglueJsonObject);
            // initProps is the JSON text of {"param": {...}}; with plan B and depCityName "X" it
            // holds param.city "X" and param.bd_source "gtldhcp".
            gonglueJumpParams.put("initProps", ConvertUtil.objToStr(gonglueRnInitProps));
            gonglueJumpParams.put("hybridId", "cmn_rail_radar_rn");
            gonglueJumpParams.put("pageName", "RailRadarVC");
        } else {
            gonglueJsonObject.put("cityName",
                    StringUtil.isEmpty(componentInfo.depCityName) ? "北京" : componentInfo.depCityName);
            gonglueJsonObject.put("bd_source", "hcsygty");
            gonglueRnInitProps.put("param", gonglueJsonObject);
            gonglueJumpParams.put("initProps", ConvertUtil.objToStr(gonglueRnInitProps));
            gonglueJumpParams.put("hybridId", "in_gonglue_guide_rn");
            gonglueJumpParams.put("pageName", "TravelByTrain");
        }
        // 记录点击次数
        QAVLogManager.upload("RcmdBar " + (ABTestManager.getInstance().isPlanB("190321_cr_cp_fegty") ? "GD from Gonggong" : "GD from Gonglue") + " is click");
        jumpOtherAtom("GD_SCHEME", gonglueJumpParams);
    }

    /**
     * The open call is posted to the main thread and runs 200 ms later; scheme and params are
     * final so the delayed Runnable can capture them.
     */
    private void jumpOtherAtom(final String scheme, final Map<String, String> params) {
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                VDNSDispatcher.open(getLauncherImpl(), scheme, params);
            }
        }, 200);
    }

    /**
     * Scales the tag from 0 to 1 on both axes over 1000 ms with a bounce. The tag becomes visible
     * in onAnimationStart, when its scale is already 0, so it never flashes at full size first.
     * Each animator is kept so stopTagAnimation can cancel it.
     */
    private void addAnimation(final View tagView) {
        if (tagView == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tagView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f));
        animator.setDuration(1000);
        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tagView.setVisibility(View.VISIBLE);
            }
        });
        mTagAnimations.add(animator);
        animator.start();
    }

    private void startTagAnimation() {
        if (!hasStartAnim) {
            // Only views queued by updateEntranceIfNecessary are animated; if none were visible,
            // no animators are created, but the flag is still set.
            for (View tagView : mTagWithAnimation) {
                addAnimation(tagView);
            }
            hasStartAnim = true;
        }
    }

    private void stopTagAnimation() {
        // Only animators still running are cancelled; finished ones are skipped because their tags
        // already sit at full scale.
        for (Animator animator : mTagAnimations) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        // Forces each queued tag to its end state, visible at scale 1, so cancelling mid-bounce
        // does not leave a tag shrunk or hidden.
        for (View tagView : mTagWithAnimation) {
            if (tagView != null) {
                tagView.clearAnimation();
                tagView.setScaleX(1.0f);
                tagView.setScaleY(1.0f);
                tagView.setVisibility(View.VISIBLE);
            }
        }
        // Emptying both lists makes any later stop call a no-op; together with hasStartAnim, this
        // stops the tags from animating again.
        mTagWithAnimation.clear();
        mTagAnimations.clear();
    }

}
