package com.lantalio.atom.train.common.ui.fragment;

/** Gets the answer to one TrainBaseFragment.requestPermissions call. */
public interface PermissionListener {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
