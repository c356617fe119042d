/*
 * Shows a flight notification card. The constructors inflate a fixed layout into this LinearLayout
 * and cache its child views. bindData then copies each text field of a FlightNotifyResult into
 * those views, picks a state icon and tints the middle bar. bindData can be called repeatedly and
 * overwrites the texts each time.
 */
package com.lantalio.imsdk.view.baseView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.FlightNotifyResult;

/**
 * 航班通知控件
 */
public class FlightNotifyView extends LinearLayout {
	
	private TextView fName, fNumber, fDate, fSStation, fSTime, fInfoExt, fEStation,
				fETime, fDynamics;
	private LinearLayout fMiddleLayout;
	private ImageView fFlight;
	private SimpleDraweeView fIcon;
	private Context context;
	/**
	 * Holds the last non-null result passed to bindData.
	 */
	FlightNotifyResult data;

	/**
	 * Chains to the three-argument constructor with null attrs and defStyle 0, so all inflation
	 * happens in one place.
	 */
	public FlightNotifyView(Context context) {
		this(context, null);
	}

	public FlightNotifyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlightNotifyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this view and the returned
        // view is this view itself, so the lookups below search this view's own children.
        View view = inflater.inflate(R.layout.pub_imsdk_layout_flight_notify_view, this, true);
		
		fIcon = (SimpleDraweeView)view.findViewById(R.id.fIcon);
		fName = (TextView)view.findViewById(R.id.fName);
		fNumber = (TextView)view.findViewById(R.id.fNumber);
		fDate = (TextView)view.findViewById(R.id.fDate);
		fSStation = (TextView)view.findViewById(R.id.fSStation);
		fSTime = (TextView)view.findViewById(R.id.fSTime);
		fFlight = (ImageView)view.findViewById(R.id.fFlight);
		fInfoExt = (TextView)view.findViewById(R.id.fInfoExt);
		fEStation = (TextView)view.findViewById(R.id.fEStation);
		fETime = (TextView)view.findViewById(R.id.fETime);
		fDynamics = (TextView)view.findViewById(R.id.fDynamics);
		fMiddleLayout = (LinearLayout)view.findViewById(R.id.fMiddleLayout);
		
		// Applied after inflation: the view takes the full parent width, and its height wraps its
		// content.
		setLayoutParams(params);
	}
	
	/**
	 * 绑定航班通知数据，并更新所有信息
	 */
	public void bindData(FlightNotifyResult data) {
		// Null input returns early, so the views keep whatever the previous binding set.
		if(data == null){
			return;
		}
		this.data = data;
		fIcon.setImageURI(data.getFIcon());
		fName.setText(data.getFName());
		fNumber.setText(data.getFNumber());
		fDate.setText(data.getFDate());
		fSStation.setText(data.getFSStation());
		fSTime.setText(data.getFSTime());
		fInfoExt.setText(data.getFInfoExt());
		fEStation.setText(data.getFEStation());
		fETime.setText(data.getFETime());
		fDynamics.setText(data.getFDynamics());
		
		String fInfoColor = data.getFInfoColor(); // 中间信息条背景色
		
		// State 1 shows the change icon and 2 the cancel icon. Any other value leaves fFlight
		// untouched, so a reused view keeps its earlier icon or the layout default.
		if(data.getFState() == 1) {
			fFlight.setImageResource(R.drawable.pub_imsdk_flightstate_change);
			
		} else if(data.getFState() == 2) {
			fFlight.setImageResource(R.drawable.pub_imsdk_flightstate_cancel);
		} 
		
		if(!TextUtils.isEmpty(fInfoColor)) {
			// For example, "FF8800" becomes "#FF8800", which Color.parseColor accepts. Strings it
			// cannot parse throw IllegalArgumentException, which is caught below.
			if(!fInfoColor.startsWith("#")) {
				fInfoColor = "#" + fInfoColor;
			}
			try {
				fMiddleLayout.setBackgroundColor(Color.parseColor(fInfoColor));
			} catch (IllegalArgumentException e) {
				// keep the previous background
			}
		}
	}

}
