/*
 * Shows a one-line notice on the home page for the user's current train order, at a fixed 46dp
 * height. Tapping the text publishes HOME_TRIP_CARD_CLOSED, collapses the card and opens the ota
 * page with the order's date, stations and train number. Tapping the close icon first stores the
 * order number under TRAIN_HOME_HAS_CLOSED_TRIP_CARD, then publishes the same event and collapses.
 * Both paths use hideWithAnimation, which shrinks the root view to zero height over 150 ms and
 * then hides the component. TrainInfo and TrafficSeparateSaveOrderParam are plain models that this
 * component's own code never reads.
 */
package com.lantalio.atom.train.module.home_page;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.UserTripInfoProtocol;

import java.util.ArrayList;
import java.util.List;

public class TripCardComponent extends TrainBaseComponent<TripCardComponent.TripModel> {

    /**
     * The value is in dp. UIUtil.dip2px converts it to pixels both when the card is shown and as
     * the start value of the collapse animation.
     */
    private static final int NOTICE_HEIGHT = 46;

    private TextView tv_trip_info;
    private IconFontView if_trip_info_close;

    public TripCardComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View view = UIUtil.inflate(getHostActivity(), R.layout.atom_train_trip_card_component);
        tv_trip_info = view.findViewById(R.id.atom_train_tv_trip_info);
        if_trip_info_close = view.findViewById(R.id.atom_train_if_trip_info_close);

        tv_trip_info.setOnClickListener(this);
        if_trip_info_close.setOnClickListener(this);

        return view;
    }

    @Override
    public void refreshView() {
        if (componentInfo == null || !componentInfo.isShow) {
            hideSelf();
            return;
        }
        // Forces the root height to 46dp on every refresh, so the card shows at full size whatever
        // height the layout file set.
        rootView.getLayoutParams().height = UIUtil.dip2px(NOTICE_HEIGHT);
        tv_trip_info.setText(componentInfo.contentStr);
        showSelf();
    }

    @Override
    public void onClick(View v) {
        if (tv_trip_info == v) {
            // Unlike the close icon, this path does not record the order number in StoreManager.
            EventManager.getInstance().publish("HOME_TRIP_CARD_CLOSED", null);
            hideWithAnimation();
            goToOtaPage();
        } else if (if_trip_info_close == v) {
            // The key holds a single order number, and each close overwrites the previous one.
            StoreManager.getInstance().put("TRAIN_HOME_HAS_CLOSED_TRIP_CARD", componentInfo.trafficMasterOrderNo);
            EventManager.getInstance().publish("HOME_TRIP_CARD_CLOSED", null);

            hideWithAnimation();
        }
    }

    private void goToOtaPage() {
        UserTripInfoProtocol.Result.OrderTrafficInfo trafficInfo = componentInfo.currentOrderInfo;

        JSONObject launchParam = new JSONObject();
        JSONObject trainLineParam = new JSONObject();
        trainLineParam.put("source", 3);
        String date;
        try {
            // The first 8 characters of departureTime are parsed and reformatted as yyyy-MM-dd. A
            // departureTime shorter than 8 characters makes substring throw, so it lands in the
            // catch like any parse failure.
            date = CalendarUtil.stringToFormatString(trafficInfo.departureTime.substring(0, 8), "yyyy-MM-dd");
        } catch (Exception e) {
            // Falls back to today's date so the ota page still opens. The bad value is uploaded
            // only when departureTime is non-empty, so an empty string falls back without a log.
            date = CalendarUtil.getCurrentStrDate();
            if (!TextUtils.isEmpty(trafficInfo.departureTime)) {
                QAVLogManager.upload("TripCardComp, date info error, date is " + trafficInfo.departureTime);
            }
        }
        trainLineParam.put("date", date);
        trainLineParam.put("dep", trafficInfo.from);
        trainLineParam.put("arr", trafficInfo.to);
        trainLineParam.put("trainNumber", trafficInfo.no);
        launchParam.put("trainLineParam", trainLineParam);

        // The launch parameter is sent as a JSON string that nests the line data, shaped like
        // {"trainLineParam":{"source":3,"date":...,"dep":...,"arr":...,"trainNumber":...}}.
        VDNSDispatcher.open(pageHost.getLauncherImpl(), "ota", launchParam.toJSONString());
    }

    private void hideWithAnimation() {
        final ValueAnimator animator = new ValueAnimator();
        // Animates from 46dp in pixels down to 0, so each frame's value is a height in pixels.
        animator.setIntValues(UIUtil.dip2px(NOTICE_HEIGHT), 0);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // If the root view was released during the animation, cancelling stops further
                // updates from touching it.
                if (rootView == null) {
                    animator.cancel();
                    return;
                }
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                // Middle frames shrink the card. On the final frame the height is set back to the
                // full 46dp just before hideSelf, so a hidden card keeps its full height for the
                // next time it is shown.
                layoutParams.height = animatedValue == 0 ? UIUtil.dip2px(NOTICE_HEIGHT) : animatedValue;
                rootView.setLayoutParams(layoutParams);
                if (animatedValue == 0) {
                    hideSelf();
                }
            }
        });
        animator.start();
    }

    public static class TripModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public boolean isShow = false;
        public boolean hasClosedCard = false;
        public String contentStr = "";
        public String trafficMasterOrderNo = "";
        /**
         * Starts as an empty info object, so goToOtaPage has an object to read even when none was
         * set.
         */
        public UserTripInfoProtocol.Result.OrderTrafficInfo currentOrderInfo = new UserTripInfoProtocol.Result.OrderTrafficInfo();
    }

    public static class TrainInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String no = "";
        public String from = "";
        public String to = "";
        public String departureTime = "";
        public String arrivalTime = "";
        public String distance = "";
        public String duration = "";
        public String ticketPrice = "";
        public String seat = "";
        public int sort = 1;
    }

    public static class TrafficSeparateSaveOrderParam extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public int trafficSort = 1;
        public String trafficMasterOrderNo = "";
        public int trafficSegmentCount = 2;
        public List<TrainInfo> otherTrainInfos = new ArrayList<>();
    }
}
