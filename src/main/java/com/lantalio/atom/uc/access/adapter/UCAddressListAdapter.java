/*
 * Shows a list of saved addresses with name, a default badge, phone and full address, choosing
 * masked or plain phone and detail text according to the encrypted flag. setData and setEncrypted
 * set that flag; bindViewHolder reads it for each row. An edit button per row forwards the clicked
 * bean to the listener unless the adapter is read-only.
 */
package com.lantalio.atom.uc.access.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.response.UCAddressResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.core.basectx.application.QApplication;

import java.util.List;

public final class UCAddressListAdapter extends BaseListAdapter {

    private boolean readOnly;
    private boolean encrypted;
    OnItemEditClickListener editListener;

    public interface OnItemEditClickListener {
        void onItemEditClick(UCAddressResult.UCAddressBean info);
    }

    public UCAddressListAdapter(boolean readOnly, OnItemEditClickListener editListener) {
        this.readOnly = readOnly;
        this.editListener = editListener;
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent) {
        return new AddressViewHolder(R.layout.atom_uc_ac_address_list_item, parent);
    }

    /**
     * The flag is set before the items are handed to the base adapter, so the rows are bound with
     * the new mode.
     */
    public final void setData(List<UCAddressResult.UCAddressBean> items, boolean encrypted) {
        this.encrypted = encrypted;
        super.setItems(items);

    }

    @Override
    public final void bindViewHolder(BaseViewHolder viewHolder, Object itemData, ViewGroup parent, int position) {

        final UCAddressResult.UCAddressBean info = (UCAddressResult.UCAddressBean) itemData;
        AddressViewHolder addressHolder = (AddressViewHolder) viewHolder;
        addressHolder.nameView.setText(info.name);
        // The badge appears only when defaultFlag equals 1.
        addressHolder.defaultFlagView.setVisibility(info.defaultFlag == 1 ? View.VISIBLE : View.GONE);
        addressHolder.nameView.requestLayout();
        // The phone line needs both a prefix and a display value, even in plain mode where value
        // is shown instead of display; otherwise the line is blanked.
        if (info.telObj != null && CommonUtils.isNotEmpty(info.telObj.prenum) && CommonUtils.isNotEmpty(info.telObj.display)) {
            final String mobileStr = QApplication.getContext().getString(R.string.atom_uc_ac_item_mobile_plus,
                    info.telObj.prenum,
                    encrypted ? info.telObj.display : info.telObj.value);
            addressHolder.mobileView.setText(mobileStr);
        } else {
            addressHolder.mobileView.setText("");
        }
        String detail = encrypted ? info.encryptDetail : info.detail;
        // Province, city, district and detail are joined with no separators; the row is hidden
        // when the joined text is empty.
        String address = String.format("%s%s%s%s",
                info.provinceName,
                info.cityName,
                info.districtName,
                detail);
        addressHolder.addressView.setText(address);
        addressHolder.addressView.setVisibility(addressHolder.addressView.getText().length() == 0 ?
                View.GONE : View.VISIBLE);

        // In read-only mode the listener is removed and the button made non-clickable; otherwise
        // clicks pass the bound bean to editListener when one is set.
        addressHolder.editButton.setOnClickListener(readOnly ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onItemEditClick(info);
                }
            }
        });
        addressHolder.editButton.setClickable(!readOnly);
    }

    static final class AddressViewHolder extends BaseViewHolder {
        TextView nameView = (TextView) findView(R.id.atom_uc_tv_item_name);
        TextView defaultFlagView = (TextView) findView(R.id.atom_uc_tv_item_default_flag);
        TextView mobileView = (TextView) findView(R.id.atom_uc_passenger_tv_mobile);
        TextView addressView = (TextView) findView(R.id.atom_uc_passenger_tv_address);
        TextView editButton = (TextView) findView(R.id.atom_uc_item_edit_mode);

        public AddressViewHolder(int itemLayRedID, ViewGroup parent) {
            super(itemLayRedID, parent);
        }
    }

    /**
     * Rebinds only when the mode really changes, so repeated calls with the same value cost
     * nothing.
     */
    public final void setEncrypted(boolean value) {
        if (encrypted != value) {
            this.encrypted = value;
            notifyDataSetChanged();
        }
    }
}
