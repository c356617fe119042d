package com.lantalio.atom.train.module.calendar.model;

import java.io.Serializable;

/** A row of the calendar: its days by weekday, Sunday first; days outside the month stay null. */
public class Week implements Serializable {
    private static final long serialVersionUID = 1L;
    public Day[] days = new Day[7];
}
