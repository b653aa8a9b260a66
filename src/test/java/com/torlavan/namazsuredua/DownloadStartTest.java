/*
 * Checks the start of the app when AppHost reports no expansion file. The switcher first shows its
 * first child. Pressing start moves it to the second child and starts DownloaderService, and the
 * test then hands the recorded intent to the service's onStartCommand itself. After that, the
 * DownloadUI log must hold the state change, and the exit button must finish the activity.
 */
package com.torlavan.namazsuredua;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ViewSwitcher;

import com.torlavan.namazsuredua.downloader.DownloaderService;
import com.torlavan.namazsuredua.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the start without the expansion file shows the download screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStartTest {

    @Test
    public void j2_startWithoutExpansionFile_showsDownloadScreen_startAsksRefusingDownloader_exitFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.start(false);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Runs the work queued on the paused main looper, so the screen has settled before the
        // switcher is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewSwitcher switcher = activity.findViewById(R.id.switcher);
        assertNotNull(switcher);
        assertEquals(0, switcher.getDisplayedChild());

        shadowOf(app).clearStartedServices(); // the download screen's bindService is recorded there too
        activity.findViewById(R.id.start).performClick();
        assertEquals(1, switcher.getDisplayedChild());
        // Returns the oldest recorded service start, which after the clear above is the one the
        // click made.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloaderService.class.getName(), started.getComponent().getClassName());
        // The host's part: the started intent reaches the service, whose licence server refuses.
        AppHost.downloaderService.onStartCommand(started, 0, 1);
        // Drains the main looper so anything the service posted runs before the log is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("DownloadUI").stream()
                .anyMatch(log -> log.msg.equals("onDownloadStateChanged(15)")));

        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
