/*
 * A vertical compound view that inflates the order-detail layout and caches its child views, for
 * the pay page to show the train order being paid. setData sends only origin types 0 and 1 to
 * refreshDetailView, which copies route, times, passengers, prices, addresses, contact and
 * rob-ticket end date from CompatPayData into those views. Optional sections are only ever made
 * visible, never hidden again, so refilling the same view with data that lacks a section keeps the
 * earlier one showing. converToTrainPassenger is a static mapper from PassengerInfo to
 * TrainPassenger.
 */
package com.lantalio.atom.train.module.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.linearlayout.ListLinearLayout;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.SdkCompatUtil;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.atom.train.protocol.model.TrainPassenger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 支付兼容库detailView
 *
 */
public class TrainOrderDetailView extends LinearLayout {

    /**
     * Route header views: station names, times, dates, trip duration and train number with its
     * type.
     */
    private TextView tv_from;
    private TextView tv_to;
    private TextView tv_from_time;
    private TextView tv_to_time;
    private TextView tv_from_date;
    private TextView tv_to_date;
    private TextView tv_cost_time;
    private TextView tv_train_no;

    /**
     * Tip banner, shown only when payTableTip is present.
     */
    private RelativeLayout rl_tip;
    private TextView tv_tip_pay;

    private TextView tv_label_passenger;
    private ListLinearLayout list_passenger;

    /**
     * Backup train row and candidate seat row, each shown only when CompatPayData has entries.
     */
    private LinearLayout ll_backup_train_no;
    private TextView tv_train_no_passenger;

    private LinearLayout ll_seat;
    private TextView tv_seat_passenger;

    /**
     * Price block: the total, an optional discount, the ticket price list and an optional product
     * price list.
     */
    private TextView tv_price;
    private TextView tv_discount;
    private LinearLayout fl_product_price;
    private ListLinearLayout list_ticket_price;
    private ListLinearLayout list_product_price;

    /**
     * Paper-ticket delivery address and insurance mailing address sections; each has its own
     * visibility rule.
     */
    private LinearLayout ll_paper_address;
    private TextView tv_name_paper_address;
    private TextView tv_phone_paper_address;
    private TextView tv_paper_address;

    private LinearLayout ll_insurance_address;
    private TextView tv_insurance_address;
    private TextView tv_name_insurance_address;
    private TextView tv_phone_insurance_address;

    /**
     * Contact row and rob-ticket end-date row.
     */
    private LinearLayout rl_contact;
    private TextView tv_phone_contact;

    private LinearLayout ll_rob_ticket_end;
    private TextView tv_rob_end;

    public TrainOrderDetailView(Context context) {
        this(context, null);
    }

    public TrainOrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true adds the layout as a child of this view, so the
        // findViewById lookups below search that inflated content.
        LayoutInflater.from(context).inflate(R.layout.atom_train_tts_railway_order_detail, this, true);
        tv_from = (TextView) findViewById(R.id.atom_train_tv_from);
        tv_to = (TextView) findViewById(R.id.atom_train_tv_to);

        tv_from_time = (TextView) findViewById(R.id.atom_train_tv_from_time);
        tv_to_time = (TextView) findViewById(R.id.atom_train_tv_to_time);

        tv_from_date = (TextView) findViewById(R.id.atom_train_tv_from_date);
        tv_to_date = (TextView) findViewById(R.id.atom_train_tv_to_date);

        tv_cost_time = (TextView) findViewById(R.id.atom_train_tv_cost_time);
        tv_train_no = (TextView) findViewById(R.id.atom_train_tv_train_no);

        rl_tip = (RelativeLayout) findViewById(R.id.atom_train_rl_tip);
        tv_tip_pay = (TextView) findViewById(R.id.atom_train_tv_tip);

        tv_label_passenger = (TextView) findViewById(R.id.atom_train_tv_label_passenger);
        list_passenger = (ListLinearLayout) findViewById(R.id.atom_train_list_passenger);

        ll_backup_train_no = (LinearLayout) findViewById(R.id.atom_train_ll_backup_train_no);
        tv_train_no_passenger = (TextView) findViewById(R.id.atom_train_tv_train_no_passenger);

        ll_seat = (LinearLayout) findViewById(R.id.atom_train_ll_seat);
        tv_seat_passenger = (TextView) findViewById(R.id.atom_train_tv_seat_passenger);

        tv_price = (TextView) findViewById(R.id.atom_train_tv_price);
        tv_discount = (TextView) findViewById(R.id.atom_train_tv_discount);
        fl_product_price = (LinearLayout) findViewById(R.id.atom_train_fl_product_price);
        list_ticket_price = (ListLinearLayout) findViewById(R.id.atom_train_list_ticket_price);
        list_product_price = (ListLinearLayout) findViewById(R.id.atom_train_list_product_price);

