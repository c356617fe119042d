/*
 * Bottom sheet that lists the items of a click action for the user to check, then sends either a
 * combined done action or the action's cancel action. setData rebuilds the child views from the
 * layout and loads the items, show slides the sheet in and measures it afterwards, and dismiss
 * slides it out, with the end of the hide animation removing all children. Height follows a hide,
 * collapsed or expanded state: a sheet whose content reaches the 280 dp cap becomes draggable
 * between that height and maxHeight through operateHeight and updatePop. The host context must be
 * a ConversationActivity, which is told when the sheet closes.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

/**
 * 功能描述: 底部短流程弹窗
 */
public class ShortProcessPopView extends FrameLayout implements View.OnClickListener, IPopView, IShortProcessWindow {

    //显示状态
    private static final int STATE_EXPANDED = 1;//展开
    private static final int STATE_COLLAPSE = 2;//收起
    private static final int STATE_HIDE = 0;//隐藏

    private static final int COLLAPSED_HEIGHT = QUnit.dpToPxI(280);//折叠时的高度
    /**
     * Snap threshold used by updatePop: a height at or below 380 dp returns to COLLAPSED_HEIGHT,
     * and anything above it goes to maxHeight.
     */
    private static final int SWITCH_HEIGHT = QUnit.dpToPxI(380);//在折叠高度和展开高度之间切换的临界值

    private ShortProcessDragBarView dragBarView;
    private BottomWindowListAdapter listAdapter;
    private TextView titleTv;
    private TextView cancelTv;
    public TextView doneTv;
    private MaxHeightView maxHeightView;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Tracks the done button's enabled look so the item-check callbacks restyle it only when the
     * state changes.
     */
    private boolean doneEnabled = false;//完成按钮不可用

    /**
     * Set in setupViews to 480 dp less the window-mode top margin and restored to 480 dp in dismiss.
     */
    private int maxHeight = QUnit.dpToPxI(480);//PopWindow最大高度
    /**
     * Measured once after show. When it equals COLLAPSED_HEIGHT it marks the sheet draggable, and
     * it is also the lower bound while dragging.
     */
    private int initialHeight;//初始高度
    private boolean heightInitialized;//判断高度是否初始化
    private boolean dragEnabled;//是否可以调整高度

    /**
     * Starts at -1, which matches none of the three states, until measureInitialHeight or a snap
     * height sets it; the drag bar click ignores any value other than expanded or collapsed.
     */
    private int currentState = -1;

    private UiMessage.ClickAction clickAction; // 保存Action以便点击取消按钮时使用

    public ShortProcessPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShortProcessPopView(@NonNull Context context) {
        this(context, null);
    }

    public ShortProcessPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean singleSelect;

    /**
     * Inflates the whole content into this view again. setData calls it after hiding, which
     * removes the previous children, and each call also re-creates the list adapter and both
     * animations.
     */
    private void setupViews() {
        // 测试判别是否为弹框状态，如果为弹框模式，则减去聊天框区域高度所得到的就是短流程窗口最大高度
        maxHeight = QUnit.dpToPxI(480) - (((ConversationActivity) getContext()).isWindow() ?
                ((ConversationActivity) getContext()).getWindowModelMarginTop() : 0);
        View.inflate(getContext(), R.layout.pub_imsdk_short_process_pop_new, this);

        dragBarView = (ShortProcessDragBarView) findViewById(R.id.pub_imsdk_short_process_window_drag_bar);
        maxHeightView = (MaxHeightView) findViewById(R.id.parentView);

        initListView();

        cancelTv = (TextView) findViewById(R.id.pub_imsdk_short_process_window_cancel);
        cancelTv.setOnClickListener(this);
        doneTv = (TextView) findViewById(R.id.pub_imsdk_short_process_window_sure);
        doneTv.setClickable(false);
        doneTv.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.pub_imsdk_bottom_window_title_content);

