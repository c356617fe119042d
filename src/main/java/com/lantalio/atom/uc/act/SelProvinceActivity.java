/*
 * First step of the delivery-address picker. It requests the top-level list with the fixed code
 * "1" and the isInterF flag from the launching bundle, and shows the entries in a list. A tap
 * builds a new Address holding the chosen province's code and name, then opens SelCityActivity
 * with request code 0. When that returns OK, its extras are passed back to this screen's caller.
 * Loading, success and failure views are switched through BusinessStateHelper, and the retry
 * button sends the same request again.
 */
package com.lantalio.atom.uc.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.misc.DeliveryAddressAdapter;
import com.lantalio.atom.uc.model.req.DeliveryAddressParam;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.atom.uc.model.res.DeliveryAddressResult;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarItem;

public class SelProvinceActivity extends CommonActivity
{
	private ListView listView;
	private LinearLayout contentView;
	private NetworkFailedContainer networkFailedContainer;
	private LoadingContainer loadingContainer;
	private DeliveryAddressAdapter adapter;
	private BusinessStateHelper stateHelper;
	DeliveryAddressResult result;
	/**
	 * The initial true is replaced in onCreate, which yields false when the extra is missing.
	 */
	boolean interF=true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_uc_address_sel);
		listView=(ListView)findViewById(android.R.id.list);
		contentView=(LinearLayout)findViewById(R.id.atom_pub_address_sel_view);
		networkFailedContainer=(NetworkFailedContainer) findViewById(R.id.atom_uc_ll_network_failed);
		loadingContainer=(LoadingContainer)findViewById(R.id.atom_uc_rl_loading_container);
		setTitleBar(getString(R.string.atom_uc_delivery_address), true, new TitleBarItem[0]);
		interF=myBundle.getBoolean("isInterF");
		networkFailedContainer.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));
		stateHelper=new BusinessStateHelper(this, contentView, loadingContainer, networkFailedContainer);
		stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
		requestProvinces();
	}

	private void requestProvinces()
	{
		DeliveryAddressParam param=new DeliveryAddressParam();
		// Unlike the city and district screens, this code is a fixed value rather than a chosen
		// entry's code.
		param.code="1";
		param.isInterF=interF;
		Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS);
		
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param)
	{
		super.onMsgSearchComplete(param);
		// A null result counts as a network failure and leaves no list behind.
		if(param.key.equals(UCServiceMap.DELIVERY_ADDRESS)){
			result=(DeliveryAddressResult)param.result;
			if(result==null){
				stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
				return;
			}
            // Status code 0 means success. Any other code shows the server's description in an
            // alert.
            if(result.bstatus.code==0){
            	stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
            	stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
            	// With no entries, the bundle this screen was opened with goes back with
            	// RESULT_OK.
            	if(result.data.root==null||result.data.root.size()==0){
            		qBackForResult(RESULT_OK,myBundle);
            		return;
            	}
            	adapter=new DeliveryAddressAdapter(this, result.data.root);
            	listView.setAdapter(adapter);
            	listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,	int position, long id)
					{
						DeliveryAddressResult.AddressContent current=result.data.root.get(position);
						String name=current.name;
						String code=current.code;
						Bundle bundle=new Bundle();
						// A new Address on every tap keeps city or district values from an earlier
						// pass from carrying over.
						UCAddContactParam.Address address=new UCAddContactParam.Address();
						address.province=code;
						address.provinceName=name;
						bundle.putSerializable("qAddress", address);
						bundle.putBoolean("isInterF", interF);
						// Request code 0 must match the check in onActivityResult.
						qStartActivityForResult(SelCityActivity.class, bundle, 0);
					}
				});
            }else{
				qShowAlertMessage(getString(R.string.atom_uc_notice),result.bstatus.des);
            }
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the retry button of the failure view is handled here.
		if(v.equals(networkFailedContainer.getBtnNetworkFailed())){
			requestProvinces();
		}
	}

	@Override
	public void onNetError(NetworkParam param)
	{
		stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
         // The extras carry the Address that the city and district screens filled in. Other
         // results are ignored and this screen stays open.
         if(requestCode==0&&resultCode==RESULT_OK){
        	 qBackForResult(RESULT_OK, data.getExtras());
         }
	}
}
