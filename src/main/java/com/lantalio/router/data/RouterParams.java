package com.lantalio.router.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * What a caller asks the router for: the uri, the extras for the target, and how to start it.
 * A negative request code starts an activity without waiting for its result.
 */
public class RouterParams {

    private Uri uri;
    private Bundle bundle;
    private int requestCode = -1;
    private int flags;
    private int enterAnim;
    private int exitAnim;
    private Bundle optionsBundle;
    private Object tag;

    public RouterParams(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public void setAnim(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public Bundle getOptionsBundle() {
        return optionsBundle;
    }

    public void setOptionsBundle(Bundle optionsBundle) {
        this.optionsBundle = optionsBundle;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * An intent that carries the uri as its data, the extras and the flags; the caller sets the
     * target class.
     */
    public Intent generateIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return intent;
    }
}
