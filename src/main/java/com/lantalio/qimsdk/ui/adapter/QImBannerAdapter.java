package com.lantalio.qimsdk.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.ochatsdk.adapter.QImLoopPagerAdapter;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.ui.fragment.QImBannerImageFragment;

import java.util.ArrayList;

/**
 * The pictures of a robot's rich message as pages of a (looping) pager, each page a banner
 * fragment that gets its picture under "image".
 */
public class QImBannerAdapter extends QImLoopPagerAdapter<UiMessage.RobotImageInfo> {

    public QImBannerAdapter(FragmentManager fm, ArrayList<UiMessage.RobotImageInfo> datas, boolean loopAble) {
        super(fm, datas, loopAble);
    }

    @Override
    public Fragment newItem(UiMessage.RobotImageInfo robotImageInfo) {
        QImBannerImageFragment fragment = new QImBannerImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", robotImageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
}
