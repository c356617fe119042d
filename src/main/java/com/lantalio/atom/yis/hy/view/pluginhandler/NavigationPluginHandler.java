/*
 * Manages the page's native header. initTitle builds a YisTitleView from the page's navigation
 * JSON and places it in the title container. receive serves three JS plugin calls against that
 * header: navigator.refresh redraws it from new data, navigation.display shows or hides it with an
 * optional slide, and navigation.displayStatus reports its state. animationStatus is passed to
 * AnimationTool for each slide; display rejects requests while its status is willShow or willHide,
 * and displayStatus reads it first. Until initTitle has set iTitleView, the display and refresh
 * calls answer with an error.
 */
package com.lantalio.atom.yis.hy.view.pluginhandler;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.R;
import com.lantalio.atom.yis.hy.util.AnimationTool;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.view.header.YisTitleView;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.page.MessageSenderUtil;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.browser.util.AnimationStatus;
import com.lantalio.hy.browser.util.BitmapHelper;
import com.lantalio.hy.browser.view.title.BrowserTitle;
import com.lantalio.hy.browser.view.title.ITitleView;
import com.lantalio.hy.browser.view.title.TitleListener;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.util.DisplayUtils;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.TypefacesFactory;

/**
 * 头部View（原生导航栏事件DisplayStatus、待扩展
 */
public class NavigationPluginHandler implements PluginHandler {
    private RelativeLayout titleContainer;
    private YisView yisView;
    private FrameLayout transparentTitleLayout = null;
    /**
     * Created once and never replaced, so every slide and status query uses this same object.
     */
    private AnimationStatus animationStatus = new AnimationStatus();
    private HyWebViewInfo webViewInfo;
    private ITitleView iTitleView;
    private Context context;
    private HyWebBaseActivity act;



    public NavigationPluginHandler(YisView yisView) {
        this.yisView = yisView;
        this.context = yisView.getContext();
        // The view's Context must be a HyWebBaseActivity, or construction throws
        // ClassCastException.
        this.act = (HyWebBaseActivity)context;
    }

    /**
     * Must run before receive can use the header. It also records webViewInfo, whose navigation
     * JSON configures the title.
     */
    public void initTitle(RelativeLayout titleContainer, HyWebViewInfo webViewInfo) {
        this.titleContainer = titleContainer;
        this.webViewInfo = webViewInfo;
        ITitleView titleView = getITitleView();
        setTitle(titleView);
    }

