/*
 * A common parent activity. Before any layout it records whether the device is a tablet, locks the
 * orientation to match, starts crash reporting and applies the saved font style and theme. The
 * display flags are static, so every subclass and every instance reads and overwrites the same
 * values.
 */
package com.torlavan.namazsuredua.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.mainfragments.SettingsFragment;

import io.fabric.sdk.android.Fabric;

public class BaseActivtiy extends AppCompatActivity {

    public final static int SHOW_QURAN_SINGLE = 1;
    public final static int SHOW_MEAL = 2;

    public final static int THEME_WHITE = 1;
    public final static int THEME_YELLOW = 2;

    private static final String TAG = "BaseActivtiy";

    /**
     * Static and mutable, so a change made in one activity is seen by all the others.
     */
    public static int SHOW_TYPE = SHOW_QURAN_SINGLE;//baslangic olsun diye

    public static boolean isTablet = false;
    public static boolean isTwopane = false;
    public static boolean canTwoPane = false;
    public static boolean nightMode = false;
    public static int Theme = THEME_WHITE; //baslangic olsun diye

    private static boolean lastIsTwoPaneInLandscape;

    /**
     * Set true in onResume and false in onPause, so it holds only while this instance is in the
     * foreground.
     */
    protected boolean isActivityInFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the flags are ready for anything the superclass triggers
        // during creation.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        canTwoPane = true;

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // Tablets are fixed to landscape and phones to portrait, and the sensor chooses between
        // the two directions of each.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        SettingsFragment.FontStyle fontStyle = SettingsFragment.getFontStyle(this);
        // Passing true lets the font style override attributes already in the activity theme.
        getTheme().applyStyle(fontStyle.getResId(), true);
        Theme = SettingsFragment.getTheme(this);
        logConfig();
    }

    public static void logConfig() {
        Log.i(TAG, "isTablet:" + isTablet);
        Log.i(TAG, "isTwopane:" + isTwopane);
        Log.i(TAG, "canTwoPane:" + canTwoPane);
        Log.i(TAG, "nightMode:" + nightMode);
        Log.i(TAG, "showtype:" + SHOW_TYPE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActivityInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityInFront = false;
    }
}
