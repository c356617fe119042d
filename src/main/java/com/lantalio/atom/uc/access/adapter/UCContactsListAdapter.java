/*
 * Binds contacts into rows that show a name, a default tag, an optional mobile row and an edit
 * button. The mode given at construction sets the layout: in select mode each row shows a
 * checkbox, checked when selectedIds holds its id. Callers change that list through select and
 * deselect. The editable flag picks which mobile field is printed; setData and setEditMode set it
 * and trigger a rebind. The edit button calls the listener only in select or edit mode.
 */
package com.lantalio.atom.uc.access.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.response.ContactsResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.common.constants.ModeConstants;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.QUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人信息列表适配器
 */
public final class UCContactsListAdapter extends BaseListAdapter<ContactsResult.Contacts> {

    static final class ContactsViewHolder extends BaseViewHolder {

        TextView nameView;

        LinearLayout nameLayout;

        TextView defaultFlagView;

        LinearLayout infoLayout;

        CheckBox checkBox;

        TextView editModeView;

        public ContactsViewHolder(int layoutId, ViewGroup container) {
            super(layoutId, container);
            nameView = findView(R.id.atom_uc_tv_item_name);
            nameLayout = findView(R.id.atom_uc_ll_item_name);
            defaultFlagView = findView(R.id.atom_uc_tv_item_default_flag);
            infoLayout = findView(R.id.atom_uc_passenger_item_info);
            checkBox = findView(R.id.atom_uc_cb_item_mark);
            editModeView = findView(R.id.atom_uc_item_edit_mode);
        }
    }

    /**
     * Holds contact ids, not positions, so a selection follows its contact when setData reorders
     * the rows.
     */
    private List<String> selectedIds;
    private String mode;

    private boolean editable;

    public interface OnItemEditClickListener {
        void onItemEditClick(ContactsResult.Contacts contact);
    }

    OnItemEditClickListener listener;


    public UCContactsListAdapter(String mode, OnItemEditClickListener listener) {
        this.mode = mode;
        this.listener = listener;
        selectedIds = new ArrayList<>();
    }

    /**
     * select adds without checking for duplicates, while List.remove drops a single occurrence. An
     * id selected twice stays selected after one deselect.
     */
    public void deselect(ContactsResult.Contacts item) {
        selectedIds.remove(item.id);
    }

    public void select(ContactsResult.Contacts item) {
        selectedIds.add(item.id);
    }

    public static String getContactId(ContactsResult.Contacts item){
        return item.id;
    }
    /**
     * Returns the live list, so changes made through it change what bindViewHolder checks.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup container) {
        return new ContactsViewHolder(R.layout.atom_uc_ac_info_traveller_item, container);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final ContactsResult.Contacts item, ViewGroup container, int position) {
        ContactsViewHolder viewHolder = (ContactsViewHolder) holder;
        viewHolder.nameView.setText(item.name);
        viewHolder.defaultFlagView.setText(QApplication.getContext().getString(R.string.atom_uc_ac_flag_default));
        // Only a defaultFlag of exactly 1 shows the tag.
        viewHolder.defaultFlagView.setVisibility(item.defaultFlag == 1 ? View.VISIBLE : View.GONE);
        boolean isSelected;
        // Each branch sets padding and checkbox state, because a recycled holder would otherwise
        // keep another row's values. Select mode uses 38dp and 12dp of left padding to make room
        // for the checkbox; other modes use 20dp for both.
        if (ModeConstants.MODE_SELECT.equals(mode)) {
            isSelected = selectedIds.contains(item.id);
            viewHolder.infoLayout.setPadding(QUnit.dpToPxI(38.0f), 0, 0, 0);
            viewHolder.nameLayout.setPadding(QUnit.dpToPxI(12.0f), 0, 0, 0);

            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(isSelected);
        } else {
            viewHolder.infoLayout.setPadding(QUnit.dpToPxI(20.0f), 0, 0, 0);
            viewHolder.nameLayout.setPadding(QUnit.dpToPxI(20.0f), 0, 0, 0);
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.nameView.requestLayout();

        // A recycled holder may still hold rows from an earlier contact, so they are removed
        // before new ones are added.
        viewHolder.infoLayout.removeAllViews();

        // The row appears only when both mobile fields are non-empty. It prints prenum, then
        // encryptMobile when editable or mobile otherwise.
        if (CommonUtils.isNotEmpty(item.encryptMobile) && CommonUtils.isNotEmpty(item.mobile)) {
            final View view = LayoutInflater.from(QApplication.getContext()).inflate(
                    R.layout.atom_uc_ac_info_traveller_item_credential, viewHolder.infoLayout, false);
            TextView infoView = (TextView) view.findViewById(R.id.atom_uc_passenger_tv_identity_name);

            String info = QApplication.getContext().getString(R.string.atom_uc_ac_item_mobile_plus, item.prenum,
                    editable ? item.encryptMobile : item.mobile);
            infoView.setText(info);

            viewHolder.infoLayout.addView(view);
        }
        boolean clickable = ModeConstants.MODE_SELECT.equals(mode) || ModeConstants.MODE_EDIT.equals(mode);
        // The anonymous listener captures this row's item. A null listener plus
        // setClickable(false) leaves the button inert.
        viewHolder.editModeView.setOnClickListener(clickable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onItemEditClick(item);
                }
            }
        } : null);
        viewHolder.editModeView.setClickable(clickable);
    }

    public void setData(List<ContactsResult.Contacts> data, boolean isEditMode) {
        // editable is set before setItems, so the redraw it triggers already uses the new flag.
        this.editable = isEditMode;
        super.setItems(data);
    }

    public void setEditMode(boolean isEditMode) {
        // Redraws only when the flag actually changes.
        if (this.editable != isEditMode) {
            this.editable = isEditMode;
            notifyDataSetChanged();
        }
    }

}
