/*
 * A thin wrapper whose getters read a SenderResultBuilder. The builder collects the request,
 * navigation target, display options and listeners through chained setters, and build() wraps it
 * for NavigationHelper to send a request or open a screen. The builder is Parcelable so it can
 * travel in a Bundle; the Parcel constructor reads back the same fields in the order writeToParcel
 * writes them. copy() makes a fresh builder from a subset of the settings.
 */
package ctrip.business.sender;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ctrip.android.basebusiness.task.BaseBusinessTask;
import ctrip.android.basebusiness.sotp.ResultListener;
import ctrip.android.basebusiness.sotp.model.BusinessRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class SenderResultModel {

    public static class SenderResultBuilder implements Parcelable {

        protected BusinessRequest senderModel;
        protected String tag = "";
        /**
         * When true, NavigationHelper opens the target class instead of sending the request.
         */
        protected boolean cancelable = false;
        protected boolean showProgress = false;
        protected boolean showDialog = false;
        protected boolean finishOnResult = false;
        /**
         * Passed on as the async flag of listener callbacks.
         */
        protected boolean keepAlive = false;
        protected boolean skipNavigation = false;
        protected String key = "";
        protected String extra = "";
        protected BaseBusinessTask exchangeModel;
        protected Class targetClass = null;
        protected ArrayList<ResultListener> resultListeners = new ArrayList<>();
        protected View.OnClickListener clickListener;
        public boolean enabled = true;
        /**
         * -1 is the sentinel goNext reads as "no result expected".
         */
        public int requestCode = -1;
        public Bundle bundle;
        /**
         * 0 leaves the intent's flags untouched.
         */
        public int flags = 0;
        public HashMap<String, String> params;
        /**
         * -1 selects the plain fragment add in goNext.
         */
        public int timeout = -1;

        public SenderResultBuilder() {
        }

        /**
         * Reads must follow exactly the order writeToParcel writes. Booleans come back boxed and
         * are unboxed. Fields that are not written keep their initial values: requestCode -1,
         * flags 0, timeout -1, enabled true, an empty listener list, and a null exchange model and
         * click listener.
         */
        public SenderResultBuilder(Parcel in) {
            senderModel = (BusinessRequest) in.readSerializable();
            tag = (String) in.readValue(String.class.getClassLoader());
            cancelable = (boolean) in.readValue(Boolean.class.getClassLoader());
            showProgress = (boolean) in.readValue(Boolean.class.getClassLoader());
            showDialog = (boolean) in.readValue(Boolean.class.getClassLoader());
            finishOnResult = (boolean) in.readValue(Boolean.class.getClassLoader());
            keepAlive = (boolean) in.readValue(Boolean.class.getClassLoader());
            skipNavigation = (boolean) in.readValue(Boolean.class.getClassLoader());
            key = (String) in.readValue(String.class.getClassLoader());
            extra = (String) in.readValue(String.class.getClassLoader());
            targetClass = (Class) in.readSerializable();
            bundle = in.readBundle();
            params = new HashMap<>();
            // params is always a new map on the reading side, filled by readMap.
            in.readMap(params, HashMap.class.getClassLoader());
        }

        public SenderResultBuilder(BusinessRequest model) {
            this.senderModel = model;
        }

        public SenderResultBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SenderResultBuilder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public SenderResultBuilder setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public SenderResultBuilder addResultListener(ResultListener resultListener) {
            if (resultListeners == null) {
                resultListeners = new ArrayList<>();
            }
            // Null listeners and ones already present (by equals) are ignored.
            if (resultListener != null && !resultListeners.contains(resultListener))
                resultListeners.add(resultListener);
            return this;
        }

        public SenderResultBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public SenderResultBuilder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        /**
         * build() wraps this builder without copying it, so later setter calls still change the
         * built model.
         */
        public SenderResultModel build() {
            return new SenderResultModel(this);
        }

        public SenderResultBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public SenderResultBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public SenderResultBuilder setFinishOnResult(boolean finishOnResult) {
            this.finishOnResult = finishOnResult;
            return this;
        }

        public SenderResultBuilder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it can only end a chain, as in copy().
         */
        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public SenderResultBuilder setSkipNavigation(boolean skipNavigation) {
            this.skipNavigation = skipNavigation;
            return this;
        }

        public SenderResultBuilder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public SenderResultBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the contract with the Parcel constructor; a new field must be written
            // and read at the same position on both sides.
            dest.writeSerializable(senderModel);
            dest.writeValue(tag);
            dest.writeValue(cancelable);
            dest.writeValue(showProgress);
            dest.writeValue(showDialog);
            dest.writeValue(finishOnResult);
            dest.writeValue(keepAlive);
            dest.writeValue(skipNavigation);
            dest.writeValue(key);
            dest.writeValue(extra);
            dest.writeSerializable(targetClass);
            dest.writeBundle(bundle);
            dest.writeMap(params);
        }

        /**
         * Parcel uses this creator to rebuild builders through the Parcel constructor.
         */
        public static final Creator<SenderResultBuilder> CREATOR = new Creator<SenderResultBuilder>() {
            @Override
            public SenderResultBuilder createFromParcel(Parcel in) {
                return new SenderResultBuilder(in);
            }

            @Override
            public SenderResultBuilder[] newArray(int size) {
                return new SenderResultBuilder[size];
            }
        };
    }

    public SenderResultBuilder builder;

    public SenderResultModel(SenderResultBuilder builder) {
        this.builder = builder;
    }

    public BusinessRequest getSenderModel() {
        return builder.senderModel;
    }

    public void addResultListener(ResultListener listener) {
        builder.addResultListener(listener);
    }

    /**
     * Unlike addResultListener, this appends without skipping nulls or duplicates; the dispatch
     * loops skip null entries.
     */
    public void addResultListeners(ArrayList<ResultListener> listeners) {
        if (builder.resultListeners == null) {
            builder.resultListeners = new ArrayList<>();
        }
        if (listeners != null) {
            builder.resultListeners.addAll(listeners);
        }
    }

    public boolean isShowDialog() {
        return builder.showDialog;
    }

    public boolean isKeepAlive() {
        return builder.keepAlive;
    }

    public String getKey() {
        return builder.key;
    }

    public Class getTargetClass() {
        return builder.targetClass;
    }

    public boolean isShowProgress() {
        return builder.showProgress;
    }

    public BaseBusinessTask getExchangeModel() {
        return builder.exchangeModel;
    }

    public boolean isCancelable() {
        return builder.cancelable;
    }

    public int getRequestCode() {
        return builder.requestCode;
    }

    public int getFlags() {
        return builder.flags;
    }

    public ArrayList<ResultListener> getResultListeners() {
        // Returns the builder's live list, so NavigationHelper inserting the progress dialog
        // changes the model itself.
        return builder.resultListeners;
    }

    public Bundle getBundle() {
        return builder.bundle;
    }

    public int getTimeout() {
        return builder.timeout;
    }

    public SenderResultModel copy() {
        // The copy keeps senderModel, tag, progress, keepAlive, dialog, skipNavigation,
        // requestCode, flags, click listener, key, bundle and timeout. cancelable, finishOnResult,
        // extra, exchangeModel, targetClass, params and enabled go back to defaults, and listeners
        // start as an empty list. senderModel, click listener and bundle are shared, not cloned.
        SenderResultBuilder builderCopy = new SenderResultBuilder(builder.senderModel);
        builderCopy.setTag(builder.tag).setShowProgress(builder.showProgress).setKeepAlive(builder.keepAlive).setShowDialog(builder.showDialog).
                setSkipNavigation(builder.skipNavigation).setRequestCode(builder.requestCode).setFlags(builder.flags).
                setClickListener(builder.clickListener).setKey(builder.key).setBundle(builder.bundle).setTimeout(builder.timeout);
        return builderCopy.build();
    }
}
