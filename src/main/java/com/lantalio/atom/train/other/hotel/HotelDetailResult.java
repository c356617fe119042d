package com.lantalio.atom.train.other.hotel;

import java.io.Serializable;

/**
 * The parts of a hotel's detail that the hotel list shows too.
 */
public class HotelDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A promotion of the hotel, shown as a label on its list item. */
    public static class Promotion implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
