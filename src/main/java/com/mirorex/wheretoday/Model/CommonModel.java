/*
 * Carries one event's display fields as strings, along with an optional image URL, a message, a
 * dry-day value and a favourite flag. Four constructors fill longer and longer runs of the same
 * argument order, and a separate one-argument constructor sets only the message. Any field a
 * constructor skips stays null until its setter is called. Every field has a getter and setter
 * pair, so an instance can also be built empty and filled in afterwards.
 */
package com.mirorex.wheretoday.Model;

public class CommonModel {

    private String tvEventId;
    private String tvEventType;
    private String tvEventName;
    private String tvEventPlace;
    private String tvEventLocation;
    private String tvEventTime;
    private String tvEventDate;
    private String imageUrl;
    /**
     * Kept as a string, not a boolean, and null unless the eleven-argument constructor or
     * setDryDay assigns it.
     */
    private String dryDay;
    private String isFavourite;


    /**
     * Leaves every field null, for callers that assign values through the setters afterwards.
     */
    public CommonModel() {
    }

    /**
     * Declared apart from the other fields but set by the nine- and eleven-argument constructors
     * and by the one-argument constructor.
     */
    private String message;

    /**
     * Sets the seven event text fields; imageUrl, message, dryDay and isFavourite stay null.
     */
    public CommonModel(String tvEventId, String tvEventType, String tvEventName,
            String tvEventPlace, String tvEventLocation, String tvEventTime, String tvEventDate) {
        this.tvEventId = tvEventId;
        this.tvEventType = tvEventType;
        this.tvEventName = tvEventName;
        this.tvEventPlace = tvEventPlace;
        this.tvEventLocation = tvEventLocation;
        this.tvEventTime = tvEventTime;
        this.tvEventDate = tvEventDate;
    }



    /**
     * Same as the seven-argument form plus imageUrl; message, dryDay and isFavourite stay null.
     */
    public CommonModel(String tvEventId, String tvEventType, String tvEventName,
            String tvEventPlace, String tvEventLocation, String tvEventTime, String tvEventDate,
            String imageUrl) {
        this.tvEventId = tvEventId;
        this.tvEventType = tvEventType;
        this.tvEventName = tvEventName;
        this.tvEventPlace = tvEventPlace;
        this.tvEventLocation = tvEventLocation;
        this.tvEventTime = tvEventTime;
        this.tvEventDate = tvEventDate;
        this.imageUrl = imageUrl;
    }


    /**
     * Adds message to the eight-argument form, leaving only dryDay and isFavourite null.
     */
    public CommonModel(String tvEventId, String tvEventType, String tvEventName,
            String tvEventPlace, String tvEventLocation, String tvEventTime, String tvEventDate,
            String imageUrl, String message) {
        this.tvEventId = tvEventId;
        this.tvEventType = tvEventType;
        this.tvEventName = tvEventName;
        this.tvEventPlace = tvEventPlace;
        this.tvEventLocation = tvEventLocation;
        this.tvEventTime = tvEventTime;
        this.tvEventDate = tvEventDate;
        this.imageUrl = imageUrl;
        this.message = message;
    }

    /**
     * Fills every field. dryDay and isFavourite are stored as strings, so reading them as yes/no
     * values is left to whoever consumes them.
     */
    public CommonModel(String tvEventId, String tvEventType, String tvEventName,
            String tvEventPlace, String tvEventLocation, String tvEventTime, String tvEventDate,
            String imageUrl, String message, String dryDay,String isFavourite) {
        this.tvEventId = tvEventId;
        this.tvEventType = tvEventType;
        this.tvEventName = tvEventName;
        this.tvEventPlace = tvEventPlace;
        this.tvEventLocation = tvEventLocation;
        this.tvEventTime = tvEventTime;
        this.tvEventDate = tvEventDate;
        this.imageUrl = imageUrl;
        this.message = message;
        this.dryDay = dryDay;
        this.isFavourite = isFavourite;
    }


    /**
     * Builds an instance holding only a message, with all event fields, imageUrl, dryDay and
     * isFavourite null, so readers of the event getters must handle null.
     */
    public CommonModel(String message) {
        this.message = message;
    }

    public String getTvEventId() {
        return tvEventId;
    }

    public void setTvEventId(String tvEventId) {
        this.tvEventId = tvEventId;
    }

    public String getTvEventType() {
        return tvEventType;
    }

    public void setTvEventType(String tvEventType) {
        this.tvEventType = tvEventType;
    }

    public String getTvEventName() {
        return tvEventName;
    }

    public void setTvEventName(String tvEventName) {
        this.tvEventName = tvEventName;
    }

    public String getTvEventPlace() {
        return tvEventPlace;
    }

    public void setTvEventPlace(String tvEventPlace) {
        this.tvEventPlace = tvEventPlace;
    }

    public String getTvEventLocation() {
        return tvEventLocation;
    }

    public void setTvEventLocation(String tvEventLocation) {
        this.tvEventLocation = tvEventLocation;
    }

    public String getTvEventTime() {
        return tvEventTime;
    }

    public void setTvEventTime(String tvEventTime) {
        this.tvEventTime = tvEventTime;
    }

    public String getTvEventDate() {
        return tvEventDate;
    }

    public void setTvEventDate(String tvEventDate) {
        this.tvEventDate = tvEventDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDryDay() {
        return dryDay;
    }

    public void setDryDay(String dryDay) {
        this.dryDay = dryDay;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getIsFavourite() {
        return isFavourite;
    }
}
