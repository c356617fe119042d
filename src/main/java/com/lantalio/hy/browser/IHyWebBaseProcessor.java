package com.lantalio.hy.browser;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * What a HyWebBaseActivity shows and how: the activity hands its whole life to its processor.
 */
public interface IHyWebBaseProcessor {
    void onCreate(Bundle savedInstanceState, HyWebBaseActivity hyWebBaseActivity);

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void onDestroy();

    void onStart();

    void onResume();

    void onRestart();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void hideSoftInput();

    void goBack(JSONObject data, boolean continuationFlag);

    /**
     * Opens another page in this activity, from a page's call.
     */
    void openFromApi(String params);

    void onBackPressed();

    void onBackPressed(boolean continuationFlag);

    void routerHandler(Object param);

    void backTo(String pageId, String transferData);

    HyActivityManager.ActivityItem getActivityItem();
}
