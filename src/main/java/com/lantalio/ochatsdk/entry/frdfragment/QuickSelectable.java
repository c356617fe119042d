package com.lantalio.ochatsdk.entry.frdfragment;

/**
 * A list that a quick-select sidebar moves through: it puts its selection where the sidebar says,
 * and brings its position in line again.
 */
public interface QuickSelectable {
    void syncPosition();

    void setSelectedPosition(int pos);
}
