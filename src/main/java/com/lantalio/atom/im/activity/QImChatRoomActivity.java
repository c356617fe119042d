/*
 * Runs a customer-service chat screen that starts with a robot and can hand the user over to a
 * human agent, on top of the shared chat activity. init registers extra message processors by type
 * number and installs a ConsultSessionPresenter and a CallcenterExternPresenter. It then either
 * starts a robot session or connects straight to an agent. The flags and ids shared by every
 * callback are isRbt, sid versus rbtSid (getSid picks one by mode), agentId, realTo and
 * startQueue. The presenters call back through the view interfaces, EventBus events move the
 * session between robot, queue and agent, and the queueStatus runnable polls the queue on
 * mHandler. evaluate ends an agent session and returns to robot mode with a rating card.
 */
package com.lantalio.atom.im.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.im.R;
import com.lantalio.atom.im.adapters.CommonQuestionListAdapter;
import com.lantalio.atom.im.entry.uc.adapter.PopupWindowAdapter;
import com.lantalio.atom.im.jsonPojo.CCRobotStartData;
import com.lantalio.atom.im.jsonPojo.CommonQuestion;
import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.atom.im.presenter.CallcenterVCardUtil;
import com.lantalio.atom.im.presenter.ConsultSessionPresenter;
import com.lantalio.atom.im.presenter.ICallcenterExternPresenter;
import com.lantalio.atom.im.presenter.ICallcenterExternView;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.atom.im.presenter.PresenterImpl.CallcenterExternPresenter;
import com.lantalio.atom.im.view.baseview.HorizontalListViewEx;
import com.lantalio.atom.im.view.callcenter.CCCommandMsgProccessor;
import com.lantalio.atom.im.view.callcenter.CCOrderCardProccessor;
import com.lantalio.atom.im.view.callcenter.CallCenterBizLineProcessor;
import com.lantalio.atom.im.view.callcenter.CallCenterHitsProcessor;
import com.lantalio.atom.im.view.callcenter.CallCenterMsgProccessor;
import com.lantalio.atom.im.view.callcenter.CallCenterStarProccessor;
import com.lantalio.atom.im.view.callcenter.CallcenterEvent;
import com.lantalio.atom.im.view.callcenter.OrderListServiceView;
import com.lantalio.atom.im.view.callcenter.json.CCStatistics;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.activity.QimChatActivity;
import com.lantalio.imsdk.adapter.ChatViewAdapter;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.jsonbean.BaseJsonResult;
import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.util.EmotionUtils;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.imsdk.view.baseView.processor.ProcessorFactory;
import com.lantalio.imsdk.view.chatExtFunc.FuncMap;
import com.lantalio.imsdk.view.emojiconEditView.EmojiconEditText;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements both view interfaces, so the presenters read and change this screen's session state
 * through getSid, setIsRbt, setSid, setRealTo, setAgentId and the queue setters below.
 */
public class QImChatRoomActivity extends QimChatActivity implements ICallcenterExternView, IConsultView{

    /**
     * init checks whether jid contains this text. When it does, isHumanService is set, and from
     * then on setIsRbt always shows the human title and hides the end-session button.
     */
    public static final String BUS_VIRTUAL = "b_bus_virtual";

    /**
     * Agent-side session id. It is filled from the "sid" extra, the queue poll, the startQueue
     * event or startChating. While isRbt is true, getSid returns rbtSid instead.
     */
    protected String sid="";
    /**
     * Volatile because network callbacks read it on other threads. connectAgent's getExt callback
     * reads the field, not its parameter, when it builds the knock command.
     */
    protected volatile String agentId="";
    /**
     * Only the exact value "1" makes isNotReal true. That hides the end-session button, and
     * evaluate then clears the field and skips the rating card.
     */
    protected volatile String notReal="";
    protected String businessType;
    /**
     * Set true by evaluate once an agent session ends and the screen goes back to robot mode.
     */
    protected boolean serverOver;
    /**
     * Guard for generattePopMenu: while one guessInput request is in flight, later keystrokes
     * start no request. Those keystrokes are dropped, not queued. It is reset in the finally block
     * or in onFailure.
     */
    protected volatile boolean isExecuting;

    /**
     * Suggestion popup above the edit box. showSuggestPopup replaces it each time. It is dismissed
     * by the back key, by clearing the text, by an item click, and by connectAgent.
     */
    protected PopupWindow popupWindow;
    /**
     * Queue polling address. setQueueStatusUrl stores it and starts polling at the same moment.
     */
    protected String statusUrl="";
    /**
     * Id of the queue message. It is sent with each queueChange event and passed to exitQueue when
     * the queue is left.
     */
    protected String queueMsgId="";
    protected boolean isRbt=false;
    /**
     * Robot session id. init sets it to "1000" when sid is empty, and setIsRbt(true) sets it to
     * "2000" when it is empty. startChating replaces it with the sessionId from the server.
     */
    protected String rbtSid="";
    /**
     * The "data" extra, URL-encoded by injectExtras and handed to getRobotStart.
     */
    protected String chatData="";
    /**
     * Address messages go to. It is fixedRobotHeader in robot mode and the agent's jid after
     * connectAgent or startChating.
     */
    protected String realTo="";
    /**
     * Taken from ImEnv in onCreate and used as the prefix for every /robot/ request in this class.
     */
    protected String baseUrl="";
    protected String nickName="";
    /**
     * Semicolon-joined order fields ending in '#', filled in by initStatistics. It stays null if
     * that request fails, and then onBackPressed logs nothing.
     */
    public String statisticsStr;
    /**
     * The robot's jid, built in init. It is the sender of robot messages, realTo in robot mode,
     * and the key under which the robot's nickname is saved.
     */
    protected String fixedRobotHeader="";
    /**
     * True while queue polling should go on. connectAgent, the cancelQueue confirm and
     * setQueueStatus clear or set it.
     */
    protected boolean startQueue=false;
    /**
     * True between onPause and onResume. evaluate posts no rating card while it is set.
     */
    protected boolean paused;
    protected CallcenterVCardUtil vCardUtil;
    /**
     * Set only in init, when jid contains BUS_VIRTUAL.
     */
    private boolean isHumanService=false;

    /**
     * Stays null until showCommonQuestions adds the question bar. loadCommonQuestions requests
     * questions only while it is null.
     */
    private HorizontalListViewEx commonQuestionView = null;
    private CommonQuestionListAdapter commonQuestionAdapter = null;
    private ICallcenterExternPresenter callcenterPresenter = null;

    /**
     * Returns rbtSwitchTime, the time in milliseconds of the last real mode change made in
     * setIsRbt.
     */
    @Override
    public long getHistoryTime() {
        return rbtSwitchTime;
    }

    @Override
    public void setHistoryTime(long rbtSwitchTime) {
        this.rbtSwitchTime = rbtSwitchTime;
    }

    /**
     * Updated only when setIsRbt is given a mode different from the current one. Calls that keep
     * the same mode leave it unchanged.
     */
    private long rbtSwitchTime;

    /**
     * Used as the robot-mode title and as the default nickname. onPause also saves it as the robot
     * jid's name when the activity finishes.
     */
    public static final  String robotName="智能机器人小驼";

    /**
     * Created in initActionBar. The runnable that setIsRbt posts changes its visibility, so
     * initActionBar has to have run before that runnable executes.
     */
    TextView endSessionButton;

