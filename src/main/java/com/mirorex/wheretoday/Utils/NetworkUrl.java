/*
 * Holds the server endpoints the app calls. Most are complete URLs, but todayAndTomorrow, later,
 * searchResults and callPHD are bare file names with no scheme or host, so they only work once
 * joined to a base address.
 */
package com.mirorex.wheretoday.Utils;

/**
 * Network URL for accessing any link
 */

public class NetworkUrl {

    /**
     * host and hostImageV2 end with a slash, so a file name can be appended directly; none of
     * these fields are final, so any can be reassigned at runtime.
     */
    public static String host = "https://www.listings.example/app/mobile1.0/";
    public static String hostImageV2 ="https://www.listings.example/app/images/";
    public static String eventDetails = "https://www.listings.example/app/mobile2.0/getEventDetail.php";
    /**
     * Used alone as a request URL, a relative name like this has no host to connect to.
     */
    public static String todayAndTomorrow ="getListings.php";
    public static String later="getLaterListings.php";
    public static String searchResults="getSearchListings.php";
    public static String callPHD="getPhd.php";
    public static String login = "https://www.listings.example/app/mobile2.0/login.php";
    public static String getFeature="https://www.listings.example/app/mobile2.0/getFeatured.php";
    public static String getAds ="https://www.listings.example/app/mobile2.0/getAds.php";
    public static String clickAds ="https://www.listings.example/app/mobile2.0/clickAds.php";
    public static String clickFeature = "https://www.listings.example/app/mobile2.0/clickFeatured.php";
    public static String wineStore ="https://www.listings.example/app/mobile2.0/getWineStore.php";
    public static String getVenue = "https://www.listings.example/app/mobile2.0/getVenueListings.php";
    public static String favourite = "https://www.listings.example/app/mobile2.0/favourite.php";
    public static String unfavourite = "https://www.listings.example/app/mobile2.0/unFavourite.php";
    public static String getEventlist = "https://www.listings.example/app/mobile2.0/getEventListings.php";
    public static String getFavouriteEvents="https://www.listings.example/app/mobile2.0/getFavouriteEvents.php";
    public static String getGetFavouriteVenues ="https://www.listings.example/app/mobile2.0/getFavouriteVenues.php";
}
