/*
 * Builds plain-text share messages for Quran verses and meal entries from string resources, then
 * hands them to the system share chooser. The public verse overloads each reduce their input to a
 * sure name, verse number, Arabic text and meal text, and pass these to one private formatter.
 * Every path ends in createChooserWithText, which shows a short toast instead of failing when no
 * app can take the text.
 */
package com.torlavan.namazsuredua.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.Ayet;
import com.torlavan.namazsuredua.models.Index;
import com.torlavan.namazsuredua.models.MealItem;

public class Share {
    public static void ayet(Context context, MealItem item) {
        // The item carries only the sure and verse ids, so the full verse is read from the
        // database before formatting.
        Ayet ayet = QuranDatabase.getInstance(context).getAyet(item.getSureid(), item.getAyetid());
        ayet(context, ayet);
    }

    public static void ayet(Context context, Index index) {
        ayet(context, index.getSureName(), index.getIndexID(), index.getArabicText(), index.getMealText());
    }

    public static void ayet(Context context, Ayet ayet) {
        // Only the remainder modulo 1000 of the stored id is shared as the verse number, so an id
        // of 2255 is shared as 255.
        ayet(context, ayet.getSureName(), ayet.getAyetId() % 1000, ayet.getArabicText(), ayet.getMealText());
    }

    private static void ayet(Context context, String sureName, int ayetId, String arabicText, String mealText) {
        // The argument order must match the placeholders in text_share_string: sure name, verse
        // number, Arabic text, then meal text.
        String share = context.getResources().getString(R.string.text_share_string, sureName, ayetId, arabicText, mealText);
        createChooserWithText(context, share);
    }

    public static void mealItem(Context context, MealItem item, String header) {
        // Same as the verse format but with a leading header, and the raw sure and verse ids from
        // the item are shared as they are.
        String share = context.getResources().getString(R.string.text_share_string_with_header,
                header, item.getSureAdi(), item.getSureid(), item.getAyetid(), item.getArapcaText(),
                item.getText());
        createChooserWithText(context, share);

    }

    public static void text(Context context, String text) {
        createChooserWithText(context, text);
    }

    private static void createChooserWithText(Context context, String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        try {
            // The chooser makes the user pick a target app each time; if no activity can handle
            // the send intent, the exception is caught below.
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.text_share_dialog_title)));
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, context.getResources().getString(R.string.text_share_notfound), Toast.LENGTH_SHORT).show();
        }
    }
}
