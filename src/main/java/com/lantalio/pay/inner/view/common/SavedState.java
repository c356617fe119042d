/*
 * Carries a list of strings alongside the view's base saved state through a Parcel. The superclass
 * state is written first and the list after it, and the parcel constructor reads them back in that
 * order; CREATOR rebuilds instances through that constructor.
 */
package com.lantalio.pay.inner.view.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What a field form keeps of itself across a re-create: the values of its fields, in their order.
 */
public class SavedState extends View.BaseSavedState {

    private final List<String> mData;

    public SavedState(Parcelable superState, List<String> data) {
        super(superState);
        mData = data;
    }

    private SavedState(Parcel in) {
        super(in);
        mData = new ArrayList<String>();
        // super(in) has already consumed the base state, so the list read here lines up with what
        // writeToParcel wrote after it.
        in.readStringList(mData);
    }

    public List<String> getData() {
        return mData;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeStringList(mData);
    }

    /**
     * Android finds this field by name to turn a parcel back into a SavedState.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
