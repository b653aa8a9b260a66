package com.torlavan.namazsuredua.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils{


    /**
     * True for large or extra-large screens. 4 is the extra-large size value under
     * SCREENLAYOUT_SIZE_MASK.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
