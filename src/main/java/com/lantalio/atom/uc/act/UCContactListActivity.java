/*
 * Displays the user's saved contacts as a list in one of two modes chosen by an integer type: type
 * 0 (TYPE_UC) lets the user add, edit and long-press-delete contacts, while type 1 (TYPE_FLIGHT)
 * shows only contacts that have addresses and returns the tapped one to the caller. Launch
 * arguments arrive as a JSON "param" query value in the intent URI; initIntent copies them into
 * myBundle, and onCreate then reads them back from there. When no list was passed in,
 * doRequestForContactList fetches one, and the reply reaches onMsgSearchComplete, which stores it
 * and calls setData to build the adapter. Child add and modify screens hand back an updated list
 * as JSON through onActivityResult, which re-renders it the same way.
 */
package com.lantalio.atom.uc.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.contral.SenderUtils;
import com.lantalio.atom.uc.misc.ContactListAdapter;
import com.lantalio.atom.uc.model.req.UCContactListParam;
import com.lantalio.atom.uc.model.req.UCDelContactParam;
import com.lantalio.atom.uc.model.res.ContactListResult;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.atom.uc.utils.UCFastLoginHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 常用联系人、配送地址列表
 */
@Router(host = "mob.uc.vallalia.com", path = "/city", scheme = "http")
public class UCContactListActivity extends CommonFlipActivity implements
        AdapterView.OnItemClickListener
{
	
	//activity跳转传递数据的类
	public static class UCContactListArgs implements Serializable
	{
		/**
		 * Each key below matches a literal that onCreate reads from myBundle, so initIntent's
		 * copies are found there; IsSupportInterPhone shares its value with
		 * KEY_NEED_SUPPORT_INTER_PHONE.
		 */
		private static final long serialVersionUID = 2814732928935151517L;
		public static final String TYPE = "type";
		public static final String IsInterF = "isInterF";
		public static final String IsSupportInterPhone = "isNeedSelectCountry";
		public static final String TAG_ContactListResult =
				"ContactListResult";
		public static final String TAG_Contact = "Contact";
		public int type = 0;
		public boolean isInterF = false;
		public boolean isSupportInterPhone = false;
		public ContactListResult contactListResult;
		public ContactListResult.Contact contact;
		
	}
	
	public static final String TYPE = "type";
	
	public static final int TYPE_UC = 0;
	
	public static final int TYPE_FLIGHT = 1;
	
	/**
	 * 是否需求支持国际电话
	 */
    public  static final String KEY_NEED_SUPPORT_INTER_PHONE = "isNeedSelectCountry";
    
	/**
	 * Request codes for child screens, dispatched in onActivityResult.
	 */
	private final static int REQUEST_CODE_FOR_ADD_CONTACT = 0;
	
	private final static int REQUEST_CODE_FOR_ADD_DELIVERY_ADDRESS = 1;
	
	private final static int REQUEST_CODE_FOR_MODIFY_CONTACT = 2;
	
	private final static int REQUEST_CODE_FOR_LOGIN_LOSE_EFFICACY = 3;
	
	/**
	 * Most recent list, replaced by network replies, by add/modify results and by the launch
	 * arguments; setData always renders from this field.
	 */
	private ContactListResult contactListResult;
	
	private int type;
	
	private ListView listView;
	
	private ContactListAdapter adapter;
	
	private LinearLayout llContainer;
	
	private NetworkFailedContainer llNetworkFailed;
	
	private TextView emptyView;
	
	private TitleBarItem addInItem;
	
	private BusinessStateHelper stateHelper;
	
	private LoadingContainer rlLoadingContainer;
	
	private Button btnAddContact;
	
	private View topLine;
	
	private View bottomLine;
	
	private boolean isInterF = false;
	
	private boolean isSupportInterPhone = false;
	
	private TextView tvUnsupportTip;
	
	private ContactListResult.Contact contact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_uc_contact_list);
		findView();
        // Must run before the myBundle reads below, since it is what fills myBundle from the
        // launch URI.
        initIntent();
		this.contactListResult =
				(ContactListResult)myBundle.getSerializable("ContactListResult");
		this.contact =
				(ContactListResult.Contact)myBundle.getSerializable("Contact");
		
		llNetworkFailed.getBtnNetworkFailed().setOnClickListener(
				new QOnClickListener(this));
		
		// Falls back to TYPE_UC when no type was supplied; any type other than 0 or 1 skips both
		// title branches below.
		this.type = myBundle.getInt("type", TYPE_UC);
		isInterF = myBundle.getBoolean("isInterF");
		isSupportInterPhone = myBundle.getBoolean(KEY_NEED_SUPPORT_INTER_PHONE);
		// 标题栏的添加按钮
		addInItem = new TitleBarItem(this.getContext());
		addInItem.setTextTypeItem(R.string.atom_uc_add_text);
		addInItem.setOnClickListener(new QOnClickListener(this));
		
		btnAddContact.setOnClickListener(new QOnClickListener(this));
		
		if (this.type == TYPE_UC)
		{
			setTitleBar("常用联系人", true);
			btnAddContact.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			emptyView.setText("暂无常用联系人");
		}
		else if (this.type == TYPE_FLIGHT)
		{
			setTitleBar("配送地址", true, addInItem);
			btnAddContact.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);
			emptyView.setText("暂无配送地址");
		}
		
		// Created before the first request, because doRequestForContactList immediately switches
		// it to the loading state.
		stateHelper =
				new BusinessStateHelper(this, llContainer, rlLoadingContainer,
						llNetworkFailed);
		
		listView.setEmptyView(emptyView);
		// A list passed in by the caller is shown directly, with no network call.
		if (contactListResult == null)
		{
			doRequestForContactList();
		}
		else
		{
			setData();
		}
		
		listView.setOnItemClickListener(this);
		// Long-press delete is wired only in contact mode, not in address mode.
		if (this.type == TYPE_UC)
		{
			listView.setOnItemLongClickListener(this);
		}
	}

    /**
     * Parses the "param" JSON from the intent data into UCContactListArgs; when parsing yields
     * null, myBundle is left untouched and onCreate falls back to its defaults. The list and the
     * contact are copied only when present, so missing ones stay absent rather than stored as
     * null.
     */
    private void initIntent() {
        String param = CipherParamParser.parseQuery(IntentUtils.splitParams(getIntent().getData())).get("param");
        UCContactListArgs args = JsonUtils2.fromJson(param, UCContactListArgs.class);
        if (null != args) {
            myBundle.putInt(UCContactListArgs.TYPE, args.type);
            myBundle.putBoolean(UCContactListArgs.IsInterF, args.isInterF);
            myBundle.putBoolean(UCContactListArgs.IsSupportInterPhone, args.isSupportInterPhone);
            if (null != args.contactListResult) {
                myBundle.putSerializable(UCContactListArgs.TAG_ContactListResult, args.contactListResult);
            }
            if (null != args.contact) {
                myBundle.putSerializable(UCContactListArgs.TAG_Contact, args.contact);
            }
        }
    }
	
	private void findView()
	{
		this.listView = (ListView)findViewById(android.R.id.list);
		this.llContainer =
				(LinearLayout)findViewById(R.id.atom_uc_ll_container);
		this.emptyView = (TextView)findViewById(android.R.id.empty);
		this.llNetworkFailed =
				(NetworkFailedContainer)findViewById(R.id.atom_uc_ll_network_failed);
		this.rlLoadingContainer =
				(LoadingContainer)findViewById(R.id.atom_uc_rl_loading_container);
		this.btnAddContact =
				(Button)findViewById(R.id.atom_pub_btn_add_contact);
		this.topLine = findViewById(R.id.atom_pub_line_top);
		this.bottomLine = findViewById(R.id.atom_pub_line_bottom);
		this.tvUnsupportTip =
				(TextView)findViewById(R.id.atom_pub_tv_unsupport_tip);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Stores the type and the current list in myBundle under the same keys that onCreate
		// reads, before the superclass saves state.
		myBundle.putSerializable(TYPE, type);
		myBundle.putSerializable("ContactListResult", contactListResult);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		Bundle bundle = new Bundle();
		// The title-bar add item is only placed in the bar in address mode, but this branch also
		// handles contact mode; contact-mode adds always request support for the
		// international-phone option, while address mode forwards the flags it received.
		if (v == addInItem)
		{
			if (this.type == TYPE_UC)
			{
				bundle.putBoolean(KEY_NEED_SUPPORT_INTER_PHONE, true);
				qStartActivityForResult(UCAddContactActivity.class, bundle,
						REQUEST_CODE_FOR_ADD_CONTACT);
			}
			else if (this.type == TYPE_FLIGHT)
			{
				bundle.putInt(TYPE, TYPE_FLIGHT);
				bundle.putBoolean("isInterF", isInterF);
				bundle.putBoolean(KEY_NEED_SUPPORT_INTER_PHONE, isSupportInterPhone);
				qStartActivityForResult(UCAddContactActivity.class, bundle,
						REQUEST_CODE_FOR_ADD_DELIVERY_ADDRESS);
			}
		}
		else if (v == llNetworkFailed.getBtnNetworkFailed())
		{
			doRequestForContactList();
		}
		else if (v == btnAddContact)
		{
			bundle.putBoolean(KEY_NEED_SUPPORT_INTER_PHONE, true);
			qStartActivityForResult(UCAddContactActivity.class, bundle,
					REQUEST_CODE_FOR_ADD_CONTACT);
		}
	}
	
	private void doRequestForContactList()
	{
		stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
		UCContactListParam param = new UCContactListParam();
		param.userName = UCUtils.getInstance().getUsername();
		param.uuid = UCUtils.getInstance().getUuid();
		param.type = type;
		// True for type 0, or for type 1 when isInterF is set; for example type 1 with isInterF
		// false sends false.
		param.isNeedInterPhone = (type == 0 || (type == 1 && isInterF));
		Request.startRequest(taskCallback, param, UCServiceMap.UC_CONTACT_LIST);
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param)
	{
		super.onMsgSearchComplete(param);
		// Cast before the switch because both the list service and the delete service reply with a
		// ContactListResult.
		ContactListResult result = (ContactListResult)param.result;
		switch ((UCServiceMap) param.key)
		{
		case UC_CONTACT_LIST:
			if (result.bstatus.code == 0)
			{
				this.contactListResult = result;
				setData();
			}
			else if (result.bstatus.code == 600)
			{
				UCHelper.logout();
				if (type == TYPE_UC)
				{
					showToast(getString(R.string.atom_uc_login_lose_efficacy));
					finish();
				}
				else if (type == TYPE_FLIGHT)
				{
					Bundle bundle = new Bundle();
					bundle.putString("ContactListResult",
							SenderUtils.toJsonString(result));
					qBackForResult(Activity.RESULT_OK, bundle);
				}
				else
				{
					showToast(getString(R.string.atom_uc_login_lose_efficacy));
					UCFastLoginHelper helper =
							new UCFastLoginHelper.Builder(this, 0, true)
									.withDefaultScene().build();
					helper.sendFastLogin();
				}
			}
			else
			{
				this.qShowAlertMessage(getString(R.string.atom_uc_notice),
						result.bstatus.des);
			}
			break;
		case UC_DEL_CONTACT:
			// A successful delete replies with the updated list, which replaces the current one
			// and is re-rendered.
			if (result.bstatus.code == 0)
			{
				this.contactListResult = result;
				setData();
			}
			else if (result.bstatus.code == 600)
			{
				UCHelper.logout();
				showToast(getString(R.string.atom_uc_login_lose_efficacy));
				if (type == TYPE_UC)
				{
					finish();
				}
				else
				{
					UCFastLoginHelper helper =
							new UCFastLoginHelper.Builder(this, 0, true)
									.withDefaultScene().build();
					helper.sendFastLogin();
				}
			}
			else
			{
				this.qShowAlertMessage(getString(R.string.atom_uc_notice),
						result.bstatus.des);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onNetError(NetworkParam param)
	{
		// Switches to the failure view, whose retry button leads back to doRequestForContactList
		// through onClick.
		stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
	}
	
	private void setData()
	{
		stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
		// When data or its contact list is null the success state is still shown, but no adapter
		// is set.
		if (contactListResult.data != null
				&& contactListResult.data.contacts != null)
		{
			if (contactListResult.data.isFilterInterPhone)
			{
				this.tvUnsupportTip.setVisibility(View.VISIBLE);
			}
			else
			{
				this.tvUnsupportTip.setVisibility(View.GONE);
			}
			// Address mode keeps only non-null contacts with a non-empty addresses list; for
			// example [A with two addresses, B with none, null] becomes [A].
			if (type == 1)
			{// 如果是配送地址，则仅显示联系人包含有配送地址的联系人
				this.addressContactList =
						new ArrayList<ContactListResult.Contact>();
				for (int i = 0; i < contactListResult.data.contacts.size(); i++)
				{
					ContactListResult.Contact contact =
							contactListResult.data.contacts.get(i);
					if (null != contact
							&& !ArrayUtils.isEmpty(contact.addresses))
					{
						addressContactList.add(contact);
					}
				}
				// The contact from the launch arguments goes to the adapter only in address mode;
				// contact mode passes null.
				adapter =
						new ContactListAdapter(this, addressContactList,
								this.contact, type);
			}
			else
			{
				adapter =
						new ContactListAdapter(this,
								contactListResult.data.contacts, null, type);
			}
			
			if (adapter.getCount() > 0)
			{
				bottomLine.setVisibility(View.VISIBLE);
			}
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Filtered list backing the address-mode adapter, so positions in onItemClick index into this
	 * list rather than into the full one.
	 */
	private ArrayList<ContactListResult.Contact> addressContactList;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// A cancelled or failed child screen leaves the current list unchanged.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		switch (requestCode)
		{
		case REQUEST_CODE_FOR_ADD_DELIVERY_ADDRESS:
			// The child's extras are forwarded unchanged to this screen's caller, which also
			// closes this list.
			qBackForResult(Activity.RESULT_OK, data.getExtras());
			break;
		case REQUEST_CODE_FOR_ADD_CONTACT:
		case REQUEST_CODE_FOR_MODIFY_CONTACT:
			// Add and modify screens return the full updated list as a JSON string under
			// "ContactListResult"; setData runs only when that string parses to an object.
			contactListResult = JSON.parseObject(data.getExtras().getString("ContactListResult"), ContactListResult.class);

			if (contactListResult != null)
			{
				setData();
			}
			break;
		case REQUEST_CODE_FOR_LOGIN_LOSE_EFFICACY:
			doRequestForContactList();// 登陆完成后，在重新请求数据
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The contact-mode adapter is built on contactListResult.data.contacts, so the tap
		// position indexes that same list.
		if (type == 0)
		{
			ContactListResult.Contact contact =
					contactListResult.data.contacts.get(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Contact", contact);
			bundle.putBoolean(KEY_NEED_SUPPORT_INTER_PHONE, true);
			this.qStartActivityForResult(UCModifyContactActivity.class, bundle,
					REQUEST_CODE_FOR_MODIFY_CONTACT);
		}
		else if (type == 1)
		{
			ContactListResult.Contact contact = addressContactList.get(position);
			Bundle bundle = new Bundle();
			// The picked contact is returned as a JSON string, stored through putSerializable
			// under "Contact".
			bundle.putSerializable("Contact", JsonUtils.toJsonString(contact));
			qBackForResult(Activity.RESULT_OK, bundle);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		// Reads the item from the adapter, so the position matches whatever list the adapter
		// holds.
		Object obj = parent.getAdapter().getItem(position);
		if (obj == null)
		{
			return true;
		}
		if (obj instanceof ContactListResult.Contact)
		{
			final ContactListResult.Contact contact =
					(ContactListResult.Contact)obj;
			new AlertDialog.Builder(this.getContext())
					.setTitle(R.string.atom_uc_notice)
					.setMessage("确定要删除联系人" + contact.name + "?")
					.setPositiveButton(R.string.atom_uc_sure,
							new DialogInterface.OnClickListener()
							{
								
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									// Deletes by contact id; the request blocks the screen but can
									// be cancelled, and its reply comes back to
									// onMsgSearchComplete as UC_DEL_CONTACT.
									UCDelContactParam param =
											new UCDelContactParam();
									param.cid = contact.id;
									param.userName =
											UCUtils.getInstance().getUsername();
									param.uuid = UCUtils.getInstance().getUuid();
									param.isNeedInterPhone = true;
									Request.startRequest(taskCallback, param,
											UCServiceMap.UC_DEL_CONTACT,
											RequestFeature.BLOCK,
											RequestFeature.CANCELABLE);
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.atom_uc_cancel, null).create()
					.show();
		}
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
	
}
