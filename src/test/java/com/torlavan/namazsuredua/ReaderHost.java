package com.torlavan.namazsuredua;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the readers' sounds: the sound service stand-in (stubs/soundservice, run the
 * way the README runs it) at the address the soundservice.url property gives the app (AppHost sets it), and
 * DownloadManager doing a download: pending once enqueued, then the file fetched from the stand-in
 * into the request's destination, the status set and the completion broadcast sent. As on the
 * Android versions the app was written for, a finished download into the public Downloads folder
 * is answered with the file's Uri (use ShadowFileDownloads in @Config(shadows)).
 */
public final class ReaderHost {
    private static Process standIn;

    private ReaderHost() {
    }

    static void startStandIn() throws IOException {
        int port = URI.create(System.getProperty("soundservice.url")).getPort();
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/soundservice/SoundServiceStandIn.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening")) {
            throw new IOException("the sound service stand-in did not start: " + line);
        }
    }

    static void stopStandIn() throws InterruptedException {
        if (standIn != null) {
            standIn.destroy();
            standIn.waitFor();
            standIn = null;
        }
    }

    /** Finishes download id into place and broadcasts its completion. */
    static void finishDownload(long id) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setTotalSize(file.length());
        request.setBytesSoFar(file.length());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Implements(DownloadManager.class)
    public static class ShadowFileDownloads extends ShadowDownloadManager {
        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
            return id;
        }

        @Implementation
        protected Uri getUriForDownloadedFile(long id) {
            DownloadManager.Request request = getRequest(id);
            return request != null && shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL
                    ? shadowOf(request).getDestination() : null;
        }
    }
}
