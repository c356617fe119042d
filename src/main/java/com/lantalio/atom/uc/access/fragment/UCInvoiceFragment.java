/*
 * Shows the user's saved invoices in a pull-to-refresh list, backed by an
 * InvoiceListFragmentPresenter that receives network results through onMsgSearchComplete and
 * loads, refreshes or deletes invoices. New data reaches the screen through showInvoiceData, both
 * from outside callers and from an edit screen result that arrives with request code 100. In edit
 * mode, tapping an invoice opens the editor. Otherwise the tapped invoice is written as JSON into
 * the host activity's intent, returned with RESULT_OK, and the activity finishes. A long press
 * asks for confirmation and then deletes the invoice by its rid.
 */
package com.lantalio.atom.uc.access.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCEditInvoiceActivity;
import com.lantalio.atom.uc.access.adapter.UCInvoiceListAdapter;
import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterFragment;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.response.UCInvoiceResult;
import com.lantalio.atom.uc.access.presenter.InvoiceListFragmentPresenter;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;

public class UCInvoiceFragment extends UCPassengerPresenterFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView listView;
    private View emptyView;
    private UCInvoiceListAdapter adapter;
    private TextView titleView;

    private String source;
    private String origin;
    /**
     * True only when the "invokeEditMode" argument equals "true" in any letter case, for example
     * "TRUE". A missing value or "yes" gives false. It decides what a tap does and is handed to
     * the adapter once, in setUpView.
     */
    private boolean editMode;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        // With a null bundle, source and origin stay null and editMode stays false. Calling
        // equalsIgnoreCase on the literal avoids a NullPointerException when the argument is
        // missing.
        if (args != null) {
            source = args.getString("source");
            origin = args.getString("origin");
            String invokeEditMode = args.getString("invokeEditMode");
            editMode = "true".equalsIgnoreCase(invokeEditMode);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.atom_uc_ac_fragement_invoice;
    }

    @Override
    protected void userFirstVisibleHint() {
        super.userFirstVisibleHint();
        // The cast holds because createRequest only ever returns a UCTravellerParentRequest.
        UCQAVLogUtil.logPageShow("invoiceList", null, null, ((UCTravellerParentRequest) mRequest).source, ((UCTravellerParentRequest) mRequest).origin);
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
        titleView.setText(getString(R.string.atom_uc_ac_info_add_invoice));
        View footView = View.inflate(QApplication.getContext(), R.layout.atom_uc_ac_info_layout_footer, null);
        // The footer is added as not selectable, so tapping it fires no item click and never
        // reaches the item cast in onItemClick.
        listView.getRefreshableView().addFooterView(footView, null, false);

        // The adapter copies editMode as it stands now, so setArguments must have run before this.
        // A later change to editMode does not reach the adapter.
        adapter = new UCInvoiceListAdapter(editMode, new UCInvoiceListAdapter.OnItemEditClickListener() {
            @Override
            public void onItemEditClick(UCInvoiceResult.UCInvoiceBean invoice) {
                UCEditInvoiceActivity.launch(UCInvoiceFragment.this, (UCTravellerParentRequest) mRequest, invoice);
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
        // The base class handles the result first, then the presenter gets the same NetworkParam
        // to act on its own requests.
        super.onMsgSearchComplete(networkParam);
        ((InvoiceListFragmentPresenter)mPresenter).onTaskResult(networkParam);
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        super.onNetError(networkParam);
        // Once the view is detached the list may be gone, so the late error is ignored.
        if(!isViewAttached()) {
            return;
        }
        // Only a failed invoice-list request stops the refresh spinner. Errors from other keys,
        // such as a delete, leave it as it is.
        if(UCCommonServiceMap.UC_INVOICE_LIST.equals(networkParam.key)){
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
        // The title view doubles as the add button. A null request and null invoice open the
        // editor for a new invoice.
        if (v == titleView) {
            // 添加发票页面
            UCEditInvoiceActivity.launch(this, null, null);
        }
    }

    @Override
    protected void startLoadData() {
        // A list that already holds items is not fetched again when loading restarts. A
        // pull-to-refresh still fetches through onRefresh without this check.
        if (!adapter.isEmpty()) {
            return;
        }
        if (mPresenter != null) {
            ((InvoiceListFragmentPresenter)mPresenter).requestInvoiceList();
        }
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
    }

    public final void showInvoiceData(UCInvoiceResult.UCInvoiceData data, boolean isFromEditMode) {
        // Null data, for example a result without the serialized extra, is ignored and the current
        // list stays on screen.
        if (data == null) {
            return;
        }
        // The encryption flag and login user fields go to the host activity when it can take them.
        // The flag is also copied into the request so later edit launches carry it.
        if (getActivity() instanceof UCPassengerPresenterActivity) {
            ((UCPassengerPresenterActivity) getActivity()).setEncryptModel(data.encryptModel, data.loginUserPrenum, data.loginUserPhone);
        }
        ((UCTravellerParentRequest)mRequest).encryptModel = data.encryptModel;
        adapter.setItems(data.invoices);

        // The empty view is shown when the new item list leaves the adapter empty, and hidden
        // otherwise.
        if (adapter.isEmpty()) {
            showListEmptyView(listView, emptyView, getString(R.string.atom_uc_ac_info_empty_invoice));
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (isFromEditMode) {
            // After an add or edit, the inner ListView jumps back to the first row.
            listView.getRefreshableView().setSelection(0);
        }
    }

    public final void finishRefresh() {
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null) {
            return;
        }

        // parent.getAdapter() is the adapter the ListView really uses, which wraps the invoice
        // adapter once a footer is added. The position therefore indexes the rows as displayed.
        UCInvoiceResult.UCInvoiceBean invoice = (UCInvoiceResult.UCInvoiceBean) parent.getAdapter().getItem(position);
        if (editMode) {
            UCEditInvoiceActivity.launch(this, (UCTravellerParentRequest) mRequest, invoice);
        } else {
            // The result is stored as JSON under "uc_invoice_result" in the activity's own
            // launching intent, and that same intent is passed back to setResult.
            getActivity().getIntent().putExtra("uc_invoice_result", JsonUtils2.toJson(invoice));
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final UCInvoiceResult.UCInvoiceBean invoice = (UCInvoiceResult.UCInvoiceBean) parent.getAdapter().getItem(position);
        // The dialog appears only for an invoice that has both a title and a rid. The title is
        // shown in the message and the rid is needed for the delete.
        if (invoice != null && !CommonUtils.isEmpty(invoice.invoiceTitle) && !CommonUtils.isEmpty(invoice.rid)) {
            alertMessage(null, getString(R.string.atom_uc_ac_info_dialog_delete_message, invoice.invoiceTitle), getString(R.string.atom_uc_ac_continue_to_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mPresenter != null) {
                        ((InvoiceListFragmentPresenter)mPresenter).deleteInvoice(invoice.rid);
                    }
                }
            }, getString(R.string.atom_uc_ac_log_send_request_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        // Returning true consumes the long press even when no dialog was shown, so onItemClick
        // does not also fire.
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (mPresenter != null) {
            ((InvoiceListFragmentPresenter)mPresenter).requestInvoiceList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without extras are dropped before the request code is
        // checked.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        switch(requestCode){
            case 100:
                // The editor sends the whole refreshed list. If "invoice_result_key" is missing,
                // this is null and showInvoiceData ignores it.
                UCInvoiceResult.UCInvoiceData result = (UCInvoiceResult.UCInvoiceData) data.getExtras().getSerializable("invoice_result_key");
                boolean isFromEditMode = data.getBooleanExtra("is_from_edit_or_add_mode", false);
                showInvoiceData(result, isFromEditMode);
                break;
        }
    }

    @Override
    public final void updateEncryptMode(boolean encryptModel) {
        // The flag is written only when it changes. Unlike the traveller list, nothing else here
        // is updated with it.
        if (((UCTravellerParentRequest)mRequest).encryptModel != encryptModel) {
            ((UCTravellerParentRequest)mRequest).encryptModel = encryptModel;
        }
    }

    @Override
    protected UCParentRequest createRequest() {
        // A serialized request under "request_key" is used when present. Otherwise a new one is
        // built from the source and origin read in setArguments.
        UCTravellerParentRequest request = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if(request == null) {
            request = new UCTravellerParentRequest();
            request.origin = origin;
            request.source = source;
        }
        return request;
    }

    @Override
    protected UCFragmentPresenter createPresenter() {
        return new InvoiceListFragmentPresenter();
    }
}
