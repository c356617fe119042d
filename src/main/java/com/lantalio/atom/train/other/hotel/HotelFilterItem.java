package com.lantalio.atom.train.other.hotel;

/**
 * An option of the hotel list's filters (condition, type, brand, quick check-in): the value that
 * goes into the search and the name that is shown, and a way to make one from them.
 */
public interface HotelFilterItem<T> {

    T newInstance(String value, String displayName);

    String getValue();

    String getName();
}
