/*
 * Opens the page reader, the meal screens and the dua screens from a fresh MainActivity, and
 * checks what they show and how they answer touches. open taps a list row, and started builds
 * whichever activity a tap or toolbar item asked for. frames and until move the paused main looper
 * on while drawing the window, because the view animations here advance as frames are drawn.
 * touch, press, drag and pinch send finger events into the window; onScreen and highlight turn
 * drawable fractions and drawn paths into coordinates that can be compared.
 */
package com.torlavan.namazsuredua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.torlavan.namazsuredua.adapters.AyetMealAdapter;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.AyetKoordinat;
import com.torlavan.namazsuredua.models.MealItem;
import com.torlavan.namazsuredua.models.SureInfo;
import com.torlavan.namazsuredua.ui.DuaActivity;
import com.torlavan.namazsuredua.ui.DuaMealActivity;
import com.torlavan.namazsuredua.ui.MainActivity;
import com.torlavan.namazsuredua.ui.MealActivity;
import com.torlavan.namazsuredua.ui.SearchActivity;
import com.torlavan.namazsuredua.views.DrawableImageView;
import com.torlavan.namazsuredua.views.FontableTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 (display), J6, J7, J10: the page reader, its meal pages and the dua screens, opened from the lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReaderTest {
    /**
     * Prefix of the actions of the services the reader starts; the tests append PAUSE or STOP to
     * it.
     */
    private static final String PLAYER = "com.torlavan.diyanetkuran.action.";

    @Before
    public void start() throws Exception {
        // The host is started anew for each test, before any activity is built.
        AppHost.start(true);
        // The animations an earlier test left running would hold back the frames of new ones.
        ValueAnimator.clearAllAnimations();
    }

    /** Taps row `row` of the sure (tab 0) or dua (tab 1) list and starts what it opens. */
    static Activity open(int tab, int row) throws Exception {
        // Each call builds a new MainActivity, so a test may open several screens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        ViewPager tabs = main.findViewById(R.id.view_pager);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            StickyListHeadersListView list = (StickyListHeadersListView) tabs.getChildAt(i);
            // The list is told apart by its adapter type, because the pager's children carry no
            // tab index. The row is passed as both position and id.
            if ((list.getAdapter() instanceof SearchActivity.CustomAdapterSure) == (tab == 0)) {
                list.getWrappedList().performItemClick(null, row, row);
            }
        }
        // The click only records the intent, and started builds the activity it names.
        return started(main);
    }

    @SuppressWarnings("unchecked")
    static Activity started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric only records the start. The named class is loaded by reflection and built
        // with that intent, so the new activity sees the same extras.
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        AppHost.idle();
        return activity;
    }

    private static Activity menu(Activity activity, int id) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction gives false when nothing handles the id, which makes the test
        // fail here rather than in started.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        return started(activity);
    }

    /** Lets time pass as the host does, drawing frames so that view animations progress. */
    static void frames(Activity activity, int ms) {
        // The bitmap only serves as a drawing target; what matters is that the window is drawn on
        // each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888));
        // The time passed is ms rounded up to a multiple of 16. For example, 600 gives 38 rounds,
        // or 608 ms.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Lets the host run until the condition holds, for at most three seconds. */
    static void until(Activity activity, BooleanSupplier condition) {
        // At most 200 rounds of 16 ms, 3.2 s in all. The condition is tested before each round, so
        // one that already holds costs no time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            frames(activity, 16);
        }
        // Tested once more so that running out of rounds fails the test.
        assertTrue(condition.getAsBoolean());
    }

    static DrawableImageView page(Activity activity, int position) throws Exception {
        // A dua screen (position -1) has one image; the reader's pages are tagged with their positions.
        DrawableImageView iv = position < 0 ? activity.findViewById(R.id.imageView1) : activity.findViewById(R.id.pager).findViewWithTag(position);
        // Waits until the image has a drawable before handing it back.
        AppHost.idleUntil(() -> iv.getDrawable() != null);
        return iv;
    }

    private static int colour(DrawableImageView iv) {
        Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // Reads the centre pixel, which the tests compare with each page's expected fill.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Where the image shows the drawable point (fx, fy), in fractions of the drawable, in window coordinates. */
    static float[] onScreen(DrawableImageView iv, float fx, float fy) {
        // Fractions become drawable pixels. On a 500 by 750 drawable, (0.6, 0.3) is (300, 225)
        // before the image matrix maps it.
        float[] point = {fx * iv.getDrawable().getIntrinsicWidth(), fy * iv.getDrawable().getIntrinsicHeight()};
        iv.getImageMatrix().mapPoints(point);
        int[] location = new int[2];
        // The matrix gives view coordinates; adding the view's position in the window gives the
        // window coordinates touch needs.
        iv.getLocationInWindow(location);
        return new float[]{point[0] + location[0], point[1] + location[1]};
    }

    /** Sends one touch event of one or two fingers to the window. */
    private static void touch(Activity activity, int action, long down, float... xy) {
        // xy holds one x,y pair per finger, so its length must be even; the pointer ids run 0, 1
        // in order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event of one gesture keeps the same down time while its event time is now. The
        // event is sent from the decor view, so the whole view tree sees it.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0));
    }

    static void press(Activity activity, float[] at, int ms) {
        // DOWN and UP share down, so they form one gesture. ms decides the kind of press: the
        // tests use 0 for a tap and 600 for a long press.
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, down, at);
        frames(activity, ms);
        touch(activity, MotionEvent.ACTION_UP, down, at);
        // Frames after the finger lifts let whatever the release started get under way.
        frames(activity, 400);
    }

    /** One finger from `from` to `to` in ten steps. */
    private static void drag(Activity activity, float[] from, float[] to) {
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, down, from);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each move covers another tenth of the way. For example, from x 320 to 40 the moves
            // go to 292, 264 and on down to 40.
            touch(activity, MotionEvent.ACTION_MOVE, down, from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10);
        }
        touch(activity, MotionEvent.ACTION_UP, down, to);
        // 600 ms of frames let the page settle after the swipe.
        frames(activity, 600);
    }

    /** Two fingers on a horizontal line through (x, y), spreading from 100 to 300 pixels apart. */
    private static void pinch(Activity activity, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, down, x - 50, y);
        // The second finger goes down as pointer index 1, which is encoded in the action's index
        // bits.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, x - 50, y, x + 50, y);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each move widens the gap by 20 pixels: it is 100 at first, 120 after one move and
            // 300 after ten.
            touch(activity, MotionEvent.ACTION_MOVE, down, x - 50 - 10 * i, y, x + 50 + 10 * i, y);
        }
        // Pointer index 1 lifts first, at the full 300-pixel spread, and then the first finger
        // lifts.
        touch(activity, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, x - 150, y, x + 150, y);
        touch(activity, MotionEvent.ACTION_UP, down, x - 150, y);
        frames(activity, 100);
    }

    /** The bounds of the highlight the page draws, in view coordinates, or null when it draws none. */
    static RectF highlight(DrawableImageView iv) {
        RectF bounds = new RectF();
        boolean[] drawn = {false};
        // The Canvas subclass records drawPath calls instead of painting. Each call overwrites
        // bounds, so the last path drawn is the one returned, and other drawing passes through.
        iv.draw(new Canvas(Bitmap.createBitmap(iv.getWidth(), iv.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(bounds, true);
                drawn[0] = true;
            }
        });
        return drawn[0] ? bounds : null;
    }

    /** The area, in thousandths of the drawable, where the page shows it now, in view coordinates. */
    static void assertDrawnAt(DrawableImageView iv, int left, int top, int right, int bottom) {
        int w = iv.getDrawable().getIntrinsicWidth();
        int h = iv.getDrawable().getIntrinsicHeight();
        // Converts thousandths of the drawable to pixels. On a 500 by 750 drawable, (65, 70, 945,
        // 470) gives (32.5, 52.5, 472.5, 352.5).
        RectF expected = new RectF(left * w / 1000f, top * h / 1000f, right * w / 1000f, bottom * h / 1000f);
        // The live image matrix, with its zoom and pan, takes the rectangle into view coordinates.
        iv.getImageMatrix().mapRect(expected);
        RectF drawn = highlight(iv);
        // Each edge may be off by up to two pixels.
        assertEquals(expected.left, drawn.left, 2);
        assertEquals(expected.top, drawn.top, 2);
        assertEquals(expected.right, drawn.right, 2);
        assertEquals(expected.bottom, drawn.bottom, 2);
    }

    private static int toolbarHeight(Activity activity) {
        return activity.findViewById(R.id.toolbar).getHeight();
    }

    private static boolean secondButtonShown(Activity activity) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE do not.
        return activity.findViewById(R.id.floating_secondbutton_container).getVisibility() == View.VISIBLE;
    }

    @Test
    public void j7_sureOpensReader_pagesFromExpansionFile_longPressReads_upPausesAndFinishes() throws Exception {
        // Row 0 in alphabetical order is Âmenerrasûlü, and its reader has two pages.
        Activity reader = open(0, 0);
        assertEquals("Âmenerrasûlü Suresi", ((Toolbar) reader.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Âmenerrasûlü", ((ViewPager) reader.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
        // The centre colour of each page shows which page image was loaded.
        assertEquals(0xffbbdefb, colour(page(reader, 0)));
        assertEquals(0xffe1bee7, colour(page(reader, 1)));

        // A 600 ms press on the page is a long press. The toolbar then reaches 112, the second
        // button shows, and the highlight covers the pressed ayet.
        press(reader, onScreen(page(reader, 0), 0.6f, 0.3f), 600);
        until(reader, () -> toolbarHeight(reader) == 112 && secondButtonShown(reader));
        assertDrawnAt(page(reader, 0), 65, 70, 945, 470);

        // Cleared so the next recorded service start is the one the up button makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertEquals(PLAYER + "PAUSE", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void j10_mealMenu_oneListPerPage_titleOfConfiguredMeal_overflowSharesAyet() throws Exception {
        // The reader's meal item opens MealActivity, whose title ends with the configured meal's
        // name.
        Activity meal = menu(open(0, 0), R.id.meal_button);
        assertTrue(meal instanceof MealActivity);
        assertEquals("Âmenerrasûlü / Sade Meal", ((Toolbar) meal.findViewById(R.id.toolbar)).getTitle().toString());

        ViewPager pager = meal.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        List<String> meals = new ArrayList<>();
        StickyListHeadersListView first = null;
        // Each page's list holds one ayet. The lists are matched by ayet rather than by child
        // order, and first ends up as the list for ayet 285.
        for (int i = 0; i < pager.getChildCount(); i++) {
            StickyListHeadersListView list = (StickyListHeadersListView) pager.getChildAt(i);
            assertEquals(1, list.getAdapter().getCount());
            MealItem item = (MealItem) list.getAdapter().getItem(0);
            meals.add(item.getAyetid() + " " + item.getText());
            first = item.getAyetid() == 285 ? list : first;
        }
        assertTrue(meals.contains("285 Peygamber, Rabbinden kendisine indirilene iman etti."));
        assertTrue(meals.contains("286 Allah kimseye gücünün yetmediğini yüklemez."));
        AyetMealAdapter adapter = (AyetMealAdapter) first.getAdapter();
        View header = adapter.getHeaderView(0, null, first);
        assertEquals("Âmenerrasûlü Suresi (3), 285. Ayet", ((TextView) header).getText().toString());

        View row = adapter.getView(0, null, first.getWrappedList());
        TextView arabic = row.findViewById(R.id.textView3);
        assertEquals("آمَنَ الرَّسُولُ بِمَا أُنْزِلَ إِلَيْهِ مِنْ رَبِّهِ", arabic.getText().toString());
        // The Arabic text must use the shared font instance, compared by identity.
        assertSame(FontableTextView.getFont(meal, FontableTextView.FONT_NAME), arabic.getTypeface());

        row.findViewById(R.id.overflowbutton).performClick();
        // The overflow button opens a popup whose content view is the ListView of entries, the
        // first being share.
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Paylaş", entries.getAdapter().getItem(0));
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        Intent chooser = shadowOf(meal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a text holding the ayet reference, the Arabic and the meal.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Âmenerrasûlü Suresi, 285. Ayet")
                && text.contains("آمَنَ الرَّسُولُ") && text.contains("Peygamber, Rabbinden"));
    }

    @Test
    public void j10_mealMenuFromTheSecondPage_opensOnThatPage_listFromItsTop() throws Exception {
        Activity reader = open(0, 0);
        ((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(1);
        // Lets the page change take effect before the meal item is used, so the meal screen opens
        // on page 1.
        AppHost.idle();
        Activity meal = menu(reader, R.id.meal_button);

        ViewPager pager = meal.findViewById(R.id.pager);
        // The meal pager opens on page 1 as well.
        assertEquals(1, pager.getCurrentItem());
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            StickyListHeadersListView list = (StickyListHeadersListView) pager.getChildAt(i);
            // Every list starts at its top, position 0.
            assertEquals(0, list.getFirstVisiblePosition());
            // Of the pager's children, the one whose left edge matches the scroll offset is the
            // one on screen.
            if (list.getLeft() == pager.getScrollX()) {
                shown = ((MealItem) list.getAdapter().getItem(0)).getAyetid();
            }
        }
        // The list on screen is the one for ayet 286, which belongs to the second page.
        assertEquals(286, shown);
    }

    @Test
    public void j5_duaShowsImageAndMeal_or_imageAloneWithMealMenuToDuaMeal() throws Exception {
        // Dua row 0, Allahümme Bârik, shows its meal under the image and offers no meal item.
        Activity barik = open(1, 0);
        assertEquals(0xfffff9c4, colour(page(barik, -1)));
        TextView meal = barik.findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, meal.getVisibility());
        assertEquals("Allah'ım, Muhammed'e ve onun ailesine bereket ver.", meal.getText().toString());
        assertNull(((Toolbar) barik.findViewById(R.id.toolbar)).getMenu().findItem(R.id.meal_button));

        // Ezan hides the meal text and offers the meal item instead, which opens a screen holding
        // the meal.
        Activity ezan = open(1, 1);
        assertTrue(ezan instanceof DuaActivity);
        assertEquals(0xffb2ebf2, colour(page(ezan, -1)));
        assertEquals(View.GONE, ezan.findViewById(R.id.textView1).getVisibility());
        Activity ezanMeal = menu(ezan, R.id.meal_button);
        assertEquals("Ezan / Meal", ((Toolbar) ezanMeal.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Namaza çağrı: Allah en büyüktür, haydi namaza, haydi kurtuluşa.",
                ((TextView) ezanMeal.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void j6_pageDuaReader_mealMenuShowsHtmlMeal() throws Exception {
        // Dua row 3, Namaz Tesbihatı, opens the page reader rather than DuaActivity.
        Activity reader = open(1, 3);
        assertEquals("Namaz Tesbihatı", ((Toolbar) reader.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(0xffdcedc8, colour(page(reader, 0)));

        Activity meal = menu(reader, R.id.meal_button);
        assertTrue(meal instanceof DuaMealActivity);
        assertEquals("Namaz Tesbihatı / Meal", ((Toolbar) meal.findViewById(R.id.toolbar)).getTitle().toString());
        // The meal is read as Spanned so that its single bold span, which covers the title line,
        // can be checked.
        Spanned text = (Spanned) ((TextView) meal.findViewById(R.id.textView1)).getText();
        assertEquals("Namaz Tesbihatı\nFarzdan sonra otuz üçer kez tesbih, hamd ve tekbir getirilir.", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("Namaz Tesbihatı", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void getSelectedAyet_picksTheAyetUnderThePoint_nullOutsideEveryAyet() {
        QuranDatabase db = QuranDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Fatiha, page 1: the top of the fourth line.
        assertEquals(1004, db.getSelectedAyet(1, 1, 0.5f, 0.235f).getId());
        // Ihlas, page 5: right to left, past the end of ayet 2 on its line ayet 3 begins.
        assertEquals(112002, db.getSelectedAyet(112, 5, 0.5f, 0.15f).getId());
        // Further left on the same line falls in ayet 3, because the line reads right to left.
        assertEquals(112003, db.getSelectedAyet(112, 5, 0.1f, 0.15f).getId());
        // A point inside no ayet's area gives null.
        assertNull(db.getSelectedAyet(112, 5, 0.5f, 0.5f));
    }

    @Test
    public void ayetKoordinat_ofOneOrTwoPages() {
        QuranDatabase db = QuranDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(3285, db.getAyetKoordinat(new int[]{3}).get(0).getId());
        // With two pages the list holds one entry for each page, in page order.
        List<AyetKoordinat> amenerrasulu = db.getAyetKoordinat(new int[]{3, 4});
        assertEquals(2, amenerrasulu.size());
        assertEquals(3286, amenerrasulu.get(1).getId());
    }

    @Test
    public void sureInfoByCuz_givesASuresJuzAndPages() {
        // Walks every sure and checks only the one with id 3; falling out of the loop means it is
        // missing.
        for (SureInfo sure : QuranDatabase.getInstance(RuntimeEnvironment.getApplication()).getSureInfoByCuz()) {
            if (sure.getId() == 3) {
                assertEquals(3, sure.getCuzNumarası());
                assertEquals(49, sure.getSayfaBaslangic());
                assertEquals(50, sure.getSayfaBitis());
                return;
            }
        }
        throw new AssertionError("no sure 3");
    }

    @Test
    public void longPressOnZoomedAndPannedPage_selectsTheAyetUnderTheFinger() throws Exception {
        // Row 3 in alphabetical order is İhlâs, opened on its first page.
        Activity reader = open(0, 3);
        DrawableImageView iv = page(reader, 0);
        // A copy of the fitted matrix, taken before the gestures change the live one.
        Matrix fitted = new Matrix(iv.getImageMatrix());
        // The pinch zooms in and the drag pans, and together they must leave the zoom above 1.5.
        pinch(reader, 180, 300);
        drag(reader, new float[]{100, 200}, new float[]{160, 400});
        assertTrue(iv.getCurrentZoom() > 1.5f);

        // Ayet 3 is under the finger; on the fitted page the same point shows no ayet 3.
        float[] finger = onScreen(iv, 0.5f, 0.235f);
        int[] location = new int[2];
        iv.getLocationInWindow(location);
        float[] unzoomed = {finger[0] - location[0], finger[1] - location[1]};
        Matrix inverse = new Matrix();
        fitted.invert(inverse);
        inverse.mapPoints(unzoomed);
        // The same window point is mapped back through the fitted matrix and turned into fractions
        // of the page. That is where a lookup that ignored the zoom would land.
        AyetKoordinat fittedAyet = QuranDatabase.getInstance(reader).getSelectedAyet(112, 5, unzoomed[0] / 500, unzoomed[1] / 750);
        // It must not land on ayet 3, so the right highlight below can only come from the zoomed
        // matrix.
        assertTrue(fittedAyet == null || fittedAyet.getId() != 112003);

        press(reader, finger, 600);
        until(reader, () -> toolbarHeight(reader) == 112);
        assertTrue("the zoom outlives the toolbar's growth", iv.getCurrentZoom() > 1.5f);
        // The highlight lies on ayet 3's line as seen in the zoomed view.
        assertDrawnAt(iv, 200, 200, 900, 270);
    }

    @Test
    public void highlight_isDrawnOnTheLinesOfThePressedAyet() throws Exception {
        Activity reader = open(0, 2);
        DrawableImageView iv = page(reader, 0);
        // At this height the point lies on Fatiha's fourth line.
        press(reader, onScreen(iv, 0.5f, 0.26f), 600);
        until(reader, () -> toolbarHeight(reader) == 112);
        // Fatiha's fourth line in DrawableImageView's Fatiha table, from x_end to x_start.
        assertDrawnAt(iv, 150, 230, 850, 280);
    }

    @Test
    public void screenModes_tapTogglesFullscreen_longPressReads_tapOrSwipeReturnsToNormal() throws Exception {
        // The same point is used as the target of every tap and long press.
        Activity reader = open(0, 0);
        DrawableImageView first = page(reader, 0);
        float[] ayet = onScreen(first, 0.6f, 0.3f);
        View buttons = reader.findViewById(R.id.flaotingbuttonlayouts);
        // 56 is the toolbar's height before any gesture.
        assertEquals(56, toolbarHeight(reader));

        // A tap toggles fullscreen: the toolbar drops to 1 and the buttons fade to 0, and a second
        // tap brings both back.
        press(reader, ayet, 0);
        until(reader, () -> toolbarHeight(reader) == 1 && buttons.getAlpha() == 0);
        press(reader, ayet, 0);
        until(reader, () -> toolbarHeight(reader) == 56 && buttons.getAlpha() == 1);

        // A long press shows the highlight and the second button. A tap then clears both and sends
        // STOP.
        press(reader, ayet, 600);
        until(reader, () -> toolbarHeight(reader) == 112 && secondButtonShown(reader) && highlight(first) != null);
        // Cleared so the next recorded service start is the one the clearing tap makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        press(reader, ayet, 0);
        until(reader, () -> toolbarHeight(reader) == 56 && !secondButtonShown(reader) && highlight(first) == null);
        assertEquals(PLAYER + "STOP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

        press(reader, ayet, 600);
        until(reader, () -> secondButtonShown(reader));
        // A leftward swipe turns to page 1 and clears the highlight and the second button, just as
        // a tap does.
        drag(reader, new float[]{320, ayet[1]}, new float[]{40, ayet[1]});
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.pager)).getCurrentItem());
        until(reader, () -> toolbarHeight(reader) == 56 && !secondButtonShown(reader) && highlight(first) == null);
    }
}
