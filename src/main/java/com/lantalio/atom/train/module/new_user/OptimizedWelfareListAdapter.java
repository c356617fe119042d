/*
 * Turns a list of countdown coupons into rows that show the coupon number and subname plus a
 * description, a fixed validity line, or a live "hours and minutes until expiry" text, and grays
 * out expired rows. Each row that shows a live countdown when bound adds one to a shared counter.
 * A self-reposting runnable on the main thread checks that counter once a minute and, if it is
 * above zero, resets it and invalidates the list so rows rebind with fresh times. The loop runs
 * from startCountDownRunnable until stopCountDownRunnable removes the pending post.
 */
package com.lantalio.atom.train.module.new_user;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SimpleAdapter;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.FrontGuideBenefitProtocol.Result;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class OptimizedWelfareListAdapter extends SimpleAdapter<Result.CountdownCoupon> {
    /**
     * Rows bound since the last tick that show a running countdown; refreshView raises it and
     * mCountDownRunnable resets it, both while holding the adapter's monitor.
     */
    private int mShouldCountDownCount = 0;

    public OptimizedWelfareListAdapter(TrainBaseFragment fragment, List<Result.CountdownCoupon> list) {
        super(fragment, list);
    }

    /**
     * Runs the first tick right away; each run then schedules the next one a minute later.
     */
    public void startCountDownRunnable() {
        UIUtil.postToMain(mCountDownRunnable);
    }

    /**
     * Removing the pending post is the only way the self-rescheduling loop ends.
     */
    public void stopCountDownRunnable() {
        UIUtil.removeFromMain(mCountDownRunnable);
    }

    @Override
    public TrainBaseHolder getItemHolder(int position) {
        return new OptimizedWelfareListItemHolder(mFragment);
    }


    private class OptimizedWelfareListItemHolder extends TrainBaseHolder<Result.CountdownCoupon> {
        private TextView tv_coupon_subname;
        private TextView tv_coupon_number;
        private TextView tv_des;
        private TextView tv_count_down;
        private ImageView iv_coupon_bg;
        /**
         * Original colors and count-down background read from the freshly inflated layout, so
         * refreshView can undo the gray styling on a reused row.
         */
        private ColorStateList numberColors;
        private ColorStateList subnameColors;
        private Drawable countDownBg;

        public OptimizedWelfareListItemHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            View view = UIUtil.inflate(R.layout.atom_train_optimized_welfare_list_item);
            tv_coupon_subname = (TextView) view.findViewById(R.id.atom_train_tv_coupon_subname);
            tv_coupon_number = (TextView) view.findViewById(R.id.atom_train_tv_coupon_number);
            tv_des = (TextView) view.findViewById(R.id.atom_train_tv_des);
            tv_count_down = (TextView) view.findViewById(R.id.atom_train_tv_count_down);
            iv_coupon_bg = (ImageView) view.findViewById(R.id.atom_train_iv_coupon_bg);
            numberColors = tv_coupon_number.getTextColors();
            subnameColors = tv_coupon_subname.getTextColors();
            countDownBg = tv_count_down.getBackground();
            return view;
        }

        @Override
        public void refreshView() {
            tv_coupon_number.setText(mInfo.num);
            tv_coupon_subname.setText(mInfo.subname);
            Calendar current = DateTimeUtils.getCurrentDateTime();
            Calendar expire = CalendarUtil.stringToCalendar(mInfo.expireDate, "yyyy-MM-dd");
            Calendar countDown = CalendarUtil.stringToCalendar(mInfo.expireDate, "yyyy-MM-dd");
            // The countdown window opens showLeftTimeDays before the expiry date; for example,
            // with 3 the live text starts three days before it.
            countDown.add(Calendar.DAY_OF_MONTH, -mInfo.showLeftTimeDays);
            // Every styled attribute is reset first, because a reused row may still carry the gray
            // state or custom color of the item it showed before.
            tv_des.setVisibility(View.VISIBLE);
            tv_des.setTextColor(UIUtil.getColor(R.color.atom_train_color_616161));
            iv_coupon_bg.setBackgroundResource(R.drawable.atom_train_bg_welfare_item);
            tv_coupon_number.setTextColor(numberColors);
            tv_coupon_subname.setTextColor(subnameColors);
            tv_count_down.setBackgroundDrawable(countDownBg);
            // With no expiry date the badge is hidden and the server description is shown, gray
            // unless a color string is given.
            if (TextUtils.isEmpty(mInfo.expireDate)) {
                tv_count_down.setVisibility(View.GONE);
                tv_des.setText(mInfo.desc);
                //默认为灰色
                if (!TextUtils.isEmpty(mInfo.descTextColor)) {
                    tv_des.setTextColor(Color.parseColor(mInfo.descTextColor));
                }
            } else {
                // Only inside the window is the remaining time computed; before it a fixed
                // validity text is shown.
                if (current.after(countDown)) {
                    tv_count_down.setVisibility(View.VISIBLE);
                    StringBuilder subDes = new StringBuilder();
                    long expireTimestamp = expire.getTimeInMillis();
                    long currentTimestamp = current.getTimeInMillis();
                    long left = expireTimestamp - currentTimestamp;
                    // A negative difference means the expiry moment has passed.
                    if (left < 0) {
                        subDes.append("已失效");
                    } else {
                        // For example, left = 5,400,000 ms gives hour 1 and minute 30, so the text
                        // is "1小时30分钟后失效". With exactly 2 hours left, minute is 0 and the text
                        // is "2小时后失效".
                        int hour = (int) (left / (60 * 60 * 1000));
                        // The remainder after whole hours; the 60L keeps the hour product in long
                        // arithmetic.
                        int minute = (int) ((left - hour * 60L * 60 * 1000) / (60 * 1000));
                        if (hour > 0) {
                            subDes.append(hour);
                            subDes.append("小时");
                        }
                        if (minute > 0) {
                            subDes.append(minute);
                            subDes.append("分钟");
                        }
                        // With less than a minute left, such as 59,000 ms, hour and minute are
                        // both 0, nothing is appended and the row falls through to the expired
                        // text.
                        if (subDes.length() > 0) {
                            subDes.append("后失效");
                        }
                        if (subDes.length() == 0) {
                            subDes.append("已失效");
                        } else {
                            // Only rows still counting down ask the next tick to refresh the list.
                            synchronized (OptimizedWelfareListAdapter.this) {
                                //需要倒计时次数加1
                                mShouldCountDownCount++;
                            }
                        }
                    }
                    tv_des.setText(subDes);
                } else {
                    String subDes = "有效期：至" + mInfo.expireDate;
                    tv_des.setText(subDes);
                    tv_count_down.setVisibility(View.VISIBLE);
                }
            }
            // The gray styling keys off the final text, so it applies whichever branch produced
            // the expired wording.
            if (tv_des.getText().equals("已失效")) {
                tv_coupon_number.setTextColor(UIUtil.getColor(R.color.atom_train_text_gray_color));
                tv_coupon_subname.setTextColor(UIUtil.getColor(R.color.atom_train_text_gray_color));
                tv_count_down.setBackgroundResource(R.drawable.atom_train_corner_bdbdbd);
                iv_coupon_bg.setBackgroundResource(R.drawable.atom_train_bg_welfare_item2);
            }
        }
    }

    /**
     * One tick: if any row showed a countdown since the last tick, the counter is cleared and
     * notifyDataSetInvalidated makes every row rebind, which rebuilds the count from rows still
     * counting down.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (OptimizedWelfareListAdapter.this) {
                //如果需要倒计时
                if (mShouldCountDownCount > 0) {
                    //将其置零
                    mShouldCountDownCount = 0;
                    notifyDataSetInvalidated();
                }

                // Reposted after 60,000 ms whether or not a refresh happened, so the loop keeps
                // going until stopCountDownRunnable.
                UIUtil.postToMain(mCountDownRunnable, 60 * 1000);
            }
        }
    };
}
