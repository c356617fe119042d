/*
 * Holds the photo picker's options and its selection: the chosen images, how many may be picked,
 * and whether thumbnails are made and at what size and quality. ImagePickersHelper passes it
 * between screens as JSON.
 */
package com.lantalio.hy.media;

import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.plugin.photo.utils.ThumbnailUtil;

import java.util.List;

public class ImagePickersData {
    public static final int DEFAULT_MAX_IMAGE_NUM = 9;
    private List<ImageDataInfo> selectedImageList;
    private int maxImageNum = DEFAULT_MAX_IMAGE_NUM;
    /**
     * -1 is the lowest value setThumbnail allows for the size limit.
     */
    private int maxPixel = -1;
    private int quality = 100;
    private boolean isNeedThumbnail = false;

    public void setSelectedImageList(List<ImageDataInfo> selectedImageList){
        this.selectedImageList = selectedImageList;
    }

    public List<ImageDataInfo> getSelectedImageList() {
        return selectedImageList;
    }

    /**
     * Clamped to the range 1 to 9, so 0 becomes 1 and 12 becomes 9.
     */
    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
        if (this.maxImageNum < 1) {
            this.maxImageNum = 1;
        } else if (this.maxImageNum > DEFAULT_MAX_IMAGE_NUM) {
            this.maxImageNum = DEFAULT_MAX_IMAGE_NUM;
        }
    }

    public int getMaxImageNum() {
        return maxImageNum;
    }

    public void setNeedThumbnail(boolean needThumbnail) {
        isNeedThumbnail = needThumbnail;
    }

    public boolean isNeedThumbnail() {
        return isNeedThumbnail;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getQuality() {
        return quality;
    }

    public void setMaxPixel(int maxPixel){
        this.maxPixel = maxPixel;
    }

    public void setQuality(int quality){
        this.quality = quality;
    }

    /**
     * Parses the string options through ThumbnailUtil, then applies the same clamping as the int
     * version.
     */
    public void setThumbnail(String maxPixel, String quality) {
        setThumbnail(ThumbnailUtil.parseMaxPixel(maxPixel), ThumbnailUtil.parseQuality(quality));
    }

    /**
     * Also switches thumbnails on. A maxPixel below -1 becomes -1, and quality is clamped to 1 to
     * 100, so 0 becomes 1 and 150 becomes 100.
     */
    public void setThumbnail(int maxPixel, int quality) {
        this.maxPixel = maxPixel;
        this.quality = quality;
        isNeedThumbnail = true;
        if(this.maxPixel < -1){
            this.maxPixel = -1;
        }
        if(this.quality < 1){
            this.quality = 1;
        }else if(this.quality > 100){
            this.quality = 100;
        }
    }

}
