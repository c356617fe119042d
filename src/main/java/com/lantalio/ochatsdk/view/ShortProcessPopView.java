/*
 * Bottom pop-up panel for a chat room that shows a title and a selectable list taken from a
 * ClickAction, with cancel and done buttons. setData inflates the layout and loads the items, then
 * show slides the panel in and, on the next main-loop pass, measures it to decide whether the drag
 * bar is usable. The drag bar, plus operateHeight and updatePop called from outside, move the
 * height between a collapsed level and an expanded level. Done joins the checked items' texts into
 * a copy of the last checked item and dispatches it. Several steps cast the context to
 * QImChatRoomActivity, so the view must live in that activity.
 */
package com.lantalio.ochatsdk.view;

import com.lantalio.qimsdk.ui.views.IPopView;

import com.lantalio.qimsdk.ui.views.MaxHeightView;

import com.lantalio.qimsdk.ui.views.MRecycleView;

import com.lantalio.qimsdk.ui.views.IShortProcessWindow;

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
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.adapter.BottomWindowListAdapter;
import com.lantalio.ochatsdk.model.QImMessage.ClickAction;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

/**
 * 短流程对话浮层主视图
 */
public class ShortProcessPopView extends FrameLayout implements View.OnClickListener, IPopView, IShortProcessWindow {

    /**
     * Collapsed height, and the cap applied to the content container when data is loaded.
     */
    private static final int MAX_HEIGHT_LEVEL_1 = QUnit.dpToPxI(280);
    /**
     * Threshold used by updatePop() to decide whether the panel snaps to collapsed or expanded.
     */
    private static final int MAX_HEIGHT_LEVEL_3 = QUnit.dpToPxI(380);
    /**
     * Expanded height; initView subtracts the activity's window-mode top margin and dismiss
     * restores the plain 480dp value.
     */
    private int MAX_HEIGHT_LEVEL_2 = QUnit.dpToPxI(480);// 调用init方法是需要-window模式顶部，所以不能定为常量
    /**
     * -1 before the first measurement, 0 means no dragging and a hidden bar, 1 means expanded, 2
     * means collapsed.
     */
    private int mDragState = -1;
    private Animation mStartAnim;
    private Animation mExitAnim;
    private MaxHeightView parentView;
    private BottomWindowListAdapter baseAdapter;
    private ShortProcessDragBarView dragView;
    private MRecycleView mRecyclerView;
    /**
     * Height measured after the first layout following show; operateHeight never shrinks the panel
     * below it.
     */
    private int initHeight;
    private boolean isInit;
    private boolean canDrag;
    private boolean isSingleSelected;
    /**
     * Tracks whether the done button is enabled, so its colour and clickability change only on
     * real transitions.
     */
    private boolean isdoneTvLight = false;
    public TextView doneTv;
    private TextView cancleTv;
    private TextView contentView;
    private ClickAction mClickAct;

    /**
     * No constructor inflates anything; the child views exist only after setData runs initView.
     */
    public ShortProcessPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShortProcessPopView(@NonNull Context context) {
        this(context, null);
    }

