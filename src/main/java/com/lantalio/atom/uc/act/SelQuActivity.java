/*
 * Final step of the delivery-address picker. It receives an Address with province and city set,
 * shows both names, and highlights the district label. It then requests the entries under the
 * city's code. If the response reports no further level or lists no entries, the incoming bundle
 * is returned unchanged. A tap writes the district code and name into the same Address and returns
 * it together with isInterF as RESULT_OK, which SelCityActivity receives under request code 1 and
 * passes upward. This screen starts no other activity, so it has no onActivityResult.
 */
package com.lantalio.atom.uc.act;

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

public class SelQuActivity extends CommonActivity
{
	private TextView provinceView;
	private TextView cityView;
	private TextView quView;
	private ListView listView;
	private LinearLayout contentView;
	private NetworkFailedContainer networkFailedContainer;
	private LoadingContainer loadingContainer;
	private DeliveryAddressAdapter adapter;
	private BusinessStateHelper stateHelper;
	DeliveryAddressResult result;
	UCAddContactParam.Address address;
	boolean interF=true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_uc_address_sel);
		provinceView=(TextView)findViewById(R.id.atom_pub_address_province);
		cityView=(TextView)findViewById(R.id.atom_pub_address_city);
		quView=(TextView)findViewById(R.id.atom_pub_address_qu);
		listView=(ListView)findViewById(android.R.id.list);
		contentView=(LinearLayout)findViewById(R.id.atom_pub_address_sel_view);
		networkFailedContainer=(NetworkFailedContainer) findViewById(R.id.atom_uc_ll_network_failed);
		loadingContainer=(LoadingContainer)findViewById(R.id.atom_uc_rl_loading_container);
		setTitleBar(getString(R.string.atom_uc_delivery_address), true, new TitleBarItem[0]);
		interF=myBundle.getBoolean("isInterF");
		address=(UCAddContactParam.Address)myBundle.getSerializable("qAddress");
		// The city code sent by requestDistricts comes from this object, so the screen closes
		// without it. This also keeps address non-null in the click listener.
		if(address==null){
			finish();
			return;
		}
		networkFailedContainer.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));
		provinceView.setText(address.provinceName);
		cityView.setText(address.cityName);
		// Province is dimmed with the unselected icon and city shows its name with the layout's
		// styling, while the district label becomes white with the selected icon.
		provinceView.setTextColor(getResources().getColor(R.color.atom_uc_atom_pub_has_transparent_white));
		Drawable drawable1= getResources().getDrawable(R.drawable.atom_uc_address_unselected);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		provinceView.setCompoundDrawables(drawable1, null, null, null);
		quView.setTextColor(Color.WHITE);
		Drawable drawable2= getResources().getDrawable(R.drawable.atom_uc_address_selected);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		quView.setCompoundDrawables(drawable2, null, null, null);
		stateHelper=new BusinessStateHelper(this, contentView, loadingContainer, networkFailedContainer);
		// The loading view stays up until the response or error callback switches the state.
		stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
		requestDistricts();
	}

	private void requestDistricts()
	{
		DeliveryAddressParam param=new DeliveryAddressParam();
		// The query code is the city chosen on the previous screen.
		param.code=address.city;
		param.isInterF=interF;
		Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param)
	{
		super.onMsgSearchComplete(param);
		if(param.key== UCServiceMap.DELIVERY_ADDRESS){
	        result=(DeliveryAddressResult)param.result;
			if(result!=null){
	            // Status code 0 means success. Any other code shows the server's description in an
	            // alert.
	            if(result.bstatus.code==0){
	            	// When data.hasNext is false, no list is shown and the incoming bundle goes
	            	// back at once, so the address ends at city level.
	            	if(result.data.hasNext){
	            		stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
	            		// An empty list also returns the incoming bundle with RESULT_OK.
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
								// The position indexes the same result.data.root list that backs
								// the adapter.
								DeliveryAddressResult.AddressContent current=result.data.root.get(position);
								Bundle bundle=new Bundle();
								// This mutates the Address read from the launching bundle, so the
								// province and city fields travel back with the district.
								address.district=current.code;
								address.districtName=current.name;
								bundle.putSerializable("qAddress", address);
								bundle.putBoolean("isInterF", interF);
								// Returning here ends the chain. Each earlier screen forwards
								// these extras from its own onActivityResult.
								qBackForResult(RESULT_OK,bundle);
							}
						});
	            	}else{
	            		qBackForResult(RESULT_OK,myBundle);
	            	}
	            }else{
					qShowAlertMessage(getString(R.string.atom_uc_notice),result.bstatus.des);
	            }
	        }else{
	        	// A null result counts as a network failure, and retry calls requestDistricts
	        	// again.
	        	stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
	        }
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the failure view's retry button is handled here.
		if(v.equals(networkFailedContainer.getBtnNetworkFailed())){
			requestDistricts();
		}
	}

	@Override
	public void onNetError(NetworkParam param)
	{
		stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
	}
	
}
