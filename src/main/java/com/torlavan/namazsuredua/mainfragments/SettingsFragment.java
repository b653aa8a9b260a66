/*
 * Builds the settings screen that shows which meal patch and which reader are in use, and opens
 * SettingsActivity to change either one. When the view is created, it reads the configured sound
 * and meal patch ids from QuranDatabase. It then loads the meal patches from the database at once
 * and the reader list from SoundService asynchronously. The reader list starts with the bundled
 * reader. A successful response appends the service readers, refreshes their download states and
 * caches the whole list to readers.bin; a no-connection error restores the list from that file
 * instead. onResume re-reads the config, and static helpers map stored font size and theme
 * preferences to styles.
 */
package com.torlavan.namazsuredua.mainfragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.customdownload.DownloadState;
import com.torlavan.namazsuredua.customdownload.ReaderCache;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.DownloadManagerHelper;
import com.torlavan.namazsuredua.models.MealPatch;
import com.torlavan.namazsuredua.models.Reader;
import com.torlavan.namazsuredua.service.SoundService;
import com.torlavan.namazsuredua.service.SoundServiceModel;
import com.torlavan.namazsuredua.ui.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsFragment extends Fragment {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    private static final int TITLE = R.string.navigation_settings;
    private View contentView;
    private RelativeLayout optionReaderDua;
    private RelativeLayout optionReader;
    private RelativeLayout optionMeal;
    private TextView mealTxt;
    private TextView readerTxt;
    private QuranDatabase database;
    /**
     * Id of the configured reader, compared with Reader.getId; it is a snapshot taken in
     * initViews, while onResume reads the config directly.
     */
    private int selectedSoundPatchId;
    private int selectedMealPatchId;
    private ArrayList<MealPatch> mealPatchList;
    private Activity activity;
    private ArrayList<Reader> readers;
    /**
     * Used by updateDownloadStatus to look up the DownloadManager status of each reader's download
     * url.
     */
    private DownloadManagerHelper downloadManagerHelper;
    /**
     * Id of the reader last flagged by setUsingItem; -1 until that runs.
     */
    private int usingItem = -1;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_settings, container, false);
        activity = getActivity();
        // Created before initViews issues the reader request, because the response callback calls
        // updateDownloadStatus, which needs it.
        downloadManagerHelper = new DownloadManagerHelper(getActivity());
        // Must run before setOnClickListeners, which attaches listeners to the option layouts that
        // initViews looks up.
        initViews();
        setOnClickListeners();
        return contentView;
    }

    private void initViews() {
        optionMeal = (RelativeLayout) contentView.findViewById(R.id.rl_option_meal);
        optionReader = (RelativeLayout) contentView.findViewById(R.id.rl_option_reader);
        optionReaderDua = (RelativeLayout) contentView.findViewById(R.id.rl_option_reader_dua);
        mealTxt = (TextView) contentView.findViewById(R.id.meal_txt);
        readerTxt = (TextView) contentView.findViewById(R.id.reader_txt);
        database = QuranDatabase.getInstance(getActivity());
        selectedSoundPatchId = database.getConfig().getSoundPatchId();
        selectedMealPatchId = database.getConfig().getMealPatchId();
        // The reader request is asynchronous, so the reader label is set later in its callback,
        // while getMealItems fills the meal label right away.
        getItemsFromService();
        getMealItems();
    }

    private void setOnClickListeners() {
        optionMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectMeal = new Intent(getActivity(), SettingsActivity.class);
                // The "type" extra tells SettingsActivity which picker to show: 0 sends the meal
                // list under "meals", and 1 and 2 send the reader list under "readers".
                selectMeal.putExtra("type", 0);
                selectMeal.putExtra("meals", mealPatchList);
                getActivity().startActivity(selectMeal);
            }
        });
        optionReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectReader = new Intent(getActivity(), SettingsActivity.class);
                selectReader.putExtra("type", 1);
                // Sends whatever the list holds at click time, which is only the bundled reader if
                // the service has not answered yet.
                selectReader.putExtra("readers", readers);
                getActivity().startActivity(selectReader);
            }
        });
        optionReaderDua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectReader = new Intent(getActivity(), SettingsActivity.class);
                // Same as the reader option except that type is 2.
                selectReader.putExtra("type", 2);
                selectReader.putExtra("readers", readers);
                getActivity().startActivity(selectReader);
            }
        });
    }

    public void getMealItems() {
        // The cast throws ClassCastException if getPatchs returns a List that is not an ArrayList;
        // an ArrayList is needed so the list can go into the Intent as Serializable.
        mealPatchList = (ArrayList<MealPatch>) database.getPatchs("meal");
        setUsingMealText();
    }

    private void setUsingMealText() {
        // Linear search by patch id in the loaded list; the first match wins.
        MealPatch usingPatch = pathcFindWithId(mealPatchList, selectedMealPatchId);
        mealTxt.setText(usingPatch.getName());
    }

    private void setUsingItemText() {
        Reader usingReader = findWithId(readers, selectedSoundPatchId);
        readerTxt.setText(usingReader.getName());
    }

    public void getItemsFromService() {
        // The bundled reader goes in first, so the list has one entry before the service answers
        // and stays first after service readers are appended.
        final Reader readerModel = Reader.createIshakDanisInstance();
        readers = new ArrayList<>();
        readers.add(readerModel);
        SoundService.getSoundList(activity, new Response.Listener<SoundServiceModel>() {
                    @Override
                    public void onResponse(SoundServiceModel soundServiceModel) {
                        List<Reader> soundsOfService = convertToReaderList(soundServiceModel);
                        readers.addAll(soundsOfService);
                        // Sets each reader's DownloadState in place from the system download
                        // status.
                        readers = updateDownloadStatus(readers);
                        // The whole list, bundled reader included, is cached so the offline path
                        // can restore it, also once the screen is left.
                        setReaderList(activity.getApplicationContext(), readers);
                        setUsingItemText();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only NoConnectionError falls back to the cache; any other error leaves
                        // readers as the one-item list holding the bundled reader.
                        if (volleyError instanceof NoConnectionError) {
                            // Replaces the list entirely, so the bundled reader added above is
                            // dropped; the cached copy contains it only if a successful response
                            // saved it. The result is empty when no usable cache exists.
                            readers = getReaderList(activity.getApplicationContext());
                            if (readers.size() > 0) {
                                setUsingItemText();
                            }
                        }
                    }
                });
    }

    /**
     * Java-serializes the whole ArrayList to readers.bin in the app files directory, overwriting
     * any earlier copy. Any exception is printed and swallowed, so callers cannot tell whether the
     * write succeeded.
     */
    public static void setReaderList(Context con, ArrayList<Reader> readers) {
        try {
            String path = con.getFilesDir() + "/readers.bin";
            ObjectOutputStream oos = new ObjectOutputStream(
                    new FileOutputStream(new File(path)));
            oos.writeObject(readers);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a missing file, a failed read or a failed cast each log the error and
     * fall through to a new empty list.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Reader> getReaderList(Context con) {
        ArrayList<Reader> readers;
        try {
            String path = con.getFilesDir() + "/readers.bin";
            // try-with-resources closes the stream even when readObject throws.
            try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(path)))) {
                readers = (ArrayList<Reader>) ois.readObject();
            }
            return readers;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TEST", e.getMessage());
        }
        readers = new ArrayList<>();
        return readers;
    }

    /**
     * Maps DownloadManager statuses to DownloadState as follows: successful gives Downloaded,
     * pending or running gives Downloading, and failed or any other value (for example
     * STATUS_PAUSED) gives Missing. The list is changed in place and the same instance is
     * returned.
     */
    private ArrayList<Reader> updateDownloadStatus(ArrayList<Reader> items) {
        for (Reader item : items) {
            int status = downloadManagerHelper.getStatus(item.getDownloadUrl());
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                item.setDownloaded(DownloadState.Downloaded);
            } else if (status == DownloadManager.STATUS_PENDING) {
                item.setDownloaded(DownloadState.Downloading);
            } else if (status == DownloadManager.STATUS_FAILED) {
                item.setDownloaded(DownloadState.Missing);
            } else if (status == DownloadManager.STATUS_RUNNING) {
                item.setDownloaded(DownloadState.Downloading);
            } else {
                item.setDownloaded(DownloadState.Missing);
            }
        }
        return items;
    }

    /**
     * Turns a reader id into its position with findWithId and indexOf, then flags that position
     * through setUsingItem.
     */
    private void setUsingItemWithID(int id) {
        Reader item = findWithId(readers, id);
        int index = readers.indexOf(item);

        setUsingItem(index);
    }

    /**
     * Returns the first reader whose id matches, or null when none does.
     */
    private Reader findWithId(List<Reader> readers, int id) {
        for (Reader r : readers) {
            if (r.getId() == id) {
                return r;
            }
        }
        return null;
    }

    private MealPatch pathcFindWithId(List<MealPatch> meals, int id) {
        for (MealPatch m : meals) {
            if (m.getPatchID() == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * Clears the flag on every reader before setting one, so at most one reader is flagged as in
     * use; its id is copied into usingItem.
     */
    private void setUsingItem(int index) {
        if (readers != null) {
            for (Reader reader : readers) {
                reader.setUsing(false);
            }
            readers.get(index).setUsing(true);
            usingItem = readers.get(index).getId();
        }
    }

    /**
     * Builds a Reader from each service item. Id and size arrive as strings and are parsed, so a
     * non-numeric value throws NumberFormatException.
     */
    private ArrayList<Reader> convertToReaderList(SoundServiceModel soundServiceModel) {
        ArrayList<Reader> readers = new ArrayList<>();
        for (SoundServiceModel.ServiceItem item : soundServiceModel.getItems()) {
            String name = URLUtil.guessFileName(item.getUrl(), null, null).replaceFirst("[.][^.]+$", "");
            String namePicture = URLUtil.guessFileName(item.getImageUrl(), null, null).replaceFirst("[.][^.]+$", "");
            Reader newItem = new Reader(Integer.parseInt(item.getId()),
                    item.getName(),
                    item.getTitle(),
                    Long.parseLong(item.getSize()),
                    item.getDescription(),
                    item.getImageUrl(),
                    item.getUrl());
            // Records each reader's download url in ReaderCache under its id as a side effect of
            // conversion, so every successful response refreshes those entries.
            ReaderCache.putURL(activity, newItem.getId(), newItem.getDownloadUrl());
            readers.add(newItem);
        }
        return readers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host activity is an AppCompatActivity; any other host throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
        // Reads the config again on each resume instead of using the snapshot fields, so a choice
        // made in SettingsActivity shows on return. The loop does not stop at a match, so with
        // duplicate ids the last one sets the text.
        if(mealPatchList != null){
            for(int i = 0; i < mealPatchList.size(); i++){
                if(mealPatchList.get(i).getPatchID() == database.getConfig().getMealPatchId()){
                    mealTxt.setText(mealPatchList.get(i).getName());
                }
            }
        }
        // If the service has not answered yet, readers holds only the bundled reader, so a service
        // reader chosen earlier leaves the label unchanged here.
        if(readers != null){
            for(int i = 0; i < readers.size(); i++){
                if(readers.get(i).getId() == database.getConfig().getSoundPatchId()){
                    readerTxt.setText(readers.get(i).getName());
                }
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Pairs a text style resource with a display title; toString returns the title, so string
     * conversion shows "Small", "Medium" or "Large".
     */
    public enum FontStyle {
        Small(R.style.FontStyle_Small, "Small"),
        Medium(R.style.FontStyle_Medium, "Medium"),
        Large(R.style.FontStyle_Large, "Large");

        private int resId;
        private String title;

        public int getResId() {
            return resId;
        }

        public String getTitle() {
            return title;
        }

        FontStyle(int resId, String title) {
            this.resId = resId;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * The "fontsize" preference "0", "1" or "2" selects Small, Medium or Large. A missing key, any
     * other string, or a non-string value (caught as ClassCastException) all give Medium.
     */
    public static FontStyle getFontStyle(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String fontSize = "1";
        try {
            fontSize = sharedPrefs.getString("fontsize", "1");
        } catch (ClassCastException ignored) {
        }
        return fontSize.equals("0") ? FontStyle.Small :
                fontSize.equals("1") ? FontStyle.Medium :
                        fontSize.equals("2") ? FontStyle.Large : FontStyle.Medium;
    }

    /**
     * Returns 2 only when the stored "theme" string is exactly "1", otherwise 1. A missing key
     * yields the default "1:", which does not equal "1", so it gives 1; a non-string value keeps
     * "0", which also gives 1.
     */
    public static int getTheme(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = "0";
        try {
            theme = sharedPrefs.getString("theme", "1:");
        } catch (ClassCastException ignored) {
        }
        return theme.equals("1") ? 2 : 1;
    }

}
