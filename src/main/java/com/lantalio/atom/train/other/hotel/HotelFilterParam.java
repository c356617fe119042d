package com.lantalio.atom.train.other.hotel;

import java.io.Serializable;

/**
 * The filter part of a hotel search: price range, star level, sort order, distance, business area,
 * brands, hotel types, conditions, quick check-in and the campaign code.
 */
public class HotelFilterParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String minPrice;
    public String maxPrice;
    public String level;
    public int sort;
    public String distance;
    public String bastr;
    public String brandstr;
    public String hotelTypestr;
    public String conditionstr;
    public String quickCheckInFilter;
    public String cat;
}
