/*
 * Shows the user's common addresses as a list and lets the user pick one to hand back, edit it,
 * add a new one or delete one. All state for the screen lives in the request object mRequest:
 * source page, phone and zipcode flags, the loaded list, the preselected address and the edit-mode
 * flag. Signed-in users load and delete through the presenter, whose results arrive in
 * onMsgSearchComplete. Guests work on CommonAddressStorage directly. Picks leave as a JSON string
 * under "CommonAddressListResult_Address". Add and edit screens report back through
 * onActivityResult by request code.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.verify.CommonAddressPresenter;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.atom.uc.misc.CommonAddressSelectAdapter;
import com.lantalio.atom.uc.model.param.request.CommonAddressSelectRequest;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import com.lantalio.atom.uc.model.res.CommonAddressListResult.Address;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.ViewStateSwitcher;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.CommonAddressStorage;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 常用地址选择
 */
public class CommonAddressSelectFragment extends UCBasePresenterFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CommonAddressSelectAdapter.OnItemDeleteClickListener {
    /**
     * Bound in onActivityCreated; every later method assumes these views exist, so none of them
     * may run before that point.
     */
    private ListView addressList;
    private LinearLayout contentContainer;
    private View emptyView;
    private TextView emptyTipView;
    private NetworkFailedContainer networkFailedView;
    private View loadingView;

    /**
     * Switches the screen among the content, loading and network-failure views; onNetError and
     * showAddressList move it between states.
     */
    public ViewStateSwitcher stateView;

    private Button addButton;
    private TextView topTipView;
    /**
     * Edit and finish take turns in the title bar's right slot as edit mode toggles; cancel is
     * shown on the left only when the screen was not opened from the main page.
     */
    private TitleBarItem editItem, finishItem, cancelItem;

    /**
     * Rebuilt on every showAddressList call, so it stays null until the first list arrives and
     * methods that use it check for null or run only after a list is shown.
     */
    public CommonAddressSelectAdapter addressAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment layout is inflated inside the base class's title-bar wrapper, not on its
        // own.
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_common_address_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Initialises views, title bar and request flags, then picks a data source. A list passed
        // in args, or saved by onSaveInstanceState, is shown at once; otherwise signed-in users
        // load from the presenter and guests load from local storage.
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        // The list uses the platform list id, and its empty view set below appears when the
        // adapter has no rows.
        addressList = (ListView) getView().findViewById(android.R.id.list);
        contentContainer = (LinearLayout) getView().findViewById(R.id.atom_uc_ll_container);
        emptyView = getView().findViewById(R.id.v_empty);
        emptyTipView = (TextView) getView().findViewById(R.id.pub_pat_descTx);
        networkFailedView = (NetworkFailedContainer) getView().findViewById(R.id.atom_uc_ll_network_failed);
        loadingView = getView().findViewById(R.id.atom_uc_rl_loading_container);
        addButton = (Button) getView().findViewById(R.id.atom_uc_recepit_addr_add_btn);
        topTipView = (TextView) getView().findViewById(R.id.atom_uc_common_addr_top_tip);

        ((CommonAddressSelectRequest) mRequest).from = getActivity().getIntent().getExtras().getString("from");

        editItem = new TitleBarItem(getActivity());
        editItem.setTextTypeItem(R.string.atom_uc_edit_item);
        finishItem = new TitleBarItem(getActivity());
        finishItem.setTextTypeItem(R.string.atom_uc_finish_item);

        editItem.setOnClickListener(new QOnClickListener(this));
        finishItem.setOnClickListener(new QOnClickListener(this));
        cancelItem = new TitleBarItem(getActivity());
        cancelItem.setTextTypeItem(R.string.atom_uc_cancel);
        cancelItem.setOnClickListener(new QOnClickListener(this));
        
