/*
 * Binds travellers into rows with a composed name, a self tag, an optional phone row, one row per
 * recognised credential and an edit button. As in the contacts list, the mode given at
 * construction turns on checkboxes in select mode and enables the edit button in select or edit
 * mode. Checkbox state comes from the rids in selectedRids. The editable flag, set through setData
 * or setEditMode, picks the display or value field for each phone and credential number.
 * Credential types are resolved through one CredentialTypes instance held by the adapter.
 */
package com.lantalio.atom.uc.access.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.constants.ModeConstants;
import com.lantalio.atom.uc.model.bean.CrendentType;
import com.lantalio.atom.uc.utils.CredentialTypes;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘机人信息列表适配器
 */
public final class UCTravellerListAdapter extends BaseListAdapter<UCTravellerResult.Traveller> {

    static final class TravellerViewHolder extends BaseViewHolder {

        TextView nameView;

        TextView defaultFlagView;

        LinearLayout nameLayout;

        LinearLayout infoLayout;


        CheckBox checkBox;

        TextView editModeView;

        public TravellerViewHolder(int layoutId, ViewGroup container) {
            super(layoutId, container);
            nameView = findView(R.id.atom_uc_tv_item_name);
            defaultFlagView = findView(R.id.atom_uc_tv_item_default_flag);
            nameLayout = findView(R.id.atom_uc_ll_item_name);
            infoLayout = findView(R.id.atom_uc_passenger_item_info);
            checkBox = findView(R.id.atom_uc_cb_item_mark);
            editModeView = findView(R.id.atom_uc_item_edit_mode);
        }
    }

    /**
     * Holds traveller rids, so a selection stays with its traveller when rows are reordered.
     */
    private List<String> selectedRids;
    private String mode;

    private boolean editable;

    public interface OnItemEditClickListener {
        void onItemEditClick(UCTravellerResult.Traveller traveller);
    }

    OnItemEditClickListener listener;
    private CredentialTypes formatter = new CredentialTypes();


    public UCTravellerListAdapter(String mode, OnItemEditClickListener listener) {
        this.mode = mode;
        this.listener = listener;
        selectedRids = new ArrayList<>();
    }

    /**
     * select adds without a duplicate check and remove drops one occurrence, so a rid selected
     * twice needs two deselects.
     */
    public void deselect(UCTravellerResult.Traveller traveller) {
        selectedRids.remove(traveller.rid);
    }

    public void select(UCTravellerResult.Traveller traveller) {
        selectedRids.add(traveller.rid);
    }

    public static String getRid(UCTravellerResult.Traveller traveller){
        return traveller.rid;
    }

