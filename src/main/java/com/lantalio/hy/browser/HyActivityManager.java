package com.lantalio.hy.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.hy.hywebview.HyWebViewInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The container's screens in the order they were opened, each with the pages it holds; a screen
 * the system recreates finds its pages here again by its id.
 */
public class HyActivityManager {
    public static final String PROCESSOR_KEY = "processorKey";
    private static final HyActivityManager INSTANCE = new HyActivityManager();

    private final List<ActivityItem> activityItems = new ArrayList<ActivityItem>();

    public static HyActivityManager getInstance() {
        return INSTANCE;
    }

    public static class ActivityItem {
        public final String id = UUID.randomUUID().toString();
        public HyWebBaseActivity activity;
        public boolean isPause;
        public LinkedList<HyWebViewInfo> hyWebViews = new LinkedList<HyWebViewInfo>();

        public LinkedList<HyWebViewInfo> getHyWebViews() {
            return hyWebViews;
        }

        /**
         * Whether this screen holds the page of that project under that name.
         */
        public boolean hasPageInfo(String hybridId, String name) {
            for (HyWebViewInfo info : hyWebViews) {
                if (info != null && TextUtils.equals(hybridId, info.getHybridId()) && TextUtils.equals(name, info.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    public synchronized void addActivityItem(ActivityItem item) {
        if (item != null && !activityItems.contains(item)) {
            activityItems.add(item);
        }
    }

    public synchronized void removeActivityItem(ActivityItem item) {
        activityItems.remove(item);
    }

    public synchronized ActivityItem getActivityItem(String id) {
        for (ActivityItem item : activityItems) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public synchronized List<ActivityItem> getActivityItems() {
        return new ArrayList<ActivityItem>(activityItems);
    }

    /**
     * The newest screen holding a page of that name, or null.
     */
    public synchronized ActivityItem hasWebView(String name) {
        for (int i = activityItems.size() - 1; i >= 0; i--) {
            for (HyWebViewInfo info : activityItems.get(i).hyWebViews) {
                if (info != null && TextUtils.equals(name, info.getName())) {
                    return activityItems.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Opens a container screen for the link in the bundle's "params"; the link's scheme and host
     * pick its processor.
     */
    public void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HyWebBaseActivity.class);
        if (!bundle.containsKey(PROCESSOR_KEY)) {
            bundle.putString(PROCESSOR_KEY, HyWebBaseProcessorController.getProcessorKey(bundle.getString("params")));
        }
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns to an earlier container screen: the screens above it close, and it gets the bundle
     * as a new intent that asks it to go back.
     */
    public void backToActivity(HyWebBaseActivity currentActivity, ActivityItem target, Bundle bundle) {
        List<ActivityItem> items = getActivityItems();
        int index = items.indexOf(target);
        if (index < 0 || target.activity == null) {
            return;
        }
        for (int i = items.size() - 1; i > index; i--) {
            if (items.get(i).activity != null) {
                items.get(i).activity.finish();
            }
        }
        bundle.putInt("open_type", 1);
        Intent intent = new Intent(currentActivity, HyWebBaseActivity.class);
        intent.putExtras(bundle);
        target.activity.deliverNewIntent(intent);
    }
}
