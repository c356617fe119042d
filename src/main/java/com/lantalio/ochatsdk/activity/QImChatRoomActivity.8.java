package com.lantalio.ochatsdk.activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.lantalio.framework.view.wave.DynamicWaveView;
import com.lantalio.imsdk.R;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.entry.tuski.Tuski;
import com.lantalio.ochatsdk.fragment.QImChooseLocationFragment;
import com.lantalio.ochatsdk.fragment.QImMultiPhotoChooserFragment;
import com.lantalio.ochatsdk.fragment.QImReportFragment;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.param.QImUploadPicParam;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.net.GenericTcpTaskCallback;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.TaskCallbackAdapter;
import com.lantalio.ochatsdk.net.UploadUtils;
import com.lantalio.ochatsdk.net.tcpmodel.rec.QuitChatRoomMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.send.QuitChatRoomMessage;
import com.lantalio.ochatsdk.util.AtImageSpan;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.QWebUtil;
import com.lantalio.ochatsdk.util.TimeIndicator;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.ochatsdk.view.LoadMoreListView;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.view.TextDrawable;
import com.lantalio.ochatsdk.voice.sv.manager.ifytek.IflytekManager;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener, View.OnClickListener,
        View.OnLongClickListener, LocalMessageCallback, RecordButton.RecordListener {
 
    /**
     * Static, so its value is shared by every instance of this activity.
     */
    private static boolean isKeyBoardShow;
    /**
     * Static and public. Outgoing messages and reports read it at the time of use, so the most
     * recently set session applies.
     */
    public static String sid;

    private RemoteSvcProxy remoteSvcProxy;
    private QImChatMessageAdapter chatMessageAdapter;
    private LoadMoreListView msgListView;

    private Button msgSendBtn;
    private EditAtText msgInputView;
    private RelativeLayout llEditBar;
    private LinearLayout llVoiceArea;
    private DynamicWaveView wave;
    private ImageView waveBackground;

    private boolean isVoiceShow = false; // 语音框是否显示
    private boolean isFunctionShow = false;// 功能框是否已经显示
    private boolean isExpressionShow = false;// 表情框是否已经显示

    boolean isVoiceCanceled; // voice state check
    boolean isListening;

    private QImMessage.ClickAction mPayClickAction;
    public Boolean isChangeInput = true;
    private SpeechRecognizer speechRecognizer;

    private ArrayList<String> mSelectedPicList = new ArrayList<String>();

    private int notify;
    private String picUrl;
    private String nickName;
    /**
     * Reused for voice mode only when it is above 100.
     */
    private int mListViewHeight;

    private int sessionType;
    private QImGetSessionInfoResult qImGetSessionInfoResult;


    private Uri mCapturePath;


    private TaskCallbackAdapter imageCallbackAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (mCapturePath != null) {
                    String cameraFilePath = mCapturePath.getPath();
                    QImMessage message = new QImMessage();
                    message.from = IMBusinessUtils.getImUid();
                    message.to = sid;
                    message.did = genSendId();
                    message.type = 2;
                    message.status = 1;
                    message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();

                    QImMessage lastMsg = chatMessageAdapter.getLastestMessage();
                    // showTime is 1 when TimeIndicator allows a time label after the previous
                    // message. With an empty list the previous time is taken as 0.
                    message.showTime = TimeIndicator.canShow(lastMsg == null ? 0 : lastMsg.send_time, message.send_time) ? 1
                            : 0;

                    message.localUrl = cameraFilePath;
                    QImUploadPicParam param = new QImUploadPicParam();
                    param.did = message.did;
                    param.send_time = message.send_time;
                    // The returned path replaces localUrl, so the size read below and the path
                    // shown in the list both refer to the file handed to the upload, not the raw
                    // capture.
                    message.localUrl = UploadUtils.sendImageRequest(message.localUrl, imageCallbackAdapter, remoteSvcProxy, param, true);

                    //发送图片消息时，要根据获取到的图片宽高 进行继续处理
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the bounds are decoded and no pixels are allocated. If the file cannot
                    // be read, outWidth and outHeight stay at -1 and the message is still added.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(message.localUrl, options);
                    message.picHeight = options.outHeight;
                    message.picWidth = options.outWidth;

                    chatMessageAdapter.addMessage(message);
                    chatMessageAdapter.notifyDataSetChanged();
                    // Scrolling is delayed 300 ms so the new row has been laid out before the list
                    // jumps to its last item.
                    msgInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msgListView.setSelection(msgListView.getCount() - 1);
                        }
                    }, 300);
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> sel_pics = data.getStringArrayListExtra("sel_pics");
                if (sel_pics != null) {
                    ArrayList<String> sel_pics_new = new ArrayList<String>();
                    for (String pic : sel_pics) {
                        // Paths already in mSelectedPicList are skipped. A path repeated inside
                        // sel_pics itself is still sent twice.
                        if (!mSelectedPicList.contains(pic)) {
                            sel_pics_new.add(pic);
                        }
                    }
                    // Each picture becomes its own message with its own id and upload. Each
                    // showTime is computed against the message added just before it.
                    for (int i = 0; i < sel_pics_new.size(); i++) {
                        QImMessage message = new QImMessage();
                        message.from = IMBusinessUtils.getImUid();
                        message.to = sid;
                        message.did = genSendId();
                        message.type = 2;
                        message.status = 1;
                        message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();

                        QImMessage lastMsg = chatMessageAdapter.getLastestMessage();
                        message.showTime = TimeIndicator.canShow(lastMsg == null ? 0 : lastMsg.send_time, message.send_time)
                                ? 1
                                : 0;

                        message.localUrl = sel_pics_new.get(i);
                        QImUploadPicParam param = new QImUploadPicParam();
                        param.did = message.did;
                        param.send_time = message.send_time;
                        message.localUrl = UploadUtils.sendImageRequest(message.localUrl, imageCallbackAdapter, remoteSvcProxy, param, true);

                        //发送图片消息时，要根据获取到的图片宽高 进行继续处理
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(message.localUrl, options);
                        message.picHeight = options.outHeight;
                        message.picWidth = options.outWidth;

                        chatMessageAdapter.addMessage(message);
                        chatMessageAdapter.notifyDataSetChanged();
                    }
                    // One scroll after the whole batch rather than one per picture.
                    msgInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msgListView.setSelection(msgListView.getCount() - 1);
                        }
                    }, 300);
                }
            }
        } else if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // notify falls back to -1 when the result carries no "notify" extra.
                    notify = data.getIntExtra("notify", -1);
                }
                if (IMBusinessUtils.isChatWithGroup(sessionType)) {// 如果是多人聊天，那么应该更新最新的名称和头像
                    QImGetSessionInfoResult.QImGetSessionInfoData info = LocalStore.getSessionInfo(sid);
                    if (info != null && info.info != null) {
                        // myBundle is updated as well as the fields, so the refreshed group name
                        // and image are kept with the activity state.
                        myBundle.putString("nickname", info.info.name);
                        myBundle.putString("imgurl", info.info.img);
                        picUrl = info.info.img;
                        nickName = info.info.name;
                    }
                }
            } else if (resultCode == 1) {
                finish();
            }
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                JsonProcessorBasedFastJson jsonProcessor = new JsonProcessorBasedFastJson();
                QImMessage message = new QImMessage();
                message.from = IMBusinessUtils.getImUid();
                message.to = sid;
                message.did = genSendId();
                message.type = 4;
                message.status = 1;
                message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();

                QImMessage lastMsg = chatMessageAdapter.getLastestMessage();
                message.showTime = TimeIndicator.canShow(lastMsg == null ? 0 : lastMsg.send_time, message.send_time) ? 1 : 0;
                // The body is the UTF-8 JSON of locationInfo. If serialization throws,
                // message.message keeps its prior value, and the message is still added and sent.
                message.locationInfo = (QImMessage.LocationInfo) data.getSerializableExtra("locationInfo");
                try {
                    message.message = new String(jsonProcessor.serialize(message.locationInfo), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                chatMessageAdapter.addMessage(message);
                chatMessageAdapter.notifyDataSetChanged();
                msgInputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }, 300);

                // Unlike pictures, which go out through UploadUtils, the location message is sent
                // directly once it is in the list.
                OneKeyCremationOchat.getInstance().sendMessage(message, 1);
            }
        } else if (requestCode == 1) { // 填充@
            if (resultCode == RESULT_OK) {
                final Bundle b = data.getExtras();
                String nickName = b.getString("KEY_NICKNAME");
                String userId = b.getString("KEY_USERID");
                // 根据输入框的当前位置进行@操作
                int currentKeyBoardIndex = msgInputView.getSelectionStart() - 1; // 当前输入框的焦点的前一个，/"@"
                                                                                 // 这个字符表示
                msgInputView.inputAtImage(currentKeyBoardIndex, 1, nickName, userId);
            }
        } else if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                try {
                    handlePayResult(data);
                } catch (UnsupportedEncodingException e) {
                    QLog.e(e.getMessage());
                }
            } else {
                // 收银台返回失败，给用户一个提示
                Tuski.makeText(this.getApplicationContext(), "唤起收银台失败", 2000).show();
            }
        }
    }

    private void handlePayResult(Intent data) throws UnsupportedEncodingException{
        if (data != null) {
            String payResult = data.getStringExtra("hybrid_pay_result");
            if (!TextUtils.isEmpty(payResult)) {
                JSONObject payInfo = JSONObject.parseObject(payResult);
                Integer payStatus = payInfo.getInteger("status");
                //支付成功时的状态
                if (payStatus != null && 4 == payStatus && payStatus == 4 && mPayClickAction != null && !TextUtils.isEmpty(mPayClickAction.h5Url)) {
                    ClickActionUtils.dealAction(this, ClickActionUtils.generateTouchAction(mPayClickAction.h5Url), 0);
                }
            }
        }
    }

    public void setPayClickAction(QImMessage.ClickAction clickAction){
        this.mPayClickAction = clickAction;
    }


    /**
     * Returns "" when any level of the cached session info or the name is missing.
     */
    private String getGroupName() {
        if (!CheckUtils.isEmpty(qImGetSessionInfoResult)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data.info)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data.info.name))
            return qImGetSessionInfoResult.data.info.name;
        return "";
    }

    /**
     * Returns "" when the cached session info or its sId is missing.
     */
    private String getGroupId() {
        if (!CheckUtils.isEmpty(qImGetSessionInfoResult)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data.sId))
            return qImGetSessionInfoResult.data.sId;
        return "";
    }

    /**
     * An "@" counts as a mention unless the character before it is a letter, digit or underscore,
     * so "a@b" is not treated as a mention. For start 0 or 1 it returns true without inspecting
     * any character.
     */
    private boolean isAtValid(int start, CharSequence s) {
        int before = start - 1;
        if (before < 0) {
            before = 0;
        }
        if (s == null || before == 0) {
            return true;
        }
        String _str = String.valueOf(s.charAt(before));
        Pattern _p = Pattern.compile("([a-zA-Z0-9_])");
        Matcher _m = _p.matcher(_str);

        return !_m.find();
    }

    private void findAt(EditText editText, String newCharSequence, int srcStart) {
        if (TextUtils.isEmpty(newCharSequence)) {
            return;
        }
        if (CheckUtils.isEmpty(qImGetSessionInfoResult)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info)) {
            return;
        }
        // A name is ASCII word characters or CJK ideographs, and must be followed by one
        // whitespace character. "@Tom" without a trailing space is not matched.
        Pattern _p = Pattern.compile("(@)([a-zA-Z0-9_\\u4e00-\\u9fa5]+)(\\s)");
        Map<CharSequence, List<CharSequence>> nameIds = getNameIds(qImGetSessionInfoResult.data.info.members);
        if (CheckUtils.isEmpty(nameIds)) {
            return;
        }
        Map<CharSequence, List<CharSequence>> confilictNameIds = getConfilictNameIds(nameIds);
        Matcher _m = _p.matcher(newCharSequence);
        while (_m.find()) {
            int start = _m.start();
            if (start > 0) {
                if (!isAtValid(start, newCharSequence)) {
                    continue;
                }
            }
            //成员Id
            String uId = null;
            //成员名称
            String groupMemberName = _m.group(2);
            //防止冲突名称引起bug
            if (CheckUtils.isEmpty(confilictNameIds) || !confilictNameIds.containsKey(groupMemberName)) {
                // A name that matches no member is left as plain text.
                if (CheckUtils.isEmpty(nameIds.get(groupMemberName))) {
                    continue;
                }
                uId = nameIds.get(groupMemberName).get(0).toString();
            } else {
                uId = confilictNameIds.get(groupMemberName).get(0).toString();
            }
            String showStr = String.format("@%s ", _m.group(2));
            String originalStr = String.format("@%s ", _m.group(2));
            @SuppressWarnings("deprecation")
            TextDrawable textDrawable = new TextDrawable(0, showStr, editText.getTextSize(),
                    editText.getCurrentTextColor(), 0, 0);
            textDrawable.setBounds(0, 0, textDrawable.getIntrinsicWidth(), textDrawable.getIntrinsicHeight());
            AtImageSpan imageSpan = new AtImageSpan(textDrawable, originalStr);
            imageSpan.uId = uId;
            // Offsets are shifted by srcStart to map back into the whole field. For example,
            // srcStart 10, match at 2 and "@Tom " of length 5 give a span over 12..17.
            editText.getEditableText().setSpan(imageSpan, srcStart + start, srcStart + start + originalStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Maps each member name to its distinct ids in member order. Returns null for a null list.
     */
    private Map<CharSequence, List<CharSequence>> getNameIds(List<QImGetSessionInfoResult.QImSessionMember> memberList) {
        if (memberList == null)
            return null;
        Map<CharSequence, List<CharSequence>> nameIds = new HashMap<CharSequence, List<CharSequence>>();
        for (QImGetSessionInfoResult.QImSessionMember member : memberList) {
            if (!nameIds.containsKey(member.name)) {
                List<CharSequence> ids = new ArrayList<CharSequence>();
                ids.add(member.id);
                nameIds.put(member.name, ids);
            } else if (!nameIds.get(member.name).contains(member.id)) {
                nameIds.get(member.name).add(member.id);
            }
        }
        return nameIds;
    }

    /**
     * Keeps only names that more than one member id shares.
     */
    private Map<CharSequence, List<CharSequence>> getConfilictNameIds(Map<CharSequence, List<CharSequence>> nameIds) {
        if (nameIds == null)
            return null;
        Map<CharSequence, List<CharSequence>> confilictNameIds = new HashMap<CharSequence, List<CharSequence>>();
        for (CharSequence name : nameIds.keySet()) {
            if (nameIds.get(name).size() > 1) {
                confilictNameIds.put(name, nameIds.get(name));
            }
        }
        return confilictNameIds;
    }

    /**
     * Removes the current user from the cached member list itself, not from a copy, and only the
     * first matching entry. The empty list returned when data is missing is new and is not cached.
     */
    private List<QImGetSessionInfoResult.QImSessionMember> getMemberExceptUser() {
        if (CheckUtils.isEmpty(qImGetSessionInfoResult) || CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info.members))
            return new ArrayList<QImGetSessionInfoResult.QImSessionMember>(0);
        List<QImGetSessionInfoResult.QImSessionMember> members = qImGetSessionInfoResult.data.info.members;
        String uId = IMBusinessUtils.getImUid();
        for (Iterator<QImGetSessionInfoResult.QImSessionMember> iterator = members.iterator(); iterator.hasNext();) {
            QImGetSessionInfoResult.QImSessionMember item = iterator.next();
            if (item.id.equals(uId)) {
                iterator.remove();
                break;
            }
        }
        return members;
    }

    /**
     * Every id is followed by a comma, so {"a","b"} gives "a,b," in the set's iteration order. A
     * null set gives "".
     */
    private String setMemberIds2Str(Set<String> ids) {
        if (ids == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            builder.append(String.format("%s,", iterator.next()));
        }

        return builder.toString();
    }
    

    private void toReportMsgUI(String clickUrl, QImMessage message) {

        // Opens the report screen only when clickUrl equals the report string resource; any other
        // action is just logged.
        if (!TextUtils.isEmpty(clickUrl) && (clickUrl.equals(getResources().getString(R.string.pub_imsdk_report)))) {
            Bundle myBundle = new Bundle();
            myBundle.putString("report_sid", sid);
            myBundle.putLong("report_msg_id", message.msgId);
            startFragment(QImReportFragment.class, myBundle);
        } else {
            QLog.d(getClass().getSimpleName(), "无投诉操作");
        }
    }

    /**
     * Returns the name of the first member with this id, or "" if there is no session info or no
     * match.
     */
    private String getNameById(String uid) {
        if (CheckUtils.isEmpty(qImGetSessionInfoResult)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info.members)) {
            return "";
        }
        for (QImGetSessionInfoResult.QImSessionMember member : qImGetSessionInfoResult.data.info.members) {
            if (!CheckUtils.isEmpty(member.id) && member.id.equals(uid)) {
                return member.name;
            }
        }
        return "";
    }

    private void onAtEvent(EditAtText msgInputView, String user, String userId) {
        if (msgInputView == null)
            return;
        int selectionStart = msgInputView.getSelectionStart();
        // Inserts at the cursor without replacing anything, unlike the request-code-1 path, which
        // replaces the typed "@".
        msgInputView.inputAtImage(selectionStart, 0, user, userId);
        msgInputView.requestFocus();
        msgInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(msgInputView, InputMethodManager.SHOW_IMPLICIT);

        // Moves the cursor past "@", the name and the trailing space. With the cursor at 5 and
        // user "Tom", it lands at 10.
        msgInputView.setSelection(selectionStart + (user.length()) + 2);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 1, 4, 2 and 3 grant photo choosing, voice input, camera and location. Only
        // the first grant result is checked.
        if (requestCode == 1
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startFragmentForResult(QImMultiPhotoChooserFragment.class, 1002);
        }
        if (requestCode == 4
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            msgInputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //电话呼叫中禁止使用语音消息
                    if(isTelephonyCalling()){
                        showToast("通话中禁止使用录音功能");
                        return;
                    }
                    speechRecognizer = new IflytekManager().initParameter(getContext());
                    isVoiceShow = true;

                    if (isKeyBoardShow) {
                        hideKeyBoard();
                    }

                    removeGuess();

                    if (!isExpressionShow && !isFunctionShow) {// 表情框和功能框都没显示
                        // Height fallback order: a remembered height above 100, then the stored
                        // height, then the root height minus 390 dp.
                        if (mListViewHeight > 100) {
                            setMsgListViewHeight(mListViewHeight);
                        } else if (LocalStore.getListViewHeight() > 0) {
                            setMsgListViewHeight(LocalStore.getListViewHeight());
                        } else {
                            isChangeInput = true;
                            setMsgListViewHeight(msgSendBtn.getRootView().getHeight() - QImBitmapHelper.dip2px(390));
                        }
                    }
                    // Voice mode closes the expression and function panels. The flags are cleared
                    // before the button states are refreshed.
                    isExpressionShow = false;
                    isFunctionShow = false;
                    isListening = false;
                    changeFunctionListStat();
                    changeExpressionBtnStat();
                    isVoiceCanceled = false;
                    llVoiceArea.setVisibility(View.VISIBLE);
                    wave.setVisibility(View.VISIBLE);// 波浪效果
                    waveBackground.setVisibility(View.VISIBLE);// 声音动态效果的背景
                    llEditBar.setVisibility(View.GONE);
                    wave.setInvalidateEnable(true);// 波浪可以进行播放
                    micSpeechChange(true);
                }
            }, 300);
        }
        if (requestCode == 2
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            // The capture Uri is kept so that the request 1001 result can read the photo back from
            // it.
            mCapturePath = QWebUtil.openCamera(this, QImChatRoomActivity.this);
        }
        if (requestCode == 3
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startFragmentForResult(QImChooseLocationFragment.class, 1005, false);
        }
    }

    //发送离开聊天事件
    public void sendQuitChatRoomMessage() {

        QuitChatRoomMessage quitChatRoomMessage = new QuitChatRoomMessage();
        quitChatRoomMessage.t = 57;

        quitChatRoomMessage.sId = sid;
        quitChatRoomMessage.uId = LocalStore.getUid();
        // Both callbacks are empty, so acknowledgements and network errors are ignored.
        remoteSvcProxy.sendTcpAsync(quitChatRoomMessage, new GenericTcpTaskCallback<QuitChatRoomMessageAck>(
                QuitChatRoomMessageAck.class, remoteSvcProxy) {

            @Override
            protected void onNetError(AbsConductor conductor) {}

            @Override
            protected void onDataArrive(QuitChatRoomMessageAck data) {}
        });
    }
}
