/*
 * A consultation chat screen built on the SDK chat activity, with a consult presenter behind it.
 * onCreate disables flipping and calls init, which registers two message processors under type
 * keys 65536 and 65537 if they are absent and swaps in a QcConsultSessionPresenter. init then
 * fills ConversationParams from intent extras, requests consult tags, fires any GET URLs that
 * injectExtras captured, and sets up the message input. generattePopMenu looks up hot questions
 * for typed text, guarded by the volatile isExecuting flag, and shows them in a PopupWindow above
 * the input. The popupWindow field is shared by the popup builder, the item click handler and the
 * back-key listener.
 */
package com.lantalio.atom.im.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.im.R;
import com.lantalio.atom.im.entry.uc.adapter.PopupWindowAdapter;
import com.lantalio.atom.im.entry.uc.param.RbtMsgBackupInfo;
import com.lantalio.atom.im.event.QchatConsultEvent;
import com.lantalio.atom.im.namespace.Namespace;
import com.lantalio.atom.im.presenter.IConsultBaseView;
import com.lantalio.atom.im.presenter.IConsultSessionPresenter;
import com.lantalio.atom.im.presenter.QcConsultSessionPresenter;
import com.lantalio.atom.im.protocol.ConsultProtocol;
import com.lantalio.atom.im.protocol.ProtocolUtils;
import com.lantalio.atom.im.protocol.response.RbtHotQuestionJsonResponce;
import com.lantalio.atom.im.view.callcenter.OrderListServiceView;
import com.lantalio.atom.im.view.processors.RbtSuggesstionProccessor;
import com.lantalio.atom.im.view.processors.RbtToUserProccessor;
import com.lantalio.imsdk.activity.QimChatActivity;
import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.presenter.IProductChatingPresenter;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.view.baseView.processor.ProcessorFactory;
import com.lantalio.imsdk.view.emojiconEditView.EmojiconEditText;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面.<br>
 */
public class QImSessionInfoActivity extends QimChatActivity implements IConsultBaseView {
    /**
     * Log tag used when the GET fired by a tapped suggestion throws.
     */
    private static String TAG = "QImSessionInfoActivity";
    /**
     * Both start empty, so initDatas sends neither request unless injectExtras filled them from
     * the generaUrl or sendNoteUrl extras.
     */
    private String url = "", secondUrl = "";
    /**
     * Set on the calling thread in generattePopMenu and cleared inside the protocol callback,
     * which may run on another thread; volatile makes the clear visible. While it is true, new
     * hot-question lookups are dropped, not queued.
     */
    protected volatile boolean isExecuting;
    /**
     * At most one suggestion popup is kept: showSuggestPopup dismisses the old one before
     * replacing it, and the back-key listener and item clicks dismiss it through this field.
     */
    protected PopupWindow popupWindow;

    /**
     * These IConsultBaseView accessors give the presenter this activity and the realTo and
     * isConsult fields inherited from the parent chat activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setRealTo(String realTo) {
        this.realTo = realTo;
    }

    @Override
    public String getRealTo() {
        return realTo;
    }

    @Override
    public boolean isConsult() {
        return isConsult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanFlip(false);
        // init runs after super.onCreate has returned, because it works on inherited state such as
        // chatingPresenter and edit_msg.
        init();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void injectExtras(Intent it) {
        super.injectExtras(it);
        // Each extra is read only when the bundle exists; realTo is replaced only when the key is
        // present.
        Bundle params = it.getExtras();
        if (params != null) {
            if (params.containsKey("realTo")) {
                realTo = params.getString("realTo");
                LogUtil.e("consult realto change ", "by init to " + realTo);
            }
            if (params.containsKey("generaUrl")) {
                url = params.getString("generaUrl", "");
            }
            // sendNoteUrl is kept apart from generaUrl, so both requests fire when both extras are present.
            if (params.containsKey("sendNoteUrl")) {
                secondUrl = params.getString("sendNoteUrl", "");
            }
            // Whenever extras exist, isConsult is overwritten, so a missing key resets it to
            // false.
            isConsult = params.getBoolean("isConsult", false);
            // A non-empty bName caches a UserVCard under the recipient id plus "vcard", so a
            // recipient id "abc" gives the key "abcvcard" with bName as its nickname.
            String bName = params.getString("bName");
            if (!TextUtils.isEmpty(bName)) {
                UserVCard vCard = new UserVCard();
                vCard.id = getToId();
                vCard.nickname = bName;
                InternDatas.cache.put(vCard.id + "vcard", vCard);
            }
        }
    }

    /**
     * Does nothing unless the current presenter is an IConsultSessionPresenter.
     */
    public void rbtToUser() {
        if (chatingPresenter instanceof IConsultSessionPresenter) {
            ((IConsultSessionPresenter) chatingPresenter).rbtToUser();
        }
    }

