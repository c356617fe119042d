/*
 * Sits between an entry point and the chat room: it reads the session extras, shows a loading
 * view, asks the server for a session id at the getSidUrl address, then opens QImChatRoomActivity
 * with those extras. Network calls go through a RemoteSvcProxy whose handler runs on a private
 * HandlerThread, and onDestroy stops that thread. The sid request waits for a logged-in user:
 * onCreate sends it if the user is already logged in, otherwise onResume sends it after login, and
 * sidRequested limits it to one request per page. When the reply carries an alert, the URL of the
 * chosen button is called first, and the chat room opens from both that call's result and
 * network-error callbacks. The page closes when the sid URL is missing, the request fails, the
 * reply is unusable, or the chat room returns RESULT_OK.
 */
package com.lantalio.ochatsdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lantalio.framework.tuski.Tuski;
import com.lantalio.imsdk.R;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImGetSidResult;
import com.lantalio.ochatsdk.net.GenericNetworkTaskCallback;
import com.lantalio.ochatsdk.net.HttpRequestHelper;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.util.BusinessStateHelper;
import com.lantalio.qimsdk.ui.activity.QImBaseFlipActivity;
import android.app.AlertDialog;

import java.net.URLEncoder;

/**
 * 会话中转页面
 */
public class QImLoadingActivity extends QImBaseFlipActivity {
    /**
     * Static, so every instance shares it; onCreate overwrites it from the "sid" extra each time
     * the page opens.
     */
    public static String sid;
    /**
     * Request code for the chat room; onActivityResult closes this page when the chat room answers
     * this code with RESULT_OK.
     */
    public static final int REQUEST_EXIT = 21;

    private HttpRequestHelper httpRequestHelper;
    private HandlerThread handlerThread;
    private Handler proxyHandler;
    private RemoteSvcProxy remoteSvcProxy;
    /**
     * Kept from the sid reply so the loadDialogAsync callbacks can read bizSesId after an alert
     * button is pressed.
     */
    private QImGetSidResult getSidResult;
    private String picUrl;
    private int sessionType;
    private int ginfo;
    private String sidUrl;
    private BusinessStateHelper mStateHelper;
    private ViewGroup rlLoadingContainer;
    private String nickName;
    private String robotUrl;
    private String action;
    /**
     * Set at the start of loadGetSidAsync; it stops onResume from sending a second request, which
     * would also append a second uId to sidUrl.
     */
    private boolean sidRequested;

