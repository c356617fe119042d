/*
 * Shows the user's saved travellers in one of two modes, chosen by the selectContact argument:
 * picking one contact to hand back to the calling activity, or managing the list with add, edit
 * and delete. onActivityCreated binds the views and copies the launch arguments onto the shared
 * UCTravelListRequest (mRequest). It then applies the hidden and credential filters and asks the
 * TravelListPresenter for the list and the recCash data. mRequest carries the mode flags
 * (isSelectContact, isSelectEdit, isShowEditBtn, hidden-phone and hidden-credential flags) that
 * every click handler and refreshTravelList read, and network results reaching onMsgSearchComplete
 * are forwarded to the presenter. A pick from the list or from the phone address book sets the
 * activity result to a JSON-encoded selectedTraveler extra and finishes the activity.
 */
package com.lantalio.atom.uc.frg;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.atom.uc.misc.UCTravelListAdapter;
import com.lantalio.atom.uc.model.param.request.UCTravelListRequest;
import com.lantalio.atom.uc.model.req.TravelDelParam;
import com.lantalio.atom.uc.model.res.TravelResult;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.ContactHelper;
import com.lantalio.atom.uc.utils.CredentialTypes;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.ViewStateSwitcher;
import com.lantalio.atom.uc.verify.TravelListPresenter;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the list's item-click and long-click listener and as the adapter's delete
 * listener. Title bar items, buttons and layouts are wrapped in QOnClickListener and all land in
 * onClick, which tells them apart by comparing the clicked view.
 */
public class UCTravelListFragment extends UCBasePresenterFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, UCTravelListAdapter.OnItemDeleteClickListener {

    /**
     * Request code for the READ_CONTACTS prompt. onRequestPermissionsResult compares against it
     * before resuming the address-book pick held in resultIntent.
     */
    private static int permissionRequestCode = 17;

    public ListView listView;
    public UCTravelListAdapter adapter;
    public View placeholderView;
    public View footerView;
    public ViewStub emptyStub;
    /**
     * Address-book pick result, kept while READ_CONTACTS is requested so that it can still be
     * processed once the permission is granted.
     */
    public Intent resultIntent;
    /**
     * Latest list response. refreshTravelList reads data.contactList from it, and onActivityResult
     * replaces it with the TravelResult returned by the add/edit screen.
     */
    public TravelResult travelResult;
    /**
     * In select mode this starts as the traveller passed in the arguments, which is shown checked
     * when it has a rid. It is overwritten by whatever the user picks before being returned as
     * JSON.
     */
    public TravelResult.Traveller selectedTraveler;
    /**
     * Split form of showCredentialses, filled by applyCredentialsFilter. It stays null when that
     * argument is empty and is handed to the adapter as its credential filter.
     */
    public String[] credentialsTypes;

    private View emptyListView;

    private TextView descText;

    private Button addButton;

    private TitleBarItem contactItem;
    private TitleBarItem editItem;
    private TitleBarItem finishItem;
    private TitleBarItem cancelItem;
    private View bottomLine;
    /**
     * Optional URL from the launch arguments, dispatched as a scheme once when the view is set up.
     */
    private String firstOpenUrl;
    private LinearLayout containerLayout;

    private TextView contactTipText;

    private LinearLayout contactsLayout;
    private LinearLayout addContactLayout;

    private LoadingContainer loadingContainer;
    public ViewStateSwitcher stateHelper;
    private NetworkFailedContainer networkFailedContainer;

    /**
     * Called by the base class to obtain mRequest. It reuses or converts any request passed in the
     * arguments, so the casts to UCTravelListRequest throughout hold.
     */
    @Override
    protected final BaseRequest createRequest() {
        return getRequest();
    }