    @Override
    public boolean isFromProudct() {
        return getIntent().getBooleanExtra(Namespace.SchemaParam.QCCONSULT_FROMPRODUCT, false);
    }

    /**
     * Builds a two-entry JSON array. The first entry has type 50010 and copies bu, supplierId as
     * bsid and productid as pid, each only when non-empty. The second has type 10002 with rbtMsg
     * 1. With bu "x", supplierId "s1" and an empty productid, the first Data holds only bu and
     * bsid. With null params, the first entry is still added with an empty Data.
     */
    @Override
    public String getBackupInfo() {
        List<RbtMsgBackupInfo> infos = new ArrayList<>();
        ConversationParams params = chatingPresenter.getConversationParams();
        RbtMsgBackupInfo backupInfo1 = new RbtMsgBackupInfo();
        backupInfo1.type = (50010);
        RbtMsgBackupInfo.Data data1 = new RbtMsgBackupInfo.Data();
        if (params != null) {
            if (!TextUtils.isEmpty(params.bu)) {
                data1.bu = params.bu;
            }
            if (!TextUtils.isEmpty(params.supplierId)) {
                data1.bsid = params.supplierId;
            }
            if (!TextUtils.isEmpty(params.productid)) {
                data1.pid = params.productid;
            }
        }
        backupInfo1.data = (data1);

        RbtMsgBackupInfo backupInfo2 = new RbtMsgBackupInfo();
        backupInfo2.type = (10002);
        RbtMsgBackupInfo.Data data2 = new RbtMsgBackupInfo.Data();
        data2.rbtMsg = (1);
        backupInfo2.data = (data2);

        infos.add(backupInfo1);
        infos.add(backupInfo2);

        return JsonUtils.getGson().toJson(infos);
    }


    @Override
    public void initConsultTagsView(List<ConsultTagResult.DataBean> list) {
        // Hands the tag list to the parent's initTags.
        super.initTags(list);
    }

    @Override
    public ConversationParams getConversationParams() {
        // Returns null while no presenter exists.
        return chatingPresenter != null ? chatingPresenter.getConversationParams() : null;
    }

    @Override
    public void soomthRereshableView(int newMsgNum) {
        // Acts only when there are new messages and chat_region is set; otherwise it returns
        // without touching the list.
        if (newMsgNum > 0) {
            if (chat_region == null) {
                return;
            }
            chat_region.getRefreshableView().getLastVisiblePosition();
            chat_region.getRefreshableView().getCount();
        }
    }

