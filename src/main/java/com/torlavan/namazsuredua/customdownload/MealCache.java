/*
 * Saves and reads one URL per meal patch id in private shared preferences, using the id as a
 * decimal string for the key.
 */
package com.torlavan.namazsuredua.customdownload;

import android.content.Context;
import android.content.SharedPreferences;

public class MealCache {
    private static final String PREF_NAME = "prefCahce";

    public static void putURL(Context context,int patchId, String url) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before this method returns.
        sp.edit().putString(String.valueOf(patchId), url).commit();

    }


    public static String getURL(Context context, int patchId) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME,  Context.MODE_PRIVATE);
        // Returns an empty string when no URL is stored for the id.
        return sp.getString(String.valueOf(patchId), "");
    }


}
