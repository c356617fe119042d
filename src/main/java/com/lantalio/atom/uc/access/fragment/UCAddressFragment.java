/*
 * Shows the user's saved addresses in a pull-to-refresh list. Depending on an edit flag read from
 * the fragment arguments, a tapped address is either returned to the calling activity or opened in
 * UCEditAddressActivity. Loading and deletion are delegated to the UCAddressPresenter built by
 * createPresenter, and network results are forwarded to it from onMsgSearchComplete. Results from
 * the edit screen come back through onActivityResult and are drawn by showAddressData. mRequest,
 * built in createRequest, is shared by most methods and carries the source, the origin and the
 * encrypt flag that the adapter displays with.
 */
package com.lantalio.atom.uc.access.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCEditAddressActivity;
import com.lantalio.atom.uc.access.adapter.UCAddressListAdapter;
import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterFragment;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.response.UCAddressResult;
import com.lantalio.atom.uc.access.presenter.UCAddressPresenter;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;

/**
 * 地址列表
 */
public class UCAddressFragment extends UCPassengerPresenterFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView listView;
    private View emptyView;
    private UCAddressListAdapter adapter;
    private TextView titleView;
    
    /**
     * True only when the invokeEditMode argument equals "true", ignoring case. It is handed to the
     * adapter in setUpView, so setArguments must run before that for the flag to reach the
     * adapter.
     */
    private boolean editMode;
    /**
     * Copied into a new request by createRequest only when no serialized request is supplied, so
     * these values must be set before that runs.
     */
    private String source;
    private String origin;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // With null arguments the fields keep their defaults: null strings and edit mode off.
        if (args != null) {
            source = args.getString("source");
            origin = args.getString("origin");
            String invokeEditMode = args.getString("invokeEditMode");
            // The constant comes first, so a missing key (null) simply gives false. For example,
            // "TRUE" turns edit mode on and "yes" does not.
            editMode = "true".equalsIgnoreCase(invokeEditMode);

        }
    }

    @Override
    protected int setContentView() {
        return R.layout.atom_uc_ac_fragement_address;
    }

    @Override
    protected void userFirstVisibleHint() {
        super.userFirstVisibleHint();
        // Logs the source and origin from the request rather than the argument fields; they differ
        // when a serialized request was supplied.
        UCQAVLogUtil.logPageShow("addressList", null, null, ((UCTravellerParentRequest) mRequest).source,
                ((UCTravellerParentRequest) mRequest).origin);
    }

    @Override
    protected void userEveryTimeVisibleHint() {
        super.userEveryTimeVisibleHint();
    }

    @Override
    protected void findView() {
        listView = (PullToRefreshListView) findViewById(R.id.atom_uc_ac_info_listview);
        emptyView = findViewById(R.id.atom_uc_ac_info_list_empty_ll);
        titleView = (TextView) findViewById(R.id.atom_uc_tv_top_title);
    }

    @Override
    protected void setUpView() {
        AccountHelper.setRefreshStyle(QApplication.getContext(), listView);
        titleView.setText(getString(R.string.atom_uc_ac_info_add_address));
        // The footer is added with null data and is not selectable, so getItem on the footer's
        // position returns null. The long-click handler checks for this.
        listView.getRefreshableView().addFooterView(
                View.inflate(QApplication.getContext(), R.layout.atom_uc_ac_info_layout_footer, null), null,
                false);
        // The adapter's callback opens the editor for the given bean together with the current
        // request. editMode is captured here once, so changing the field later does not affect the
        // adapter.
        adapter = new UCAddressListAdapter(editMode, bean -> UCEditAddressActivity.start(UCAddressFragment.this,
                (UCTravellerParentRequest) mRequest, bean));
        listView.setAdapter(adapter);
    }

    @Override
    protected void showNetError(NetworkParam networkParam) {
        super.showNetError(networkParam);
        showNetErrorView(listView, emptyView, networkParam);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam result) {
        super.onMsgSearchComplete(result);
        ((UCAddressPresenter) mPresenter).onTaskResult(result);
    }

    @Override
    public void onNetError(NetworkParam result) {
        super.onNetError(result);
        // A response can arrive after the view is gone; returning early keeps listView from being
        // touched in that case.
        if (!isViewAttached()) {
            return;
        }
        IServiceMap key = result.key;
        // Only a failed address-list request ends the refresh indicator. Errors for any other
        // service key leave it as is.
        if (UCCommonServiceMap.UC_ADDRESS_LIST.equals(key)) {
            listView.onRefreshComplete();
        }
    }

    @Override
    protected void addListener() {
        listView.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        titleView.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            // Opens the editor with a null request and a null bean, unlike the row paths, which
            // pass the current request and the tapped address.
            UCEditAddressActivity.start(this, null, null);
        }
    }

    @Override
    protected void startLoadData() {
        // Skips loading when rows are already shown, so coming back to a populated list sends no
        // new request; pull-to-refresh reloads through onRefresh instead.
        if (!adapter.isEmpty()) {
            return;
        }
        if (mPresenter != null) {
            ((UCAddressPresenter) mPresenter).loadAddresses();
        }
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
    }

    /**
     * A null result returns early and leaves the current list unchanged. Otherwise the encrypt
     * flag is pushed to the host activity when it is a UCPassengerPresenterActivity and stored in
     * mRequest before the adapter is refilled, so the adapter renders with the same flag.
     */
    public final void showAddressData(UCAddressResult.UCAddressData result, boolean isFromEditMode) {
        if (result == null) {
            return;
        }
        if (getActivity() instanceof UCPassengerPresenterActivity) {
            ((UCPassengerPresenterActivity) getActivity()).setEncryptModel(result.encryptModel,
                    result.loginUserPrenum, result.loginUserPhone);
        }

        ((UCTravellerParentRequest) mRequest).encryptModel = result.encryptModel;
        adapter.setData(result.addresses, ((UCTravellerParentRequest) mRequest).encryptModel);
        if (adapter.isEmpty()) {
            showListEmptyView(listView, emptyView, getString(R.string.atom_uc_ac_info_empty_address));
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // After an add or edit, the list jumps back to its first row.
        if (isFromEditMode) {
            listView.getRefreshableView().setSelection(0);
        }
    }

    public final void stopRefresh() {
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null) {
            return;
        }
        // The item is read through parent.getAdapter() rather than the adapter field, so the
        // position is resolved against the wrapped adapter that also counts the refresh header and
        // the footer.
        UCAddressResult.UCAddressBean item =
                (UCAddressResult.UCAddressBean) parent.getAdapter().getItem(position);
        if (editMode) {
            UCEditAddressActivity.start(this, (UCTravellerParentRequest) mRequest, item);
        } else {
            // Outside edit mode, the tapped address is stored as JSON under uc_address_result in
            // the host's own launching intent, which is returned with RESULT_OK before the host
            // finishes.
            getActivity().getIntent().putExtra("uc_address_result", JsonUtils2.toJson(item));
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final UCAddressResult.UCAddressBean item =
                (UCAddressResult.UCAddressBean) parent.getAdapter().getItem(position);
        // Returning true consumes the long press, so the footer (null item) and incomplete rows
        // also trigger no click.
        if (item == null) {
            return true;
        }
        // A delete needs both the name, shown in the dialog, and the rid, sent to the presenter.
        if (CommonUtils.isEmpty(item.name) || CommonUtils.isEmpty(item.rid)) {
            return true;
        }
        // Deletion runs only from the confirm button; the cancel handler is empty, so that button
        // just closes the dialog.
        alertMessage(null, getString(R.string.atom_uc_ac_info_dialog_delete_message, item.name),
                getString(R.string.atom_uc_ac_continue_to_confirm),
                (dialog, which) -> {
                    if (mPresenter != null) {
                        ((UCAddressPresenter) mPresenter).deleteAddressByRid(item.rid);
                    }
                },
                getString(R.string.atom_uc_ac_log_send_request_cancel),
                (dialog, which) -> {

                });
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (mPresenter != null) {
            ((UCAddressPresenter) mPresenter).loadAddresses();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results carrying no extras, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Only request code 100 is handled. The scroll-to-top flag defaults to false when the
        // extra is absent.
        if (requestCode == 100) {
            UCAddressResult.UCAddressData addressResult =
                    (UCAddressResult.UCAddressData) data.getExtras().getSerializable("address_result_key");
            showAddressData(addressResult, data.getBooleanExtra("is_from_edit_or_add_mode", false));
        }
    }

    @Override
    protected UCFragmentPresenter createPresenter() {
        return new UCAddressPresenter();
    }

    @Override
    protected UCParentRequest createRequest() {
        // Prefers a serialized request stored under request_key; only when that is absent is a
        // fresh request built from the argument fields.
        UCTravellerParentRequest request =
                (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if (request == null) {
            request = new UCTravellerParentRequest();
            request.origin = origin;
            request.source = source;
        }
        return request;
    }

    @Override
    public final void updateEncryptMode(boolean encryptModel) {
        // The adapter is updated only when the flag actually changes, so repeated calls with the
        // same value do nothing.
        if (((UCTravellerParentRequest) mRequest).encryptModel != encryptModel) {
            ((UCTravellerParentRequest) mRequest).encryptModel = encryptModel;
            adapter.setEncrypted(((UCTravellerParentRequest) mRequest).encryptModel);
        }
    }
}
