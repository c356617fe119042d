/*
 * Shows each passenger as a UCPassengerListItem: the name, and under it a certificate line from
 * the first certificate only, handed to ViewUtils.setOrGone. The list is held by reference, so a
 * caller's edits appear after notifyDataSetChanged. Every row except the last shows a divider.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantalio.atom.uc.common.view.UCPassengerListItem;
import com.lantalio.atom.uc.model.bean.Cert;
import com.lantalio.atom.uc.model.bean.Passenger;
import com.lantalio.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the passenger list: each passenger's name over its first certificate.
 */
public class PassengerListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Passenger> passengers;

    public PassengerListAdapter(Context context, List<Passenger> passengers) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.passengers = passengers == null ? new ArrayList<Passenger>() : passengers;
    }

    @Override
    public int getCount() {
        return passengers.size();
    }

    @Override
    public Object getItem(int position) {
        return passengers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a passenger when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is already a UCPassengerListItem; otherwise a new
        // one is built.
        UCPassengerListItem item = convertView instanceof UCPassengerListItem
                ? (UCPassengerListItem) convertView : new UCPassengerListItem(context);
        Passenger passenger = passengers.get(position);
        item.passengerName.setText(passenger.name);
        // Stays "" for a passenger without certificates, and that empty text goes to setOrGone.
        String cert = "";
        if (passenger.certs != null && !passenger.certs.isEmpty()) {
            // With certs [A, B], only A is shown: A's type description, a space, then the number
            // the passenger holds for A's type.
            Cert first = passenger.certs.get(0);
            cert = Passenger.getCertTypeDescByType(first.type) + " " + passenger.getCertNumberByType(first.type);
        }
        ViewUtils.setOrGone(item.certText, cert);
        // With 3 passengers, rows 0 and 1 show the divider and row 2 hides it.
        item.divider.setVisibility(position == passengers.size() - 1 ? View.GONE : View.VISIBLE);
        return item;
    }
}
