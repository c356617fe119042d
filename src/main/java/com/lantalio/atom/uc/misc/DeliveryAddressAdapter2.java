/*
 * Lists delivery addresses by name and, once a selected address is set, colours the matching name
 * as highlighted and the others gray. Background colours change only when highlightSelected is
 * true. With no selected address, rows keep the colours their views already have.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.res.DeliveryAddressResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public final class DeliveryAddressAdapter2 extends QSimpleAdapter {

    /**
     * Boxed Boolean, read with unboxing in bindView, so setHighlightSelected must not be given
     * null.
     */
    private Boolean highlightSelected = false;

	public DeliveryAddressAdapter2(Context context, List data) {
		super(context, data);
	}

	@Override
	protected final View newView(Context context, ViewGroup parent) {
		View convertView = inflate(R.layout.atom_uc_addr_select_item, parent);
		setIdToTag(convertView,R.id.atom_uc_text1);
        setIdToTag(convertView,R.id.atom_uc_addr_select_ll);
		return convertView;
	}

	@Override
	protected final void bindView(View anchor, Context context, Object data, int position) {
		DeliveryAddressResult.AddressContent content = (DeliveryAddressResult.AddressContent) data;
		TextView tx = (TextView) getViewFromTag(anchor,R.id.atom_uc_text1);
		LinearLayout addrSelectLL = (LinearLayout) getViewFromTag(anchor,R.id.atom_uc_addr_select_ll);
		tx.setText(content.name);

		if(selectedAddress!=null){
			// Addresses match by name alone; content.name must be non-null since equals is called
			// on it, so two entries with the same name are both highlighted.
			if(content.name.equals(selectedAddress.name)){
                //将选中的，高亮显示
                tx.setTextColor(getContext().getResources().getColor(R.color.atom_uc_atom_pub_background_color_blue));
                if(highlightSelected){
                    addrSelectLL.setBackgroundColor(getContext().getResources().getColor(R.color.atom_uc_atom_pub_common_color_white));
                }
			}else{
                //非选中的，置灰显示
                tx.setTextColor(getContext().getResources().getColor(R.color.atom_uc_atom_pub_common_color_gray));
                if(highlightSelected){
                    addrSelectLL.setBackgroundColor(getContext().getResources().getColor(R.color.atom_uc_atom_pub_des_text_bg_color));
                }
            }
        }
	}

    /**
     * Null until setSelectedAddress is called.
     */
    private DeliveryAddressResult.AddressContent selectedAddress;

    public final void setSelectedAddress(DeliveryAddressResult.AddressContent selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public final void setHighlightSelected(Boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }
}
