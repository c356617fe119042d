/*
 * Lists the user's receipts. onCreate binds the list, empty text, loading and network-failure
 * views into a BusinessStateHelper, points the retry button at loadList, and loads. loadList shows
 * loading and starts a cancelable RECEIPT_LIST request with the current uuid and username.
 * onMsgSearchComplete handles only that key. A missing result or a non-zero code shows the failure
 * state. Otherwise the parsed rows go into ReceiptAdapter and the success state is shown.
 * onNetError shows the failure state too, so each load ends in success or failure and the retry
 * button repeats it.
 */
package com.lantalio.atom.uc.reciept;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.model.req.ReceiptListParam;
import com.lantalio.atom.uc.model.res.ReceiptListResult;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's invoices: flight, car and hotel rows (ReceiptItemView), each opening its detail.
 */
public class ReceiptListActivity extends CommonActivity {

    private ListView listView;
    private TextView emptyView;
    private NetworkFailedContainer networkFailedContainer;
    private BusinessStateHelper stateHelper;
    /**
     * Created with the activity. It keeps its own item list, which each setItems replaces.
     */
    private final ReceiptAdapter adapter = new ReceiptAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_receipt_list);
        setTitleBar(getString(R.string.atom_uc_receipt_list_title), true, new TitleBarItem[0]);
        listView = (ListView) findViewById(R.id.atom_uc_receipt_list);
        emptyView = (TextView) findViewById(R.id.atom_uc_receipt_empty);
        LoadingContainer loadingContainer = (LoadingContainer) findViewById(R.id.atom_uc_rl_loading_container);
        networkFailedContainer = (NetworkFailedContainer) findViewById(R.id.atom_uc_ll_network_failed);
        // Must exist before loadList runs, because loadList sets its state first.
        stateHelper = new BusinessStateHelper(this, listView, loadingContainer, networkFailedContainer);
        // Retry reruns the same load, including the loading state and a fresh request.
        networkFailedContainer.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        }));
        listView.setAdapter(adapter);
        // When a successful reply has no rows, the ListView shows emptyView in place of the list.
        listView.setEmptyView(emptyView);
        loadList();
    }

    private void loadList() {
        stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
        ReceiptListParam param = new ReceiptListParam();
        // The uuid and username are read again on each load, so a retry uses the current values.
        param.uuid = UCUtils.getInstance().getUuid();
        param.uname = UCUtils.getInstance().getUsername();
        Request.startRequest(taskCallback, param, UCServiceMap.RECEIPT_LIST, RequestFeature.CANCELABLE);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // A null param or any other key goes to the base class, which handles the replies it
        // knows.
        if (networkParam == null || networkParam.key != UCServiceMap.RECEIPT_LIST) {
            super.onMsgSearchComplete(networkParam);
            return;
        }
        ReceiptListResult result = (ReceiptListResult) networkParam.result;
        // A server error code is shown like a network failure, with the same retry button.
        if (result == null || result.bstatus.code != 0) {
            stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
            return;
        }
        // Null data gives null items, which setItems turns into an empty list, so the empty view
        // shows.
        List<ReceiptListResult.BaseReceiptData> items = result.data == null ? null : result.data.parseReceiptList();
        // A blank or missing emptyText keeps the layout's text. The text is set before the adapter
        // changes, so the empty view already shows it.
        if (result.data != null && !TextUtils.isEmpty(result.data.emptyText)) {
            emptyView.setText(result.data.emptyText);
        }
        adapter.setItems(items);
        stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        super.onNetError(networkParam);
        // The base class handles the error first, then the screen switches to the failure state.
        stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
    }

    private static class ReceiptAdapter extends BaseAdapter {
        private final List<ReceiptListResult.BaseReceiptData> items = new ArrayList<ReceiptListResult.BaseReceiptData>();

        void setItems(List<ReceiptListResult.BaseReceiptData> list) {
            // The old rows are cleared first, so a reload replaces them. For example, 5 old rows
            // and 3 new ones leave 3.
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            // Runs even for a null list, so the ListView redraws and can fall back to the empty
            // view.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is already a ReceiptItemView.
            ReceiptItemView view = convertView instanceof ReceiptItemView
                    ? (ReceiptItemView) convertView : new ReceiptItemView(parent.getContext());
            view.setData(items.get(position));
            // The flag is true only for the last row. With 4 items, only position 3 gets true.
            view.setDivideVisible(position == items.size() - 1);
            return view;
        }
    }
}
