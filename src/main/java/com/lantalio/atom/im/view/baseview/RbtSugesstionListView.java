/*
 * Builds a vertical card for a robot reply from an RbtSuggestionListJson. The card can hold
 * content text with a view-all link that opens a bottom sheet, tip text, a list of tappable
 * suggestion items and a support/oppose evaluation row. bindData lays these out in that order, and
 * addDivider puts a one-pixel line before every child except the first of a group. When the list
 * is longer than the configured default size, only the first items are shown with an expand
 * button; expanding or collapsing swaps that button, adds or trims items in itemContainer, and
 * rebuilds the evaluation row so it stays last. Item taps post chat events, send a GET request or
 * dispatch a scheme depending on the event type, while evaluation taps go to the registered
 * OnEvaluateCallback.
 */
package com.lantalio.atom.im.view.baseview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.event.QchatConsultEvent;
import com.lantalio.atom.im.jsonPojo.RbtSuggestionListJson;
import com.lantalio.atom.im.presenter.IConsultBaseView;
import com.lantalio.atom.im.protocol.ProtocolUtils;
import com.lantalio.atom.im.view.BottomSugesstionView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.view.IconView;
import com.lantalio.imsdk.view.baseView.IMessageItem;

import java.util.Set;

public class RbtSugesstionListView extends LinearLayout {
    private LinearLayout itemContainer = null;
    /**
     * Number of items shown while collapsed. bindData sets it only when listArea.style.defSize is
     * positive; the expand loop starts from it and the collapse trim computes its bound from it.
     */
    private int visibleItemCount = 0;
    private ViewGroup tagHolder = null;
    private String suggestionKey;
    /**
     * When expandedKeys contains suggestionKey, bindData shows the whole list at once. The expand
     * and collapse handlers add or remove the key and store the set on tagHolder under TAG_KEY,
     * but only when all three are non-null.
     */
    private Set<String> expandedKeys = null;
    private static int TAG_KEY = 100;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is usable here;
     * 8dp and 32dp are converted to pixels once per instance.
     */
    final int itemPadding = Utils.dipToPixels(getContext(), 8);
    final int minItemHeight = Utils.dipToPixels(getContext(), 32);
    private BottomSugesstionView bottomSheet;

    /**
     * Receives 1 for a support tap and 0 for an oppose tap; while it is null, evaluation taps do
     * nothing.
     */
    private OnEvaluateCallback evaluateCallback;
    private View evaluateView;
    /**
     * Kept from the last bindData call because the click handlers read its content, items and
     * state when they are tapped, not when they are built.
     */
    private RbtSuggestionListJson suggestionJson;

    public RbtSugesstionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RbtSugesstionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RbtSugesstionListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnEvaluateListener(OnEvaluateCallback listener) {
        evaluateCallback = listener;
    }

    public RbtSugesstionListView(Context context) {
        this(context, null);
    }

    protected ImageView pub_im_support;
    protected ImageView pub_im_oppose;

