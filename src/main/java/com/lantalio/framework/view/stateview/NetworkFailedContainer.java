/*
 * Lays out the network-failure page state: vertical and centred, with the pub_fw_network_failed
 * layout inflated into itself. The retry button is found once in the constructor and handed out by
 * getBtnNetworkFailed, so a page can attach its retry click.
 */
package com.lantalio.framework.view.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantalio.framework.R;

/**
 * The page state shown when a request failed for the network: a message and a retry button.
 */
public class NetworkFailedContainer extends LinearLayout {

    private final Button btnNetworkFailed;

    public NetworkFailedContainer(Context context) {
        this(context, null);
    }

    public NetworkFailedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.pub_fw_network_failed, this);
        btnNetworkFailed = (Button) findViewById(R.id.pub_fw_btn_network_failed);
    }

    public Button getBtnNetworkFailed() {
        return btnNetworkFailed;
    }
}