    public List<String> getSelectedRids() {
        return selectedRids;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup container) {
        return new TravellerViewHolder(R.layout.atom_uc_ac_info_traveller_item, container);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final UCTravellerResult.Traveller traveller, ViewGroup container, int position) {
        TravellerViewHolder viewHolder = (TravellerViewHolder) holder;
        // Appends name, then "lastName/", then firstName, with a space only when name and lastName
        // both exist. Example: name A, lastName B and firstName C give "A B/C". Only lastName B
        // and firstName C give "B/C". Only A gives "A".
        StringBuilder builder = new StringBuilder();
        if(CommonUtils.isNotEmpty(traveller.name)) {
            builder.append(traveller.name);
        }
        if(CommonUtils.isNotEmpty(traveller.lastName)) {
            if(CommonUtils.isNotEmpty(traveller.name)){
                builder.append(" ");
            }
            builder.append(traveller.lastName);
            builder.append("/");

        }
        if(CommonUtils.isNotEmpty(traveller.firstName)) {
            builder.append(traveller.firstName);
        }
        viewHolder.nameView.setText(builder.toString());
        // The tag is driven by isSelf here, not by a default flag as in the other lists.
        viewHolder.defaultFlagView.setVisibility(traveller.isSelf ? View.VISIBLE : View.GONE);
        boolean isSelected;
        // Both branches set padding and checkbox state, because holders are recycled. Select mode
        // uses 38dp and 12dp of left padding to make room for the checkbox; other modes use 20dp
        // for both.
        if (ModeConstants.MODE_SELECT.equals(mode)) {
            isSelected = selectedRids.contains(traveller.rid);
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

        // Clears phone and credential rows left by a previous traveller before new ones are added.
        viewHolder.infoLayout.removeAllViews();

        // The phone row needs telObj, and both its display and value must be non-empty. It prints
        // prenum, then display when editable or value otherwise.
        if (traveller.telObj != null && CommonUtils.isNotEmpty(traveller.telObj.display) && CommonUtils.isNotEmpty(traveller.telObj.value)) {
            final View view = LayoutInflater.from(QApplication.getContext()).inflate(
                    R.layout.atom_uc_ac_info_traveller_item_credential, viewHolder.infoLayout, false);
            TextView infoView = (TextView) view.findViewById(R.id.atom_uc_passenger_tv_identity_name);
            TextView invalidView = (TextView) view.findViewById(R.id.atom_uc_passenger_tv_identify_invalid);

            String info = QApplication.getContext().getString(R.string.atom_uc_ac_item_mobile_plus, traveller.telObj.prenum,
                    editable ? traveller.telObj.display : traveller.telObj.value);
            infoView.setText(info);

            // The phone row reuses the credential layout, so its invalid label is hidden
            // explicitly.
            invalidView.setVisibility(View.GONE);
            viewHolder.infoLayout.addView(view);
        }

        List<UCTravellerResult.TravelCredential> travelCredentiales = traveller.credentialses;

        if (CommonUtils.isCollectionNotEmpty(travelCredentiales)) {
            for (int i=0;  i<travelCredentiales.size(); i++) {
                UCTravellerResult.TravelCredential travelCredential = travelCredentiales.get(i);
                // Null entries are skipped; the rest keep list order.
                if (travelCredential != null) {
                    final View view = LayoutInflater.from(QApplication.getContext()).inflate(
                            R.layout.atom_uc_ac_info_traveller_item_credential, viewHolder.infoLayout, false);
                    TextView infoView = (TextView) view.findViewById(R.id.atom_uc_passenger_tv_identity_name);
                    TextView invalidView = (TextView) view.findViewById(R.id.atom_uc_passenger_tv_identify_invalid);
                    CrendentType crendentType = formatter.findByType(travelCredential.credentialsType);
                    // A credential with no matching type is logged as JSON and its inflated row is
                    // dropped, so there can be fewer rows than credentials.
                    if(crendentType ==null) {
                        QLog.e("travelCredential:"+ JsonUtils2.toJson(travelCredential));
                    } else {
                        // For known types numberObj is read without a null check, so it must be
                        // present. typedes comes before the number.
                        String info = QApplication.getContext().getString(R.string.atom_uc_display_identity_name,
                                crendentType.typedes, editable ? travelCredential.numberObj.display : travelCredential.numberObj.value);
                        infoView.setText(info);

                        invalidView.setText(travelCredential.invalidDesc);
                        // The invalid label shows only when invalidDesc is non-empty.
                        invalidView.setVisibility(CommonUtils.isNotEmpty(travelCredential.invalidDesc)? View.VISIBLE : View.GONE);
                        viewHolder.infoLayout.addView(view);
                    }
                }
            }
        }
        // Outside select and edit modes the button gets no listener and is set not clickable.
        boolean clickable = ModeConstants.MODE_SELECT.equals(mode) || ModeConstants.MODE_EDIT.equals(mode);
        viewHolder.editModeView.setOnClickListener(clickable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onItemEditClick(traveller);
                }
            }
        } : null);
        viewHolder.editModeView.setClickable(clickable);
    }

    public void setData(List<UCTravellerResult.Traveller> data, boolean isEditMode) {
        // editable is set before setItems, so the redraw it triggers already uses the new flag.
        this.editable = isEditMode;
        super.setItems(data);
    }

    public void setEditMode(boolean isEditMode) {
        // notifyDataSetChanged runs only when the flag changes, which avoids a needless rebind.
        if (this.editable != isEditMode) {
            this.editable = isEditMode;
            notifyDataSetChanged();
        }
    }

}
