/*
 * Holds one venue's data as plain strings plus a menu list, all filled once through the
 * constructor. favourite is the only field with a setter, so a list can change a venue's favourite
 * state in place without building a new object. Every value is returned as stored; no parsing or
 * formatting happens here.
 */
package com.mirorex.wheretoday.NewModelsV2;

import java.util.ArrayList;

/**
 * A venue of a listing: address, phones (already "+91 "-prefixed or ""), position, image file
 * name, cuisines, distance ("-" when unknown), favourite ("0"/"1") and menu image URLs.
 */
public class VenueModel {

    private String id;
    private String name;
    private String address1;
    private String address2;
    private String locality;
    private String tel1;
    private String tel2;
    private String tel3;
    /**
     * Latitude and longitude are kept as text. Turning them into numbers is left to whoever reads
     * them.
     */
    private String latitude;
    private String longitude;
    private String image1;
    private String cuisines;
    private String distance;
    private String favourite;
    /**
     * The list passed in is kept as it is, and getMenu returns that same list. Any change to it is
     * seen by everyone holding it.
     */
    private ArrayList<String> menu;

    /**
     * Fourteen string arguments come before the menu list. Two strings given in swapped order
     * still compile, so a caller's argument order must match this list exactly.
     */
    public VenueModel(String id, String name, String address1, String address2, String locality,
                      String tel1, String tel2, String tel3, String latitude, String longitude,
                      String image1, String cuisines, String distance, String favourite,
                      ArrayList<String> menu) {
        this.id = id;
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.locality = locality;
        this.tel1 = tel1;
        this.tel2 = tel2;
        this.tel3 = tel3;
        this.latitude = latitude;
        this.longitude = longitude;
        this.image1 = image1;
        this.cuisines = cuisines;
        this.distance = distance;
        this.favourite = favourite;
        this.menu = menu;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLocality() {
        return locality;
    }

    public String getTel1() {
        return tel1;
    }

    public String getTel2() {
        return tel2;
    }

    public String getTel3() {
        return tel3;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getImage1() {
        return image1;
    }

    public String getCuisines() {
        return cuisines;
    }

    public String getDistance() {
        return distance;
    }

    public String getFavourite() {
        return favourite;
    }

    /**
     * Stores the value as given, with no check that it is "0" or "1".
     */
    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public ArrayList<String> getMenu() {
        return menu;
    }
}
