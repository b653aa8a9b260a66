package com.torlavan.namazsuredua.customdownload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uses the same preference file and the same key scheme as MealCache. A reader and a meal patch
 * with the same id therefore share one entry.
 */
public class ReaderCache {
    private static final String PREF_NAME = "prefCahce";

    public static void putURL(Context context,int readerID, String url) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        sp.edit().putString(String.valueOf(readerID), url).commit();

    }


    public static String getURL(Context context, int readerID) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME,  Context.MODE_PRIVATE);
        // Returns an empty string when nothing was stored for this reader id.
        return sp.getString(String.valueOf(readerID), "");
    }


}
