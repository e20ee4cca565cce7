/*
 * Holds one city's name and coordinates as unparsed public strings.
 */
package com.dranonor.salatwidget.prayertime.model;

/**
 * One line "name,lat,lang,gmt" of a country's city file: lang is the longitude, gmt the offset in
 * hours.
 */
public class CityEntry {
    public String name, lat, lang, gmt;
}
