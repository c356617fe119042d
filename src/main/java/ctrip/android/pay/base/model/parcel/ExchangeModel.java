/*
 * Passes a BaseBusinessTask across a Parcel by reference. Only the key string "hashCode#className"
 * is written, while the object stays in a static in-process map that getCachedModel reads. In a
 * new process the map starts empty, so lookups return null.
 */
package ctrip.android.pay.base.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.basebusiness.task.BaseBusinessTask;

import java.util.HashMap;

public class ExchangeModel implements Parcelable {
    /**
     * Shared by every ExchangeModel in the process. Any key written by setCachedModel can be
     * looked up by any instance read from a parcel.
     */
    private static HashMap<String, BaseBusinessTask> cache = new HashMap<String, BaseBusinessTask>();

    /**
     * createFromParcel and newArray hand off to read and newArrayInstance, which rebuild the
     * object from its key alone.
     */
    public static final Creator<ExchangeModel> CREATOR = new Creator() {
        public ExchangeModel read(Parcel parcel) {
            return new ExchangeModel(parcel);
        }

        public ExchangeModel[] newArrayInstance(int i) {
            return new ExchangeModel[i];
        }

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return read(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return newArrayInstance(i);
        }
    };
    public String cacheKey;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ExchangeModel() {
    }

    public static BaseBusinessTask lookup(String str) {
        return cache.get(str);
    }

    public static void register(BaseBusinessTask taskCallModel) {
        if (taskCallModel != null) {
            // Example key: "4660#a.b.Task". Two tasks of the same class with equal hashCode share
            // a key, and the later one replaces the earlier.
            String str = taskCallModel.hashCode() + "#" + taskCallModel.getClass().getName();
            cache.put(str, taskCallModel);
        }
    }

    public ExchangeModel(Parcel parcel) {
        cacheKey = parcel.readString();
    }

    public BaseBusinessTask getCachedModel() {
        // Returns null when no key has been set or when nothing is registered under it.
        BaseBusinessTask taskCallModel = lookup(cacheKey);
        return taskCallModel;
    }

    public void setCachedModel(BaseBusinessTask taskCallModel) {
        // A null task is ignored, and any earlier key stays in place.
        if (taskCallModel != null) {
            cacheKey = taskCallModel.hashCode() + "#" + taskCallModel.getClass().getName();
            register(taskCallModel);
        }
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cacheKey);
    }
}
