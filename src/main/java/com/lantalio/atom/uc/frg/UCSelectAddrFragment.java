/*
 * Lets the user pick a delivery address from three linked lists: province, then city, then
 * district. On creation it requests the top-level list. The first province is selected
 * automatically and its cities are loaded. Picking a city loads its districts. City and district
 * lists are cached by their parent code, so choosing the same parent again skips the request.
 * Every response comes back through onMsgSearchComplete, which sorts it by request key. Picking a
 * district returns the built address with RESULT_OK, an empty level returns the incoming args with
 * RESULT_OK, and close, the space view and back all cancel.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.misc.DeliveryAddressAdapter2;
import com.lantalio.atom.uc.model.req.DeliveryAddressParam;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.atom.uc.model.res.DeliveryAddressResult;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址选择页面
 *
 */
public class UCSelectAddrFragment extends UCBaseFragment {

    /**
     * Each list view holds one level. Its adapter is rebuilt whenever that level's data arrives.
     */
    private ListView provinceListView;
    DeliveryAddressResult provinceResult;
    private DeliveryAddressResult cityResult;
    private DeliveryAddressResult areaResult;
    DeliveryAddressAdapter2 provinceAdapter;
    private DeliveryAddressAdapter2 cityAdapter;
    private DeliveryAddressAdapter2 areaAdapter;

    ListView cityListView;
    ListView areaListView;
    /**
     * Built up one level at a time and created by whichever pick happens first. Picking a new
     * province does not clear the city or district fields; they are only overwritten when those
     * levels are picked again.
     */
    UCAddContactParam.Address address;
    private ImageView closeView;
    /**
     * Maps a province or city code to the child list fetched for it. Both kinds of code share this
     * one map. Only successful city and district responses are stored, never the province list.
     * The map stays null until the first cacheResult call.
     */
    private Map<String, DeliveryAddressResult> resultCache;
    private View spaceView;


