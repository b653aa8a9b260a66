/*
 * Robolectric tests that drive MainActivity's settings fragment and the SettingsActivity lists it
 * opens. They also cover the reader list fetched from the service ReaderHost starts and cached in
 * readers.bin, reader zip downloads through DownloadManagerHelper and the shadow DownloadManager,
 * and SoundListRequest parsing. Each test begins in start(), which resets app state through
 * AppHost, clears the static SettingsActivity.downloadManagerHelper, starts the ReaderHost service
 * and builds a MainActivity; stop() shuts that service down. Helpers open the settings through the
 * drawer, click options and take the intent they start, and read rows, icons and enqueued download
 * requests for comparison with expected states.
 */
package com.torlavan.namazsuredua;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.torlavan.namazsuredua.customdownload.ReaderCache;
import com.torlavan.namazsuredua.customdownload.SoundDownloadAdapter;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.DownloadManagerHelper;
import com.torlavan.namazsuredua.mainfragments.SettingsFragment;
import com.torlavan.namazsuredua.models.Reader;
import com.torlavan.namazsuredua.service.SoundListRequest;
import com.torlavan.namazsuredua.service.SoundServiceModel;
import com.torlavan.namazsuredua.sound.PlayerService;
import com.torlavan.namazsuredua.sound.Sound;
import com.torlavan.namazsuredua.ui.MainActivity;
import com.torlavan.namazsuredua.ui.MealActivity;
import com.torlavan.namazsuredua.ui.SettingsActivity;
import com.torlavan.namazsuredua.util.AppUtils;

import net.lingala.zip4j.core.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11, J12, J13: the settings, the reader list from the sound service stand-in, reader downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ReaderHost.ShadowFileDownloads.class)
public class SettingsTest {
    /**
     * Built fresh for each test; its fragment manager holds the fragment that settings() shows and
     * the tests read.
     */
    private ActivityController<MainActivity> main;
    private Application app;

    @Before
    public void start() throws Exception {
        AppHost.start(true);
        // Cleared before the service starts and the activity is built, so every test begins with
        // the field at null.
        SettingsActivity.downloadManagerHelper = null; // static, like the singletons AppHost clears
        ReaderHost.startStandIn();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume; AppHost.idle() follows so
        // work queued during setup is handled before a test acts.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.idle();
    }

    @After
    public void stop() throws Exception {
        // Also runs after offline_settingsShowTheReadersCachedInReadersBin, which has already
        // called stopStandIn itself.
        ReaderHost.stopStandIn();
    }

    /** Drawer item 6, then the fragment it shows. */
    private View settings() {
        // 400 ms of main-looper time then lets the fragment change settle before the frame_content
        // fragment is looked up.
        main.get().findViewById(R.id.navigation7).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return main.get().getFragmentManager().findFragmentById(R.id.frame_content).getView();
    }

