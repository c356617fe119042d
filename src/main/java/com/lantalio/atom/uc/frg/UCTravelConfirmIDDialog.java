/*
 * Shows a traveler's credentials in a dialog so they can be confirmed, one row per entry with the
 * type description and number. The back button only dismisses. The save button dismisses and then
 * notifies a listener. Credentials come in through the constructor and are bound in onCreate
 * through CredentialAdapter. A null or empty list leaves the list view with no adapter. Without a
 * listener set through setClickListener, tapping save does nothing, and the dialog does not even
 * dismiss.
 */
package com.lantalio.atom.uc.frg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.bean.CrendentType;
import com.lantalio.atom.uc.model.req.TravelBaseParam;
import com.lantalio.atom.uc.utils.CredentialTypes;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public final class UCTravelConfirmIDDialog extends Dialog implements View.OnClickListener {

    private ListView listView;
    private Button backButton;
    private Button saveButton;
    private onButtonClickListener clickListener;
    List<TravelBaseParam.Crendential> credentials;

    /**
     * Private, so every instance has to be built with a credential list.
     */
    private UCTravelConfirmIDDialog(Context context) {
        super(context);
    }

    public UCTravelConfirmIDDialog(Context context, List<TravelBaseParam.Crendential> credentials) {
        this(context);
        this.credentials = credentials;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_uc_travel_confirm_dialog);
        listView = (ListView) findViewById(R.id.atom_uc_traver_confirm_listview);
        backButton = (Button) findViewById(R.id.atom_uc_traver_back_edit_btn);
        saveButton = (Button) findViewById(R.id.atom_uc_traver_save_btn);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // A null or empty list leaves the list view with no adapter, so it shows no rows.
        if(credentials != null && credentials.size() > 0) {
            CredentialAdapter adapter = new CredentialAdapter(getContext(), listView, credentials);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public final void onClick(View v) {
        if(v.equals(backButton)) {
            dismiss();
        }
        else if(v.equals(saveButton)) {
            // Without a listener the save tap is ignored and the dialog stays open.
            if(clickListener != null) {
                // Dismisses before calling back, so the listener runs with the dialog already
                // closed.
                dismiss();
                clickListener.onButtonClicked();
            }
        }
    }

    public final void setClickListener(onButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * newView inflates each row and registers its two text views. bindView then gets them through
     * getViewFromTag and fills in the type description and the number.
     */
    public static final class CredentialAdapter extends QSimpleAdapter {
        private ListView listView;
        @Override
        protected final void bindView(View view, Context context, Object item, int position) {
            TravelBaseParam.Crendential data = (TravelBaseParam.Crendential) item;
            // A null item leaves the row's text views unchanged.
            if(data != null) {
                // An unknown credentialsType leaves the type text empty, and an empty number
                // leaves the value text empty.
                CredentialTypes types = new CredentialTypes();
                // findByType gives null when no known type matches.
                CrendentType crendentType = types.findByType(data.credentialsType);
                TextView idType = (TextView) getViewFromTag(view, R.id.atom_uc_id_type_name);
                if(crendentType != null) {
                    idType.setText(crendentType.typedes);
                } else {
                    idType.setText("");
                }
                TextView idValue = (TextView) getViewFromTag(view, R.id.atom_uc_id_type_value);
                if(!TextUtils.isEmpty(data.credentialsNo)) {
                    idValue.setText(data.credentialsNo);
                } else {
                    idValue.setText("");
                }
            }
        }

        public CredentialAdapter(Context context, ListView listView, List<TravelBaseParam.Crendential> data) {
            super(context, data);
            this.listView = listView;
        }
        @Override
        protected final View newView(Context context, ViewGroup viewGroup) {
            // Registers both text view ids so that bindView can fetch them with getViewFromTag.
            View view = inflate(R.layout.atom_uc_travel_confirm_item, viewGroup);
            setIdToTag(view, R.id.atom_uc_id_type_name);
            setIdToTag(view, R.id.atom_uc_id_type_value);
            return view;
        }
    }
    /**
     * Called when save is tapped, after the dialog has been dismissed.
     */
    public interface onButtonClickListener {
        public void onButtonClicked();
    }
}