    private void setTitle(ITitleView title) {
        iTitleView = title;
        View titleView = title.getTitleView();
        // A missing or GONE title view leaves the container as it is, but iTitleView is still
        // recorded.
        if (titleView != null && titleView.getVisibility() != View.GONE) {
                RelativeLayout.LayoutParams params;
                // The header is 50dp tall, plus the immersive offset when immersive mode applies.
                // For example, an offset of 24 gives dip2px(context, 74).
                if (DisplayUtils.isNeedImmersive(context)) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(context, 50 + DisplayUtils.getImmersiveOffset(act)));
                } else {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(context, 50));
                }
                // Clearing first keeps only one title view in the container when initTitle runs
                // again.
                titleContainer.removeAllViews();
                titleContainer.addView(titleView, params);
        }
    }

    private ITitleView getITitleView(){
        Typeface qpDefaultFontsetting = TypefacesFactory.getHyTtf(context.getApplicationContext());
        ITitleView qpTitleView = new YisTitleView(yisView);
        // A null parse result is accepted, because YisTitleView.setParam swaps it for an object
        // with the default type.
        JSONObject titleObject = JSON.parseObject(webViewInfo.getNavigation());
        qpTitleView.setParam(act, titleObject, qpDefaultFontsetting);
        qpTitleView.setTitleListener(new MyTitleListener());
        return qpTitleView;
    }

    @Override
    public void receive(String pluginName, Object respObj) {
        // Payloads that are not a JSResponse, including null, are dropped without any reply.
        if(respObj==null||!(respObj instanceof JSResponse)){
            return;
        }
        final JSResponse response = (JSResponse) respObj;
        if ("navigator.refresh".equals(pluginName)) {
            refreshHeader(response, response.getContextParam().data);
        }else if ("navigation.display".equals(pluginName)){
            JSONObject data = response.getContextParam().data;
            String action = data.getString( "action" );
            if (TextUtils.isEmpty( action )){
                response.error( 10003,"action参数不能为空",null );
                return;
            }
            String animate = data.getString( "animate" );
            if (TextUtils.isEmpty( animate )){
                animate="none";
            }
            // Duration is in seconds and defaults to 0.4; a missing or null time keeps the
            // default. A time of 0 makes the change instant whatever animate says. For example,
            // time 0.25 reaches AnimationTool as 250 ms.
            float duration = 0.4f;
            if (data.containsKey( "time" )) {
                Float time = data.getFloat("time");
                if (time != null) {
                    duration = time;
                }
            }
            if (iTitleView == null || iTitleView.getTitleView() == null) {
                response.error(10011, "没有Header", null);
                return;
            }
            final View header = iTitleView.getTitleView();
            // A request that arrives during a pending slide is rejected with 10012, not queued.
            if (animationStatus.getStatus().equals("willHide") || animationStatus.getStatus().equals("willShow")) {
                response.error(10012, "进行中...", null);
                return;
            }
            if ("show".equals(action)) {
                // A header that is already VISIBLE or INVISIBLE is left alone and success is
                // reported.
                if (header.getVisibility()==View.GONE) {
                    if ("none".equals(animate)||Float.compare( duration,0 )==0) {
                        header.setVisibility(View.VISIBLE);
                        response.success(null);
                    } else if ("movetop".equals(animate)||"moveFromTop".equals( animate)) {
                        AnimationTool.showHeader(yisView, header, (int)(duration * 1000), response, animationStatus);
                    } else {
                        response.error(10004, "参数错误", null);
                    }
                }else{
                    response.success(null);
                }
            } else if ("hide".equals(action)) {
                // Only a VISIBLE header is hidden; an INVISIBLE or GONE header gets success with
                // no change.
                if (header.getVisibility()==View.VISIBLE) {
                    if ("none".equals(animate)||Float.compare( duration,0 )==0) {
                        header.setVisibility(View.GONE);
                        response.success(null);
                    } else if ("movetop".equals(animate)||"moveFromTop".equals( animate)) {
                        AnimationTool.hideHeader(yisView, header, (int)(duration * 1000), response, animationStatus);
                    } else {
                        response.error(10004, "参数错误", null);
                    }
                }else{
                    response.success(null);
                }
            } else {
                response.error(10004, "参数错误", null);
            }
        } else if ("navigation.displayStatus".equals(pluginName)) {
            JSONObject result = new JSONObject();
            String status = null;
            // With no slide recorded, the state comes from the header's visibility. An INVISIBLE
            // header leaves status null, and that null is what goes into the result.
            if (animationStatus.getStatus().equals("none")) {
                if (iTitleView == null) {
                    response.error(10011, "没有Header", null);
                    return;
                }
                View header = iTitleView.getTitleView();
                if (header == null) {
                    response.error(10011, "没有Header", null);
                    return;
                }
                if (header.getVisibility() == View.GONE) {
                    status = "hidden";
                } else if (header.getVisibility() == View.VISIBLE) {
                    status = "showed";
                }
            } else if (animationStatus.getStatus().equals("willShow")) {
                status = "showing";
            } else if (animationStatus.getStatus().equals("show")) {
                status = "showed";
            } else if (animationStatus.getStatus().equals("willHide")) {
                status = "hiding";
            } else if (animationStatus.getStatus().equals("hide")) {
                status = "hidden";
            }
            result.put("status", status);
            response.success(result);
        }
    }

    /**
     * 刷新导航栏(给外面供调用的，不是js触发后回的jsresponse)
     * test:
     * {"title":{"text":"这里下单1","visible":true,"style":"","color":"","isBold":true,"titleIcon":"","leftIcon":"","rightIcon":"","leftText":"返回","rightText":""}}
     */
    public void refreshHeader( JSONObject data) {
        // Native-side entry point. Since there is no JS response to answer, any failure is only
        // logged, including the RuntimeException thrown for a GONE header.
        try {
            dispatchRefresh(data);
        } catch (Exception e) {
            YisLog.e("refreshHeader","刷新导航条异常",e);
        }
    }

    /*
     refresh 设定导航栏内容
     jsresponse的  传给js
    */
    private void refreshHeader(JSResponse response, JSONObject object) {
        // JS-side entry point. Success is reported only if dispatchRefresh returns normally. Any
        // exception, such as a GONE header or no header yet, answers error 20403.
        try {
            dispatchRefresh(object);
            response.success(null);
        } catch (Exception e) {
            LogUtil.e("HyLog", "刷新导航条异常", e);
            response.error(20403, "刷新导航条异常", null);
        }
    }

    /**
     * Always refreshes the current iTitleView and also passes it in as the header to check.
     */
    private void dispatchRefresh(JSONObject object) {
        dispatchRefresh2CQTitleView(object, iTitleView);
    }

    // 点击后置fail时候异常
    private void refreshFailed(ITitleView iCQTitleView) {
        // 防止 headerView 重新设定过位置，ownHeader不注销掉 view中的headerView还是个死的
        if (iCQTitleView.getTitleView().getVisibility() == View.GONE) {
            // iCQTitleView comes from iTitleView by way of dispatchRefresh, so this assignment
            // keeps the same header. The throw then stops the refresh of a GONE header.
            iTitleView = iCQTitleView;
            throw new RuntimeException();
        }
    }

    @SuppressWarnings( "deprecation" )
    private void dispatchRefresh2CQTitleView(JSONObject object, ITitleView iCQTitleView) {
        refreshFailed(iCQTitleView);
        // Reached only when the header is not GONE. A null iTitleView has already failed in
        // refreshFailed with NullPointerException.
        iTitleView.refresh(object);
    }

    //右上角的添加菜单的图片目前不用了
    private View getOptionMenu(){
        if (iTitleView == null) {
            return null;
        }
        // Returns null when there is no title or no header view. Otherwise it looks up
        // browser_right only when the title is a BrowserTitle.
        View headerView = iTitleView.getTitleView();
        if(headerView==null){
            return null;
        }
        if(iTitleView instanceof BrowserTitle){
            return headerView.findViewById(R.id.browser_right);
        }else{
            return null;
        }
    }

    /**
     * Sends each title click's JSON to the JS side through MessageSenderUtil for the view's
     * current YisInfo. Clicks are dropped while getYisInfo returns null.
     */
    class MyTitleListener implements TitleListener {
        @Override
        public void onClick(JSONObject data) {
            YisInfo yisInfo = yisView.getYisInfo();
            if (yisInfo!=null){
                MessageSenderUtil.sendNavigatorClickMessage(yisInfo,data,null);
            }
        }
    }
}
