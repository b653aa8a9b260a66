/*
 * Shows surah and dua lists as two tabbed pages and filters both by the text typed into the action
 * bar search. onCreateView starts DBTask, which loads three lists off the UI thread; onPostExecute
 * builds the search indexes through updateSureList and updateDuaList, and only then attaches
 * CustomPageAdapter, whose instantiateItem creates the two list adapters. Typed text runs each
 * adapter's Filter, whose publishResults swaps in the adapter's own list and the matching visible
 * list that item clicks read by position. The base lists, visible lists, index maps, hasHeader and
 * searchString are shared between the fragment, the page listener, the menu handlers and both
 * adapters.
 */
package com.torlavan.namazsuredua.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.primitives.Ints;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.models.SureDetail;
import com.torlavan.namazsuredua.util.DrawableUtil;
import com.torlavan.namazsuredua.util.SureDialog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SearchActivity#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchActivity extends Fragment implements SearchView.OnQueryTextListener  {

    public static final String TAG = "SureDuaFragment";
    private static final int TITLE = R.string.title_activity_main;

    private ViewPager pager;
    private CustomPageAdapter pageAdapter;

    private SearchView searchView;

    private View view;
    private CustomAdapterSure sureAdapter;
    /**
     * Current filtered surah rows; the surah click handler reads it by position, so it must stay
     * equal to the surah adapter's list.
     */
    private List<SureDetail> visibleSureList;
    /**
     * Unfiltered surah list in the active order; each surah filter run searches this list, and it
     * is replaced whenever the order changes.
     */
    private List<SureDetail> baseSureList;
    private StickyListHeadersListView lvMainSure;

    private CustomAdapterDua duaAdapter;
    private List<DuaDetail> duaList;
    private List<DuaDetail> baseDuaList;
    private List<DuaDetail> visibleDuaList;
    private StickyListHeadersListView lvMainDua;

    /**
     * Surah list as loaded by DBTask and then sorted by IgnoreCaseComparator; used for alphabetic
     * order.
     */
    private List<SureDetail> sureList;
    /**
     * Surah list loaded with the "kuran" ordering; used when that order is picked from the menu.
     */
    private List<SureDetail> sureListKuran;
    private List<SureDetail> baseSureListKuran;
    private List<SureDetail> visibleSureListKuran;

    /**
     * When false, surah rows get empty header views and all rows share header id 0, so no letter
     * headers appear.
     */
    private boolean hasHeader = true;
    /**
     * Index of the page on screen: 0 is the surah page, 1 the dua page.
     */
    private int pageId = 0;

    /**
     * Last query typed, kept so a page change can filter the newly shown list with it.
     */
    private String searchString = "";


    private PagerSlidingTabStrip tabs;

    private SureOrder sureOrder = SureOrder.OrderAlfa;

    /**
     * Maps surah id to a lowercased, accent-stripped text joining several fields; the surah filter
     * checks search text against these values.
     */
    private HashMap<Integer, String> selectedSureIndex;
    /**
     * Same kind of index for duas, keyed by dua id.
     */
    private HashMap<Integer, String> selectedDuaIndex;

    private enum SureOrder{
        OrderAlfa,
        OrderKuran;
    }

    /**
     * Orders surahs by their search string, lowercased in the default locale and then compared
     * without regard to case.
     */
    class IgnoreCaseComparator implements Comparator<SureDetail> {

        @Override
        public int compare(SureDetail model1, SureDetail model2) {
            return model1.getSearchString().toLowerCase(Locale.getDefault()).compareToIgnoreCase(model2.getSearchString().toLowerCase(Locale.getDefault()));
        }

    }

    public SearchActivity() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SearchActivity.
     */

    public static SearchActivity newInstance() {
        SearchActivity fragment = new SearchActivity();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setHasOptionsMenu makes the framework call onCreateOptionsMenu; setRetainInstance keeps
        // this instance and its fields across configuration changes, while onCreateView still runs
        // again and starts a new DBTask.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_suredua, container, false);

        // Start page comes from the host activity's static MainActivity.type.
        pageId = MainActivity.type;


        visibleSureList = new ArrayList<SureDetail>();
        baseSureList = new ArrayList<>();
        visibleDuaList = new ArrayList<DuaDetail>();
        baseDuaList = new ArrayList<>();

        baseSureListKuran= new ArrayList<>();
        visibleSureListKuran= new ArrayList<>();


        // Loads the lists on a background thread; the pager gets no adapter until onPostExecute,
        // so no list adapter exists before then.
        DBTask bgTask = new DBTask(getActivity());
        bgTask.execute();




        pager = (ViewPager) view.findViewById(R.id.view_pager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        // Converts 16 dp to pixels for the tab text: at 480 dpi the ratio is 480 / 160 = 3.0, so
        // 16 × 3.0 = 48 px.
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        float densityPixelRatio = densityDpi / 160.0f;

        float size = 16;
        float realSize = size * densityPixelRatio;

        tabs.setTextSize(Math.round(realSize));

        pageAdapter = new CustomPageAdapter(getActivity());

        // The tab strip takes the pager's listener for itself and hands page changes on to this one.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                try{
                    // Resets the page's visible list to its base list and filters it again with
                    // the kept query, so a query typed on one page also applies to the other. Any
                    // exception, such as from an adapter not yet created, is caught and ignored.
                    pageId = position;
                    if(position == 0){
                        if(sureOrder == SureOrder.OrderAlfa)
                            hasHeader=true;
                        else
                            hasHeader=false;


                        // Surah headers show only in alphabetic order.
                        visibleSureList = baseSureList;

                        sureAdapter.getFilter().
                                filter(TextUtils.isEmpty(searchString) ? "" : searchString.toUpperCase());
                    }
                    else{
                        visibleDuaList = baseDuaList;
                        duaAdapter.getFilter().
                                filter(TextUtils.isEmpty(searchString) ? "" : searchString);
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only on tablets, the toolbar shadow view gets a gradient drawable from DrawableUtil.
        if(BaseActivtiy.isTablet)
            view.findViewById(R.id.toolbar_shadow).
                    setBackground(
                            DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.TOP)
                    );
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the options menu from XML
        inflater.inflate(R.menu.menu_sure_dua, menu);
        MenuItem searchViewItem = menu.findItem(R.id.menu_search);
        // The SearchView is recreated each time the menu is built; this fragment receives every
        // query change through onQueryTextChange.
        searchView = (SearchView) searchViewItem.getActionView();
        searchView.setQueryHint(getString(R.string.navigation_search));
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tablets, the search view's width is set to MATCH_PARENT when it opens.
                if(BaseActivtiy.isTablet)
                    v.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        });

    }


    private void iconifySearchView() {
        // Rebuilding the options menu runs onCreateOptionsMenu again, so a fresh, empty SearchView
        // replaces the expanded one, and the kept query is cleared with it.
        searchString = "";
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the background load has attached the pager there are no lists to order.
        if (sureAdapter == null || duaAdapter == null)
            return super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            // Alphabetic order clears the search and rebuilds the surah list from sureList with
            // letter headers. On the dua page it also rebuilds the dua list from duaList, with
            // hasHeader false while that runs.
            case R.id.menu_order_alfabetik:
                iconifySearchView();
                if(pageId == 0){
                    hasHeader = true;
                    sureOrder = SureOrder.OrderAlfa;

                    // updateSureList replaces baseSureList and the index, and the filter run that
                    // follows copies the new base list into the adapter through publishResults.
                    updateSureList(sureList);

                    sureAdapter.notifyDataSetChanged();
                    sureAdapter.getFilter().
                            filter("");
                }else {
                    hasHeader = false;

                    updateDuaList(duaList);

                    duaAdapter.notifyDataSetChanged();
                    duaAdapter.getFilter().
                            filter("");

                    hasHeader = true;
                    sureOrder = SureOrder.OrderAlfa;

                    updateSureList(sureList);

                    sureAdapter.notifyDataSetChanged();
                    sureAdapter.getFilter().
                            filter("");
                }
                return true;
            // Quran order is applied to the surah list on either page and drops the letter
            // headers.
            case R.id.menu_order_kuran:
                iconifySearchView();

                hasHeader = false;
                sureOrder = SureOrder.OrderKuran;

                // Same rebuild path as alphabetic order, using the list loaded with the "kuran"
                // ordering.
                updateSureList(sureListKuran);

                sureAdapter.notifyDataSetChanged();
                sureAdapter.getFilter().
                        filter("");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The cast requires the host to be an AppCompatActivity that has a support action bar.
        activity.getSupportActionBar().setTitle(TITLE);
    }

    /**
     * Fills sureList, duaList and sureListKuran in the background and returns null; onPostExecute
     * reads the fields, not the result.
     */
    private class DBTask extends AsyncTask<String, String, List<SureDetail>> {

        private Activity activity;

        public DBTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected List<SureDetail> doInBackground(String... strings) {
            QuranDatabase db = QuranDatabase.getInstance(activity);

            sureList = db.getSureDetailOrderby("alfabetik");

            IgnoreCaseComparator icc = new IgnoreCaseComparator();

            // Sorts the alphabetic surah list in place by search string, whatever order the
            // database returned.
            Collections.sort(sureList, icc);

            duaList = db.getDuaDetailOrderby("alfabetik");

            sureListKuran = db.getSureDetailOrderby("kuran");

            return null;
        }

        @Override
        protected void onPostExecute(List<SureDetail> result) {
            super.onPostExecute(result);

            // Runs on the UI thread. The indexes are built before the pager gets its adapter, so
            // the adapters it creates find an index entry for each row.
            updateSureList(sureList);

            updateDuaList(duaList);

            pager.setAdapter(pageAdapter);
            pager.setCurrentItem(MainActivity.type);
            pageId = MainActivity.type;

            // The tab strip is bound after the pager has its adapter, so it can read the two page
            // titles.
            tabs.setViewPager(pager);
            tabs.setTextColorResource(BaseActivtiy.isTablet? R.color.white : R.color.white);
        }


    }

    /**
     * Makes the given list both base and visible, then rebuilds selectedDuaIndex from scratch.
     * Each entry joins name, meal and search string with "|" and strips accents; with duplicate
     * ids, the later dua's text replaces the earlier one.
     */
    private void updateDuaList(List<DuaDetail> duaList) {
        baseDuaList = duaList;
        visibleDuaList = duaList;
        Locale locale = Locale.getDefault();
        selectedDuaIndex = new HashMap<>();
        String index;
        String index_retirerAccents;
        for (DuaDetail duaDetail : baseDuaList) {
            index = duaDetail.getName()+ "|"+duaDetail.getDuaMeal()+"|"+duaDetail.getSearchString();
            index_retirerAccents = retirerAccents(index, locale);
            selectedDuaIndex.put(duaDetail.getId(), index_retirerAccents);
        }
    }

    /**
     * Surah version of updateDuaList, joining surah name, Arabic name, search string and info text
     * for each surah id.
     */
    private void updateSureList(List<SureDetail> sureList) {
        baseSureList = sureList;
        visibleSureList = sureList;
        Locale locale = Locale.getDefault();
        selectedSureIndex = new HashMap<>();
        String index;
        String index_retirerAccents;
        for (SureDetail sureDetail : baseSureList) {
            index = sureDetail.getSureName()+ "|"+sureDetail.getArabicName()+"|"+sureDetail.getSearchString() + "|"+sureDetail.getSureInfo();
            index_retirerAccents = retirerAccents(index, locale);
            selectedSureIndex.put(sureDetail.getSureID(), index_retirerAccents);
        }
    }

    /**
     * Lowercases src in the given locale, splits accented letters into base letter plus combining
     * marks (NFD), removes the marks, then removes apostrophes, acute accents, backticks, hyphens
     * and left single quotes. Example: "Yâ-Sîn" becomes "yâ-sîn", then "ya-sin" once the marks go,
     * then "yasin".
     */
    public String retirerAccents(final String src, Locale locale) {
        String temp = Normalizer.normalize(src.toLowerCase(locale), Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(temp).replaceAll("").replace("'", "").replace("´", "").replace("`", "").replace("-", "").replace("‘","");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; results already
        // follow each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Integer filterInt = Ints.tryParse(newText);

        Locale locale = Locale.getDefault();
        String searchStringRetirerAccents = retirerAccents(newText, locale);

        // The query is stored before the null check, so text typed before loading finishes is
        // still applied on the next page change.
        searchString = newText;
        // Until the background load has attached the pager there are no adapters to filter.
        if (sureAdapter == null || duaAdapter == null)
            return false;
        // Both lists are filtered, so the page not on screen is ready when the user switches to
        // it.
        sureAdapter.getFilter().
                filter(newText);
        duaAdapter.getFilter().
                filter(newText);
        return false;
    }


    /**
     * Provides the two pager pages, surahs at position 0 and duas at any other position.
     */
    public class CustomPageAdapter extends PagerAdapter {

        LayoutInflater inflater;

        CustomPageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        // Return the title of the pages.....
        @Override
        public CharSequence getPageTitle(int position) {
            return  position == 0 ? getString(R.string.sure_dua_page_1) : getString(R.string.sure_dua_page_2);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Builds the list view and a new adapter for the requested page over the current base
         * list, and returns the view itself as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int pagerPosition) {
            lvMainSure = new StickyListHeadersListView(container.getContext());
            lvMainDua = new StickyListHeadersListView(container.getContext());
            if(pagerPosition == 0){
                sureAdapter = new CustomAdapterSure(getActivity(), baseSureList);
                lvMainSure.setAdapter(sureAdapter);
                lvMainSure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Reads the visible list at the clicked position; publishResults keeps it
                        // the same list the adapter shows, so positions match.
                        final SureDetail sureDetail = visibleSureList.get(i);

                        Intent intent = new Intent(getActivity(), SinglePageActivity.class);
                        intent.putExtra("focus_on_sure",sureDetail.getSureID());

                        // The static SHOW_TYPE is set before the activity starts.
                        BaseActivtiy.SHOW_TYPE = BaseActivtiy.SHOW_QURAN_SINGLE;

                        startActivity(intent);
                    }
                });
                container.addView(lvMainSure);
                return lvMainSure;
            }else {
                duaAdapter = new CustomAdapterDua(getActivity(), baseDuaList);
                lvMainDua.setAdapter(duaAdapter);

                lvMainDua.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        final DuaDetail duaDetail = visibleDuaList.get(i);

                        // These two dua ids open SinglePageActivity, with the dua id passed as
                        // "focus_on_sure"; any other dua opens DuaActivity with the whole
                        // DuaDetail as an extra.
                        if(duaDetail.getId() != 129 && duaDetail.getId() != 124){
                            Intent intent = new Intent(getActivity(), DuaActivity.class);
                            intent.putExtra("duaDetail", duaDetail);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), SinglePageActivity.class);
                            intent.putExtra("focus_on_sure",duaDetail.getId());

                            BaseActivtiy.SHOW_TYPE = BaseActivtiy.SHOW_QURAN_SINGLE;

                            startActivity(intent);
                        }
                    }
                });
                container.addView(lvMainDua);
                return lvMainDua;
            }


        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Matches because instantiateItem returns the list view as the page key.
            return  view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Shows surah rows with letter headers; its list is replaced only through its filter's
     * publishResults.
     */
    public class CustomAdapterSure extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {


        private final Context context;
        LayoutInflater inflater;
        private List<SureDetail> sureDetail;
        private ValueFilter valueFilter;

        public CustomAdapterSure(Context context, List<SureDetail> details) {
            this.context = context;
            this.inflater = (LayoutInflater)  this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.sureDetail = details;
        }

        @Override
        public int getCount() {
            return sureDetail.size();
        }

        @Override
        public Object getItem(int position) {
            return sureDetail.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Row id is just the position, so it changes when the list is filtered.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated for every call, and the holder set as tag is never read
            // back.
            final SureDetail temp = sureDetail.get(position);

            ViewHolder holder = new ViewHolder();

            final View rowView = inflater.inflate(R.layout.list_item_sure, viewGroup, false);
            holder.head = (TextView) rowView.findViewById(R.id.head);
            holder.desc = (TextView) rowView.findViewById(R.id.desc);
            holder.right = (TextView) rowView.findViewById(R.id.right);
            holder.detail = (ImageButton) rowView.findViewById(R.id.detail);

            rowView.setTag(holder);


            // The description is a string resource formatted with the surah id, except ids 3 and
            // 2, which get fixed text.
            String descText = context.getResources().getString(R.string.text_sure_descrtiption_with_index, temp.getSureID());
            if(temp.getSureID() == 3){
                descText = "Bakara / 285-286. Ayet";
            }else if(temp.getSureID() == 2){
                descText =  "Bakara / 255. Ayet";
            }
            holder.head.setText(""+temp.getSureName());
            holder.desc.setText(descText);
            holder.right.setText("" + temp.getArabicName());
            // The detail button carries its SureDetail as a tag, which onClick reads back to open
            // the dialog.
            holder.detail.setTag(temp);
            holder.detail.setOnClickListener(this);
            return rowView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;

            // return TextView for header view
            View rowView;
            // Empty header views are used when headers are off, which goes with getHeaderId
            // returning 0 for every row.
            if (!hasHeader) {
                rowView = new View(context);
            } else {
                holder = new HeaderViewHolder();
                rowView = inflater.inflate(R.layout.list_itemheader_layout, parent, false);

                holder.textView = (TextView) rowView.findViewById(R.id.textView);
                rowView.setTag(holder);
                // Header text is the first character of the surah name as written, while
                // getHeaderId groups by its lowercase form.
                holder.textView.setText("" + sureDetail.get(position).getSureName().charAt(0));
            }

            return rowView;
        }

        @Override
           public long getHeaderId(int position) {
            // return the first character of the name as ID because this is what headers are based upon
            return hasHeader ? sureDetail.get(position).getSureName().toLowerCase(Locale.getDefault()).charAt(0) : 0;
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if( id == R.id.detail){
                SureDetail detail = (SureDetail) v.getTag();

                final SureDialog sureDialog = SureDialog.newInstance(detail);
                sureDialog.show(getFragmentManager(), "");
                }
            }


        /**
         * One filter is created lazily and reused for the adapter's lifetime.
         */
        public Filter getFilter() {
            if(valueFilter==null) {

                valueFilter=new ValueFilter();
            }

            return valueFilter;
        }

        private class ValueFilter extends Filter {

            //Invoked in a worker thread to filter the data according to the constraint.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Any text that parses as an integer, such as "12", makes every row fail, so the
                // result is empty; other text is accent-stripped the same way as the index values
                // and matched as a substring.
                final Integer filterInt = Ints.tryParse(constraint.toString());
                final Locale locale = Locale.getDefault();
                final String searchStringRetirerAccents = retirerAccents(constraint.toString(), locale);
                FilterResults results=new FilterResults();
                final Collection<SureDetail> filteredList = Collections2.filter(
                        baseSureList,
                        new Predicate<SureDetail>() {
                            @Override
                            public boolean apply(SureDetail s) {
                                return filterInt==null? selectedSureIndex.get(s.getSureID()).contains(searchStringRetirerAccents) : false;
                            }
                        }
                );
                // Copied into an ArrayList because Collections2.filter returns a live view of
                // baseSureList.
                List<SureDetail> filtered = new ArrayList<>(filteredList);

                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            //Invoked in the UI thread to publish the filtering results in the user interface.
            @Override
            protected void publishResults(CharSequence constraint,  FilterResults results) {
                // The adapter's own list, and visibleSureList that item clicks read by position,
                // are swapped together only here, on the UI thread, after performFiltering has
                // returned.
                sureDetail = (List<SureDetail>) results.values;
                visibleSureList = sureDetail;
                notifyDataSetChanged();
            }
        }

        private class ViewHolder {
            public TextView head;
            public TextView desc;
            public TextView right;
            public ImageButton detail;

        }
        private class HeaderViewHolder {
            public TextView textView;
        }


    }

    /**
     * Shows dua rows by name only; its header views are always empty, while getHeaderId still
     * groups rows.
     */
    public class CustomAdapterDua extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {


        private final Context context;
        LayoutInflater inflater;
        private List<DuaDetail> duaDetail;
        private ValueFilter valueFilter;

        public CustomAdapterDua(Context context, List<DuaDetail> details) {
            this.context = context;
            this.inflater = (LayoutInflater)  this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.duaDetail = details;
        }

        @Override
        public int getCount() {
            return duaDetail.size();
        }

        @Override
        public Object getItem(int position) {
            return duaDetail.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final DuaDetail temp = duaDetail.get(position);

            ViewHolder holder = new ViewHolder();

            // Uses the surah row layout, hiding the detail button, description and right-hand text
            // so that only the name shows.
            final View rowView = inflater.inflate(R.layout.list_item_sure, viewGroup, false);
            holder.head = (TextView) rowView.findViewById(R.id.head);
            holder.desc = (TextView) rowView.findViewById(R.id.desc);
            holder.right = (TextView) rowView.findViewById(R.id.right);
            holder.detail = (ImageButton) rowView.findViewById(R.id.detail);

            rowView.setTag(holder);
            holder.head.setText("" + temp.getName());

            holder.detail.setVisibility(View.GONE);
            holder.desc.setVisibility(View.GONE);
            holder.right.setVisibility(View.GONE);

            return rowView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // dua list shows no visible headers
            return new View(context);
        }

        @Override
        public long getHeaderId(int position) {
            // return the first character of the name as ID because this is what headers are based upon
            return hasHeader ? duaDetail.get(position).getName().charAt(0) : 0;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // This handler is never registered on a row, since getView hides the detail button and
            // sets no listener on it.
            if( id == R.id.detail){
                DuaDetail detail = (DuaDetail) v.getTag();

                final SureDialog sureDialog = SureDialog.newInstance(detail);
                sureDialog.show(getFragmentManager(), "");
            }
        }


        public Filter getFilter() {
            if(valueFilter==null) {

                valueFilter=new ValueFilter();
            }

            return valueFilter;
        }

        private class ValueFilter extends Filter {

            //Invoked in a worker thread to filter the data according to the constraint.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Same rule as the surah filter: integer text gives no rows; other text is matched
                // against selectedDuaIndex by dua id.
                final Integer filterInt = Ints.tryParse(constraint.toString());
                final Locale locale = Locale.getDefault();
                final String searchStringRetirerAccents = retirerAccents(constraint.toString(), locale);
                FilterResults results=new FilterResults();
                final Collection<DuaDetail> filteredList = Collections2.filter(
                        baseDuaList,
                        new Predicate<DuaDetail>() {
                            @Override
                            public boolean apply(DuaDetail s) {
                                return filterInt==null? selectedDuaIndex.get(s.getId()).contains(searchStringRetirerAccents) : false;
                            }
                        }
                );
                // Copied so the published list no longer depends on later changes to baseDuaList.
                List<DuaDetail> filtered = new ArrayList<>(filteredList);

                results.count = filtered.size();
                results.values = filtered;
                return results;
            }

            //Invoked in the UI thread to publish the filtering results in the user interface.
            @Override
            protected void publishResults(CharSequence constraint,  FilterResults results) {
                // The adapter list and visibleDuaList are swapped together on the UI thread, so
                // dua clicks read the same list by position.
                duaDetail = (List<DuaDetail>) results.values;
                visibleDuaList = duaDetail;
                notifyDataSetChanged();
            }
        }

        private class ViewHolder {
            public TextView head;
            public TextView desc;
            public TextView right;
            public ImageButton detail;

        }
        private class HeaderViewHolder {
            public TextView textView;
        }


    }

}
