/*
 * Response model for the hotel red-envelope query. Its data holds two background image URLs, the
 * envelope count, note and validity text, a main-page note and a link.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 酒店红包情况查询api
 */
public class HotelRedEnvelopeQueryResult extends BaseResult {

    public static final String TAG = "HotelRedEnvelopeQueryResult";

    private static final long serialVersionUID = 1L;

    public HotelRedEnvelopeQueryData data;
    public static class HotelRedEnvelopeQueryData implements BaseResult.BaseData {
        public static final String TAG = "HotelRedEnvelopeQueryResult$HotelRedEnvelopeQueryData";

        private static final long serialVersionUID = 1L;

        public String bgPicBigUrl;
        public String bgPicSmallUrl;
        /**
         * The count is an int, so it holds Java's default of 0 until assigned.
         */
        public int redEnvelopeNum;
        public String redEnvelopeNote;
        public String redEnvelopeValidity;
        public String mainPageNote;
        public String redEnvelopeUrl;
    }
}