        dragBarView.setPopView(this);
        dragBarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar toggles the height. Expanded collapses to 280 dp, while
                // collapsed first raises the MaxHeightView cap from the 280 dp set in setData to
                // maxHeight and then grows to it.
                if (getCurrentState() == STATE_EXPANDED) {//展开状态下才可以进行收起操作
                    setCurrentState(STATE_COLLAPSE);
                    applyHeight(COLLAPSED_HEIGHT);
                } else if (getCurrentState() == STATE_COLLAPSE) {
                    setCurrentState(STATE_EXPANDED);
                    maxHeightView.setMaxHeight(maxHeight);
                    applyHeight(maxHeight);
                }
            }
        });
        // Slides in from one full own height below its resting place over 300 ms; hideAnimation
        // runs the same path in reverse.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(300);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Children are removed and the view set GONE only when the slide-out ends, so
                // dismiss itself leaves the views in place during the animation.
                hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns the adapter's result for the item list. Any showing sheet is hidden first, and
     * heightInitialized is cleared so the next show measures again. The content is capped at
     * COLLAPSED_HEIGHT until a draggable sheet raises the cap.
     */
    public boolean setData(UiMessage.ClickAction clickAction) {
        if (isShow()) {
            hide();
        }
        setupViews();
        heightInitialized = false;

        maxHeightView.setMaxHeight(COLLAPSED_HEIGHT);
        maxHeightView.invalidate();

        this.clickAction = clickAction;
        titleTv.setText(clickAction.title);
        listAdapter.setSingleSelected(clickAction.isSingleSelect);
        return listAdapter.setLists(clickAction.items);
    }

    private void hide() {
        removeAllViews();
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Switches to wrap content so the measured height reflects the list up to the 280 dp cap
        // rather than a height left over from an earlier drag or snap.
        if (lp.height != LayoutParams.WRAP_CONTENT) {
            lp.height = LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);
        }
        startAnimation(showAnimation);
        setVisibility(View.VISIBLE);
        // Measurement is deferred to a later message on this thread's looper instead of being read
        // right away, because making the view visible does not measure it; this Handler
        // constructor needs a thread with a Looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                measureInitialHeight();
            }
        });
    }

    /**
     * Resets size and selection at once but leaves the views in place until hideAnimation ends.
     * clickAction is cleared here, so a later cancel no longer carries the saved action.
     */
    public void dismiss() {
        startAnimation(hideAnimation);
        maxHeight = QUnit.dpToPxI(480);
        initialHeight = 0;
        heightInitialized = false;
        listAdapter.clearCheckedContent();
        clickAction = null;
    }

    /**
     * Measures only on the first show after setData or dismiss. Content that reaches the 280 dp
     * cap (560 px at density 2) becomes collapsed and draggable; a shorter list, say 400 px, takes
     * the hide state, which hides the drag bar.
     */
    private void measureInitialHeight() {
        if (!heightInitialized) {
            initialHeight = getMeasuredHeight();
            if (initialHeight == COLLAPSED_HEIGHT) {//初始高度等于折叠高度时才可拖拽
                setCurrentState(STATE_COLLAPSE);
                dragEnabled = true;
            } else {
                setCurrentState(STATE_HIDE);
            }
            heightInitialized = true;
        }
    }

    /**
     * Raises the content cap to maxHeight only for a draggable sheet, so its children can grow
     * past 280 dp while dragging; the returned value is the last measured height, not the new cap.
     */
    public int getPopMessureHeight() {
        if (initialHeight == COLLAPSED_HEIGHT) {//只有可拖拽高度时设置最大高度为maxHeight
            maxHeightView.setMaxHeight(maxHeight);
        }
        return getMeasuredHeight();
    }

    @Override
    public void operateHeight(float offset) {
        // A negative offset grows the sheet. At density 2, a measured height of 600 with offset
        // -150 gives 750, which stays within maxHeight 960 and initialHeight 560; an offset of 100
        // gives 500, which is raised back to 560.
        int newHeight = (int) (getPopMessureHeight() - offset);//根据拖拽的距离计算出新高度
        //判断是否超出最大高度和最小高度
        if (newHeight >= maxHeight) {
            newHeight = maxHeight;
        }
        // The lower clamp runs last, so initialHeight wins whenever it exceeds maxHeight.
        if (newHeight <= initialHeight) {
            newHeight = initialHeight;//最小值为收起后的高度
        }
        if (dragEnabled) {//可拖拽
            applyHeight(newHeight);
        }
    }

    @Override
    public void updatePop() {
        // Snaps using the current laid-out height: at density 2 the threshold is 760 px, so 750
        // collapses to 560 and 800 expands to maxHeight.
        if (getHeight() <= SWITCH_HEIGHT) {//收起
            applyHeight(COLLAPSED_HEIGHT);
        } else {
            applyHeight(maxHeight);//展开
        }
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    /**
     * Only the two snap heights change the state; any height in between, as during a drag, keeps
     * the previous state.
     */
    private void applyHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
        if (height == maxHeight) {
            setCurrentState(STATE_EXPANDED);
        } else if (height == COLLAPSED_HEIGHT) {
            setCurrentState(STATE_COLLAPSE);
        }
    }

    /**
     * The hide state also hides the drag bar, nothing here shows it again, and the bar is told
     * about every new state.
     */
    private void setCurrentState(int currentState) {
        this.currentState = currentState;
        if (this.currentState == STATE_HIDE)
            dragBarView.setVisibility(GONE);
        dragBarView.showDragState(this.currentState);
    }

    @Override
    public void onItemHasChecked() {//有选项被选中时完成按钮改成可用状态
        if (doneTv != null && !doneEnabled) {
            doneTv.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_link_blue));
            doneTv.setClickable(true);
            doneEnabled = true;
        }
    }

    @Override
    public void onItemNoneChecked() {//没有选项被选中
        if (doneTv != null && doneEnabled) {
            doneTv.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_short_process_sure_disable));
            doneTv.setClickable(false);
            doneEnabled = false;
        }
    }

    @Override
    public void onClick(View v) {

        if (v == cancelTv) {
            // Cancel sends the saved action's cancel handling with no extra action and then tells
            // the activity the window closed; the sheet itself is not dismissed here.
            clickedCancelBtn(); // 执行Action
            ((ConversationActivity) getContext()).setShortProcessWindowClosed();
        } else if (v == doneTv) {
            // With nothing checked the tap does nothing. Otherwise the last checked item's action
            // is copied as the action to send, and its content and hidden info are replaced by the
            // joined values of all checked items.
            List<UiMessage.ClickAction> checkedArray = listAdapter.getCheckedItemArray();
            if (!ArrayUtils.isEmpty(checkedArray)) {
                // copy完成按钮action
                UiMessage.ClickAction action = checkedArray.get(checkedArray.size() - 1).copyAction();
                StringBuilder contentBuilder = new StringBuilder();
                StringBuilder hideInfoBuilder = new StringBuilder();
                appendCheckedContent(contentBuilder, hideInfoBuilder, checkedArray);
                // A null copy returns before dispatch, which leaves the sheet open and the
                // activity not notified.
                if (action == null) {
                    return;
                }
                action.hideInfo = hideInfoBuilder.toString();
                action.ctnt = contentBuilder.toString();
                ClickActionUtils.dealAction(getContext(), action, MessageCreateby.FromMessageClick.value(), getResources()
                        .getString(R.string.pub_imsdk_shortprocess_done));
                ((ConversationActivity) getContext()).setShortProcessWindowClosed();
            }
        }
    }

    /**
     * Appends each non-empty ctnt and hideInfo with a trailing newline and then drops the last
     * newline, so items with ctnt A, empty and B give A, a newline and B. A builder stays empty if
     * no item has that field.
     */
    private void appendCheckedContent(StringBuilder contentBuilder, StringBuilder hideInfoBuilder, List<UiMessage.ClickAction> checkedArray) {
        if (!ArrayUtils.isEmpty(checkedArray)) {
            for (UiMessage.ClickAction clickAction : checkedArray) {
                if (!TextUtils.isEmpty(clickAction.ctnt)) {
                    contentBuilder.append(clickAction.ctnt).append("\n");
                }
                if (!TextUtils.isEmpty(clickAction.hideInfo)) {
                    hideInfoBuilder.append(clickAction.hideInfo).append("\n");
                }
            }
            if (contentBuilder.length() > 0) {
                contentBuilder.deleteCharAt(contentBuilder.length() - 1);
            }
            if (hideInfoBuilder.length() > 0) {
                hideInfoBuilder.deleteCharAt(hideInfoBuilder.length() - 1);
            }
        }
    }

    public void clickedCancelBtn(UiMessage.ClickAction action) {
        // Passes the action saved by setData, which dismiss resets to null, together with the
        // optional extra action.
        ClickActionUtils.handleCancelClickAct(getContext(), clickAction, action);
    }

    public void clickedCancelBtn() {
        clickedCancelBtn(null);
    }

    private void initListView() {
        MRecycleView rv = (MRecycleView) findViewById(R.id.pub_imsdk_short_process_window_content);
        // Adds the row divider, passing the color as an ARGB value.
        rv.initDivider(getContext(), 0xFFEEEEEE);
        listAdapter = new BottomWindowListAdapter(getContext(), this);
        // setData later replaces this with the action's isSingleSelect.
        listAdapter.setSingleSelected(singleSelect);
        rv.setAdapter(listAdapter);
    }
}
