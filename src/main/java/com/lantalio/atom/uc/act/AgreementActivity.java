/*
 * Shows a screen of six agreement and statement rows, each of which opens its own web page when
 * tapped. onCreate inflates the layout, finds the six rows by id, sets the title bar and gives
 * every row a QOnClickListener built from this activity. onClick then tells the rows apart by view
 * id and passes a fixed web address to qOpenWebView.
 */
package com.lantalio.atom.uc.act;

import android.os.Bundle;
import android.view.View;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.view.TitleBarItem;

public class AgreementActivity extends CommonActivity {

    private ItemLayout rulesLayout;

    private ItemLayout powerLayout;

    private ItemLayout propertyLayout;

    private ItemLayout dutyLayout;

    private ItemLayout insuranceLayout;

    private ItemLayout privacyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById lookups below, or they return null and
        // the later setOnClickListener calls throw.
        setContentView(R.layout.atom_uc_agreement);
        
        rulesLayout = (ItemLayout) findViewById(R.id.atom_pub_ilRules);
        powerLayout = (ItemLayout) findViewById(R.id.atom_pub_ilPower);
        propertyLayout = (ItemLayout) findViewById(R.id.atom_pub_ilProperty);
        dutyLayout = (ItemLayout) findViewById(R.id.atom_pub_ilDuty);
        insuranceLayout = (ItemLayout) findViewById(R.id.atom_pub_ilInsurance);
        privacyLayout = (ItemLayout) findViewById(R.id.atom_uc_privacy);// 隐私政策

        // An empty item array is passed, so no extra title bar items are added.
        setTitleBar("协议及声明", true, new TitleBarItem[]{});
        
        // Each row gets its own QOnClickListener built from this activity, and the same onClick
        // below handles all six by comparing view ids.
        rulesLayout.setOnClickListener(new QOnClickListener(this));
        powerLayout.setOnClickListener(new QOnClickListener(this));
        propertyLayout.setOnClickListener(new QOnClickListener(this));
        dutyLayout.setOnClickListener(new QOnClickListener(this));
        insuranceLayout.setOnClickListener(new QOnClickListener(this));
        privacyLayout.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Ids other than the six rows match no branch, so the tap does nothing.
        int id = v.getId();
        if(id == R.id.atom_pub_ilRules) {
            qOpenWebView("https://touch.travel.example/h5/about?action=rules");
        } else if(id == R.id.atom_pub_ilPower) {
            qOpenWebView("https://touch.travel.example/h5/about?action=power");
        } else if(id == R.id.atom_pub_ilProperty) {
            qOpenWebView("https://touch.travel.example/h5/about?action=property");
        } else if(id == R.id.atom_pub_ilDuty) {
            qOpenWebView("https://touch.travel.example/h5/about?action=duty");
        } else if(id == R.id.atom_pub_ilInsurance) {
            qOpenWebView("https://touch.travel.example/hd/notify.html");
        } else if(id == R.id.atom_uc_privacy) {
            qOpenWebView("https://m.travel.example/zhuanti/20170210_privacy.html");
        }
    }
}
