/*
 * Shows a flight notification card. The constructor inflates the flight layout into this
 * LinearLayout and caches its child views. bindData copies the fields of a FlightNotifyResult into
 * those views, picks a state icon and tints the middle section.
 */
package com.lantalio.qimsdk.ui.views;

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

public class FlightNotifyView extends LinearLayout {
    private SimpleDraweeView iconView;
    private TextView nameView;
    private TextView numberView;
    private TextView dateView;
    private TextView departureStationView;
    private TextView departureTimeView;
    private ImageView stateView;
    private TextView infoExtView;
    private TextView arrivalStationView;
    private TextView arrivalTimeView;
    private TextView dynamicsView;
    private LinearLayout middleLayout;
    /**
     * Last non-null result passed to bindData.
     */
    FlightNotifyResult result;


    public FlightNotifyView(Context context) {
        this(context, null);
    }

    public FlightNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this view, so
     * the lookups below search this view's own tree. The view then asks its parent for full width
     * and content height.
     */
    public FlightNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pub_imsdk_layout_flight_notify_view_new, this, true);
        iconView = (SimpleDraweeView) view.findViewById(R.id.pub_imsdk_fIcon);
        nameView = (TextView) view.findViewById(R.id.pub_imsdk_fName);
        numberView = (TextView) view.findViewById(R.id.pub_imsdk_fNumber);
        dateView = (TextView) view.findViewById(R.id.pub_imsdk_fDate);
        departureStationView = (TextView) view.findViewById(R.id.pub_imsdk_fSStation);
        departureTimeView = (TextView) view.findViewById(R.id.pub_imsdk_fSTime);
        stateView = (ImageView) view.findViewById(R.id.pub_imsdk_fFlight);
        infoExtView = (TextView) view.findViewById(R.id.pub_imsdk_fInfoExt);
        arrivalStationView = (TextView) view.findViewById(R.id.pub_imsdk_fEStation);
        arrivalTimeView = (TextView) view.findViewById(R.id.pub_imsdk_fETime);
        dynamicsView = (TextView) view.findViewById(R.id.pub_imsdk_fDynamics);
        middleLayout = (LinearLayout) view.findViewById(R.id.pub_imsdk_fMiddleLayout);
        this.setLayoutParams(layoutParams);
    }

    public void bindData(final FlightNotifyResult result) {
        // A null result changes nothing and leaves whatever an earlier bind showed.
        if (result == null) {
            return;
        }
        this.result = result;
        iconView.setImageURI(result.getFIcon());
        nameView.setText(result.getFName());
        numberView.setText(result.getFNumber());
        dateView.setText(result.getFDate());
        departureStationView.setText(result.getFSStation());
        departureTimeView.setText(result.getFSTime());
        infoExtView.setText(result.getFInfoExt());
        arrivalStationView.setText(result.getFEStation());
        arrivalTimeView.setText(result.getFETime());
        dynamicsView.setText(result.getFDynamics());

        String fInfoColor = result.getFInfoColor();
        // State 1 shows the change icon and state 2 the cancel icon. Any other value leaves
        // stateView's current image, which may come from an earlier bind.
        if (result.getFState() == 1) {
            stateView.setImageResource(R.drawable.pub_imsdk_flightstate_change);
        } else if (result.getFState() == 2) {
            stateView.setImageResource(R.drawable.pub_imsdk_flightstate_cancel);
        }

        // The color may arrive without the leading # that Color.parseColor needs; for example,
        // "1E90FF" becomes "#1E90FF". An empty color, or one that parseColor rejects with
        // IllegalArgumentException, leaves the background as it was.
        if (!TextUtils.isEmpty(fInfoColor)){
            if (!fInfoColor.startsWith("#")){
                fInfoColor = "#" + fInfoColor;
            }
            try {
                middleLayout.setBackgroundColor(Color.parseColor(fInfoColor));
            } catch (IllegalArgumentException e) {
                // keep the previous background
            }
        }

    }

}
