/*
 * Shows the signed-in user's saved passengers in a list, letting them add, edit or delete entries.
 * onCreate wires the views, then asks the PassengerListPresenter to load passengers; network
 * results are handed to that presenter, which leads to showPassengers or to the retry page. The
 * list data is kept in mRequest, a UCPassengerListRequest, whose passengerListResult and
 * passengerListAdapter are replaced whenever fresh data arrives. The add and edit screens return
 * the whole updated list, which replaces the stored one; deletion sends a request through
 * taskCallback after a confirmation dialog.
 */
package com.lantalio.atom.uc.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.presenter.PassengerListPresenter;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.misc.PassengerListAdapter;
import com.lantalio.atom.uc.model.bean.Passenger;
import com.lantalio.atom.uc.model.param.request.UCPassengerListRequest;
import com.lantalio.atom.uc.model.req.UCDelPassengerParam;
import com.lantalio.atom.uc.model.res.PassengerListResult;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

/**
 * 常用旅客
 */
public class UCPassengerListActivity extends UCBasePresenterActivity {
    private ListView listView;
    private Button addButton;
    private LinearLayout mainLayout;
    private NetworkFailedContainer networkFailedContainer;
    private LoadingContainer loadingContainer;
    private TextView emptyView;
    private View lastLine;
    /**
     * Read from the "type" int extra in onCreate, so it is 0 when the launching bundle has no such
     * key.
     */
    public int type;
    /**
     * Switches which of mainLayout, loadingContainer and networkFailedContainer is visible, for
     * example STATE_NET_FAIL in onNetError and STATE_SUCCESS in showPassengers.
     */
    public BusinessStateHelper stateHelper;

    /**
     * Supplies the request built from the launching bundle; the casts of mRequest elsewhere in
     * this class expect this UCPassengerListRequest type.
     */
    @Override
    protected BaseRequest createRequest() {
        return buildPassengerListRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_passenger_list);

        listView = (ListView) findViewById(android.R.id.list);
        addButton = (Button) findViewById(R.id.atom_pub_btn_add_passenger);
        mainLayout = (LinearLayout) findViewById(R.id.atom_pub_atom_pub_passangerlistmain_lay);
        networkFailedContainer = (NetworkFailedContainer) findViewById(R.id.atom_uc_ll_network_failed);
        loadingContainer = (LoadingContainer) findViewById(R.id.atom_uc_rl_loading_container);
        emptyView = (TextView) findViewById(android.R.id.empty);
        lastLine = findViewById(R.id.atom_pub_last_line);

