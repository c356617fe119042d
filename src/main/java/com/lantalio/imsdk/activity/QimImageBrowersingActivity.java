/*
 * Shows an image-viewing fragment in a blank container layout. If the launching intent's extras
 * contain a "cid" key, it shows a GalleryFragment; otherwise it shows an ImageBroswingFragment.
 * Both fragments receive the same extras.
 */
package com.lantalio.imsdk.activity;

import android.os.Bundle;

import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.fragment.GalleryFragment;
import com.lantalio.imsdk.fragment.ImageBroswingFragment;

public class QimImageBrowersingActivity extends QIMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("debug", "image oncreate");
        super.onCreate(savedInstanceState);
        setCanFlip(false);
        setContentView(R.layout.pub_imsdk_layout_blank_content);
        Bundle bundle = getIntent().getExtras();
        // Null extras fall through to initViews, which then passes null to newInstance.
        if (bundle != null && bundle.containsKey("cid")) {
            initViewPagerBrowsing();
        } else {
            initViews();
        }
    }

    private void initViewPagerBrowsing() {
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(getIntent().getExtras());
        // replace takes the place of any fragment already in the container, so repeated calls do
        // not stack fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.pub_imsdk_layout_blanck_content, fragment).commit();
    }

    private void initViews() {
        ImageBroswingFragment fragment = ImageBroswingFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.pub_imsdk_layout_blanck_content, fragment).commit();
    }

}
