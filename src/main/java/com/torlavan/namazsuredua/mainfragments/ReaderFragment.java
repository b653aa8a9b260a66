/*
 * Lists readers with download controls from SoundDownloadAdapter, which is driven by a
 * DownloadManagerHelper built for the host activity. newInstance packs the reader list, the
 * selected index and the title resource into the arguments, and onCreate unpacks them.
 * onCreateView binds the readers to the ListView and shows an empty view when there are none. The
 * up button acts as back, and onResume sets the title and enables that button.
 */
package com.torlavan.namazsuredua.mainfragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.customdownload.BaseDownloadAdapter;
import com.torlavan.namazsuredua.customdownload.SoundDownloadAdapter;
import com.torlavan.namazsuredua.helpers.DownloadManagerHelper;
import com.torlavan.namazsuredua.models.Reader;

import java.util.ArrayList;

public class ReaderFragment extends Fragment {

    public static final String TAG = "ReaderFragment";
    private static int TITLE = R.string.navigation_reader;

    /**
     * Holds the selected index from the arguments once onCreate has run; a missing key would read
     * as 0, not -1.
     */
    private int usingItem = -1;

    private View contentView;
    private Activity activity;

    private BaseDownloadAdapter adapter;
    private ListView readersList;

    private DownloadManagerHelper downloadManagerHelper;

    /**
     * Sent through the arguments Bundle with putSerializable, so the Reader elements must be
     * serializable too.
     */
    private ArrayList<Reader> readers;

    /**
     * Arguments survive when the fragment is re-created and fields do not, so the readers,
     * selection and title go into the Bundle.
     */
    public static ReaderFragment newInstance(ArrayList<Reader> readers, int selectedItemIndex, int title) {
        // TITLE is static, so each fragment keeps its own title in the arguments.
        TITLE = title;
        ReaderFragment readerFragment = new ReaderFragment();
        Bundle b = new Bundle();
        b.putInt("title", title);
        b.putSerializable("readers", readers);
        b.putInt("usingItem", selectedItemIndex);
        readerFragment.setArguments(b);
        return readerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home button reaches onOptionsItemSelected only with an options menu.
        setHasOptionsMenu(true);
        // Assumes the fragment was created through newInstance; without arguments, getArguments
        // returns null and this line throws.
        usingItem = getArguments().getInt("usingItem");
        // Casts back to the ArrayList<Reader> type that newInstance stored under "readers".
        readers = (ArrayList<Reader>) getArguments().getSerializable("readers");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_reader, container,
                false);
        activity = getActivity();

        readersList = (ListView) contentView.findViewById(R.id.list_readers);

        // A new helper is made each time the view is created, tied to the current activity.
        downloadManagerHelper = new DownloadManagerHelper(activity);
        adapter = new SoundDownloadAdapter(activity, downloadManagerHelper, readers);
        readersList.setAdapter(adapter);
        // The view with id android.R.id.empty in fragment_reader is shown instead when the adapter
        // has no readers.
        readersList.setEmptyView(contentView.findViewById(android.R.id.empty));

        return contentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow does exactly what the system back button does.
                activity.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onResume(){
        // Takes the title from the arguments and falls back to the static TITLE, which the latest
        // newInstance call overwrote.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getInt("title", TITLE));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
