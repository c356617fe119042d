/*
 * Describes one runtime-permission request: the PermissionHelper that will carry it out, the
 * permissions, a request code and two flags. Builder collects these, with defaults of a
 * non-persisted request and the custom dialog switch on; build creates the request, whose
 * constructor passes both flags on to the helper. Equality and hashing are based on the request
 * content, not on the helper.
 */
package com.lantalio.tools.permission;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.fragment.app.Fragment;

import com.lantalio.tools.permission.helper.PermissionHelper;

import java.util.Arrays;
import java.util.List;

public final class PermissionRequest {

    /**
     * The activity and fragment Builder constructors create a new helper on each call through
     * PermissionHelper.newInstance.
     */
    private final PermissionHelper mHelper;
    private final String[] mPerms;
    private final int mRequestCode;
    private final boolean mPersistedRequest;

    private boolean mCustomDialogSwitch;

    private PermissionRequest(@NonNull PermissionHelper helper,
                              int requestCode,
                              @NonNull @Size(min = 1) String[] perms,
                              boolean persistentRequest,
                              boolean customDialogSwitch) {
        mHelper = helper;
        mRequestCode = requestCode;
        // The array is stored as given rather than copied, and getPerms returns that same array,
        // so equals and hashCode read its current contents.
        mPerms = perms;
        mPersistedRequest = persistentRequest;
        // The flags are written into the helper here, so building a second request around the same
        // helper overwrites its settings.
        mHelper.setPersistedRequest(mPersistedRequest);
        mCustomDialogSwitch = customDialogSwitch;
        mHelper.setCustomDialogSwitch(mCustomDialogSwitch);
    }

    public String[] getPerms() {
        return mPerms;
    }

    public boolean getPersistedRequest() {
        return mPersistedRequest;
    }

    public PermissionHelper getHelper() {
        return mHelper;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            PermissionRequest that = (PermissionRequest) o;
            // Arrays.equals compares element by element and in order, so the same permissions in a
            // different order are unequal; the helper and the custom dialog switch are ignored.
            return Arrays.equals(mPerms, that.mPerms)
                    && mRequestCode == that.mRequestCode
                    && mPersistedRequest == that.getPersistedRequest();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Omits the persisted flag; this stays consistent with equals, because objects that are
        // equal there also share the array contents and the request code.
        int result = Arrays.hashCode(this.mPerms);
        result = 31 * result + this.mRequestCode;
        return result;
    }


    public static final class Builder {

        private PermissionHelper mHelper;
        private String[] mPerms;
        private int mRequestCode;
        private boolean mPersistedRequest;
        /**
         * Defaults to true, while mPersistedRequest defaults to false.
         */
        private boolean mCustomDialogSwitch = true;


        public Builder(@NonNull PermissionHelper helper, int requestCode, @NonNull String[] perms) {
            mHelper = helper;
            mPerms = perms;
            mRequestCode = requestCode;
        }

        public Builder(@NonNull Activity activity, int requestCode, @NonNull @Size(min = 1) String... perms) {
            this(PermissionHelper.newInstance(activity), requestCode, perms);
        }

        public Builder(@NonNull Activity activity, int requestCode, @NonNull List<String> perms) {
            // The list forms are copied into a new array in list order.
            this(PermissionHelper.newInstance(activity),
                    requestCode, perms.toArray(new String[perms.size()]));
        }

        public Builder(@NonNull Fragment fragment, int requestCode, @NonNull List<String> perms) {
            this(PermissionHelper.newInstance(fragment),
                    requestCode, perms.toArray(new String[perms.size()]));
        }

        public Builder(@NonNull Fragment fragment, int requestCode, @NonNull @Size(min = 1) String... perms) {
            this(PermissionHelper.newInstance(fragment), requestCode, perms);
        }

        public PermissionRequest.Builder setPersistedRequest(boolean persisted) {
            this.mPersistedRequest = persisted;
            return this;
        }

        public PermissionRequest.Builder setCustomDialogSwitch(boolean mCustomDialogSwitch) {
            this.mCustomDialogSwitch = mCustomDialogSwitch;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this.mHelper, this.mRequestCode,
                    this.mPerms, this.mPersistedRequest, mCustomDialogSwitch);
        }
    }
}
