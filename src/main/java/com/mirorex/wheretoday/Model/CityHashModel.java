/*
 * Pairs a city name with latitude and longitude values, set only through the constructor and read
 * back through getters, with no setters.
 */
package com.mirorex.wheretoday.Model;

public class CityHashModel {
    String city;
    double latt;
    double longg;

    public CityHashModel(String city, double latt, double longg) {
        this.city = city;
        this.latt = latt;
        this.longg = longg;
    }

    public String getCity() {
        return city;
    }

    public double getLatt() {
        return latt;
    }

    public double getLongg() {
        return longg;
    }
}
