/*
 * Plain holder; a field may hold NO_TIME instead of a time.
 */
package com.dranonor.salatwidget.prayertime.model;

/**
 * The six times of one day, each "HH:mm".
 */
public class PrayerTimes {
    public String fajr, sunrise, duhr, asr, magrib, isha;
}
