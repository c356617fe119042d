/*
 * Adapter that binds each ReceiptLogisticItem's time and context to a row inflated from
 * atom_uc_logistic_item, in the order of the list it is given.
 */
package com.lantalio.atom.uc.reciept;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.res.ReceiptLogisticResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery steps of an invoice, newest first as the server sends them: time and what
 * happened.
 */
public class LogisticAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes to it need
     * notifyDataSetChanged to appear.
     */
    private final List<ReceiptLogisticResult.ReceiptLogisticItem> items;

    public LogisticAdapter(Context context, List<ReceiptLogisticResult.ReceiptLogisticItem> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<ReceiptLogisticResult.ReceiptLogisticItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both text views are overwritten below, so no text
        // from an earlier item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.atom_uc_logistic_item, parent, false);
        ReceiptLogisticResult.ReceiptLogisticItem item = items.get(position);
        ((TextView) view.findViewById(R.id.atom_uc_logistic_time)).setText(item.time);
        ((TextView) view.findViewById(R.id.atom_uc_logistic_context)).setText(item.context);
        return view;
    }
}