    public void init() {
        // The processor map belongs to ProcessorFactory, not to this instance. The containsKey
        // guards keep a re-created activity from replacing registered processors, and they add
        // 65537 to the middle-type list only once.
        if (!ProcessorFactory.getProcessorMap().containsKey(65536)) {
            ProcessorFactory.getProcessorMap().put(65536, new RbtSuggesstionProccessor());
        }
        if (!ProcessorFactory.getProcessorMap().containsKey(65537)) {
            ProcessorFactory.getProcessorMap().put(65537, new RbtToUserProccessor());
            ProcessorFactory.getMiddleType().add(65537);
        }
        // the chat screen's own presenter, which this one replaces, lets go of its listeners
        if (chatingPresenter != null) {
            chatingPresenter.close();
        }
        // The consult presenter receives this activity as its view, and also as its product view
        // when it implements IProductChatingPresenter.
        chatingPresenter = new QcConsultSessionPresenter(this);
        if (chatingPresenter instanceof IProductChatingPresenter) {
            ((IProductChatingPresenter) chatingPresenter).setProductChatingView(this);
        }
        // bu, id and supplierId are copied only when non-empty, and the other extras only when
        // their keys exist, so the defaults from getNew survive otherwise.
        ConversationParams params = ConversationParams.getNew();
        String bName = getIntent().getStringExtra("bu");
        if (!TextUtils.isEmpty(bName)) {
            params.bu = bName;
        }
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            params.productid = id;
        }
        if (getIntent().hasExtra("nonote")) {
            params.nonote = getIntent().getBooleanExtra("nonote", false);
        }
        String supplierId = getIntent().getStringExtra("supplierId");
        // An empty "supplierId" extra falls back to the "supplierID" spelling.
        if (TextUtils.isEmpty(supplierId)) {
            supplierId = getIntent().getStringExtra("supplierID");
        }
        if (!TextUtils.isEmpty(supplierId)) {
            params.supplierId = supplierId;
        }
        // tuId and t3id are copied whenever the key exists, even when the value is empty or null,
        // unlike bu and id.
        if (getIntent().hasExtra("tuId")) {
            params.tuId = getIntent().getStringExtra("tuId");
        }

