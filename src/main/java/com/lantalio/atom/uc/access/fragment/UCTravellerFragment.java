/*
 * Shows the user's saved travellers in a pull-to-refresh list and acts on taps according to
 * invokeMode. In multi-select mode, taps toggle a set of selected rids and the bottom confirm
 * button returns the chosen travellers. In single-select mode, a tap returns that traveller at
 * once. In any other mode, a tap opens the editor. Traveller data comes in through
 * showTravellerData, both from the presenter and from the editor result with request code 100, and
 * each new list prunes selected rids that no longer exist. A long press asks for confirmation and
 * then asks the presenter to delete the traveller by rid.
 */
package com.lantalio.atom.uc.access.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCEditPassengerInfoActivity;
import com.lantalio.atom.uc.access.adapter.UCTravellerListAdapter;
import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterFragment;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.access.presenter.UCTravellerPresenter;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.store.constants.ModeConstants;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class UCTravellerFragment extends UCPassengerPresenterFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView listView;
    private View emptyView;
    private UCTravellerListAdapter adapter;
    private LinearLayout scanLayout, addLayout, inviteLayout;
    private Button confirmButton;

    /**
     * Chooses among multi-select, single-select and the default edit behaviour. A null value
     * matches neither constant, so it gets the edit behaviour.
     */
    private String invokeMode;
    private String source;
    private String origin;

    /**
     * Copied from the last TravelData shown. Both stay false until data arrives, so the scan entry
     * starts hidden and the editor is opened with both switches off.
     */
    private boolean ocrEnabled;
    private boolean chsTransEnabled;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        // With null arguments, source, origin and invokeMode stay null, and createRequest then
        // copies the nulls into a new request.
        if (args != null) {
            source = args.getString("source");
            origin = args.getString("origin");
            invokeMode = args.getString("invokeMode");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.atom_uc_ac_fragement_traveller;
    }

    @Override
    protected void findView() {
        listView = (PullToRefreshListView) findViewById(R.id.atom_uc_ac_info_listview);
        emptyView = findViewById(R.id.atom_uc_ac_info_list_empty_ll);
        addLayout = (LinearLayout) findViewById(R.id.atom_uc_ll_traveller_add);
        scanLayout = (LinearLayout) findViewById(R.id.atom_uc_info_ll_traveller_scan);
        inviteLayout = (LinearLayout) findViewById(R.id.atom_uc_info_ll_traveller_invite);
        confirmButton = (Button)findViewById(R.id.atom_uc_info_btn_confirm);
        confirmButton.setText(R.string.atom_uc_ac_confirm);

        LinearLayout bottomLayout = (LinearLayout)this.findViewById(R.id.atom_uc_layout_bottom_confirm);
        View bottomShadowView = this.findViewById(R.id.atom_uc_view_bottom_shadow);
        // findView reads invokeMode, so setArguments must already have run. Other modes leave the
        // bottom bar at its layout default.
        if (ModeConstants.MULTI_SELECT.equals(invokeMode)) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomShadowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setUpView() {
        AccountHelper.setRefreshStyle(QApplication.getContext(), listView);
        View footView = View.inflate(QApplication.getContext(), R.layout.atom_uc_ac_info_layout_footer, null);
        // Adding the footer with isSelectable false keeps taps on it from reaching the item
        // listeners.
        listView.getRefreshableView().addFooterView(footView, null, false);

        adapter = new UCTravellerListAdapter(invokeMode, new UCTravellerListAdapter.OnItemEditClickListener() {
            @Override
            public void onItemEditClick(UCTravellerResult.Traveller traveller) {
                // Passes the OCR and transliteration switches as they are at click time. Request
                // code 100 is the one onActivityResult handles.
                UCEditPassengerInfoActivity.startActivityForResult(UCTravellerFragment.this, (UCTravellerParentRequest) UCTravellerFragment.this.mRequest, traveller, ocrEnabled, chsTransEnabled, 100);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void showNetError(NetworkParam networkParam) {
        super.showNetError(networkParam);
        showNetErrorView(listView, emptyView, networkParam);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // The cast relies on createPresenter returning a UCTravellerPresenter.
        super.onMsgSearchComplete(networkParam);
        ((UCTravellerPresenter)mPresenter).onTaskResult(networkParam);
    }

    @Override
    protected void addListener() {
        listView.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        addLayout.setOnClickListener(new QOnClickListener(this));
        scanLayout.setOnClickListener(new QOnClickListener(this));
        inviteLayout.setOnClickListener(new QOnClickListener(this));
        confirmButton.setOnClickListener(new QOnClickListener(this));
        // Runs before any data arrives, so ocrEnabled is still false and the scan entry is hidden
        // until showTravellerData sets it.
        updateScanVisibility();
    }

    @Override
    public void onClick(View v) {
        if (v == addLayout) {
            UCEditPassengerInfoActivity.startActivityForResult(this, (UCTravellerParentRequest) UCTravellerFragment.this.mRequest, null, ocrEnabled, chsTransEnabled, 100);
        } else if (v == scanLayout) {
            UCEditPassengerInfoActivity.startActivityToScan(this, (UCTravellerParentRequest) UCTravellerFragment.this.mRequest, chsTransEnabled, 100);
            UCQAVLogUtil.logPageClick("ctripOCR", getString(R.string.atom_uc_ac_log_scan_id_card_or_passport), "list", null, null);
        } else if (v == inviteLayout) {
            // 分享
            UCQAVLogUtil.logInviteClick();
            // The share link is built from the environment's scheme, so it follows whatever scheme
            // GlobalEnv holds.
            String action = GlobalEnv.getInstance().getScheme() + "://uc/shareAddPassenger?source=mobile_ucenter";
            SchemeDispatcher.sendSchemeForResult(getActivity(), action, 777);
        } else if (v == confirmButton) {
            // With no rid selected, the confirm tap does nothing.
            if (adapter.getSelectedRids().size() == 0) {
                return;
            }

            // The outer loop walks the adapter items, so the result keeps list order rather than
            // selection order. A selected rid with no matching item adds nothing. For example,
            // items A, B, C with selected rids {C, A} give [A, C].
            final List<UCTravellerResult.Traveller> selectedPassengers = new ArrayList<>();
            List<UCTravellerResult.Traveller> allPassengers = adapter.getItems();
            for (UCTravellerResult.Traveller traveller : allPassengers) {
                String rid = UCTravellerListAdapter.getRid(traveller);
                for (String selectedRid : adapter.getSelectedRids()) {
                    if (Objects.equals(rid, selectedRid)) {
                        selectedPassengers.add(traveller);
                        break;
                    }
                }
            }
            // The JSON is stored in the host activity's own intent under "uc_traveller_result",
            // which is then returned with RESULT_OK before the activity closes.
            getActivity().getIntent().putExtra("uc_traveller_result", JsonUtils2.toJson(selectedPassengers));
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        }
    }

    @Override
    protected void userFirstVisibleHint() {
        super.userFirstVisibleHint();
        // Source and origin are read from the request because createRequest may have taken it from
        // the bundle rather than from the argument fields.
        UCQAVLogUtil.logPageShow("credentialsList", null, null, ((UCTravellerParentRequest) mRequest).source, ((UCTravellerParentRequest) mRequest).origin);
    }

    @Override
    protected void userEveryTimeVisibleHint() {
        super.userEveryTimeVisibleHint();
    }

    @Override
    protected void startLoadData() {
        // Without a presenter, no load is started.
        if (mPresenter != null) {
            ((UCTravellerPresenter)mPresenter).loadTravellers();
        }
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
    }

    public final void showTravellerData(UCTravellerResult.TravelData data, boolean isFromEditMode) {
        // Null data only disables confirm; the list, selection and switches keep their previous
        // state.
        if (data == null) {
            confirmButton.setEnabled(false);
            return;
        }
        // Encryption details go to the host only when it is a UCPassengerPresenterActivity.
        if (getActivity() instanceof UCPassengerPresenterActivity) {
            ((UCPassengerPresenterActivity) getActivity()).setEncryptModel(data.encryptModel, data.loginUserPrenum, data.loginUserPhone);
        }

        ocrEnabled = data.ocrSwitch;
        chsTransEnabled = data.chsTransSwitch;
        updateScanVisibility();

        // Keeps only selected rids that still appear in the new contact list. For example,
        // selected {r1, r2} against a list holding r1 and r3 leaves {r1}. When the list is judged
        // empty, every selection is cleared.
        if (CommonUtils.isCollectionNotEmpty(data.contactList)) {
            Iterator<String> rids = adapter.getSelectedRids().iterator();
            while (rids.hasNext()) {
                String rid = rids.next();
                boolean existsPassenger = false;
                for (UCTravellerResult.Traveller remotePassenger : data.contactList) {
                    if (Objects.equals(rid, UCTravellerListAdapter.getRid(remotePassenger))) {
                        existsPassenger = true;
                        break;
                    }
                }
                if (!existsPassenger) {
                    // Removing through the iterator keeps the loop over the selected rids valid
                    // while entries are dropped.
                    rids.remove();
                }
            }
        } else {
            adapter.getSelectedRids().clear();
        }
        ((UCTravellerParentRequest)mRequest).encryptModel = data.encryptModel;
        adapter.setData(data.contactList, ((UCTravellerParentRequest)mRequest).encryptModel);

        if (adapter.isEmpty()) {
            showListEmptyView(listView, emptyView, getString(R.string.atom_uc_ac_info_empty_traveller));
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // After an edit or add returns, the list scrolls back to its first row.
        if (isFromEditMode) {
            listView.getRefreshableView().setSelection(0);
        }
        // Confirm is enabled only while at least one rid is selected. Other modes never change it
        // here.
        if (ModeConstants.MULTI_SELECT.equals(invokeMode)) {
            confirmButton.setEnabled(adapter.getSelectedRids() != null && adapter.getSelectedRids().size() != 0);
        }
    }

    private void updateScanVisibility() {
        scanLayout.setVisibility(ocrEnabled ? View.VISIBLE : View.GONE);
    }

    public final void finishRefresh() {
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null) {
            return;
        }
        // The item is read through the parent's adapter rather than the adapter field.
        UCTravellerResult.Traveller passenger = (UCTravellerResult.Traveller) parent.getAdapter().getItem(position);
        if (ModeConstants.MULTI_SELECT.equals(invokeMode)) {
            // Selection is tracked by rid, so the tap toggles this traveller's rid in or out of
            // the set.
            if (adapter.getSelectedRids().contains(UCTravellerListAdapter.getRid(passenger))) {
                adapter.deselect(passenger);
            } else {
                adapter.select(passenger);
            }
            adapter.notifyDataSetChanged();
            confirmButton.setEnabled(adapter.getSelectedRids() != null && adapter.getSelectedRids().size() != 0);
        } else if (ModeConstants.SINGLE_SELECT.equals(invokeMode)){
            List<UCTravellerResult.Traveller> selectedPassengers = new ArrayList<>();
            selectedPassengers.add(passenger);
            getActivity().getIntent().putExtra("uc_traveller_result", JsonUtils2.toJson(selectedPassengers));
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        } else {
            // Default mode edits the tapped traveller, and the result comes back through request
            // code 100.
            UCEditPassengerInfoActivity.startActivityForResult(this, (UCTravellerParentRequest) mRequest, passenger, ocrEnabled, chsTransEnabled, 100);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        final UCTravellerResult.Traveller passenger = (UCTravellerResult.Traveller) parent.getAdapter().getItem(position);
        // Only travellers with a rid can be deleted. The label is the name, then a space, the last
        // name and a slash, then the first name. For example, name "Li", lastName "ZHANG" and
        // firstName "SAN" give "Li ZHANG/SAN", and without a name it is "ZHANG/SAN".
        if (passenger != null && !CommonUtils.isEmpty(passenger.rid)) {
            StringBuilder passengerName = new StringBuilder();
            if (CommonUtils.isNotEmpty(passenger.name)) {
                passengerName.append(passenger.name);
            }
            if (CommonUtils.isNotEmpty(passenger.lastName)) {
                if (CommonUtils.isNotEmpty(passenger.name)) {
                    passengerName.append(" ");
                }
                passengerName.append(passenger.lastName);
                passengerName.append("/");
            }
            if (CommonUtils.isNotEmpty(passenger.firstName)) {
                passengerName.append(passenger.firstName);
            }
            // The confirm button deletes by rid through the presenter, and the cancel button only
            // closes the dialog.
            alertMessage(null, getString(R.string.atom_uc_ac_info_dialog_delete_message, passengerName.toString()), getString(R.string.atom_uc_ac_continue_to_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mPresenter != null) {
                        ((UCTravellerPresenter)mPresenter).deleteTraveller(passenger.rid);
                    }
                }
            }, getString(R.string.atom_uc_ac_log_send_request_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        // Returns true even when no dialog is shown, so the long press is always consumed.
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh reloads the list the same way startLoadData does.
        if (mPresenter != null) {
            ((UCTravellerPresenter)mPresenter).loadTravellers();
        }
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        super.onNetError(networkParam);
        // Once the view is detached, the list is not touched.
        if(!isViewAttached()) {
            return;
        }
        // Only a failed traveller-list request stops the refresh indicator. Errors for other keys
        // leave it as it is.
        if(UCCommonServiceMap.UC_TRAVELLER_LIST.equals(networkParam.key)){
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, and results without data or extras, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        switch(requestCode){
            case 100:
                // The editor returns the whole refreshed TravelData. If the extra is missing, the
                // cast yields null and showTravellerData disables confirm.
                UCTravellerResult.TravelData result = (UCTravellerResult.TravelData) data.getExtras().getSerializable("traveller_result_key");
                boolean isFromEditMode = data.getBooleanExtra("is_from_edit_or_add_mode", false);
                showTravellerData(result, isFromEditMode);
                break;
        }
    }

    @Override
    public final void updateEncryptMode(boolean encryptModel) {
        // The adapter is updated only when the flag actually changes.
        if (((UCTravellerParentRequest)mRequest).encryptModel != encryptModel) {
            ((UCTravellerParentRequest)mRequest).encryptModel = encryptModel;
            adapter.setEditMode(((UCTravellerParentRequest)mRequest).encryptModel);
        }
    }

    @Override
    protected UCParentRequest createRequest() {
        // A request serialized under "request_key" takes precedence. Otherwise a new one is built
        // from the source and origin arguments.
        UCTravellerParentRequest request = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if(request == null) {
            request = new UCTravellerParentRequest();
            request.source = source;
            request.origin = origin;
        }
        return request;
    }

    @Override
    protected UCFragmentPresenter createPresenter() {
        // onMsgSearchComplete, startLoadData, onRefresh and the delete dialog all cast this
        // presenter to UCTravellerPresenter.
        return new UCTravellerPresenter();
    }
}