    /**
     * The presenter created here is cast to TravelListPresenter wherever loading, recCash and
     * deletion are triggered.
     */
    @Override
    protected final VcodePresenter createPresenter() {
        return new TravelListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain every view id looked up in onActivityCreated.
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_travellist);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an attached activity none of the title bar items or dialogs below can be built,
        // so setup is skipped entirely.
        if (getActivity() == null) {
            return;
        }
        listView = (ListView) getView().findViewById(R.id.atom_uc_travel_list);
        containerLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_travel_container);
        contactTipText = (TextView) getView().findViewById(R.id.atom_uc_travel_contact_tip);
        contactsLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_traveller_contacts);
        addContactLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_traveller_add);
        loadingContainer = (LoadingContainer) getView().findViewById(R.id.atom_uc_rl_loading_container);
        networkFailedContainer = (NetworkFailedContainer) getView().findViewById(R.id.atom_uc_ll_network_failed);
        emptyListView = getView().findViewById(R.id.v_empty);
        descText = (TextView) getView().findViewById(R.id.pub_pat_descTx);
        addButton = (Button) getView().findViewById(R.id.atom_uc_travel_add_btn);
        // A non-empty value is rewritten as scheme + "://hy?url=" + value before dispatch. For
        // example, "abc" becomes the app scheme followed by "://hy?url=abc".
        firstOpenUrl = args.getString("uc_travel_list_1st_open_url");
        if (!TextUtils.isEmpty(firstOpenUrl)) {
            firstOpenUrl = GlobalEnv.getInstance().getScheme() + "://hy?url=" + firstOpenUrl;
            SchemeDispatcher.sendScheme(this, firstOpenUrl);
        }
        listView.setOverScrollMode(0x2);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // title bar
        editItem = new TitleBarItem(getActivity());
        editItem.setTextTypeItem(R.string.atom_uc_edit_item);
        // Each title bar item gets its own wrapper around this fragment, so onClick must compare
        // views by identity to know which one was pressed.
        editItem.setOnClickListener(new QOnClickListener(this));
        cancelItem = new TitleBarItem(getActivity());
        cancelItem.setTextTypeItem(R.string.atom_uc_cancel);
        cancelItem.setOnClickListener(new QOnClickListener(this));
        finishItem = new TitleBarItem(getActivity());
        finishItem.setTextTypeItem(R.string.atom_uc_finish_item);
        finishItem.setOnClickListener(new QOnClickListener(this));
        contactItem = new TitleBarItem(getActivity());
        contactItem.setImageTypeItem(R.drawable.atom_uc_travel_contact_selector);
        contactItem.setOnClickListener(new QOnClickListener(this));
        addButton.setOnClickListener(new QOnClickListener(this));

        ((UCTravelListRequest) mRequest).isSelectContact = args.getBoolean("selectContact");
        // Inflated without a parent and attached further down as a non-selectable footer.
        bottomLine = View.inflate(getActivity(), R.layout.atom_uc_invoice_list_bottomline, null);
        ((UCTravelListRequest) mRequest).isNeedInterPhone = args.getBoolean("isNeedInterPhone", true);
        ((UCTravelListRequest) mRequest).filter = args.getString("filter");
        ((UCTravelListRequest) mRequest).business = args.getString("business");
        ((UCTravelListRequest) mRequest).hiddenFilter = args.getString("hiddenFilter");
        ((UCTravelListRequest) mRequest).title = args.getString("title");
        ((UCTravelListRequest) mRequest).tipString = args.getString("tipString");
        ((UCTravelListRequest) mRequest).showCredentialses = args.getString("showCredentialses");
        // isNeedInterPhone defaults to true when the argument is absent. In that case the tip
        // shows only tipString and is hidden when that is empty. Otherwise the layout's own tip
        // text is kept and tipString is appended after ". ", so "T" plus "x" gives "T. x", and the
        // tip is always shown.
        if (((UCTravelListRequest) mRequest).isNeedInterPhone) {
            contactTipText.setText(TextUtils.isEmpty(((UCTravelListRequest) mRequest).tipString) ? ""
                    : ((UCTravelListRequest) mRequest).tipString);
            contactTipText.setVisibility(TextUtils.isEmpty(contactTipText.getText().toString()) ? View.GONE : View.VISIBLE);
        } else {
            contactTipText.setText(TextUtils.isEmpty(((UCTravelListRequest) mRequest).tipString) ? contactTipText.getText().toString() :
                    contactTipText.getText().toString() + ". " + ((UCTravelListRequest) mRequest).tipString);
            contactTipText.setVisibility(View.VISIBLE);
        }
        // Starts in the content state. onNetError switches to the failure view for list loads, and
        // its retry button reloads through onClick.
        stateHelper = new ViewStateSwitcher(getActivity(), containerLayout,
                loadingContainer, networkFailedContainer, (byte) 0);
        stateHelper.setState(ViewStateSwitcher.STATE_CONTENT);
        descText.setText(getText(R.string.atom_uc_travel_empty_tip));
        // The empty view appears whenever the adapter has no rows, including the empty adapter
        // that refreshTravelList builds for a null or empty response.
        listView.setEmptyView(emptyListView);
        networkFailedContainer.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));
        // Added with isSelectable false and null data, so taps on the footer never reach
        // onItemClick.
        listView.addFooterView(bottomLine, null, false);
        // Select mode shows cancel and the contact rows and hides the add button, while list mode
        // does the reverse and shows the edit item.
        if (((UCTravelListRequest) mRequest).isSelectContact) {
            // 选择联系人
            showTitleBarWithItems(TextUtils.isEmpty(((UCTravelListRequest) mRequest).title) ? "选择联系人"
                            : ((UCTravelListRequest) mRequest).title,
                    new TitleBarItem[]{cancelItem}, new TitleBarItem[0]);
            contactsLayout.setVisibility(View.VISIBLE);
            addContactLayout.setVisibility(View.VISIBLE);
            contactsLayout.setOnClickListener(new QOnClickListener(this));
            addContactLayout.setOnClickListener(new QOnClickListener(this));
            addButton.setVisibility(View.GONE);
            // May be null when the caller passes no preselected traveller.
            selectedTraveler = (TravelResult.Traveller) args.getSerializable("selectedTraveler");
        } else {
            // 常旅客列表
            showTitleBar("常用旅客", editItem);
            contactsLayout.setVisibility(View.GONE);
            addContactLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
        // Both filters run after mRequest is filled from the arguments and before loading, because
        // refreshTravelList reads the flags and credentialsTypes they set. applyHiddenFilter can
        // also hide the contact rows made visible just above.
        applyHiddenFilter();
        applyCredentialsFilter();

        ((TravelListPresenter) mPresenter).requestRecCash();
        // request travel traveller list.
        ((TravelListPresenter) mPresenter).loadTravelList();
        // Status bar colour is set last, once the layout and title bar are in place.
        StatusBarHelper.applyStatusBarColor(getActivity(), R.color.atom_uc_atom_pub_button_blue_new_normal);
    }

    /**
     * With no uc_key_request argument a fresh request is returned. A passed UCTravelListRequest is
     * reused as is. Any other BaseRequest has its fields copied into a new one, and if the copy
     * throws IllegalAccessException the error is logged and a partly or wholly blank request is
     * used.
     */
    private UCTravelListRequest getRequest() {
        BaseRequest oldRequest = (BaseRequest) args.getSerializable("uc_key_request");
        UCTravelListRequest request = new UCTravelListRequest();
        if (oldRequest != null) {
            if (oldRequest instanceof UCTravelListRequest) {
                return (UCTravelListRequest) oldRequest;
            } else {
                try {
                    ObjectCopier.copyFields(oldRequest, request);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }
        return request;
    }

    /**
     * Runs the base handling first, then branches on which view was clicked. addButton and
     * addContactLayout share the add flow and differ only in the event name logged.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(addButton) || v.equals(addContactLayout)) {
            if (v.equals(addButton)) {
                new QAVLog(getActivity()).log("UCTravelListFragment", "my_add_contact_btn_pressed");
            } else if (v.equals(addContactLayout)) {
                new QAVLog(getActivity()).log("UCTravelListFragment",
                        ((UCTravelListRequest) mRequest).business + "_add_contact_btn_pressed");
            }
            // Adding is refused at 50 or more rows. For example, with 50 travellers a notice
            // dialog appears and no add screen opens. Before the first refresh there is no
            // adapter, so the add goes ahead.
            if (adapter != null && adapter.getCount() >= 50) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.atom_uc_notice)
                        .setMessage(R.string.atom_uc_invoice_limitcount)
                        .setNegativeButton(R.string.atom_uc_invoice_iknow, null)
                        .setCancelable(true)
                        .create().show();
                return;
            }
            // The add screen gets the same filter, business and credential arguments as the list,
            // and its result returns under request code 1.
            Bundle bundle = new Bundle();
            bundle.putString("type", "add");
            bundle.putBoolean("isNeedInterPhone", ((UCTravelListRequest) mRequest).isNeedInterPhone);
            bundle.putString("filter", ((UCTravelListRequest) mRequest).filter);
            bundle.putString("business", ((UCTravelListRequest) mRequest).business);
            bundle.putString("showCredentialses", ((UCTravelListRequest) mRequest).showCredentialses);
            startFragmentForResult(UCTravelAddOrEditFragment.class, bundle, 1, true);
        } else if (v.equals(networkFailedContainer.getBtnNetworkFailed())) {
            ((TravelListPresenter) mPresenter).loadTravelList();
        } else if (v.equals(contactsLayout)) {
            // The address book opens under request code 4. If no app can take the pick intent, the
            // exception is caught and a notice dialog is shown instead.
            try {
                new QAVLog(getActivity()).log(
                        "UCTravelListFragment", ((UCTravelListRequest) mRequest).business + "_contacts_book_pressed");
                startActivityForResult(ContactHelper.getPickPhoneIntent(), 4);
                ActivityTransitionUtils.enterFromBottom(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                showMessageDialog(getString(R.string.atom_uc_notice), "没找到可用的通讯录软件");
            }
        } else if (v.equals(editItem)) {
            ((UCTravelListRequest) mRequest).isSelectEdit = true;
            // Entering edit mode swaps the edit item for finish, keeping cancel on the left in
            // select mode. updateEditMode then turns on the delete controls.
            if (((UCTravelListRequest) mRequest).isSelectContact) {
                showTitleBarWithItems(getString(R.string.atom_uc_travel_select_title),
                        new TitleBarItem[]{cancelItem}, finishItem);
            } else {
                showTitleBar("常用旅客", finishItem);
            }
            // Only the delete flag on the current adapter changes here; the rows are not reloaded.
            updateEditMode();
        } else if (v.equals(finishItem)) {
            ((UCTravelListRequest) mRequest).isSelectEdit = false;
            // Leaving edit mode restores the edit item and hides the delete controls again.
            if (((UCTravelListRequest) mRequest).isSelectContact) {
                showTitleBarWithItems(getString(R.string.atom_uc_travel_select_title),
                        new TitleBarItem[]{cancelItem}, editItem);
            } else {
                showTitleBar("常用旅客", editItem);
            }
            updateEditMode();
        } else if (v.equals(cancelItem)) {
            // Cancel ends with result code 0 and an empty bundle, the same call that back uses in
            // select mode.
            finishWithResultAndNavigate(0, new Bundle(), 2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // Both modes finish with result code 0 and an empty bundle, differing only in the last
        // argument: 2 in select mode, 4 in list mode.
        if (((UCTravelListRequest) mRequest).isSelectContact) {
            finishWithResultAndNavigate(0, new Bundle(), 2);
        } else {
            finishWithResultAndNavigate(0, new Bundle(), 4);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d("travler", "uctravlerlistFragment onresult resultcode=" + resultCode
                + " requestcode=" + requestCode);
        // Codes 1 and 2 come from the add and edit screens. Their returned TravelResult replaces
        // travelResult and is redrawn without a network call.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // A missing TravelResult extra leaves the current list untouched.
                TravelResult result = (TravelResult) data.getExtras().getSerializable("TravelResult");
                if (result != null) {
                    travelResult = result;
                    refreshTravelList();
                }
            }
        } else if (requestCode == 3) {
            // Code 3 reloads both the list and the recCash data from the network.
            if (resultCode == Activity.RESULT_OK) {
                ((TravelListPresenter) mPresenter).loadTravelList();
                ((TravelListPresenter) mPresenter).requestRecCash();
            }
        } else if (requestCode == 4) {
            // Code 4 is the address-book pick.
            if (resultCode == Activity.RESULT_OK) {
                resultIntent = data;
                // Without READ_CONTACTS the pick is parked in resultIntent and permission is
                // requested. If it is denied, the screen stays open and nothing is returned.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    QPermissions.requestPermissions(this, true, permissionRequestCode,
                            Manifest.permission.READ_CONTACTS);
                    return;
                }
                handleContactIntent(resultIntent);
            }
        }
    }

    /**
     * Builds a fresh adapter on every call instead of updating the old one. A null response, null
     * data or empty contactList gives an empty, non-deletable adapter, the default title bar and
     * the empty view.
     */
    public final void refreshTravelList() {
        if (travelResult == null || travelResult.data == null || ArrayUtils.isEmpty(travelResult.data.contactList)) {
            if (((UCTravelListRequest) mRequest).isSelectContact) {
                // 选择联系人
                showTitleBarWithItems(getString(R.string.atom_uc_travel_select_title), new TitleBarItem[]{cancelItem},
                        new TitleBarItem[0]);
            } else {
                showTitleBar("常用旅客", editItem);
            }
            adapter = new UCTravelListAdapter(getActivity(), new ArrayList<TravelResult.Traveller>(),
                    ((UCTravelListRequest) mRequest).isSelectContact);
            adapter.setDeletable(false);
            listView.setAdapter(adapter);
        } else {
            List<TravelResult.Traveller> travelerList = travelResult.data.contactList;
            adapter = new UCTravelListAdapter(getActivity(), travelerList,
                    ((UCTravelListRequest) mRequest).isSelectContact);
            // Deletable follows isSelectEdit, so a refresh that arrives while editing keeps the
            // delete controls showing.
            adapter.setDeletable(((UCTravelListRequest) mRequest).isSelectEdit);
            if (((UCTravelListRequest) mRequest).isSelectContact) {
                // The preselected traveller is marked only when it has a non-empty rid.
                if (selectedTraveler != null && !TextUtils.isEmpty(selectedTraveler.rid)) {
                    adapter.setCheckedTraveller(selectedTraveler);
                }
                // In select mode the edit/finish item appears only when hiddenFilter did not
                // contain "edit". Otherwise the title bar set earlier stays, and a non-empty title
                // argument overrides the default select title.
                if (((UCTravelListRequest) mRequest).isShowEditBtn) {
                    if (((UCTravelListRequest) mRequest).isSelectEdit) {
                        showTitleBarWithItems(TextUtils.isEmpty(((UCTravelListRequest) mRequest).title) ? getString(R.string.atom_uc_travel_select_title) : ((UCTravelListRequest) mRequest).title,
                                new TitleBarItem[]{cancelItem}, finishItem);
                    } else {
                        showTitleBarWithItems(TextUtils.isEmpty(((UCTravelListRequest) mRequest).title) ? getString(R.string.atom_uc_travel_select_title) : ((UCTravelListRequest) mRequest).title,
                                new TitleBarItem[]{cancelItem}, editItem);
                    }
                }
                adapter.setDeletable(((UCTravelListRequest) mRequest).isSelectEdit);
            } else {
                if (((UCTravelListRequest) mRequest).isSelectEdit) {
                    showTitleBar("常用旅客", finishItem);
                } else {
                    showTitleBar("常用旅客", editItem);
                }
            }
            // The hidden-phone and hidden-credential flags and credentialsTypes come from the two
            // filters run in onActivityCreated. credentialsTypes may be null when no
            // showCredentialses argument was given.
            adapter.setDeleteClickListener(this);
            adapter.setHidePhone(((UCTravelListRequest) mRequest).isHiddenPhone);
            adapter.setHideCredentials(((UCTravelListRequest) mRequest).isHiddenCredentials);
            adapter.setCredentialTypeFilter(credentialsTypes);
            listView.setAdapter(adapter);
        }
        // Forces the rows to redraw after the adapter swap.
        listView.invalidateViews();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press is swallowed in select mode. It is also swallowed for positions whose item is
        // null or not a Traveller, such as the footer added with null data.
        if (((UCTravelListRequest) mRequest).isSelectContact) {
            return true;
        }
        if (getActivity() == null) {
            return true;
        }
        Object item = parent.getAdapter().getItem(position);
        if (item == null) {
            return true;
        }
        if (!(item instanceof TravelResult.Traveller)) {
            return true;
        }
        final TravelResult.Traveller traveller = (TravelResult.Traveller) item;
        // The name shown is traveller.name, or lastName + "/" + firstName when name is empty. For
        // example, an empty name with lastName "LI" and firstName "MING" shows "LI/MING".
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.atom_uc_notice)
                .setMessage("确定要删除旅客"
                        + (TextUtils.isEmpty(traveller.name) ? traveller.lastName + "/" + traveller.firstName
                                : traveller.name) + "?")
                .setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request names the user by username and uuid and the traveller
                        // by rid. It carries the list's filter, business and interPhone settings;
                        // credentialsTypes is set only when showCredentialses is non-empty,
                        // otherwise the TravelDelParam default stays.
                        TravelDelParam param = new TravelDelParam();
                        param.userName = UCUtils.getInstance().getUsername();
                        param.uuid = UCUtils.getInstance().getUuid();
                        param.rid = traveller.rid;
                        param.isNeedInterPhone = ((UCTravelListRequest) mRequest).isNeedInterPhone;
                        param.filter = ((UCTravelListRequest) mRequest).filter;
                        param.business = ((UCTravelListRequest) mRequest).business;
                        if (!TextUtils.isEmpty(((UCTravelListRequest) mRequest).showCredentialses)) {
                            param.credentialsTypes = ((UCTravelListRequest) mRequest).showCredentialses;
                        }
                        ((TravelListPresenter) mPresenter).deleteTravel(param);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.atom_uc_cancel, null).create();
        dialog.show();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode with edit on, tapping a row opens the edit screen under code 2. With edit
        // off, the row is returned to the calling activity as JSON and the activity closes with
        // the bottom exit animation.
        if (((UCTravelListRequest) mRequest).isSelectContact) {
            if (((UCTravelListRequest) mRequest).isSelectEdit) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "edit");
                bundle.putSerializable("traveler", (TravelResult.Traveller) parent.getAdapter().getItem(position));
                bundle.putString("business", ((UCTravelListRequest) mRequest).business);
                bundle.putString("showCredentialses", ((UCTravelListRequest) mRequest).showCredentialses);
                openFragmentForResult(UCTravelAddOrEditFragment.class, bundle, 2);
            } else {
                Intent data = new Intent();
                selectedTraveler = (TravelResult.Traveller) adapter.getItem(position);
                data.putExtra("selectedTraveler", JsonUtils.toJsonString(selectedTraveler));
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                ActivityTransitionUtils.exitToBottom(getActivity());
            }
        } else {
            // In list mode, tapping a row always opens the edit screen under code 2, passing the
            // whole current list as JSON alongside the chosen traveller.
            Bundle bundle = new Bundle();
            bundle.putString("type", "edit");
            bundle.putBoolean("isNeedInterPhone", ((UCTravelListRequest) mRequest).isNeedInterPhone);
            bundle.putString("filter", ((UCTravelListRequest) mRequest).filter);
            bundle.putString("business", ((UCTravelListRequest) mRequest).business);
            bundle.putSerializable("traveler", (TravelResult.Traveller) parent.getAdapter().getItem(position));
            bundle.putString("travelerList", JsonUtils.toJsonString(adapter.getTravellers()));
            bundle.putString("showCredentialses", ((UCTravelListRequest) mRequest).showCredentialses);
            openFragmentForResult(UCTravelAddOrEditFragment.class, bundle, 2);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The base class handles the result first; the presenter then interprets it by its key.
        super.onMsgSearchComplete(param);
        ((TravelListPresenter) mPresenter).onNetworkResult(param);
    }

    @Override
    public void onNetError(NetworkParam netParam) {
        // When block is false, only a failed list request switches to the failure view with its
        // retry button, and other such failures are ignored here. When block is true, the base
        // class handles the failure.
        if (!netParam.block) {
            if (netParam.key == UCServiceMap.UC_TRAVEL_LIST) {
                stateHelper.setState(ViewStateSwitcher.STATE_NET_FAIL);
            }
        } else {
            super.onNetError(netParam);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes the parked pick only when this request code was granted and a pick is waiting. A
        // denial or empty result does nothing.
        if (permissionRequestCode == requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && resultIntent != null) {
            handleContactIntent(resultIntent);
        }
    }

    @SuppressLint("NewApi")
    private void handleContactIntent(Intent data2) {
        Cursor managedCursor = null;
        try {
            Uri uri2 = data2.getData();
            CursorLoader loader = new CursorLoader(getActivity(), uri2, null, null, null,
                    null);
            managedCursor = loader.loadInBackground();
            managedCursor.moveToFirst();
            // Reads the contact from the cursor after moving it to the first row.
            String[] contactInfo = ContactHelper.getContactInfo(getActivity(), managedCursor);
            // contactInfo is used as [0] phone, [1] name. Any other length returns nothing.
            if (!ArrayUtils.isEmpty(contactInfo) && contactInfo.length == 2) {
                if (!TextUtils.isEmpty(contactInfo[0])) {
                    // Dashes and whitespace are stripped, so "+86 138-0000-0000" becomes
                    // "+8613800000000". When international numbers are not needed, a leading "+86"
                    // is dropped, giving "13800000000", and a number failing checkPhoneNumber
                    // becomes empty.
                    contactInfo[0] = contactInfo[0].replaceAll("-", "");
                    contactInfo[0] = contactInfo[0].replaceAll("\\s", "");
                    if (!((UCTravelListRequest) mRequest).isNeedInterPhone) {
                        if (contactInfo[0].startsWith("+86")) {
                            contactInfo[0] = contactInfo[0].substring(3);
                        }
                        if (!BusinessUtils.checkPhoneNumber(contactInfo[0])) {
                            contactInfo[0] = "";
                        }
                    }
                }

                // The contact is still returned even when the phone was blanked: a Traveller
                // holding only name and telObj.value, encoded as JSON.
                Intent data = new Intent();
                selectedTraveler = new TravelResult.Traveller();
                selectedTraveler.name = contactInfo[1];
                selectedTraveler.telObj = new TravelResult.Telephone();
                selectedTraveler.telObj.value = contactInfo[0];
                data.putExtra("selectedTraveler", JsonUtils.toJsonString(selectedTraveler));
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        } catch (Throwable e1) {
            // Any failure in reading or building the result is printed and the screen stays open.
            // The cursor is closed either way.
            e1.printStackTrace();
        } finally {
            if (managedCursor != null) {
                managedCursor.close();
            }
        }
    }

    private void updateEditMode() {
        // Before the first refresh there is no adapter; refreshTravelList then applies
        // isSelectEdit itself when it builds one.
        if (adapter != null) {
            adapter.setDeletable(((UCTravelListRequest) mRequest).isSelectEdit);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnItemDeleteClick(final TravelResult.Traveller traveller) {
        // Uses the same confirmation and delete request as a long press. It is triggered from the
        // adapter's delete control and also works in select mode, where long press is swallowed.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.atom_uc_notice)
                .setMessage("确定要删除旅客"
                        + (TextUtils.isEmpty(traveller.name) ? traveller.lastName + "/" + traveller.firstName
                        : traveller.name) + "?")
                .setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TravelDelParam param = new TravelDelParam();
                        param.userName = UCUtils.getInstance().getUsername();
                        param.uuid = UCUtils.getInstance().getUuid();
                        param.rid = traveller.rid;
                        param.isNeedInterPhone = ((UCTravelListRequest) mRequest).isNeedInterPhone;
                        param.filter = ((UCTravelListRequest) mRequest).filter;
                        param.business = ((UCTravelListRequest) mRequest).business;
                        if (!TextUtils.isEmpty(((UCTravelListRequest) mRequest).showCredentialses)) {
                            param.credentialsTypes = ((UCTravelListRequest) mRequest).showCredentialses;
                        }
                        ((TravelListPresenter) mPresenter).deleteTravel(param);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.atom_uc_cancel, null).create();
        dialog.show();
    }

    /**
     * hidden_filter说明
     * contactlist-选择通讯录联系人按钮
     * add-添加常用旅客入口
     * edit-切换到编辑模式入口
     * mobile-不显示手机号
     * credentials-不显示证件号
     */
    private void applyHiddenFilter() {
        // Tokens are matched exactly after splitting on commas, so unknown tokens or ones with
        // spaces such as " mobile" are ignored. For example, "mobile,edit" hides phone numbers and
        // the select-mode edit item.
        if (TextUtils.isEmpty(((UCTravelListRequest) mRequest).hiddenFilter)) {
            return;
        }
        String[] filterArray = ((UCTravelListRequest) mRequest).hiddenFilter.split(",");
        for (int i = 0; i < filterArray.length; i++) {
            String filter = filterArray[i];
            switch (filter) {
                case "contactlist":
                    // Hides the contact rows that select mode made visible earlier in
                    // onActivityCreated.
                    contactsLayout.setVisibility(View.GONE);
                    break;
                case "add":
                    addContactLayout.setVisibility(View.GONE);
                    break;
                case "edit":
                    ((UCTravelListRequest) mRequest).isShowEditBtn = false;
                    break;
                case "mobile":
                    ((UCTravelListRequest) mRequest).isHiddenPhone = true;
                    break;
                case "credentials":
                    ((UCTravelListRequest) mRequest).isHiddenCredentials = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示哪些类型的证件类型
     */
    private void applyCredentialsFilter() {
        // Keeps only the entries that CredentialTypes finds by description, preserving their
        // order. For example, "a,zz,b" with a and b known builds "a,b,".
        if (TextUtils.isEmpty(((UCTravelListRequest) mRequest).showCredentialses)) {
            return;
        }
        String[] allCredentialses = ((UCTravelListRequest) mRequest).showCredentialses.split(",");
        CredentialTypes types = new CredentialTypes();
        StringBuilder typesBuilder = new StringBuilder();
        for (int i = 0; i < allCredentialses.length; i++) {
            String s = allCredentialses[i];
            if (types.findByDescription(s) != null) {
                typesBuilder.append(allCredentialses[i]);
                typesBuilder.append(",");
            }
        }
        // The trailing comma is cut only when the builder is longer than two characters, so "a,b,"
        // becomes "a,b". If nothing matched, showCredentialses keeps its original value.
        if (typesBuilder.length() > 2) {
            ((UCTravelListRequest) mRequest).showCredentialses = typesBuilder.toString().substring(0,
                    typesBuilder.toString().length() - 1);
        }
        // credentialsTypes is split from whatever showCredentialses now holds, filtered or
        // original, and the adapter uses it as its credential filter.
        credentialsTypes = ((UCTravelListRequest) mRequest).showCredentialses.split(",");
    }
}
