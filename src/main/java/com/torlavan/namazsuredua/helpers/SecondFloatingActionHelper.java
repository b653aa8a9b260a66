/*
 * Controls a single floating button that plays or stops the current ayah: it starts hidden and
 * stopped, reports taps to the inherited clickListener, and switches its icon through toPlaying
 * and toStopped. show and hide move and animate a container view; isShowing becomes true only when
 * the show animation ends and false as soon as hiding starts. getItemsFromService builds the
 * reader list from the built-in reader plus the sound service's readers, marks their download
 * state and opens SettingsActivity with it. On a missing connection it shows a toast instead.
 */
package com.torlavan.namazsuredua.helpers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.customdownload.DownloadState;
import com.torlavan.namazsuredua.customdownload.ReaderCache;
import com.torlavan.namazsuredua.models.Reader;
import com.torlavan.namazsuredua.service.SoundService;
import com.torlavan.namazsuredua.service.SoundServiceModel;
import com.torlavan.namazsuredua.sound.PlayType;
import com.torlavan.namazsuredua.ui.SettingsActivity;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class SecondFloatingActionHelper extends BaseFloatingActionHelper {
    private ArrayList<Reader> readers;
    /**
     * True only between the end of the show animation and the next hide call.
     */
    boolean isShowing = false;
    View container;
    /**
     * Repeat count sent with every play request; starts at 1.
     */
    int repeatCount = 1;
    Activity activity;
    private DownloadManagerHelper downloadManagerHelper;

    public SecondFloatingActionHelper(final Activity activity) {
        super(activity);
        this.activity = activity;
        downloadManagerHelper = new DownloadManagerHelper(activity);
        container = activity.findViewById(R.id.floating_secondbutton_container);
        // The button stays hidden until show() makes it visible as its animation starts.
        mainbutton.setVisibility(View.GONE);

        mainbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing, a tap requests stop; while stopped, it requests playback of an
                // ayah with repeatCount.
                switch (state) {
                    case STATE_PLAYING:
                        if (clickListener != null) {
                            clickListener.onStopClickListener();
                        }
                        break;
                    case STATE_STOPPED:
                        if (clickListener != null) {
                            clickListener.onPlayClickListener(PlayType.Ayet, repeatCount);
                        }
                        break;
                }
            }
        });

        // Puts the button in the stopped state with the play icon before the base class's toRed
        // runs.
        toStopped();
        toRed();
    }

    public void getItemsFromService(final Activity context) {

        final Reader ishakDanisInstance = Reader.createIshakDanisInstance();
        readers = new ArrayList<Reader>();
        readers.add(ishakDanisInstance);

        // Each call sends a new request and replaces readers with a fresh list that starts with
        // the built-in reader.
        SoundService.getSoundList(context, new Response.Listener<SoundServiceModel>() {
            @Override
            public void onResponse(SoundServiceModel response) {
                List<Reader> soundsOfService = convertToReaderList(response);
                readers.addAll(soundsOfService);
                // States are refreshed before SettingsActivity gets the list with the extras
                // "type" 1 and "readers"; this list is not saved for offline use.
                readers = updateDownloadStatus(readers);
                Intent intent = new Intent(activity, SettingsActivity.class);

                intent.putExtra("type", 1);
                intent.putExtra("readers", readers);
                activity.startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection is reported, with a long toast; other errors produce
                // no message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(context, "İnternet bağlantısı yok", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Parses id and size from strings, so non-numeric values throw NumberFormatException, and
     * caches each reader's download URL in ReaderCache under its id.
     */
    private ArrayList<Reader> convertToReaderList(SoundServiceModel serviceModel) {
        ArrayList<Reader> readers = new ArrayList<>();
        for (SoundServiceModel.ServiceItem item : serviceModel.getItems()) {
            String fileName = URLUtil.guessFileName(item.getUrl(), null, null);
            String fileNameWithoutExt = fileName.replaceFirst("[.][^.]+$", "");
            String imageName = URLUtil.guessFileName(item.getImageUrl(), null, null);
            String imageNameWithoutExt = imageName.replaceFirst("[.][^.]+$", "");
            Reader reader = new Reader(Integer.parseInt(item.getId()), item.getName(), item.getTitle(), Long.parseLong(item.getSize()), item.getDescription(), item.getImageUrl(), item.getUrl());
            ReaderCache.putURL(activity, reader.getId(), reader.getDownloadUrl());
            readers.add(reader);
        }
        return readers;
    }

    /**
     * SUCCESSFUL maps to Downloaded, RUNNING and PENDING to Downloading, and FAILED or any other
     * status to Missing; the readers are changed in place and the same list is returned.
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
        mainbutton.setIcon(R.drawable.ic_pause);
    }

    @Override
    public void toStopped() {
        state = STATE_STOPPED;
        mainbutton.setIcon(R.drawable.ic_play);
    }

    /**
     * isShowing drops at once, but the container is set GONE only when the 200 ms zoom-out ends
     * after its 150 ms delay, about 350 ms after the call.
     */
    public void hide() {
        isShowing = false;
            YoYo.with(Techniques.ZoomOut)
                    .duration(200)
                    .delay(150)
                    .withListener(new SimpleAnimationListener(){
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            container.setVisibility(View.GONE);
                        }
                    })
                    .playOn(mainbutton);
        }

    public void show(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The container sits at three quarters of the given margin, truncated to an int: 250
        // becomes 187.
        params.topMargin = (int)(0.75f*topMargin);
        container.setLayoutParams(params);
        // The container has to be visible before the bounce so the animation can be seen; the
        // button itself appears when the animation starts.
        container.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.BounceIn)
            .duration(300)
            .withListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationStart(Animator animation) {
                    mainbutton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isShowing = true;
                }
            })
            .playOn(mainbutton);
    }

    @Override
    protected FloatingActionButton getMainButton(Activity activity) {
        return (FloatingActionButton) activity.findViewById(R.id.action_secondbutton);
    }
}
