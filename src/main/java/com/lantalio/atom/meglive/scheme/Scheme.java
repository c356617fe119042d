package com.lantalio.atom.meglive.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.patch.IBaseActFrag;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the face and camera links: host "finance", page "facelivenessdetector" opens the face
 * liveness check, "dynamicStart" opens a page by class name (not in release), any other page goes
 * to dealFinance. The query's parameters are handed on as pairs.
 */
public class Scheme {
    protected IBaseActFrag mContext;
    protected Intent mIntent;
    protected Bundle myBundle;

    public Scheme(IBaseActFrag context, Intent intent, Bundle bundle) {
        mContext = context;
        mIntent = intent;
        myBundle = bundle;
    }

    /** False when the link is not one of these, so the screen closes. */
    public final boolean go(Uri uri) {
        if (!"finance".equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String page = uri.getLastPathSegment();
        Map<String, String> pairs = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                pairs.put(name, uri.getQueryParameter(name));
            }
        }
        if ("facelivenessdetector".equalsIgnoreCase(page)) {
            return dealLiveness(pairs);
        }
        if ("dynamicStart".equalsIgnoreCase(page)) {
            return dealDynamicStart(pairs);
        }
        return dealFinance(uri, page, pairs);
    }

    protected boolean dealLiveness(Map<String, String> pairs) {
        return false;
    }

    protected boolean dealFinance(Uri uri, String params, Map<String, String> pairs) {
        return false;
    }

    protected boolean dealDynamicStart(Map<String, String> pairs) {
        return false;
    }
}
