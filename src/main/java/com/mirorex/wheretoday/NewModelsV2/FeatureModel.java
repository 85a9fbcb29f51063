/*
 * Carries the data of one featured item as eleven plain strings: ids, name, description, photo and
 * action URLs, city, type and date values. Nothing is parsed or validated, so dates stay in
 * whatever text form the caller passes and any field may be null.
 */
package com.mirorex.wheretoday.NewModelsV2;

/**
 * Model class for representing an object which can be featured.
 */

public class FeatureModel {
    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String featuredId,featuredName,description,photoUrl,eventId,city,featuredType,actionUrl,dateTime,startDate,endDate;
    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile; the order
     * is id, name, description, photo URL, event id, city, type, action URL, date-time, start
     * date, end date.
     */
    public FeatureModel(String featuredId, String featuredName, String description, String photoUrl, String eventId, String city, String featuredType, String actionUrl, String dateTime, String startDate, String endDate) {
        this.featuredId = featuredId;
        this.featuredName = featuredName;
        this.description = description;
        this.photoUrl = photoUrl;
        this.eventId = eventId;
        this.city = city;
        this.featuredType = featuredType;
        this.actionUrl = actionUrl;
        // dateTime, startDate and endDate are kept separately, and nothing here checks that they
        // agree or that the start comes before the end.
        this.dateTime = dateTime;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setFeaturedId(String featuredId) {
        this.featuredId = featuredId;
    }

    public void setFeaturedName(String featuredName) {
        this.featuredName = featuredName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFeaturedType(String featuredType) {
        this.featuredType = featuredType;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFeaturedId() {
        return featuredId;
    }

    public String getFeaturedName() {
        return featuredName;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public String getCity() {
        return city;
    }

    public String getFeaturedType() {
        return featuredType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
