/*
 * Shows a full-screen popup, anchored to the bottom, that lists credential types for the user to
 * pick from. Construction inflates the layout, finds its views, installs it as content, configures
 * the window and wires the clicks, in that order. showCredentials binds a list and the selected
 * type, dims the host activity and shows the popup. Tapping the blank area or the close icon
 * dismisses the popup, and tapping a row reports its position to the registered listener. The
 * constructor's context must be an Activity, because dimming casts it.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.adapter.CredentialAdapter;
import com.lantalio.atom.uc.model.bean.CrendentType;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class UCTravelCredentialSelectView extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View spaceView;
    private ImageView closeImage;
    private LinearLayout container;
    private ListView listView;
    private List<CrendentType> credentials;
    private CredentialAdapter adapter;
    private Context context;

    public UCTravelCredentialSelectView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UCTravelCredentialSelectView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }


    private void initView() {
        // Inflated with no parent, so the root's layout params are ignored and the window size
        // comes from setupWindow instead.
        View parent = LayoutInflater.from(context).inflate(R.layout.atom_uc_ac_layout_credential_select, null);
        findViews(parent);
        // Content is set before setupWindow and before any show; the views found above live inside
        // it.
        setContentView(parent);
        setupWindow();
        bindListeners();
    }

    private void findViews(View parent) {
        spaceView = parent.findViewById(R.id.atom_uc_space_view);
        closeImage = (ImageView) parent.findViewById(R.id.atom_uc_travel_credential_frame_closeimg);
        container = (LinearLayout) parent.findViewById(R.id.atom_uc_travel_credential_view);
        listView = (ListView) parent.findViewById(R.id.atom_uc_credentials_list);
    }


    private void bindListeners() {
        spaceView.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void setupWindow() {
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Lets the soft keyboard resize the popup instead of covering it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The literal is octal zero, which is a fully transparent colour, so only the inflated
        // layout is visible.
        ColorDrawable cd = new ColorDrawable(0000000000);
        setBackgroundDrawable(cd);
        // The host is dimmed each time the popup is shown (showCredentials); dismiss restores
        // full alpha.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setActivityAlpha((Activity) context, 1f);
            }
        });
        setAnimationStyle(R.style.atom_uc_popup_bottom_animation);//set animation that popup window appearing or disappearing
    }

    public static void setActivityAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;//0~1
        // Exactly 1f clears the dim flag; any other value, such as the 0.5f used by
        // showCredentials, adds it.
        if (alpha == 1f) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(params);
    }


    public final void showCredentials(View parent, List<CrendentType> credentialsType, int selectedType) {
        // Null or empty input returns before any dimming, so the host is never left dimmed without
        // a popup whose dismissal would undo it.
        if(credentialsType == null || ArrayUtils.isEmpty(credentialsType)){
            return;
        }
        this.credentials = credentialsType;
        // A new adapter on each call picks up the latest list and selected type.
        adapter = new CredentialAdapter(context, credentials, selectedType);
        listView.setAdapter(adapter);
        setActivityAlpha((Activity) context, 0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);//设置popupWindow在parent的bottom位置显示
    }

    @Override
    public void onClick(View v) {
        // Both the blank space view and the close icon only dismiss, which in turn fires the alpha
        // restore.
        if (v.equals(spaceView)) {
            dismiss();
        } else if(v.equals(closeImage)) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup stays open after a pick; the listener receives only the row position, and
        // closing the popup is left to the caller.
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(position);
        }
    }

    private onItemSelectListener itemSelectListener;

    public final void setOnItemSelectListener(onItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public interface onItemSelectListener{
        public void onItemSelect(int position);
    }

}
