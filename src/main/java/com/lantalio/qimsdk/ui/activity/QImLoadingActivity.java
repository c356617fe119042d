/*
 * Shows a loading view while it fetches a session id from a URL passed in the bundle, then opens
 * ConversationActivity with that id and the caller's display values. onCreate checks connectivity
 * and login and appends the user id to the URLs. It also starts a HandlerThread whose Handler is
 * handed to RemoteSvcProxy, then calls loadGetSid. The result callback takes one of three paths:
 * an alert dialog whose buttons call requestUrl before opening the conversation, a direct open, or
 * an error toast followed by finish. A RESULT_OK for REQUEST_EXIT from the conversation finishes
 * this activity too, and onDestroy quits the thread's looper.
 */
package com.lantalio.qimsdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.R;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qimsdk.base.core.utils.NetworkUtils;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImGetSidResult;
import com.lantalio.qimsdk.base.net.GenericNetworkTaskCallback;
import com.lantalio.qimsdk.base.net.HttpRequestHelper;
import com.lantalio.qimsdk.base.net.RemoteSvcProxy;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.fragment.BusinessStateHelper;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;

public class QImLoadingActivity extends QImBaseFlipActivity {
    ViewGroup loadingContainer;
    private BusinessStateHelper businessStateHelper;
    private HttpRequestHelper httpRequestHelper;

    /**
     * Static, so every instance shares it; each onCreate that gets past the connectivity check
     * overwrites it with the "sid" extra, which is null when that extra is absent.
     */
    public static String sid;
    private String getSidUrl;
    private String sendNoteUrl;
    private String chatType;
    /**
     * Kept as a field so the requestUrl callbacks can read data.bizSesId after a dialog button is
     * pressed; requestUrl relies on handleGetSidResult having set it first.
     */
    QImGetSidResult getSidResult;
    private String action;

    private HandlerThread handlerThread;
    private Handler handler;
    private RemoteSvcProxy remoteSvcProxy;
    /**
     * Filled from a string extra; Boolean.parseBoolean yields true only for "true" in any letter
     * case, and false for null or any other text.
     */
    protected boolean isWindow = false;

    /**
     * Request code used for every ConversationActivity launch; onActivityResult finishes this
     * activity only when this code comes back with RESULT_OK.
     */
    public final static int REQUEST_EXIT = 21;

