package com.torlavan.namazsuredua;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.ComponentName;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.Helpers;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlavan.namazsuredua.downloader.DownloaderService;
import com.torlavan.namazsuredua.sound.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests and the start: delivers the sample expansion file the way the store
 * does, binds the downloader service, hands started intents to the running service, runs background
 * tasks at once, and clears the app's process-wide singletons, which outlive a Robolectric test.
 */
public final class AppHost {
    static final String EXPANSION_FILE = "main.11.com.torlavan.namazsuredua.obb";

    /** The downloader service that binding reaches when no expansion file is delivered. */
    static DownloaderService downloaderService;

    static {
        // One address for the whole run, set before the app reads it: SoundListRequest reads it once.
        if (System.getProperty("soundservice.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("soundservice.url",
                        "http://127.0.0.1:" + socket.getLocalPort() + "/fileservices/readers.json");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private AppHost() {
    }

    public static void start(boolean deliverExpansionFile) throws Exception {
        Field database = Class.forName("com.torlavan.namazsuredua.database.QuranDatabase$Holder").getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        Field player = PlayerService.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        player.set(null, null);
        Field queue = PlayerService.class.getDeclaredField("list");
        queue.setAccessible(true);
        ((List<?>) queue.get(null)).clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Application app = RuntimeEnvironment.getApplication();
        if (deliverExpansionFile) {
            File dir = new File(Helpers.getSaveFilePath(app));
            dir.mkdirs();
            Files.createSymbolicLink(new File(dir, EXPANSION_FILE).toPath(),
                    new File("target/expansion/" + EXPANSION_FILE).getAbsoluteFile().toPath());
        } else {
            downloaderService = Robolectric.buildService(DownloaderService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, DownloaderService.class), downloaderService.onBind(null));
        }
    }

    /** Hands each intent started for the service to its one running instance, as the host does. */
    public static void runStartedServices(ServiceController<? extends Service> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.get().getClass().getName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as work of other threads comes in. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
