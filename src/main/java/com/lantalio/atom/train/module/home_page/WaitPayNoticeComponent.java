/*
 * Shows a home-page notice for an order that is waiting for payment and lets the user jump to its
 * detail page. refreshView reads the WaitPayTripModel in componentInfo, picks an icon from
 * iconType and lays out the seat and status rows in one of three modes. It also highlights the
 * number inside the tip text and records the shown order number in StoreManager. A tap on the
 * container opens the order detail page through VDNSDispatcher, then collapses the card with a
 * height animation that publishes a dismissal event and hides the component when it ends. The
 * model's equals and hashCode let callers compare two notices by content.
 */
package com.lantalio.atom.train.module.home_page;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Objects;

public class WaitPayNoticeComponent extends TrainBaseComponent<WaitPayNoticeComponent.WaitPayTripModel> {

    /**
     * Full card height in dp; hideWithAnimation converts it to pixels and shrinks the root view
     * from this height to zero.
     */
    private static final int NOTICE_HEIGHT = 60;

    private LinearLayout ll_container;
    private IconFontView if_seat_type;
    private TextView tv_train_no;
    private TextView tv_seat;
    private LinearLayout ll_seat_status_container;
    private TextView tv_seat_status1;
    private TextView tv_seat_status2;
    private TextView ch_count_down;
    private TextView tv_des;

    public WaitPayNoticeComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View view = UIUtil.inflate(getHostActivity(), R.layout.atom_train_wait_pay_notice_component);

        ll_container = view.findViewById(R.id.atom_train_ll_trip_container);
        if_seat_type = view.findViewById(R.id.atom_train_if_trip_seat_type);
        tv_train_no = view.findViewById(R.id.atom_train_tv_trip_train_no);
        tv_seat = view.findViewById(R.id.atom_train_tv_trip_seat);
        ll_seat_status_container = view.findViewById(R.id.atom_train_ll_trip_seat_status_container);
        tv_seat_status1 = view.findViewById(R.id.atom_train_tv_trip_seat_status1);
        tv_seat_status2 = view.findViewById(R.id.atom_train_tv_trip_seat_status2);
        ch_count_down = view.findViewById(R.id.atom_train_ch_trip_count_down);
        tv_des = view.findViewById(R.id.atom_train_tv_trip_des);

        // Only the container is clickable, and onClick relies on this single listener to open the
        // order and dismiss the card.
        ll_container.setOnClickListener(this);

