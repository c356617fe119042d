/*
 * Renders a robot reply as a vertical list: a title row, then a 1-pixel divider before each
 * question row, with up to initSize questions shown first. When the list has more items, a divider
 * and a "more" button follow. Tapping it appends the hidden rows and swaps in a "fold" button,
 * which trims the children back to the title plus the initial line/item pairs. Question rows react
 * to taps only when the send time is at or after the hosting IConsultView's history time. A tap
 * may fire a GET to the item URL and posts a CallcenterEvent on the EventBus.
 */
package com.lantalio.atom.im.view.callcenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.atom.im.view.callcenter.json.RbtProblemListJson;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.imsdk.view.IconView;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qav.uelog.QAVOpenApi;

import java.io.InputStream;
import java.util.List;

/**
 * Shows a robot problem list: a title, the first items and, if there are more,
 * a button to unfold the rest and a button to fold them again.
 */
public class NewRbtProblemListView extends LinearLayout {

    public NewRbtProblemListView(Context context) {
        this(context, null);
    }

    public NewRbtProblemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NewRbtProblemListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewRbtProblemListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sets full width, content height and vertical stacking; bindData only appends children, so
     * child indexes run title, then divider/question pairs, then divider and button.
     */
    public void init() {
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(param);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Call once per fresh view, because each call appends another title and set of rows to the
     * existing children. The getContext() casts throw ClassCastException unless the context is an
     * IConsultView, and the click handlers also need a QImChatRoomActivity.
     */
    public void bindData(final RbtProblemListJson json, long sendTime) {
        // True when the message was sent at or after the view's history time; only then do
        // question rows and their taps do anything.
        boolean history = sendTime >= (((IConsultView)this.getContext()).getHistoryTime());
        final int padding = Utils.dipToPixels(getContext(), 8);
        int height = Utils.dipToPixels(getContext(), 32);
        final LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        String title = json.title;
        TextView t1 = new TextView(getContext());
        t1.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_mm_light_gray_33));
        t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        t1.setLayoutParams(param);
        t1.setPadding(padding, padding, padding, padding);
        t1.setText(title);
        this.addView(t1);
        // Adds at most json.initSize question rows from the start of the list; the cap comes from
        // the child-count check inside showMoreData.
        showMoreData(json.items, padding, param, json.initSize, history);
        // The more and fold controls exist only when some items lie beyond initSize; otherwise
        // every item is already shown and nothing else is added.
        if (json.initSize < json.items.size()) {
            final View line2 = new View(getContext());
            line2.setBackgroundResource(R.color.atom_im_eeeeee_gray);
            LinearLayout.LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            line2.setLayoutParams(lineParam);
            addView(line2);

            final IconView moreButton = new IconView(getContext());
            moreButton.setTextColor(Color.parseColor("#212121"));
            moreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            moreButton.setMinimumHeight(height);
            moreButton.setLayoutParams(param);
            moreButton.setPadding(padding, padding, padding, padding);
            moreButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            SpannableStringBuilder span = new SpannableStringBuilder("查看更多问题 " + getContext().getResources().getString(R.string.atom_im_down_arrow));
            // The span starts at the space before the arrow glyph, so only the arrow is drawn in
            // the lighter #616161, not the #212121 label text.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),
                    "查看更多问题 ".length() - 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            moreButton.setText(span);
            //收起按钮
            final IconView foldButton = new IconView(getContext());
            foldButton.setTextColor(Color.parseColor("#212121"));
            foldButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            foldButton.setLayoutParams(param);
            foldButton.setPadding(padding, padding, padding, padding);
            foldButton.setMinimumHeight(height);
            foldButton.setGravity(Gravity.CENTER);
            foldButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            SpannableStringBuilder foldSpan = new SpannableStringBuilder("收起 " + getContext().getResources().getString(R.string.atom_im_up_arrow));
            foldSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")),
                    "收起 ".length() - 1, foldSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            foldButton.setText(foldSpan);
            QAVOpenApi.setCustomKey(moreButton, "corp/callcenterrobot/查看更多问题");
            QAVOpenApi.setCustomKey(foldButton, "corp/callcenterrobot/收起");
            // Copied into a final local so the anonymous click listeners below can capture it.
            final boolean history1 = history;
            // A subList view backed by json.items covering the items past initSize; with 5 items
            // and initSize 3 it holds items 3 and 4.
            final List<RbtProblemListJson.RbtProblemItem> hiddenItems = json.items.subList(json.initSize, json.items.size());
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button and divider are removed before the new rows are appended and then
                    // re-added, so they stay the last two children.
                    removeView(v);
                    removeView(line2);
                    // Passing the full item count as the stop size lets every hidden row be added:
                    // 7 children (title plus 3 pairs) grow to 11 after 2 more pairs.
                    showMoreData(hiddenItems, padding, param, json.items.size(), history1);
                    addView(line2);
                    addView(foldButton);
                    Rect globalRect = new Rect();
                    Rect localRect = new Rect();
                    NewRbtProblemListView.this.getGlobalVisibleRect(globalRect);
                    NewRbtProblemListView.this.getLocalVisibleRect(localRect);
                    // The gap between the global and local visible bottoms is handed to the
                    // activity's soomthRereshableView. For example, a global bottom of 1800 and a
                    // local bottom of 600 give 1200.
                    int offset = globalRect.bottom - localRect.bottom;
                    ((QImChatRoomActivity)getContext()).soomthRereshableView(offset);
                    String statisticsStr = ((QImChatRoomActivity)(getContext())).statisticsStr;
                    // The click is logged only when the activity carries a statistics string.
                    if(statisticsStr != null){
                        QTrigger.newLogTrigger(getContext()).log("CALLCENTER_ADR", "#查看更多问题;" + statisticsStr);
                    }
                }
            });
            foldButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeView(v);
                    removeView(line2);
                    // remove expanded rows until only the title and the initial items (each with its line) remain
                    while(true){
                        removeViewAt(getChildCount() - 1);
                        if(getChildCount() <= json.initSize * 2 + 1){
                            break;
                        }
                    }
                    addView(line2);
                    // The divider and more button go back at the end, so the view returns to its
                    // collapsed layout and can be expanded again.
                    addView(moreButton);

                    String statisticsStr = ((QImChatRoomActivity)(getContext())).statisticsStr;
                    if(statisticsStr != null){
                        QTrigger.newLogTrigger(getContext()).log("CALLCENTER_ADR", "#收起;" + statisticsStr);
                    }
                }
            });
            this.addView(moreButton);
        }
    }

    /**
     * Appends a divider and a question row for each item, stopping once the child count reaches 2
     * × initSize + 1, which counts the title row. The check runs after each add, so an initSize of
     * 0 or less still yields one row.
     */
    protected void showMoreData(List<RbtProblemListJson.RbtProblemItem> list, int padding, LinearLayout.LayoutParams param, int initSize, final boolean history) {
        for (RbtProblemListJson.RbtProblemItem item : list) {
            View line = new View(getContext());
            line.setBackgroundResource(R.color.atom_im_eeeeee_gray);
            LinearLayout.LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(lineParam);
            addView(line);
            final String url = item.url;
            final String itemText = item.itemText;
            final String afterClickMsg = item.afterClickSendMsg;
            TextView view = new TextView(getContext());
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // The margins are set on the params object passed in, which bindData also gives to the
            // title and buttons.
            param.setMargins(padding, 0, padding, 0);
            view.setLayoutParams(param);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(getContext().getResources().getColor(R.color.atom_im_00bcd4));
            view.setText(itemText);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setBackgroundResource(R.color.pub_imsdk_mm_white);
            // Rows with a URL both call it and send a message. Rows without a URL but with an
            // after-click message only send the message. Any other row, or any row when history is
            // false, gets no click listener.
            if (!TextUtils.isEmpty(url) && history) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tcookie = UCUtilsProxy.getInstanse().get_tcookie();
                        // The Cookie header with the _q, _v and _t values is sent only when Hosts
                        // recognizes the URL's host; otherwise headers is null.
                        final String[] headers = Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{
                                "Cookie",
                                "_q=" + UCUtilsProxy.getInstanse().get_qcookie()
                                        + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie()
                                        + ";_t=" + tcookie
                        } : null;
                        // The request runs only for its side effect: both callbacks are empty, so
                        // the response and any failure are ignored.
                        HttpUrlConnectionHandler.executeGetWithHeader(url, headers, new HttpRequestCallback() {
                            @Override
                            public void onComplete(InputStream input) {
                            }

                            @Override
                            public void onFailure(Exception e) {
                            }
                        });
                        // A non-empty after-click message is posted to the session id from
                        // IConsultView.getSid(); otherwise the item text is posted as a message to
                        // show.
                        if (!TextUtils.isEmpty(afterClickMsg)) {
                            String sendToSid = ((IConsultView)(NewRbtProblemListView.this.getContext())).getSid();
                            EventBus.getDefault().post(new CallcenterEvent.sendRbtMsg(afterClickMsg, sendToSid));
                        } else {
                            EventBus.getDefault().post(new CallcenterEvent.showMsg(itemText));
                        }
                    }
                });
            } else if( !TextUtils.isEmpty(afterClickMsg) && history
                    ){
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(afterClickMsg)) {
                            String sendToSid = ((IConsultView)(NewRbtProblemListView.this.getContext())).getSid();
                            EventBus.getDefault().post(new CallcenterEvent.sendRbtMsg(afterClickMsg, sendToSid));
                        } else {
                            EventBus.getDefault().post(new CallcenterEvent.showMsg(itemText));
                        }
                    }
                });
            }
            QAVOpenApi.setCustomKey(view, "corp/callcenterrobot/" + itemText);
            this.addView(view);
            // Example: with initSize 3, the break comes when children reach 7, that is the title
            // plus three divider/question pairs.
            if (getChildCount() >= initSize * 2 + 1) {
                break;
            }
        }
    }
}
