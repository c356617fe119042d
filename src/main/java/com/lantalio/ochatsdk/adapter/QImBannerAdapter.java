/*
 * Builds banner pages from robot image entries on top of the looping pager base. setmRecList swaps
 * the contents of the shared list in place. newItem wraps each entry in an image fragment whose
 * arguments carry the entry as a serializable under the key "image".
 */
package com.lantalio.ochatsdk.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.ochatsdk.fragment.QImBannerImageFragment;
import com.lantalio.ochatsdk.model.QImMessage;

import java.util.ArrayList;

public class QImBannerAdapter extends QImLoopPagerAdapter<QImMessage.RobotImageInfo> {

    public void setmRecList(ArrayList<QImMessage.RobotImageInfo> recList) {
        if (datas == null || recList == null) {
            return;
        }
        // The base class holds the list as a final reference, so its contents are replaced rather
        // than the list itself. A null on either side leaves the list unchanged.
        datas.clear();
        datas.addAll(recList);
    }

    public QImBannerAdapter(FragmentManager fm, ArrayList<QImMessage.RobotImageInfo> datas, boolean loopAble) {
        super(fm, datas, loopAble);
    }

    @Override
    public Fragment newItem(QImMessage.RobotImageInfo robotImageInfo) {
        QImBannerImageFragment imageFragment = new QImBannerImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", robotImageInfo);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

}
