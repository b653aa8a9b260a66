/*
 * Shows one dua as an image, with its meaning text below, except for four ids where the image gets
 * the full height. A play control toggles between pausing the player and playing the dua's sounds
 * looked up in the database. On tablets that control is the floating button, and on phones it is a
 * toolbar menu item. The activity registers for player broadcasts in onStart and unregisters in
 * onStop, and the OnSoundListener callbacks keep isPlaying and the icon in step with the service.
 * For those four ids a menu item opens DuaMealActivity with the same DuaDetail.
 */
package com.torlavan.namazsuredua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.FloatingActionPressListener;
import com.torlavan.namazsuredua.helpers.ImageHelper;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.sound.OnSoundListener;
import com.torlavan.namazsuredua.sound.PlayType;
import com.torlavan.namazsuredua.sound.QuranSoundPlayer;
import com.torlavan.namazsuredua.sound.Sound;
import com.torlavan.namazsuredua.util.DrawableUtil;
import com.torlavan.namazsuredua.views.DrawableImageView;

import java.util.ArrayList;

public class DuaActivity extends BaseActivtiy implements OnSoundListener {

    public static final String TAG = "DuaActivity";
    private ImageHelper imageHelper;
    private DrawableImageView imageView;
    private QuranSoundPlayer player;
    /**
     * Read from the launching intent's "duaDetail" extra. The intent must carry it, or onCreate
     * fails.
     */
    private DuaDetail duaDetail = null;
    private QuranDatabase quranDatabase;
    private int duaId;
    /**
     * The activity's own record of playback state. The buttons flip it, and the broadcast
     * callbacks correct it.
     */
    private boolean isPlaying = false;
    private MenuItem playButton;
    private TextView textView;

    private FloatingActionButton fabPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);
        Intent intent = getIntent();
        duaDetail = (DuaDetail) intent.getExtras().getSerializable("duaDetail");

        String meal = duaDetail.getDuaMeal();
        duaId = duaDetail.getId();

        imageView = (DrawableImageView) this.findViewById(R.id.imageView1);
        textView = (TextView) this.findViewById(R.id.textView1);
        imageHelper = new ImageHelper(this);
        quranDatabase = QuranDatabase.getInstance(this);

        // For a new instance this is null here, so each activity gets its own player.
        if (player == null) {
            player = new QuranSoundPlayer(this);
        }

        // For these ids the meaning text is hidden and the image gets a weight of 1 to fill the
        // remaining space. Other ids show the meal string in the text view.
        if (duaId == 120 || duaId == 132 || duaId == 124 || duaId == 129) {
            textView.setVisibility(View.GONE);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1F);
            imageView.setLayoutParams(llp);
        } else {
            textView.setText(meal);
        }

        imageHelper.displayImage(imageView, duaDetail.getImagePath(), true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(duaDetail.getName());

        // Only tablets wire up the floating button. On phones, the menu item set up in
        // onCreateOptionsMenu plays the same role.
        if (isTablet) {
            findViewById(R.id.shadow1).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.TOP));
            findViewById(R.id.shadow2).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.RIGHT));
            findViewById(R.id.shadow3).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.LEFT));

            fabPlay = (FloatingActionButton) findViewById(R.id.action_play);
            fabPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isPlaying) {
                        fabPlay.setIcon(R.drawable.ic_play);
                        player.pause();
                        isPlaying = false;
                    } else {
                        fabPlay.setIcon(R.drawable.ic_pause);
                        // Copied into an ArrayList because the player takes that type to put in
                        // the intent extra.
                        ArrayList<Sound> sounds = new ArrayList<>(quranDatabase.getSoundForDua(duaId));
                        player.play(sounds);
                        isPlaying = true;
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Pauses both on a worker thread and directly, then unregisters, which also asks the
        // service to stop if it is paused.
        if (player != null) {
            player.pauseInBackground();
            player.pause();
            player.unregister();
        }
        super.onDestroy();
    }

    /**
     * Same teardown as onDestroy. It pairs with the registration in onStart, so a restarted
     * activity gets a fresh receiver.
     */
    @Override
    protected void onStop() {
        if (player != null) {
            player.pauseInBackground();
            player.pause();
            player.unregister();
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on an AsyncTask, so the receiver may not be registered yet when onResume runs.
        QuranSoundPlayer.registerRecieverInBackground(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the service to publish its state, so the icon reflects any playback that went on
        // while the activity was hidden.
        if (player != null) {
            player.notifyState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Phones get the play item in the toolbar. Tablets skip it, which leaves playButton null.
        if (!isTablet) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_meal_play, menu);

            playButton = menu.findItem(R.id.play_button);

            playButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    if (isPlaying) {
                        playButton.setIcon(R.drawable.ic_play);
                        player.pause();
                        isPlaying = false;
                    } else {
                        playButton.setIcon(R.drawable.ic_pause);
                        ArrayList<Sound> sounds = new ArrayList<>(quranDatabase.getSoundForDua(duaId));
                        player.play(sounds);
                        isPlaying = true;
                    }

                    return true;
                }
            });
        }

        // Both branches inflate the same meal menu and open DuaMealActivity with this duaDetail,
        // so all four ids behave alike here.
        if (duaId == 120 || duaId == 132 || duaId == 124 || duaId == 129) {
            if (duaId == 120 || duaId == 132) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_meal, menu);

                MenuItem mealButton = menu.findItem(R.id.meal_button);
                mealButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Intent intent = new Intent(DuaActivity.this, DuaMealActivity.class);
                        intent.putExtra("duaDetail", duaDetail);
                        startActivity(intent);
                        return true;
                    }
                });
            } else {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_meal, menu);

                MenuItem mealButton = menu.findItem(R.id.meal_button);
                mealButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Intent intent = new Intent(DuaActivity.this, DuaMealActivity.class);
                        intent.putExtra("duaDetail", duaDetail);
                        startActivity(intent);
                        return true;
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this activity and returns to whatever started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnSoundStopped() {
        // Reset first so the state stays right even if setting the icon throws. Any exception
        // there is ignored.
        isPlaying = false;

        try {
            // playButton is null on tablets because the menu item is inflated only on phones, so
            // tablets show the state on the floating button.
            if (isTablet)
                fabPlay.setIcon(R.drawable.ic_play);
            else
                playButton.setIcon(R.drawable.ic_play);
        } catch (Exception ex) {

        }
    }

    /**
     * The mirror of OnSoundStopped: it marks playback as running and shows the pause icon on
     * whichever control this device has.
     */
    @Override
    public void OnSoundPlaying(Sound sound) {
        isPlaying = true;
        try {
            if (isTablet)
                fabPlay.setIcon(R.drawable.ic_pause);
            else
                playButton.setIcon(R.drawable.ic_pause);
        } catch (Exception ex) {

        }
    }


    /**
     * Each callback sends the same database list of sounds to the player. The play type and repeat
     * count are not passed on.
     */
    FloatingActionPressListener floatingActionPressListener = new FloatingActionPressListener() {

        @Override
        public void onStopClickListener() {
            player.pause();
        }

        @Override
        public void onPlayClickListener(PlayType playtype, int repeatcount) {
            Log.i(TAG, "onPlayClickListener(" + playtype + ", " + repeatcount + ")");
            ArrayList<Sound> sounds = new ArrayList<>(quranDatabase.getSoundForDua(duaId));
            player.play(sounds);
        }


        @Override
        public void onAddQueueListener(PlayType playtype, int repeatcount) {

            ArrayList<Sound> sounds = new ArrayList<>(quranDatabase.getSoundForDua(duaId));
            player.addQueue(sounds);

        }
    };
}
