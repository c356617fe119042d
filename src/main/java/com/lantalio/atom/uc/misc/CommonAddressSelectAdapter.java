/*
 * Renders saved addresses (name, address text, phone) in one of three row styles: edit rows with a
 * delete button and an arrow, arrow-only rows when the source page is "fromMainPage", or selection
 * rows with an on/off check mark. The caller builds the adapter with the list and the edit flag,
 * then sets the source page, the selected address and a delete listener. bindView reads these
 * fields each time a row is bound, so a change shows only once rows are rebound. Selection is
 * matched by rid.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public final class CommonAddressSelectAdapter extends QSimpleAdapter {
    /** * 行数 */
    private int itemCount = -1;
    /** * 选中项 */
    private int selectedPosition = -1;

    private View.OnClickListener clickListener;
    /** 是否编辑模式 */
    private boolean editMode = false;

    OnItemDeleteClickListener deleteListener;

    private String sourcePage;

    private CommonAddressListResult.Address selectedAddress;

    /**
     * This is the same list instance passed to the superclass; delete clicks resolve their row
     * through it by position.
     */
    List<CommonAddressListResult.Address> addresses;

    /**
     * datas is dereferenced for its size, so a null list throws here. itemCount keeps this size
     * even if the list changes later.
     */
    public CommonAddressSelectAdapter(Context context, List<CommonAddressListResult.Address> datas, View.OnClickListener listener, boolean mode) {
        super(context, datas);
        itemCount = datas.size();
        this.clickListener = listener;
        this.editMode = mode;
        this.addresses = datas;
    }

    @Override
    protected final View newView(Context context, ViewGroup parent) {
        final View view = inflate(R.layout.atom_uc_common_address_select_item, parent);
        setIdToTag(view, R.id.atom_uc_tv_name);
        setIdToTag(view, R.id.atom_uc_tv_address);
        setIdToTag(view, R.id.atom_uc_tv_mobile);
        setIdToTag(view, R.id.atom_uc_line);
        setIdToTag(view, R.id.atom_uc_address_arrow);
        setIdToTag(view, R.id.atom_uc_contact_delete);
        setIdToTag(view, R.id.atom_uc_contact_selected);
        setIdToTag(view, R.id.atom_uc_address_arrow);
        return view;
    }

    @Override
    protected final void bindView(View view, Context context, Object object, int position) {
        final CommonAddressListResult.Address address = (CommonAddressListResult.Address) object;
        ((TextView) getViewFromTag(view, R.id.atom_uc_tv_name)).setText(address.name);
        ((TextView) getViewFromTag(view, R.id.atom_uc_tv_address)).setText(address.toString());
        // telObj must be non-null, or binding throws. The phone line joins telObj.prenum and
        // telObj.display with a single space.
        String mobile = address.telObj.prenum + " "+ address.telObj.display;
        ((TextView) getViewFromTag(view, R.id.atom_uc_tv_mobile)).setText(mobile);

        View line = getViewFromTag(view, R.id.atom_uc_line);
        // The divider is hidden on the last row. With itemCount 3, rows 0 and 1 show it and row 2
        // hides it; a single-row list hides it as well.
        if (itemCount == 1 || (itemCount > 1 && position == itemCount - 1)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        final ImageView deleteView =(ImageView) getViewFromTag(view, R.id.atom_uc_contact_delete);
        final ImageView checkedView = (ImageView) getViewFromTag(view, R.id.atom_uc_contact_selected);
        final View arrow = getViewFromTag(view, R.id.atom_uc_address_arrow);
        if (editMode) {
            deleteView.setVisibility(View.VISIBLE);
            // The row position is stored on the delete view's tag and read back on click, so a
            // recycled view reports the position it was last bound to.
            deleteView.setTag(position);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (deleteListener != null) {
                        final int pos = (Integer) deleteView.getTag();
                        deleteListener.OnItemDeleteClick(addresses.get(pos));
                    }
                }
            });
            checkedView.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
            // Rows opened from the main page show only the arrow and return before the check-mark
            // logic, so the check view is left as it was.
            if("fromMainPage".equals(sourcePage)) {
                arrow.setVisibility(View.VISIBLE);
                return;
            }
            checkedView.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
            // A row is checked when its non-empty rid equals the selected address's rid. With no
            // selected address, or one whose rid is empty, every row shows the off icon.
            if(selectedAddress != null && !TextUtils.isEmpty(selectedAddress.rid)) {
                if(!TextUtils.isEmpty(address.rid) && address.rid.equals(selectedAddress.rid)) {
                    checkedView.setImageResource(R.drawable.atom_uc_checked_on);
                    // Set while binding a matching row; getSelectedPosition recomputes it from the list.
                    selectedPosition = position;
                }
                else {
                    checkedView.setImageResource(R.drawable.atom_uc_checked_off);
                }
            } else if(selectedAddress == null || TextUtils.isEmpty(selectedAddress.rid)) {
                checkedView.setImageResource(R.drawable.atom_uc_checked_off);
            }
        }
    }

    public final int getSelectedPosition() {
        // The field is reset and recomputed by a linear scan, so the result follows the current
        // list and selected address whichever rows have been bound. -1 means there is no selection
        // or no matching rid.
        selectedPosition = -1;
        if (selectedAddress != null && !TextUtils.isEmpty(selectedAddress.rid) && addresses != null) {
            for (int i = 0; i < addresses.size(); i++) {
                if (selectedAddress.rid.equals(addresses.get(i).rid)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        return selectedPosition;
    }

    public final void setEditMode(boolean value) {
        editMode = value;
    }

    public final void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        deleteListener = listener;
    }

    public final void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public final void setSelectedAddress(CommonAddressListResult.Address address) {
        selectedAddress = address;
    }

    public interface OnItemDeleteClickListener {
        public void OnItemDeleteClick(CommonAddressListResult.Address address);
    }
}
