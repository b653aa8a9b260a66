/*
 * Wraps an activity and turns each playback request into an Intent with a PlayerService action,
 * sent with startService so the service does the actual work. Static helpers cover stop requests
 * and registering a PlayerServiceReceiver for the PUBLISH_STATE broadcast, which calls back into
 * the activity as an OnSoundListener. The static registeredReceivers map is shared between
 * register and unregister calls, so an activity should register when it starts and unregister
 * before it stops. Registering again replaces the older receiver and drops it.
 */
package com.torlavan.namazsuredua.sound;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuranSoundPlayer {

    private static final String TAG = "QuranSoundPlayer";

    /**
     * The activity used both to start the service and as the key into registeredReceivers.
     */
    private Activity context;
    /**
     * Shared by all instances: the receiver each activity registered, until unRegisterReciever
     * removes it.
     */
    private static final Map<Activity, PlayerServiceReceiver> registeredReceivers = new ConcurrentHashMap<>();

    public QuranSoundPlayer(Activity context) {
        this.context = context;
    }

    /**
     * Also asks the service to stop if it is paused, because unRegisterReciever sends that request
     * first.
     */
    public void unregister() {
        unRegisterReciever(context);
    }

    public void play(Sound sound) {
        Log.i(TAG, "play(" + sound + ")");
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_PLAY);
        // A single sound goes under the "sound" extra, while the list overloads use "sounds" with
        // the same action.
        intent.putExtra("sound", sound);
        context.startService(intent);
    }

    /**
     * Asks the service to announce its state again, which arrives through a registered
     * PlayerServiceReceiver.
     */
    public void notifyState() {
        Log.i(TAG, "notifyState()");
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_NOTIFY);
        context.startService(intent);
    }

    public void play(ArrayList<Sound> sounds) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_PLAY);
        intent.putExtra("sounds", sounds);
        context.startService(intent);
    }

    public void addQueue(ArrayList<Sound> sounds) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_PLAY);
        intent.putExtra("sounds", sounds);
        context.startService(intent);
    }

    public void pause() {
        Log.i(TAG, "pause()");
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_PAUSE);
        context.startService(intent);
    }

    static public void stopIfPaused(Context context) {
        Log.i(TAG, "stopIfPaused(" + context + ")");
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_STOP_IF_PAUSED);
        context.startService(intent);
    }

    /**
     * Runs pause() on an AsyncTask worker thread, returns at once and gives no result.
     */
    public void pauseInBackground() {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                pause();
                return null;
            }
        }.execute("");
    }

    static public void stopInBackground(final Context context) {
        Log.i(TAG, "stopInBackground(" + context + ")");
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                Intent intent = new Intent(context, PlayerService.class);
                intent.setAction(PlayerService.ACTION_STOP);
                context.startService(intent);
                return null;
            }
        }.execute("");
    }

    /**
     * The activity must implement OnSoundListener, or the cast throws ClassCastException, which
     * the catch below does not handle. Only IllegalArgumentException is logged and swallowed.
     */
    static public void registerReciever(Activity context) {
        Log.i(TAG, "registerReciever(" + context + ")");
        try {
            IntentFilter ifil = new IntentFilter(PlayerService.PUBLISH_STATE);
            PlayerServiceReceiver mReceiver = new PlayerServiceReceiver((OnSoundListener) context);
            context.registerReceiver(mReceiver, ifil);
            // The new receiver is registered before the old one is dropped, so for a moment both
            // are live. put returns the previous entry, or null on the first registration.
            PlayerServiceReceiver earlier = registeredReceivers.put(context, mReceiver);
            if (earlier != null)
                context.unregisterReceiver(earlier);
        } catch (IllegalArgumentException ignore) {
            Log.i(TAG, "registerReciever failed. " + ignore.getMessage());
        }
    }

    static public void registerRecieverInBackground(final Activity context) {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                registerReciever(context);
                return null;
            }
        }.execute("");
    }

    /**
     * stopIfPaused runs even when nothing was registered. If the map has no entry, remove returns
     * null, and whatever unregisterReceiver throws for it is ignored, as is any other failure.
     */
    static public void unRegisterReciever(Activity context) {
        stopIfPaused(context);
        try {
            context.unregisterReceiver(registeredReceivers.remove(context));
        } catch (Exception ignore) {
        }
    }

    public static class PlayerServiceReceiver extends BroadcastReceiver {

        OnSoundListener listener;

        public PlayerServiceReceiver(OnSoundListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // -1 when the extra is absent. That value, and any other state, is
            // ignored.
            int state = intent.getIntExtra(PlayerService.STATE_KEY, -1);

            // STATE_STARTED carries the playing Sound in the "sound" extra, and STATE_FINISHED
            // carries nothing further.
            switch (state) {
                case PlayerService.STATE_FINISHED:
                    listener.OnSoundStopped();
                    break;
                case PlayerService.STATE_STARTED:
                    Sound sound = (Sound) intent.getSerializableExtra("sound");
                    listener.OnSoundPlaying(sound);
                    break;
                default:
                    break;
            }
        }
    }
}