        if (getIntent().hasExtra("t3id")) {
            params.t3id = getIntent().getStringExtra("t3id");
        }
        if (getIntent().hasExtra(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT)) {
            params.notimeout = getIntent().getBooleanExtra(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT, false);
        }
        if (getIntent().hasExtra(Namespace.SchemaParam.SCHEMA_RETURNTOLIST)) {
            params.returntolist = getIntent().getBooleanExtra(Namespace.SchemaParam.SCHEMA_RETURNTOLIST, false);
        }
        QLog.d("lex", "sessioninfo init  params = " + JSON.toJSONString(params));
        // The params are stored on the presenter before initDatas asks it for consult tags.
        chatingPresenter.saveConversationParams(params, false);
        initDatas();
        initEditText();
    }

    public void initConsultTags() {
        if (chatingPresenter instanceof IConsultSessionPresenter) {
            ((IConsultSessionPresenter) chatingPresenter).initConsultTag();
        }
    }


    /**
     * Requests consult tags first, then sends up to two independent GETs; their responses and
     * failures are ignored by the empty callbacks.
     */
    public void initDatas() {
        initConsultTags();
        if (!TextUtils.isEmpty(url)) {
            HttpUrlConnectionHandler.executeGet(url, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {

                }

                @Override
                public void onFailure(Exception exception) {

                }
            });
        }
        if (!TextUtils.isEmpty(secondUrl)) {
            HttpUrlConnectionHandler.executeGet(secondUrl, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {

                }

                @Override
                public void onFailure(Exception exception) {

                }
            });
        }
    }


    /**
     * Returns silently when act is null. Every value in params goes in as a string through
     * toString, so an int 5 under "id" arrives as "5" for getStringExtra. gparams is added
     * afterwards with putExtras, so a key present in both bundles takes the gparams value.
     */
    public static void startThis(Activity act, Bundle params, Bundle gparams) {
        if (act == null) {
            return;
        }
        Intent it = new Intent(act, QImSessionInfoActivity.class);
        for (String key : params.keySet()) {
            it.putExtra(key, params.get(key).toString());
        }
        if (gparams != null) {
            it.putExtras(gparams);
        }
        act.startActivity(it);
    }

    /**
     * The adapter receives the typed question as key. A tap within the list's bounds first sends a
     * GET to the item's URL, if it has one, with the given headers and a no-op callback, and logs
     * any thrown exception. It then posts the item's text as a showMsg event, clears the input and
     * dismisses the popup.
     */
    private void bindPopupList(final String key, ListView listView,
                               final ArrayList<PopupWindowAdapter.PopBean> list, final String[] headers,
                               final String fromid, final String realTo, final String toname,
                               final String toid, final String realToName) {
        listView.setAdapter(new PopupWindowAdapter(getContext(), list, key));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position < list.size()) {
                    if (!TextUtils.isEmpty(list.get(position).url)) {
                        try {
                            HttpRequestCallback callBack = ProtocolUtils.makeNothingCallback();
                            HttpUrlConnectionHandler.executeGetWithHeader(
                                    list.get(position).url, headers, callBack);
                        } catch (Exception ex) {
                            QLog.d(TAG,ex);
                        }
                    }
                    String text = list.get(position).text;
                    EventBus.getDefault().post(new QchatConsultEvent.showMsg(text, ""));
                    edit_msg.setText("");
                    popupWindow.dismiss();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void showSuggestPopup(ArrayList<PopupWindowAdapter.PopBean> list, String key) {
        // The popup is as wide as the input and 40dp tall per item, so three items give 120dp
        // converted to pixels.
        View contentView = View.inflate(this, R.layout.atom_im_suggest_popupwindow,
                null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_window_list);
        String[] header = ProtocolUtils.makeQVTHeader();
        bindPopupList(key, listView, list, header, getFromId(), realTo,
                "", getToId(), "");
        int height = list.size() * OrderListServiceView.dpToPxI(40);
        // Dismisses any earlier popup before the field is overwritten, so the old one never stays
        // on screen unreferenced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(contentView, edit_msg.getWidth(),
                height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            popupWindow.setTouchable(true);
        }
        // A background drawable, even a transparent one, is needed for outside touches to dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            popupWindow.setOutsideTouchable(true);
        }
        int[] location = new int[2];
        edit_msg.getLocationOnScreen(location);
        // The top is the input's screen y minus the popup height, so the popup's bottom edge meets
        // the input's top. For example, an input at y 1500 with a 360px popup puts the popup at y
        // 1140.
        popupWindow.showAtLocation(edit_msg, Gravity.NO_GRAVITY,
                location[0], location[1] - popupWindow.getHeight());
    }

    /**
     * 根据用户输入获取智能提示
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void generattePopMenu(final String question) {
        // Only one lookup runs at a time; a call made while one is pending is dropped.
        if (isExecuting) {
            return;
        }
        isExecuting = true;
        // Reads "businessName", then "bu", and "productID", which is a different key from the "id"
        // that init copies into params.
        String bName = getIntent().getStringExtra("businessName");
        if (TextUtils.isEmpty(bName)) {
            bName = getIntent().getStringExtra("bu");
        }
        String pID = getIntent().getStringExtra("productID");
        String supplierId = getIntent().getStringExtra("supplierId");
        if (TextUtils.isEmpty(supplierId)) {
            supplierId = getIntent().getStringExtra("supplierID");
        }
        ConsultProtocol.getHotQuestions(question, bName, pID, supplierId,
                new ProtocolCallback.UnitCallback<RbtHotQuestionJsonResponce>() {

                    @Override
                    protected void onCompleted(RbtHotQuestionJsonResponce responce) {
                        handleResponse(responce);
                    }

                    @Override
                    protected void onFailure() {
                        // 不用关心错误
                        isExecuting = false;
                    }

                    protected void handleResponse(RbtHotQuestionJsonResponce responce) {
                        // The flag is cleared before the null checks, so an empty response still
                        // allows the next lookup. A null response or null data shows no popup.
                        isExecuting = false;
                        if (responce == null || responce.data == null) {
                            return;
                        }
                        final ArrayList<PopupWindowAdapter.PopBean> popBeans = new ArrayList<PopupWindowAdapter.PopBean>();
                        for (RbtHotQuestionJsonResponce.QuestionItem item : responce.data) {
                            PopupWindowAdapter.PopBean bean = new PopupWindowAdapter.PopBean();
                            bean.text = item.itemText;
                            bean.url = item.url;
                            popBeans.add(bean);
                        }
                        // The popup is shown on the UI thread and only if the input still has
                        // text, so clearing the input while a request is pending suppresses it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (edit_msg.getText().length() > 0) {
                                    showSuggestPopup(popBeans, question);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Starts with an empty input.
     */
    protected void initEditText() {
        edit_msg.setText("");
        edit_msg.setOnKeyPreImeListener(new EmojiconEditText.OnKeyPreImeListener() {

            @Override
            public boolean onBackPressed() {
                // While the popup is showing, Back dismisses it and returns true to consume the
                // key; otherwise it returns false and the key passes on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        edit_msg.addTextChangedListener(new TextWatcher() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

}
