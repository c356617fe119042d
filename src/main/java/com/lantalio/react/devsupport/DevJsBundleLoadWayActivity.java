/*
 * Builds a scrolling page with an add row above a list, both given one list of HybridIdConfigure
 * read from preferences, and the views call back through DevJsBundlerHandler. Tapping a row swaps
 * the content to a settings view for that position. Leaving it drops the settings view, refreshes
 * the list and puts back the kept list page. While the settings view shows, back presses go to it.
 */
package com.lantalio.react.devsupport;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lantalio.react.devsupport.view.DevJsBundlerHandler;
import com.lantalio.react.devsupport.view.ReactJsBundleAddView;
import com.lantalio.react.devsupport.view.ReactJsBundleListView;
import com.lantalio.react.devsupport.view.ReactJsBundleSettingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The developer screen's bundle sources kept per hybrid id: the list with its add row, and a
 * hybrid id's settings (environment, packager host and port, debug switches) on a tap.
 */
public class DevJsBundleLoadWayActivity extends Activity implements DevJsBundlerHandler {

    private List<HybridIdConfigure> hybridIdConfs;
    private ReactJsBundleListView listView;
    /**
     * Kept so the list page can be put back without being rebuilt when the settings view closes.
     */
    private ScrollView listPage;
    /**
     * Non-null only while the settings view is on screen; onBackPressed uses it to decide where a
     * back press goes.
     */
    private ReactJsBundleSettingView settingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views edit this list in place and store it whole.
        hybridIdConfs = new ArrayList<>(ReactSharedPreferenceUtil.getHybridIdList());
        ReactJsBundleAddView addView = new ReactJsBundleAddView(this);
        addView.setData(hybridIdConfs, this);
        listView = new ReactJsBundleListView(this);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setData(hybridIdConfs, this);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(addView);
        page.addView(listView);
        listPage = new ScrollView(this);
        listPage.addView(page);
        setContentView(listPage);
    }

    @Override
    public void onAddHybridId() {
        // The add row has just changed the data, so the list redraws from it.
        listView.reflashData();
    }

    @Override
    public void onItemHybridIdClick(int position) {
        settingView = new ReactJsBundleSettingView(this);
        // Gets the whole list plus the tapped position, so it works on that one entry.
        settingView.setData(hybridIdConfs, position, this);
        setContentView(settingView);
    }

    @Override
    public void onBackFromView() {
        // Cleared first, so the next back press finishes the activity rather than reaching the
        // closed settings view.
        settingView = null;
        listView.reflashData();
        setContentView(listPage);
    }

    @Override
    public void onBackPressed() {
        if (settingView != null) {
            // Handing back to the settings view keeps a back press there from closing the whole
            // screen.
            settingView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
