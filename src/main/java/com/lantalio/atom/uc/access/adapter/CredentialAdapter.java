/*
 * Renders a selectable list of credential types. newView inflates each row and registers its name
 * and check views. bindView fills the row from a CrendentType: the row whose type equals the
 * selectedType given at construction gets blue text, the pressed check icon and a checked state,
 * and every other row gets black text and the normal icon.
 */
package com.lantalio.atom.uc.access.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.bean.CrendentType;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public final class CredentialAdapter extends QSimpleAdapter {
    
    /**
     * Set only in the constructor and changed by no method here, so showing a different selection
     * needs a new adapter.
     */
    private int selectedType;
    
    public CredentialAdapter(Context context, List<CrendentType> objects, int selectedType) {
        super(context, objects);
        this.selectedType = selectedType;
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_uc_travel_credential_select_item, parent);
        // Registering both ids here lets bindView fetch them again with getViewFromTag when a row
        // is recycled.
        setIdToTag(view, R.id.atom_uc_credential_name);
        setIdToTag(view, R.id.atom_uc_credential_checked_iv);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, Object object, int position) {
        CrendentType item = (CrendentType) object;
        TextView textView = (TextView) getViewFromTag(view, R.id.atom_uc_credential_name);
        CheckedTextView checkedTextView = (CheckedTextView) getViewFromTag(view, R.id.atom_uc_credential_checked_iv);
        // A null or empty description becomes "", so a recycled row never keeps the previous
        // item's text.
        if(!TextUtils.isEmpty(item.typedes)) {
            textView.setText(item.typedes);
        } else {
            textView.setText("");
        }
        // Both branches set the color, the icon and the checked state, because a recycled row may
        // still carry the other state.
        if(selectedType == item.type) {
            textView.setTextColor(context.getResources().getColor(R.color.atom_uc_atom_pub_button_blue_new_normal));
            checkedTextView.setCheckMarkDrawable(R.drawable.atom_uc_icon_credential_press);
            checkedTextView.setChecked(true);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.atom_uc_212121_black));
            checkedTextView.setCheckMarkDrawable(R.drawable.atom_uc_icon_credential_normal);
            checkedTextView.setChecked(false);
        }
    }

}
