/*
 * Lists the sures in a sticky-header list, either alphabetically with one header per first letter
 * or in Quran order without headers, switched from the options menu. onAttach resets the lists and
 * starts DBTask, which loads both orderings from QuranDatabase off the main thread; its
 * onPostExecute installs the one matching sureOrder. onCreateView builds the list view in code
 * over visibleSureList. Tapping a row opens SinglePageActivity focused on that sure, the row's
 * detail button opens a SureDialog, and the search item opens SearchActivity. updateSureList also
 * rebuilds selectedSureIndex, which maps each sure id to a lowercased, accent-stripped name
 * string.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.SureDetail;
import com.torlavan.namazsuredua.ui.BaseActivtiy;
import com.torlavan.namazsuredua.ui.SearchActivity;
import com.torlavan.namazsuredua.ui.SinglePageActivity;
import com.torlavan.namazsuredua.util.SureDialog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SureFragment extends Fragment {

    public static final String TAG = SureFragment.class.getSimpleName();

    private static final int TITLE = R.string.navigation_sure;

    private SearchView searchView;
    /**
     * Replaced by a new adapter on each updateSureList, so the notifyDataSetChanged calls in
     * onOptionsItemSelected reach the adapter just installed.
     */
    private CustomAdapterSure sureAdapter;
    /**
     * Holds a reference to one of the two ordered lists, not a copy; the adapter and the row click
     * handler both index into it.
     */
    private List<SureDetail> visibleSureList;
    private StickyListHeadersListView listView;
    private QuranDatabase database;
    /**
     * Read by the adapter each time it draws headers, so it must change together with sureOrder.
     */
    private boolean hasHeader = true;
    private SureOrder sureOrder = SureOrder.OrderAlfa;
    private List<SureDetail> sureListAlfa;
    private List<SureDetail> sureListKuran;
    /**
     * Maps a sure id to "name|arabicName" lowercased with accents removed; it is rebuilt from
     * scratch on every updateSureList.
     */
    private HashMap<Integer, String> selectedSureIndex;
    private View view;

    public static SureFragment newInstance() {
        SureFragment fragment = new SureFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout only supplies a context for the list and its adapters; the
        // fragment's view is the StickyListHeadersListView built in init and returned below.
        view = inflater.inflate(R.layout.fragment_sure, container, false);
        init();

        // visibleSureList may still be the empty list set in onAttach at this point; DBTask swaps
        // in the loaded list when it finishes.
        sureAdapter = new CustomAdapterSure(view.getContext(), visibleSureList);
        listView.setAdapter(sureAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps to the visibleSureList field, which always matches the current
                // adapter because updateSureList sets both together.
                SureDetail detail = visibleSureList.get(position);
                Intent intent = new Intent(getActivity(), SinglePageActivity.class);
                intent.putExtra("focus_on_sure", detail.getSureID());
                // SHOW_TYPE is static state shared across activities, so it is set just before the
                // launch.
                BaseActivtiy.SHOW_TYPE = 1;
                getActivity().startActivity(intent);
            }
        });

        return listView;
    }

    private void init() {
        listView = new StickyListHeadersListView(view.getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sure, menu);
    }

    /**
     * Only asks the activity to rebuild the options menu; nothing else is reset.
     */
    private void iconifySearchView() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;
        switch (item.getItemId()) {
            case R.id.menu_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.menu_order_alfabetik:
                // The flags are set before updateSureList, since the new adapter reads hasHeader
                // when it draws.
                iconifySearchView();
                hasHeader = true;
                sureOrder = SureOrder.OrderAlfa;
                updateSureList(sureListAlfa);
                sureAdapter.notifyDataSetChanged();
                break;
            case R.id.menu_order_kuran:
                iconifySearchView();
                hasHeader = false;
                sureOrder = SureOrder.OrderKuran;
                updateSureList(sureListKuran);
                sureAdapter.notifyDataSetChanged();
                break;
            default:
                response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so the lists exist when the first adapter is made; each attach
        // clears them and starts a new load.
        database = QuranDatabase.getInstance(activity);
        sureListAlfa = new ArrayList<>();
        sureListKuran = new ArrayList<>();
        visibleSureList = new ArrayList<>();
        new DBTask(activity).execute();
    }

    /**
     * Does nothing once the fragment is detached, for example when DBTask finishes after the user
     * leaves.
     */
    private void updateSureList(List<SureDetail> sureList) {
        Activity activity = getActivity();
        if (activity != null) {
            visibleSureList = sureList;
            Locale locale = Locale.getDefault();
            selectedSureIndex = new HashMap<>();
            for (SureDetail sure : visibleSureList) {
                String s = sure.getSureName() + "|" + sure.getArabicName();
                String no_accents = retirerAccents(s, locale);
                selectedSureIndex.put(sure.getSureID(), no_accents);
            }
            sureAdapter = new CustomAdapterSure(view.getContext(), visibleSureList);
            listView.setAdapter(sureAdapter);
        }
    }

    /**
     * Lowercases in the given locale, splits accented letters with NFD, strips the combining
     * marks, then drops apostrophes, accent characters and hyphens. For example, "Al-Fâtiha"
     * becomes "al-fatiha" and then "alfatiha".
     */
    public String retirerAccents(String value, Locale locale) {
        // Décomposer les accents
        value = Normalizer.normalize(value.toLowerCase(locale), Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern
                .matcher(value)
                .replaceAll("")
                .replace("'", "")
                .replace("´", "")
                .replace("`", "")
                .replace("-", "")
                .replace("‘", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private enum SureOrder {
        OrderAlfa,
        OrderKuran
    }

    /**
     * Header ids are the first character of each sure name, so in alphabetical order consecutive
     * rows sharing a letter fall under one sticky header. When hasHeader is false, every id is 0
     * and each header is an empty View.
     */
    public class CustomAdapterSure extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {

        LayoutInflater inflater;
        private final Context context;
        private List<SureDetail> sureDetail;

        public CustomAdapterSure(Context context, List<SureDetail> sureDetail) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.sureDetail = sureDetail;
        }

        public int getCount() {
            return sureDetail.size();
        }

        public Object getItem(int position) {
            return sureDetail.get(position);
        }

        public long getItemId(int position) {
            // The item id is just the position, so it changes when the ordering changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SureDetail currentSureDetail = sureDetail.get(position);
            // A fresh row and holder are inflated on every call, and the passed convertView is
            // never reused.
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_sure, parent, false);
            holder.head = (TextView) convertView.findViewById(R.id.head);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.right = (TextView) convertView.findViewById(R.id.right);
            holder.detail = (ImageButton) convertView.findViewById(R.id.detail);
            convertView.setTag(holder);

            String sureDescription = context.getResources().getString(R.string.text_sure_descrtiption_with_index, currentSureDetail.getSureID());
            holder.head.setText("" + currentSureDetail.getSureName());
            holder.desc.setText(sureDescription);
            // The Arabic name is set only when it is non-empty; otherwise the field keeps the
            // layout's default text, which is safe because rows are never reused.
            if (!TextUtils.isEmpty(currentSureDetail.getArabicName())) {
                holder.right.setText("" + currentSureDetail.getArabicName());
            }
            // The tag carries the sure itself, so onClick can open its dialog without knowing the
            // row position.
            holder.detail.setTag(currentSureDetail);
            holder.detail.setOnClickListener(this);
            return convertView;
        }

        @Override
        public View getHeaderView(int i, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (!hasHeader) {
                convertView = new View(context);
            } else {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.list_itemheader_layout, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
                holder.textView.setText("" + sureDetail.get(i).getSureName().charAt(0));
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int i) {
            // The char widens to a long; for example, 'A' gives header id 65. In Quran order every
            // id is 0, so no separate headers appear.
            return !hasHeader ? 0 : sureDetail.get(i).getSureName().charAt(0);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.detail:
                    SureDetail sureDetail = (SureDetail) view.getTag();
                    SureDialog sureDialog = SureDialog.newInstance(sureDetail);
                    sureDialog.show(getFragmentManager(), "");
                    break;
                default:
                    break;
            }
        }

        private class HeaderViewHolder {
            TextView textView;
        }

        private class ViewHolder {
            TextView head, desc, right;
            ImageButton detail;
        }
    }

    /**
     * The background work writes both lists straight into the fragment fields and returns null;
     * onPostExecute then reads those fields on the main thread.
     */
    private class DBTask extends AsyncTask<String, String, List<SureDetail>> {
        private Activity activity;

        public DBTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected List<SureDetail> doInBackground(String... strings) {
            // "alfabetik" and "kuran" are the order keys passed to the database query.
            sureListAlfa = database.getSureDetailOrderby("alfabetik");
            sureListKuran = database.getSureDetailOrderby("kuran");
            return null;
        }

        @Override
        protected void onPostExecute(List<SureDetail> s) {
            super.onPostExecute(s);
            // Shows the order picked so far, alphabetical unless the Quran order was picked before
            // the load finished, matching sureOrder and hasHeader.
            updateSureList(sureOrder == SureOrder.OrderKuran ? sureListKuran : sureListAlfa);
        }
    }
}
