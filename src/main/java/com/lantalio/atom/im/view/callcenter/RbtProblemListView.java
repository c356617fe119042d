/*
 * Renders a robot customer-service chat message, choosing its layout from the message's tp code: 9
 * draws a titled list of tappable items, 10 plain text, 11 a queue notice with an exit button and
 * extra operations, and 12 text with a row of operation buttons. setData parses the message's JSON
 * ctnt into maps, rebuilds the child views and wires click handlers that fire GET requests,
 * dispatch schemes or post CallcenterEvent objects on the EventBus. The constructor registers the
 * view with that EventBus, so queueChange events can rewrite the shown queue position using the
 * messageId and queuePos that setData stored. clear() undoes that registration.
 */
package com.lantalio.atom.im.view.callcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.im.R;
import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.imsdk.view.baseView.IClearableView;
import com.lantalio.qimsdk.views.emojiconTextView.EmojiconTextView;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A vertical row that can be reused across messages: each setData call first hides every section,
 * empties the dynamic layouts and restores the enabled state and colours, so views, children and
 * disabled states from the previous message do not carry over.
 */
public class RbtProblemListView extends LinearLayout implements IClearableView {

    /**
     * Id of the message currently shown; queueChange events for any other id are ignored.
     */
    private String messageId;
    private EmojiconTextView messageView;
    private LinearLayout operationLayout;
    private EmojiconTextView exitQueueView;
    /**
     * Queue position currently written into messageView's text, padded by one space on each side,
     * so onEventMainThread can find and replace it.
     */
    private int queuePos = 0;
    private TextView titleView;
    private LinearLayout innerListLayout;
    /**
     * 8dp in pixels, used as the padding of list items and, times four (32dp), as the minimum
     * height of operation buttons.
     */
    private int padding;
    public RbtProblemListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Row padding is 10dp left and right and 5dp top and bottom.
        int padding0 = Utils.dipToPixels(context, 10);
        int padding1 = Utils.dipToPixels(context, 5);
        padding = Utils.dipToPixels(context, 8);
        setPadding(padding0, padding1, padding0, padding1);
        inflate(context, R.layout.atom_im_oc_layout_rbt_prob_recv_item, this);
        messageView = (EmojiconTextView) findViewById(R.id.atom_im_oc_message);
        titleView = (TextView) findViewById(R.id.atom_im_title);

