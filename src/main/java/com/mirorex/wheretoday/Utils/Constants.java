/*
 * String keys for stored app and user values; GetLocationAsyncTask saves the geocoded city under
 * CITY through SharedPrefUtils.
 */
package com.mirorex.wheretoday.Utils;

/**
 * A class for constants
 */

public class Constants {
      public static final String APP_START_COUNTER = "counter";
      public static final String LAST_DATE = "lastDate";
      public static final String FIRST_TIME_APP_OPN = "firstTimeAppIsOpened";
      public static final String HAS_RATED="hasRated";

      public static final String PACKAGE_NAME="com.mirorex.wheretoday";

      /**
       * Changing a key's text makes values already stored under the old text unreachable through
       * the new key.
       */
      public static final String USER_DATA = "userData";
      public static final String USER_ID = "userId";
      public static final String FIRST_NAME = "firstName";
      public static final String LAST_NAME = "lastName";
      public static final String EMAIL = "email";
      public static final String PHOTO_URL = "photoUrl";
      public static final String SESSION_TOKEN = "sessionToken";
      public static final String CITY = "city";
}
