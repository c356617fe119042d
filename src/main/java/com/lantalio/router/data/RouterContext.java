/*
 * Launches activities from either a Context or a Fragment, routing each start through the fragment
 * when one is held and otherwise through the context. The startActivity overloads force request
 * code -1 and delegate to startActivityForResult, which fills the intent from RouterParams, starts
 * it, then applies any transition animations.
 */
package com.lantalio.router.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class RouterContext {

    /**
     * Each constructor sets one of these two fields, and the fragment takes precedence in every
     * getter and launch.
     */
    private Context context;
    private Fragment fragment;

    /**
     * The tag is an opaque value this class never reads.
     */
    private Object tag;

    public RouterContext(Context context) {
        this.context = context;
    }

    public RouterContext(Fragment fragment) {
        this.fragment = fragment;
    }

    public Object getInternalObject() {
        if (fragment != null) {
            return fragment;
        }
        return context;
    }

    public Context getRealContext() {
        if (fragment != null) {
            // This is null while the fragment is detached from an activity.
            return fragment.getActivity();
        }
        return context;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void startActivity(Class cls, RouterParams params) {
        // A negative request code makes Activity.startActivityForResult act as a plain start with
        // no result delivered.
        params.setRequestCode(-1);
        startActivityForResult(cls, params);
    }

    public void startActivity(Intent intent, RouterParams params) {
        params.setRequestCode(-1);
        startActivityForResult(intent, params);
    }

    public void startActivityForResult(Class cls, RouterParams params) {
        Intent intent = params.generateIntent();
        Context realContext = getRealContext();
        // If no real context exists, such as for a detached fragment, the launch is silently
        // skipped.
        if (realContext == null) {
            return;
        }
        intent.setClass(realContext, cls);
        startActivityForResult(intent, params);
    }

    public void startActivityForResult(Intent intent, RouterParams params) {
        // The animation override runs after the start so that it applies to the transition just
        // begun.
        startActivityForResult(intent, params.getRequestCode(), params.getOptionsBundle());
        //前提是有转场动画才会执行
        if ((params.getEnterAnim() != 0 || params.getExitAnim() != 0) && getRealContext() instanceof Activity) {
            ((Activity) getRealContext()).overridePendingTransition(params.getEnterAnim(), params.getExitAnim());
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (fragment != null) {
            //Fragment未添加时不跳转
            if (!fragment.isAdded()) {
                return;
            }
            fragment.startActivityForResult(intent, requestCode, options);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode, options);
        } else {
            // A context that is not an Activity cannot receive results, so the request code is
            // dropped here.
            context.startActivity(intent, options);
        }
    }

}
