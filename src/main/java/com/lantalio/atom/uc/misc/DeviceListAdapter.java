/*
 * Renders device entries, each a MultiDeviceListResult.Device, as rows showing a device name, a
 * login time and a bottom divider. newView registers the three child ids through setIdToTag, and
 * bindView fetches the same ids back with getViewFromTag before filling them. Empty fields get
 * fallback text, and the divider is hidden on the last row.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.res.MultiDeviceListResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public final class DeviceListAdapter extends QSimpleAdapter {

	public DeviceListAdapter(Context context, List list) {
		super(context, list);
	}



	@Override
	protected final View newView(Context context, ViewGroup parent) {
		View convertView = inflate(R.layout.atom_uc_device_list_item, parent);

        // These three ids must match the ones bindView passes to getViewFromTag.
        setIdToTag(convertView, R.id.atom_uc_item_device_name);
        setIdToTag(convertView, R.id.atom_uc_device_login_date);
        setIdToTag(convertView, R.id.atom_uc_bottom_line);

		return convertView;
	}

	@Override
	protected final void bindView(View anchor, Context context, Object data,  int position) {
		MultiDeviceListResult.Device device = (MultiDeviceListResult.Device) data;

        TextView deviceName = (TextView) getViewFromTag(anchor, R.id.atom_uc_item_device_name);
		if(!TextUtils.isEmpty(device.deviceName)){
            deviceName.setText(device.deviceName);
        }
		else{
            // A missing name shows a fixed placeholder label instead of a blank row.
            deviceName.setText("未知设备");
        }

        TextView loginDate = (TextView) getViewFromTag(anchor, R.id.atom_uc_device_login_date);
		if(!TextUtils.isEmpty(device.sessionCreateUpdateTime)) {
            loginDate.setText(device.sessionCreateUpdateTime);
        } else {
            // Clears text on reused rows when no time is present.
            loginDate.setText("");
        }

		View line = getViewFromTag(anchor, R.id.atom_uc_bottom_line);
		final int count = getCount();
		// With 5 items, only position 4 hides the divider; INVISIBLE keeps its space so the last
		// row's height matches the others.
		if(count>0&&position==(count-1)){
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
	}

}
