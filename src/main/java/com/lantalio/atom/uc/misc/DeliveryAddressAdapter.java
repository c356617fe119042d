/*
 * Shows each AddressContent as a one-line text row, using the adapter base's tag-based view
 * lookup.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.res.DeliveryAddressResult.AddressContent;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

/**
 * 快递地址列表adapter
 * 
 * 
 */
public final class DeliveryAddressAdapter extends QSimpleAdapter {

    public DeliveryAddressAdapter(Context context, List mObjects) {
        super(context, mObjects);
    }

    /**
     * 填充view
     */
    @Override
    protected View newView(Context context, ViewGroup parent) {
        View convertView = inflate(R.layout.atom_uc_text_arrow_item, parent);
        // Registers the text view under its id so bindView can fetch it by the same id through
        // getViewFromTag.
        setIdToTag(convertView, R.id.atom_uc_text1);
        return convertView;
    }

    /**
     * 绑定数据
     */
    @Override
    protected void bindView(View view, Context context, Object cv, int position) {
        // Only the address name is shown; no other field of the entry is bound here.
        AddressContent content = (AddressContent) cv;
        ((TextView) getViewFromTag(view, R.id.atom_uc_text1)).setText(content.name);
    }
}
