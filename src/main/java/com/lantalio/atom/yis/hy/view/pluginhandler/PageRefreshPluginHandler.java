/*
 * Connects a PullRefreshLayout to the JS side in both directions. Pull and cancel gestures go out
 * as page-refresh messages for the current YisInfo. setYisInfo must supply that info first, or the
 * events are logged and dropped. From JS, pageRefresh.setAttr enables or disables pulling and
 * pageRefresh.finish ends a refresh; both are answered with success.
 */
package com.lantalio.atom.yis.hy.view.pluginhandler;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.view.refresh.PullRefreshLayout;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.page.MessageSenderUtil;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.plugin.JSResponse;

/**
 * 下拉刷新插件
 */
public class PageRefreshPluginHandler implements PluginHandler {

    private PullRefreshLayout refreshLayout;
    private YisInfo yisInfo;

    public PageRefreshPluginHandler(PullRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // The listener is installed before yisInfo is set, but it reads the field only when an
        // event fires, so a later setYisInfo still takes effect.
        initRefreshLayout();
    }

    public void setYisInfo(YisInfo yisInfo){
        this.yisInfo = yisInfo;
    }

    private void initRefreshLayout(){
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新通知JS层
                YisLog.println("onRefresh_onRefresh_onRefresh!!!");
                if (yisInfo==null){
                    YisLog.e("PageRefreshPluginHandler","yisInfo is null, can't send refresh message to js core");
                    return;
                }
                MessageSenderUtil.sendPageRefreshMessage(yisInfo);
            }

            @Override
            public void onCancelRefresh() {
                YisLog.println("onCancelRefresh_onCancelRefresh_onCancelRefresh!!!");
                if (yisInfo==null){
                    YisLog.e("PageRefreshPluginHandler","yisInfo is null, can't send refresh message to js core");
                    return;
                }
                MessageSenderUtil.sendPageRefreshCancelMessage(yisInfo);
            }
        });
    }

    @Override
    public void receive(String pluginName, Object respObj) {
        // Payloads that are not a JSResponse, and unknown plugin names, get no reply.
        if(respObj instanceof JSResponse) {
            JSResponse response = (JSResponse)respObj;
            JSONObject data = response.getContextParam().data;
            switch (pluginName){
                case "pageRefresh.setAttr":
                    setAttr(data,response);
                    break;
                case "pageRefresh.finish":
                    finish(data,response);
                    break;
            }
        }
    }

    private void finish(JSONObject data, JSResponse response) {
        Boolean isSuccess = data.getBoolean( "isSuccess" );
        // A missing isSuccess counts as success: {} gives setRefreshCompile(true), and
        // {"isSuccess":false} gives false.
        boolean success = isSuccess==null?true:isSuccess;
        refreshLayout.setRefreshCompile( success );
        response.success( null );
    }

    private void setAttr(JSONObject data, JSResponse response) {
        Boolean enable = data.getBoolean( "enable" );
        // Unlike finish, a missing enable defaults to false, so {} turns pull-to-refresh off.
        refreshLayout.setEnabled( enable==null?false:enable );
        response.success( null );
    }
}
