package com.torlavan.namazsuredua.sound;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.customdownload.ReaderCache;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.downloader.DownloaderHelper;
import com.torlavan.namazsuredua.helpers.DownloadManagerHelper;
import com.torlavan.namazsuredua.ui.MainActivity;
import com.torlavan.namazsuredua.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**Oynatma islemi yapan servis gelen intentlere gore istenen Sound listesi
 * oynatmayi saglar. Ayrica buna bagli olan bildirim burada olusur
 * ve bununla birlikte oynatma islemi ve burada surekliligi saglanir.
 *
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final String ACTION_PLAY = "com.torlavan.diyanetkuran.action.PLAY";
    /**
     * Kuyrugu sifirlayip intentteki sesleri oynatmak icin bu intent kullanilir.
     */
    public static final String ACTION_ADD_QUEUE = "com.torlavan.diyanetkuran.action.ADD_QUEUE";
    /*Oynatmayi  durdurur.*/
    public static final String ACTION_STOP = "com.torlavan.diyanetkuran.action.STOP";

    /**Oynatmayi durdurur.Daha sonra kalinan yerden devam edilmesini saglar.
     *
     */
    public static final String ACTION_PAUSE = "com.torlavan.diyanetkuran.action.PAUSE";
    /*Durum bildirimi yapar.*/
    public static final String ACTION_NOTIFY = "com.torlavan.diyanetkuran.action.NOTIFY";

    /**Oynatma duraklatilmissa oynatmayi tamamen durdurur.
     *
     */
    public static final String ACTION_STOP_IF_PAUSED = "com.torlavan.diyanetkuran.action.STOP_IF_PAUSED";

    /**
     * Static, so the player and the queue are shared across service instances. db and the helper
     * are recreated on every start.
     */
    private static MediaPlayer mMediaPlayer = null;
    private static LinkedList<Sound> list = new LinkedList<Sound>();
    /**
     * Receivers listen for PUBLISH_STATE. STATE_KEY carries STATE_FINISHED, or STATE_STARTED with
     * the Sound under "sound".
     */
    public static final String PUBLISH_STATE = "com.torlavan.diyanetkuran.PlayerService.action.SOUND_STATE";
    public static final String STATE_KEY = "com.torlavan.diyanetkuran.PlayerService.STATE";
    public static final int STATE_FINISHED = 1;
    public static final int STATE_STARTED = 2;
    /**
     * Integer.MIN_VALUE means not paused. Any other value is the position in ms saved by pause()
     * for resume().
     */
    int pausePosition = Integer.MIN_VALUE;
    private static final String TAG = "PlayerService";

    QuranDatabase db;
    private Sound playingSound = null;
    private static final int NOTIFICATION_ID = 10236247;
    ZipResourceFile expansionFile;
    DownloadManagerHelper downloadManagerHelper;
    Notification notification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The expansion file is opened once per service instance and reused for later sounds.
        if (expansionFile == null) {/*Oynatilacak ilk ses dosyasi eger genisleme zip dosyasinin icinde ise bu kullanilacak.*/
            expansionFile = DownloaderHelper.getExpansionFile(this);
        }
        db = QuranDatabase.getInstance(this);
        downloadManagerHelper = new DownloadManagerHelper(this);
        Log.i(TAG, "onStartCommand(" + intent + ", " + flags + ", " + startId + ")");
        // Needs a non-null intent with an action. START_NOT_STICKY keeps the system from
        // restarting the service with a null intent.
        if (intent.getAction().equals(ACTION_PLAY)) {
            // A PLAY for a paused sound that is in the intent resumes from the saved position.
            // Otherwise the queue is replaced and playback starts at its head.
            if(pausePosition != Integer.MIN_VALUE && isOnIntent(playingSound,intent)){
                resume();
            }else{
                resetQueue();
                loadQueueFromArguments(intent);
                playFromQueue();
            }
        } else if (intent.getAction().equals(ACTION_ADD_QUEUE)) {
            resetQueue();
            // If a supplied sound is null, the non-null ones may already be queued, but nothing
            // starts from this branch.
            boolean isSuccess = loadQueueFromArguments(intent);
            if (isSuccess) {
                playFromQueue();
            }else if(pausePosition != Integer.MIN_VALUE){
                resume();
            }else{
                Log.i(TAG, "onStartCommand(ACTION_ADD_QUEUE : pausePosition = "+pausePosition+")");
            }
        } else if (intent.getAction().equals(ACTION_STOP)) {
            resetQueue();
            publishSoundFinishedState();
        } else if (intent.getAction().equals(ACTION_PAUSE)) {
            // The player and queue are kept; only the position is saved. Finished is published so
            // listeners show a stopped state.
            pause();
            publishSoundFinishedState();
        }else if (intent.getAction().equals(ACTION_NOTIFY)) {
            // Started is reported only for a loaded sound that is not paused.
            if(playingSound != null && pausePosition == Integer.MIN_VALUE){
                publishSoundStarted(playingSound);
            }else{
                publishSoundFinishedState();
            }
        }else if (intent.getAction().equals(ACTION_STOP_IF_PAUSED)) {
            // Clears the queue only when a player exists, is not playing and has a saved pause
            // position.
            if(mMediaPlayer != null){
                if(!mMediaPlayer.isPlaying()){
                    if(pausePosition != Integer.MIN_VALUE){
                        resetQueue();
                        publishSoundFinishedState();
                    }
                }
            }
        }
        return Service.START_NOT_STICKY;//Burada servisin android tarafindan yeniden baslatilmasi engellenir.
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void pause() {
        // Any failure, such as a missing player, is swallowed. If getCurrentPosition throws,
        // pausePosition keeps its old value. A player still preparing cannot pause; the saved
        // position keeps onPrepared from starting it.
        try{
            pausePosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }catch(Exception ex){
        }
    }

    public void resume(){
        Log.i(TAG, "resume()");

        // The player is already prepared, so onPrepared is called directly. It starts playback,
        // republishes the state and rebuilds the notification.
        mMediaPlayer.seekTo(pausePosition);
        pausePosition = Integer.MIN_VALUE;
        onPrepared(mMediaPlayer);
    }

    /**intentten gelen ses listesini baglar.
     *
     */
    private boolean loadQueueFromArguments(Intent intent) {
        // A single "sound" is queued before any "sounds" list, and both may be present. A null
        // "sound" returns false before the list is read.
        if (intent.hasExtra("sound")) {
            Sound sound = (Sound) intent.getSerializableExtra("sound");
            if(sound == null){
                return false;
            }
            list.addLast(sound);
        }

        if (intent.hasExtra("sounds")) {
            List<Sound> sounds = (List<Sound>) intent.getSerializableExtra("sounds");
            boolean anyNullItem = false;
            for(Sound sound : sounds){
                // Null entries are skipped, but they make the result false.
                if (sound==null) {
                    anyNullItem = true;
                    continue;
                }
                list.addLast(sound);
            }
            if(anyNullItem){
                return false;
            }
        }
        return true;
    }

    /**Gelen istegin halihazirda oynatilan bir ses oldugunu kontrol eder.
     *
     */
    private boolean isOnIntent(Sound playingSound, Intent intent) {
        boolean result = false;
        if(playingSound != null){
            // Matches by sound id only. When both extras exist, only "sound" is checked.
            if (intent.hasExtra("sound")) {
                Sound sound = (Sound) intent.getSerializableExtra("sound");
                result = sound.getSoundid() == playingSound.getSoundid();
            }else if (intent.hasExtra("sounds")) {
                List<Sound> sounds = (List<Sound>) intent.getSerializableExtra("sounds");
                for(Sound sound : sounds){
                    if (sound.getSoundid() == playingSound.getSoundid()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**Oynatmayi durdurur ve kuyrugu sifirlar.
     *
     */
    private void resetQueue() {
        // Clears the pause state as well, so nothing can be resumed afterwards. Also drops the
        // foreground notification.
        list.clear();
        playingSound = null;
        pausePosition =  Integer.MIN_VALUE;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopForeground(true);
    }

    /**Oynatilmasi bekleyen sesi oynatir.
     *
     */
    private void playFromQueue() {
        // Does nothing while a sound is current. The head stays in the list until onCompletion
        // removes it.
        if (playingSound == null) {
            if (list.isEmpty()) {
                publishSoundFinishedState();
            } else {
                Sound sound = list.getFirst();
                play(sound);
            }
        }
    }

    /**Sesin dosyasini bulur ve dosya yoluna gore oynatmayi baslatir.
     *
     */
    private void play(Sound sound) {
        playingSound = sound;
        Log.i(TAG, "play(" + sound.getPatchID() + ", " + sound.getSureid() + ", " + sound.getStartSureIndex() + ")");
        // Patch id 1 is read from the expansion file. Other ids are read from the downloaded zip
        // whose URL comes from ReaderCache.
        if(sound.getPatchID() == 1){
            playFromExpansionFile(sound);//Burada kurulan uygulamanin genisleme dosyasindan sesin cikartilmasi saglanir.
        }else{
            String url = ReaderCache.getURL(this,sound.getPatchID());
            Uri zipPath = downloadManagerHelper.getPath(url);
             Log.i(TAG, "play("+sound+", "+zipPath+")");/*Simdi bu zip dosyasinin icinde gidilip uygun ses dosyasi buluncak*/
             playFromDownloaded(sound,zipPath);//Ayri paketler zip dosyalari ayri paketler klasorunden cacheye indirildikten sonra ordan oynatilacak.
        }
    }

    /**Bu fonksiyon simdilik kullanilmiyor.
     *
     */
    private void playFromAssetsFile(Sound sound) {
        String soundPath = "sounds/"+sound.getFilename();
        try {
            AssetFileDescriptor afd = getAssets().openFd(soundPath);

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch(IllegalStateException e){
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch (NullPointerException e) {
            Log.i(TAG, "Player error: (" + soundPath + ")");
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch (Exception e){
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        }
    }

    /** Kurulum sonrasi olusmus olan genisleme zip dosyasi icindeki sesi cikartip oynatir.
     *
     */
    private void playFromExpansionFile(Sound sound) {
        String pathInsideExpansion = "sounds/"+sound.getFilename();
        // Any failure, including a missing entry, goes to onError, which clears the whole queue.
        try {
            AssetFileDescriptor afd = expansionFile.getAssetFileDescriptor(pathInsideExpansion);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player holds its own copy of the descriptor once setDataSource returns.
            afd.close();
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch(IllegalStateException e){
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch (NullPointerException e) {
            Log.i(TAG, "Player error: (" + pathInsideExpansion + ")");
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch (Exception e){
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        }
    }

    /**Ayri paketler icindeki sesi once cache e atar sonra oradan da oynatir.
     * Bunun sebebi media player in zip dosyalarindan dogrudan ses cikartamamasinden kaynaklanmaktadir.
     */
    private void playFromDownloaded(Sound sound,Uri path) {
        try {
            File file = new File(path.getPath());

            // The inner folder name is derived from the zip file name, so the archive's folder
            // must match it.
            String folderName = AppUtils.removeExtension(file.getName());

            folderName = AppUtils.removeAdditionalSuffix(folderName,'-');

            String pathInsideZip = folderName+"/"+sound.getFilename();
            ZipFile zipFile = new ZipFile(path.getPath());
            if (zipFile.isEncrypted()) {
                zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
            }

            FileHeader fileHeader = zipFile.getFileHeader(pathInsideZip);
            cleanCacheDir();//Her defasinda cache i temizler. Cunku eger bir ses dosyasi calarsak media player ayakta tutulur.Biz cache dosyasini dogrudan silersek bu uygulamaya exception firlatabilir.

            String cacheDir = getCacheDir().getPath();
            // The entry's inner path is kept on extraction, so fileName below includes the folder
            // part.
            zipFile.extractFile(fileHeader, cacheDir);
            String fileName = fileHeader.getFileName();

            FileInputStream fis = new FileInputStream(new File(cacheDir+"/"+fileName));

            Log.i(TAG, "playFromDownloaded("+file.getPath()+", "+pathInsideZip+")");

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setDataSource(fis.getFD());
            fis.close();
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch(IllegalStateException e){
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch (NullPointerException e) {
            Log.i(TAG, "Player error: (" + sound.getFilename() + ")");
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        } catch (Exception e){
            e.printStackTrace();
            onError(mMediaPlayer,-1,-1);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Also reached from resume(). Each start publishes the state and replaces the foreground
        // notification. A sound paused while it was preparing stays paused until resumed.
        if (pausePosition != Integer.MIN_VALUE)
            return;
        mp.start();
        publishSoundStarted(playingSound);
        buildNotification();
    }

    /**Daha once cache dosyasina yapistirilan sesi temizler.
     *
     */
    private void cleanCacheDir() {
        File[] files = getCacheDir().listFiles();
        for(File file : files){
            // Everything in the cache dir except uil-images is deleted before each extraction. A
            // folder, such as the one a zip entry's path gives, is emptied first.
            if(!file.getName().equals("uil-images")) {
                File[] inner = file.listFiles();
                for (int i = 0; inner != null && i < inner.length; i++)
                    inner[i].delete();
                file.delete();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        resetQueue();
        return false;
    }

    /**Oynatma bitiminde burasi calisir.Bu sayede oynatma liste halindeyse sonraki sese gecilir.
     *
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion(" + mp + ")");
        // Removes the sound that just finished and releases its player. playingSound must be null,
        // or playFromQueue will not start the next one.
        list.removeFirst();
        stopForeground(true);
        playingSound = null;
        mp.release();
        mMediaPlayer = null;
        playFromQueue();
    }

    /**Oynatmanin bittigini broadcast ile gonderir.
     *
     */
    private void publishSoundFinishedState() {
        Log.i(TAG, "publishSoundFinishedState()");
        Intent intent = new Intent(PUBLISH_STATE);
        intent.putExtra(STATE_KEY, STATE_FINISHED);
        sendBroadcast(intent);
    }

    /**Hangi sesin oynatilmaya basladigini broadcast ile gonderir.
     *
     */
    private void publishSoundStarted(Sound sound) {
        Log.i(TAG, "publishSoundStarted("+sound+")");
        Intent intent = new Intent(PUBLISH_STATE);
        intent.putExtra(STATE_KEY, STATE_STARTED);
        intent.putExtra("sound", sound);
        sendBroadcast(intent);
    }

    private void buildNotification(){
        String surename;
        // Falls back to the sure name from the database when the sound carries none.
        if(playingSound.getSureName() == null || playingSound.getSureName().equals("")){
            surename = db.getSureDetail(playingSound.getSureid()).getSureName();
        }else{
            surename = playingSound.getSureName();
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates the same pending intents on
        // every rebuild.
        PendingIntent pendingClick = PendingIntent.getActivity(PlayerService.this, 0, new Intent(getApplicationContext(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Intent i = new Intent(getApplicationContext(), PlayerService.class);
        i.setAction(ACTION_STOP);
        PendingIntent pendingStop = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(surename)
                        .setContentText(playingSound.isSingleSound() ? playingSound.getStartSureIndex() + ". Ayet" : playingSound.getStartSureIndex() + "-" + playingSound.getEndSureIndex() + ". Ayetler")
                        .addAction(R.drawable.ic_stop, getString(R.string.text_stop), pendingStop).setContentIntent(pendingClick);

        notification = mBuilder.build();

        // The same id is used each time, so each sound replaces the previous notification.
        startForeground(NOTIFICATION_ID, notification);
    }
}
