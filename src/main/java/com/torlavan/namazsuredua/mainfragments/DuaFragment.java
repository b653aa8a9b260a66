/*
 * Shows the dua names in a list and opens DuaActivity for the entry the user taps. onAttach gets
 * the database handle, creates empty lists and starts DBTask. The task loads the duas in
 * alphabetical order on a worker thread, and onPostExecute passes them to updateDuaList. That
 * method replaces the visible list, builds an accent-free search key for each dua and puts a fresh
 * adapter on the ListView. The search menu item opens SearchActivity instead of filtering here.
 */
package com.torlavan.namazsuredua.mainfragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.models.SureDetail;
import com.torlavan.namazsuredua.ui.DuaActivity;
import com.torlavan.namazsuredua.ui.SearchActivity;
import com.torlavan.namazsuredua.util.SureDialog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class DuaFragment extends Fragment
        {

    public static final String TAG = "DuaFragment";
    private boolean hasHeader = true;
    private static final int TITLE = R.string.navigation_dua;

    /**
     * Starts at alphabetical order, which matches the "alfabetik" query that DBTask runs.
     */
    private DuaOrder duaOrder = DuaOrder.OrderAlfa;

    private SearchView searchView;
    private ListView listView;
    private CustomAdapterDua duaAdapter;
    private View view;
    /**
     * Maps each dua id to its lowercase, accent-free "name|meal" key. It is rebuilt on each load,
     * so when two duas share an id the later one's key wins.
     */
    private HashMap<Integer, String> selectedDuaIndex;

    /**
     * DBTask fills this on its worker thread and reads it back in onPostExecute; onAttach starts
     * it as an empty list.
     */
    private List<DuaDetail> duaListAlfa;
    /**
     * The adapter and the item click handler both index this list by position, so they must see
     * the same list object.
     */
    private List<DuaDetail> visibleDuaList;
    private QuranDatabase database;

    public static DuaFragment newInstance() {
        DuaFragment duaFragment = new DuaFragment();
        return duaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment never gets onCreateOptionsMenu or onOptionsItemSelected, and
        // the search item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because init and updateDuaList take their Context from it.
        view = inflater.inflate(R.layout.fragment_dua, container, false);

        init();
        // Binds the list as it is now, usually still empty; updateDuaList later puts in an adapter
        // that holds the loaded duas.
        duaAdapter = new CustomAdapterDua(view.getContext(), visibleDuaList);


        listView.setAdapter(duaAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the field at click time, so the position maps into the list that
                // updateDuaList installed last.
                DuaDetail duaDetail = visibleDuaList.get(position);
                Intent intent = new Intent(getActivity(), DuaActivity.class);
                // The DuaDetail is sent to DuaActivity as an intent extra under "duaDetail", so it
                // must be Parcelable or Serializable.
                intent.putExtra("duaDetail", duaDetail);
                getActivity().startActivity(intent);

            }
        });
        return listView;
    }

    private void init() {
        listView = new ListView(view.getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dua, menu);
    }

    private void iconifySearchView() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the search item is handled here. Any other id goes to the superclass, which returns
        // false so the host can handle it.
        switch (item.getItemId()) {

            case R.id.menu_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        // Sets the title again on each resume, so coming back from DuaActivity or SearchActivity
        // restores it. The cast needs an AppCompatActivity host.
        super.onResume();
        ((AppCompatActivity) getActivity()).

                getSupportActionBar().setTitle(R.string.navigation_dua);
    }

    private enum DuaOrder {
        OrderAlfa,
        OrderKuran
    }

    public class CustomAdapterDua extends BaseAdapter implements
            View.OnClickListener {
        private final Context context;
        LayoutInflater inflater;
        private List<DuaDetail> duaDetail;

        public CustomAdapterDua(Context context, List<DuaDetail> duaDetail) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.duaDetail = duaDetail;
        }

        @Override
        public int getCount() {
            // An empty list gives zero rows.
            return duaDetail.size();
        }

        @Override
        public Object getItem(int position) {
            return duaDetail.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids hold only while the list stays the same.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final DuaDetail duaDetailItem = duaDetail.get(position);
            // Inflates a new row and holder on every call and ignores convertView.
            ViewHolder holder = new ViewHolder();

            View view = inflater.inflate(R.layout.list_item_dua, parent, false);
            holder.head = (TextView) view.findViewById(R.id.head);
            holder.desc = (TextView) view.findViewById(R.id.desc);
            holder.right = (TextView) view.findViewById(R.id.right);
            holder.detail = (ImageButton) view.findViewById(R.id.detail);
            view.setTag(holder);

            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            holder.head.setText("" + duaDetailItem.getName());
            holder.detail.setVisibility(View.GONE);
            holder.desc.setVisibility(View.GONE);
            holder.right.setVisibility(View.GONE);

            return view;
        }

        @Override
        public void onClick(View v) {


            // Only the detail button is handled. Its tag is cast to DuaDetail and passed to
            // SureDialog.
            if (v.getId() == R.id.detail) {
                DuaDetail duaDetail = (DuaDetail) v.getTag();
                SureDialog dialog = SureDialog.newInstance(duaDetail);
                dialog.show(getFragmentManager(), "");
            }
        }

        private class ViewHolder {
            TextView head;
            TextView desc;
            TextView right;
            ImageButton detail;
        }
    }




   /**
    * The loaded list comes back through the duaListAlfa field, not the return value. That is why
    * doInBackground returns null and onPostExecute ignores its argument.
    */
   private class DBTask extends AsyncTask<String, String, List<SureDetail>> {
        private Activity activity;

        public DBTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected List<SureDetail> doInBackground(String... params) {
            duaListAlfa = database.getDuaDetailOrderby("alfabetik");

            return null;
        }

        @Override
        protected void onPostExecute(List<SureDetail> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so it may touch the ListView.
            updateDuaList(duaListAlfa);

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fetched here because DBTask, started at the end of this method, needs the handle.
        database = QuranDatabase.getInstance(activity);
        duaListAlfa = new ArrayList<>();

        // Empty so onCreateView can build an adapter before the load finishes.
        visibleDuaList = new ArrayList<>();
        new DBTask(activity).execute();
    }

    private void updateDuaList(List<DuaDetail> duaDetail) {

        Activity hostActivity = getActivity();
        // Skips the update when the task finishes after the fragment has left its activity.
        if (hostActivity != null) {

            this.visibleDuaList = duaDetail;

            Locale locale = Locale.getDefault();
            // A new map on each load, so no keys from an earlier load remain.
            selectedDuaIndex = new HashMap<>();

            for (DuaDetail dua : visibleDuaList) {
                // Example: name "Rabbenâ" and meal "Ey Rab'bimiz" give "Rabbenâ|Ey Rab'bimiz".
                // After retirerAccents this becomes "rabbena|ey rabbimiz".
                String searchKey = dua.getName() + "|" + dua.getDuaMeal();
                searchKey = retirerAccents(searchKey, locale);
                selectedDuaIndex.put(dua.getId(), searchKey);
            }

            // Builds a new adapter because the old one still holds the previous list object.
            duaAdapter = new CustomAdapterDua(view.getContext(), visibleDuaList);
            listView.setAdapter(duaAdapter);

        }

    }

    // Lowercases the text and strips diacritics, apostrophes and hyphens for search matching.
    public String retirerAccents(String base,Locale locale) {
        // Lowercases with the default locale, so under a Turkish locale "I" becomes "ı". NFD then
        // splits letters such as "â" into a base letter plus a combining mark.
        String temp = Normalizer.normalize(base.toLowerCase(locale), Normalizer.Form.NFD);
        // Removes only marks in the Combining Diacritical Marks block. Letters such as "ı" that do
        // not decompose stay as they are.
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        // Removing apostrophe-like characters and hyphens makes "Rab'bimiz" and "Rabbimiz" produce
        // the same key.
        return pattern.matcher(temp).replaceAll("").replace("'","").replace("´","").replace("`","").replace("-","").replace("‘","");
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
