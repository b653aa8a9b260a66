/*
 * Exercises the main screen with the expansion file in place. Each test starts from a fresh
 * MainActivity built by start. Small helpers then find a tab's list in the pager, read the names
 * it shows, type into the toolbar's search view, click drawer items and return the intent a click
 * started. The tests cover ordering and searching the sure and dua lists, the detail dialogs, rows
 * that open readers, the drawer items, the info screen's links, opening an installed app, and the
 * steps of the back button.
 */
package com.torlavan.namazsuredua;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.AppHelper;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.models.SureDetail;
import com.torlavan.namazsuredua.ui.DuaActivity;
import com.torlavan.namazsuredua.ui.MainActivity;
import com.torlavan.namazsuredua.ui.SearchActivity;
import com.torlavan.namazsuredua.ui.SinglePageActivity;
import com.torlavan.namazsuredua.util.SureDialog;
import com.torlavan.namazsuredua.mainfragments.InfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J3, J4, J14, J15: the main screen with the expansion file delivered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainScreenTest {
    /**
     * Rebuilt before each test by start; every helper reads its views from it.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Runs before the activity is built, so the activity starts in the state with the
        // expansion file delivered.
        AppHost.start(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted work finish, so the lists are filled before a test reads them, as j1 relies
        // on.
        AppHost.idle();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.view_pager);
    }

    /** The list of a tab, as the pager shows it. */
    private StickyListHeadersListView list(int tab) {
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            StickyListHeadersListView list = (StickyListHeadersListView) pager.getChildAt(i);
            // The pager's children carry no tab index, so each is told apart by its adapter. Tab 0
            // is the first child whose adapter is a CustomAdapterSure, and any other tab number
            // picks the first child whose adapter is not.
            if ((list.getAdapter() instanceof SearchActivity.CustomAdapterSure) == (tab == 0)) {
                return list;
            }
        }
        // Reached only when no child of the pager has the wanted kind of adapter.
        throw new AssertionError("no list for tab " + tab);
    }

    private List<String> names(int tab) {
        StickyListHeadersAdapter adapter = list(tab).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items of the sure list are SureDetail and those of the dua list are DuaDetail, so
            // any other item type would fail the cast.
            names.add(item instanceof SureDetail ? ((SureDetail) item).getSureName() : ((DuaDetail) item).getName());
        }
        return names;
    }

    private void search(String query) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search view is the action view of the toolbar's search menu item, not part of the
        // layout, so it is reached through the menu.
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // With false the text is set without being submitted, so only the query-change handling
        // runs.
        searchView.setQuery(query, false);
        // Lets real time pass, which draining the looper does not advance, before the posted work
        // is run.
        Thread.sleep(100);
        AppHost.idle();
    }

    private void drawerItem(int id) {
        activity.findViewById(id).performClick();
        // Moves the main looper's clock on by 400 ms, so delayed posts made by the click run too,
        // not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private Intent clicked(View view) {
        view.performClick();
        // Gives null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void j1_startWithExpansionFile_showsSureTabInDrawerLayout() {
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.left_drawer));
        Fragment content = activity.getFragmentManager().findFragmentById(R.id.frame_content);
        assertTrue(content instanceof SearchActivity);
        assertEquals(0, pager().getCurrentItem());
        // The sure tab holds four items, the same four names j3 lists.
        assertEquals(4, list(0).getAdapter().getCount());
    }

    @Test
    public void lists_withNamesInASecondLanguage_eachSureAndDuaOnceInTheAppsLanguage() {
        QuranDatabase db = QuranDatabase.getInstance(activity);
        // Adds names in a second language for one sure and one dua. The queries must still give
        // one row per item in the app's language, neither doubled by the extra keys nor replaced
        // by the new names.
        db.getWritableDatabase().execSQL("insert into Sure_Keys values (1, 2, 'Al-Fatiha'), (127, 2, 'Subhanaka')");
        db.getWritableDatabase().execSQL("insert into Sure_Place_Keys values (1, 2, 'Mecca')");
        // In kuran order Fâtiha comes first, and both its name and its place must stay in the
        // app's language.
        List<SureDetail> sures = db.getSureDetailOrderby("kuran");
        assertEquals(4, sures.size());
        assertEquals("Fâtiha", sures.get(0).getSureName());
        assertEquals("Mekke", sures.get(0).getRevealLocation());
        List<DuaDetail> duas = db.getDuaDetailOrderby("kuran");
        assertEquals(4, duas.size());
        // The dua at index 3 keeps its name in the app's language despite the added key.
        assertEquals("Sübhâneke", duas.get(3).getName());
    }

    @Test
    public void j3_sureList_alphabeticalWithHeaders_kuranOrderWithout_andBack() {
        StickyListHeadersAdapter adapter = list(0).getAdapter();
        // Alphabetical order puts the two names starting with Â first. They share a header, and
        // Fâtiha starts a new one.
        assertEquals(List.of("Âmenerrasûlü", "Âyet'el-Kürsî", "Fâtiha", "İhlâs"), names(0));
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));

        // Kuran order reorders the same four sures and gives every row header id 0, so no header
        // splits the list.
        shadowOf(activity).clickMenuItem(R.id.menu_order_kuran);
        AppHost.idle();
        assertEquals(List.of("Fâtiha", "Âyet'el-Kürsî", "Âmenerrasûlü", "İhlâs"), names(0));
        // The adapter is read afresh on each pass instead of using the one saved above.
        for (int i = 0; i < 4; i++) {
            assertEquals(0, list(0).getAdapter().getHeaderId(i));
        }

        shadowOf(activity).clickMenuItem(R.id.menu_order_alfabetik);
        AppHost.idle();
        assertEquals(List.of("Âmenerrasûlü", "Âyet'el-Kürsî", "Fâtiha", "İhlâs"), names(0));
        // Back in alphabetical order the first header id is non-zero again.
        assertNotEquals(0, list(0).getAdapter().getHeaderId(0));
    }

    @Test
    public void j3_search_filtersBothTabs_ignoringCaseAndAccents_numbersMatchNothing() throws Exception {
        // The upper-case, unaccented KURSI must find Âyet'el-Kürsî, so the filter ignores both
        // case and accents.
        search("KURSI");
        // The filtering finishes after some delay, so the test waits for the count rather than
        // checking once.
        AppHost.idleUntil(() -> names(0).size() == 1);
        assertEquals(List.of("Âyet'el-Kürsî"), names(0));
        assertEquals(0, names(1).size());

        // One query filters both tabs, so a match among the duas leaves the sure tab empty.
        search("sübhan");
        AppHost.idleUntil(() -> names(1).size() == 1);
        assertEquals(List.of("Sübhâneke"), names(1));
        assertEquals(0, names(0).size());

        // An empty query brings back all four items in each tab.
        search("");
        AppHost.idleUntil(() -> names(0).size() == 4 && names(1).size() == 4);

        // A query of digits empties both tabs.
        search("255");
        AppHost.idleUntil(() -> names(0).isEmpty() && names(1).isEmpty());

        // An order from the menu empties the search field, so the other tab then lists everything.
        shadowOf(activity).clickMenuItem(R.id.menu_order_alfabetik);
        // Turning to the dua tab after choosing an order shows that it was reset as well, not only
        // the tab where the menu was used.
        pager().setCurrentItem(1);
        AppHost.idleUntil(() -> names(0).size() == 4 && names(1).size() == 4);
    }

    @Test
    public void searchAndOrderBeforeTheListsLoad_thenTheLoadShowsTheLists() throws Exception {
        List<Runnable> load = new ArrayList<>();
        // Queues AsyncTask work into load instead of running it, so the search and order below
        // happen before any list has loaded.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        // A second activity is built, because its loads must go to the captured executor; the one
        // built by start has already loaded.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        search("fat");
        shadowOf(activity).clickMenuItem(R.id.menu_order_kuran);
        // Runs the held loads only now, after the search and the order were set.
        load.forEach(Runnable::run);
        AppHost.idle();
        // The load shows the full alphabetical list and all four duas, so neither the earlier
        // search nor the kuran order applies to it.
        assertEquals(List.of("Âmenerrasûlü", "Âyet'el-Kürsî", "Fâtiha", "İhlâs"), names(0));
        assertEquals(4, names(1).size());
    }

    @Test
    public void j3_detailButtonOpensSureDialog_rowOpensReaderOnTheSure() {
        StickyListHeadersListView list = list(0);
        // Builds row 2, Fâtiha in alphabetical order, straight from the adapter, so its detail
        // button can be clicked.
        View row = list.getAdapter().getView(2, null, (ViewGroup) list.getWrappedList());
        row.findViewById(R.id.detail).performClick();
        activity.getFragmentManager().executePendingTransactions();
        AppHost.idle();
        // The sure dialog is shown under an empty tag, so it is looked up by that tag.
        View dialog = activity.getFragmentManager().findFragmentByTag("").getView();
        assertEquals("Fâtiha", ((TextView) dialog.findViewById(R.id.pageTitle)).getText().toString());
        assertEquals("الفاتحة", ((TextView) dialog.findViewById(R.id.head_arabic)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().startsWith("Kitabın açılışı"));

        // The dialog of a dua, as the dua factory builds it, shows the dua's name and meal.
        DuaDetail ezan = (DuaDetail) list(1).getAdapter().getItem(1);
        // Shows a dua dialog by hand through the factory, under the tag dua, so it can be found
        // next to the sure dialog.
        SureDialog.newInstance(ezan).show(activity.getFragmentManager(), "dua");
        activity.getFragmentManager().executePendingTransactions();
        View duaDialog = activity.getFragmentManager().findFragmentByTag("dua").getView();
        assertEquals("Ezan", ((TextView) duaDialog.findViewById(R.id.pageTitle)).getText().toString());
        assertEquals(ezan.getDuaMeal(), ((TextView) duaDialog.findViewById(R.id.text)).getText().toString());

        // Clicking Fâtiha's row opens the reader with focus_on_sure set to 1 rather than to the
        // row's position 2.
        list.getWrappedList().performItemClick(row, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("focus_on_sure", -1));
    }

    @Test
    public void j4_duaTabFromDrawer_rowsOpenDuaActivity_or_readerFor124() {
        // The drawer item switches the pager to the dua tab.
        drawerItem(R.id.navigation2);
        assertEquals(1, pager().getCurrentItem());
        assertEquals(List.of("Allahümme Bârik", "Ezan", "Sübhâneke", "Namaz Tesbihatı"), names(1));
        StickyListHeadersListView list = list(1);

        // Row 1 is Ezan, id 120. It opens DuaActivity with the DuaDetail as a serializable extra.
        list.getWrappedList().performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(120, ((DuaDetail) intent.getSerializableExtra("duaDetail")).getId());

        // Row 3, Namaz Tesbihatı with id 124, opens the page reader instead and passes the dua's
        // id as focus_on_sure.
        list.getWrappedList().performItemClick(null, 3, 3);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(124, intent.getIntExtra("focus_on_sure", -1));
    }

    @Test
    public void j14_info_showsVersion_andEachLinkStartsItsIntent() {
        // This drawer item puts InfoFragment into the content frame, and its about text must
        // contain 1.1.
        drawerItem(R.id.navigation9);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_content) instanceof InfoFragment);
        assertTrue(((TextView) activity.findViewById(R.id.aboutText2)).getText().toString().contains("1.1"));

        // clicked returns the intent each link starts, and the two profile links carry their
        // addresses as data.
        assertEquals("https://facebook.example/publisher", clicked(activity.findViewById(R.id.facebook)).getDataString());
        assertEquals("https://twitter.example/publisher", clicked(activity.findViewById(R.id.twitter)).getDataString());
        // Sharing wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent share = clicked(activity.findViewById(R.id.ll_about_share));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("market://details?id=com.torlavan.namazsuredua",
                clicked(activity.findViewById(R.id.ll_about_rate)).getDataString());
        assertTrue(clicked(activity.findViewById(R.id.ll_about_ourapps)).getDataString().startsWith("market://search?q=pub:"));
        // The mail link also goes through a chooser, and its inner intent holds the mailto data.
        Intent mail = clicked(activity.findViewById(R.id.linkText));
        assertEquals("mailto:support@mail.example",
                ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void j15_drawer_feedbackMailAndOtherApps() {
        // This drawer item starts a chooser around an ACTION_SENDTO intent.
        drawerItem(R.id.navigation8);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // No launcher is registered for that package here, so the drawer item starts a market
        // details intent.
        drawerItem(R.id.kuran_app);
        assertEquals("market://details?id=com.torlavan.diyanetkuran",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openAppOrGoPlayStore_launchesAnInstalledApp() {
        String pkg = "com.torlavan.diyanet.elifba";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // Registers a launcher activity for the package with the shadow package manager, so the
        // app counts as installed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);

        // With a launcher found, the helper starts that app's activity rather than a market
        // intent.
        AppHelper.openAppOrGoPlayStore(activity, pkg);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(pkg, started.getComponent().getPackageName());
    }

    @Test
    public void backPress_closesDrawer_thenReturnsToSureList_thenFinishes() {
        drawerItem(R.id.navigation9);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // Opens the drawer at once, without animation, over InfoFragment.
        drawerLayout.openDrawer(Gravity.START, false);
        AppHost.idle();

        activity.onBackPressed();
        // The host draws frames while the drawer slides shut.
        Canvas canvas = new Canvas(
                Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888));
        // Sixty steps of 16 ms, 960 ms in all, each followed by a draw so the slide takes its next
        // step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        // Closing the drawer must not also leave InfoFragment.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_content) instanceof InfoFragment);

        // The second back press leaves InfoFragment for the sure list and selects navigation1
        // without finishing.
        activity.onBackPressed();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_content) instanceof SearchActivity);
        assertTrue(activity.findViewById(R.id.navigation1).isSelected());
        assertFalse(activity.isFinishing());

        // The third back press, from the sure list, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTheDrawersDuaItem_showsTheSureTab() {
        drawerItem(R.id.navigation2);
        assertEquals(1, pager().getCurrentItem());
        // Back from the dua tab reached through the drawer returns to the sure tab and its drawer
        // item instead of finishing.
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(activity.findViewById(R.id.navigation1).isSelected());
        assertEquals(0, pager().getCurrentItem());
    }
}
