/*
 * Turns a sura name, sura number and ayah range into display text from string resources. It picks
 * the single-ayah format when the first and last ayah match, and the plural format otherwise. The
 * public overloads take these parts from SureDetail, MealItem or Ayet models, or from a range
 * string. The "2" variants use formats that hold only the ayah numbers, without the sura name.
 */
package com.torlavan.namazsuredua.helpers;

import android.content.Context;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.models.Ayet;
import com.torlavan.namazsuredua.models.MealItem;
import com.torlavan.namazsuredua.models.SureDetail;

public class SureStringHelper {
    private static String toReadableSingleString(Context context, String surename, int sureno, int min) {
        return context.getString(R.string.text_sure_ayet_single, surename, sureno, min);
    }

    private static String toReadableSingleString2(Context context, int sureno, int min) {
        return context.getString(R.string.text_ayet_single, min);
    }

    private static String toReadablePluralString(Context context, String surename, int sureno, int min, int max) {
        return context.getString(R.string.text_sure_ayet_plural, surename, sureno, min, max);
    }

    private static String toReadablePluralString2(Context context, int sureno, int min, int max) {
        return context.getString(R.string.text_ayet_plural, min, max);
    }
    public static String toReadableString(Context context, String surename, int sureno, int min, int max) {
        // For example, min 3 and max 3 use text_sure_ayet_single, while min 3 and max 5 use
        // text_sure_ayet_plural.
        return min == max ? toReadableSingleString(context, surename, sureno, min) : toReadablePluralString(context, surename, sureno, min, max);
    }

    public static String toReadableString2(Context context, int sureno, int min, int max) {
        return min == max ? toReadableSingleString2(context, sureno, min) : toReadablePluralString2(context, sureno, min, max);
    }
    public static String toReadableString(Context context, SureDetail sureDetail, String ayetNumber) {

        // "7" gives a single ayah, while " 3 - 5 " splits into 3 and 5 after trimming. With more
        // than one dash only the first two numbers are used, and a non-numeric part throws
        // NumberFormatException.
        String[] splited = ayetNumber.split("-");
        return splited.length == 1 ? toReadableSingleString(context, sureDetail.getSureName(), sureDetail.getSureID(), Integer.parseInt(splited[0].trim())) :
                toReadablePluralString(context, sureDetail.getSureName(), sureDetail.getSureID(), Integer.parseInt(splited[0].trim()), Integer.parseInt(splited[1].trim()));
    }

    /**
     * An int ayah is always shown with the single-ayah format.
     */
    public static String toReadableString(Context context, SureDetail sureDetail, int ayetNumber) {
        return toReadableSingleString(context, sureDetail.getSureName(), sureDetail.getSureID(), ayetNumber);
    }

    public static String toReadableString(Context context, SureDetail sureDetail, MealItem mealItem) {
        return toReadableString(context, sureDetail.getSureName(), sureDetail.getSureID(), mealItem.getIlkAyet(), mealItem.getSonAyet());
    }

    public static String toReadableString2(Context context, SureDetail sureDetail, MealItem mealItem) {
        return toReadableString2(context, sureDetail.getSureID(), mealItem.getIlkAyet(), mealItem.getSonAyet());
    }

    /**
     * An Ayet holds one ayah, so only the single format applies.
     */
    public static String toReadableString(Context context, Ayet item) {
        return toReadableSingleString(context, item.getSureName(), item.getSureId(), item.getAyetId());
    }

    /**
     * Reads the name, number and range from the MealItem itself, so no SureDetail is needed.
     */
    public static String toReadableString(Context context, MealItem item) {
        String sureadi = item.getSureAdi();

        return item.getIlkAyet() == item.getSonAyet() ? toReadableSingleString(context, sureadi, item.getSureid(), item.getIlkAyet()) :
                toReadablePluralString(context, sureadi, item.getSureid(), item.getIlkAyet(), item.getSonAyet());
    }
}