        ll_paper_address = (LinearLayout) findViewById(R.id.atom_train_ll_paper_address);
        tv_name_paper_address = (TextView) findViewById(R.id.atom_train_tv_name_paper_address);
        tv_phone_paper_address = (TextView) findViewById(R.id.atom_train_tv_phone_paper_address);
        tv_paper_address = (TextView) findViewById(R.id.atom_train_tv_paper_address);

        ll_insurance_address = (LinearLayout) findViewById(R.id.atom_train_ll_insurance_address);
        tv_insurance_address = (TextView) findViewById(R.id.atom_train_tv_insurance_address);
        tv_name_insurance_address = (TextView) findViewById(R.id.atom_train_tv_name_insurance_address);
        tv_phone_insurance_address = (TextView) findViewById(R.id.atom_train_tv_phone_insurance_address);

        rl_contact = (LinearLayout) findViewById(R.id.atom_train_rl_contact);
        tv_phone_contact = (TextView) findViewById(R.id.atom_train_tv_phone_contact);

        ll_rob_ticket_end = (LinearLayout) findViewById(R.id.atom_train_ll_rob_end);
        tv_rob_end = (TextView) findViewById(R.id.atom_train_tv_rob_end);

        // Clears any padding, including padding given through attrs.
        setPadding(0, 0, 0, 0);
    }

    /**
     * Expects passengerInfos, payFeeDetail and payFeeDetail.reduceAmount to be non-null, since
     * they are read without checks; the ticket and product price lists both receive the passenger
     * count.
     */
    public void refreshDetailView(SdkCompatUtil.CompatPayData bundleTSEntity) {
        tv_from.setText(bundleTSEntity.from);
        tv_to.setText(bundleTSEntity.to);

        tv_from_time.setText(bundleTSEntity.trainStartTime);
        tv_to_time.setText(bundleTSEntity.trainEndTime);

        tv_cost_time.setText(bundleTSEntity.timeCost);
        tv_train_no.setText(bundleTSEntity.trainNo + " " + bundleTSEntity.trainType);

        // The date row needs both the date and the weekday. A yyyy-MM-dd date is reformatted as
        // MM-dd and followed by a space and the weekday text; if the reformat yields empty text,
        // the row keeps its earlier text.
        if(!TextUtils.isEmpty(bundleTSEntity.trainStartDate) && !TextUtils.isEmpty(bundleTSEntity.depWeek)) {
            Calendar startCalendar = CalendarUtil.stringToCalendar(bundleTSEntity.trainStartDate, "yyyy-MM-dd");
            String startDate = CalendarUtil.calendarToString(startCalendar, "MM-dd");
            if(!TextUtils.isEmpty(startDate)) {
                tv_from_date.setText(startDate + " " + bundleTSEntity.depWeek);
            }
        }

        if(!TextUtils.isEmpty(bundleTSEntity.arrDate) && !TextUtils.isEmpty(bundleTSEntity.arrWeek)) {
            Calendar endCalendar = CalendarUtil.stringToCalendar(bundleTSEntity.arrDate, "yyyy-MM-dd");
            String endDate = CalendarUtil.calendarToString(endCalendar, "MM-dd");
            if(!TextUtils.isEmpty(endDate)) {
                tv_to_date.setText(endDate + " " + bundleTSEntity.arrWeek);
            }
        }

        if(!TextUtils.isEmpty(bundleTSEntity.payTableTip)) {
            rl_tip.setVisibility(VISIBLE);
            tv_tip_pay.setText(bundleTSEntity.payTableTip);
        }

        // Shows the passenger count, e.g. two passengers gives "乘客（2人）".
        tv_label_passenger.setText("乘客（" + bundleTSEntity.passengerInfos.size() + "人）");
        list_passenger.setAdapter(new PayPassengerAdapter(getContext(), bundleTSEntity.passengerInfos, bundleTSEntity.trainSeat));

        if(!TextUtils.isEmpty(bundleTSEntity.backupTrainNos)) {
            ll_backup_train_no.setVisibility(VISIBLE);
            tv_train_no_passenger.setText("备选车次：" + bundleTSEntity.backupTrainNos);
        }

        if(!ArrayUtil.isEmpty(bundleTSEntity.candidateSeats)) {
            ll_seat.setVisibility(VISIBLE);
            StringBuilder candidateSeats = new StringBuilder();
            // Joins the seats with "、", then drops the trailing separator, e.g. [二等座, 一等座] becomes
            // "二等座、一等座". The length check guards deleteCharAt on an empty builder.
            for (String candidateSeat : bundleTSEntity.candidateSeats) {
                candidateSeats.append(candidateSeat);
                candidateSeats.append("、");
            }
            if(candidateSeats.length() > 0) {
                candidateSeats.deleteCharAt(candidateSeats.length() - 1);
            }
            tv_seat_passenger.setText("备选座席：" + candidateSeats.toString());
        }

        tv_price.setText(bundleTSEntity.amount);

        // Shown only when the reduction has a unit price, e.g. "10" gives "已优惠(¥10)元".
        if(!TextUtils.isEmpty(bundleTSEntity.payFeeDetail.reduceAmount.unitPrice)) {
            tv_discount.setVisibility(VISIBLE);
            tv_discount.setText("已优惠(¥" + bundleTSEntity.payFeeDetail.reduceAmount.unitPrice + ")元");
        }

        list_ticket_price.setShowDividersStyle(0);
        list_ticket_price.setAdapter(new PayPriceAdapter(getContext(), bundleTSEntity.payFeeDetail.ticketPriceList, bundleTSEntity.passengerInfos.size()));

        if(!ArrayUtil.isEmpty(bundleTSEntity.payFeeDetail.productPriceList)) {
            fl_product_price.setVisibility(VISIBLE);
            list_product_price.setShowDividersStyle(0);
            list_product_price.setAdapter(new PayPriceAdapter(getContext(), bundleTSEntity.payFeeDetail.productPriceList, bundleTSEntity.passengerInfos.size()));
        }

        // The paper-ticket address needs name, phone and street all non-empty, whereas the
        // insurance address below needs only the receiver name.
        if(!TextUtils.isEmpty(bundleTSEntity.paperReceiverName) && !TextUtils.isEmpty(bundleTSEntity.paperReceiverPhone) && !TextUtils.isEmpty(bundleTSEntity.paperStreetAddress)) {
            ll_paper_address.setVisibility(VISIBLE);
            tv_name_paper_address.setText(bundleTSEntity.paperReceiverName);
            tv_phone_paper_address.setText(bundleTSEntity.paperReceiverPhone);
            tv_paper_address.setText(bundleTSEntity.paperStreetAddress);
        }

        if(!TextUtils.isEmpty(bundleTSEntity.receiverName)) {
            ll_insurance_address.setVisibility(VISIBLE);
            tv_name_insurance_address.setText(bundleTSEntity.receiverName);
            tv_phone_insurance_address.setText(bundleTSEntity.receiverPhone);
            tv_insurance_address.setText(bundleTSEntity.receiverAddress);
        }

        // Needs both contact name and phone, yet only the phone is displayed.
        if(!TextUtils.isEmpty(bundleTSEntity.contactName) && !TextUtils.isEmpty(bundleTSEntity.contactPhone)) {
            rl_contact.setVisibility(VISIBLE);
            tv_phone_contact.setText(bundleTSEntity.contactPhone);
        }

        if(!TextUtils.isEmpty(bundleTSEntity.robEndDate)) {
            ll_rob_ticket_end.setVisibility(VISIBLE);
            tv_rob_end.setText(bundleTSEntity.robEndDate);
        }
    }
    /**
     * Builds a new list with one TrainPassenger per PassengerInfo in input order. Every entry gets
     * the same seatStr, and the cert number goes into certNoObj.display, so info must be non-null.
     */
    public static List<TrainPassenger> converToTrainPassenger(List<PassengerInfo> info,String seatStr){
    	List<TrainPassenger> trainPassengers = new ArrayList<TrainPassenger>();
        for (PassengerInfo passenger : info) {
            TrainPassenger trainPassenger = new TrainPassenger();
            trainPassenger.name = passenger.name;
            trainPassenger.certNoObj.display = passenger.certNo;

            trainPassenger.seat = seatStr;

            trainPassenger.ticketPrice = passenger.ticketPrice;
            trainPassenger.ticketTypeStr = passenger.ticketTypeStr;
            trainPassenger.seatNo = passenger.seatNo;
            trainPassengers.add(trainPassenger);
        }
        return trainPassengers;
    }


    /**
     * Null data is ignored, and origin types other than 0 and 1 leave the views as inflated.
     */
    public void setData(SdkCompatUtil.CompatPayData data) {
        if (data == null) {
            return;
        }
        switch (data.originType) {
            case 0:
            case 1:
                refreshDetailView(data);
                break;
        }
    }
}
