/*
 * Second step of the delivery-address picker. It receives an Address holding a province under
 * "qAddress", plus the isInterF flag. It requests the entries under that province's code and lists
 * them. A tap writes the chosen city's code and name into the same Address and opens SelQuActivity
 * with request code 1. That screen's OK extras are then passed back unchanged. If the list is
 * empty, the incoming bundle is returned at once. The result and address fields are shared between
 * the response handler and the item click listener.
 */
package com.lantalio.atom.uc.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class SelCityActivity extends CommonActivity
{
	private TextView provinceView;
	private TextView cityView;
	private ListView listView;
	private LinearLayout contentView;
	private NetworkFailedContainer networkFailedContainer;
	private LoadingContainer loadingContainer;
	private DeliveryAddressAdapter adapter;
	private BusinessStateHelper stateHelper;
	DeliveryAddressResult result;
	UCAddContactParam.Address address;
	/**
	 * The initial true is always overwritten in onCreate. Bundle.getBoolean returns false when
	 * "isInterF" is missing.
	 */
	boolean interF=true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_uc_address_sel);
		provinceView=(TextView)findViewById(R.id.atom_pub_address_province);
		cityView=(TextView)findViewById(R.id.atom_pub_address_city);
		listView=(ListView)findViewById(android.R.id.list);
		contentView=(LinearLayout)findViewById(R.id.atom_pub_address_sel_view);
		networkFailedContainer=(NetworkFailedContainer) findViewById(R.id.atom_uc_ll_network_failed);
		loadingContainer=(LoadingContainer)findViewById(R.id.atom_uc_rl_loading_container);
		setTitleBar(getString(R.string.atom_uc_delivery_address), true, new TitleBarItem[0]);
		interF=myBundle.getBoolean("isInterF");
		address=(UCAddContactParam.Address)myBundle.getSerializable("qAddress");
		// Without an address there is no province code to query, so the screen closes before it
		// sends any request.
		if(address==null){
			finish();
			return;
		}
		networkFailedContainer.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));
		// The province label is dimmed and given the unselected icon, while the city label is
		// white with the selected icon, marking the current step.
		provinceView.setText(address.provinceName);
		provinceView.setTextColor(getResources().getColor(R.color.atom_uc_atom_pub_has_transparent_white));
		Drawable drawable1= getResources().getDrawable(R.drawable.atom_uc_address_unselected);
		// setCompoundDrawables draws nothing unless bounds were set first, so each drawable gets
		// its own intrinsic minimum size.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		provinceView.setCompoundDrawables(drawable1, null, null, null);
		Drawable drawable2= getResources().getDrawable(R.drawable.atom_uc_address_selected);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		cityView.setTextColor(Color.WHITE);
		cityView.setCompoundDrawables(drawable2, null, null, null);
		stateHelper=new BusinessStateHelper(this, contentView, loadingContainer, networkFailedContainer);
		// The loading view shows until onMsgSearchComplete or onNetError switches the state.
		stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
		requestAddress();
	}

	private void requestAddress()
	{
		DeliveryAddressParam param=new DeliveryAddressParam();
		// The query code is the selected province's code, not a fixed value as in
		// SelProvinceActivity.
		param.code=address.province;
		param.isInterF=interF;
		Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS);
		
	}
	@Override
	public void onNetError(NetworkParam param)
	{
		// Any network error shows the failure view, whose retry button leads to onClick and
		// requestAddress again.
		stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param)
	{
		super.onMsgSearchComplete(param);
		// The key is compared by reference, which works because UCServiceMap is an enum constant.
		if(param.key== UCServiceMap.DELIVERY_ADDRESS){
	        result=(DeliveryAddressResult)param.result;
			if(result!=null){
	            // Status code 0 means success. Any other code shows the server's description in an
	            // alert.
	            if(result.bstatus.code==0){
	            	stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
	            	// With no entries, the incoming bundle goes back with RESULT_OK, so the
	            	// address ends at province level.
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
							// The position indexes result.data.root directly, which is the same
							// list the adapter was built from.
							DeliveryAddressResult.AddressContent current=result.data.root.get(position);
							String name=current.name;
							String code=current.code;
							Bundle bundle=new Bundle();
							if(address==null){
								address=new UCAddContactParam.Address();
							}
							address.city=code;
							address.cityName=name;
							bundle.putSerializable("qAddress", address);
							bundle.putBoolean("isInterF", interF);
							// Request code 1 is the only one that onActivityResult accepts.
							qStartActivityForResult(SelQuActivity.class, bundle, 1);
						}
					});
	            }else{
					qShowAlertMessage(getString(R.string.atom_uc_notice),result.bstatus.des);
	            }
	        }else{
	        	stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
	        }
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the retry button is handled, and super.onClick is not called.
		if(v.equals(networkFailedContainer.getBtnNetworkFailed())){
			requestAddress();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
         // The extras hold the Address completed further down the chain. A cancelled result is
         // ignored, so this screen stays open.
         if(requestCode==1&&resultCode==RESULT_OK){
        	 qBackForResult(RESULT_OK, data.getExtras());
         }
	}
}
