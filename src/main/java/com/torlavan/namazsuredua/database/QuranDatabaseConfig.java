/*
 * Keeps the chosen meal and sound patch ids in memory, backed by the private "dbconfig"
 * preferences. The constructor loads both ids, using 2 for meal and 1 for sound when no key is
 * stored. Each setter updates the cached field and then writes the preference, so the getters read
 * the fields and never touch storage.
 */
package com.torlavan.namazsuredua.database;

import android.content.Context;
import android.content.SharedPreferences;

public class QuranDatabaseConfig {

    private static int defaultMealPatchId = 2;
    private static int defaultSoundPatchId = 1;
    private SharedPreferences sharedPref;
    private int selectedMeal;

    public void setMeal(int meal) {
        selectedMeal = meal;
        // commit() writes synchronously on the calling thread, and the field is already updated,
        // so getters see the new value whatever the write returns.
        sharedPref.edit().putInt("meal", meal).commit();
    }

    public void setSound(int sound) {
        selectedSound = sound;
        sharedPref.edit().putInt("sound", sound).commit();
    }

    private int selectedSound;
    private Context context;

    public QuranDatabaseConfig(Context context) {
        this.context = context;
        this.sharedPref = this.context.getSharedPreferences("dbconfig", Context.MODE_PRIVATE);
        selectedMeal = sharedPref.getInt("meal", defaultMealPatchId);
        selectedSound = sharedPref.getInt("sound", defaultSoundPatchId);
    }

    public int getMealPatchId() {
        return selectedMeal;
    }

    public int getSoundPatchId() {
        return selectedSound;
    }

    public static int getLanguageID() {
        // Fixed at 1; no stored setting feeds into it.
        return 1;
    }

}
