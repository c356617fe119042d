/*
 * Renders the "my task" card: a title above a non-scrolling grid of task items. Construction
 * inflates the layout and fills the grid with three blank placeholder items, so the card has its
 * shape before any data arrives. update then either swaps in real items or hides the card. It also
 * records the login state, which item clicks read to choose between the login screen and opening
 * the item's url. reportExposure logs the position of each titled item off the caller's thread.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.adapter.TaskAdapter;
import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.atom.uc.access.model.bean.TaskBottomBean;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.TaskExecutor;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.view.iview.IUCMyTaskCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务：卡片
 */
public class UCMyTaskCardViewLayout4 extends LinearLayout implements IUCMyTaskCardView {
    private TaskAdapter adapter;//任务Adapter
    /**
     * Set through setIUCMineFragmentListener; item clicks dereference it without a check, so it
     * must be set before the grid can be tapped.
     */
    private IUCMineFragmentListener mineListener;
    private NoScrollGridView gridView;//任务布局
    private TextView titleView;//标题
    private Context mContext;
    /**
     * Last login state passed to update; it stays false until update is first called.
     */
    private boolean isLogin;

    public UCMyTaskCardViewLayout4(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public UCMyTaskCardViewLayout4(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated card is attached to this view itself (attachToRoot true), so findViews can
        // look up its children directly.
        inflater.inflate(R.layout.atom_uc_card_my_task, this, true);
        // Must run before initViews, which uses the title and grid views found here.
        findViews();
        initViews();
    }

    private void findViews() {

        titleView = (TextView) findViewById(R.id.atom_uc_task_card_title);
        gridView = (NoScrollGridView) findViewById(R.id.atom_uc_task_card_gridview);
    }

    private void initViews() {
        //构造数据子
        List<TaskBottomBean> items = new ArrayList<TaskBottomBean>();
        // Three empty beans act as placeholders until update supplies real tasks; the adapter
        // draws them in placeholder style.
        for (int i = 0; i < 3; i++) {
            TaskBottomBean t = new TaskBottomBean();
            items.add(t);
        }
        adapter = new TaskAdapter(mContext, items);
        adapter.setShowPlaceholder(true);
        gridView.setAdapter(adapter);
        titleView.setText("");
        // 先显示占位的背景
        titleView.setBackgroundResource(R.drawable.atom_uc_default_shape_bg);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskBottomBean bean = (TaskBottomBean) adapter.getItem(position);
                // Only items flagged forceLogin need a signed-in user; any other item opens its
                // url directly, even when logged out.
                if (bean.forceLogin && !isLogin) {
                    mineListener.goLoginView(bean.url, "task", false);
                } else {
                    mineListener.sendScheme(bean.url);
                }
                // Position is logged 1-based, so the first grid cell is reported as "1".
                UCQAVLogUtil.logMineClickWithPosition("task", bean.title, String.valueOf(position + 1));
            }
        });
    }

    @Override
    public void update(List<TaskBottomBean> beans, boolean islogin) {
        this.isLogin = islogin;
        // A non-empty list drops the placeholder background and sets the real title; a null or
        // empty list hides the whole card.
        if (CommonUtils.isCollectionNotEmpty(beans)) {
            setVisibility(VISIBLE);
            titleView.setBackgroundResource(0);
            titleView.setText(R.string.atom_uc_mine_task_title);
            if (adapter != null) {
                adapter.setShowPlaceholder(false);
                adapter.setItems(beans);
            }
        } else {
            // Clearing the items before hiding means a later reportExposure finds nothing to log.
            adapter.setItems(null);
            setVisibility(GONE);
        }
    }

    @Override
    public void updateRedDot(List<RedDotBean> beans) {

    }

    @Override
    public void setIUCMineFragmentListener(IUCMineFragmentListener mineListener) {
        this.mineListener = mineListener;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows child press feedback at once instead of after a delay, since this
        // layout does not scroll.
        return false;
    }

    public final void reportExposure() {
        // Copied here on the caller's thread: update clears and refills the adapter's own list in
        // place, so the worker must not read that list.
        final List<TaskBottomBean> items = new ArrayList<TaskBottomBean>();
        if (adapter != null) {
            items.addAll(adapter.getItems());
        }
        // 统计任务的曝光
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Null and untitled beans are skipped but keep their index, so logged positions
                // match grid positions: with items A, null, C, item C is logged as "3".
                if (CommonUtils.isCollectionNotEmpty(items)) {
                    for (int i = 0; i < items.size(); i++) {
                        final TaskBottomBean bean = items.get(i);
                        if (bean != null && CommonUtils.isNotEmpty(bean.title)) {
                            UCQAVLogUtil.logMineShowWithPosition("task", bean.title, String.valueOf(i + 1));
                        }
                    }
                }
            }
        });
    }
}
