/*
 * Holds one mutable static string used as the Flurry app key.
 */
package com.torlavan.namazsuredua.util;

public class AppConstants {

    public static String FLURRY_APP_KEY="YOUR_FLURRY_APP_KEY";

}