    private boolean isInternational = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_select_addr_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        provinceListView = (ListView) getView().findViewById(R.id.atom_uc_province_listview);
        cityListView = (ListView) getView().findViewById(R.id.atom_uc_city_listview);
        areaListView = (ListView) getView().findViewById(R.id.atom_uc_area_listview);
        closeView = (ImageView) getView().findViewById(R.id.atom_uc_close);
        spaceView = getView().findViewById(R.id.atom_uc_space_view);
        // Bundle.getBoolean yields false when the key is absent.
        isInternational = args.getBoolean("isInterF");
        closeView.setOnClickListener(this);
        spaceView.setOnClickListener(this);
        DeliveryAddressParam param = new DeliveryAddressParam();
        // The top-level request always uses code "1"; lower levels use the code of the picked
        // parent.
        param.code = "1";
        param.isInterF = isInternational;
        Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS);
    }

    /**
     * On a cache hit the cities are shown at once. On a miss a city request is sent, and its
     * response later reaches onMsgSearchComplete, which caches it under this code and calls
     * showCities.
     */
    private void loadCity(String code) {
        if(resultCache != null && resultCache.get(code) != null) {
            cityResult = resultCache.get(code);
            showCities();
        }
        else {
            DeliveryAddressParam param = new DeliveryAddressParam();
            param.code = code;
            param.isInterF = isInternational;
            Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS_CITY);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon and the space view both cancel with an empty bundle, exactly as back
        // does.
        if(v.equals(closeView)) {
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 2);
        }
        else if(v.equals(spaceView)) {
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 2);
        }
    }

    /**
     * Creates the map lazily. A second result for the same code replaces the first.
     */
    private void cacheResult(String key, DeliveryAddressResult addr) {
        if(resultCache ==  null) {
            resultCache = new HashMap<>();
        }
        resultCache.put(key, addr);
    }

    @Override
    public void onNetError(final NetworkParam param) {
        // The Retry button resends the same NetworkParam through taskCallback. Cancel closes the
        // activity, sliding it out to the bottom, only when the failed request was the province
        // list. A failed city or district request leaves the page open with its lists as they
        // were.
        if (getActivity() == null || param == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(com.lantalio.patch.R.string.pub_pat_notice)
                .setMessage(param.errCode == -2
                        ? com.lantalio.patch.R.string.pub_pat_net_network_error
                        : com.lantalio.patch.R.string.pub_pat_net_service_error)
                .setPositiveButton(com.lantalio.patch.R.string.pub_pat_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Request.startRequest(taskCallback, param);
                    }
                })
                .setNegativeButton(com.lantalio.patch.R.string.pub_pat_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (param.key == UCServiceMap.DELIVERY_ADDRESS) {
                            getActivity().finish();
                            ActivityTransitionUtils.exitToBottom(getActivity());
                        }
                    }
                })
                .show();
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (getActivity() == null) {
            return;
        }

        // Each response is matched to its level by the key it was sent with.
        if (param.key.equals(UCServiceMap.DELIVERY_ADDRESS)) {
            // Stored in the field before the status check because the item click listener below
            // reads provinceResult when it is tapped.
            DeliveryAddressResult result = provinceResult = (DeliveryAddressResult) param.result;
            if (result != null && result.bstatus.code == 0) {
                // An empty or missing province list ends the page with RESULT_OK and the incoming
                // args, without any address.
                if(result.data.root != null && result.data.root.size() != 0) {
                    provinceAdapter = new DeliveryAddressAdapter2(getActivity(), result.data.root);
                    provinceAdapter.setHighlightSelected(Boolean.TRUE);
                    provinceListView.setAdapter(provinceAdapter);
                    provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DeliveryAddressResult.AddressContent addr = provinceResult.data.root.get(position);
                            String provinceName = addr.name;
                            String provinceCode = addr.code;
                            if (address == null) {
                                address = new UCAddContactParam.Address();
                            }

                            address.province = provinceCode;
                            address.provinceName = provinceName;
                            provinceAdapter.setSelectedAddress(addr);
                            provinceAdapter.notifyDataSetChanged();
                            // The lower lists are cleared so that the previous province's cities
                            // and districts do not stay on screen while the new cities load.
                            cityListView.setAdapter(null);
                            areaListView.setAdapter(null);
                            loadCity(provinceCode);
                        }
                    });
                }
                else {
                    finishWithResult(Activity.RESULT_OK, args);
                    return;
                }
                // Picks the first province for the user, so the city list fills without a tap. For
                // example, with provinces [A, B], A is highlighted, address.province becomes A's
                // code, and A's cities are loaded.
                DeliveryAddressResult.AddressContent addr = result.data.root.get(0);
                provinceAdapter.setSelectedAddress(addr);
                provinceAdapter.notifyDataSetChanged();
                if (address == null) {
                    address = new UCAddContactParam.Address();
                }
                address.province = addr.code;
                address.provinceName = addr.name;
                loadCity(addr.code);
            }
            else {
                // Shows the server's description when a response exists with a nonzero code, or
                // the generic service error when the result is null.
                showMessageDialog(getString(R.string.atom_uc_notice), result != null ? result.bstatus.des
                        : getString(com.lantalio.patch.R.string.pub_pat_net_service_error));
            }
        }
        else if(param.key.equals(UCServiceMap.DELIVERY_ADDRESS_CITY)) {
            DeliveryAddressResult result = cityResult = (DeliveryAddressResult) param.result;
            DeliveryAddressParam addrParam = (DeliveryAddressParam) param.param;
            if (result != null && result.bstatus.code == 0) {
                // Caching is skipped when the request carried no code, so no empty key is ever
                // stored.
                if(addrParam != null && !TextUtils.isEmpty(addrParam.code)) {
                    cacheResult(addrParam.code, result);
                }
                showCities();
            }
            else {
                showMessageDialog(getString(R.string.atom_uc_notice), result != null ? result.bstatus.des
                        : getString(com.lantalio.patch.R.string.pub_pat_net_service_error));
            }
        }
        else if(param.key.equals(UCServiceMap.DELIVERY_ADDRESS_AREA)) {
            DeliveryAddressResult result = areaResult = (DeliveryAddressResult) param.result;
            DeliveryAddressParam addrParam = (DeliveryAddressParam) param.param;
            if (result != null && result.bstatus.code == 0) {
                if(addrParam != null && !TextUtils.isEmpty(addrParam.code)) {
                    cacheResult(addrParam.code, result);
                }
                showAreas();
            }
            else {
                showMessageDialog(getString(R.string.atom_uc_notice), result != null ? result.bstatus.des
                        : getString(com.lantalio.patch.R.string.pub_pat_net_service_error));
            }
        }
    }

    /**
     * Expects cityResult to be set, either from the cache or from a fresh response. Unlike
     * provinces, no city is preselected. An empty list ends the page with RESULT_OK and the
     * original args.
     */
    private void showCities() {
        if(cityResult.data.root != null && cityResult.data.root.size() != 0) {
            cityAdapter = new DeliveryAddressAdapter2(getActivity(), cityResult.data.root);
            cityListView.setAdapter(cityAdapter);
            cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DeliveryAddressResult.AddressContent addr = cityResult.data.root.get(position);
                    String cityName = addr.name;
                    String code = addr.code;
                    if (address == null) {
                        address = new UCAddContactParam.Address();
                    }
                    address.city = code;
                    address.cityName = cityName;
                    cityAdapter.setSelectedAddress(addr);
                    cityAdapter.notifyDataSetChanged();
                    // Only the district list is cleared, because the city list keeps its new
                    // selection.
                    areaListView.setAdapter(null);
                    loadArea(code);
                }
            });
        }
        else {
            finishWithResult(Activity.RESULT_OK, args);
        }
    }

    /**
     * Same flow as showCities, one level down. An empty district list also finishes with the
     * original args instead of the address picked so far.
     */
    private void showAreas() {
        if(areaResult.data.root != null && areaResult.data.root.size() != 0) {
            areaAdapter = new DeliveryAddressAdapter2(getActivity(), areaResult.data.root);
            areaListView.setAdapter(areaAdapter);
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a district completes the address. The bundle carries the address
                    // under "qAddress" along with the same international flag.
                    DeliveryAddressResult.AddressContent addr = areaResult.data.root.get(position);
                    Bundle b = new Bundle();
                    if (address == null) {
                        address = new UCAddContactParam.Address();
                    }
                    address.district = addr.code;
                    address.districtName = addr.name;
                    b.putSerializable("qAddress", address);
                    b.putBoolean("isInterF", isInternational);
                    finishWithResultAndNavigate(Activity.RESULT_OK, b, 2);
                }
            });
        }
        else {
            finishWithResult(Activity.RESULT_OK, args);
        }
    }

    /**
     * Cancels with an empty bundle, the same as the close icon.
     */
    @Override
    public boolean onBackPressed() {
        finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 2);
        return false;
    }

    /**
     * Mirrors loadCity for the district level. A miss sends a district request whose response is
     * cached under this city code.
     */
    private void loadArea(String code) {
        if(resultCache != null && resultCache.get(code) != null) {
            areaResult = resultCache.get(code);
            showAreas();
        }
        else {
            DeliveryAddressParam param = new DeliveryAddressParam();
            param.code = code;
            param.isInterF = isInternational;
            Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS_AREA);
        }
    }
}
