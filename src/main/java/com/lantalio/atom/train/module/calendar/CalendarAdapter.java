/*
 * Feeds a sectioned list in which each section starts with a text header row followed by rows that
 * each draw one Week through a WeekView. Every week row is built around the single WeekShare the
 * adapter owns, so a paint change made through setColor reaches all rows. The click listener is
 * handed to each WeekView when its holder builds the view.
 */
package com.lantalio.atom.train.module.calendar;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.Pair;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SectionPairDataAdapter;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.calendar.model.Week;

import java.util.List;

public class CalendarAdapter extends SectionPairDataAdapter<String, Week> {

    /**
     * Created once per adapter and shared by every row, so paints and cell sizes are computed a
     * single time.
     */
    private WeekView.WeekShare mWeekShare = new WeekView.WeekShare();
    private WeekView.OnCalendarClickListener mListener;
    private boolean mIsFromMultipleList;

    public CalendarAdapter(TrainBaseFragment fragment, List<Pair<String, Week>> data) {
        super(fragment,data);
    }

    @Override
    public TrainBaseHolder<Week> getItemHolder(int section, int pos) {
        return new CalendarWeekHolder(mFragment);
    }

    @Override
    public TrainBaseHolder<String> getTitleHolder(int section) {
        return new CalendarTitleHolder(mFragment);
    }

    /**
     * Each WeekView keeps the listener it was given when it was built, so call this before rows
     * are created; rows built earlier keep the previous listener, which may be null.
     */
    public void setOnCalendarClickListener(WeekView.OnCalendarClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only true changes anything visible: it recolours the shared pressed paint, and the new
     * colour applies to every row. Passing false just stores the flag and leaves the paint as it
     * was.
     */
    public void setColor(boolean bool) {
        this.mIsFromMultipleList = bool;
        if (mIsFromMultipleList) {
            mWeekShare.pressedPaint.setColor(UIUtil.getColor(R.color.atom_train_multi_list_blue_color));
        }
    }

    public class CalendarWeekHolder extends TrainBaseHolder<Week> {
        WeekView wv_week;

        public CalendarWeekHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            wv_week = new WeekView(UIUtil.getContext(), mWeekShare,mListener);
            // Row height comes from the shared cell height, the same value WeekView uses to bound
            // touches.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mWeekShare.itemHight);
            wv_week.setLayoutParams(lp);
            return wv_week;
        }

        @Override
        public void refreshView() {
            // Compares by reference: the same Week instance is not pushed again, while a different
            // instance triggers setData and a redraw.
            if (mOldInfo == null || mOldInfo != mInfo) {// 避免重复塞数据，数据不变不去塞
                wv_week.setData(mInfo);
            }
        }

    }

    public static class CalendarTitleHolder extends TrainBaseHolder<String> {

        private TextView tv_calendar_header;

        public CalendarTitleHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            View v = UIUtil.inflate(R.layout.atom_train_calendar_title);
            tv_calendar_header = (TextView) v.findViewById(R.id.atom_train_tv_calendar_header);
            return v;
        }

        @Override
        public void refreshView() {
            tv_calendar_header.setText(mInfo);
        }

    }
}
