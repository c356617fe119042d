/*
 * A bottom popup that lists the options of a QImMessage.ClickAction in a MaxHeightView and lets
 * the user pick one or more of them. The adapter reports selection changes back through the
 * IShortProcessWindow callbacks, which turn the done button on or off. Done sends the checked
 * items as a new action, and cancel runs the action's cancelAct. Both tell the hosting
 * QImChatRoomActivity that the window closed, so the context must be that activity. When the first
 * measured height equals the lower limit, the drag bar lets the user stretch the window up to the
 * higher limit.
 */
package com.lantalio.ochatsdk.view;

import com.lantalio.qimsdk.ui.views.MaxHeightView;

import com.lantalio.qimsdk.ui.views.MRecycleView;

import com.lantalio.qimsdk.ui.views.IShortProcessWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.adapter.BottomWindowListAdapter;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomPopupWindow extends PopupWindow implements View.OnClickListener, IShortProcessWindow{
    private Context mContext;
    private MaxHeightView parentView;
    private TextView contentView;
    private BottomWindowListAdapter baseAdapter;
    private MRecycleView recycleView;
    private TextView cancleTv;
    public TextView doneTv;
    /**
     * Tracks the done button's look, so the selection callbacks only change color and clickability
     * when the state really flips.
     */
    private boolean isdoneTvLight = false;
    private boolean isInit;
    /**
     * Set only when the first measured height reaches max_height_level_1. Until then, dragging
     * changes nothing.
     */
    private boolean canDrag;
    private int mDragState = -1;
    private static final int STATE_NONE = 0;
    private static final int STATE_COLLAPSE = 1;
    private static final int STATE_EXPAND = 2;
    private QImMessage.ClickAction mClickAct;
    private View mExpandView;
    private View mCollapseView;
    private RelativeLayout mDragBar;
    /**
     * Height from the first measurement, and the floor that dragging cannot go below. A value of 0
     * means it has not been measured yet.
     */
    private int initHeight;
    /**
     * Both limits are in pixels and are compared for exact equality with the measured height.
     */
    private static final int max_height_level_2 = 1680;
    private static final int max_height_level_1 = 840;
    
    /**
     * @param singleSelected 是否为单选
     */
    public BottomPopupWindow(Context c, boolean singleSelected){
        super(c);
        mContext = c;
        parentView = (MaxHeightView) View.inflate(c, R.layout.pub_imsdk_short_process_window, null);
        setContentView(parentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.pub_imsdk_shortProcessWindowAnim);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        recycleView = (MRecycleView) parentView.findViewById(R.id.pub_imsdk_short_process_window_content);
        baseAdapter = new BottomWindowListAdapter(c, this);
        baseAdapter.setSingleSelected(singleSelected);
        recycleView.setAdapter(baseAdapter);
        recycleView.initDivider(c, 0xffeeeeee);
        cancleTv = (TextView) parentView.findViewById(R.id.pub_imsdk_short_process_window_cancel);
        cancleTv.setOnClickListener(this);
        doneTv = (TextView) parentView.findViewById(R.id.pub_imsdk_short_process_window_sure);
        // Stays off until the adapter reports a checked item through onItemHasChecked.
        doneTv.setClickable(false);
        doneTv.setOnClickListener(this);
        contentView = (TextView) parentView.findViewById(R.id.pub_imsdk_bottom_window_title_content);
        mDragBar = (RelativeLayout) parentView.findViewById(R.id.pub_imsdk_short_process_window_drag_bar);
        mCollapseView = parentView.findViewById(R.id.pub_imsdk_short_process_window_drag_collapse);
        mExpandView = parentView.findViewById(R.id.pub_imsdk_short_process_window_drag_expand);
        mDragBar.setOnTouchListener(new View.OnTouchListener() {
            private float mLastY;
            private float mLastX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        // Consuming ACTION_DOWN is what makes the later ACTION_MOVE events arrive
                        // at this listener.
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        float ey = event.getRawY();
                        int my;
                        // Dragging up gives a negative delta, which operateHeight subtracts, so
                        // the window grows. For example, a 100 px drag up from 840 asks for 940.
                        my = (int) (ey - mLastY);
                        operateHeight(my);
                        mLastY = event.getRawY();
                        return false;
                    }
                    
                    default:
                        return false;
                }
            }
        });

    }

    public boolean setData(QImMessage.ClickAction clickAction){
        mClickAct = clickAction;
        contentView.setText(clickAction.title);
        baseAdapter.setSingleSelected(clickAction.isSingleSelect);
        // Returns the adapter's result for the new item list.
        return baseAdapter.setLists(clickAction.items);
    }

    public void showWindow(){
        // Runs prepareInit on a later message loop pass, after showAtLocation below, so the
        // measured height is known by then. This needs a thread with a Looper.
        if (!isInit) {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    prepareInit();
                }
            });
        }
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void missWindow(){
        dismiss();
        // Checked items are cleared on dismiss, so the window opens with nothing selected next
        // time.
        baseAdapter.clearCheckedContent();
    }

    public boolean getIsShowing(){
        return isShowing();
    }

    @Override
    public void onClick(View v){
        if (v == cancleTv){
            if(isShowing()){
                clickedCancelBtn();
                ((QImChatRoomActivity)mContext).setShortProcessWindowClosed();
            }
        }
        else if(v == doneTv){
            List actItems = baseAdapter.getCheckedItemArray();

            // With nothing checked, done does nothing and the window stays open.
            if(ArrayUtils.isEmpty(actItems)){
                return;
            }

            QImMessage.ClickAction actList = new QImMessage.ClickAction();
            actList.actType = 6;
            actList.actList = new ArrayList<>(actItems);

            ClickActionUtils.dealAction(mContext, actList, 4);

            // Closing is reported 250 ms later, after dealAction has been started.
            doneTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((QImChatRoomActivity)mContext).setShortProcessWindowClosed();
                }
            }, 250);
        }
    }

    @Override
    public void onItemHasChecked(){
        if(doneTv != null && !isdoneTvLight){
            doneTv.setTextColor(mContext.getResources().getColor(R.color.pub_imsdk_link_blue));
            doneTv.setClickable(true);
            isdoneTvLight = true;
        }
    }

    @Override
    public void onItemNoneChecked(){
        if(doneTv != null && isdoneTvLight){
            doneTv.setTextColor(mContext.getResources().getColor(R.color.pub_imsdk_orderinfo_body_grey));
            doneTv.setClickable(false);
            isdoneTvLight = false;
        }
    }

    public void clickedCancelBtn(){
        if(mClickAct != null && mClickAct.cancelAct != null){
            ClickActionUtils.dealAction(mContext, mClickAct.cancelAct, 7);
        }
    }

    private int getPopMessureHeight(){
        // On the first measured call, this fixes initHeight and decides whether dragging is
        // allowed. If the content exactly fills max_height_level_1, the view's cap is raised to
        // max_height_level_2 and the expand hint is shown. Any other height hides the drag bar.
        if (initHeight == 0) {
            initHeight = getContentView().getMeasuredHeight();

            if (initHeight == max_height_level_1) {
                canDrag = true;
                parentView.setMaxHeight(max_height_level_2);
                showDragState(STATE_EXPAND);
            } else {
                showDragState(STATE_NONE);
            }
        }
        return getContentView().getMeasuredHeight();
    }

    private void operateHeight(float my){
        // Clamps the height to the range from initHeight to max_height_level_2. For example, 840 -
        // (-1000) = 1840 becomes 1680.
        int mPopWinHeight = (int) (getPopMessureHeight() - my);
        if(mPopWinHeight >= max_height_level_2){
            mPopWinHeight = max_height_level_2;
        }
        if(mPopWinHeight <= initHeight){
            mPopWinHeight = initHeight;
        }
        if(canDrag){
            // A width of -1 keeps the popup's current width.
            update(-1, mPopWinHeight);
            // The hint flips to collapse at the top limit, and back to expand at the lower limit.
            if(mPopWinHeight == max_height_level_2){
                showDragState(STATE_COLLAPSE);
            }
            if(mPopWinHeight == max_height_level_1){
                showDragState(STATE_EXPAND);
            }
        }
    }
    
    private void prepareInit() {
        // Runs only once per window. It shows the expand hint when the first measured height is
        // exactly max_height_level_1.
        if (!isInit) {
            int popHeight = parentView.getMeasuredHeight();

            if (popHeight == max_height_level_1) {
                showDragState(STATE_EXPAND);
            }

            isInit = true;
        }
    }
    
    private void showDragState(int state) {
        mDragState = state;

        // STATE_NONE only hides the bar and leaves its height as it was.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDragBar.getLayoutParams();
        switch (state) {

        case STATE_COLLAPSE:
            lp.height = QUnit.dpToPxI(36.0f);
            mDragBar.setVisibility(View.VISIBLE);
            mCollapseView.setVisibility(View.VISIBLE);
            mExpandView.setVisibility(View.GONE);
            break;
        case STATE_EXPAND:
            lp.height = QUnit.dpToPxI(16.0f);
            mDragBar.setVisibility(View.VISIBLE);
            mCollapseView.setVisibility(View.GONE);
            mExpandView.setVisibility(View.VISIBLE);
            break;
        case STATE_NONE:
            mDragBar.setVisibility(View.GONE);
            mCollapseView.setVisibility(View.GONE);
            mExpandView.setVisibility(View.GONE);
            break;
        }
    }
}
