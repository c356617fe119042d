/*
 * Groups one folder's pictures for the selector's folder list. images starts as an empty list so a
 * new folder can be filled at once. imageNum is set separately and is not tied to the list's size.
 */
package com.lantalio.hy.media.model;

import java.util.ArrayList;

/**
 * A folder of pictures: its path and name, its newest picture for the cover, and its pictures.
 */
public class ImagesFolder {
    private String path;
    private String name;
    private String firstImagePath;
    private int imageNum;
    /**
     * getImages hands out this list itself, not a copy, so changes through it change the folder;
     * setImages stores the caller's list as given.
     */
    private ArrayList<ImageDataInfo> images = new ArrayList<ImageDataInfo>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public ArrayList<ImageDataInfo> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageDataInfo> images) {
        this.images = images;
    }
}
