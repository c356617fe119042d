package com.lantalio.atom.attemper.ad;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The splash ads to download ahead of time: each one's media URL and the date it ends.
 */
public class AdPreloadResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public List<AdPreloadData> data;

    public static class AdPreloadData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String url;
        public String endDate;
    }
}
