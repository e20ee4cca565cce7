package com.dranonor.salatwidget.prayertime.model;

public class CountryEntry {
    public String name;
}