        setTitleBar("常用旅客", true);
        type = myBundle.getInt("type");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position indexes the stored passenger list directly. This works
                // because both adapter-building paths create the adapter from that same list, so
                // positions match.
                Passenger bean = ((UCPassengerListRequest) mRequest).passengerListResult.data.passengers.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Passengers", bean);
                // Request code 2 marks an edit, and onActivityResult accepts its returned list.
                qStartActivityForResult(UCModifyPassengerActivity.class, bundle, 2);
            }
        });
        addButton.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 marks an add; onActivityResult treats it the same as an edit.
                qStartActivityForResult(UCAddPassengerActivity.class, null, 1);
            }
        }));
        stateHelper = new BusinessStateHelper(this, mainLayout, loadingContainer,
                networkFailedContainer);
        emptyView.setText("暂无常用乘客");
        // When the adapter reports zero items, the ListView shows this text instead of rows.
        listView.setEmptyView(emptyView);
        // The activity itself handles long presses, through onItemLongClick below.
        listView.setOnItemLongClickListener(this);

        ((PassengerListPresenter) mPresenter).loadPassengers();
        // The retry button on the network-failure page runs the same load as the first attempt.
        networkFailedContainer.getBtnNetworkFailed().setOnClickListener(
                new QOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PassengerListPresenter) mPresenter).loadPassengers();
                    }
                }));
    }

    /**
     * Reuses the "uc_key_request" extra when it is already a UCPassengerListRequest. Any other
     * BaseRequest has its fields copied into a new instance. If the copy throws, the error is only
     * logged and the new, possibly partly filled, instance is still returned. With no extra, a
     * default instance is returned.
     */
    private UCPassengerListRequest buildPassengerListRequest() {
        BaseRequest request = (BaseRequest) myBundle
                .getSerializable("uc_key_request");
        UCPassengerListRequest request1 = new UCPassengerListRequest();
        if (request != null) {
            // 如果是UCPassengerListRequest类型 直接强转就行
            if (request instanceof UCPassengerListRequest) {
                request1 = (UCPassengerListRequest) request;
            } else {
                try {
                    ObjectCopier.copyFields(request, request1);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }
        return request1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the add screen (1) and the edit screen (2) return the full updated list under
        // "PassengerListData". The result is only applied when a list was already loaded, meaning
        // passengerListResult is non-null; otherwise it is dropped.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            Bundle bundleData = data.getExtras();
            if (bundleData != null) {
                PassengerListResult.PassengerListData passengerListData = (PassengerListResult.PassengerListData)
                        bundleData.getSerializable(
                                "PassengerListData");
                if (passengerListData != null) {
                    UCPassengerListRequest request = (UCPassengerListRequest) mRequest;
                    if (request.passengerListResult != null) {
                        request.passengerListResult.data =
                                passengerListData;
                        // A new adapter is built around the returned list rather than patching the
                        // old one. This keeps click positions aligned with
                        // passengerListResult.data.passengers.
                        request.passengerListAdapter =
                                new PassengerListAdapter(this,
                                        request.passengerListResult.data.passengers);
                        listView.setAdapter(request.passengerListAdapter);
                        request.passengerListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // The base class handles the result first, then the presenter interprets it.
        super.onMsgSearchComplete(networkParam);
        ((PassengerListPresenter) mPresenter).handleNetworkResult(networkParam);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The passenger is read through the adapter, so a null item or a non-Passenger item opens
        // no dialog.
        Adapter adapter = adapterView.getAdapter();
        Object item = adapter.getItem(i);
        if(item==null) {
            return true;
        }
        if (item instanceof Passenger) {
            final Passenger passenger = (Passenger) item;
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.atom_uc_notice)
                    .setMessage("确定要删除乘机人" + passenger.name + "?")
                    .setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UCDelPassengerParam param = new UCDelPassengerParam();
                            // The delete call identifies the passenger by its id and the user by
                            // the username and uuid held in UCUtils.
                            param.rid = passenger.id;
                            param.userName = UCUtils.getInstance().getUsername();
                            param.uuid = UCUtils.getInstance().getUuid();
                            // The response arrives at taskCallback. This dialog does not change
                            // the list on screen.
                            Request.startRequest(taskCallback, param, UCServiceMap.UC_DEL_PAEENEGER,
                                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.atom_uc_cancel, null)
                    .create().show();
        }
        // Returning true consumes the long press, even when no dialog was shown.
        return true;
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        // 显示网络失败页
        stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
    }

    /**
     * Requires passengerListResult and its data to be non-null. If passengers is null, the
     * previous adapter is kept. The divider lastLine shows only when the current adapter has at
     * least one row, for example 0 rows hides it. The success page is shown in every case.
     */
    public void showPassengers() {
        UCPassengerListRequest request = (UCPassengerListRequest) mRequest;
        if (request.passengerListResult.data.passengers != null) {
            request.passengerListAdapter = new PassengerListAdapter(this,
                    request.passengerListResult.data.passengers);
            listView.setAdapter(request.passengerListAdapter);
            request.passengerListAdapter.notifyDataSetChanged();
        }
        if (request.passengerListAdapter != null && request.passengerListAdapter.getCount() > 0) {
            lastLine.setVisibility(View.VISIBLE);
        } else {
            lastLine.setVisibility(View.GONE);
        }
        // 显示内容页
        stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
    }

    @Nullable
    @Override
    protected UCSecurityPresenter createPresenter() {
        // The presenter created here is cast to PassengerListPresenter wherever this class uses
        // mPresenter.
        return new PassengerListPresenter();
    }
}
