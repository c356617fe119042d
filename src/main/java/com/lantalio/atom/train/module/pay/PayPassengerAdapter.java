/*
 * Supplies one row per passenger for a list on the pay screen, inflating each row once and reusing
 * it through a holder kept in the view's tag. Each bind fills name, ticket type, certificate
 * display, price and seat type. It uses the adapter-wide seat text when that is set, and shows the
 * seat number only when the passenger has one.
 */
package com.lantalio.atom.train.module.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.protocol.model.TrainPassenger;

import java.util.List;

public class PayPassengerAdapter extends BaseAdapter {

    private List<TrainPassenger> data;
    private LayoutInflater inflater;
    /**
     * When non-empty, every row shows this seat text in place of each passenger's own seat.
     */
    private String trainSeat = "";

    public PayPassengerAdapter(Context context, List<TrainPassenger> data, String trainSeat) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.trainSeat = trainSeat;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayPassengerItemHolder holder;
        // Views are found only when a row is first inflated; recycled rows take the holder from
        // the tag.
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.atom_train_passenger_item_pay, parent, false);
            holder = new PayPassengerItemHolder();
            holder.tv_passenger_name = convertView.findViewById(R.id.atom_train_tv_passenger_name);
            holder.tv_ticket_type = convertView.findViewById(R.id.atom_train_tv_ticket_type);
            holder.tv_passenger_card = convertView.findViewById(R.id.atom_train_tv_passenger_card);
            holder.tv_seat_type = convertView.findViewById(R.id.atom_train_tv_seat_type);
            holder.tv_price = convertView.findViewById(R.id.atom_train_tv_price);
            holder.tv_seat_no = convertView.findViewById(R.id.atom_train_tv_passenger_seat_no);
            convertView.setTag(holder);
        } else {
            holder = (PayPassengerItemHolder) convertView.getTag();
        }

        // Every field is set again on each bind because a recycled row still holds the previous
        // passenger's text.
        holder.tv_passenger_name.setText(data.get(position).name);
        holder.tv_ticket_type.setText(data.get(position).ticketTypeStr);
        if(!TextUtils.isEmpty(trainSeat)) {
            holder.tv_seat_type.setText(trainSeat);
        } else {
            holder.tv_seat_type.setText(data.get(position).seat);
        }

        // certNoObj is read without a check, so each passenger needs one.
        holder.tv_passenger_card.setText(data.get(position).certNoObj.display);
        holder.tv_price.setText(data.get(position).ticketPrice);
        if(!TextUtils.isEmpty(data.get(position).seatNo)) {
            holder.tv_seat_no.setText(data.get(position).seatNo);
            holder.tv_seat_no.setVisibility(View.VISIBLE);
        } else {
            // Hiding is needed because a recycled row may still show an earlier passenger's seat
            // number.
            holder.tv_seat_no.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class PayPassengerItemHolder {
        public TextView tv_passenger_name;
        public TextView tv_ticket_type;
        public TextView tv_passenger_card;
        public TextView tv_seat_type;
        public TextView tv_price;
        public TextView tv_seat_no;
    }
}