    private Intent clicked(View view) {
        view.performClick();
        // getNextStartedActivity takes the oldest intent not yet taken, so each call sees only
        // what this click started, or null if it started none.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The reader option's intent once its list holds this many readers, as the service answers. */
    @SuppressWarnings("unchecked")
    private Intent readerList(View settings, int readers) throws InterruptedException {
        // A one-slot array lets the lambda hand its last intent out, since a lambda may only
        // capture effectively final locals.
        Intent[] intent = new Intent[1];
        // Clicks the reader option on every check until the readers extra has the wanted size;
        // earlier clicks may carry a shorter list while the service has not yet answered.
        AppHost.idleUntil(() -> {
            intent[0] = clicked(settings.findViewById(R.id.rl_option_reader));
            return ((List<Reader>) intent[0].getSerializableExtra("readers")).size() == readers;
        });
        return intent[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(SettingsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // getView with no convert view builds a new row from the adapter's current data, not what
        // the ListView has drawn; shown() gives the drawn child instead.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row as the list shows it after a redraw. */
    private static View shown(SettingsActivity activity, int position) {
        // 100 ms of main-looper time lets a pending layout pass rebind the children; getChildAt
        // counts only laid-out children, so position must be on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ListView) activity.findViewById(R.id.list)).getChildAt(position);
    }

    private static void tap(View row) {
        row.findViewById(R.id.dialog_download_item_root).performClick();
    }

    /** The DownloadManager request the app enqueued for this url. */
    private ShadowDownloadManager.ShadowRequest request(String url) {
        // The app keeps each enqueued download id in the downloadids preferences keyed by URL; a
        // URL never enqueued yields -1.
        long id = app.getSharedPreferences("downloadids", Context.MODE_PRIVATE).getLong(url, -1);
        return shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
    }

    /** The row's download icon: ic_download, ic_download_not_choosed or ic_play_select. */
    private static int icon(View row) {
        // Robolectric records the resource a drawable was inflated from, which lets the test tell
        // the icons apart.
        return shadowOf(row.findViewById(R.id.dialog_download_item_download).getBackground()).getCreatedFromResId();
    }

    private int soundId() {
        // The reader id stored as chosen; tapping a downloaded reader row sets it, e.g. 2 in j13.
        return QuranDatabase.getInstance(app).getConfig().getSoundPatchId();
    }

    @Test
    public void j11_settings_showMealAndReader_mealChoiceStored_optionsOpenTheirLists() throws Exception {
        // Defaults after AppHost.start: the plain meal and the first reader.
        View settings = settings();
        assertEquals("Sade Meal", text(settings, R.id.meal_txt));
        assertEquals("İshak Danış", text(settings, R.id.reader_txt));

        Intent intent = clicked(settings.findViewById(R.id.rl_option_meal));
        // Type 0 opens SettingsActivity as the meal chooser; 1 and 2 below open the reader and dua
        // reader lists.
        assertEquals(0, intent.getIntExtra("type", -1));
        SettingsActivity meals = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Meal Seçimi", meals.getSupportActionBar().getTitle());
        View sade = row(meals, 0);
        View aciklamali = row(meals, 1);
        assertEquals("Sade Meal", text(sade, R.id.item_text));
        assertEquals(View.VISIBLE, sade.findViewById(R.id.tick_image).getVisibility());
        assertEquals(View.GONE, aciklamali.findViewById(R.id.tick_image).getVisibility());
        // Choosing a row finishes the list; pausing and resuming main is what brings the new name
        // to the settings view here.
        aciklamali.performClick();
        assertTrue(meals.isFinishing());
        main.pause().resume();
        assertEquals("Açıklamalı Meal", text(settings, R.id.meal_txt));

        // A MealActivity opened after the choice titles itself with the stored meal, here for sure
        // 1's images.
        Intent meal = new Intent(app, MealActivity.class)
                .putExtra("imageResources", new ArrayList<>(QuranDatabase.getInstance(app).getImagePathWithSureId(1)))
                .putExtra("sureName", "Fâtiha");
        MealActivity mealActivity = Robolectric.buildActivity(MealActivity.class, meal).setup().get();
        assertEquals("Fâtiha / Açıklamalı Meal", mealActivity.getSupportActionBar().getTitle());

        // Only the type is checked; the readers extra may still be short before the service
        // answers.
        assertEquals(1, clicked(settings.findViewById(R.id.rl_option_reader)).getIntExtra("type", -1));
        intent = clicked(settings.findViewById(R.id.rl_option_reader_dua));
        assertEquals(2, intent.getIntExtra("type", -1));
        SettingsActivity duaReaders = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Dua Okuyucusu", duaReaders.getSupportActionBar().getTitle());
        assertEquals("Fatih Okumuş", text(row(duaReaders, 0), R.id.dialog_download_item_title));
    }

    @Test
    public void j12_readerList_bundledThenStandIn_rowStatesFromDownloadManager_cached() throws Exception {
        // Waits for 2 readers: the shipped one at row 0 and the one the service adds at row 1.
        Intent intent = readerList(settings(), 2);
        assertEquals(1, intent.getIntExtra("type", -1));
        SettingsActivity readers = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Okuyucu Seçimi", readers.getSupportActionBar().getTitle());
        assertEquals(2, ((ListView) readers.findViewById(R.id.list)).getAdapter().getCount());
        View bundled = row(readers, 0);
        View served = row(readers, 1);
        assertEquals("İshak Danış", text(bundled, R.id.dialog_download_item_title));
        // The chosen reader shows ic_play_select, a reader with no download ic_download.
        assertEquals(R.drawable.ic_play_select, icon(bundled));
        assertEquals("Örnek Hafız", text(served, R.id.dialog_download_item_title));
        assertEquals(R.drawable.ic_download, icon(served));
        // The expected subtitle uses the item's own size in the SI form of humanReadableByteCount,
        // so the test does not fix the served number.
        long size = ((Reader) ((ListView) readers.findViewById(R.id.list)).getAdapter().getItem(1)).getSize();
        assertEquals("Hafız, örnek okuyucu\nBoyutu: " + DownloadManagerHelper.humanReadableByteCount(size, true),
                text(served, R.id.info_sub_title));

        // The answer is also written to the cache, and ReaderCache keeps the download URL for
        // reader id 2.
        List<Reader> cached = SettingsFragment.getReaderList(app);
        assertEquals(2, cached.size());
        assertEquals("Örnek Hafız", cached.get(1).getName());
        assertEquals(cached.get(1).getDownloadUrl(), ReaderCache.getURL(app, 2));
    }

    @Test
    public void readerListAnsweredAfterTheSettingsAreLeft_isStillCached() throws Exception {
        settings();
        // Waits for the first answer so the later wait can only be met by the fetch after the
        // cache is deleted.
        AppHost.idleUntil(() -> SettingsFragment.getReaderList(app).size() == 2);
        SettingsFragment fragment = (SettingsFragment) main.get().getFragmentManager().findFragmentById(R.id.frame_content);
        // Leaving the settings detaches the fragment; the fetch it then runs must still write the
        // list with no view to update.
        main.get().onBackPressed();
        assertTrue(new File(app.getFilesDir(), "readers.bin").delete());
        fragment.getItemsFromService();
        AppHost.idleUntil(() -> SettingsFragment.getReaderList(app).size() == 2);
    }

    @Test
    public void j13_tapOnMissingReader_downloadsItsZip_thenATapChoosesIt() throws Exception {
        View settings = settings();
        SettingsActivity readers = Robolectric.buildActivity(SettingsActivity.class, readerList(settings, 2)).setup().get();
        Reader reader = (Reader) ((ListView) readers.findViewById(R.id.list)).getAdapter().getItem(1);
        // shown() gives the displayed row, which the adapter updates as the download moves on.
        assertEquals(R.drawable.ic_download, icon(shown(readers, 1)));
        tap(shown(readers, 1));
        // The tap enqueued the reader's zip URL, and the row shows its progress bar.
        ShadowDownloadManager.ShadowRequest request = request(reader.getDownloadUrl());
        assertEquals(reader.getDownloadUrl(), request.getUri().toString());
        assertEquals(View.VISIBLE, shown(readers, 1).findViewById(R.id.dialog_download_item_progress).getVisibility());

        // After finishDownload the row shows ic_download_not_choosed; a second tap stores reader 2
        // and moves ic_play_select from row 0 to row 1.
        ReaderHost.finishDownload(request.getId());
        assertEquals(R.drawable.ic_download_not_choosed, icon(shown(readers, 1)));
        tap(shown(readers, 1));
        assertEquals(2, soundId());
        assertEquals(R.drawable.ic_play_select, icon(shown(readers, 1)));
        assertEquals(R.drawable.ic_download_not_choosed, icon(shown(readers, 0)));
        main.pause().resume();
        assertEquals("Örnek Hafız", text(settings, R.id.reader_txt));

        // In place for the player: where getPath says, holding every sound the chosen reader's rows name.
        File zip = new File(new DownloadManagerHelper(app).getPath(ReaderCache.getURL(app, 2)).getPath());
        // The file at getPath has the byte size the service gave for the reader.
        assertEquals(reader.getSize(), zip.length());
        // The zip's folder is the file name without extension and without a numeric -suffix, e.g.
        // ornek-hafiz-12.zip gives ornek-hafiz.
        String folder = AppUtils.removeAdditionalSuffix(AppUtils.removeExtension(zip.getName()), '-');
        // Asking for the whole id range returns 14 sounds, all of patch 2, so the query follows
        // the chosen reader.
        List<Sound> sounds = QuranDatabase.getInstance(app).getSound(0, Integer.MAX_VALUE);
        assertEquals(14, sounds.size());
        for (Sound sound : sounds) {
            assertEquals(2, sound.getPatchID());
            assertNotNull(new ZipFile(zip).getFileHeader(folder + "/" + sound.getFilename()));
        }

        // J9 from the downloaded reader: the service plays the sound extracted from its zip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class).create();
        player.withIntent(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY)
                .putExtra("sound", sounds.get(0))).startCommand(0, 1);
        AppHost.idle();
        // Playing extracts the sound into the cache under the zip's folder; the last broadcast
        // must name the played sound.
        assertTrue(new File(app.getCacheDir(), folder + "/" + sounds.get(0).getFilename()).isFile());
        assertEquals(sounds.get(0).getSoundid(),
                ((Sound) shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1)
                        .getSerializableExtra("sound")).getSoundid());
    }

    @Test
    public void offline_settingsShowTheReadersCachedInReadersBin() throws Exception {
        // With the service stopped only readers.bin can supply the list; it is seeded with the
        // shipped reader and reader 3, and 3 is stored as chosen.
        ReaderHost.stopStandIn();
        ArrayList<Reader> cached = new ArrayList<>(Collections.singletonList(Reader.createIshakDanisInstance()));
        cached.add(new Reader(3, "Önceki Okuyucu", "Hafız", 1000, "", "onceki.png", "http://127.0.0.1/files/onceki.zip"));
        SettingsFragment.setReaderList(app, cached);
        QuranDatabase.getInstance(app).getConfig().setSound(3);

        View settings = settings();
        // The name comes from the cache once read, so the test waits for it instead of reading at
        // once.
        AppHost.idleUntil(() -> text(settings, R.id.reader_txt).equals("Önceki Okuyucu"));
        SettingsActivity readers = Robolectric.buildActivity(SettingsActivity.class, readerList(settings, 2)).setup().get();
        assertEquals("Önceki Okuyucu", text(row(readers, 1), R.id.dialog_download_item_title));
        // Reader 3 has no download, so ic_download shows even though it is the chosen reader.
        assertEquals(R.drawable.ic_download, icon(row(readers, 1)));
    }

    @Test
    public void soundDownloadAdapter_eachDownloadStatusGivesItsRow() {
        DownloadManagerHelper helper = new DownloadManagerHelper(app);
        // Six readers with these states follow the shipped reader at index 0, as ids 2 to 7; 99
        // means nothing is enqueued.
        int[] statuses = {DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_SUCCESSFUL,
                DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_FAILED, 99};
        ArrayList<Reader> readers = new ArrayList<>(Collections.singletonList(Reader.createIshakDanisInstance()));
        for (int i = 0; i < statuses.length; i++) {
            String url = "http://127.0.0.1/files/reader" + i + ".zip";
            readers.add(new Reader(i + 2, "reader" + i, "", 2000, "", "reader.png", url));
            if (statuses[i] != 99) {
                helper.download(url);
                // Sets the shadow request's status directly, so no download runs.
                request(url).setStatus(statuses[i]);
            }
        }
        // Index 3 is reader id 4, the pending one; its byte count is checked as progress text
        // below.
        readers.get(3).setDownloadedbyte(500);
        // Reader id 2, at index 1, is chosen.
        QuranDatabase.getInstance(app).getConfig().setSound(2);
        SoundDownloadAdapter adapter = new SoundDownloadAdapter(main.get(), helper, readers);
        ListView list = new ListView(main.get());
        // By index: shipped and unchosen successful readers show not-chosen, the chosen successful
        // one play-select, pending and running show progress (0), failed and never-enqueued show
        // download.
        int[] icons = {R.drawable.ic_download_not_choosed, R.drawable.ic_play_select, R.drawable.ic_download_not_choosed,
                0, 0, R.drawable.ic_download, R.drawable.ic_download};
        for (int i = 0; i < icons.length; i++) {
            View row = adapter.getView(i, null, list);
            boolean progress = icons[i] == 0;
            // Rows without progress keep the bar INVISIBLE, not GONE.
            assertEquals(progress ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.dialog_download_item_progress).getVisibility());
            if (!progress) {
                assertEquals(icons[i], icon(row));
            }
        }
        // The pending row shows downloaded bytes over size, e.g. 500 B over the SI form of 2000.
        assertEquals("500 B / " + DownloadManagerHelper.humanReadableByteCount(2000, true), text(adapter.getView(3, null, list), R.id.dialog_download_item_desc));
    }

    @Test
    public void downloadingAUrlAgain_keepsOneProgressObserver_untilTheListenerIsRemoved() {
        DownloadManagerHelper helper = new DownloadManagerHelper(app);
        String url = "http://127.0.0.1/files/reader.zip";
        helper.download(url);
        helper.download(url);
        Uri downloads = Uri.parse("content://downloads/");
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(downloads).size());
        helper.removeListener();
        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(downloads).size());
    }

    @Test
    public void deletingADownloadNotYetFinished_removesIt() {
        DownloadManagerHelper helper = new DownloadManagerHelper(app);
        String url = "http://127.0.0.1/files/reader.zip";
        helper.download(url);
        helper.delete(url);
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // 99 is the status also seen for a URL with no download.
        assertEquals(99, helper.getStatus(url));
    }

    /** A NetworkResponse of the text in UTF-16 whose headers name UTF-8. */
    private static Response<SoundServiceModel> parse(String body) {
        // An anonymous subclass can call Volley's protected parseNetworkResponse; the null
        // arguments do not matter here because only parsing runs.
        return new SoundListRequest(null, null) {
            Response<SoundServiceModel> parse() {
                return parseNetworkResponse(new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_16),
                        Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false));
            }
        }.parse();
    }

    @Test
    public void soundList_utf16BodyCutAtFirstBracket_wrappedAsData() {
        // Text up to the first bracket is cut off and both items are read, the second with only an
        // id.
        Response<SoundServiceModel> response = parse("readers = [{\"id\":\"7\",\"name\":\"Ses\",\"size\":\"12\"},{\"id\":\"8\"}]");
        assertTrue(response.isSuccess());
        assertEquals(2, response.result.getItems().size());
        assertEquals("Ses", response.result.getNameList()[0]);
        assertEquals("12", response.result.getItems().get(0).getSize());
    }

    @Test
    public void soundList_malformedBody_isParseError() {
        // A cut-off array gives a failed response whose error is a ParseError.
        assertTrue(parse("[{\"id\":\"7\",").error instanceof ParseError);
    }

    @Test
    public void appUtils_zipNameToFolder() {
        // removeExtension drops only the last dot part; removeAdditionalSuffix drops a trailing
        // -part only when it is non-empty digits, so reader- and reader-1a stay.
        assertEquals("ornek-hafiz", AppUtils.removeAdditionalSuffix(AppUtils.removeExtension("ornek-hafiz-12.zip"), '-'));
        assertEquals("ornek-hafiz", AppUtils.removeAdditionalSuffix(AppUtils.removeExtension("ornek-hafiz.zip"), '-'));
        assertEquals("a.b", AppUtils.removeExtension("a.b.zip"));
        assertEquals("reader", AppUtils.removeExtension("reader"));
        assertEquals("reader-", AppUtils.removeAdditionalSuffix("reader-", '-'));
        assertEquals("reader-1a", AppUtils.removeAdditionalSuffix("reader-1a", '-'));
    }
}
