/*
 * Holds one city name, set in the constructor and read back through getCity.
 */
package com.mirorex.wheretoday.Model;

public class CItyListModel {
    String city;


    public String getCity() {
        return city;
    }

    public CItyListModel(String city) {
        this.city = city;

    }
}
