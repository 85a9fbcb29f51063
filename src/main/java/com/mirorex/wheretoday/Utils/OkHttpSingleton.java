/*
 * Declares an empty class with no fields or methods.
 */
package com.mirorex.wheretoday.Utils;

public class OkHttpSingleton {
}
