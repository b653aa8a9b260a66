package com.torlavan.namazsuredua;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.NumberPicker;

import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.sound.PlayType;
import com.torlavan.namazsuredua.sound.PlayerRepeatDialog;
import com.torlavan.namazsuredua.sound.PlayerService;
import com.torlavan.namazsuredua.sound.Sound;
import com.torlavan.namazsuredua.ui.DuaActivity;
import com.torlavan.namazsuredua.ui.SettingsActivity;
import com.torlavan.namazsuredua.views.DrawableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J8 and J5's playing: PlayerService with sounds of the sample expansion file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SoundTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver in broadcast order.
     */
    private final List<String> states = new ArrayList<>();
    private ServiceController<PlayerService> service;
    private QuranDatabase database;

    @Before
    public void start() throws Exception {
        AppHost.start(true);
        // Every sample sound lasts a second and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registered on the application context, so broadcasts from the service and from
        // activities' plays alike are recorded.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Sound sound = (Sound) intent.getSerializableExtra("sound");
                // A missing STATE_KEY gives -1 and so reads as finished; the sound's filename is
                // only read for a started state.
                states.add(intent.getIntExtra(PlayerService.STATE_KEY, -1) == PlayerService.STATE_STARTED
                        ? "started " + sound.getFilename() : "finished");
            }
        }, new IntentFilter(PlayerService.PUBLISH_STATE));
        // create() runs onCreate only; each send() then calls onStartCommand with its intent.
        service = Robolectric.buildService(PlayerService.class).create();
        database = QuranDatabase.getInstance(app);
    }

    private void send(String action, ArrayList<Sound> sounds) {
        Intent intent = new Intent(app, PlayerService.class).setAction(action);
        if (sounds != null) {
            intent.putExtra("sounds", sounds);
        }
        // Flags 0 and start id 1 are passed on every call.
        service.withIntent(intent).startCommand(0, 1);
        AppHost.idle();
    }

    private MediaPlayer mediaPlayer() throws Exception {
        // mMediaPlayer is static, so get(null) reads it; null means the service holds no player.
        java.lang.reflect.Field field = PlayerService.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    private void play(int millis) {
        // Advances the main looper clock so playback of the one-second sounds moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void j9_playsQueueFromExpansionFile_withStopNotification_thenNextAtCompletion() throws Exception {
        // Sound ids 1001 and 1002, files 001001.wav and 001002.wav, in that order.
        ArrayList<Sound> fatiha12 = new ArrayList<>(database.getSound(1001, 1002));
        send(PlayerService.ACTION_PLAY, fatiha12);
        assertEquals(List.of("started 001001.wav"), states);
        assertTrue(mediaPlayer().isPlaying());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        // The foreground notification's first action is the stop action, titled Durdur.
        assertEquals("Durdur", notification.actions[0].title.toString());

        // One second ends the first sound, and its completion starts the next.
        play(1000);
        assertEquals(List.of("started 001001.wav", "started 001002.wav"), states);
        play(1000);
        // Sent after the queue has ended; the last published state must be finished.
        send(PlayerService.ACTION_NOTIFY, null);
        assertEquals("finished", states.get(states.size() - 1));
    }

    @Test
    public void queue_theCompletedSoundsPlayerIsReleased() throws Exception {
        send(PlayerService.ACTION_PLAY, new ArrayList<>(database.getSound(1001, 1002)));
        MediaPlayer first = mediaPlayer();
        play(1000);
        // The first sound's player is in END once the next sound has started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void soundsOfTwoPages_onlyOfTheConfiguredKind() {
        // Pages 3 and 4 give only two sounds, ids 3285 and 3286, the ones of the configured kind.
        List<Sound> sounds = database.getSound(new int[]{3, 4}, false);
        assertEquals(2, sounds.size());
        assertEquals(3285, sounds.get(0).getSoundid());
        assertEquals(3286, sounds.get(1).getSoundid());
    }

    @Test
    public void repeatDialog_thirdType_repeatsUpToAnotherAyet() {
        PlayType[] chosen = new PlayType[1];
        PlayerRepeatDialog dialog = PlayerRepeatDialog.newInstance();
        dialog.setOnActionListner((playType, repeatCount) -> chosen[0] = playType);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        dialog.show(host.getFragmentManager(), "repeat");
        host.getFragmentManager().executePendingTransactions();
        View content = dialog.getView();
        ((NumberPicker) content.findViewById(R.id.repeattype)).setValue(2);
        content.findViewById(R.id.play).performClick();
        assertEquals(PlayType.AyetSonu, chosen[0]);
    }

    @Test
    public void pauseThenPlayOfTheSameSound_resumesAtItsPosition() throws Exception {
        ArrayList<Sound> fatiha1 = new ArrayList<>(database.getSound(1001, 1001));
        send(PlayerService.ACTION_PLAY, fatiha1);
        // Pausing at 400 ms keeps the same player at position 400, and playing the same sound
        // again resumes it instead of making a new player.
        play(400);
        send(PlayerService.ACTION_PAUSE, null);
        assertEquals("finished", states.get(states.size() - 1));
        MediaPlayer paused = mediaPlayer();
        assertEquals(400, paused.getCurrentPosition());

        send(PlayerService.ACTION_PLAY, fatiha1);
        assertEquals(paused, mediaPlayer());
        assertTrue(paused.isPlaying());
        assertEquals(400, paused.getCurrentPosition());
        assertEquals("started 001001.wav", states.get(states.size() - 1));
    }

    @Test
    public void stopIfPaused_clearsOnlyAPausedQueue() throws Exception {
        send(PlayerService.ACTION_PLAY, new ArrayList<>(database.getSound(1001, 1002)));
        // While playing, STOP_IF_PAUSED leaves the player running; after a pause it drops the
        // player, so mMediaPlayer becomes null.
        send(PlayerService.ACTION_STOP_IF_PAUSED, null);
        assertTrue(mediaPlayer().isPlaying());

        send(PlayerService.ACTION_PAUSE, null);
        send(PlayerService.ACTION_STOP_IF_PAUSED, null);
        assertEquals(null, mediaPlayer());
        send(PlayerService.ACTION_NOTIFY, null);
        assertEquals("finished", states.get(states.size() - 1));
    }

    @Test
    public void aSoundWhoseFileIsMissing_emptiesTheQueue() throws Exception {
        ArrayList<Sound> sounds = new ArrayList<>();
        // A sound whose file does not exist, first in the queue; the whole queue is dropped,
        // nothing is published, and the valid second sound never plays.
        Sound missing = new Sound(1, 1, 1, 1, 1, "Fâtiha", "missing.wav");
        missing.setPatchID(1);
        sounds.add(missing);
        sounds.addAll(database.getSound(1002, 1002));
        send(PlayerService.ACTION_PLAY, sounds);
        play(2000);
        assertEquals(null, mediaPlayer());
        assertTrue(states.isEmpty());
    }

    @Test
    public void j8_readerPlays_pageFromMenu_ayetsInReadMode_mainButtonPauses_playingAyetHighlighted() throws Exception {
        // Three-second sounds here, so each ayet spans play(3000).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity reader = ReaderTest.open(0, 3);
        DrawableImageView page = ReaderTest.page(reader, 0);
        // After each button runStartedServices(service) is called so the service sees what the
        // activity started before states are checked.
        AppHost.runStartedServices(service);

        reader.findViewById(R.id.action_a).performClick();
        AppHost.runStartedServices(service);
        ReaderTest.frames(reader, 1100);
        assertEquals("started 112001.wav", states.get(states.size() - 1));
        // The first ayet's area on the page must be drawn as the playing highlight.
        ReaderTest.assertDrawnAt(page, 200, 70, 900, 135);
        play(3000);
        assertEquals("started 112002.wav", states.get(states.size() - 1));

        // The main play button now pauses.
        reader.findViewById(R.id.action_play).performClick();
        AppHost.runStartedServices(service);
        assertEquals("finished", states.get(states.size() - 1));
        assertTrue(!mediaPlayer().isPlaying());

        // Read mode on the third ayet: the second button plays it alone, the menu to the page's end.
        ReaderTest.press(reader, ReaderTest.onScreen(page, 0.5f, 0.235f), 600);
        AppHost.runStartedServices(service);
        states.clear();
        reader.findViewById(R.id.action_secondbutton).performClick();
        AppHost.runStartedServices(service);
        play(3000);
        assertEquals(List.of("started 112003.wav", "finished"), states);
        states.clear();
        reader.findViewById(R.id.action_a).performClick();
        AppHost.runStartedServices(service);
        play(6000);
        assertEquals(List.of("started 112003.wav", "started 112004.wav", "finished"), states);
    }

    @Test
    public void duaPage_withAReaderChosen_playsFromTheExpansionFile() throws Exception {
        database.getConfig().setSound(2); // as choosing a downloaded reader in the settings does
        // The dua page plays 124001.wav from the expansion file even with reader 2 stored as
        // chosen.
        Activity tesbihat = ReaderTest.open(1, 3);
        ReaderTest.page(tesbihat, 0);
        AppHost.runStartedServices(service);

        tesbihat.findViewById(R.id.action_a).performClick();
        AppHost.runStartedServices(service);
        assertEquals("started 124001.wav", states.get(states.size() - 1));
    }

    @Test
    public void j8_repeatButtonOpensTheReaderList() throws Exception {
        // The try/finally stops the service even when an assertion fails, since this class has no
        // @After.
        ReaderHost.startStandIn();
        try {
            Activity reader = ReaderTest.open(0, 3);
            reader.findViewById(R.id.action_b).performClick();
            // The list is opened only after the service answers, so the test waits; peek leaves
            // the intent for getNextStartedActivity.
            AppHost.idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
            Intent list = shadowOf(reader).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(1, list.getIntExtra("type", -1));
            assertEquals(2, ((List<?>) list.getSerializableExtra("readers")).size());
        } finally {
            ReaderHost.stopStandIn();
        }
    }

    @Test
    public void j5_duaPlayItem_playsItsSoundThroughTheService_andFollowsItsState() throws Exception {
        // Dua 127 opens DuaActivity; its play item starts subhaneke.mp3 and a second press pauses
        // it.
        DuaDetail dua = database.getDuaDetail(127);
        DuaActivity activity = Robolectric.buildActivity(DuaActivity.class,
                new Intent(app, DuaActivity.class).putExtra("duaDetail", dua)).setup().get();
        AppHost.runStartedServices(service);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // performIdentifierAction runs the menu item's handler as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.play_button, 0);
        AppHost.runStartedServices(service);
        assertEquals("started subhaneke.mp3", states.get(states.size() - 1));
        assertTrue(mediaPlayer().isPlaying());

        toolbar.getMenu().performIdentifierAction(R.id.play_button, 0);
        AppHost.runStartedServices(service);
        assertEquals("finished", states.get(states.size() - 1));
        assertTrue(!mediaPlayer().isPlaying());
    }
}