    /**
     * Polls statusUrl every 3000 ms while queued for a human agent. Polling stops when a sessionId
     * comes back, because that path returns before reposting, or once the queue is no longer active
     * or the activity is finishing. Parse errors and a missing data object still reach the repost.
     * Network failures repost only while still in robot mode.
     */
    protected Runnable queueStatus=new Runnable(){

		@Override
		public void run() {
            // The cookie header goes only to hosts listed in Hosts. Any other host gets a null
            // header.
            HttpUrlConnectionHandler.executeGetWithHeader(statusUrl,Hosts.hasHost(UrlUtils.getHostByUrl(statusUrl)) ? generateCookie() : null,new HttpRequestCallback(){

            @Override
            public void onComplete(InputStream data) {
                try {
                    String res = Protocol.parseStream(data);
                    LogUtil.d("QImChatRoomActivity",res);
                    // The top-level "data" object is cast unchecked to a map. A response where
                    // data is not a map throws, and the catch below logs it.
                    Map<String, Object> dataMap = (Map<String, Object>) JsonUtils.getGson().json2Map(res).get("data");
                    if (dataMap != null) {
                        String sessionId = (String) dataMap.get("sessionId");
                        // This local shadows the agentId field. connectAgent compares its argument
                        // with the field to decide whether this agent is new.
                        String agentId = (String) dataMap.get("agentId");
                        if (!TextUtils.isEmpty(sessionId)) { // 已找到人工座席
                            // sid is set before setIsRbt(false), so getSid returns the agent
                            // session as soon as the mode flips. When the screen is no longer in
                            // robot mode, the return still happens but nothing else.
                            if (isRbt) {
                                sid=sessionId;
                                setIsRbt(false);
                                connectAgent(agentId);
                            }
                            return;
                        } else {
                            // Unboxing into int needs an Integer. Any other numeric type throws,
                            // is logged by the catch, and polling then continues at the repost
                            // below.
                            int queuePos = (int) dataMap.get("queuePos");
                            // Broadcasts the new queue position together with queueMsgId, so the
                            // view showing that queue message can update its number.
                            EventBus.getDefault().post(new CallcenterEvent.queueChange(queuePos, queueMsgId));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("QImChatRoomActivity",e);
                }

                // Example: still queued, with no sessionId and startQueue true, so the next poll
                // runs 3000 ms later. After connectAgent clears startQueue, no further poll is
                // posted.
                if (startQueue && !isFinishing()) {
                    mHandler.postDelayed(queueStatus,3000);
                }

            }

            @Override
            public void onFailure(Exception e) {
                // Unlike the success path, a failed request also requires robot mode before it
                // polls again.
                if(isRbt && startQueue && !isFinishing()){
                    mHandler.postDelayed(queueStatus,3000);
                }

            }
        });

        }};

    /**
     * Sample robot reply in JSON with content, an order listArea, actions and hints.
     */
    String sampleJson="{\"content\":\"您好，智能客服小驼正在为您服务，请问您是以下订单有疑问吗？\",\"listArea\":{\"type\":\"orderList\",\"style\":{\"defSize\":2,\"pageCount\":2,\"fold\":{\"text\":\"没有对应的订单\",\"event\":{\"type\":\"interface\",\"url\":\"https://service.example/robotplus/noMoreOrder.do?sessionId=robot7cd4d40cc7694e6dbf0a66df913c0d50\",\"msgText\":\"没有对应的订单\"}},\"unFold\":{\"text\":\"查看更多酒店订单\"}},\"items\":[{\"businessName\":\"酒店团购444\",\"icon\":\"&#xf288;\",\"status\":\"\",\"price\":\"￥97\",\"backgroundColor\":\"#FF5555\",\"products\":[{\"productName\":\"示例旅舍1_1\",\"productBody\":[\"1张\"]},{\"productName\":\"示例旅舍1_2\",\"productBody\":[\"2张\"]},{\"productName\":\"示例旅舍1_3\",\"productBody\":[\"3张\"]}],\"event\":{\"type\":\"interface\",\"url\":\"https://service.example/robotplus/clickOrder.do?sessionId=robot7cd4d40cc7694e6dbf0a66df913c0d50&orderNo=131156920494\",\"msgText\":\"\"}},{\"businessName\":\"酒店团购333\",\"icon\":\"&#xf288;\",\"status\":\"\",\"price\":\"￥97\",\"backgroundColor\":\"#FF5555\",\"products\":[{\"productName\":\"示例旅舍\",\"productBody\":[\"1张\"]}],\"event\":{\"type\":\"interface\",\"url\":\"https://service.example/robotplus/clickOrder.do?sessionId=robot7cd4d40cc7694e6dbf0a66df913c0d50&orderNo=131156920494\",\"msgText\":\"\"}},{\"businessName\":\"酒店团购222\",\"icon\":\"&#xf288;\",\"status\":\"\",\"price\":\"￥97\",\"backgroundColor\":\"#FF5555\",\"products\":[{\"productName\":\"示例旅舍\",\"productBody\":[\"1张\"]}],\"event\":{\"type\":\"interface\",\"url\":\"https://service.example/robotplus/clickOrder.do?sessionId=robot7cd4d40cc7694e6dbf0a66df913c0d50&orderNo=131156920494\",\"msgText\":\"\"}},{\"businessName\":\"酒店团购111\",\"icon\":\"&#xf288;\",\"status\":\"\",\"price\":\"￥97\",\"backgroundColor\":\"#FF5555\",\"products\":[{\"productName\":\"示例旅舍\",\"productBody\":[\"1张\"]}],\"event\":{\"type\":\"interface\",\"url\":\"https://service.example/robotplus/clickOrder.do?sessionId=robot7cd4d40cc7694e6dbf0a66df913c0d50&orderNo=131156920494\",\"msgText\":\"\"}},{\"businessName\":\"酒店团购\",\"icon\":\"&#xf288;\",\"status\":\"\",\"price\":\"￥97\",\"backgroundColor\":\"#FF5555\",\"products\":[{\"productName\":\"示例旅舍\",\"productBody\":[\"1张\"]}],\"event\":{\"type\":\"interface\",\"url\":\"https://service.example/robotplus/clickOrder.do?sessionId=robot7cd4d40cc7694e6dbf0a66df913c0d50&orderNo=131156920494\",\"msgText\":\"\"}},{\"businessName\":\"酒店\",\"icon\":\"&#xf1f4;\",\"status\":\"已入住\",\"price\":\"￥251.54\",\"backgroundColor\":\"#FF5555\",\"products\":[{\"productName\":\"国内测试酒店\",\"productBody\":[\"2017-04-14至2017-04-15\",\"2间 大床-普通预付\"]}],\"event\":{\"type\":\"interface\",\"url\":\"https://service.example/robotplus/clickOrder.do?sessionId=robot7cd4d40cc7694e6dbf0a66df913c0d50&orderNo=101137753626\",\"msgText\":\"\"}}]},\"actions\":[{\"text\":\"我想要退票？\",\"event\":{\"type\":\"interface\",\"url\":\"xxx\",\"msgText\":\"xxx\"},\"confirm\":{\"title\":\"标题\",\"desc\":\"描述信息\",\"actions\":[{\"text\":\"确定\",\"type\":\"done\"},{\"text\":\"取消\",\"type\":\"cancel\"}]}},{\"text\":\"我想操作？\",\"event\":{\"type\":\"interface\",\"url\":\"xxx\",\"msgText\":\"xxx\"},\"confirm\":{\"title\":\"标题\",\"desc\":\"描述信息\",\"actions\":[{\"text\":\"确定\",\"type\":\"done\"},{\"text\":\"取消\",\"type\":\"cancel\"}]}}],\"hints\":[{\"text\":\"若您的问题与订单无关，可选择\",\"event\":{\"type\":\"text\",\"url\":\"\",\"msgText\":\"\"}},{\"text\":\"不咨询订单\",\"event\":{\"type\":\"interface\",\"url\":\"https://service.example/robotplus/clickNoOrderChat.do?sessionId=robot7cd4d40cc7694e6dbf0a66df913c0d50\",\"msgText\":\"不咨询订单\"}}],\"msgVer\":3,\"tp\":1024}";

    /**
     * The (true, false) pair passed to each getLoadingLayoutProxy call picks which loading layouts
     * receive these labels. All three label calls use the same pair.
     */
    public void initChatRegion(){
        super.initChatRegion();
        chat_region.getLoadingLayoutProxy(true, false).setRefreshingLabel("努力加载中...");
        chat_region.getLoadingLayoutProxy(true, false).setPullLabel("下拉查看历史聊天记录");
        chat_region.getLoadingLayoutProxy(true,false).setReleaseLabel("松开加载");
        chat_region.setShowIndicator(false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adapter.setMessages(null);
        init();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // baseUrl is filled before super.onCreate, so any overridden callback that super.onCreate
        // runs already sees it.
        baseUrl= ImEnv.getInstance().getImageServerUrl();
        LogUtil.e("QImChatRoomActivity","baseUrl"+baseUrl);
        super.onCreate(savedInstanceState);

        setCanFlip(false);
        // Registration lets the onEvent and onEventMainThread handlers below receive call-center
        // events. It is undone in onPause only when the activity is finishing.
        EventBus.getDefault().register(this);
        vCardUtil=CallcenterVCardUtil.instance;

        init();
    }

    @Override
    protected void onPause() {
        // Set before the finishing check, so evaluate sees the screen as paused even on a plain
        // pause.
        paused=true;
        if(isFinishing()){
            // Cleanup runs only when the activity is finishing. It stops pending queue polls,
            // unregisters from EventBus and saves the robot's nickname as robotName.
            mHandler.removeCallbacks(queueStatus);
            EventBus.getDefault().unregister(this);
            InternDatas.saveName(fixedRobotHeader,robotName);
        }
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the statistics string, prefixed with the back action, only after initStatistics has
        // filled it in.
        if(statisticsStr!=null) {
            QTrigger.newLogTrigger(this.getContext()).log("CALLCENTER_ADR","#返回;"+statisticsStr);
        }

    }

    @Override
    protected void onResume() {
        paused=false;
        super.onResume();
    }

    protected void initHistoryMsg() {
        // Runs the presenter's propose call on a background thread instead of the UI thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                chatingPresenter.propose();
            }
        });

    }

