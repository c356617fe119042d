/*
 * Carries one picture through the photo selector and across activities as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and a new field must be
 * added at the same place in both. Equality and hash look only at path. Because of this, a list's
 * contains, indexOf and remove find a picture by its file whatever its checked, candidate or size
 * fields say.
 */
package com.lantalio.hy.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture on the device as the photo selector shows and returns it. Two infos of the same file
 * are equal, so a picture stays selected however often its folder is read again.
 */
public class ImageDataInfo implements Parcelable {
    private String path;
    private String thumbnailPath;
    /** The file's size in KB. */
    private double size;
    private String name;
    private String createDatetime;
    private float latitude;
    private float longitude;
    private double altitude;
    private int degree;
    private boolean checked;
    private boolean candidate;
    /**
     * Carried through the parcel like the other fields; nothing in this class reads it.
     */
    private int indexForFolder;

    public ImageDataInfo() {
    }

    /**
     * Fields not set here keep Java defaults: null texts, zero coordinates and degree, and both
     * flags false.
     */
    public ImageDataInfo(String path, double size, String name) {
        this.path = path;
        this.size = size;
        this.name = name;
    }

    /**
     * Order must match writeToParcel field for field; one swapped pair would shift every later
     * value.
     */
    protected ImageDataInfo(Parcel in) {
        path = in.readString();
        thumbnailPath = in.readString();
        size = in.readDouble();
        name = in.readString();
        createDatetime = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        altitude = in.readDouble();
        degree = in.readInt();
        // Booleans travel as ints; the writer only uses 1 or 0, and here only 1 reads as true.
        checked = in.readInt() == 1;
        candidate = in.readInt() == 1;
        indexForFolder = in.readInt();
    }

    /**
     * Lets getParcelableArrayListExtra rebuild the infos put into an Intent.
     */
    public static final Creator<ImageDataInfo> CREATOR = new Creator<ImageDataInfo>() {
        @Override
        public ImageDataInfo createFromParcel(Parcel in) {
            return new ImageDataInfo(in);
        }

        @Override
        public ImageDataInfo[] newArray(int size) {
            return new ImageDataInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeDouble(size);
        dest.writeString(name);
        dest.writeString(createDatetime);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeDouble(altitude);
        dest.writeInt(degree);
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(candidate ? 1 : 0);
        dest.writeInt(indexForFolder);
    }

    @Override
    public int describeContents() {
        // Zero because only strings and numbers are written, no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two infos of one file are equal even if one is ticked and the other not.
        return o instanceof ImageDataInfo && path != null && path.equals(((ImageDataInfo) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same path gives the same hash, and a null path gives 0.
        return path == null ? 0 : path.hashCode();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The picture leaves the selection: neither ticked nor kept as a candidate.
     */
    public void clearCheckedState() {
        // Only the flags change; the path stays, so the info still equals other infos of the same
        // file.
        checked = false;
        candidate = false;
    }

    /**
     * In the preview of the selection, a picture that was unticked there but may be ticked again.
     */
    public boolean isCandidate() {
        return candidate;
    }

    public void setCandidate(boolean candidate) {
        this.candidate = candidate;
    }

    public int getIndexForFolder() {
        return indexForFolder;
    }

    public void setIndexForFolder(int indexForFolder) {
        this.indexForFolder = indexForFolder;
    }
}