        exitQueueView = (EmojiconTextView) findViewById(R.id.atom_im_oc_exit_queue);
        innerListLayout = (LinearLayout) findViewById(R.id.atom_im_rbt_list_inner);
        operationLayout = (LinearLayout) findViewById(R.id.atom_im_ll_operation);
        // LinkMovementMethod lets link spans inside the message and exit-button text respond to
        // taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        exitQueueView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setUseSystemDefault(true);
        exitQueueView.setUseSystemDefault(true);
        // The check keeps a second registration from happening; the view then stays registered
        // until clear() is called.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The unchecked casts below treat parsed JSON values as Map and List; any value of another
     * shape throws and is caught by the outer handler, which only logs it.
     */
    @SuppressWarnings("unchecked")
    public void setData(final Message message, String messageId, long hisMsgTime) {
        this.messageId = messageId;
        // The context must implement IConsultView. The message is interactive when its time is not
        // earlier than the history time: hisMsgTime 1000 against a history time of 900 gives true
        // and wires the click handlers, while 800 gives false and greys the buttons out.
        boolean isInHistoryTime = hisMsgTime >= ((IConsultView) getContext()).getHistoryTime();
        // Reset everything before drawing, because this view may still hold sections, children or
        // a disabled exit button from the message it showed before.
        messageView.setVisibility(View.GONE);
        exitQueueView.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        operationLayout.removeAllViews();
        innerListLayout.setVisibility(View.GONE);
        exitQueueView.setEnabled(true);
        messageView.setEnabled(true);
        exitQueueView.setTextColor(getContext().getResources().getColor(R.color.atom_im_link_blue));
        innerListLayout.removeAllViews();
        // With a null message, or a tp other than 9 to 12, the row stays in the cleared,
        // all-hidden state set above.
        if (message != null)
            try {
                // Type 9: a title followed by one tappable row per entry in the items array, each
                // row preceded by a 1dp divider.
                if (message.tp == 9) {
                    innerListLayout.setVisibility(View.VISIBLE);
                    // removeAllViews above emptied the list, so the title goes back in as its
                    // first child before the item rows.
                    innerListLayout.addView(titleView);
                    Map<String, Object> map = JsonUtils.getGson().json2Map(message.ctnt);
                    String title = (String) map.get("title");
                    List itemList = (List) map.get("items");
                    titleView.setText(title);

                    final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixels(getContext(), 1));

                    // Each item is handled in its own try, so a malformed item is logged and
                    // skipped while the rest of the list still renders.
                    for (Object item : itemList) {
                        try {
                            View lineView = new View(getContext());
                            lineView.setBackgroundColor(Color.parseColor("#ffeeeeee"));
                            lineView.setLayoutParams(lineParams);
                            innerListLayout.addView(lineView);

                            // Each item is expected to be an object with url, itemText and
                            // afterClickSendMsg strings; a missing key yields null.
                            Map<String, String> itemMap = (Map<String, String>) item;
                            final String url = itemMap.get("url");
                            final String itemText = itemMap.get("itemText");
                            final String afterClickMsg = itemMap.get("afterClickSendMsg");

                            TextView textView = new TextView(getContext());
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            textView.setLayoutParams(itemParams);
                            textView.setPadding(padding, padding, padding, padding);
                            textView.setTextColor(getContext().getResources().getColor(R.color.atom_im_00bcd4));
                            textView.setText(itemText);
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setBackgroundResource(R.color.pub_imsdk_mm_white);
                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tCookie = UCUtilsProxy.getInstanse().get_tcookie();
                                    // The header is built at click time, so current cookie values
                                    // are used; the _q, _v and _t cookies are attached only when
                                    // Hosts recognises the url's host, otherwise no header is
                                    // sent.
                                    String[] header = Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{"Cookie", "_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie() + ";_t=" + tCookie} : null;

                                    // The GET is fired and its response and failure are not acted
                                    // on; the chat reaction comes from the event posted next.
                                    HttpUrlConnectionHandler.executeGetWithHeader(url, header, new HttpRequestCallback() {
                                        @Override
                                        public void onComplete(InputStream responseBody) {

                                        }

                                        @Override
                                        public void onFailure(Exception e) {

                                        }
                                    });
                                    // When the item carries afterClickSendMsg, that text is sent
                                    // as a robot message for the session id from the context;
                                    // otherwise the item's own text is posted with showMsg.
                                    if (!TextUtils.isEmpty(afterClickMsg)) {
                                        String sid = ((IConsultView) getContext()).getSid();
                                        EventBus.getDefault().post(new CallcenterEvent.sendRbtMsg(afterClickMsg, sid));
                                    } else {
                                        EventBus.getDefault().post(new CallcenterEvent.showMsg(itemText));
                                    }
                                }
                            });
                            innerListLayout.addView(textView);
                        } catch (Exception e) {
                            LogUtil.e("RBT_List", "", e);
                        }
                    }
                } else if (message.tp == 10) {
                    Map<String, Object> map = JsonUtils.getGson().json2Map(message.ctnt);
                    String content = (String) map.get("content");
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(content);
                } else if (message.tp == 11) {
                    operationLayout.addView(exitQueueView);
                    Map<String, Object> map = JsonUtils.getGson().json2Map(message.ctnt);
                    String content = (String) map.get("content");
                    // The position is kept in the field so later queueChange events can find it in
                    // the text. For content "You are <li></li> in line" and queuePos 5 the text
                    // becomes "You are  5  in line".
                    queuePos = (Integer) map.get("queuePos");
                    // the empty <li></li> marks where the queue position goes
                    messageView.setText(content.replace("<li></li>", " " + queuePos + " "));
                    messageView.setVisibility(View.VISIBLE);
                    final String cancelQueueUrl = (String) map.get("cancelQueueUrl");
                    exitQueueView.setVisibility(View.VISIBLE);
                    operationLayout.setVisibility(View.VISIBLE);
                    exitQueueView.setText(R.string.atom_im_exit_queue);
                    // Only an interactive message gets a click handler; outside the history time
                    // the button is disabled and greyed below without one.
                    if (isInHistoryTime) {
                        QAVOpenApi.setCustomKey(exitQueueView, "corp/callcenterrobot/" + exitQueueView.getText());
                        exitQueueView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String sessionId = message.sId;
                                // The cancelQueue event carries this message's session id, the
                                // cancel url from ctnt and the button itself.
                                EventBus.getDefault().post(new CallcenterEvent.cancelQueue(sessionId, cancelQueueUrl, exitQueueView));
                                // The context must be a QImChatRoomActivity; the tap is logged
                                // only when its statisticsStr is non-null.
                                String statisticsStr = ((QImChatRoomActivity)getContext()).statisticsStr;
                                if (statisticsStr != null) {
                                    QTrigger.newLogTrigger(getContext()).log("CALLCENTER_ADR", "#" + "退出排队" + ";" + statisticsStr);
                                }
                            }
                        });
                    }
                    if (!isInHistoryTime) {
                        exitQueueView.setEnabled(false);
                        exitQueueView.setTextColor(getContext().getResources().getColor(R.color.atom_im_aeaeae_gray));
                    }

                    // Extra operations are optional; without them the row holds only the exit
                    // button.
                    List operations = (List) map.get("operations");
                    if (operations != null) {
                        // Dividers are 1dp wide and as tall as the row.
                        final LinearLayout.LayoutParams separateParams = new LinearLayout.LayoutParams(Utils.dipToPixels(getContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT);
                        for (Object operation : operations) {
                            EmojiconTextView operationText = new EmojiconTextView(getContext());
                            operationText.setUseSystemDefault(true);
                            // Each operation copies the exit button's layout, colour, enabled
                            // state and background, so a greyed-out exit button also greys out
                            // every operation and leaves it without a click handler.
                            operationText.setLayoutParams(exitQueueView.getLayoutParams());
                            operationText.setGravity(Gravity.CENTER);
                            operationText.setMovementMethod(LinkMovementMethod.getInstance());
                            operationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            operationText.setTextColor(exitQueueView.getCurrentTextColor());
                            operationText.setEnabled(exitQueueView.isEnabled());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                operationText.setMinimumHeight(padding * 4);
                                operationText.setBackground(exitQueueView.getBackground());
                            }
                            // Each operation is read as a fastjson object with displayName, url,
                            // type and an optional confirm object; type is lower-cased so it
                            // compares case-insensitively.
                            JSONObject jsonObject = (JSONObject) operation;
                            final String displayName = (String) jsonObject.get("displayName");
                            operationText.setText(displayName);
                            if (operationText.isEnabled()) {
                                final String url = jsonObject.getString("url");
                                final String type = jsonObject.getString("type").toLowerCase();
                                Object confirmObj = jsonObject.get("confirm");
                                QAVOpenApi.setCustomKey(operationText, "corp/callcenterrobot/在线留言");
                                // With a confirm object, the tap opens a dialog showing
                                // confirm.message. Its action array supplies the button labels:
                                // the value of the entry with type doConfirm becomes the positive
                                // button and the one with type close the negative button, and a
                                // missing or empty label leaves that button out.
                                if (confirmObj != null && confirmObj instanceof JSONObject) {
                                    JSONObject confirmJson = (JSONObject) confirmObj;
                                    final String confirmMessage = confirmJson.getString("message");
                                    JSONArray actions = confirmJson.getJSONArray("action");
                                    String close = null, doConfirm = null;
                                    if (actions != null) {
                                        for (Object actionObj : actions) {
                                            JSONObject temp = (JSONObject) actionObj;
                                            String actionType = temp.getString("type");
                                            if ("close".equals(actionType)) {
                                                close = temp.getString("value");
                                            } else if ("doConfirm".equals(actionType)) {
                                                doConfirm = temp.getString("value");
                                            }
                                        }
                                    }
                                    final String confirm = doConfirm;
                                    final String cancel = close;
                                    operationText.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                                            alertDialog.setMessage(confirmMessage);
                                            if (!TextUtils.isEmpty(confirm))
                                                alertDialog.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // interface fires an authenticated GET and echoes
                                                        // the display name into the chat; forward and
                                                        // forward_touch open the url through
                                                        // SchemeDispatcher and echo the name; any other type
                                                        // only logs the statistic.
                                                        if ("interface".equals(type)) {
                                                            String tCookie = UCUtilsProxy.getInstanse().get_tcookie();
                                                            String[] header = Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{"Cookie", "_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie() + ";_t=" + tCookie} : null;
                                                            HttpUrlConnectionHandler.executeGetWithHeader(url, header, new HttpRequestCallback() {
                                                                @Override
                                                                public void onComplete(InputStream responseBody) {

                                                                }

                                                                @Override
                                                                public void onFailure(Exception e) {

                                                                }
                                                            });
                                                            EventBus.getDefault().post(new CallcenterEvent.showMsg(displayName));
                                                        } else if ("forward_touch".equals(type) || "forward".equals(type)) {
                                                            SchemeDispatcher.sendScheme(getContext(), url);
                                                            EventBus.getDefault().post(new CallcenterEvent.showMsg(displayName));
                                                        }
                                                        String statisticsStr = ((QImChatRoomActivity)getContext()).statisticsStr;
                                                        if (statisticsStr != null) {
                                                            QTrigger.newLogTrigger(getContext()).log("CALLCENTER_ADR", "#" + displayName + ";" + statisticsStr);
                                                        }
                                                    }
                                                });
                                            if (!TextUtils.isEmpty(cancel))
                                                alertDialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            alertDialog.show();
                                        }
                                    });
                                } else {
                                    operationText.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if ("interface".equals(type)) {
                                                String tCookie = UCUtilsProxy.getInstanse().get_tcookie();
                                                String[] header = Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{"Cookie", "_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie() + ";_t=" + tCookie} : null;
                                                HttpUrlConnectionHandler.executeGetWithHeader(url, header, new HttpRequestCallback() {
                                                    @Override
                                                    public void onComplete(InputStream responseBody) {

                                                    }

                                                    @Override
                                                    public void onFailure(Exception e) {

                                                    }
                                                });
                                                EventBus.getDefault().post(new CallcenterEvent.showMsg(displayName));
                                            } else if ("forward_touch".equals(type) || "forward".equals(type)) {
                                                SchemeDispatcher.sendScheme(getContext(), url);
                                                EventBus.getDefault().post(new CallcenterEvent.showMsg(displayName));
                                            }
                                            String statisticsStr = ((QImChatRoomActivity)getContext()).statisticsStr;
                                            if (statisticsStr != null) {
                                                QTrigger.newLogTrigger(getContext()).log("CALLCENTER_ADR", "#" + displayName + ";" + statisticsStr);
                                            }
                                        }
                                    });
                                }
                            }

                            View line = new View(getContext());
                            line.setBackgroundResource(R.color.atom_im_eeeeee_gray);
                            line.setLayoutParams(separateParams);
                            operationLayout.addView(line);
                            operationLayout.addView(operationText);
                        }
                    }
                } else if (message.tp == 12) {
                    Map<String, Object> map = JsonUtils.getGson().json2Map(message.ctnt);
                    String content = (String) map.get("content");
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(content);
                    List operations = (List) map.get("operations");
                    final LinearLayout.LayoutParams separateParams = new LinearLayout.LayoutParams(Utils.dipToPixels(getContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT);
                    operationLayout.removeAllViews();
                    // The row is shown whenever an operations array is present, even an empty one.
                    operationLayout.setVisibility(operations != null ? View.VISIBLE : View.GONE);

                    // A missing array is replaced by an empty list, so the loop simply does
                    // nothing.
                    for (Object operation : operations != null ? operations : Collections.emptyList()) {
                        JSONObject jsonObject = (JSONObject) operation;
                        final String displayName = (String) jsonObject.get("text");
                        final String url = jsonObject.getString("url");
                        final String type = jsonObject.getString("type").toLowerCase();
                        EmojiconTextView operationText = new EmojiconTextView(getContext());
                        operationText.setUseSystemDefault(true);
                        operationText.setLayoutParams(exitQueueView.getLayoutParams());
                        operationText.setGravity(Gravity.CENTER);
                        operationText.setMovementMethod(LinkMovementMethod.getInstance());
                        operationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        operationText.setTextColor(exitQueueView.getCurrentTextColor());
                        // exitQueueView is never shown for this type, but its enabled state, reset
                        // to true at the start of setData, still seeds each button.
                        operationText.setEnabled(exitQueueView.isEnabled());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            operationText.setMinimumHeight(padding * 4);
                            operationText.setBackground(exitQueueView.getBackground());
                        }
                        operationText.setText(displayName);
                        // A divider is added only when the row already has a child, so dividers
                        // sit between buttons and never before the first one.
                        if (operationLayout.getChildCount() > 0) {
                            View line = new View(getContext());
                            line.setBackgroundResource(R.color.atom_im_eeeeee_gray);
                            line.setLayoutParams(separateParams);
                            operationLayout.addView(line);
                        }
                        operationLayout.addView(operationText);
                        // Interactive messages get a click handler; otherwise each button is
                        // disabled and greyed.
                        if (isInHistoryTime) {
                            operationText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("interface".equals(type)) {
                                        String tCookie = UCUtilsProxy.getInstanse().get_tcookie();
                                        String[] header = Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{"Cookie", "_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie() + ";_t=" + tCookie} : null;
                                        HttpUrlConnectionHandler.executeGetWithHeader(url, header, new HttpRequestCallback() {
                                            @Override
                                            public void onComplete(InputStream responseBody) {

                                            }

                                            @Override
                                            public void onFailure(Exception e) {

                                            }
                                        });
                                        EventBus.getDefault().post(new CallcenterEvent.showMsg(displayName));
                                    } else if ("forward_touch".equals(type) || "forward".equals(type)) {
                                        // Forward urls already in the hy scheme are dispatched
                                        // as-is; any other url is URL-encoded and passed as the
                                        // url parameter of an hy scheme that hides the navigation
                                        // bar.
                                        if (url.startsWith("qunaraphone://hy")) {
                                            SchemeDispatcher.sendScheme(getContext(), url);
                                        } else {
                                            String hyUrl = "qunaraphone://hy?type=navibar-none&loadview=hold&url="
                                                    + URLEncoder.encode(url);
                                            SchemeDispatcher.sendScheme(getContext(), hyUrl);
                                        }
                                    }
                                }
                            });
                        } else {
                            operationText.setEnabled(false);
                            operationText.setTextColor(getContext().getResources().getColor(R.color.atom_im_aeaeae_gray));
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or cast failure in the branch for this message type lands here and is
                // logged, leaving the row as far as it had been built.
                QLog.e("RBT_LIST", e);
            }
    }


    /**
     * Receives queueChange events posted on the EventBus the constructor registered with, and acts
     * only on those whose msgId equals the message shown here.
     */
    public void onEventMainThread(CallcenterEvent.queueChange queueChange) {
        if (TextUtils.isEmpty(messageId) || !messageId.equals(queueChange.msgId))
            return;
        // Only a smaller position is written in. With queuePos 5 and an event pos 3, " 5 " becomes
        // " 3 " in the text and queuePos becomes 3; a pos of 5 or more changes nothing.
        if (queueChange.pos < queuePos) {
            String origin = messageView.getText().toString();
            // With empty text there is nothing to replace, and queuePos is left unchanged.
            if (!TextUtils.isEmpty(origin)) {
                origin = origin.replace(" " + queuePos + " ", " " + queueChange.pos + " ");
                messageView.setText(origin);
                queuePos = queueChange.pos;
            }
        }
        // Position 0 disables and greys the exit button whether or not the text was updated.
        if (queueChange.pos == 0) {
            exitQueueView.setEnabled(false);
            exitQueueView.setTextColor(getContext().getResources().getColor(R.color.atom_im_aeaeae_gray));
        }
    }

    @Override
    public void clear() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