    /**
     * Reads the launch extras and shows the loading view. It then either closes the page or
     * fetches the session id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_imsdk_activity_loading);

        //新建异步消息线程供网络代理使用
        handlerThread = new HandlerThread("QImLoadingActivity");
        // The thread is started before getLooper is called, because getLooper returns null for a
        // thread that is not alive.
        handlerThread.start();
        proxyHandler = new Handler(handlerThread.getLooper());
        remoteSvcProxy = new RemoteSvcProxy(this, proxyHandler);
        httpRequestHelper = new HttpRequestHelper(getContext(), getV4FragmentManager(), remoteSvcProxy);

        sid = myBundle.getString("sid");
        picUrl = myBundle.getString("imgurl");
        sessionType = myBundle.getInt("sessiontype", 1);
        nickName = myBundle.getString("nickname");
        ginfo = myBundle.getInt("ginfo", 0);
        sidUrl = myBundle.getString("getSidUrl");
        robotUrl = myBundle.getString("initRobotUrl");
        action = myBundle.getString("action");

        rlLoadingContainer = (ViewGroup) findViewById(R.id.pub_imsdk_rl_loading_container);
        rlLoadingContainer.setVisibility(View.VISIBLE);
        mStateHelper = new BusinessStateHelper(getContext(), null, rlLoadingContainer, null, null, null, null, null, null);
        mStateHelper.setViewShown(5);

        // When the user is not logged in, login is launched and no request is sent here; onResume
        // sends it once the user has logged in.
        if (!ImEnv.getInstance().isLogin()) {
            //先唤起登录
            ImEnv.getInstance().login(getContext(), -1);
            Tuski.makeText(getContext(), "请登录", 2000L).show();
        }
        BusinessStateHelper.setLoadingView(rlLoadingContainer);
        // Without a sid URL there is nothing to fetch, so the page closes at once, even if login
        // was just launched above.
        if (TextUtils.isEmpty(sidUrl)) {
            finish();
        } else {
            if(ImEnv.getInstance().isLogin()) {
                loadGetSidAsync();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the sid request once the user is logged in, e.g. after returning from login.
        if (!sidRequested && !TextUtils.isEmpty(sidUrl) && ImEnv.getInstance().isLogin()) {
            loadGetSidAsync();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the looper of the thread created in onCreate, so the proxy's handler thread does
        // not outlive the page.
        handlerThread.getLooper().quit();
    }

    /**
     * 获取会话sid
     */
    private void loadGetSidAsync() {
        sidRequested = true;
        // The user id is appended here, when the request goes out, so that a user who logs in
        // after the page opened is the one asked for.
        if(!TextUtils.isEmpty(robotUrl)){
            try {
                robotUrl = robotUrl+"&uId="+ URLEncoder.encode(ImEnv.getInstance().getUserid(),"Utf-8");
            } catch (Exception e) {
                // If encoding throws, robotUrl is left without uId and the sid request still goes
                // out.
                e.printStackTrace();
            }
        }
        try {
            // Same uId suffix as robotUrl.
            sidUrl = sidUrl+"&uId="+ URLEncoder.encode(ImEnv.getInstance().getUserid(),"Utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply is parsed as QImGetSidResult and leads to one of three outcomes: an alert
        // dialog, a direct jump to the chat room, or closing the page.
        remoteSvcProxy.sendGetAsync(sidUrl, new GenericNetworkTaskCallback<QImGetSidResult>(QImGetSidResult.class, remoteSvcProxy) {
            @Override
            protected void onNetError(AbsConductor failedTask) {
                finish();
            }

            @Override
            protected void onDataArrive(final QImGetSidResult data) {
                getSidResult = data;
                // The alert path reads two buttons: index 0 becomes the positive choice and index
                // 1 the negative. The dialog cannot be cancelled, so the user must pick one, and
                // either pick calls loadDialogAsync with that button's interfaceUrl.
                if (data != null && data.ret && data.data != null && data.data.alert != null) {
                    //弹窗
                    new AlertDialog.Builder(getContext())
                            .setMessage(data.data.alert.message)
                            .setPositiveButton(data.data.alert.buttons.get(0).buttonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadDialogAsync(data.data.alert.buttons.get(0).interfaceUrl);
                                }
                            })
                            .setNegativeButton(data.data.alert.buttons.get(1).buttonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadDialogAsync(data.data.alert.buttons.get(1).interfaceUrl);
                                }
                            }).setCancelable(false).show();
                } else if (data != null && data.ret && data.data != null) {
                    //跳转聊天界面
                    Bundle bundle = new Bundle();
                    // The launch extras are passed on to the chat room, with sid replaced by the
                    // server's bizSesId.
                    bundle.putString("sid", data.data.bizSesId);
                    bundle.putString("nickname", nickName);
                    bundle.putString("imgurl", picUrl);
                    bundle.putInt("sessiontype", sessionType);
                    bundle.putInt("ginfo", ginfo);
                    bundle.putString("action", action);
                    bundle.putString("initRobotUrl", robotUrl);
                    // This second bundle is the result for whoever started this page; it is set
                    // before the chat room starts, so the caller gets bizSesId when this page
                    // finishes.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("sid",data.data.bizSesId);
                    Intent intent = new Intent();
                    intent.putExtras(bundle1);
                    setResult(RESULT_OK,intent);
                    qStartActivityForResult(QImChatRoomActivity.class, bundle, REQUEST_EXIT);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlLoadingContainer.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // A reply with ret false, or with no data, closes the page.
                    finish();
                }
            }
        });
    }
    private void loadDialogAsync(String url){
        // Runs only from the alert dialog, so getSidResult has already been set. Both onMsgResult
        // and onNetError open the chat room with its bizSesId, so the button's call does not
        // decide whether the chat opens.
        httpRequestHelper.getRemoteSvcProxy().sendGetAsync(url, httpRequestHelper.new GenericPageTaskCallback<QImBaseResult>(QImBaseResult.class, 1, false) {
            @Override
            public void onMsgResult(AbsConductor absConductor, boolean isFromCache) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //跳转聊天界面
                        Bundle bundle = new Bundle();
                        bundle.putString("sid", getSidResult.data.bizSesId);
                        bundle.putString("nickname", nickName);
                        bundle.putString("imgurl", picUrl);
                        bundle.putInt("sessiontype", sessionType);
                        bundle.putInt("ginfo", ginfo);
                        bundle.putString("initRobotUrl", robotUrl);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("sid", getSidResult.data.bizSesId);
                        Intent intent = new Intent();
                        intent.putExtras(bundle1);
                        setResult(RESULT_OK,intent);
                        qStartActivityForResult(QImChatRoomActivity.class, bundle, REQUEST_EXIT);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlLoadingContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }

            @Override
            protected void onNetError() {
                //跳转聊天界面
                Bundle bundle = new Bundle();
                bundle.putString("sid", getSidResult.data.bizSesId);
                bundle.putString("nickname", nickName);
                bundle.putString("imgurl", picUrl);
                bundle.putInt("sessiontype", sessionType);
                bundle.putInt("ginfo", ginfo);
                bundle.putString("initRobotUrl", robotUrl);
                Bundle bundle1 = new Bundle();
                bundle1.putString("sid",getSidResult.data.bizSesId);
                Intent intent = new Intent();
                intent.putExtras(bundle1);
                setResult(RESULT_OK,intent);
                qStartActivityForResult(QImChatRoomActivity.class, bundle, REQUEST_EXIT);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlLoadingContainer.setVisibility(View.GONE);
                    }
                });
            }

            // Left empty; the chat room is opened from onMsgResult instead.
            @Override
            protected void onDataArrive(QImBaseResult result) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接受ChatRoom结束当前界面的消息
        if(resultCode == RESULT_OK && requestCode == REQUEST_EXIT){
            finish();
        }

    }
}