    /**
     * Called by every constructor: full width, with a height that wraps the children stacked top
     * to bottom.
     */
    public void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public void bindData(RbtSuggestionListJson json, IMessageItem msgItem) {
        suggestionJson = json;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(json.content)) {
            addDivider(this);
            String content = json.content;
            TextView tv = new TextView(getContext());
            tv.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_mm_light_gray_33));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            tv.setLayoutParams(params);
            tv.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            //超过字数的部分换成全部逻辑
            tv.setText(content);
            tv.setMinHeight(minItemHeight);
            addView(tv);
            if (json.word_limit != null && json.content.length() > json.word_limit.words) {
                if (json.word_limit.lines > 0) {
                    tv.setMaxLines(json.word_limit.lines);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                }
                // The link is added even when lines is 0. In that case the text is not capped, but
                // the sheet can still show the full content.
                addViewAllButton();
            }
        }
        if (!TextUtils.isEmpty(json.listTips)) {
            addDivider(this);
            String listTips = json.listTips;
            TextView tv = new TextView(getContext());
            tv.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_mm_light_gray_33));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            tv.setLayoutParams(params);
            tv.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            tv.setText(listTips);
            tv.setMinHeight(minItemHeight);
            addView(tv);
        }
        // MAX_VALUE means no cap, so without a positive defSize every item is added and no expand
        // button appears. Example: defSize 2 with five items adds items 0 and 1, then at i = 2
        // adds the expand button and leaves the loop.
        int visibleCount = Integer.MAX_VALUE;
        if (json.listArea != null && json.listArea.style != null) {
            if (json.listArea.style.defSize > 0) {
                visibleCount = json.listArea.style.defSize;
                visibleItemCount = visibleCount;
            }
        }
        if (json.listArea != null && json.listArea.items != null && json.listArea.items.size() > 0) {
            itemContainer = new LinearLayout(getContext());
            itemContainer.setOrientation(LinearLayout.VERTICAL);
            addDivider(this);
            addView(itemContainer);
            // A key recorded as expanded restores the full list with a collapse button in place of
            // the trimmed list.
            if (expandedKeys != null && expandedKeys.contains(suggestionKey)) {
                for (int i = 0; i < json.listArea.items.size(); i++) {
                    addItemView(json.listArea.items.get(i));
                }
                addCollapseButton();
            } else {
                for (int i = 0; i < json.listArea.items.size(); i++) {
                    if (i >= visibleCount) {
                        addExpandButton();
                        break;
                    }
                    addItemView(json.listArea.items.get(i));
                }
            }
        }
        // Added last so the expand and collapse handlers can remove it first, which leaves their
        // button's divider as the final child.
        addEvaluateView();
    }

    private void addViewAllButton() {
        LinearLayout llAll = new LinearLayout(getContext());
        llAll.setOrientation(LinearLayout.HORIZONTAL);
        llAll.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tv = new TextView(getContext());
        tv.setTextColor(getContext().getResources().getColor(R.color.atom_im_txcolor_suggestionselector));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tv.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText("查看全部");
        tv.setCompoundDrawablePadding(Utils.dipToPixels(getContext(), 5));
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.pub_imsdk_arrow_down), null);
        tv.setMinHeight(minItemHeight);
        llAll.addView(tv);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads suggestionJson at tap time, so the sheet shows the untruncated content of
                // the data most recently bound.
                showSuggestionWindow(getContext(), suggestionJson.content);
            }
        });
        addView(llAll);
    }

    private void addEvaluateView() {
        // Without a bottom section no row is added, and evaluateView keeps whatever it held
        // before.
        if (suggestionJson == null || suggestionJson.bottom == null) {
            return;
        }
        evaluateView = LayoutInflater.from(getContext()).inflate(R.layout.pub_im_robot_evaluate_layout, null);
        pub_im_support = (ImageView) evaluateView.findViewById(R.id.pub_im_support);
        pub_im_oppose = (ImageView) evaluateView.findViewById(R.id.pub_im_oppose);
        // State 1 marks support as chosen and disables oppose; state 2 does the reverse; any other
        // value leaves both choices enabled.
        if (suggestionJson.state == 1) {
            pub_im_support.setSelected(true);
            pub_im_support.setClickable(false);
            pub_im_oppose.setEnabled(false);
        } else if (suggestionJson.state == 2) {
            pub_im_oppose.setSelected(true);
            pub_im_oppose.setClickable(false);
            pub_im_support.setEnabled(false);
        } else {
            pub_im_oppose.setEnabled(true);
            pub_im_support.setEnabled(true);
        }
        pub_im_support.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is read at tap time, so tapping the choice already recorded does not fire
                // the callback again.
                if (evaluateCallback != null && suggestionJson.state != 1) {
                    evaluateCallback.onEvaluateCallback(1);
                }
            }
        });

        pub_im_oppose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (evaluateCallback != null && suggestionJson.state != 2) {
                    evaluateCallback.onEvaluateCallback(0);
                }
            }
        });
        addView(evaluateView);
    }

    private void removeEvaluateView() {
        // Only the most recently inflated row is tracked; while the field is null this does
        // nothing.
        if (evaluateView != null) {
            removeView(evaluateView);
        }
    }

    private void addDivider(ViewGroup vg) {
        if (vg == null) {
            return;
        }
        // Skipping the empty case gives the first child of a group no divider. A container with n
        // items therefore holds 2n - 1 children, and the collapse trim depends on that count.
        if (vg.getChildCount() > 0) {
            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.atom_im_eeeeee_gray);
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            vg.addView(divider);
        }
    }

    private void addCollapseButton() {
        addDivider(this);
        IconView collapseBtn = new IconView(getContext());
        collapseBtn.setTextColor(getResources().getColorStateList(R.color.atom_im_txcolor_suggestionoperationselector));
        collapseBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        collapseBtn.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        collapseBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        collapseBtn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        final String upStr = "收起 ";
        SpannableStringBuilder collapseIcon = new SpannableStringBuilder(upStr + getContext().getResources().getString(R.string.atom_im_up_arrow));
        // The span runs from the label's trailing space to the end, so only the arrow text takes
        // the gray color.
        collapseIcon.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), upStr.length() - 1, collapseIcon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        collapseBtn.setText(collapseIcon);
        collapseBtn.setOnClickListener(new OnClickListener() {
            @TargetApi(Build.VERSION_CODES.DONUT)
            @Override
            public void onClick(View view) {
                // Order matters here. Once the evaluation row and this button are removed, the
                // last child is the divider that addCollapseButton added before the button, and
                // the next line removes it.
                removeEvaluateView();
                removeView(view);
                removeView(getChildAt(getChildCount() - 1));
                int lastIndex = itemContainer.getChildCount();
                // Keeps the first visibleItemCount items and the dividers between them. Example:
                // visibleItemCount 3 with five items gives 9 children; indices 8 down to 5 are
                // removed, leaving three items and two dividers.
                while (lastIndex > visibleItemCount * 2 - 1) {
                    View last = itemContainer.getChildAt(--lastIndex);
                    itemContainer.removeView(last);
                }
                // The expand button is added before the evaluation row is rebuilt, so the row ends
                // up below it.
                addExpandButton();
                addEvaluateView();
                if (expandedKeys != null && suggestionKey != null && tagHolder != null) {
                    expandedKeys.remove(suggestionKey);
                    tagHolder.setTag(TAG_KEY, expandedKeys);
                }
            }
        });
        addView(collapseBtn);
    }

    private void addExpandButton() {
        addDivider(this);
        IconView expandBtn = new IconView(getContext());
        expandBtn.setTextColor(getResources().getColorStateList(R.color.atom_im_txcolor_suggestionoperationselector));
        expandBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        expandBtn.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        expandBtn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        final String downStr = "查看更多问题 ";
        SpannableStringBuilder expandIcon = new SpannableStringBuilder(downStr + getContext().getResources().getString(R.string.atom_im_down_arrow));
        expandIcon.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), downStr.length() - 1, expandIcon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        expandBtn.setText(expandIcon);
        expandBtn.setOnClickListener(new OnClickListener() {
            @TargetApi(Build.VERSION_CODES.DONUT)
            @Override
            public void onClick(View view) {
                // The same removal order as in collapse: evaluation row, this button, then the
                // divider that was added before the button.
                removeEvaluateView();
                removeView(view);
                removeView(getChildAt(getChildCount() - 1));
                // Starts at visibleItemCount because items 0 to visibleItemCount - 1 are already
                // shown. The expand button is only created when defSize has set that count above
                // zero.
                for (int i = visibleItemCount; i < suggestionJson.listArea.items.size(); i++) {
                    addItemView(suggestionJson.listArea.items.get(i));
                }
                addCollapseButton();
                addEvaluateView();
                Rect globalRect = new Rect();
                Rect localRect = new Rect();
                getGlobalVisibleRect(globalRect);
                getLocalVisibleRect(localRect);
                // Both rects describe the same visible area, one in root coordinates and one in
                // this view's own. Their bottom difference is therefore this view's vertical
                // offset within the root.
                int hideHeight = globalRect.bottom - localRect.bottom;
                // The offset is passed on only when the context implements IConsultBaseView;
                // otherwise no host scroll adjustment is requested.
                if (getContext() instanceof IConsultBaseView) {
                    ((IConsultBaseView) getContext()).soomthRereshableView(hideHeight);
                }
                // Records the expansion so a later bindData with the same key starts expanded.
                if (expandedKeys != null && suggestionKey != null && tagHolder != null) {
                    expandedKeys.add(suggestionKey);
                    tagHolder.setTag(TAG_KEY, expandedKeys);
                }
            }
        });
        addView(expandBtn);
    }

    private void addItemView(final RbtSuggestionListJson.Item item) {
        // Dividers go into itemContainer rather than this view, which keeps the item/divider
        // alternation that the collapse trim counts.
        addDivider(itemContainer);
        final RbtSuggestionListJson.ItemEvent event = item.event;
        String msg = item.text;
        TextView itemTextView = new TextView(getContext());
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        itemTextView.setTextColor(getContext().getResources().getColorStateList(R.color.atom_im_txcolor_suggestionselector));
        itemTextView.setText(msg);
        itemTextView.setGravity(Gravity.CENTER_VERTICAL);
        itemTextView.setBackgroundResource(R.color.pub_imsdk_mm_white);
        itemTextView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        itemTextView.setMinHeight(minItemHeight);
        itemTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null event makes the item inert. Types are matched case-insensitively, and a
                // type that matches none of the checks does nothing.
                if (null != event) {
                    // extext posts msgText together with extend only when both are non-empty; text
                    // posts msgText with an empty extend.
                    if ("extext".equalsIgnoreCase(event.type) && !TextUtils.isEmpty(event.msgText) && !TextUtils.isEmpty(event.extend)) {
                        EventBus.getDefault().post(new QchatConsultEvent.showMsg(event.msgText, event.extend));
                    }
                    if ("text".equalsIgnoreCase(event.type) && !TextUtils.isEmpty(event.msgText)) {
                        EventBus.getDefault().post(new QchatConsultEvent.showMsg(event.msgText, ""));
                    }
                    if ("interface".equalsIgnoreCase(event.type)) {
                        if (!TextUtils.isEmpty(event.msgText)) {
                            EventBus.getDefault().post(new QchatConsultEvent.showMsg(event.msgText, ""));
                        }
                        if (!TextUtils.isEmpty(event.url)) {
                            // interface posts msgText if present and sends a GET to the url with
                            // the header from makeQVTHeader and the callback from
                            // makeNothingCallback.
                            String[] qvt = ProtocolUtils.makeQVTHeader();
                            ProtocolUtils.doGetRequest(event.url, qvt, ProtocolUtils.makeNothingCallback());
                        }
                    } else if ("forward".equalsIgnoreCase(event.type)) {
                        // forward passes the url through makesureAdrSchema before dispatching it
                        // as a scheme from this view's context.
                        String schemaUrl = ProtocolUtils.makesureAdrSchema(event.url);
                        SchemeDispatcher.sendScheme(getContext(), schemaUrl);
                    }
                }
            }
        });
        itemContainer.addView(itemTextView);
    }

    private void showSuggestionWindow(Context context, String msg) {
        // The sheet is created on first use and then reused; its data is replaced before each
        // show.
        if (bottomSheet == null) {
            bottomSheet = new BottomSugesstionView(context);
        }
        bottomSheet.setData(msg);
        bottomSheet.showWindow();
    }

    /**
     * Implemented by the host to receive evaluation taps: 1 for support, 0 for oppose.
     */
    public interface OnEvaluateCallback {
        public void onEvaluateCallback(int s);
    }
}
