/*
 * An abstract parent activity that sets the same static display flags, crash reporting, font style
 * and theme as BaseActivtiy, but does not lock the orientation. Subclasses must report their sure
 * id and page ids, say whether the screen mode may change, and handle focusing on given page
 * numbers.
 */
package com.torlavan.namazsuredua.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.mainfragments.SettingsFragment;

import io.fabric.sdk.android.Fabric;

public abstract class BaseSureActivity extends AppCompatActivity {

    public final static int SHOW_QURAN_SINGLE = 1;
    public final static int SHOW_MEAL = 2;

    public final static int THEME_WHITE = 1;
    public final static int THEME_YELLOW = 2;

    /**
     * Uses the same log tag as BaseActivtiy, so both classes write under the same name.
     */
    private static final String TAG = "BaseActivtiy";

    public static int SHOW_TYPE = SHOW_QURAN_SINGLE;//baslangic olsun diye

    /**
     * These statics are separate fields from BaseActivtiy's, so values set here are not seen
     * through that class.
     */
    public static boolean isTablet = false;
    public static boolean isTwopane = false;
    public static boolean canTwoPane = false;
    public static boolean nightMode = false;
    public static int Theme = THEME_WHITE; //baslangic olsun diye

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        canTwoPane = true;

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        SettingsFragment.FontStyle fontStyle = SettingsFragment.getFontStyle(this);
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


    public abstract boolean canScreenModeChange();


    public abstract int[] getPageIds();

    public abstract int getSureId();

    public abstract void focus(int[] pageNos);
}