    public ShortProcessPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(){
        // Example: in window mode with a 40px top margin, the expanded height becomes dpToPxI(480)
        // - 40; otherwise it stays dpToPxI(480).
        MAX_HEIGHT_LEVEL_2 = QUnit.dpToPxI(480) - (((QImChatRoomActivity) getContext()).isWindow() ? ((QImChatRoomActivity) getContext()).getWindowModelMarginTop() : 0);
        // Inflation adds the layout as children of this view; hide removes them, so every setData
        // builds a fresh layout.
        View.inflate(getContext(), R.layout.pub_imsdk_short_process_pop, this);
        dragView = (ShortProcessDragBarView) findViewById(R.id.pub_imsdk_short_process_window_drag_bar);
        parentView = (MaxHeightView) findViewById(R.id.parentView);
        initRecycleView();
        cancleTv = (TextView) findViewById(R.id.pub_imsdk_short_process_window_cancel);
        cancleTv.setOnClickListener(this);
        doneTv = (TextView) findViewById(R.id.pub_imsdk_short_process_window_sure);
        // Done stays disabled until the adapter reports a checked item through onItemHasChecked.
        doneTv.setClickable(false);
        doneTv.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.pub_imsdk_bottom_window_title_content);
        dragView.setPopView(this);
        dragView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar toggles: expanded collapses to level 1, and collapsed first
                // raises the container cap so the content can actually grow to level 2.
                if (getCurrentState()==1){
                    showDragState(2);
                    updatePop(MAX_HEIGHT_LEVEL_1);
                }else if (getCurrentState()==2){
                    showDragState(1);
                    parentView.setMaxHeight(MAX_HEIGHT_LEVEL_2);
                    updatePop(MAX_HEIGHT_LEVEL_2);
                }
            }
        });

        // Slides in from one full own height below its resting place; the exit animation does the
        // reverse.
        mStartAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        mStartAnim.setDuration(300);
        mExitAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        mExitAnim.setDuration(300);
        mExitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the exit animation to end, so the panel stays visible while it
                // slides out.
                hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     *
     * @param clickAction
     * @return  true: success ;  false: fail
     */
    public boolean setData(ClickAction clickAction){
        // A visible panel is torn down first so the new inflation does not stack a second layout
        // on top of the old one.
        if (isShow()){
            hide();
        }
        initView();
        // Cleared so the next show measures again and re-decides the drag state.
        isInit = false;
        parentView.setMaxHeight(MAX_HEIGHT_LEVEL_1);
        parentView.invalidate();
        mClickAct = clickAction;

        contentView.setText(clickAction.title);
        baseAdapter.setSingleSelected(clickAction.isSingleSelect);
        // The success flag is whatever the adapter's setLists reports for these items.
        return baseAdapter.setLists(clickAction.items);
    }

    private void hide() {
        removeAllViews();
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show(){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // updatePop leaves a fixed height behind; resetting to WRAP_CONTENT makes the next
        // measurement reflect the content under the container's cap.
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }
        startAnimation(mStartAnim);
        setVisibility(VISIBLE);

        // Posted so prepareInit runs after the layout pass, when the measured height is
        // meaningful.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                prepareInit();
            }
        });
    }

    /**
     * Only starts the exit animation; the actual hide happens in its listener.
     */
    public void dismiss() {
        startAnimation(mExitAnim);
        MAX_HEIGHT_LEVEL_2 = QUnit.dpToPxI(480);
        initHeight = 0;
        isInit = false;
        baseAdapter.clearCheckedContent();
        mClickAct = null;
    }

    /**
     * If the content filled the collapsed cap exactly, more content likely exists, so dragging is
     * enabled in state 2; e.g. a 200px list under a larger cap gets state 0 and a hidden bar.
     */
    private void prepareInit() {
        if (!isInit) {
            initHeight = getMeasuredHeight();
            if (initHeight==MAX_HEIGHT_LEVEL_1 ){
                showDragState(2);
                canDrag = true;
            }else{
                showDragState(0);
            }
            isInit = true;
        }
    }

    public int getPopMessureHeight() {
        // When the panel started at the collapsed cap, the container cap is lifted to level 2 so
        // dragging can make it taller.
        if (initHeight == MAX_HEIGHT_LEVEL_1){
            parentView.setMaxHeight(MAX_HEIGHT_LEVEL_2);
        }
        return getMeasuredHeight();
    }

    @Override
    public void operateHeight(float part) {
        // Height shrinks by part, so a negative part grows the panel; e.g. measured 700 with part
        // -100 gives 800, then clamped between initHeight and level 2.
        int height = (int) (getPopMessureHeight() - part);
        if(height>=MAX_HEIGHT_LEVEL_2){
            height = MAX_HEIGHT_LEVEL_2;
        }
        if (height<=initHeight){
            height = initHeight;
        }
        if (canDrag){
            updatePop(height);
        }
    }

    @Override
    public void updatePop() {
        // Snaps after dragging: at or below level 3 collapses to level 1, anything taller expands
        // to level 2.
        if (getHeight()<=MAX_HEIGHT_LEVEL_3){
            updatePop(MAX_HEIGHT_LEVEL_1);
        }else{
            updatePop(MAX_HEIGHT_LEVEL_2);
        }
    }

    @Override
    public int getCurrentState() {
        return mDragState;
    }

    private void updatePop(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        // Only exact level heights change the state; intermediate drag heights leave it as it was.
        if (height==MAX_HEIGHT_LEVEL_2){
            showDragState(1);
        }else if (height==MAX_HEIGHT_LEVEL_1){
            showDragState(2);
        }
    }

    private void showDragState(int state){
        mDragState = state;
        // State 0 hides the bar; nothing here makes it visible again for other states.
        if (mDragState==0){
            dragView.setVisibility(GONE);
        }
        dragView.showDragState(mDragState);
    }

    @Override
    public void onItemHasChecked() {
        // Guarded because doneTv exists only after initView has run.
        if(doneTv != null && !isdoneTvLight) {
            doneTv.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_link_blue));
            doneTv.setClickable(true);
            isdoneTvLight = true;
        }
    }

    @Override
    public void onItemNoneChecked() {
        if(doneTv != null && isdoneTvLight) {
            doneTv.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_short_process_sure_disable));
            doneTv.setClickable(false);
            isdoneTvLight = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel passes a null action to the cancel handler, then tells the activity the window is
        // closed.
        if (v == cancleTv) {
            clickedCancelBtn();
            ((QImChatRoomActivity) getContext()).setShortProcessWindowClosed();
        } else if(v == doneTv){
            List<ClickAction> checkedItems = baseAdapter.getCheckedItemArray();
            if (!ArrayUtils.isEmpty(checkedItems)) {
                // The last checked item serves as the template; its ctnt and hideInfo are replaced
                // by the joined values of every checked item, and a null copy sends nothing.
                ClickAction doneTvClickAct = checkedItems.get(checkedItems.size() -1).copyAction();
                StringBuilder ctnt = new StringBuilder();
                StringBuilder msgHideInfo = new StringBuilder();
                completeSendInfo(ctnt, msgHideInfo, checkedItems);
                if(doneTvClickAct == null) {
                    return;
                }
                doneTvClickAct.hideInfo = msgHideInfo.toString();
                doneTvClickAct.ctnt = ctnt.toString();
                ClickActionUtils.dealAction(getContext(), doneTvClickAct, 4);
                ((QImChatRoomActivity) getContext()).setShortProcessWindowClosed();
            }
        }
    }

    /**
     * Joins the non-empty ctnt and hideInfo of each item with newlines and drops the final
     * newline; e.g. "A", "", "B" give "A\nB".
     */
    private void completeSendInfo(StringBuilder ctnt, StringBuilder msgHideInfo, List<ClickAction> checkedItems) {
        if(!ArrayUtils.isEmpty(checkedItems)) {
            for(ClickAction checkedItem : checkedItems) {
                if(!TextUtils.isEmpty(checkedItem.ctnt)) {
                    ctnt.append(checkedItem.ctnt);
                    ctnt.append("\n");
                }
                if(!TextUtils.isEmpty(checkedItem.hideInfo)) {
                    msgHideInfo.append(checkedItem.hideInfo);
                    msgHideInfo.append("\n");
                }
            }
            if (ctnt.length() > 0) {
                ctnt.deleteCharAt(ctnt.length() - 1);
            }
            if (msgHideInfo.length() > 0) {
                msgHideInfo.deleteCharAt(msgHideInfo.length() - 1);
            }
        }
    }

    public void clickedCancelBtn(ClickAction clickAction) {
        // Passes the panel's current action along with the given one; mClickAct is null after
        // dismiss.
        ClickActionUtils.handleCancelClickAct(getContext(), mClickAct, clickAction);
    }

    public void clickedCancelBtn(){
        clickedCancelBtn(null);
    }

    private void initRecycleView(){
        mRecyclerView = (MRecycleView) findViewById(R.id.pub_imsdk_short_process_window_content);
        mRecyclerView.initDivider(getContext(),0xffeeeeee);
        // The adapter gets this view as its listener for the checked and none-checked callbacks
        // that enable the done button.
        baseAdapter = new BottomWindowListAdapter(getContext(),this);
        baseAdapter.setSingleSelected(isSingleSelected);
        mRecyclerView.setAdapter(baseAdapter);
    }


}
