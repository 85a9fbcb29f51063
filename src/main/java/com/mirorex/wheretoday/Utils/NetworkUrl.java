package com.mirorex.wheretoday.Utils;

/**
 * Network URL for accessing any link
 */

public class NetworkUrl {

    public static String host = "http://www.listings.example/app/mobile1.0/";
    public static String hostImageV2 ="http://www.listings.example/app/images/";
    public static String eventDetails = "http://www.listings.example/app/mobile2.0/getEventDetail.php";
    public static String todayAndTomorrow ="getListings.php";
    public static String later="getLaterListings.php";
    public static String searchResults="getSearchListings.php";
    public static String callPHD="getPhd.php";
    public static String login = "http://www.listings.example/app/mobile2.0/login.php";
    public static String getFeature="http://www.listings.example/app/mobile2.0/getFeatured.php";
    public static String getAds ="http://www.listings.example/app/mobile2.0/getAds.php";
    public static String clickAds ="http://www.listings.example/app/mobile2.0/clickAds.php";
    public static String clickFeature = "http://www.listings.example/app/mobile2.0/clickFeatured.php";
    public static String wineStore ="http://www.listings.example/app/mobile2.0/getWineStore.php";
    public static String getVenue = "http://www.listings.example/app/mobile2.0/getVenueListings.php";
    public static String favourite = "http://www.listings.example/app/mobile2.0/favourite.php";
    public static String unfavourite = "http://www.listings.example/app/mobile2.0/unFavourite.php";
    public static String getEventlist = "http://www.listings.example/app/mobile2.0/getEventListings.php";
    public static String getFavouriteEvents="http://www.listings.example/app/mobile2.0/getFavouriteEvents.php";
    public static String getGetFavouriteVenues ="http://www.listings.example/app/mobile2.0/getFavouriteVenues.php";
}
