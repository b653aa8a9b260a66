package com.torlavan.namazsuredua;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.Helpers;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlavan.namazsuredua.downloader.DownloaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests and the start: delivers the sample expansion file the way the store
 * does, binds the downloader service, runs background tasks at once, and clears the app's
 * process-wide singletons, which outlive a Robolectric test.
 */
public final class AppHost {
    static final String EXPANSION_FILE = "main.11.com.torlavan.namazsuredua.obb";

    /** The downloader service that binding reaches when no expansion file is delivered. */
    static DownloaderService downloaderService;

    private AppHost() {
    }

    public static void start(boolean deliverExpansionFile) throws Exception {
        Field database = Class.forName("com.torlavan.namazsuredua.database.QuranDatabase$Holder").getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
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
