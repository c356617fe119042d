/*
 * Shows the user's invoice titles in a list and, when opened with type "select", lets the user
 * pick one and return it as JSON to the calling activity. The list lives on the shared request
 * object mRequest: for a logged-in user it is loaded by InvoiceListPresenter, to which network
 * callbacks are forwarded, and otherwise it is read from InvoiceTitleStorage by resetInvoices.
 * updateAdapter rebuilds the adapter and title bar from that request whenever the data changes.
 * Adding and editing happen in UCInvoiceAddOrEditFragment, whose results return to
 * onActivityResult under request codes 1 (add), 4 (automatic add) and 2 (edit). The title bar
 * items toggle an edit flag that the adapter mirrors.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.atom.uc.misc.UCInvoiceListAdapter;
import com.lantalio.atom.uc.model.param.request.UCInvoiceListOrSelectRequest;
import com.lantalio.atom.uc.model.req.InvoiceDeleteParam;
import com.lantalio.atom.uc.model.res.InVoicesResult;
import com.lantalio.atom.uc.verify.InvoiceListPresenter;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.InvoiceTitleStorage;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.ViewStateSwitcher;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;

/**
 * 发票列表页
 */
public class UCInvoiceListOrSelectFragment extends UCBasePresenterFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, UCInvoiceListAdapter.OnItemDeleteClickListener, UCInvoiceListAdapter.OnItemEditClickListener
{
    private ListView listView;
    private LinearLayout invoiceContainer;
    private LoadingContainer loadingContainer;
    private NetworkFailedContainer networkFailedContainer;
    private View emptyView;
    private TextView emptyTipText;
    private Button addButton;
    /**
     * Replaced by a new instance on every updateAdapter call and null before the first one, so
     * callers outside updateAdapter check it for null.
     */
    public UCInvoiceListAdapter adapter;
    private TitleBarItem editItem;
    private TitleBarItem finishItem;
    private TitleBarItem cancelItem;
    private View headerView;
    private View bottomLineView;
    /**
     * Switches invoiceContainer between content, loading and network-failure views; here it is
     * only set to content at start and to net-fail on non-blocking errors.
     */
    public ViewStateSwitcher loadingHelper;
    /**
     * After onActivityCreated this is either "select" or "normal", and the branches in the rest of
     * the class compare against exactly these two strings.
     */
    private String type;
    /**
     * Survives adapter rebuilds: updateAdapter reapplies it to each new adapter and picks the
     * finish or edit title item from it.
     */
    private Boolean isEditing = false;
    /**
     * True only for the one add-button click fired automatically for a logged-out user with no
     * stored invoices; it makes that click use request code 4 and is cleared right after.
     */
    private Boolean autoCreateFlag = false;
    /**
     * Passed to the add/edit screen and also decides which dialog a company invoice without an
     * identity code gets; "0" is the default and allows using such an invoice anyway.
     */
    private String checkMode = "0";
    /**
     * Taken from the previously selected invoice and handed to the add/edit screen unchanged.
     */
    private String noticeText = "";
    
