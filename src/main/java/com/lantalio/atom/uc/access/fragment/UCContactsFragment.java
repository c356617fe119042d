/*
 * Shows the user's saved contacts in a pull-to-refresh list whose behaviour depends on invokeMode
 * from the arguments. In multi-select mode a tap toggles the contact's id in the adapter's
 * selection and a confirm button returns the chosen contacts. In single-select mode a tap returns
 * that contact at once, and in any other mode a tap opens UCEditContactsActivity. Loading and
 * deletion go through the ContactsPresenter from createPresenter, which also receives the network
 * results. Editor results come back under request code 100 and are drawn by showContactsData,
 * which drops selections no longer in the list. mRequest carries the source, the origin and the
 * encrypt flag shared with the host activity and the adapter.
 */
package com.lantalio.atom.uc.access.fragment;

import android.app.Activity;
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
import com.lantalio.atom.uc.access.activity.UCEditContactsActivity;
import com.lantalio.atom.uc.access.adapter.UCContactsListAdapter;
import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterFragment;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.response.ContactsResult;
import com.lantalio.atom.uc.access.presenter.ContactsPresenter;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.store.mode.ModeConstants;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 常旅列表
 */
public class UCContactsFragment extends UCPassengerPresenterFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView listView;
    private View emptyView;
    private UCContactsListAdapter adapter;
    private LinearLayout importsLayout;
    private LinearLayout addLayout;
    private Button confirmButton;

    private String source;
    private String origin;
    /**
     * 常旅列表的模式：
     * 1.进行选人操作
     * 2.单选
     * 3.编辑
     */
    private String invokeMode;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            source = args.getString("source");
            origin = args.getString("origin");
            // invokeMode is compared with ModeConstants values in findView, setUpView and
            // onItemClick. Because findView reads it, setArguments must run before the view is
            // built, and a null or unknown value gives the editing behaviour.
            invokeMode = args.getString("invokeMode");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.atom_uc_ac_fragement_contacts;
    }

    @Override
    protected void findView() {
        listView = (PullToRefreshListView) findViewById(R.id.atom_uc_ac_info_listview);
        emptyView = findViewById(R.id.atom_uc_ac_info_list_empty_ll);
        importsLayout = (LinearLayout) findViewById(R.id.atom_uc_ll_contacts_imports);
        addLayout = (LinearLayout) findViewById(R.id.atom_uc_ll_contacts_add);
        confirmButton = (Button) findViewById(R.id.atom_uc_info_btn_confirm);
        confirmButton.setText(R.string.atom_uc_ac_confirm);

        LinearLayout confirmLayout = (LinearLayout) findViewById(R.id.atom_uc_layout_bottom_confirm);
        View confirmShadow = findViewById(R.id.atom_uc_view_bottom_shadow);
        // The constant comes first, so a null invokeMode is simply not multi-select and the
        // confirm bar keeps the visibility set in the layout.
        if (ModeConstants.MODE_MULTI_SELECT.equals(invokeMode)) {
            // 只有在选人模式下，才显示“确定”按钮（注意和“单选”模式的区分）
            confirmLayout.setVisibility(View.VISIBLE);
            confirmShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setUpView() {
        AccountHelper.setRefreshStyle(QApplication.getContext(), listView);
        // The footer has null data and is not selectable, so getItem on its position returns null.
        // The long-click handler guards against this.
        listView.getRefreshableView().addFooterView(
                View.inflate(QApplication.getContext(), R.layout.atom_uc_ac_info_layout_footer, null), null,
                false);
        // The adapter's callback opens the editor for the given contact with the import flag false
        // and request code 100, the code that onActivityResult accepts.
        adapter = new UCContactsListAdapter(invokeMode, contacts ->
                UCEditContactsActivity.startActivityForResult(this,
                        (UCTravellerParentRequest) mRequest, contacts, false, 100));
        listView.setAdapter(adapter);
    }

    @Override
    protected void userFirstVisibleHint() {
        super.userFirstVisibleHint();
        UCQAVLogUtil.logPageShow("contactsList", null, null, ((UCTravellerParentRequest) mRequest).source,
                ((UCTravellerParentRequest) mRequest).origin);
    }

    @Override
    protected void userEveryTimeVisibleHint() {
        super.userEveryTimeVisibleHint();
    }

    @Override
    protected void showNetError(NetworkParam networkParam) {
        super.showNetError(networkParam);
        showNetErrorView(listView, emptyView, networkParam);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam result) {
        super.onMsgSearchComplete(result);
        ((ContactsPresenter) mPresenter).onNetworkTask(result);
    }

    @Override
    public void onNetError(NetworkParam result) {
        super.onNetError(result);
        if (!isViewAttached()) {
            return;
        }
        IServiceMap key = result.key;
        if (UCCommonServiceMap.UC_CONTACTS_LIST.equals(key)) {
            listView.onRefreshComplete();
        }
    }

    @Override
    protected void addListener() {
        listView.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        importsLayout.setOnClickListener(new QOnClickListener(this));
        addLayout.setOnClickListener(new QOnClickListener(this));
        confirmButton.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v == addLayout) {
            // Add and import open the same editor with a null request and null contact; they
            // differ only in the boolean, which is true for import. Both use code 100.
            UCEditContactsActivity.startActivityForResult(this, null, null,
                    false, 100);
        } else if (v == importsLayout) {
            UCEditContactsActivity.startActivityForResult(this, null, null,
                    true, 100);
        } else if (v == confirmButton) {
            // With nothing selected, the confirm tap does nothing and the screen stays open.
            if (adapter.getSelectedIds().size() == 0) {
                return;
            }
            // The result follows the adapter's row order, not the order of selection. For example,
            // rows A, B, C with selected ids {C, A} give [A, C]. Selected ids with no matching row
            // are left out.
            List<ContactsResult.Contacts> mutableList = new ArrayList<>();
            for (ContactsResult.Contacts contacts : adapter.getItems()) {
                String id = UCContactsListAdapter.getContactId(contacts);
                for (String mutableId : adapter.getSelectedIds()) {
                    if (Objects.equals(id, mutableId)) {
                        mutableList.add(contacts);
                        break;
                    }
                }
            }
            // Stored as a JSON list under uc_contacts_result in the host's own launching intent,
            // which becomes the RESULT_OK result before the host finishes.
            getActivity().getIntent().putExtra("uc_contacts_result", JsonUtils2.toJson(mutableList));
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        }
    }

    @Override
    protected void startLoadData() {
        // Unlike the address list, this reloads every time, even when rows are already shown.
        if (mPresenter != null) {
            ((ContactsPresenter) mPresenter).loadContacts();
        }
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
    }

    public final void showContactsData(ContactsResult.ContactsList listResult, boolean isFromEditMode) {
        if (listResult == null) {
            // A null result disables confirm and leaves the current rows and selection untouched.
            confirmButton.setEnabled(false);
            return;
        }
        if (getActivity() instanceof UCPassengerPresenterActivity) {
            ((UCPassengerPresenterActivity) getActivity()).setEncryptModel(listResult.encryptModel,
                    listResult.loginUserPrenum, listResult.loginUserPhone);
        }
        ((UCTravellerParentRequest) mRequest).encryptModel = listResult.encryptModel;
        // 移除已不在新列表中的选中项，列表为空时清空全部选中项
        if (CommonUtils.isCollectionNotEmpty(listResult.contacts)) {
            // Pruning runs before setData, so the adapter never renders a selection whose contact
            // has gone. For example, selected {a, b} and new ids {b, c} leave {b}. This requires
            // getSelectedIds to return the adapter's own mutable collection, since removal goes
            // through its iterator.
            Iterator<String> iterator = adapter.getSelectedIds().iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                boolean isIncluded = false;
                for (ContactsResult.Contacts contacts : listResult.contacts) {
                    String contactId = UCContactsListAdapter.getContactId(contacts);
                    if (Objects.equals(id, contactId)) {
                        isIncluded = true;
                        break;
                    }
                }
                if (!isIncluded) {
                    iterator.remove();
                }
            }
        } else {
            adapter.getSelectedIds().clear();
        }
        // The encrypt flag passed in was stored in mRequest just above, so the rows render with
        // the same flag given to the host activity.
        adapter.setData(listResult.contacts, ((UCTravellerParentRequest) mRequest).encryptModel);
        if (adapter.isEmpty()) {
            showListEmptyView(listView, emptyView, getString(R.string.atom_uc_ac_info_empty_contacts));
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (isFromEditMode) {
            listView.getRefreshableView().setSelection(0);
        }
        // 选人模式
        if (ModeConstants.MODE_MULTI_SELECT.equals(this.invokeMode)) {
            // The confirm state is set in a posted task on the list view, so it runs after this
            // call returns rather than at once. It is enabled only when at least one id is still
            // selected.
            listView.getRefreshableView().post(() -> {
                        confirmButton.setEnabled(adapter.getSelectedIds() != null && adapter.getSelectedIds().size() != 0);
                    }
            );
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
        // The item is read through parent.getAdapter() so that the header and footer offsets are
        // accounted for when the position is resolved.
        ContactsResult.Contacts item = (ContactsResult.Contacts) parent.getAdapter().getItem(position);

        if (ModeConstants.MODE_MULTI_SELECT.equals(this.invokeMode)) {
            // 如果是多选模式
            if (adapter.getSelectedIds().contains(UCContactsListAdapter.getContactId(item))) {
                // 如果已经在被选择的列表中
                adapter.deselect(item);
            } else {
                adapter.select(item);
            }
            adapter.notifyDataSetChanged();
            confirmButton.setEnabled(adapter.getSelectedIds() != null && adapter.getSelectedIds().size() != 0);
        } else if (ModeConstants.MODE_SINGLE_SELECT.equals(this.invokeMode)) {
            // 单选模式
            List<ContactsResult.Contacts> mutableList = new ArrayList<>();
            // A single pick is still wrapped in a one-element list, so the caller reads the same
            // JSON list format as in multi-select.
            mutableList.add(item);
            getActivity().getIntent().putExtra("uc_contacts_result", JsonUtils2.toJson(mutableList));
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        } else {
            // Any other mode, including a null invokeMode, opens the editor for the tapped contact
            // with the current request and code 100.
            UCEditContactsActivity.startActivityForResult(this,
                    (UCTravellerParentRequest) mRequest, item, false, 100);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ContactsResult.Contacts item =
                (ContactsResult.Contacts) parent.getAdapter().getItem(position);
        // Returning true consumes the long press; this covers the footer (null item) and also rows
        // missing a name or id.
        if (item == null) {
            return true;
        }
        if (CommonUtils.isEmpty(item.name) || CommonUtils.isEmpty(item.id)) {
            return true;
        }
        // The contact is deleted by id only after the user confirms; the cancel handler is empty,
        // so that button just closes the dialog.
        alertMessage(null, getString(R.string.atom_uc_ac_info_dialog_delete_message, item.name),
                getString(R.string.atom_uc_ac_continue_to_confirm),
                (dialog, which) -> {
                    if (mPresenter != null) {
                        ((ContactsPresenter) mPresenter).deleteContact(item.id);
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
            ((ContactsPresenter) mPresenter).loadContacts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results carrying no extras, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Code 100 is the request code used by every startActivityForResult call in this class.
        // The scroll-to-top flag defaults to false when the extra is absent.
        if (requestCode == 100) {
            ContactsResult.ContactsList contactsResult =
                    (ContactsResult.ContactsList)data.getExtras().getSerializable("contacts_result_key");
            showContactsData(contactsResult, data.getBooleanExtra("is_from_edit_or_add_mode", false));
        }
    }

    @Override
    protected UCFragmentPresenter createPresenter() {
        return new ContactsPresenter();
    }

    @Override
    protected UCParentRequest createRequest() {
        // Prefers a serialized request stored under request_key; otherwise a new one is built from
        // the argument fields.
        UCTravellerParentRequest request =
                (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if (request == null) {
            request = new UCTravellerParentRequest();
            request.source = source;
            request.origin = origin;
        }
        return request;
    }

    @Override
    public final void updateEncryptMode(boolean encryptModel) {
        // The new flag goes to the adapter's setEditMode, and only on a change, so repeated calls
        // with the same value do nothing.
        if (((UCTravellerParentRequest) mRequest).encryptModel != encryptModel) {
            ((UCTravellerParentRequest) mRequest).encryptModel = encryptModel;
            adapter.setEditMode(((UCTravellerParentRequest) mRequest).encryptModel);
        }
    }
}
