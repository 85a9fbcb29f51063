/*
 * Holds one wine store's data, filled once through a twelve-argument constructor and read only
 * through getters. shopId and city are stored but have no getter, so code outside this class
 * cannot read them.
 */
package com.mirorex.wheretoday.NewModelsV2;

/**
 * A wine store of the store locator: name, address, opening hours, distance ("-" when unknown),
 * position and phones (already "+91 "-prefixed or "").
 */
public class WineStoreModel {

    private String shopId;
    private String shopName;
    private String address;
    private String locality;
    private String distance;
    private String latitude;
    private String longitude;
    /**
     * Opening and closing times are kept as the strings received. No parsing or comparison happens
     * here.
     */
    private String startTime;
    private String endTime;
    private String city;
    private String number1;
    private String number2;

    /**
     * Every argument is a String, so two values given in swapped order still compile. The caller's
     * order must match this list exactly.
     */
    public WineStoreModel(String shopId, String shopName, String address, String locality,
                          String distance, String latitude, String longitude, String startTime,
                          String endTime, String city, String number1, String number2) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.address = address;
        this.locality = locality;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
        this.startTime = startTime;
        this.endTime = endTime;
        this.city = city;
        this.number1 = number1;
        this.number2 = number2;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public String getLocality() {
        return locality;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNumber1() {
        return number1;
    }

    public String getNumber2() {
        return number2;
    }
}