    @Override
    protected final BaseRequest createRequest()
    {
        // Always yields a UCInvoiceListOrSelectRequest, the type every cast of mRequest in this
        // class expects.
        return buildRequest();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	return createLayoutWithTitleBar(inflater, R.layout.atom_uc_invoice_list);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A detached fragment skips all view lookups and loading.
        if (getActivity() == null)
        {
            return;
        }
        
        listView = (ListView) getView().findViewById(R.id.atom_uc_invoice_list);
        invoiceContainer = (LinearLayout) getView().findViewById(R.id.atom_uc_invoice_container);
        loadingContainer = (LoadingContainer) getView().findViewById(R.id.atom_uc_rl_loading_container);
        networkFailedContainer = (NetworkFailedContainer) getView().findViewById(R.id.atom_uc_ll_network_failed);
        emptyView = getView().findViewById(R.id.v_empty);
        emptyTipText = (TextView) getView().findViewById(R.id.pub_pat_descTx);
        addButton = (Button) getView().findViewById(R.id.atom_uc_invoice_add_btn);
        
        // args is the argument bundle held by the base class; a missing "type" is treated as
        // normal mode below.
        type = args.getString("type");
        
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        
        editItem = new TitleBarItem(getActivity());
        editItem.setTextTypeItem(R.string.atom_uc_edit_item);
        editItem.setOnClickListener(new QOnClickListener(this));
        finishItem = new TitleBarItem(getActivity());
        finishItem.setTextTypeItem(R.string.atom_uc_finish_item);
        finishItem.setOnClickListener(new QOnClickListener(this));
        cancelItem = new TitleBarItem(getActivity());
        cancelItem.setTextTypeItem(R.string.atom_uc_cancel);
        cancelItem.setOnClickListener(new QOnClickListener(this));
        addButton.setOnClickListener(new QOnClickListener(this));
        
        headerView = View.inflate(getActivity(), R.layout.atom_uc_invoice_list_header, null);
        bottomLineView = View.inflate(getActivity(), R.layout.atom_uc_invoice_list_bottomline, null);
        
        // Guards against adding the header and footer again when the list already has an adapter;
        // the header shifts every click position by one.
        if (listView.getAdapter() == null)
        {
	        listView.addHeaderView(headerView, null, false);
	        listView.addFooterView(bottomLineView, null, false);
        }
        
        // Select mode starts with only a cancel item on the left; updateAdapter adds the edit item
        // once invoices exist.
        if (!TextUtils.isEmpty(type) && type.equals("select"))
        {
            showTitleBarWithItems(getString(R.string.atom_uc_invoice_select_title), new TitleBarItem[] {cancelItem}, new TitleBarItem[] {});
			// Stored on the request so updateAdapter can mark this invoice as selected in each new
			// adapter.
			InVoicesResult.VoicesBean oldVoice = (InVoicesResult.VoicesBean) args.getSerializable("selectInvoice");
            ((UCInvoiceListOrSelectRequest) mRequest).selectedInvoice = oldVoice;
            if (oldVoice != null)
			{
				if (!TextUtils.isEmpty(oldVoice.forceCheck)){
					//发票抬头的校验模式取自选中的发票
					checkMode = oldVoice.forceCheck;
				}
				if (!TextUtils.isEmpty(oldVoice.warnText)) {
					//为再次编辑时使用
					noticeText = oldVoice.warnText;
				}
			} else if (oldVoice == null)
            {
				checkMode = "0";
			}
            
        }
        else
        {
            // Any type other than "select", including null, is normalised to "normal".
            type = "normal";
            showTitleBar(getString(R.string.atom_uc_invoice_select_title));
        }
        
        // The content state is shown at once; only a non-blocking network failure switches away
        // from it.
        loadingHelper = new ViewStateSwitcher(getActivity(), invoiceContainer, loadingContainer, networkFailedContainer, (byte) 0);
        loadingHelper.setState(ViewStateSwitcher.STATE_CONTENT);
        
        emptyTipText.setText(getText(R.string.atom_uc_invoice_empty_tip));
        // ListView shows this view whenever the wrapped invoice adapter is empty, even though the
        // header and footer are still attached.
        listView.setEmptyView(emptyView);
        
        networkFailedContainer.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));
		//如果用户已登录,获取发票列表
		if (UCUtils.getInstance().userValidate()){
			((InvoiceListPresenter) mPresenter).loadInvoiceList();
		}else{
			//如果用户未登录,获取历史发票
			resetInvoices();
			// A logged-out user with no stored invoices goes straight to the add screen; because
			// autoCreateFlag is set, the click uses request code 4, and cancelling that screen
			// finishes the whole activity in onActivityResult.
			if (ArrayUtils.isEmpty(((UCInvoiceListOrSelectRequest) mRequest).invoicesResult.data.invoices)) {
				autoCreateFlag = true;
				addButton.performClick();
			}
		}
        StatusBarHelper.applyStatusBarColor(getActivity(), R.color.atom_uc_atom_pub_button_blue_new_normal);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    /**
     * Three cases: no passed request gives a fresh one, a passed request of the right type is
     * reused as is, and any other BaseRequest has its fields copied into a fresh one.
     */
    private UCInvoiceListOrSelectRequest buildRequest()
    {
    	BaseRequest extraRequest = (BaseRequest) args.getSerializable("uc_key_request");
        UCInvoiceListOrSelectRequest request = new UCInvoiceListOrSelectRequest();
        if (extraRequest != null)
        {
            if (extraRequest instanceof UCInvoiceListOrSelectRequest)
            {
                return (UCInvoiceListOrSelectRequest) extraRequest;
            }
            else
            {
                try
                {
                    // On IllegalAccessException the error is only logged and the partly filled
                    // fresh request is still returned.
                    ObjectCopier.copyFields(extraRequest, request);
                }
                catch (IllegalAccessException e)
                {
                    QLog.e(e);
                }
            }
        }
        return request;
    }
    
    /**
     * Every completed network response goes to the presenter, which decides how to update this
     * fragment.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {
        ((InvoiceListPresenter) mPresenter).handleNetworkResult(param);
    }
    
    @Override
	public void onNetError(NetworkParam out) {
		// Blocking requests use the base error handling. A non-blocking failure only switches
		// loadingHelper to its network-failure state and leaves the screen open.
		if (out.block) {
			super.onNetError(out);
		}else{
			loadingHelper.setState(ViewStateSwitcher.STATE_NET_FAIL);
		}
	}
    
    /**
     * The rest of the class casts mPresenter to InvoiceListPresenter, so this must keep returning
     * that type.
     */
    @Override
    protected final VcodePresenter createPresenter() {
    	return new InvoiceListPresenter();
    }
    
    // UI更新
    public final void updateAdapter()
    {
        // Three outcomes: no data gives an empty adapter with no edit item; an empty list also has
        // no edit item; a non-empty list gets edit or finish depending on isEditing. Example:
        // three invoices with isEditing false in select mode show cancel on the left and edit on
        // the right.
        if (null != ((UCInvoiceListOrSelectRequest) mRequest).invoicesResult.data && ((UCInvoiceListOrSelectRequest) mRequest).invoicesResult.data.invoices != null)
        {
            ArrayList<InVoicesResult.VoicesBean> invoices = ((UCInvoiceListOrSelectRequest) mRequest).invoicesResult.data.invoices;
            
            // A fresh adapter loses selection and edit mode, so both are set again below before it
            // is attached.
            adapter = new UCInvoiceListAdapter(getActivity(), invoices, type);
            if (invoices != null && invoices.size() > 0)
            {
                if (((UCInvoiceListOrSelectRequest) mRequest).selectedInvoice != null)
                {
                    adapter.setSelectedVoice(((UCInvoiceListOrSelectRequest) mRequest).selectedInvoice);
                }
                if (isEditing)
                {
                	if (type.equals("normal"))
                	{
                		showTitleBar(getString(R.string.atom_uc_invoice_select_title), finishItem);
                	}
                	else
                	{
                		showTitleBarWithItems(getString(R.string.atom_uc_invoice_select_title), 
                                new TitleBarItem[] {cancelItem}, 
                                finishItem);
                	}
                }
                else
                {
                	if (type.equals("normal"))
                	{
                		showTitleBar(getString(R.string.atom_uc_invoice_select_title), editItem);
                	}
                	else
                	{
                		showTitleBarWithItems(getString(R.string.atom_uc_invoice_select_title), 
                                new TitleBarItem[] {cancelItem}, 
                                editItem);
                	}
                }
                // The delete listener is attached only when the list is non-empty, since delete
                // controls only exist in edit mode.
                adapter.setEditMode(isEditing);
                adapter.setOnItemDeleteClickListener(this);
            }
            else
    		{
            	if (type.equals("normal"))
            	{
            		showTitleBar(getString(R.string.atom_uc_invoice_select_title));
            	}
            	else
            	{
            		showTitleBarWithItems(getString(R.string.atom_uc_invoice_select_title), 
                            new TitleBarItem[] {cancelItem}, 
                            new TitleBarItem[] {});
            	}
    		}
            
            listView.setAdapter(adapter);
        }
        else
        {
        	if (type.equals("normal"))
    		{
        		showTitleBar(getString(R.string.atom_uc_invoice_select_title));
    		}
        	else
        	{
        		showTitleBarWithItems(getString(R.string.atom_uc_invoice_select_title), 
                        new TitleBarItem[] {cancelItem}, 
                        new TitleBarItem[] {});
        	}
            
            // An empty adapter is still installed so that adapter is non-null and getCount()
            // returns 0 for the add-limit check.
            adapter = new UCInvoiceListAdapter(getActivity(), new ArrayList<InVoicesResult.VoicesBean>(), type);
            adapter.setEditMode(false);
            listView.setAdapter(adapter);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // The base handler runs first for every click; the branches below only add screen-specific
        // behaviour.
        super.onClick(v);
        
        if (v.equals(addButton))
        {
            // The limit counts only invoices in the raw adapter, not the header or footer; at 50
            // or more, a notice is shown and the add screen is not opened.
            if (null != adapter && adapter.getCount() >= 50)
            {
                new AlertDialog.Builder(getActivity())
                .setTitle(R.string.atom_uc_notice)
                .setMessage(R.string.atom_uc_invoice_limitcount)
                .setNegativeButton(R.string.atom_uc_invoice_iknow, null)
                .setCancelable(true).create().show();
                return;
            }
			Bundle bd = new Bundle();
			bd.putString("type", "add");
			bd.putString("checkMode", checkMode);
			bd.putString("noticeText", noticeText);
			// Request code 4 marks the automatic add so onActivityResult can return or cancel
			// immediately; manual adds use 1.
			if (autoCreateFlag) {
				openFragmentForResult(UCInvoiceAddOrEditFragment.class, bd, 4);
				autoCreateFlag =false;
			}else{
				openFragmentForResult(UCInvoiceAddOrEditFragment.class, bd, 1);
			}
        }
        else if (v.equals(networkFailedContainer.getBtnNetworkFailed()))
        {
			((InvoiceListPresenter) mPresenter).loadInvoiceList();
        }
        else if (v.equals(editItem))
        {
            // Only the title item and the existing adapter change here; refreshEditState redraws
            // rows without rebuilding the adapter.
            isEditing = true;
            if (type.equals("normal"))
        	{
            	showTitleBar(getString(R.string.atom_uc_invoice_select_title), finishItem);
        	}
        	else
        	{
        		showTitleBarWithItems(getString(R.string.atom_uc_invoice_select_title), 
                        new TitleBarItem[] {cancelItem}, 
                        finishItem);
        	}
            
            refreshEditState();
        }
        else if (v.equals(finishItem))
        {
            isEditing = false;
            if (type.equals("normal"))
        	{
            	showTitleBar(getString(R.string.atom_uc_invoice_select_title), editItem);
        	}
        	else
        	{
        		showTitleBarWithItems(getString(R.string.atom_uc_invoice_select_title), 
                        new TitleBarItem[] {cancelItem}, 
                        editItem);
        	}
            refreshEditState();
        }
        else if (v.equals(cancelItem))
        {
            // Cancel is only shown in select mode and ends the screen with a cancelled result and
            // no selected invoice.
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 2);
        }
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
    {
        // In select mode a tap picks an invoice, or edits it while editing; in normal mode a tap
        // always opens the edit screen.
        if (type.equals("select"))
        {
            if (isEditing)
            {
                Bundle bd = new Bundle();
                bd.putString("type", "edit");
				bd.putString("checkMode", checkMode);
				bd.putString("noticeText", noticeText);
                bd.putSerializable("invoice", (InVoicesResult.VoicesBean) parent.getAdapter().getItem(position));
                openFragmentForResult(UCInvoiceAddOrEditFragment.class, bd, 2);
            }
            else
            {
				// The list carries a header view at position 0, so click positions are one ahead
				// of the raw adapter: a tap on the first invoice gives position = 1 and reads
				// adapter.getItem(0). Calls through parent.getAdapter() go through the header-aware
				// wrapper and use position unchanged.
				final InVoicesResult.VoicesBean voice = (InVoicesResult.VoicesBean) adapter.getItem(position - 1);
				// For company invoices: no identity code with checkMode "0" offers use-anyway or
				// edit; with any other checkMode only edit is offered; an identity-code error
				// message offers cancel or edit; otherwise, and for non-company invoices, the
				// invoice is returned directly.
				if (voice.invoiceTitleType.equals("company")){//如果发票类型是公司发票
					if (CheckUtils.isEmpty(voice.identityCode)) {
						if ("0".equals(checkMode)) {
							new AlertDialog.Builder(getActivity())
									.setTitle(R.string.atom_uc_notice)
									.setMessage(R.string.atom_uc_invoice_code_title)
									.setPositiveButton(R.string.atom_uc_invoice_code_postive_text2,
											new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															returnSelectedInvoice(parent, position, voice);
														}
											}).setNegativeButton(R.string.atom_uc_invoice_code_negative_text3,
											new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															Bundle bd = new Bundle();
															bd.putString("type", "edit");
															bd.putString("checkMode", checkMode);
															bd.putString("noticeText", noticeText);
															bd.putSerializable("invoice", (InVoicesResult.VoicesBean) parent.getAdapter().getItem(position));
															openFragmentForResult(UCInvoiceAddOrEditFragment.class, bd, 2);
														}
											}).setCancelable(true).create().show();
						} else {
							new AlertDialog.Builder(getActivity())
									.setTitle(R.string.atom_uc_notice)
									.setMessage(R.string.atom_uc_invoice_code_title)
									.setPositiveButton(R.string.atom_uc_invoice_code_postive_text3,
											new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															Bundle bd = new Bundle();
															bd.putString("type", "edit");
															bd.putString("checkMode", checkMode);
															bd.putString("noticeText", noticeText);
															bd.putSerializable("invoice", (InVoicesResult.VoicesBean) parent.getAdapter().getItem(position));
															openFragmentForResult(UCInvoiceAddOrEditFragment.class, bd, 2);
														}
											}).setCancelable(true).create().show();
						}
					} else if (!TextUtils.isEmpty(voice.identityCodeErrMsg)){
						new AlertDialog.Builder(getActivity())
								.setTitle(R.string.atom_uc_notice)
								.setMessage(R.string.atom_uc_invoice_rule_tip)
								.setPositiveButton(R.string.atom_uc_cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
								}).setNegativeButton(R.string.atom_uc_invoice_code_negative_text3,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Bundle bd = new Bundle();
												bd.putString("type", "edit");
												bd.putString("checkMode", checkMode);
												bd.putString("noticeText", noticeText);
												bd.putSerializable("invoice", (InVoicesResult.VoicesBean) parent.getAdapter().getItem(position));
												openFragmentForResult(UCInvoiceAddOrEditFragment.class, bd, 2);
											}
								}).setCancelable(true).create().show();
					} else {
						returnSelectedInvoice(parent, position, voice);
					}
				} else {
					returnSelectedInvoice(parent, position, voice);
				}
			}
        }
        else
        {
            // Normal-mode edits pass no checkMode or noticeText, so the edit screen gets neither.
            Bundle bd = new Bundle();
            bd.putString("type", "edit");
            bd.putSerializable("invoice", (InVoicesResult.VoicesBean) parent.getAdapter().getItem(position));
			openFragmentForResult(UCInvoiceAddOrEditFragment.class, bd, 2);
        }
    }

	/**
	 * The selection is stored on the request and also returned as JSON. position is a wrapper
	 * position, so it is read through parent's adapter, not the raw one.
	 */
	private void returnSelectedInvoice(AdapterView<?> parent, int position, InVoicesResult.VoicesBean voice) {
		Intent intent = new Intent();
		((UCInvoiceListOrSelectRequest) mRequest).selectedInvoice = voice;
        intent.putExtra("selectedInvoice", JsonUtils.toJsonString(parent.getAdapter().getItem(position)));
		// The result goes straight to the activity, which is finished and then given the
		// exit-to-bottom transition.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
		ActivityTransitionUtils.exitToBottom(getActivity());
	}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true consumes the long press, so in select mode nothing happens and no item
        // click follows.
        if (type.equals("select"))
        {
            return true;
        }
        
        if (getActivity() == null) return true;
        final Object entity = parent.getAdapter().getItem(position);
        // The header and footer were added with null data, so long presses on them land here and
        // are ignored.
        if (entity == null)
        {
            return true;
        }
        
        if (entity instanceof InVoicesResult.VoicesBean)
        {
        	final InVoicesResult.VoicesBean finalInvoice = (InVoicesResult.VoicesBean) entity;
        	new AlertDialog.Builder(getActivity())
            .setTitle(R.string.atom_uc_notice)
            .setMessage("确定要删除该发票抬头?")
            .setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // A logged-in delete is a blocking, cancelable server request whose result
                    // goes to taskCallback; a logged-out delete removes the title from local
                    // storage and reloads the list at once.
                    if (UCUtils.getInstance().userValidate()) {
                        InvoiceDeleteParam deleteParam = new InvoiceDeleteParam();
                        deleteParam.userName = UCUtils.getInstance().getUsername();
                        deleteParam.uuid = UCUtils.getInstance().getUuid();
                        deleteParam.rid = finalInvoice.rid;

                        Request.startRequest(taskCallback, deleteParam, UCServiceMap.UC_INVOICES_DEL, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                    } else {
                        InvoiceTitleStorage.getInstance().removeInvoice(finalInvoice.rid);
                        resetInvoices();
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.atom_uc_cancel, null).create().show();
        }
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Codes 1, 2 and 4 come from the add/edit screen; a returned InvoicesResult replaces the
        // whole list on the request and the adapter is rebuilt.
        if (requestCode == 1 || requestCode == 2 || requestCode == 4)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                InVoicesResult result = (InVoicesResult) data.getExtras().getSerializable("InvoicesResult");
                if (result != null)
                {
                    ((UCInvoiceListOrSelectRequest) mRequest).invoicesResult = result;
                    updateAdapter();
                }
                // After an automatic add by a logged-out user, a list holding exactly one invoice
                // means the new one, so it is returned as the selection without another tap.
                if (requestCode == 4 && adapter.getCount() == 1 && !UCUtils.getInstance().userValidate())
				{
					Intent temp = new Intent();
					temp.putExtra("selectedInvoice", JsonUtils.toJsonString((InVoicesResult.VoicesBean)adapter.getItem(0)));
					getActivity().setResult(Activity.RESULT_OK, temp);
					getActivity().finish();
				}
            }
            else if (requestCode == 4 && !UCUtils.getInstance().userValidate())
            {
            	getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }
        else if (requestCode == 3 && resultCode == Activity.RESULT_OK)
        {
			((InvoiceListPresenter) mPresenter).loadInvoiceList();
        }
        else
        {
            // Any other code, including code 3 with a non-OK result, finishes the activity as
            // cancelled.
            if (getActivity() != null)
            {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }
    }
    
    /**
     * Unlike taps, this uses startFragmentForResult with an extra true flag and passes no
     * checkMode or noticeText; the result still arrives under code 2.
     */
    @Override
    public void OnItemEditClick(InVoicesResult.VoicesBean invoice)
    {
        Bundle bd = new Bundle();
        bd.putString("type", "edit");
        bd.putSerializable("invoice", invoice);
        startFragmentForResult(UCInvoiceAddOrEditFragment.class, bd, 2, true);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saved under the same "selectInvoice" key that onActivityCreated reads from args, before
        // the base class saves its own state.
        outState.putSerializable("selectInvoice", ((UCInvoiceListOrSelectRequest) mRequest).selectedInvoice);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * A selected row is returned as JSON with RESULT_OK; otherwise the result is cancelled.
     * Example: selectedIndex 2 returns the third invoice, indexed in the raw adapter. The last
     * argument differs only by type, and false is returned in both paths.
     */
    @Override
    public boolean onBackPressed()
    {
        if (adapter != null)
        {
			int selectedIndex = adapter.getSelectedIndex();
			if (selectedIndex >= 0) {
				InVoicesResult.VoicesBean voicesBean = (InVoicesResult.VoicesBean) adapter.getItem(selectedIndex);
				Bundle bundle = new Bundle();
				bundle.putString("selectedInvoice", com.lantalio.json.JsonUtils.toJsonString(voicesBean));
				if ("normal".equals(type)) {
					finishWithResultAndNavigate(Activity.RESULT_OK, bundle, 4);
				} else {
					finishWithResultAndNavigate(Activity.RESULT_OK, bundle, 2);
				}
				return false;
			}
        }
        if ("normal".equals(type)) {
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 4);
        } else {
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 2);
        }
        return false;
    }
    
    /**
     * Reuses the current adapter instead of rebuilding it, so the selection and scroll position
     * stay as they are.
     */
    private void refreshEditState()
    {
        if (adapter != null)
        {
            adapter.setEditMode(isEditing);
            adapter.notifyDataSetChanged();
        }
    }

	/**
	 * Same confirm-and-delete flow as a long press, but triggered by the adapter's delete control
	 * in edit mode.
	 */
	@Override
	public void OnItemDeleteClick(InVoicesResult.VoicesBean invoice)
	{
		final InVoicesResult.VoicesBean finalInvoice = invoice;
		
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.atom_uc_notice)
		.setMessage("确定要删除该发票抬头?")
		.setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
                if (UCUtils.getInstance().userValidate()){
					InvoiceDeleteParam deleteParam = new InvoiceDeleteParam();
					deleteParam.userName = UCUtils.getInstance().getUsername();
					deleteParam.uuid = UCUtils.getInstance().getUuid();
					deleteParam.rid = finalInvoice.rid;

					Request.startRequest(taskCallback, deleteParam, UCServiceMap.UC_INVOICES_DEL, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
				}else{
					InvoiceTitleStorage invoiceTitleStorage = InvoiceTitleStorage.getInstance();
					invoiceTitleStorage.removeInvoice(finalInvoice.rid);
					resetInvoices();
				}
                dialog.dismiss();
			}
		}).setNegativeButton(R.string.atom_uc_cancel, null).create().show();
	}

	/**
	 * Replaces the request's result with a fresh one holding only the locally stored invoices,
	 * then rebuilds the adapter; used for logged-out users and after a local delete.
	 */
	private void resetInvoices() {
		((UCInvoiceListOrSelectRequest) mRequest).invoicesResult = new InVoicesResult();
		((UCInvoiceListOrSelectRequest) mRequest).invoicesResult.data = new InVoicesResult.InVoicesData();
		InVoicesResult.InVoicesData data = ((UCInvoiceListOrSelectRequest) mRequest).invoicesResult.data;
		InvoiceTitleStorage invoiceTitleStorage = InvoiceTitleStorage.getInstance();
		data.invoices = invoiceTitleStorage.getInvoices();
		updateAdapter();
	}
}
