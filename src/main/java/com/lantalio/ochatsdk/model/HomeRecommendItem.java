/*
 * Holds one recommended entry as a serializable set of public fields whose identity rests on
 * imgUrl alone.
 */
package com.lantalio.ochatsdk.model;

import java.io.Serializable;

public class HomeRecommendItem implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Items with equal imgUrl are equal and hash alike whatever their other fields hold; a null
     * imgUrl hashes to 0 and equals only another item whose imgUrl is also null.
     */
    @Override
    public int hashCode() {
        return imgUrl != null ? imgUrl.hashCode() : 0;

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HomeRecommendItem) {

            HomeRecommendItem item = (HomeRecommendItem) o;

            if (this.imgUrl == null) {
                return this.imgUrl == item.imgUrl;
            } else {
                return this.imgUrl.equals(item.imgUrl);

            }
        }
        return false;
    }

    public String id;
    public String name;
    public int position;
    public String toUrl;
    public String statisticName;
    public String imgUrl;
    public String endTime;

}
