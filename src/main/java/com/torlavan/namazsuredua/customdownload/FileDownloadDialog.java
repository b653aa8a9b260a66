/*
 * A dialog fragment that holds a download adapter, its meal patch items, a title, a list view and
 * a context, and has no behaviour of its own.
 */
package com.torlavan.namazsuredua.customdownload;

import android.app.DialogFragment;
import android.content.Context;
import android.widget.ListView;

import com.torlavan.namazsuredua.models.MealPatch;

import java.util.ArrayList;

public class FileDownloadDialog extends DialogFragment {
    BaseDownloadAdapter adapter;
    ArrayList<MealPatch> items;
    CharSequence mTitle;
    ListView listView;
    Context context;
    private static final String TAG = FileDownloadDialog.class.getSimpleName();

    int usingItem = -1;

}