    String imgUrl;
    int sessionType;
    String nickname;
    int groupInfo;
    String initRobotUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_imsdk_activity_loading_new);
        // Checked before the HandlerThread exists, so on this early return handlerThread stays
        // null, which is why onDestroy tests it.
        if (NetworkUtils.isConnection(QApplication.getContext()) != NetworkUtils.ConnectStatus.connected) {
            setResult(RESULT_OK);
            showNetError();
            finish();
            return;
        }

        // A dedicated looper thread supplies the Handler given to RemoteSvcProxy;
        // HttpRequestHelper wraps the same proxy, so both request paths go through it.
        handlerThread = new HandlerThread("QImLoadingActivity");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        remoteSvcProxy = new RemoteSvcProxy(this, handler);
        httpRequestHelper = new HttpRequestHelper(getContext(), getV4FragmentManager(), remoteSvcProxy);

        sid = myBundle.getString("sid");
        imgUrl = myBundle.getString("imgurl");
        // Defaults apply when the extras are missing: sessiontype 1 and ginfo 0.
        sessionType = myBundle.getInt("sessiontype", 1);
        nickname = myBundle.getString("nickname");
        groupInfo = myBundle.getInt("ginfo", 0);
        getSidUrl = myBundle.getString("getSidUrl");
        initRobotUrl = myBundle.getString("initRobotUrl");
        sendNoteUrl = myBundle.getString("sendNoteUrl");
        chatType = myBundle.getString("chatType");
        isWindow = Boolean.parseBoolean(myBundle.getString("isWindow"));
        action = myBundle.getString("action");
        if(!TextUtils.isEmpty(initRobotUrl) && Hosts.hasHost(UrlUtils.getHostByUrl(initRobotUrl))){
            try {
                initRobotUrl = initRobotUrl + "&uId=" + URLEncoder.encode(UCUtils.getInstance().getUserid(), "Utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        loadingContainer = (ViewGroup) findViewById(R.id.pub_imsdk_rl_loading_container_new);
        loadingContainer.setVisibility(View.VISIBLE);
        businessStateHelper = new BusinessStateHelper(getContext(), null, loadingContainer, null,
                null, null, null, null, null);
        businessStateHelper.setViewShown(5);

        // Skipped when the URL already has "uId=". A null getSidUrl makes contains throw a
        // NullPointerException, which this catch absorbs; the empty check below then takes the
        // error path.
        try {
            if (!getSidUrl.contains("uId=") && Hosts.hasHost(UrlUtils.getHostByUrl(getSidUrl))) {
                getSidUrl = getSidUrl + "&uId=" + URLEncoder.encode(UCUtils.getInstance().getUserid(), "Utf-8");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Starts the login screen for a logged-out user. If userValidate still returns false at
        // the check below, this activity finishes without waiting for a login result.
        if (!UCUtils.getInstance().userValidate()) {
            SchemeDispatcher.sendSchemeForResult(QImLoadingActivity.this,
                    GlobalEnv.getInstance().getScheme() + "://uc/login", -1);
            Tuski.makeText(getContext(), "请登录", 2000L).show();
        }
        BusinessStateHelper.setLoadingView(loadingContainer);
        // An empty or null getSidUrl ends with RESULT_OK and no result data, a network-error toast
        // and finish.
        if (!TextUtils.isEmpty(getSidUrl)) {
            if (UCUtils.getInstance().userValidate()) {
            loadGetSid();
        } else {
            finish();
            }
        } else {
            setResult(RESULT_OK);
            showNetError();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            // Quitting the looper lets the background thread end; this is skipped when onCreate
            // returned before creating it.
            handlerThread.getLooper().quit();
        }
    }

    /**
     * Builds a callback typed for QImGetSidResult and sends a GET to getSidUrl; the work continues
     * in onDataArrive or onNetError.
     */
    private void loadGetSid() {
        GenericNetworkTaskCallback getSidCallback = new GenericNetworkTaskCallback(
                QImGetSidResult.class, remoteSvcProxy) {

            @Override
            protected void onDataArrive(QImBaseResult result) {
                QImGetSidResult getSidResult = (QImGetSidResult) result;
                handleGetSidResult(getSidResult);
            }

            @Override
            protected void onNetError(AbsConductor conductor) {
                // Logs the conductor's error and its result as JSON, then reports failure the same
                // way as a missing URL.
                if (conductor != null) {
                    QLog.i("loading", "loadGetSidAsync  onNetError = " + conductor.getError() + "   status: " + JsonUtils.getGson().toJson(conductor.getResult()));
                }
                setResult(RESULT_OK);
                showNetError();
                finish();
            }

            // The branches are tested in order: ret true with an alert, then ret true with data,
            // then bstatus code 0 with data, otherwise an error. The alert branch wins whenever an
            // alert is present. It reads buttons 0 and 1, so it expects at least two buttons.
            protected void handleGetSidResult(QImGetSidResult getSidResult) {
                QLog.i("loading", "loadGetSidAsync  result = " + JsonUtils.getGson().toJson(getSidResult));
                QImLoadingActivity.this.getSidResult = getSidResult;
                if (getSidResult != null && getSidResult.ret && getSidResult.data != null && getSidResult.data.alert != null) {
                    // The dialog cannot be dismissed by back or outside touches, so the user must
                    // pick a button. This branch neither finishes nor hides the loading view;
                    // requestUrl does the navigation later.
                    new AlertDialog.Builder(getContext())
                            .setMessage(getSidResult.data.alert.message)
                            .setPositiveButton(getSidResult.data.alert.buttons.get(0).buttonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestUrl(getSidResult.data.alert.buttons.get(0).interfaceUrl);
                                }
                            }).setNegativeButton(getSidResult.data.alert.buttons.get(1).buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestUrl(getSidResult.data.alert.buttons.get(1).interfaceUrl);
                        }
                    }).setCancelable(false).show();
                } else if (getSidResult != null && getSidResult.ret && getSidResult.data != null) {
                    // ret-true path: the caller gets only "sid" in its result intent. The activity
                    // stays alive with the loading view hidden, and finishes once the conversation
                    // returns RESULT_OK through onActivityResult.
                    Bundle myBundles = new Bundle();
                    myBundles.putString("sid", getSidResult.data.bizSesId);
                    myBundles.putString("jid", getSidResult.data.bizSesId);
                    myBundles.putString("nickname", nickname);
                    myBundles.putString("imgurl", imgUrl);
                    myBundles.putInt("sessiontype", sessionType);
                    myBundles.putInt("ginfo", groupInfo);
                    myBundles.putString("action", action);
                    myBundles.putString("initRobotUrl", initRobotUrl);
                    myBundles.putBoolean("isWindow", isWindow);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("sid", getSidResult.data.bizSesId);
                    Intent intent = new Intent();
                    intent.putExtras(bundle2);
                    setResult(RESULT_OK, intent);

                    qStartActivityForResult(ConversationActivity.class, myBundles, REQUEST_EXIT);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingContainer.setVisibility(View.GONE);
                        }
                    });
                    return;
                } else if (getSidResult != null && getSidResult.bstatus != null && getSidResult.bstatus.code == 0 && getSidResult.data != null) {
                    Bundle myBundles = new Bundle();
                    myBundles.putString("sid", getSidResult.data.bizSesId);
                    myBundles.putString("jid", getSidResult.data.bizSesId);
                    myBundles.putString("chatType", chatType);
                    myBundles.putString("nickname", nickname);
                    myBundles.putString("sendNoteUrl", sendNoteUrl);
                    myBundles.putBoolean("isWindow", isWindow);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("sid", getSidResult.data.bizSesId);
                    Intent intent = new Intent();
                    intent.putExtras(bundle2);
                    setResult(RESULT_OK, intent);
                    qStartActivityForResult(ConversationActivity.class, myBundles,REQUEST_EXIT);
                    finish();
                    return;
                } else {
                    // Covers a null result, a missing data object, or ret false with a null or
                    // non-zero bstatus.
                    setResult(RESULT_OK);
                    showNetError();
                    finish();
                    return;
                }
            }
        };
        // Asynchronous: this returns at once and the callback above runs when the response or
        // error arrives.
        remoteSvcProxy.sendGetAsync(getSidUrl, getSidCallback);
    }

    /**
     * Sends a GET to the chosen button's interfaceUrl and ignores the body, since onDataArrive is
     * empty. Both onMsgResult, whatever its success flag, and onNetError open the conversation
     * with the same bundle, so either button leads into the chat.
     */
    private void requestUrl(String url) {
        httpRequestHelper.getRemoteSvcProxy().sendGetAsync(url,
                httpRequestHelper.new GenericPageTaskCallback<QImBaseResult>(QImBaseResult.class,
                        1, false) {
                    @Override
                    public void onMsgResult(AbsConductor conductor, boolean success) {
                        // The bundle and navigation work is posted to the UI thread; it reads
                        // getSidResult.data, which handleGetSidResult checked was non-null before
                        // showing the dialog.
                        QImLoadingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle myBundles = new Bundle();
                                myBundles.putString("sid", getSidResult.data.bizSesId);
                                myBundles.putString("jid", getSidResult.data.bizSesId);
                                myBundles.putString("nickname", nickname);
                                myBundles.putString("imgurl", imgUrl);
                                myBundles.putInt("sessiontype", sessionType);
                                myBundles.putInt("ginfo", groupInfo);
                                myBundles.putString("initRobotUrl", initRobotUrl);
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("sid", getSidResult.data.bizSesId);
                                bundle2.putString("jid", getSidResult.data.bizSesId);
                                Intent intent = new Intent();
                                intent.putExtras(bundle2);
                                setResult(RESULT_OK, intent);

                                qStartActivityForResult(ConversationActivity.class, myBundles, REQUEST_EXIT);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingContainer.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    protected void onDataArrive(QImBaseResult result) {

                    }

                    @Override
                    protected void onNetError() {
                        // Unlike onMsgResult, this builds the bundle and starts the conversation
                        // on whatever thread delivers the error; only the visibility change is
                        // posted to the UI thread.
                        Bundle myBundles = new Bundle();
                        myBundles.putString("sid", getSidResult.data.bizSesId);
                        myBundles.putString("jid", getSidResult.data.bizSesId);
                        myBundles.putString("nickname", nickname);
                        myBundles.putString("imgurl", imgUrl);
                        myBundles.putInt("sessiontype", sessionType);
                        myBundles.putInt("ginfo", groupInfo);
                        myBundles.putString("initRobotUrl", initRobotUrl);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("sid", getSidResult.data.bizSesId);
                        bundle2.putString("jid", getSidResult.data.bizSesId);
                        Intent intent = new Intent();
                        intent.putExtras(bundle2);
                        setResult(RESULT_OK, intent);

                        qStartActivityForResult(ConversationActivity.class, myBundles, REQUEST_EXIT);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code or request code leaves this activity open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EXIT) {
            finish();
        }
    }

    private void showNetError() {
        // Posts the toast to the UI thread because callers include network callbacks that may run
        // on another thread; the toast is queued before the finish() that follows each call.
        QImLoadingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.pub_imsdk_net_error));
            }
        });
    }
}
