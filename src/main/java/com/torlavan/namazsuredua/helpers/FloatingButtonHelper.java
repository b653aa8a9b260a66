/*
 * Drives the floating play menu on a reading screen: the constructor looks up the menu views and
 * wires the click handlers, and the base class's main button then switches between a playing and a
 * stopped state through toPlaying and toStopped. Play taps are reported to the inherited
 * clickListener. The repeat button is wired only for the PlaySure type: it fetches readers from
 * the sound service, marks each reader's download state from DownloadManager and opens
 * SettingsActivity with the list. The isWorking flag keeps taps from starting parallel fetches,
 * and isVisible keeps show and hide from replaying the same animation.
 */
package com.torlavan.namazsuredua.helpers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.customdownload.DownloadState;
import com.torlavan.namazsuredua.customdownload.ReaderCache;
import com.torlavan.namazsuredua.mainfragments.SettingsFragment;
import com.torlavan.namazsuredua.models.Reader;
import com.torlavan.namazsuredua.service.SoundService;
import com.torlavan.namazsuredua.service.SoundServiceModel;
import com.torlavan.namazsuredua.sound.PlayType;
import com.torlavan.namazsuredua.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class FloatingButtonHelper extends BaseFloatingActionHelper {

    /**
     * Rebuilt on each fetch: it starts with the built-in reader and gets the service's readers
     * appended, or on a no-connection error it is replaced by the saved list.
     */
    private ArrayList<Reader> readers;

    public enum Type {
        PlaySure, PlayDua
    }

    private View floatingButtons;
    private Activity context;
    private FloatingActionsMenu floatMenu;
    private FloatingActionButton btnRepeat;
    private DownloadManagerHelper downloadManagerHelper;
    /**
     * Starts true, so show() does nothing until hide() has run once.
     */
    boolean isVisible = true;
    public Type type = Type.PlaySure;
    /**
     * Set when a reader fetch starts and cleared in both response callbacks; while it is true,
     * further repeat taps are ignored.
     */
    public boolean isWorking = false;

    public FloatingButtonHelper(final Activity context, final Type type, boolean isDua) {
        super(context);
        this.type = type;
        this.context = context;
        downloadManagerHelper = new DownloadManagerHelper(context);
        floatingButtons = context.findViewById(R.id.flaotingbuttonlayouts);
        floatMenu = (FloatingActionsMenu) context.findViewById(R.id.multiple_floatactions);

        FloatingActionButton btnPlay = (FloatingActionButton) context.findViewById(R.id.action_a);
        // The repeat button is only looked up and wired for PlaySure; for PlayDua, btnRepeat stays
        // null.
        if (type == Type.PlaySure) {
            btnRepeat = (FloatingActionButton) context.findViewById(R.id.action_b);
            btnRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isWorking) {
                        isWorking = true;
                        if (type == Type.PlaySure) {
                            getItemsFromService(context);
                        }
                    }
                }
            });
            // On dua screens the repeat button is still wired but hidden, so it can't be tapped.
            if (isDua)
                btnRepeat.setVisibility(View.GONE);
        }

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the playing state before notifying the listener, so the menu is
                // already collapsed and the pause icon shown; the state changes even when no
                // listener is set.
                toPlaying();
                if (clickListener != null) {
                    clickListener.onPlayClickListener(PlayType.SayfaSonu, 1);
                }
            }
        });

        mainbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button, two roles: while playing it asks the listener to stop, and while
                // stopped it opens or closes the action menu instead of starting playback.
                switch (state) {
                    case STATE_PLAYING:
                        if (clickListener != null) {
                            clickListener.onStopClickListener();
                        }
                        break;
                    case STATE_STOPPED:
                        floatMenu.toggle();
                        break;
                }
            }
        });
    }

    public void getItemsFromService(final Activity context) {

        // The built-in reader always comes first, ahead of anything the service returns.
        final Reader ishakDanisInstance = Reader.createIshakDanisInstance();
        readers = new ArrayList<Reader>();
        readers.add(ishakDanisInstance);

        SoundService.getSoundList(context, new Response.Listener<SoundServiceModel>() {
            @Override
            public void onResponse(SoundServiceModel response) {
                List<Reader> soundsOfService = convertToReaderList(response);
                readers.addAll(soundsOfService);
                // Download states are refreshed before the list is saved and sent, so
                // SettingsActivity sees what is already on the device.
                readers = updateDownloadStatus(readers);
                // Saving the list lets a later fetch with no connection fall back to it.
                SettingsFragment.setReaderList(context.getApplicationContext(), readers);
                isWorking = false;
                Intent intent = new Intent(context, SettingsActivity.class);

                // Extra "type" 1 and the "readers" list are what SettingsActivity receives; the
                // offline path sends the same extras.
                intent.putExtra("type", 1);
                intent.putExtra("readers", readers);
                context.startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isWorking = false;
                // Only a missing connection falls back to the saved list, and only when that list
                // isn't empty; any other error just clears isWorking and opens nothing.
                if (error instanceof NoConnectionError) {
                    readers = SettingsFragment.getReaderList(context.getApplicationContext());
                    if (readers.size() > 0) {
                        isWorking = false;
                        Intent intent = new Intent(context, SettingsActivity.class);

                        intent.putExtra("type", 1);
                        intent.putExtra("readers", readers);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Each service item becomes a Reader whose id and size are parsed from strings, so a
     * non-numeric id or size throws NumberFormatException out of the response callback. Each
     * reader's download URL is also stored in ReaderCache under its id.
     */
    private ArrayList<Reader> convertToReaderList(SoundServiceModel serviceModel) {
        ArrayList<Reader> readers = new ArrayList<>();
        for (SoundServiceModel.ServiceItem item : serviceModel.getItems()) {
            String fileName = URLUtil.guessFileName(item.getUrl(), null, null);
            String fileNameWithoutExt = fileName.replaceFirst("[.][^.]+$", "");
            String imageName = URLUtil.guessFileName(item.getImageUrl(), null, null);
            String imageNameWithoutExt = imageName.replaceFirst("[.][^.]+$", "");
            Reader reader = new Reader(Integer.parseInt(item.getId()), item.getName(), item.getTitle(), Long.parseLong(item.getSize()), item.getDescription(), item.getImageUrl(), item.getUrl());
            ReaderCache.putURL(context, reader.getId(), reader.getDownloadUrl());
            readers.add(reader);
        }
        return readers;
    }

    /**
     * Maps the DownloadManager status of each reader's URL onto DownloadState and changes the
     * readers in place: SUCCESSFUL gives Downloaded, RUNNING and PENDING give Downloading, and
     * FAILED or any other value, such as PAUSED, gives Missing.
     */
    private ArrayList<Reader> updateDownloadStatus(ArrayList<Reader> readers) {
        for (Reader reader : readers) {

            int status = downloadManagerHelper.getStatus(reader.getDownloadUrl());
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                reader.setDownloaded(DownloadState.Downloaded);
            } else if (status == DownloadManager.STATUS_RUNNING) {
                reader.setDownloaded(DownloadState.Downloading);
            }
            else if (status == DownloadManager.STATUS_FAILED) {
                reader.setDownloaded(DownloadState.Missing);
            } else if (status == DownloadManager.STATUS_PENDING) {
                reader.setDownloaded(DownloadState.Downloading);
            } else {
                reader.setDownloaded(DownloadState.Missing);
            }
        }
        return readers;
    }

    @Override
    public void toPlaying() {
        state = STATE_PLAYING;
        floatMenu.collapse();
        mainbutton.setIcon(R.drawable.ic_pause);
    }

    @Override
    public void toStopped() {
        state = STATE_STOPPED;
        floatMenu.collapse();
        mainbutton.setIcon(R.drawable.ic_play_plus);
    }

    @Override
    protected FloatingActionButton getMainButton(Activity context) {
        return (FloatingActionButton) context.findViewById(R.id.action_play);
    }

    public void show() {
        if (!isVisible) {
            isVisible = true;
            YoYo.with(Techniques.BounceInUp).interpolate(new DecelerateInterpolator()
            ).playOn(floatingButtons);
            // Visibility is set right after the bounce starts, so a layout that was hidden becomes
            // visible while it animates in.
            floatingButtons.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        hide(true);
    }

    /**
     * With delay true, the 100 ms fade-out starts after 500 ms, so hide() finishes about 600 ms
     * after the call; hide(false) starts at once. Either way the menu collapses immediately.
     */
    public void hide(boolean delay) {
        if (isVisible) {
            isVisible = false;
            YoYo.with(Techniques.FadeOutDown)
                    .interpolate(new DecelerateInterpolator()).duration(100).delay(delay ? 500 : 0)
                    .playOn(floatingButtons);
            floatMenu.collapse();
        }
    }
}