        // Routing the retry button through this fragment's onClick sends it to the branch that
        // reloads the list from the presenter.
        networkFailedView.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));

        // Opened from the main page, the screen is a manager with no cancel item; otherwise it is
        // a picker, and cancel returns RESULT_CANCELED.
        if ("fromMainPage".equals(((CommonAddressSelectRequest) mRequest).from)) {
            showTitleBar("常用地址", editItem);
        } else {
            showTitleBarWithItems("常用地址", new TitleBarItem[] { cancelItem }, editItem);
        }

        emptyTipView.setText(getText(R.string.atom_uc_address_empty_tip));
        addressList.setEmptyView(emptyView);
        addressList.setOnItemClickListener(this);
        addressList.setOnItemLongClickListener(this);
        addButton.setOnClickListener(this);

        stateView = new ViewStateSwitcher(getActivity(), contentContainer, loadingView, networkFailedView);
        // The content view starts visible even before data arrives, so an empty list shows its
        // empty view and not the loading view.
        stateView.setState(ViewStateSwitcher.STATE_CONTENT);

        ((CommonAddressSelectRequest) mRequest).supportInterPhone = args.getBoolean("addr_is_support_inter_phone",
                false);
        ((CommonAddressSelectRequest) mRequest).zipcodeRequired = args.getBoolean("zipcode_required", false);
        ((CommonAddressSelectRequest) mRequest).listResult = (CommonAddressListResult) args
                .getSerializable("CommonAddressListResult");
        ((CommonAddressSelectRequest) mRequest).selectedAddress = (Address) args
                .getSerializable("CommonAddressListResult_Address");

        // The flags read from args just above must be set before this point, since both loading
        // paths filter and size the list with them.
        if (((CommonAddressSelectRequest) mRequest).listResult == null) {
            // A guest with no stored addresses, after filtering, is sent straight to the add
            // screen. isDirectAddTag makes the add button use request code 4 instead of 1, so the
            // result is handled by the direct-add branch.
            if (UCUtils.getInstance().userValidate())
                ((CommonAddressPresenter) mPresenter).loadAddressList();
            else {
                loadLocalAddresses();
                if(ArrayUtils.isEmpty(((CommonAddressSelectRequest) mRequest).listResult.data.addresses)) {
                    ((CommonAddressSelectRequest) mRequest).isDirectAddTag = true;
                    addButton.performClick();                            
                }
            }
        } else {
            showAddressList();
        }
        StatusBarHelper.applyStatusBarColor(getActivity(),R.color.atom_uc_atom_pub_button_blue_new_normal);
    }

    /**
     * Rebuilds the guest list from local storage into an empty result, filtered by the phone flag,
     * and redraws it; also called after each guest deletion.
     */
    private void loadLocalAddresses() {
        ((CommonAddressSelectRequest) mRequest).listResult = CommonAddressStorage.getInstance().emptyResult();
        ((CommonAddressSelectRequest) mRequest).listResult.data.addresses = filterDomesticAddresses();
        showAddressList();
    }

    /**
     * When international phones are not supported, the loop drops addresses whose phone prefix is
     * set and is not "86". Addresses that are null or have no phone object are kept. For example,
     * prefixes 86, 852 and none leave the first and last entries.
     */
    private ArrayList<Address> filterDomesticAddresses() {
        if (((CommonAddressSelectRequest) mRequest).supportInterPhone)
            return CommonAddressStorage.getInstance().getAddresses();
        else {
            ArrayList<Address> addresses = CommonAddressStorage.getInstance().getAddresses();
            Iterator<Address> it = addresses.iterator();
            while (it.hasNext()) {
                Address address = it.next();
                if (address != null && address.telObj != null && !"86".equals(address.telObj.prenum)) {
                    it.remove();
                }
            }
            return addresses;
        }
    }

    /**
     * The top tip is shown exactly when non-"86" addresses are being filtered out.
     */
    private void updateTipVisibility() {
        if (((CommonAddressSelectRequest) mRequest).supportInterPhone)
            topTipView.setVisibility(View.GONE);
        else
            topTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Putting the current list into args lets a recreated fragment take the listResult branch
        // in onActivityCreated and skip a reload.
        args.putSerializable("CommonAddressListResult", ((CommonAddressSelectRequest) mRequest).listResult);
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes the current edit flag to the adapter and redraws the rows; before the first list is
     * shown there is no adapter and this does nothing.
     */
    private void refreshAdapter() {
        if (addressAdapter != null) {
            addressAdapter.setEditMode(((CommonAddressSelectRequest) mRequest).isSelectEdit);
            addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        CommonAddressPresenter presenter = (CommonAddressPresenter) mPresenter;
        // Network responses go to the presenter, which interprets them.
        presenter.handleResult(param);
    }

    @Override
    public void onNetError(final NetworkParam param) {
        // Any network error replaces the content with the failure view, whose retry button reloads
        // through the presenter.
        stateView.setState(ViewStateSwitcher.STATE_NET_FAIL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Edit and finish only flip isSelectEdit, swap the title-bar item and redraw the adapter;
        // data is not reloaded.
        if (v.equals(editItem)) {
            ((CommonAddressSelectRequest) mRequest).isSelectEdit = true;
            if ("fromMainPage".equals(((CommonAddressSelectRequest) mRequest).from)) {
                showTitleBar("常用地址", finishItem);
            } else {
                showTitleBarWithItems("常用地址", new TitleBarItem[] { cancelItem }, finishItem);
            }
            refreshAdapter();
        } else if (v.equals(finishItem)) {
            ((CommonAddressSelectRequest) mRequest).isSelectEdit = false;
            if ("fromMainPage".equals(((CommonAddressSelectRequest) mRequest).from)) {
                showTitleBar("常用地址", editItem);
            } else {
                showTitleBarWithItems("常用地址", new TitleBarItem[] { cancelItem }, editItem);
            }
            refreshAdapter();
        } else if (v.equals(networkFailedView.getBtnNetworkFailed())) {
            ((CommonAddressPresenter) mPresenter).loadAddressList();
        } else if (v.equals(addButton)) {
            // The limit check uses more than 50, so a list of exactly 50 can still open the add
            // screen, while 51 or more shows the notice.
            if (addressAdapter != null && addressAdapter.getCount() > 50) {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice)
                        .setMessage(R.string.atom_uc_address_max_count_tip)
                        .setNegativeButton(R.string.atom_uc_have_known, null)
                        .show();
            } else {
                // The add screen gets the same phone and zipcode flags as this list; pre-choosing
                // is enabled only when international phones are supported.
                Bundle data = new Bundle();
                data.putBoolean("need_inter_phone", ((CommonAddressSelectRequest) mRequest).supportInterPhone);
                data.putBoolean("zipcode_required", ((CommonAddressSelectRequest) mRequest).zipcodeRequired);
                data.putBoolean("enablePreChoose", ((CommonAddressSelectRequest) mRequest).supportInterPhone);
                // The direct-add flag is cleared once used, so later taps on the add button use
                // the normal request code 1.
                if(((CommonAddressSelectRequest) mRequest).isDirectAddTag) {
                    openFragmentForResult(AddOrEditCommonAddressFragment.class, data, 4);
                    ((CommonAddressSelectRequest) mRequest).isDirectAddTag = false;
                } else {
                    openFragmentForResult(AddOrEditCommonAddressFragment.class, data, 1);
                }
            }
        } else if (v.equals(cancelItem)) {
            // Cancel leaves with no address and an empty bundle.
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 2);
        }
    }

    /**
     * Precondition: listResult is non-null; callers assign or check it first. The content state is
     * set before the activity check so the view changes even when the fragment is detached.
     */
    public final void showAddressList() {
        stateView.setState(ViewStateSwitcher.STATE_CONTENT);
        if (getActivity() == null) {
            return;
        }
        if (((CommonAddressSelectRequest) mRequest).listResult.data != null) {
            if (((CommonAddressSelectRequest) mRequest).listResult.data.addresses != null
                    && ((CommonAddressSelectRequest) mRequest).selectedAddress != null) {
                // Only the first address equal to selectedAddress is marked checked; any later
                // duplicates stay unchecked.
                for (Address item : ((CommonAddressSelectRequest) mRequest).listResult.data.addresses) {
                    if (((CommonAddressSelectRequest) mRequest).selectedAddress.equals(item)) {
                        // 将列表中的那一项设置为选中
                        item.isChecked = true;
                        break;
                    }
                }
            }
            addressAdapter = new CommonAddressSelectAdapter(getActivity(),
                    ((CommonAddressSelectRequest) mRequest).listResult.data.addresses, this,
                    ((CommonAddressSelectRequest) mRequest).isSelectEdit);
            addressAdapter.setSourcePage(((CommonAddressSelectRequest) mRequest).from);
            addressAdapter.setSelectedAddress(((CommonAddressSelectRequest) mRequest).selectedAddress);
            addressAdapter.setOnItemDeleteClickListener(this);
            // With at least one row, the old adapter is detached first and the top tip is updated.
            // With zero rows, the new adapter is set anyway so the list's empty view appears.
            if (addressAdapter.getCount() > 0) {
                if (addressList.getAdapter() != null) {
                    addressList.setAdapter(null);
                }
                updateTipVisibility();
            }
            addressList.setAdapter(addressAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 come from add and edit, code 4 from the forced add for an empty guest
        // list, and code 3 asks for a reload from the presenter.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // address added or edited
            case 1:
            case 2:
                // The add or edit screen returns the whole updated list, which replaces the
                // current one; a missing list leaves the screen unchanged.
                if (data != null) {
                    ((CommonAddressSelectRequest) mRequest).listResult = (CommonAddressListResult) data
                            .getSerializableExtra("CommonAddressListResult");
                    if (((CommonAddressSelectRequest) mRequest).listResult != null) {
                        showAddressList();
                    }
                }
                break;
            // address added directly because the local list was empty
            case 4:
                // A direct add that returns no data closes the whole activity as cancelled.
                if (data == null) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                } else {
                    ((CommonAddressSelectRequest) mRequest).listResult = (CommonAddressListResult) data
                            .getSerializableExtra("CommonAddressListResult");
                    if (((CommonAddressSelectRequest) mRequest).listResult != null) {
                        showAddressList();
                    }
                  
                    // If a guest's list holds exactly one address after the direct add, it is
                    // returned at once as the picked address and the list is not shown.
                    if (addressAdapter.getCount() == 1 && !UCUtils.getInstance().userValidate()) {
                        Address address = (Address) addressAdapter.getItem(0);
                        Bundle bundle = new Bundle();
                        String addressJson = JsonUtils.toJsonString(address);
                        bundle.putString("CommonAddressListResult_Address", addressJson);
                        finishWithResult(Activity.RESULT_OK, bundle);
                    }
                }
                break;
            case 3:
                ((CommonAddressPresenter) mPresenter).loadAddressList();
                break;
            default:
                break;
            }
        } else {
            // A guest who backs out of the forced add has nothing to choose from, so the activity
            // closes as cancelled; signed-in users stay on the list.
            if(requestCode == 4) {
                if (!UCUtils.getInstance().userValidate()) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            } 
        } 
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In pick mode on a non-main-page screen, a tap returns that address. The list position is
        // reduced by indexOffset before the adapter is read: with an offset of 1, a tap at
        // position 3 reads adapter item 2.
        if (!((CommonAddressSelectRequest) mRequest).isSelectEdit
                && !"fromMainPage".equals(((CommonAddressSelectRequest) mRequest).from)) {
            position -= ((CommonAddressSelectRequest) mRequest).indexOffset;

            Address address = (Address) addressAdapter.getItem(position);
            Bundle bundle = new Bundle();
            String addressJson = JsonUtils.toJsonString(address);
            bundle.putString("CommonAddressListResult_Address", addressJson);
            // 返回的intent中携带选中的地址信息
            finishWithResultAndNavigate(Activity.RESULT_OK, bundle, 2);
            return;
        }

        // In edit mode, or from the main page, a tap opens the editor instead. It reads through
        // the list's own adapter at the raw position, and the editor's result comes back as code
        // 2.
        Object data = parent.getAdapter().getItem(position);
        if (data == null) {
            return;
        }
        Address address = (Address) data;

        Bundle bundle = new Bundle();
        bundle.putSerializable("CommonAddressListResult_Address", address);
        bundle.putBoolean("need_inter_phone", ((CommonAddressSelectRequest) mRequest).supportInterPhone);
        bundle.putBoolean("zipcode_required", ((CommonAddressSelectRequest) mRequest).zipcodeRequired);
        bundle.putBoolean("enablePreChoose", ((CommonAddressSelectRequest) mRequest).supportInterPhone);
        openFragmentForResult(AddOrEditCommonAddressFragment.class, bundle, 2);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Every path returns true, so a long press is always consumed and does not also fire
        // onItemClick.
        if (getActivity() == null) {
            return true;
        }
        Object data = parent.getAdapter().getItem(position);
        if (data == null) {
            return true;
        }
        if (data instanceof Address) {
            final Address address = (Address) data;
            new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice)
                    .setMessage("确定要删除该条常用地址？")
                    .setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Signed-in deletes go to the presenter. Guest deletes remove the
                            // address by rid from local storage and rebuild the filtered list
                            // right away.
                            if (UCUtils.getInstance().userValidate())
                                ((CommonAddressPresenter) mPresenter).deleteAddress(address);
                            else {
                                CommonAddressStorage.getInstance().removeAddress(address.rid);
                                loadLocalAddresses();
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.atom_uc_cancel, null).create().show();
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back returns the adapter's selected address if there is one, otherwise a cancel. The
        // navigation argument is 4 from the main page and 2 elsewhere, and every path returns
        // false.
        int selectedPosition;
        if (addressAdapter != null) {
            selectedPosition = addressAdapter.getSelectedPosition();
            if (selectedPosition >= 0) {
                Address address = (Address) addressAdapter.getItem(selectedPosition);
                Bundle bundle = new Bundle();
                String addressJson = JsonUtils.toJsonString(address);
                bundle.putString("CommonAddressListResult_Address", addressJson);
                // 返回的intent中携带选中的地址信息
                if ("fromMainPage".equals(((CommonAddressSelectRequest) mRequest).from)) {
                    finishWithResultAndNavigate(Activity.RESULT_OK, bundle, 4);
                } else {
                    finishWithResultAndNavigate(Activity.RESULT_OK, bundle, 2);
                }
                return false;
            }
        }
        if ("fromMainPage".equals(((CommonAddressSelectRequest) mRequest).from)) {
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 4);
        } else {
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 2);
        }
        return false;
    }


    @Override
    protected final VcodePresenter createPresenter() {
        // Paired with createRequest, this supplies the base class with the presenter and request
        // that the casts throughout this class rely on.
        return new CommonAddressPresenter();
    }

    @Override
    protected final BaseRequest createRequest() {
        return parseRequest();
    }

    private CommonAddressSelectRequest parseRequest() {
        // A stored request of the right type is reused as is. A request of another BaseRequest
        // type has its fields copied into a fresh request. With no stored request, a fresh default
        // request is returned.
        BaseRequest request = (BaseRequest) args.getSerializable("uc_key_request");
        CommonAddressSelectRequest ret = new CommonAddressSelectRequest();
        if (request != null) {
            if (request instanceof CommonAddressSelectRequest) {
                ret = (CommonAddressSelectRequest) request;
            } else {
                try {
                    ObjectCopier.copyFields(request, ret);
                } catch (IllegalAccessException e) {
                    // If copying fails, the error is only logged and the fresh request is returned
                    // with whatever fields were copied before the failure.
                    QLog.e(e);
                }
            }
        }
        return ret;
    }

    @Override
    public void OnItemDeleteClick(final Address address) {
        // Works like the long-press delete, confirming first and then choosing the presenter or
        // local storage by sign-in state.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice)
                .setMessage("确定要删除该条常用地址？")
                .setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (UCUtils.getInstance().userValidate())
                            ((CommonAddressPresenter) mPresenter).deleteAddress(address);
                        else {
                            CommonAddressStorage.getInstance().removeAddress(address.rid);
                            loadLocalAddresses();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.atom_uc_cancel, null).create().show();
    }
}
