/*
 * Classifies the device as a tablet by masking the size bits of the current configuration's
 * screenLayout and accepting the large or extra-large size classes.
 */
package com.torlavan.namazsuredua.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils{


    /**
     * True for large or extra-large screens.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