        return view;
    }

    @Override
    public void refreshView() {
        // A null model or isShow set to false hides the component and skips all binding below, so
        // the StoreManager record is written only for notices that are displayed.
        if (componentInfo == null || !componentInfo.isShow) {
            hideSelf();
            return;
        }

        if ("nearWindow".equals(componentInfo.iconType)) {
            // 靠窗
            if_seat_type.setText(R.string.atom_train_icon_rob_ticket);
        } else if ("lowerBerth".equals(componentInfo.iconType)) {
            // 下铺
            if_seat_type.setText(R.string.atom_train_icon_ticket_type_sleeper);
        } else {
            // Any iconType other than the two matched values, including an empty one, falls back
            // to this icon.
            if_seat_type.setText(R.string.atom_train_icon_recommend_train);
        }

        tv_train_no.setText(componentInfo.trainNo);

        // Three layouts follow. With a seat, the seat, status and countdown all show. For a rob
        // order without a seat, the status moves to the first status view beside the countdown.
        // Otherwise only the first status view shows, and the status container with the countdown
        // is hidden.
        if (!StringUtil.isEmpty(componentInfo.seat)) {
            tv_seat.setVisibility(View.VISIBLE);
            ll_seat_status_container.setVisibility(View.VISIBLE);
            tv_seat_status1.setVisibility(View.GONE);
            tv_seat_status2.setVisibility(View.VISIBLE);
            tv_seat.setText(componentInfo.seat);
            String seatStatus = componentInfo.status;
            // The separator is added only when a deadline exists, so status "X" with deadline
            // "10:00" reads "X | " followed by the countdown view showing "10:00".
            if (!StringUtil.isEmpty(componentInfo.deadLineTime)) {
                seatStatus += " | ";
            }
            tv_seat_status2.setText(seatStatus);
            ch_count_down.setText(componentInfo.deadLineTime);
        } else if (componentInfo.isRobOrder) {
            // 抢单，座位不显示，预留位置不显示，显示预留具体状况以及剩余时长
            tv_seat.setVisibility(View.GONE);
            ll_seat_status_container.setVisibility(View.VISIBLE);
            tv_seat_status1.setVisibility(View.VISIBLE);
            tv_seat_status1.setText(componentInfo.status);
            tv_seat_status2.setVisibility(View.GONE);
            ch_count_down.setText(componentInfo.deadLineTime);
        } else {
            tv_seat.setVisibility(View.GONE);
            ll_seat_status_container.setVisibility(View.GONE);
            tv_seat_status1.setVisibility(View.VISIBLE);
            tv_seat_status1.setText(componentInfo.status);
        }

        if (!StringUtil.isEmpty(componentInfo.tip)) {
            // The highlight starts at the first "%" in the unformatted template, which lines up
            // with the formatted number only when no earlier text changes length during
            // formatting. Example: tip "Only %d left" with num 3 gives "Only 3 left", startIndex
            // is 5, and the span covers index 5 to 6, the digit 3.
            int startIndex = componentInfo.tip.indexOf("%");
            String contentStr = String.format(componentInfo.tip, componentInfo.num);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentStr);
            // A tip without "%" is shown as formatted text with no color span.
            if (startIndex >= 0) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8300")),
                        startIndex, startIndex + String.valueOf(componentInfo.num).length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // An empty tip leaves tv_des with whatever text it held before.
            tv_des.setText(spannableStringBuilder);
        }

        showSelf();
        // Written after showSelf on every displayed refresh under a fixed key, so the last shown
        // order number overwrites any earlier one.
        StoreManager.getInstance().put("TRAIN_HOME_THIS_ORDER_HAS_SHOWN", componentInfo.orderNo);
        QLog.d("lastOrderNo========>put = " + componentInfo.orderNo);
    }

    @Override
    public void onClick(View v) {
        if (ll_container == v) {
            goToOrderDetailPage();
            hideWithAnimation();
        }
    }

    private void goToOrderDetailPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", componentInfo.orderNo);
        params.put("contactPhone", componentInfo.contactPhone);
        // Rob orders pass triggerPay as "true"; all other orders pass "false".
        params.put("triggerPay", componentInfo.isRobOrder ? "true" : "false");
        VDNSDispatcher.open(pageHost.getLauncherImpl(), "orderDetail", params);
    }

    public void hideWithAnimation() {
        final ValueAnimator animator = new ValueAnimator();
        // Animates from the card height in pixels down to 0 over 150 ms; at a density of 3, for
        // example, the values run from 180 to 0.
        animator.setIntValues(UIUtil.dip2px(NOTICE_HEIGHT), 0);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stops the animation if the root view is gone before it finishes, so no layout
                // params are touched on a missing view.
                if (rootView == null) {
                    animator.cancel();
                    return;
                }
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                // On the final frame the height is reset to the full card height instead of 0, so
                // the view keeps its normal size for the next time it is shown, and hideSelf then
                // takes it out of sight.
                layoutParams.height = animatedValue == 0 ? UIUtil.dip2px(NOTICE_HEIGHT) : animatedValue;
                rootView.setLayoutParams(layoutParams);
                if (animatedValue == 0) {
                    // Listeners on EventManager learn of the dismissal once the collapse reaches
                    // zero, before the component hides itself.
                    EventManager.getInstance().publish("PAY_NOTICE_CARD_DISMISSED");
                    hideSelf();
                }
            }
        });
        animator.start();
    }

    public static class WaitPayTripModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public boolean isShow = false;
        public String trainNo = "";
        public String seat = "";
        public String status = "";
        public String deadLineTime = "";
        public String tip = "";
        public int num = 1;
        public String iconType = "";
        public String orderNo = "";
        public String contactPhone = "";
        public boolean isRobOrder = false;

        /**
         * @Description: 用于比较模型
         */
        @Override
        public boolean equals(Object o) {
            // Compares the same ten fields that hashCode hashes, so equal models give equal
            // hashes; isRobOrder takes part in neither. The string fields are compared by calling
            // equals on this side, so they must be non-null here. Any object that is not a
            // WaitPayTripModel falls back to the superclass equals.
            if (o instanceof WaitPayTripModel) {
                return (this.isShow == ((WaitPayTripModel) o).isShow)
                        && this.trainNo.equals(((WaitPayTripModel) o).trainNo)
                        && this.seat.equals(((WaitPayTripModel) o).seat)
                        && this.status.equals(((WaitPayTripModel) o).status)
                        && this.deadLineTime.equals(((WaitPayTripModel) o).deadLineTime)
                        && this.tip.equals(((WaitPayTripModel) o).tip)
                        && this.num == ((WaitPayTripModel) o).num
                        && this.iconType.equals(((WaitPayTripModel) o).iconType)
                        && this.orderNo.equals(((WaitPayTripModel) o).orderNo)
                        && this.contactPhone.equals(((WaitPayTripModel) o).contactPhone);
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return Objects.hash(isShow, trainNo, seat, status, deadLineTime, tip, num, iconType, orderNo, contactPhone);
        }
    }
}