    protected void init(){
        LogUtil.d("QImChatRoomActivity","init start");
        // The processor map and middle-type list are reached through static accessors and outlive
        // this activity. Keys 16384 and 32768 are registered together the first time. On later
        // inits the existing 16384 processor is only cleared, which keeps the middle-type list
        // free of duplicates.
        if(!ProcessorFactory.getProcessorMap().containsKey(16384)) {
            ProcessorFactory.getProcessorMap().put(16384, new CallCenterMsgProccessor());
            ProcessorFactory.getProcessorMap().put(32768, new CCCommandMsgProccessor());
            ProcessorFactory.getMiddleType().add(32768);
        }else{
            ((CallCenterMsgProccessor) ProcessorFactory.getProcessorMap().get(16384)).clear();
        }

        // Each remaining type is registered only if missing. Types -20 and -23 are also added to
        // the middle-type list, once, at first registration.
        if(!ProcessorFactory.getProcessorMap().containsKey(-26)) {
            ProcessorFactory.getProcessorMap().put(-26, new CallCenterStarProccessor());
        }
        if(!ProcessorFactory.getProcessorMap().containsKey(-20)) {
            ProcessorFactory.getProcessorMap().put(-20, new CallCenterHitsProcessor());
            ProcessorFactory.getMiddleType().add(-20);
        }

        if(!ProcessorFactory.getProcessorMap().containsKey(-21)) {
            ProcessorFactory.getProcessorMap().put(-21, new CallCenterBizLineProcessor());
        }
        if(!ProcessorFactory.getProcessorMap().containsKey(-23)) {
            ProcessorFactory.getProcessorMap().put(-23, new CCOrderCardProccessor());
            ProcessorFactory.getMiddleType().add(-23);
        }

        // the presenter it replaces (the chat screen's own, or the last init's) lets go of its listeners
        if (chatingPresenter != null) {
            chatingPresenter.close();
        }
        // A new pair of presenters is made on every init, including the one that runs from
        // onNewIntent.
        chatingPresenter = new ConsultSessionPresenter(this);
        chatingPresenter.setView(this);
        callcenterPresenter= new CallcenterExternPresenter();
        callcenterPresenter.setView(this);
        voice_switch_btn.setVisibility(View.GONE);
        // The robot jid is rebuilt here, before the robot branch below and the gravatar handler
        // use it.
        fixedRobotHeader= QtalkStringUtils.userId2Jid("third_callcenter_robot1");
        // A jid containing BUS_VIRTUAL makes this a human-service chat from the start, whatever
        // isRbt says.
        if(jid.contains(BUS_VIRTUAL)){
            isHumanService=true;
            setTitleText("人工客服");
        }
        else{
            setTitleText(robotName);
        }
        // Robot branch. It points realTo at the robot and gives rbtSid "1000" when no sid came in.
        // It loads and saves the robot nickname and sets the title. It then hooks the suggestion
        // listeners, asks for the robot start (answered in startChating) and fetches statistics
        // for rbtSid.
        if(isRbt) {
            realTo=fixedRobotHeader;
            rbtSid=TextUtils.isEmpty(sid)?"1000":sid;
            getToId();
            vCardUtil.loadNickName(getToId(),true, isRbt, new ProfileUtils.LoadNickNameCallback() {
                @Override
                public void finish(String nickname) {
                    InternDatas.saveName(fixedRobotHeader,nickname);
                }
            });
            ((ConsultSessionPresenter)chatingPresenter).updateTitle(isRbt);
            initEditText();
            sendRbtMsg();
            initStatistics(rbtSid);
        }else if(!TextUtils.isEmpty(agentId)){ //有agentId
            ((ConsultSessionPresenter)chatingPresenter).loadWelcome();
            // Appending "1" makes the field differ from tmp, so connectAgent treats the agent as
            // new and sends the knock. Example: "a7" becomes "a71", and connectAgent("a7") stores
            // "a7" again and requests getExt.
            String tmp=agentId;
            agentId+="1";
            connectAgent(tmp);
        }
        LogUtil.e("QImChatRoomActivity","isRbt："+isRbt+"\nisBus:"+ isHumanService+"\nagentId:"+agentId+"\nrealTo:"+realTo+"\nbaseUrl"+baseUrl);
        adapter.setShowNick(true);
        // The tag is cleared before the text is set once the nickname arrives. A view that is
        // already gone (null) is skipped.
        adapter.setNickNameHandler(new ChatViewAdapter.NickNameHandler() {
            @Override
            public void requestNickName(String userId, final TextView nickNameView) {
                if (vCardUtil != null) {
                    vCardUtil.loadNickName(userId, false, false, new ProfileUtils.LoadNickNameCallback() {
                        @Override
                        public void finish(String nick) {
                            if (nickNameView == null) {
                                return;
                            }
                            nickNameView.setTag(null);
                            nickNameView.setText(nick);
                        }
                    });
                }
            }
        });
        // The current user's avatar is looked up by full name. The robot jid shows the avatar for
        // getToId with the robot flag. Every other sender is looked up by its own id.
        adapter.setGravatarHandler(new ChatViewAdapter.GravatarHandler() {
            public void requestGravatarEvent(String userId, SimpleDraweeView img) {

                if(userId.equals(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()))){
                    ProfileUtils.displayGravatarByFullname(userId,img);
                } else if(userId.equals(fixedRobotHeader)) {
                    vCardUtil.displayGravatarByUserId(getToId(),img,true);
                }

                else{
                    vCardUtil.displayGravatarByUserId(userId,img,false);
                }
            }
        });
        // 点击头像会触发
        adapter.setLeftImageClickHandler(new ChatViewAdapter.LeftImageClickHandler() {
            // Avatar taps and long presses are given empty handlers, so they do nothing on this
            // screen.
            public void onLeftImageClickEvent(String RealJId) {
            }
        });
        adapter.setLeftImageLongClickHandler(new ChatViewAdapter.LeftImageLongClickHandler() {
            public void onLeftImageLongClickEvent(String RealJId) {
            }
        });
        // Only a missing "nick" extra is replaced: robotName in robot mode, "人工客服" otherwise.
        if(TextUtils.isEmpty(nickName)){
            nickName=isRbt?robotName:"人工客服";
        }
        adapter.notifyDataSetChanged();
        // Re-applies the title and end-session button for the current mode. The mode is unchanged,
        // so rbtSwitchTime stays as it is.
        setIsRbt(isRbt);
    }

    @Override
    public void setNewMsg2DialogueRegion(final IMMessage msg) {
        // All adapter and list work is posted to the handler, so presenters and network callbacks
        // can call this from their own threads.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
        // unreadMsgCount grows only if it is already above zero. newMsgCount counts messages with
        // direction 0 or 1.
        if (QImChatRoomActivity.this.unreadMsgCount.intValue() > 0) {
                QImChatRoomActivity.this.unreadMsgCount.incrementAndGet();
        }
        QImChatRoomActivity.this.adapter.addNewMsg(msg);
        if ((msg.getDirection() == 0) || (msg.getDirection() == 1)) {
                QImChatRoomActivity.this.newMsgCount += 1;
        }
        if (QImChatRoomActivity.this.chat_region.getRefreshableView().getCount() > 0) {
            // Jumps to the end when any of these holds: the message has direction 1, the edit box
            // is focused, the tab panel is visible (0 is View.VISIBLE), the last visible row is
            // within 5 of the end, or the selection is on the last row. Example: 50 rows with row
            // 45 visible gives 45 >= 45, so the list scrolls and the prompt hides.
            if ((msg.getDirection() == 1) || (QImChatRoomActivity.this.edit_msg.isFocused()) || (QImChatRoomActivity.this.linearlayout_tab.getVisibility() == 0) || ((QImChatRoomActivity.this.chat_region.getRefreshableView().getLastVisiblePosition() >= QImChatRoomActivity.this.chat_region.getRefreshableView().getCount() - 5) || (QImChatRoomActivity.this.chat_region.getRefreshableView().getLastVisiblePosition() == QImChatRoomActivity.this.chat_region.getRefreshableView().getCount() - 1)) || (QImChatRoomActivity.this.chat_region.getRefreshableView().getSelectedItemPosition() == QImChatRoomActivity.this.chat_region.getRefreshableView().getCount() - 1)) {
                if (msg.getMsgType() == -26) { // 收到会话评价消息
                    // A rating card (-26) makes the adapter be set on the list again before
                    // scrolling.
                    QImChatRoomActivity.this.chat_region.setAdapter(QImChatRoomActivity.this.adapter);
                }
                QImChatRoomActivity.this.chat_region.getRefreshableView().setSelection(QImChatRoomActivity.this.chat_region.getRefreshableView().getCount() - 1);
                QImChatRoomActivity.this.new_msg_prompt.setVisibility(View.GONE);
                QImChatRoomActivity.this.newMsgCount = 0;
            } else if ((msg.getDirection() == 0) || (msg.getDirection() == 1))  {
                // When the list is not scrolled, the prompt shows the running count. Example:
                // three unseen messages show "有 3 条新消息".
                String tmp = MessageFormat.format("有 {0} 条新消息", Integer.valueOf(QImChatRoomActivity.this.newMsgCount));
                QImChatRoomActivity.this.new_msg_prompt.setText(tmp);
                QImChatRoomActivity.this.new_msg_prompt.setVisibility(View.VISIBLE);
            }

        }
            }
        });
    }

    /**
     * Returns a header name and value pair. The value is "_q=…;_v=…;_t=…", built from the three
     * user cookies, and it is passed to executeGetWithHeader.
     */
    protected String[] generateCookie() {
        String tCookie=UCUtilsProxy.getInstanse().get_tcookie();
        String q = "_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie()+ ";_t=" + tCookie;
        String[] cookie=new String[]{"Cookie",q};
        return cookie;
    }



    /**
     * Every call dismisses the suggestion popup on the main thread and, on a background thread,
     * leaves the queue when queueMsgId is set. Only a new agent, where the field is empty or
     * different, gets the rest. Calling it twice with the same id repeats just those first two
     * steps.
     */
    private synchronized void connectAgent(final String agentId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        popupWindow.dismiss();
                    }
                }
            }
        });
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(queueMsgId)){
                    ((ConsultSessionPresenter)chatingPresenter).exitQueue(queueMsgId);
                }
            }
        });

        // For a new agent it stores the id, routes messages to the agent's jid and stops queue
        // polling before it requests the ext data for sid.
        if (TextUtils.isEmpty(this.agentId) || !this.agentId.equals(agentId)) { //新的agent
           this.agentId = agentId;
            realTo=QtalkStringUtils.userId2Jid(agentId);
            startQueue=false;
            LogUtil.e("QImChatRoomActivity","sendKnockfMsg");
            HttpUrlConnectionHandler.executeGet(baseUrl+"/robot/getExt.do?sessionId="+sid,new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream data) {
                    try {
                        String res = Protocol.parseStream(data);
                        String ext = (String) JsonUtils.getGson().json2Map(res).get("data");
                        Map<String, Object> ctntMap = new HashMap<>();
                        // The knock command is t=60 with sId, agentId and ext. agentId is read
                        // from the field when the response arrives, not from the parameter.
                        ctntMap.put("t", 60);
                        ctntMap.put("sId", sid);
                        ctntMap.put("agentId", QImChatRoomActivity.this.agentId);
                        ctntMap.put("ext", ext);
                        LogUtil.d("QImChatRoomActivity","recv knocked: " + ext);
                        ((ConsultSessionPresenter)chatingPresenter).sendCommand(JsonUtils.getGson().toJson(ctntMap),true,true);

                    } catch (Exception e) {
                        LogUtil.e("QImChatRoomActivity",e);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }


    private void showSuggestPopup(final ArrayList<PopupWindowAdapter.PopBean> list,final String str) {
        // from, to and the presenter are read now. bindPopupItemClick keeps these values, so a
        // later mode change does not alter what a tap sends.
        View popView=View.inflate(this,R.layout.atom_im_suggest_popupwindow,null);
        ListView popListView= (ListView) popView.findViewById(R.id.popup_window_list);
        String from=getFromId();
        String to=realTo;
        ConsultSessionPresenter consultSessionPresenter= (ConsultSessionPresenter) chatingPresenter;
        bindPopupItemClick(str,popListView,list,generateCookie(),from,to,consultSessionPresenter,businessType,getToId(),sid);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Width matches the edit box, and height is 40dp per row. Example: 3 suggestions give a
        // 120dp popup.
        popupWindow=new PopupWindow(popView,edit_msg.getWidth(), OrderListServiceView.dpToPxI(40)*list.size());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            popupWindow.setTouchable(true); // 设置popupwindow可点击
        }
        // A background drawable is set together with outside touch, so taps outside the popup can
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            popupWindow.setOutsideTouchable(true);
        }
        int[] location=new int[2];
        edit_msg.getLocationOnScreen(location);
        // Subtracting the popup's height from the edit box's top puts the popup directly above the
        // box.
        popupWindow.showAtLocation(edit_msg,Gravity.NO_GRAVITY,location[0],location[1]- popupWindow.getHeight());
    }


    protected void initEditText() {
        // Clearing the text first runs the watchers, so an earlier popup closes before the new
        // listeners are attached.
        edit_msg.setText("");
        edit_msg.setOnKeyPreImeListener(new EmojiconEditText.OnKeyPreImeListener() {
            // A back key that reaches the edit box before the keyboard closes only dismisses a
            // showing popup and is consumed. Otherwise it passes through.
            @Override
            public boolean onBackPressed() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        edit_msg.addTextChangedListener(new TextWatcher() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void afterTextChanged(Editable s) {
                final String str=s.toString().trim();
                // Suggestions are requested only in robot mode and for two or more characters
                // after trimming. Example: "退票" asks, "退" does not. The request runs off the UI
                // thread.
                if (isRbt && !TextUtils.isEmpty(str) && str.length() >= 2) { // 不是人工服务，并且输入文字已超过2个
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            generattePopMenu(str);
                        }
                    });
                }

                // An empty or all-space input closes the popup.
                if (popupWindow != null && TextUtils.isEmpty(str))
                    popupWindow.dismiss();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }
    /**
     * Every argument is captured when the popup is built. The message therefore uses the sender,
     * receiver, business type and session from that moment.
     */
    private void bindPopupItemClick(final String str,ListView popListView,final ArrayList<PopupWindowAdapter.PopBean> list,final String[] cookie,final String from, final String to, final ConsultSessionPresenter consultSessionPresenter, final String businessType, final String businessId, final String sid) {
        popListView.setAdapter(new PopupWindowAdapter(getContext(),list,str));
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Positions at or past the end of the list are ignored.
                if(i<list.size()) {
                    // The item's url is requested with the captured cookie header. Its response is
                    // ignored.
                    HttpUrlConnectionHandler.executeGetWithHeader(list.get(i).url, cookie, new HttpRequestCallback() {
                        @Override
                        public void onComplete(InputStream data) {
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });

                    String content= list.get(i).text;
                    Message msg=new Message();
                    msg.from=from;
                    msg.cn="consult";
                    msg.d="send";
                    msg.to=to;
                    // Each sent message takes the next id from the presenter's shared counter.
                    msg.mId=consultSessionPresenter.mIdGen.incrementAndGet();
                    msg.tp=1;
                    msg.businessType=businessType;
                    msg.businessId=businessId;
                    msg.sId=sid;
                    msg.tcookie= UCUtilsProxy.getInstanse().get_tcookie();
                    msg.qcookie=UCUtilsProxy.getInstanse().get_qcookie();
                    msg.vcookie=UCUtilsProxy.getInstanse().get_vcookie();
                    msg.ctnt=content;
                    //发送消息
                    try {
                        consultSessionPresenter.sendRobotMsg(JsonUtils.getGson().toJson(msg), msg.ctnt);
                        // The draft is cleared only while the edit box has focus. The popup is
                        // dismissed after both success and failure.
                        if(edit_msg.isFocused()) {
                            edit_msg.setText("");
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                    popupWindow.dismiss();
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void generattePopMenu(final String str) {
        if(isExecuting)
            return;
        isExecuting=true;
        final String[] cookie=generateCookie();
        String url=baseUrl+"/robot/guessInput.do?sessionId="+(TextUtils.isEmpty(rbtSid)?sid:rbtSid)+"&userSearch="+URLEncoder.encode(str);
        HttpUrlConnectionHandler.executeGetWithHeader(url, cookie, new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream data) {
                try {
                    String res=Protocol.parseStream(data);
                    Map<String,Object> body= JsonUtils.getGson().json2Map(res);
                    Object dataObj=body.get("data");
                    // A missing data field or an empty list returns early. The finally block still
                    // resets isExecuting.
                    if(dataObj ==null)
                        return;

                    // data is cast to a fastjson JSONArray, and each element's itemText and url
                    // become one PopBean.
                    JSONArray datas= (JSONArray) dataObj;


                    if(datas.size()==0) {
                        return;
                    }
                    final ArrayList<PopupWindowAdapter.PopBean> popList = new ArrayList<>();

                    for (Object it:datas){
                        JSONObject popObj=(JSONObject) it;
                        String text=popObj.getString("itemText");
                        String itemUrl=popObj.getString("url");
                        PopupWindowAdapter.PopBean bean=new PopupWindowAdapter.PopBean();
                        bean.text=text;
                        bean.url=itemUrl;
                        popList.add(bean);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The input may have been cleared, or the screen may have left robot
                            // mode, while the request ran. In either case the popup is not shown.
                            if (isRbt && edit_msg.getText().length()>0) {
                                showSuggestPopup(popList,str);
                            }

                        }
                    });
                }catch (Exception e){
                    LogUtil.e("QImChatRoomActivity",e);
                } finally {
                    isExecuting=false;
                }


            }

            @Override
            public void onFailure(Exception e) {
                isExecuting=false;
            }
        });
    }

    @Override
    protected void initActionBar() {
        // Builds a 32dp-high end-session title item with 16dp side padding and white 16sp text.
        TitleBarItem titleBarItem = new TitleBarItem(this);
        int px = Utils.dipToPixels(this, 32);

        endSessionButton = new TextView(this);
        endSessionButton.setGravity(Gravity.CENTER);
        endSessionButton.setText("结束会话");
        endSessionButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px));

        int paddingHorizontal = Utils.dipToPixels(this, 16);
        endSessionButton.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        endSessionButton.setTextColor(getResources().getColor(com.lantalio.imsdk.R.color.pub_imsdk_mm_white));
        endSessionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The click listener sits on the title item. After the confirmation, evaluate(true) sends
        // the quit command and ends the agent session.
        titleBarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(QImChatRoomActivity.this)
                .setMessage(R.string.atom_im_cs_quit_alert)
                .setPositiveButton(R.string.atom_im_cs_quit_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // 主动关闭咨询会话
                                evaluate(true);
                            }
                        }).setNegativeButton(R.string.atom_im_cs_quit_cancel, null)
                        .setCancelable(false).show();
            }
        });

        titleBarItem.setCustomViewTypeItem(endSessionButton);
        // The button starts hidden for robot mode or a notReal session. setIsRbt updates it later.
        if (isNotReal() || isRbt) {
            endSessionButton.setVisibility(View.GONE);
        } else {
            endSessionButton.setVisibility(View.VISIBLE);
        }
        setTitleBar("", true, new TitleBarItem[] {titleBarItem});
    }

    @Override
    protected void initFaceGridView() {
        // Listeners and the default emotions are set up only the first time.
        if (!faceView.isInitialize()) {
            faceView.setDefaultOnEmoticionsClickListener(new DefaultOnEmoticionsClickListener());
            faceView.setOthersOnEmoricionsClickListener(new ExtentionEmoticionsClickListener());
            faceView.setAddFavoriteEmoticonClickListener(new OnAddFavoriteEmoticonClickListener());
            faceView.setFavoriteEmojiconOnClickListener(new FavoriteEmoticonOnClickListener());
            faceView.setDeleteImageViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 执行删除事件, 模拟删除
                    KeyEvent deleteEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    KeyEvent deleteUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    edit_msg.onKeyDown(KeyEvent.KEYCODE_DEL, deleteEvent);
                    edit_msg.onKeyUp(KeyEvent.KEYCODE_DEL, deleteUpEvent);
                }
            });
            faceView.initFaceGridView(null, EmotionUtils.getDefaultEmotion(this), null);
        }
    }

    @Override
    protected void injectExtras(Intent data) {
        super.injectExtras(data);
        // Each field changes only when its key is present, so on a new intent any missing key
        // keeps its earlier value.
        Bundle bundle=data.getExtras();
        if(bundle!=null){
            if(bundle.containsKey("sid"))
            sid=bundle.getString("sid");
            if(bundle.containsKey("data")){
                String encodedData=bundle.getString("data");
                // The data extra is URL-encoded here before getRobotStart receives it. An empty
                // value leaves chatData as it was.
                if(!TextUtils.isEmpty(encodedData))
                chatData= URLEncoder.encode(encodedData);
            }
            if(bundle.containsKey("businessType"))
            businessType=bundle.getString("businessType");
            if(bundle.containsKey("isrbt"))
            isRbt=bundle.getBoolean("isrbt");
            if(bundle.containsKey("agentId"))
            agentId=bundle.getString("agentId");
            if(bundle.containsKey("nick"))
            nickName=bundle.getString("nick");
            if(bundle.containsKey("notReal"))
            notReal=bundle.getString("notReal");

        }
    }

    /**
     * Each call posts one more delayed poll. removeCallbacks(queueStatus) removes every pending
     * one.
     */
    public void startRefreshStatus(){
            mHandler.postDelayed(queueStatus,3000);
            startQueue=true;
    }
    public void onEvent(final CallcenterEvent.startQueue event){
        // An event without both a session id and an agent id is ignored, and so is any event
        // outside robot mode.
        if(TextUtils.isEmpty(event.sessionId)||TextUtils.isEmpty(event.angentId))
            return;
        if(isRbt){
            // Pending polls are removed first. The new sid and notReal are then in place before
            // setIsRbt and connectAgent read them.
            mHandler.removeCallbacks(queueStatus);
            sid=event.sessionId;
            notReal=event.notReal;
            LogUtil.e("QImChatRoomActivity","notReal:"+notReal);
            setIsRbt(false);
            connectAgent(event.angentId);

        }
    }
    public void onEvent(final CallcenterEvent.findServer event){
        // Only robot mode shows this local "找人工客服" message. Its time is shifted by divideTime, and
        // it is not written to the database, unlike showMsg.
        if(!isRbt)
            return;
        IMMessage msg=new IMMessage();
        Date time=Calendar.getInstance().getTime();
        time.setTime(time.getTime()+ CurrentPreference.divideTime);
        String cmdMsgId=UUID.randomUUID().toString();
        msg.setId(cmdMsgId);
        msg.setType(16384);
        msg.setFromID(getFromId());
        msg.setToID(getToId());
        msg.setMessageID(cmdMsgId);
        msg.setTime(time);
        msg.setDirection(1);
        msg.setIsRead(0);
        msg.setIsSuccess(2);
        msg.setConversationID(getToId());
        msg.setIsSuccess(1);
        msg.setBody("找人工客服");
        msg.setMsgType(1);
        setNewMsg2DialogueRegion(msg);
    }

    public void onEvent(final CallcenterEvent.sendRbtMsg event) {
        // event.data is swapped into the edit box around sendMsg, so the send goes out with that
        // text while the user's draft is put back afterwards. Both setText calls also run the
        // suggestion watcher.
        String tempText = edit_msg.getText().toString();
        edit_msg.setText(event.data);
        chatingPresenter.sendMsg();
        edit_msg.setText(tempText);
    }

    public void onEvent(CallcenterEvent.showMsg event) {
        // Builds the same direction-1 local message as findServer, with event.data as the body,
        // and then saves it to the database.
        IMMessage msg=new IMMessage();

        Date time=Calendar.getInstance().getTime();
        time.setTime(time.getTime()+ CurrentPreference.divideTime);
        String cmdMsgId=UUID.randomUUID().toString();
        msg.setId(cmdMsgId);
        msg.setType(16384);
        msg.setFromID(getFromId());
        msg.setToID(getToId());
        msg.setMessageID(cmdMsgId);
        msg.setTime(time);
        msg.setDirection(1);
        msg.setIsRead(0);
        msg.setIsSuccess(1);
        msg.setConversationID(getToId());
        msg.setBody(event.data);
        msg.setMsgType(1);
        setNewMsg2DialogueRegion(msg);
        ((ConsultSessionPresenter)chatingPresenter).updateDbOnSuccess(msg,true);

    }


    public void sendQuitChatRoomMessage() {
        // Quit command t=59. It sends getSid() under both sId and sid, with source "user", the
        // business id and the user name.
        Map<String, Object> quitMsg = new HashMap<>();
        quitMsg.put("t", 59);
        quitMsg.put("sId", getSid());
        quitMsg.put("source", "user");
        quitMsg.put("sid", getSid());
        quitMsg.put("businessId", getToId());
        quitMsg.put("username", CurrentPreference.getInstance().getUserId());

        ((ConsultSessionPresenter)chatingPresenter).sendCommand(JsonUtils.getGson().toJson(quitMsg),true,true);
    }

    @Override
    public void soomthRereshableView(final int offsetHeight) {
        // Zero or negative offsets are ignored. When the last row is visible the list jumps with
        // setSelection. Otherwise it scrolls by the offset over 300 ms.
        if(offsetHeight<=0) {
            return;
        }
        if (chat_region.getRefreshableView().getLastVisiblePosition() == chat_region
                .getRefreshableView().getCount() - 1) {
            chat_region.getRefreshableView().setSelection(chat_region.getBottom());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                chat_region.getRefreshableView().smoothScrollBy(offsetHeight, 300);
        }

    }

        public void onEventMainThread(final CallcenterEvent.cancelQueue event) {
        // Ignored outside robot mode. Nothing changes until the user confirms in the dialog.
        if(!isRbt)
            return;
        new AlertDialog.Builder(this).setMessage(R.string.atom_im_cs_quit_queue)
                .setPositiveButton(R.string.atom_im_cs_quit_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming stops polling and greys out and disables the clicked
                                // view. The event then drops its view reference so the view is not
                                // kept.
                                startQueue=false;
                                mHandler.removeCallbacks(queueStatus);
                                if(event.view!=null){
                                    event.view.setEnabled(false);
                                    ((TextView)event.view).setTextColor(getContext().getResources().getColor(
                                            R.color.atom_im_aeaeae_gray));
                                    event.view=null;
                                }
                                // An empty url returns here, which also skips the local "退出排队"
                                // message and exitQueue further down.
                                if(TextUtils.isEmpty(event.url))
                                    return;
                                HttpUrlConnectionHandler.executeGetWithHeader(event.url,Hosts.hasHost(UrlUtils.getHostByUrl(event.url)) ? generateCookie() : null,new HttpRequestCallback(){

                                    @Override
                                    public void onComplete(InputStream data) {
                                        try{
                                            String res=Protocol.parseStream(data);
                                            BaseJsonResult info = JsonUtils.getGson().fromJson(res, BaseJsonResult.class);
                                            // ret true goes back to robot mode with a notice.
                                            // Error code "506" instead shows that the transfer to
                                            // an agent succeeded.
                                            if(info.ret){
                                                setIsRbt(true);
                                                IMMessage msg=new IMMessage();
                                                msg.setId(UUID.randomUUID().toString());
                                                msg.setDirection(2);
                                                msg.setMsgType(1);
                                                msg.setBody("您已退出人工客服排队,可继续咨询客服小驼");
                                                setNewMsg2DialogueRegion(msg);
                                            }else if("506".equals(info.errcode)) {
                                                IMMessage msg=new IMMessage();
                                                msg.setId(UUID.randomUUID().toString());
                                                msg.setDirection(2);
                                                msg.setMsgType(1);
                                                msg.setBody("已成功为您转接人工客服,请稍等");
                                                setNewMsg2DialogueRegion(msg);
                                            }
                                        }catch (Exception e){
                                            LogUtil.e("QImChatRoomActivity", e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastCompat.showToast(Toast.makeText(QImChatRoomActivity
                                                        .this, R.string.atom_im_network_failed, Toast.LENGTH_SHORT));
                                            }
                                        });

                                    }
                                });
                                // Shown and saved right away, before the cancel request answers.
                                onEvent(new CallcenterEvent.showMsg("退出排队"));
                                // exitQueue runs only when the event's session is the current
                                // getSid() and a queue message id exists.
                                if(!TextUtils.isEmpty(queueMsgId)&&!TextUtils.isEmpty(event.sessionId)&&event.sessionId.equals(getSid())){
                                    ((ConsultSessionPresenter)chatingPresenter).exitQueue(queueMsgId);
                                }

                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.atom_im_cs_quit_cancel, null)
                .setCancelable(false).show();


        }
    @Override
    protected void initGridView(FuncMap map) {
        // These function ids are removed before the tab panel is built from the map.
        map.unregisger(7);
            map.unregisger(5);
            map.unregisger(6);
            map.unregisger(8);

            map.unregisger(4);
            map.unregisger(2);
            map.unregisger(3);


        linearlayout_tab.init(this, map);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof LinearLayout) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                // The keyed tag is separate from the plain tag, which getTag() reads below and
                // which must hold the IMMessage.
                v.setTag(com.lantalio.imsdk.R.string.pub_imsdk_mm_click_to_talk, "longclick");
            }
            Object val = v.getTag();
            if (val == null) {
                return;
            }
            IMMessage message = (IMMessage) val;
            // Type 512 gets no menu. Type 1 gets copy (id 5). Type 16384 gets copy only when its
            // ext JSON has t == 1, and parse errors are just logged.
            if(message.getMsgType()==512) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("message", (IMMessage)val);
            if(message.getMsgType()==1)
                menu.add(0, 5 ,0, "复制")
                        .setIntent(intent);
            else if(message.getMsgType()==16384){
                try{
                    Message msg = JsonUtils.getGson().fromJson(message.getExt(), Message.class);

                    if(msg!=null&&msg.t==1){
                        menu.add(0, 5 ,0, "复制")
                                .setIntent(intent);
                    }
                }catch (Exception e){
                    QLog.e(e);
                }
            }

        }
    }

    protected void sendRbtMsg() {
        // Sends the current session, the jid and chatData. The reply arrives in startChating.
        callcenterPresenter.getRobotStart(getSid(),jid,chatData);
    }

    /**
     * 开始对话
     * @param data
     */
    @Override
    public void startChating(CCRobotStartData data) {
       // rbtSid takes the server's session. sid copies it only when sid is empty and the value is
       // not "1000". Common questions load even when data is null.
       if(data!=null) {
           rbtSid = data.sessionId;
           if(TextUtils.isEmpty(sid)&&!rbtSid.equals("1000")){
               sid=rbtSid;
           }
            LogUtil.e("QImChatRoomActivity","startChating:"+data.agentId);
           // When both agent ids are present, the agent field is set before connectAgent.
           // connectAgent then sees the same id and skips the getExt knock, so a bare t=60 command
           // is sent here instead.
           if(!TextUtils.isEmpty(data.agentId)&&!TextUtils.isEmpty(data.agentSid)) {
               notReal=data.notReal==null?"":data.notReal;
               sid=data.agentSid;
               agentId=data.agentId;
               realTo = QtalkStringUtils.userId2Jid(agentId);
               setIsRbt(false);

               connectAgent(agentId);//开始会话
               Map<String, Object> ctntMap = new HashMap<>();
               ctntMap.put("t", 60);
               ((ConsultSessionPresenter)chatingPresenter).sendCommand(JsonUtils.getGson().toJson(ctntMap),false,true);
           }
        }
        LogUtil.d("QImChatRoomActivity","recv wel: " + rbtSid);

        loadCommonQuestions();
    }

    @Override
    public boolean isRbt() {
        return isRbt;
    }

    @Override
    public boolean isNotReal() {
        // Only the exact string "1" counts. null, "" or "0" all give false.
        return "1".equals(notReal);
    }

    @Override
    public void setNotReal(String s) {
        this.notReal=s;
    }

    @Override
    public String getSid() {
        // Picks the session by the current mode.
        return isRbt ? rbtSid : sid;
    }

    @Override
    public String getRealTo() {
        LogUtil.e("QImChatRoomActivity","getRealTo:"+notReal+"-"+fixedRobotHeader+"-"+realTo);
        return realTo;
    }

    @Override
    public String getBusinessType() {
        return businessType;
    }

    @Override
    public String getAgentId() {
        return agentId;
    }

    @Override
    public void setIsRbt(final boolean rbtMode) {
        // Example: going from agent to robot stamps the current time. A second setIsRbt(true)
        // leaves the time unchanged.
        if(rbtMode!=isRbt){
            rbtSwitchTime=System.currentTimeMillis();
        }
        this.isRbt=rbtMode;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The title and button change on the handler's thread. Human-service chats never
                // show the robot title.
                if (rbtMode&&!isHumanService) {
                    setTitleText(robotName);
                    endSessionButton.setVisibility(View.GONE);
                } else {
                    setTitleText("人工客服");
                    if(isNotReal()||isHumanService)
                        endSessionButton.setVisibility(View.GONE);
                    else
                        endSessionButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Entering robot mode with no robot session sets "2000" and asks for a robot start again.
        // The reply comes back through startChating.
        if(rbtMode&&TextUtils.isEmpty(rbtSid)){
            rbtSid="2000";
            sendRbtMsg();
        }
    }

    @Override
    public void setSid(String s) {
        this.sid=s;
    }

    @Override
    public void setRealTo(String s) {
        this.realTo=s;
    }

    @Override
    public void setQueueStatus(boolean is) {
        // Stores the flag only. No poll is posted or removed here.
        this.startQueue=is;
    }

    @Override
    public void setQueueMsgId(String id) {
        queueMsgId=id;
    }

    @Override
    public void setQueueStatusUrl(String url) {
      statusUrl=url;
        LogUtil.d("QImChatRoomActivity","statusUrl:"+url);
        // Storing the url also starts polling 3000 ms later.
        startRefreshStatus();

    }

    @Override
    public boolean queueStatus() {
        return startQueue;
    }

    @Override
    public void replaceExitQueueMsg(final IMMessage item) {
       // A null item, or a handler that does not exist yet, is ignored. The replacement itself
       // runs on the handler.
       if(item==null||mHandler==null)
           return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.replaceItem(item);
            }
        });
    }



    @Override
    public boolean isConsult() {
        return false;
    }

    @Override
    public void setAgentId(String agentId) {
        // Goes through connectAgent, so the field changes only for a new agent, and the popup and
        // queue cleanup always run.
        connectAgent(agentId);

    }

    public void evalComplete(IMMessage ui,final String msg) {
        // Turns the rating card into a plain text line, updates it in the list and saves it. A
        // non-empty msg is also shown as the user's message.
        ui.setMsgType(1);
        ui.setBody("亲，您对我的本次服务满意吗？");
        ui.setIsSuccess(1);
        adapter.replaceItem(ui); // 修改界面的可视消息
        ((ConsultSessionPresenter)chatingPresenter).updateDbOnSuccess(ui,false); // 入库
        if(!TextUtils.isEmpty(msg))
        EventBus.getDefault().post(new CallcenterEvent.showMsg(msg));

        // Adds and saves a robot thank-you message (direction 0, sent from the robot jid).
        IMMessage message = new IMMessage();
        message.setId(UUID.randomUUID().toString());
        message.setType(16384);
        message.setDirection(0);
        message.setFromID(fixedRobotHeader);
        message.setMsgType(1);
        message.setConversationID(getToId());
        message.setIsSuccess(1);
        message.setBody("感谢亲亲对人工客服的评价，我们将继续努力，为您更好地服务。");
        message.setTime(new Timestamp(System.currentTimeMillis()));
        setNewMsg2DialogueRegion(message);
        ((ConsultSessionPresenter)chatingPresenter).updateDbOnSuccess(message,false); // 入库
    }

    @Override
    public void evaluate(final boolean exit) {
        // The quit command is sent before the mode changes, so getSid() still returns the agent
        // session.
        if (exit) {
           sendQuitChatRoomMessage();
        }

        // Only an agent session is ended. It switches to robot mode, which may request a robot
        // start if rbtSid is empty, and routes messages back to the robot.
        if (!this.isRbt()) {
            setIsRbt(true);
            ((ConsultSessionPresenter)chatingPresenter).updateTitle(isRbt);
            serverOver = true;
            this.setRealTo(fixedRobotHeader);
            // notReal sessions and a paused screen end here without a rating card. notReal
            // sessions also have the flag cleared.
            if(isNotReal()){
                notReal="";
                return;
            }
            if(paused)
                return;
            final IMMessage message = new IMMessage();
            com.lantalio.atom.im.jsonPojo.Message msg=new com.lantalio.atom.im.jsonPojo.Message();
            // The card's ext carries the agent sid field directly, because getSid() now returns
            // rbtSid.
            msg.ctnt=sid;
            message.setType(16384);
            message.setExt(JsonUtils.getGson().toJson(msg));
            message.setId(UUID.randomUUID().toString());
            message.setConversationID(getToId());
            message.setTime(new Timestamp(System.currentTimeMillis()));
            message.setDirection(0);
            message.setIsSuccess(1);
            message.setFromID(fixedRobotHeader);
            message.setMsgType(-26); // 弹框评价
            message.setBody("评价信息");
            setNewMsg2DialogueRegion(message);
            // Forces a jump to the end of the list, whatever the scroll rules in
            // setNewMsg2DialogueRegion decided. The database write runs on a background thread.
            chat_region.getRefreshableView().setSelection(chat_region.getRefreshableView().getCount() - 1);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ((ConsultSessionPresenter)chatingPresenter).updateDbOnSuccess(message,false); // 入库
                }
            });
        }
    }

    public void initStatistics(String sid){
        HttpUrlConnectionHandler.executeGet(baseUrl+"/robot/getBuryData.do?robotSessionId="+sid,new HttpRequestCallback(){

            @Override
            public void onComplete(InputStream data) {
                try {

                    String res = Protocol.parseStream(data);
                    CCStatistics stats = JsonUtils.getGson().fromJson(res, CCStatistics.class);
                    // Filled in only when data and order are both present. Example layout:
                    // userId;businessType;bizType;resourceType;orderNo;statusDesc#.
                    if(stats!=null&&stats.data!=null&&stats.data.order!=null) {
                        statisticsStr = CurrentPreference.getInstance().getUserId()+";"+stats.data.order.businessType + ";" + stats.data.order.bizType + ";" + stats.data.order.resourceType + ";" + stats.data.order.orderNo + ";" + stats.data.order.statusDesc + "#";
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first back press (repeat count 0) closes a showing popup, and it is consumed.
        // Every other key goes to the usual handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss(); // 关闭popupwindow
                    return true;
                }
			}
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as dispatchKeyEvent, for a back key that arrives through onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss(); // 关闭popupwindow
                    return true;
                }
			}
        }
        return super.onKeyDown(keyCode, event);
    }


    private void loadCommonQuestions() {
        // Requests questions only while no bar has been added. The context is this activity, so
        // the cast reaches this class's getSid. The answer arrives in showCommonQuestions.
        if (commonQuestionView == null) {
            String sessionId = ((IConsultView) getContext()).getSid();
            callcenterPresenter.getCommonQuestions(sessionId);
        }
    }

    /**
     * callcenterPresenter#getCommonQuestions的回调
     */
    @Override
    public void showCommonQuestions(final List<CommonQuestion> commonQuestions) {
        // An empty list does nothing. Otherwise the bar is built on the handler's thread.
        if (commonQuestions.isEmpty()) {
            return;
        }
        Runnable questionsTask = new Runnable() {
            @Override
            public void run() {
                RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.pub_imsdk_chating_view);
                View inflate = View.inflate(getContext(), R.layout.atom_im_cc_common_questions, null);
                HorizontalListViewEx layout = (HorizontalListViewEx) inflate;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The bar is pinned to the bottom of the chat view, with a 4 px top margin and a
                // 4dp bottom margin.
                layoutParams.setMargins(0, 4, 0, QUnit.dpToPxI(4));

                parentLayout.addView(layout, layoutParams);

                commonQuestionView = layout;
                commonQuestionAdapter = new CommonQuestionListAdapter(getContext());
                commonQuestionAdapter.setQuestions(commonQuestions);
                commonQuestionView.setAdapter(commonQuestionAdapter);
                commonQuestionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final CommonQuestion item = (CommonQuestion) commonQuestionAdapter.getItem(position);

                        if (item != null) {
                            // With a confirm block, the dialog's "done" actions run the item's
                            // steps and "cancel" actions only close it. Without one, the same
                            // steps run right away.
                            if (item.confirm != null) { // 存在弹框
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage(item.confirm.desc);
                                if (!TextUtils.isEmpty(item.confirm.title)) { // 标题不为空
                                    builder.setTitle(item.confirm.title);
                                }
                                for (CommonQuestion.Action action : item.confirm.action) {
                                    if (action != null) {
                                        if ("done".equalsIgnoreCase(action.type)) {
                                            builder.setPositiveButton(action.text, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Steps in order: an interface item requests its
                                                    // url, a forward item opens it as a scheme, a
                                                    // feedbackUrl is requested when present, and msgText
                                                    // is shown locally as the user's message.
                                                    if ("interface".equalsIgnoreCase(item.type)) { // 发请求
                                                        callcenterPresenter.triggerRequestUrl(item.url);
                                                    }
                                                    if ("forward".equalsIgnoreCase(item.type)) { // 发送scheme协议
                                                        SchemeDispatcher.sendScheme(getContext(), item.url);
                                                    }
                                                    if (!TextUtils.isEmpty(item.feedbackUrl)) {
                                                        callcenterPresenter.triggerRequestUrl(item.feedbackUrl);
                                                    }
                                                    if (!TextUtils.isEmpty(item.msgText)) { // 发送文本到对话框
                                                        String sessionId = ((IConsultView) getContext()).getSid();
                                                        // 本地先显示出去
                                                        EventBus.getDefault().post(new CallcenterEvent.showMsg(item.msgText));
                                                    }
                                                }
                                            });
                                        }
                                        if ("cancel".equalsIgnoreCase(action.type)) {
                                            builder.setNegativeButton(action.text, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    }
                                }

                                builder.show();
                            } else {
                                if ("interface".equalsIgnoreCase(item.type)) { // 发请求
                                    callcenterPresenter.triggerRequestUrl(item.url);
                                }
                                if ("forward".equalsIgnoreCase(item.type)) { // 发送scheme协议
                                    SchemeDispatcher.sendScheme(getContext(), item.url);
                                }
                                if (!TextUtils.isEmpty(item.feedbackUrl)) {
                                    callcenterPresenter.triggerRequestUrl(item.feedbackUrl);
                                }
                                if (!TextUtils.isEmpty(item.msgText)) { // 发送文本到对话框
                                    String sessionId = ((IConsultView) getContext()).getSid();
                                    // 本地先显示出去
                                    EventBus.getDefault().post(new CallcenterEvent.showMsg(item.msgText));
                                }
                            }
                        }
                    }
                });

                TextView footerView = new TextView(getContext());
                footerView.setHeight(QUnit.dpToPxI(32));
                // The 32dp empty footer keeps the last messages from being hidden under the bar
                // pinned to the bottom.
                chat_region.getRefreshableView().addFooterView(footerView);
                chat_region.getRefreshableView().setSelection(chat_region.getRefreshableView().getBottom());

            }
        };

        getHandler().post(questionsTask);
    }

    @Override
    public ConversationParams getConversationParams() {
        // Returns null. No ConversationParams are supplied from this screen.
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void initConsultTagsView(List<ConsultTagResult.DataBean> data) {

    }

    @Override
    public String getBackupInfo() {
        return null;
    }

    @Override
    public boolean isFromProudct() {
        return false;
    }

    @Override
    public boolean isShowRightUid() {
        return false;
    }
}
