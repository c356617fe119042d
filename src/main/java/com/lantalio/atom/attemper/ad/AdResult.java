/*
 * Holds the parsed splash-ad response: a BaseResult carrying one AdData payload whose public
 * fields are filled from the server JSON.
 */
package com.lantalio.atom.attemper.ad;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;
import java.util.Objects;

public class AdResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public AdData data;

    public static class AdData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String clickUrl;
        public boolean oldDevice;
        public String imgUrl;
        public String gifUrl;
        public String videoUrl;
        public String onClickUrl;
        public int maxShowTimes;
        public String imgTime;
        public String videoTime;
        public String activityName;
        public String monitorUrl; //曝光监控
        public String startDate;
        public String endDate;
        public String countDown;
        public boolean valuable;

        /**
         * Equality compares only imgUrl, clickUrl, startDate, endDate, gifUrl and videoUrl, so ads
         * differing only in fields such as monitorUrl or maxShowTimes count as equal. AdCallback
         * relies on this when it removes a matching stored entry before re-adding the new one.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AdData)) return false;
            AdData adData = (AdData) o;
            return Objects.equals(imgUrl, adData.imgUrl) &&
                    Objects.equals(clickUrl, adData.clickUrl) &&
                    Objects.equals(startDate, adData.startDate) &&
                    Objects.equals(endDate, adData.endDate) &&
                    Objects.equals(gifUrl, adData.gifUrl) &&
                    Objects.equals(videoUrl, adData.videoUrl);
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, so equal objects hash alike.
            return Objects.hash(imgUrl, clickUrl, startDate, endDate, gifUrl, videoUrl);
        }
    }
}
