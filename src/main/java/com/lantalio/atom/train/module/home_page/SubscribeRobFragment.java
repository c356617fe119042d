/*
 * Shows a pop-up card for a subscribed ticket-grab order, counts down to the sale start, and then
 * sends the user to the order's jumpUrl. validateData checks the required fields and computes the
 * remaining milliseconds. refreshView fills in the train details, then either shows the started
 * title or starts a one-second countdown on the main thread. Each countdown tick decrements
 * mCountDown and updates the title. Once 20 seconds or less remain, it clicks the detail button,
 * which dispatches jumpUrl and finishes. validateData, isNotCountdown and the runnable all share
 * mCountDown, and onDestroy removes any pending tick.
 */
package com.lantalio.atom.train.module.home_page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.RobSubscribeProtocol;
import com.lantalio.core.basectx.SchemeDispatcher;

public class SubscribeRobFragment extends TrainBaseFragment<SubscribeRobFragment.FragmentInfo> implements View.OnClickListener {
    /**
     * Milliseconds from now until startSaleTime; zero or negative once the sale time has passed.
     */
    private long mCountDown;
    private TextView atom_train_subscribe_title;
    private TextView atom_train_subscribe_desc;
    private TextView atom_train_subscribe_train_no;
    private TextView atom_train_subscribe_date;
    private TextView atom_train_subscribe_dep_time;
    private TextView atom_train_subscribe_arr_time;
    private TextView atom_train_subscribe_dep;
    private TextView atom_train_subscribe_arr;
    private View atom_train_btn_go_detail;
    private View atom_train_icon_close;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_subscribe_rob_fragment, container, false);
    }

    @Override
    protected boolean validateData() {
        // trainNo, startSaleTime and jumpUrl are all required; if any is empty, validation fails
        // before mCountDown is set.
        if (TextUtils.isEmpty(mFragmentInfo.data.trainNo) || TextUtils.isEmpty(mFragmentInfo.data.startSaleTime) || TextUtils.isEmpty(mFragmentInfo.data.jumpUrl))
            return false;
        // startSaleTime is parsed as yyyyMMddHHmm; for a sale 90 seconds away this gives about
        // 90000.
        mCountDown = CalendarUtil.stringToCalendar(mFragmentInfo.data.startSaleTime, "yyyyMMddHHmm").getTimeInMillis() - CalendarUtil.getCurrentTime();
        return true;
    }

    @Override
    protected void initFromView(View view) {
        atom_train_subscribe_title = (TextView) view.findViewById(R.id.atom_train_subscribe_title);
        atom_train_subscribe_desc = (TextView) view.findViewById(R.id.atom_train_subscribe_desc);
        atom_train_subscribe_train_no = (TextView) view.findViewById(R.id.atom_train_subscribe_train_no);
        atom_train_subscribe_date = (TextView) view.findViewById(R.id.atom_train_subscribe_date);
        atom_train_subscribe_dep_time = (TextView) view.findViewById(R.id.atom_train_subscribe_dep_time);
        atom_train_subscribe_arr_time = (TextView) view.findViewById(R.id.atom_train_subscribe_arr_time);
        atom_train_subscribe_dep = (TextView) view.findViewById(R.id.atom_train_subscribe_dep);
        atom_train_subscribe_arr = (TextView) view.findViewById(R.id.atom_train_subscribe_arr);
        atom_train_btn_go_detail = view.findViewById(R.id.atom_train_btn_go_detail);
        atom_train_icon_close = view.findViewById(R.id.atom_train_icon_close);
    }

    @Override
    protected void initView() {
        atom_train_btn_go_detail.setOnClickListener(this);
        atom_train_icon_close.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        atom_train_subscribe_desc.setText(mFragmentInfo.data.desc);
        atom_train_subscribe_train_no.setText(mFragmentInfo.data.trainNo);
        atom_train_subscribe_date.setText(mFragmentInfo.data.date);
        // Departure and arrival arrive as yyyyMMddHHmm and are shown as their HH:mm part only.
        String depTime = CalendarUtil.calendarToString(CalendarUtil.stringToCalendar(mFragmentInfo.data.departureTime, "yyyyMMddHHmm"), "HH:mm");
        atom_train_subscribe_dep_time.setText(depTime);
        String arrTime = CalendarUtil.calendarToString(CalendarUtil.stringToCalendar(mFragmentInfo.data.arrivalTime, "yyyyMMddHHmm"), "HH:mm");
        atom_train_subscribe_arr_time.setText(arrTime);
        atom_train_subscribe_dep.setText(mFragmentInfo.data.from);
        atom_train_subscribe_arr.setText(mFragmentInfo.data.to);
        // There is no countdown when the sale time has passed or is more than an hour away; in
        // both cases the title says the order has started.
        if (isNotCountdown()) {
            atom_train_subscribe_title.setText("您的订单已经开抢");
            stopCountdown();
        } else {
            startCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == atom_train_icon_close) {
            finish();
        } else if (v == atom_train_btn_go_detail) {
            // Opens jumpUrl through the scheme dispatcher and closes the card; the countdown's
            // automatic click also takes this path.
            SchemeDispatcher.sendScheme(this, mFragmentInfo.data.jumpUrl);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // stopCountdown removes the pending tick so it cannot click the button after the fragment
        // is destroyed.
        super.onDestroy();
        stopCountdown();
    }

    public boolean isNotCountdown() {
        // True outside (0, 3600000]: for example, 3600001 and 0 both skip the countdown, while
        // 3600000 runs it.
        return mCountDown <= 0 || mCountDown > 3600000L;
    }

    public void startCountdown() {
        // Removing first keeps a repeated start from queuing two ticks that would each subtract
        // 1000.
        stopCountdown();
        // The first tick runs without delay, so one second is subtracted straight away.
        UIUtil.postToMain(mCountDownRunnable);
    }

    public void stopCountdown() {
        UIUtil.removeFromMain(mCountDownRunnable);
    }

    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick assumes one second has passed since the previous one.
            mCountDown -= 1000;
            refreshCountDown();
            // Clears any other queued copy so at most one tick stays pending.
            UIUtil.removeFromMain(mCountDownRunnable);
            // Trace: starting at 25000, ticks give 24000, 23000, 22000, 21000 and then 20000,
            // which falls in (0, 20000] and auto-clicks the detail button; at 0 or below no tick
            // is reposted.
            if (mCountDown > 0 && mCountDown <= 20000) {
                atom_train_btn_go_detail.performClick();
            } else if (mCountDown > 0) {
                UIUtil.postToMain(mCountDownRunnable, 1000);
            }
        }
    };

    private void refreshCountDown() {
        if (mCountDown > 0) {
            String second = CalendarUtil.millisecondFormatMinuteAndSecond(mCountDown);
            // The remaining milliseconds are formatted as minutes and seconds into the title.
            atom_train_subscribe_title.setText(String.format("您的订单还有%s开抢", second));
        } else {
            atom_train_subscribe_title.setText("您的订单已经开抢");
        }
    }

    @Override
    protected boolean hasAnima() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty data object rather than null.
         */
        public RobSubscribeProtocol.Result.RobSubscribeData data = new RobSubscribeProtocol.Result.RobSubscribeData();
    }
}
