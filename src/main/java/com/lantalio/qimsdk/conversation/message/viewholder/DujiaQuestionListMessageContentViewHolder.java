/*
 * Renders a robot message whose msgInfo JSON holds optional content, a list title, a list of
 * tappable suggested questions and optional thumbs-up and thumbs-down feedback buttons. onBind
 * parses msgInfo with Gson, fills the static views and builds the question rows, an optional
 * expand or collapse row and the feedback row inside listContainer. Tapping a question posts a
 * notification, fires a GET or dispatches a scheme, depending on its event type. Expand state and
 * feedback results are written back into the message's msgInfo, so a rebind redraws from the
 * updated JSON. The feedback result is also stored in the database.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.core.manager.IMDatabaseManager;
import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.jsonbean.RbtSuggestionListJson;
import com.lantalio.qimsdk.base.jsonbean.result.RobotEvaluateResult;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.protocol.HttpRequestCallback;
import com.lantalio.qimsdk.base.protocol.HttpUrlConnectionHandler;
import com.lantalio.qimsdk.base.protocol.Protocol;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.utils.PPLogUtils;
import com.lantalio.qimsdk.views.IconView;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DujiaQuestionListMessageContentViewHolder extends NormalMessageContentViewHolder {
    private static final String TAG = "DujiaQuestionListMessageContentViewHolder";
    /**
     * The support and oppose views are looked up again from a newly inflated feedback layout on
     * every bind that has bottom entries. Until the first such bind they are null, and
     * updateEvaluateState assumes they are set.
     */
    private LinearLayout supportLayout;
    private IconView supportIcon;
    private TextView supportText;
    private LinearLayout opposeLayout;
    private IconView opposeIcon;
    private TextView opposeText;
    private LinearLayout listContainer;
    private TextView titleView;
    private TextView contentView;
    private View divider;
    /**
     * Holds the JSON parsed by the latest successful bind. The feedback code reads it, and a
     * successful evaluation replaces it.
     */
    private RbtSuggestionListJson suggestionList;
    /**
     * Holds the message from the latest bind, set before parsing. Evaluation callbacks compare
     * against it to see whether this holder still shows the message they were started for.
     */
    private UiMessage currentMessage;

    public DujiaQuestionListMessageContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View view) {
        super(activity, adapter, view);
        listContainer = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_ll_dujiaquestion_info_new);
        titleView = (TextView) itemView.findViewById(R.id.pub_imsdk_dujiaquestion_title_new);
        divider = itemView.findViewById(R.id.pub_imsdk_dujiaquestion_line);
        contentView = (TextView) itemView.findViewById(R.id.pub_imsdk_dujiaquestion_content_new);
    }

    @Override
    protected void onBind(final UiMessage uiMessage) {
        // Recycled holders keep the rows from their previous message, so the container is emptied
        // and hidden first. It becomes visible again only if questions or feedback buttons get
        // added.
        listContainer.removeAllViewsInLayout();
        listContainer.setVisibility(View.GONE);
        if (uiMessage == null || TextUtils.isEmpty(uiMessage.msgInfo)) {
            return;
        }
        currentMessage = uiMessage;
        final RbtSuggestionListJson json = JsonUtils.getGson().fromJson(uiMessage.msgInfo, RbtSuggestionListJson.class);

        if (json == null) {
            return;
        }
        suggestionList = json;

        if (!TextUtils.isEmpty(json.content)) {
            contentView.setText(json.content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(json.listTips)) {
            titleView.setText(json.listTips);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The divider and question rows appear only when at least one item exists. Otherwise the
        // divider is hidden, and the feedback row can still be added below.
        if (json.listArea != null && json.listArea.items != null && json.listArea.items.size() > 0) {
            divider.setVisibility(View.VISIBLE);
            int defSize = 5;//默认问题数

            // A style defSize of zero or less keeps the default of 5.
            if (json.listArea.style != null && json.listArea.style.defSize > 0) {
                defSize = json.listArea.style.defSize;
            }

            // When collapsed, at most defSize rows are shown. For example, with 8 items and
            // defSize 5, collapsed shows 5 and showAll shows all 8.
            final int size = json.showAll ? json.listArea.items.size() : Math.min(defSize, json.listArea.items.size());
            listContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                final RbtSuggestionListJson.Item item = json.listArea.items.get(i);
                final RbtSuggestionListJson.ItemEvent event = item.event;
                TextView text = createItemView(item.text);
                // The listener captures this row's event. A row with a null event does nothing
                // when tapped.
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (event != null) {

                            // "extext" posts only when both msgText and extend are non-empty. Its
                            // check is a separate if, so it does not stop the later type checks.
                            if ("extext".equalsIgnoreCase(event.type)) {
                                if (!TextUtils.isEmpty(event.msgText) && !TextUtils.isEmpty(event.extend)) {
                                    IMNotificaitonCenter.getInstance().postMainThreadNotificationName("clickact_send_extend_message", event.extend, event.msgText, MessageCreateby.FromMessageClick.value());
                                }

                            }
                            // "text" and "interface" both post the same notification with
                            // backupInfo. "interface" also requests its url.
                            if ("text".equalsIgnoreCase(event.type)) {
                                if (!TextUtils.isEmpty(event.msgText)) {
                                    IMNotificaitonCenter.getInstance().postMainThreadNotificationName("clickact_send_message_backupinfo", event.backupInfo, event.msgText, MessageCreateby.FromMessageClick.value());
                                }
                            }
                            if ("interface".equalsIgnoreCase(event.type)) {

                                //发送消息
                                if (!TextUtils.isEmpty(event.msgText)) {
                                    IMNotificaitonCenter.getInstance().postMainThreadNotificationName("clickact_send_message_backupinfo", event.backupInfo, event.msgText, MessageCreateby.FromMessageClick.value());
                                }

                                //请求接口
                                if (!TextUtils.isEmpty(event.url)) {
                                    // The request carries the header built by
                                    // Protocol.makeQVTHeader as a "cookie=" Cookie value. The
                                    // response and any failure are discarded, so the request's
                                    // only effect is on the server side.
                                    final String cookie = Protocol.makeQVTHeader();
                                    Map<String, String> headerMap = new HashMap<>();
                                    headerMap.put("Cookie", "cookie=" + cookie);
                                    QLog.i("点击问题列表 url：" + event.url);
                                    HttpUrlConnectionHandler.executeGet(event.url, headerMap, new HttpRequestCallback() {
                                        @Override
                                        public void onComplete(InputStream in) throws IOException {
                                        }

                                        @Override
                                        public void onFailure(Exception e) {

                                        }
                                    });
                                }
                            } else if ("forward".equalsIgnoreCase(event.type)) {
                                if (!TextUtils.isEmpty(event.url)) {
                                    String url = Protocol.makesureAdrSchema(event.url);
                                    SchemeDispatcher.sendScheme(mActivity, url);
                                }
                            }
                        }
                    }
                });
                listContainer.addView(text);
                // hasShowed is set on the parsed object only. It reaches msgInfo when this same
                // object is serialized again, by the toggle or by a successful evaluation.
                if (!item.hasShowed) {
                    item.hasShowed = true;
                    //如果想加内容埋点的话可以在这里加
                }
            }
            // The toggle row is added only when there are more items than defSize. With exactly
            // defSize items, all fit and no toggle appears.
            if (json.listArea.items.size() > defSize) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                View toggleView = createToggleView(json.showAll);
                // Tapping flips showAll and serializes the whole JSON back into msgInfo.
                // notifyDataSetChanged then makes the adapter rebind, and onBind rebuilds the rows
                // and the toggle label from the new flag. Only expanding, not collapsing, is
                // logged through PPLogUtils.
                toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果是展开操作，需要打点
                        if (!json.showAll) {
                            PPLogUtils.sendQuestionMoreClick();
                        }
                        QLog.i("QuestionListView",  "toggleView.onClick,showAll = " + json.showAll);
                        json.showAll = !json.showAll;
                        uiMessage.msgInfo = JsonUtils.getGson().toJson(json);
                        adapter.notifyDataSetChanged();
                    }
                });
                listContainer.addView(toggleView, params);
            }
        } else {
            divider.setVisibility(View.GONE);
        }
        addEvaluateView();
    }

    /**
     * Runs at the end of each bind, after the container has been cleared, so at most one feedback
     * row exists per bind. The row is shown only when the parsed JSON has a bottom list. It makes
     * the container visible even when there are no question rows.
     */
    private void addEvaluateView() {
        if (suggestionList == null || suggestionList.bottom == null) {
            return;
        }
        View evaluateLayout = LayoutInflater.from(mActivity)
                .inflate(R.layout.pub_imsdk_dujia_robot_evaluate_layout, null);
        supportLayout = (LinearLayout) evaluateLayout.findViewById(R.id.pub_imsdk_support);
        supportIcon = (IconView) evaluateLayout.findViewById(R.id.pub_imsdk_support_ic);
        supportText = (TextView) evaluateLayout.findViewById(R.id.pub_imsdk_support_tv);
        opposeLayout = (LinearLayout) evaluateLayout.findViewById(R.id.pub_imsdk_oppose);
        opposeIcon = (IconView) evaluateLayout.findViewById(R.id.pub_imsdk_oppose_ic);
        opposeText = (TextView) evaluateLayout.findViewById(R.id.pub_imsdk_oppose_tv);
        // Applies the stored state to the new buttons, so a message already rated shows its choice
        // and is locked.
        updateEvaluateState();
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is matched against bottom ids for support and 0 for oppose. See
                // submitEvaluate.
                submitEvaluate(1);
            }
        });

        opposeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate(0);
            }
        });

        listContainer.setVisibility(View.VISIBLE);
        listContainer.addView(evaluateLayout);
    }

    /**
     * 提交 反馈
     *
     * @param type type
     */
    private void submitEvaluate(final int type) {
        // Sends a GET to the url of the first bottom entry whose id equals type. The scan stops at
        // the first null entry, so entries after a null are never reached.
        if (suggestionList == null || suggestionList.bottom == null) {
            return;
        }
        // The JSON and message are captured at click time. If the holder is rebound to another
        // message before the reply arrives, the reply still updates the message that was rated.
        final RbtSuggestionListJson submitJson = suggestionList;
        final UiMessage submitMessage = currentMessage;
        for (int i = 0; i < suggestionList.bottom.size(); i++) {

            final RbtSuggestionListJson.Bottom bottom = suggestionList.bottom.get(i);
            if (bottom == null) {
                break;
            }
            if (bottom.id == type) {
                HttpUrlConnectionHandler.executeGet(bottom.url, new HttpRequestCallback() {
                    @Override
                    public void onComplete(InputStream in) {
                        try {
                            String data = Protocol.parseStream(in);
                            //根据json判断反馈结果,更新数据库并且更新UI
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            final JSONObject jsonObject = new JSONObject(data);
                            QLog.i("onEvaluateClick  state : " + data);
                            // A missing or false "ret" ends handling after logging errmsg. Nothing
                            // is stored and no toast is shown.
                            boolean ret = jsonObject.optBoolean("ret");
                            String errmsg = jsonObject.optString("errmsg");
                            if (!ret) {
                                QLog.i(TAG, errmsg);
                                return;
                            }
                            RobotEvaluateResult robotEvaluateResult = JsonUtils.getGson().fromJson(data, RobotEvaluateResult.class);
                            if (robotEvaluateResult == null) {
                                return;
                            }
                            /*
                             * 0: 未操作   1: 表示有用    2: 表示无用
                             */
                            if (robotEvaluateResult.state == 0 || robotEvaluateResult.state == 1) {
                                int currentState = 0;
                                // A reply without data counts as useful. Otherwise is_worked
                                // decides: 1 stores state 1 (support), and any other value, for
                                // example 0, stores state 2 (oppose).
                                currentState = robotEvaluateResult.data == null ? 1 : robotEvaluateResult.data.is_worked;

                                final RbtSuggestionListJson json = submitJson;
                                final UiMessage uiMessage = submitMessage;
                                json.state = (currentState == 1 ? 1 : 2);
                                String msgInfo = JsonUtils.getGson().toJson(json);
                                // msgInfo is updated before the database call, so the stored row
                                // carries the new state.
                                uiMessage.msgInfo = msgInfo;
                                //修改数据库数据
                                IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(uiMessage, false);
                                //修改UI
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only a holder still showing the rated message swaps in
                                        // the new JSON and refreshes its buttons. A holder rebound
                                        // to another message is left alone, and the stored state
                                        // appears when the rated message is bound again.
                                        if (currentMessage == uiMessage) {
                                            suggestionList = json;
                                            updateEvaluateState();
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            QLog.e(TAG, e);
                        } catch (JSONException e) {
                            QLog.e(TAG, e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The toast is posted through runOnUiThread, so it is shown on the main
                        // thread whatever thread the failure arrives on.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastCompat.showToast(Toast.makeText(mActivity, "反馈失败，请稍后再试", Toast.LENGTH_SHORT));
                            }
                        });
                    }
                });
                break;
            }
        }
    }

    /**
     * Builds a question row with full width, a 10dp top margin, 14dp text and a fixed teal color.
     * Click handling is attached by onBind.
     */
    private TextView createItemView(String text) {
        TextView view = new TextView(mActivity);
        view.setText(text);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, BitmapHelper.dip2px(10), 0, 0);

        view.setLayoutParams(params);

        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setTextColor(0xFF00AFC7);

        return view;
    }

    /**
     * Builds the expand or collapse row. The label and arrow follow isShowAll: when all items are
     * shown it offers "less" with an up arrow, and otherwise "more" with a down arrow.
     */
    private View createToggleView(boolean isShowAll) {
        LinearLayout inflate = new LinearLayout(mActivity);
        inflate.setGravity(Gravity.CENTER_VERTICAL);
        inflate.setOrientation(LinearLayout.HORIZONTAL);

        TextView view = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, BitmapHelper.px(11), 0, 0);
        view.setLayoutParams(params);

        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setTextColor(mActivity.getResources()
                .getColor(R.color.pub_imsdk_orderinfo_title_black));
        view.setText(mActivity.getResources().getText(
                isShowAll ? R.string.pub_imsdk_question_less : R.string.pub_imsdk_question_more));
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources()
                .getDrawable(isShowAll ? R.drawable.pub_imsdk_row_up : R.drawable.pub_imsdk_row_down), null);
        view.setCompoundDrawablePadding(BitmapHelper.px(5));
        view.setGravity(Gravity.CENTER_VERTICAL);

        inflate.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        inflate.setPadding(0, BitmapHelper.px(5), 0, BitmapHelper.px(5));
        return inflate;
    }

    /**
     * Posted to the UI thread, so it also works when called off the main thread. It reads
     * suggestionList when the runnable runs, not when it is posted.
     */
    private void updateEvaluateState() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (suggestionList == null || suggestionList.bottom == null) {
                    return;
                }
                // State 1 selects the support views and disables both buttons, so a rated message
                // can't be rated again. State 2 does the same with the roles swapped.
                if (suggestionList.state == 1) {
                    supportLayout.setSelected(true);
                    supportIcon.setSelected(true);
                    supportText.setSelected(true);
                    supportLayout.setClickable(false);
                    supportLayout.setEnabled(false);

                    opposeLayout.setEnabled(false);
                    opposeIcon.setEnabled(false);
                    opposeText.setEnabled(false);

                } else if (suggestionList.state == 2) {
                    opposeLayout.setSelected(true);
                    opposeIcon.setSelected(true);
                    opposeText.setSelected(true);
                    opposeLayout.setClickable(false);
                    opposeLayout.setEnabled(false);

                    supportLayout.setEnabled(false);
                    supportIcon.setEnabled(false);
                    supportText.setEnabled(false);
                } else {
                    // Any other state, such as unrated, re-enables both buttons so either can be
                    // tapped.
                    opposeLayout.setEnabled(true);
                    supportLayout.setEnabled(true);
                }
            }
        });


    }

}
