/*
 * Renders one row of the receipt list for flight, car or hotel receipt data and opens that
 * receipt's detail when tapped. setData stores the item and fills the icon, name, type, time and
 * extra text according to the data's subclass. onClick packs the stored item's order number, line
 * and a fixed from value, plus otaType and domain for flights, into JSON. It then dispatches a
 * scheme for result from the hosting activity with request code 1.
 */
package com.lantalio.atom.uc.reciept;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.view.DividingLineView;
import com.lantalio.atom.uc.model.res.ReceiptListResult;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;

/**
 * Description: 发票列表项ItemView
 */
public class ReceiptItemView extends FrameLayout implements View.OnClickListener {
    private ImageView iconView; //类型图标
    private TextView nameView;  //航线名、车型等
    private TextView typeView; //资源/线路类型
    private TextView timeView; //出发时间
    private TextView extraView; //航空公司
    private DividingLineView middleDivider, endDivider;
    private ReceiptListResult.BaseReceiptData data;

    public ReceiptItemView(Context context) {
        super(context);
        // The layout is inflated into this frame itself, and the whole row is the click target.
        inflate(context, R.layout.atom_uc_receipt_list_item, this);
        iconView =  (ImageView) findViewById(R.id.atom_uc_receipt_icon);
        nameView =  (TextView) findViewById(R.id.atom_uc_receipt_name);
        typeView =  (TextView) findViewById(R.id.atom_uc_receipt_type);
        timeView =  (TextView) findViewById(R.id.atom_uc_receipt_time);
        extraView =  (TextView) findViewById(R.id.atom_uc_receipt_extra);
        middleDivider =  (DividingLineView) findViewById(R.id.atom_uc_middle_divide);
        endDivider  =  (DividingLineView) findViewById(R.id.atom_uc_end_divide);

        setOnClickListener(new QOnClickListener(this));
    }

    public void setDivideVisible(boolean isEndDivide) {
        // True shows only the end divider and false only the middle one.
        middleDivider.setVisibility(isEndDivide ? View.GONE : View.VISIBLE);
        endDivider.setVisibility(isEndDivide ? View.VISIBLE : View.GONE);
    }

    public void setData(ReceiptListResult.BaseReceiptData data) {
        // A null item is ignored, leaving the earlier data and texts in place; a subclass other
        // than the three below is stored but leaves the views unchanged.
        if (data == null) {
            return;
        } else {
            this.data = data;
        }

        if(data instanceof ReceiptListResult.FlightReceiptData) {
            iconView.setImageResource(R.drawable.atom_uc_collect_flight);
            ReceiptListResult.FlightReceiptData flightData = (ReceiptListResult.FlightReceiptData) data;
            String depCity = flightData.depCity;
            String arrCity = flightData.arrCity;
            // Flight rows join the two cities with a hyphen, so cities A and B give "A-B", with
            // the flight type in parentheses beside it.
            nameView.setText(depCity+"-"+arrCity);
            typeView.setText("("+flightData.flightType+")");
            timeView.setText(flightData.depDate);
            extraView.setText(flightData.company);
        } else if(data instanceof ReceiptListResult.CarReceiptData) {
            iconView.setImageResource(R.drawable.atom_uc_collect_cheche);
            ReceiptListResult.CarReceiptData carData = (ReceiptListResult.CarReceiptData) data;
            nameView.setText(carData.carTypeName);
            typeView.setText("("+carData.resourceTypeName+")");
            timeView.setText(carData.depDate);
            extraView.setText(carData.serviceTypeName);
        } else if(data instanceof ReceiptListResult.HotelReceiptData) {
            iconView.setImageResource(R.drawable.atom_uc_collect_hotel);
            ReceiptListResult.HotelReceiptData hotelData = (ReceiptListResult.HotelReceiptData) data;
            nameView.setText(hotelData.hotelName);
            typeView.setText("("+hotelData.hotelCity+")");
            timeView.setText(hotelData.depDate);
            extraView.setText(hotelData.payType);
        }
    }

    @Override
    public void onClick(View v) {
        // The keys are the names ReceiptDetailActivity reads as intent extras; from is fixed at 2
        // for this caller.
        JSONObject itemObject = new JSONObject();
        itemObject.put("orderNo", data.orderNo);
        itemObject.put("line", data.line);
        itemObject.put("from", 2); //请求详情的来源

        if(data instanceof ReceiptListResult.FlightReceiptData){
            itemObject.put("otaType", ((ReceiptListResult.FlightReceiptData)data).otaType);
            itemObject.put("domain", ((ReceiptListResult.FlightReceiptData)data).domain);
        }

        // The JSON is appended to the scheme as the param value without encoding; the cast
        // requires this view to sit in an Activity context.
        String url = "http://mob.receipt.example//detail?param=" + JsonUtils.toJsonString(itemObject);
        SchemeDispatcher.sendSchemeForResult((Activity) getContext(), url, 1);
    }
}
