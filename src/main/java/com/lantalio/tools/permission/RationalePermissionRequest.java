package com.lantalio.tools.permission;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;

import com.lantalio.tools.permission.helper.PermissionHelper;

/**
 * 权限申诉（权限使用说明）
 */
public final class RationalePermissionRequest {
    /** permission helper (wraps activity or fragment) */
    private PermissionHelper mHelper;
    /** callback when rationale accepted or denied */
    private final IRationaleCallback mPermissionCallbacks;
    /** request code */
    private final int mRequestCode;
    /** permission strings */
    private final String[] mPerms;
    /** negative button text */
    private final String mNegativeText;
    /** positive button text */
    private final String mPositiveText;
    /** theme style res */
    private int mTheme;
    /** rationale or description */
    private final String mRationale;


    private RationalePermissionRequest(@NonNull PermissionHelper permissionHelper,
                                       int requestCode,
                                       @Size(min = 1) String[] perms,
                                       IRationaleCallback permissionCallbacks,
                                       @NonNull String negativeButtonText,
                                       @NonNull String positiveButtonText,
                                       @NonNull String rationale, @StyleRes int theme) {
        this.mHelper = permissionHelper;
        this.mRequestCode = requestCode;
        this.mPerms = perms;
        this.mPermissionCallbacks = permissionCallbacks;
        this.mNegativeText = negativeButtonText;
        this.mPositiveText = positiveButtonText;
        this.mRationale = rationale;
        this.mTheme = theme;
    }

    public PermissionHelper getPermissionHelper() {
        return mHelper;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String[] getPerms() {
        return mPerms;
    }

    public IRationaleCallback getRationaleCallback() {
        return mPermissionCallbacks;
    }

    public String getRationale() {
        return mRationale;
    }

    public String getNegativeText() {
        return mNegativeText;
    }

    public String getPositiveText() {
        return mPositiveText;
    }

    public int getTheme() {
        return mTheme;
    }


    /**
     * Builder for RationalePermissionRequest.
     */
    public static final class Builder {
        /** permission helper (wraps activity or fragment) */
        private PermissionHelper mHelper;
        /** callback when rationale accepted or denied */
        private IRationaleCallback mPermissionCallback;
        /** request code */
        private int mRequestCode;
        /** rationale about permissions */
        private String mrationale;
        /** permission strings */
        private String[] mPerms;
        /** negative button text */
        private String mNegativeText;
        /** positive button text */
        private String mPositiveText;
        /** theme style res */
        private int mTheme;

        /**
         * Builder constructor with all required arguments.
         *
         * @param activity    Activity
         * @param rationale    description about permissions
         * @param requestCode request code to differentiate requests
         * @param perms       permissions which are requested
         */
        public Builder(@NonNull Activity activity,
                       @NonNull String rationale,
                       int requestCode,
                       @NonNull @Size(min = 1) String... perms) {
            mHelper = PermissionHelper.newInstance(activity);
            mRequestCode = requestCode;
            mPerms = perms;
            mrationale = rationale;
        }

        /**
         * Builder constructor with all required arguments.
         *
         * @param fragment    Fragment
         * @param rationale   description about permissions
         * @param requestCode request code to differentiate requests
         * @param perms       permissions which are requested
         */
        public Builder(@NonNull Fragment fragment,
                       @NonNull String rationale,
                       int requestCode,
                       @NonNull @Size(min = 1) String... perms) {
            mHelper = PermissionHelper.newInstance(fragment);
            mRequestCode = requestCode;
            mPerms = perms;
            mrationale = rationale;
        }

        /**
         * Setter for positive button text.
         *
         * @param positiveText positive button text
         * @return builder for chaining
         */
        @NonNull
        public Builder setPositiveButtonText(@Nullable String positiveText) {
            mPositiveText = positiveText;
            return this;
        }

        /**
         * Setter for negative button text.
         *
         * @param negativeText negative button text
         * @return builder for chaining
         */
        @NonNull
        public Builder setNegativeButtonText(@Nullable String negativeText) {
            mNegativeText = negativeText;
            return this;
        }

        /**
         * Setter for custom dialog theme.
         *
         * @param theme theme style res id
         * @return builder for chaining
         */
        @NonNull
        public Builder setTheme(@StyleRes int theme) {
            mTheme = theme;
            return this;
        }

        public Builder setRationaleCallback(IRationaleCallback permissionCallback) {
            this.mPermissionCallback = permissionCallback;
            return this;
        }

        /**
         * Build the instance of RationalePermissionRequest.
         *
         * @return instance of RationalePermissionRequest.
         */
        @NonNull
        public RationalePermissionRequest build() {
            if (mPositiveText == null) {
                mPositiveText = "允许";
            }
            if (mNegativeText == null) {
                mNegativeText = "拒绝";
            }
            return new RationalePermissionRequest(mHelper,
                    mRequestCode,
                    mPerms,
                    mPermissionCallback,
                    mNegativeText,
                    mPositiveText,
                    mrationale,
                    mTheme);
        }
    }
}
