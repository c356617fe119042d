package com.lantalio.react.devsupport;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The developer screen's list of the bundle sources kept per hybrid id: where each hybrid id's
 * bundle loads from (environment, packager host and port).
 */
public class DevJsBundleLoadWayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<>();
        for (HybridIdConfigure configure : ReactSharedPreferenceUtil.getHybridIdList()) {
            rows.add(configure.hybridId + "  " + configure.envType
                    + (configure.host == null ? "" : "  " + configure.host + ":" + configure.port));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
