/*
 * Shows the page images of one sure, or of one dua (ids 124 and 129), in a ViewPager, and plays
 * their recitation through a QuranSoundPlayer. onCreate reads the focus from the intent extras and
 * loads the image list for that id from QuranDatabase. It then wires the pager, the toolbar
 * animation and two floating button helpers. A small state machine (normal, read, fullscreen)
 * decides how the toolbar, the main floating button and the ayet highlight react to page taps,
 * ayet long-clicks and player callbacks. The player and the selected page view are static, so
 * every instance of the activity shares them.
 */
package com.torlavan.namazsuredua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.adapters.SinglePageAdapter;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.FloatingActionPressListener;
import com.torlavan.namazsuredua.helpers.FloatingButtonHelper;
import com.torlavan.namazsuredua.helpers.ImageHelper;
import com.torlavan.namazsuredua.helpers.SecondFloatingActionHelper;
import com.torlavan.namazsuredua.mainfragments.OnAyetLongClickListener;
import com.torlavan.namazsuredua.mainfragments.OnAyetSelectedListener;
import com.torlavan.namazsuredua.mainfragments.OnPageClickListener;
import com.torlavan.namazsuredua.mainfragments.OnPageSelectedListener;
import com.torlavan.namazsuredua.mainfragments.OnSureSelectedListener;
import com.torlavan.namazsuredua.mainfragments.PageSyncListener;
import com.torlavan.namazsuredua.models.Ayet;
import com.torlavan.namazsuredua.models.AyetKoordinat;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.models.SureDetail;
import com.torlavan.namazsuredua.models.SureImageResource;
import com.torlavan.namazsuredua.sound.OnSoundListener;
import com.torlavan.namazsuredua.sound.PlayType;
import com.torlavan.namazsuredua.sound.QuranSoundPlayer;
import com.torlavan.namazsuredua.sound.Sound;
import com.torlavan.namazsuredua.util.BottomPanelAnimation;
import com.torlavan.namazsuredua.util.DrawableUtil;
import com.torlavan.namazsuredua.util.QuickNavigationDialog;
import com.torlavan.namazsuredua.util.ToolbarDropDownAnimation;
import com.torlavan.namazsuredua.views.DrawableImageView;
import com.torlavan.namazsuredua.views.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for pager, page, ayet, sure and sound events all at once. Every event ends
 * up in forceFocusPage, focus or one of the enter*Mode methods, which keep mScreenState, the
 * highlight and the selection fields in step.
 */
public class SinglePageActivity extends BaseSureActivity implements ViewPager.OnPageChangeListener, ImageHelper.QuranImageHelper, OnAyetLongClickListener, OnPageClickListener, OnSureSelectedListener, OnPageSelectedListener, OnAyetSelectedListener, PageSyncListener, OnSoundListener {

    /**
     * Intent extra key for a serialized Ayet that should receive focus when the activity opens.
     */
    private static final String FOCUS_ON_AYET = "focus_on_ayet";
    /**
     * The key's string differs from the constant's name. onCreate reads the sure or dua id under
     * this key, and onSaveInstanceState writes the pager position under it.
     */
    private static final String PAGER_CURRENT_ITEM = "focus_on_sure";

    private Ayet focusOnAyet = null;
    /**
     * -1 means no sure was passed; updateToolbarTitle then shows the home title and no initial
     * page focus is made.
     */
    private int focusOnSureId = -1;

    /**
     * Values for mScreenState. NORMAL shows the toolbar and the main button, READ has an ayet
     * selected and the toolbar expanded, FULLSCREEN hides both.
     */
    private static final int SCREEN_STATE_NORMAL = 1;
    private static final int SCREEN_STATE_READ = 2;
    private static final int SCREEN_STATE_FULLSCREEN = 3;
    private static final int SCREEN_STATE_EXIT = 4;

    /**
     * Last page view that focus(int, AyetKoordinat) drew a highlight on, kept so a page change or
     * a null coordinate can hide it.
     */
    private DrawableImageView highlightImageView;

    /**
     * The ayet chosen by long-click or by the current sound. The Ayet play type and the read-mode
     * branches of SayfaSonu and SureSonu read its id and page, so it must be set before those
     * branches run.
     */
    private AyetKoordinat selectedAyet;
    private SinglePageAdapter adapter;
    ToolbarDropDownAnimation toolbarAnimation;
    private ViewPager pager;
    private BottomPanelAnimation animation;
    private ArrayList<SureImageResource> imageResources = null;
    private QuranDatabase databaseHelper;
    private ImageHelper imageHelper;
    /**
     * Static, so a long-click selection outlives the instance that made it. clearFocus hides its
     * highlight and resets it to null.
     */
    public static DrawableImageView mSelectedAyetPage;
    /**
     * Starts in NORMAL. It changes only inside the enter*Mode methods, and each of them returns
     * early if the state is already the target.
     */
    private int mScreenState = SCREEN_STATE_NORMAL;

    /**
     * Public and static, and replaced by every onCreate, so it points at the newest instance's
     * helper.
     */
    public static FloatingButtonHelper floatingButtonHelper;
    public static final String TAG = "SinglePageActivity";
    /**
     * Created only while still null, so later instances reuse the player built with the first
     * instance's context.
     */
    static QuranSoundPlayer player;
    SecondFloatingActionHelper secondFloatingActionHelper;
    int[] syncPage;
    @Override
    public void onResume() {
        super.onResume();
        // SHOW_TYPE is a shared static flag. hasDrawableImageViewOnScreen compares it against
        // SHOW_MEAL to decide whether ayet highlighting is possible.
        BaseActivtiy.SHOW_TYPE = BaseActivtiy.SHOW_QURAN_SINGLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read in its own try block, so a failing cast on the Ayet does not prevent
        // reading the id. Both fields keep their defaults on failure.
        if (getIntent().getExtras() != null) {
            try {
                focusOnAyet = (Ayet) getIntent().getExtras().getSerializable(FOCUS_ON_AYET);
            } catch (Exception e) {
            }
            try {
                focusOnSureId = getIntent().getExtras().getInt(PAGER_CURRENT_ITEM, -1);
            } catch (Exception e) {
            }
        }

        setContentView(R.layout.activity_single_page);
        SHOW_TYPE = SHOW_QURAN_SINGLE;
        // Keeps the display awake while this window is visible, so reading or listening is not cut
        // off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (player == null) {
            player = new QuranSoundPlayer(this);
        }
        imageHelper = new ImageHelper(this);
        // Ids 124 and 129 are duas rather than sures
        if (focusOnSureId != 129 && focusOnSureId != 124) {
            // The last constructor argument is false for sures and true for the two dua ids. The
            // same true/false split is passed to the database sound queries below.
            floatingButtonHelper = new FloatingButtonHelper(this, FloatingButtonHelper.Type.PlaySure, false);
        } else {
            floatingButtonHelper = new FloatingButtonHelper(this, FloatingButtonHelper.Type.PlaySure, true);
        }
        floatingButtonHelper.setOnClickListener(floatingActionPressListener);

        secondFloatingActionHelper = new SecondFloatingActionHelper(this);
        secondFloatingActionHelper.setOnClickListener(floatingActionPressListener);
        databaseHelper = QuranDatabase.getInstance(this);
        imageHelper = new ImageHelper(this);

        // The image list for the chosen id drives the whole screen. Each pager position maps to
        // one SureImageResource, and getPageIds, getSureId and the menu all index it with
        // pager.getCurrentItem().
        imageResources = (ArrayList<SureImageResource>) databaseHelper.getImagePathWithSureId(focusOnSureId);
        adapter = new SinglePageAdapter(this, imageResources, 0, imageHelper, this,this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAnimation = new ToolbarDropDownAnimation(toolbar);
        toolbarAnimation.setFloatActionButton(secondFloatingActionHelper);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        View detailView = findViewById(R.id.detail);
        animation = new BottomPanelAnimation(detailView);
        animation.setLinkedView(findViewById(R.id.shadow));
        // Returning true consumes every touch on the detail panel, so taps on it are not passed on
        // to the views behind it.
        detailView.setOnTouchListener(new View.OnTouchListener() {
                                          public boolean onTouch(View v, MotionEvent event) {
                                              return true;
                                          }
                                      }
        );

        // An explicit Ayet takes priority over the sure id. focus(Ayet) only stores it and
        // refreshes the menu; no page jump happens here.
        if (focusOnAyet != null) {
            focus(focusOnAyet);
        } else if (focusOnSureId != -1) {
            focus(focusOnSureId, pager.getCurrentItem());
        }
        updateToolbarTitle(focusOnSureId);
        // On tablets, three shadow views get a gradient scrim that fades from the top, the right
        // and the left.
        if (BaseActivtiy.isTablet) {
            findViewById(R.id.shadow1).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.TOP));
            findViewById(R.id.shadow2).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.RIGHT));
            findViewById(R.id.shadow3).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.LEFT));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_meal, menu);
        MenuItem mealButton = menu.findItem(R.id.meal_button);
        mealButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // For sures the meal screen gets the whole image list, the current position and
                // the sure name of the current page. For the two dua ids it gets the DuaDetail
                // instead.
                if (focusOnSureId != 129 && focusOnSureId != 124) {
                    Intent intent = new Intent(SinglePageActivity.this, MealActivity.class);
                    intent.putExtra("imageResources", imageResources);
                    intent.putExtra("currentPos", pager.getCurrentItem());
                    String sureName = databaseHelper.getSureDetail(imageResources.get(pager.getCurrentItem()).getSureId()).getSureName();
                    intent.putExtra("sureName", sureName);
                    startActivity(intent);
                } else {
                    DuaDetail duaDetail = databaseHelper.getDuaDetail(focusOnSureId);
                    Intent intent = new Intent(SinglePageActivity.this, DuaMealActivity.class);
                    intent.putExtra("duaDetail", duaDetail);
                    startActivity(intent);
                }

                return true;
            }
        });
        // Returning true makes the inflated menu visible.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;
        switch (item.getItemId()) {
            // Up navigation stops playback before finishing: it pauses the background and the
            // foreground player and detaches this activity from it.
            case android.R.id.home:
                if (player != null) {
                    player.pauseInBackground();
                    player.pause();
                    player.unregister();
                }
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public int[] getPageIds() {
        // One-element array holding the database page id of the page now shown. The sound queries
        // take this array as their range.
        return new int[]{imageResources.get(pager.getCurrentItem()).getPageId()};

    }

    @Override
    public void focus(int[] pageNos) {

    }

    @Override
    public boolean canScreenModeChange() {
        return false;
    }

    @Override
    public int getSureId() {
        // Looks up the sure of the page now shown, so it can differ from focusOnSureId when the
        // image list spans more than one sure.
        int sureId = imageResources.get(pager.getCurrentItem()).getSureId();
        return sureId;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // pager is null if onCreate did not get far enough to create it. In that case only the
        // focused ayet is saved.
        if (pager != null) {
            outState.putInt(PAGER_CURRENT_ITEM, pager.getCurrentItem());
        }
        outState.putSerializable(FOCUS_ON_AYET, focusOnAyet);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Detaches the shared static player from this activity. The player object itself stays
        // alive for the next instance.
        if (player != null) {
            player.unregister();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");
        // Undoes the registration made in onStart. Any exception is logged and swallowed, so
        // onStop still reaches super.onStop().
        try{
            QuranSoundPlayer.unRegisterReciever(this);
        }catch (Exception e){
            Log.e(TAG,"Can not unregister Receiver");
        }

        super.onStop();
    }

    /**
     * Sets the toolbar title. -1 gives the home title, a sure id gives the formatted sure-name
     * string, and 124 or 129 gives the dua's own name. If the database lookup throws, the error is
     * logged and the previous title stays.
     */
    private void updateToolbarTitle(int sureId) {
        if (this != null) {

            if (sureId == -1) {
                getSupportActionBar().setTitle(R.string.navigation_home);
            } else {
                try {
                    if (sureId != 129 && sureId != 124) {
                        String sureAdi = databaseHelper.getSureDetail(sureId).getSureName();
                        String title = getResources().getString(R.string.text_ayetinfo_single, sureAdi);
                        getSupportActionBar().setTitle(title);
                    } else {
                        DuaDetail duaDetail = databaseHelper.getDuaDetail(sureId);
                        getSupportActionBar().setTitle(duaDetail.getName());
                    }

                } catch (Exception e) {
                    Log.e("wtf", "sureId yanlış");
                }
            }
        }
    }

    /**
     * Stores the ayet and rebuilds the options menu so the menu can reflect the new focus.
     */
    public void focus(Ayet ayet) {
        focusOnAyet = ayet;
        invalidateOptionsMenu();
    }

    /**
     * Returns the DrawableImageView on the pager's current page, found by the tag equal to the
     * pager position. It returns null when quranPage is -1, when the adapter has no current item
     * or when no view carries that tag.
     */
    public DrawableImageView focus(int sureId, int quranPage) {
        DrawableImageView view = null;
        if (quranPage != -1) {
            databaseHelper.getSureDetail(sureId);
            if (pager != null) {

                View currentItem = adapter.getCurrentItem();
                if (currentItem != null)
                    view = (DrawableImageView) currentItem.findViewWithTag(pager.getCurrentItem());

            }
        }
        return view;
    }

    /**
     * Highlights one ayet on the current page and records it as focusOnAyet. A null coordinate
     * instead hides the last highlight. The return value is always null.
     */
    public DrawableImageView focus(final int sureId, final AyetKoordinat ayetKoordinat) {
        focus(sureId, pager.getCurrentItem());
        // The page view is looked up one second later, inside the runnable. The highlight is
        // therefore drawn on whatever page is current at that moment, and only if both the view
        // and the coordinate exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View currentItem = adapter.getCurrentItem();
                if (currentItem != null && ayetKoordinat != null) {
                    DrawableImageView iv = (DrawableImageView) currentItem.findViewWithTag(pager.getCurrentItem());
                    if (iv != null) {
                        highlightImageView = iv;
                        iv.showHighlight(sureId, ayetKoordinat.getStartX(), ayetKoordinat.getStartY(), ayetKoordinat.getEndX(), ayetKoordinat.getEndY(), true);
                    }
                }

            }
        }, 1000);
        // The focusOnAyet update and the hiding of the old highlight happen at once, before the
        // delayed highlight above runs. A sureId of -1 skips both.
        if (sureId != -1 && pager != null) {
            if (ayetKoordinat != null) {
                focusOnAyet = QuranDatabase.getInstance(pager.getContext()).getAyet(ayetKoordinat.getSureID(), ayetKoordinat.getAyetNo());
            } else if (ayetKoordinat == null) {
                if (highlightImageView != null) {
                    highlightImageView.hideHighlight();
                }
            }
        }

        return null;
    }

    /**
     * Resets every trace of a selection. It closes the bottom panel, refreshes the menu and
     * removes the long-click highlight, then nulls selectedAyet and focusOnAyet.
     */
    public void clearFocus() {
        hidePanel();
        invalidateOptionsMenu();
        if (mSelectedAyetPage != null) {
            mSelectedAyetPage.hideHighlight();
            mSelectedAyetPage = null;
        }
        selectedAyet = null;
        focusOnAyet = null;
    }

    public void hidePanel() {
        // Hides the panel only while it is showing, so calling this repeatedly does not start the
        // hide animation again.
        if (animation.isShowing()) {
            animation.hide();
        }
        invalidateOptionsMenu();
    }

    /**
     * A swipe leaves any highlight and read mode behind, then lets the adapter animate the newly
     * shown page.
     */
    @Override
    public void onPageSelected(int page) {
        if (highlightImageView != null) {
            highlightImageView.hideHighlight();
        }

        enterNormalModeIfReadMode();
        adapter.animate(page);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAyetLongClick(ZoomImageView ziv, AyetKoordinat ayetKoordinat) {
        // A long-click outside any ayet (null coordinate) does nothing. Otherwise it pauses
        // background playback, keeps the page view for later unhighlighting, then switches to read
        // mode and focuses the ayet.
        if (ayetKoordinat != null) {
            selectedAyet = ayetKoordinat;
            mSelectedAyetPage = (DrawableImageView) ziv;
            player.pauseInBackground();
            Ayet ayet = databaseHelper.getAyet(ayetKoordinat.getSureID(), ayetKoordinat.getAyetNo());
            enterReadMode();
            notifyFragmentForFocus(ayet);
        }

    }

    @Override
    public void onSureSelected(SureDetail sureDetail) {
        // Jumps without an ayet coordinate, which makes forceFocusPage take its normal-mode
        // branch.
        forceFocusPage(sureDetail.getSureID(), sureDetail.getQuranPage(), null);
    }

    @Override
    public void onpPageSelected(int sureId, int quranPage) {
        forceFocusPage(sureId, quranPage, null);
    }

    /**
     * A tap on the page toggles between NORMAL and FULLSCREEN, and notifyState lets the player
     * re-report its state. In READ it returns to NORMAL and stops background playback. Any other
     * state ignores the tap.
     */
    @Override
    public void onPageClick() {
        if (mScreenState == SCREEN_STATE_FULLSCREEN) {
            enterNormalMode();
            player.notifyState();
        } else if (mScreenState == SCREEN_STATE_NORMAL) {
            enterFullscreenMode();
            player.notifyState();
        } else if (mScreenState == SCREEN_STATE_READ) {
            enterNormalMode();
            QuranSoundPlayer.stopInBackground(this);
        }
    }


    /**
     * With a coordinate, it highlights the ayet and enters read mode 400 ms later. The later check
     * avoids a second expand if read mode was entered in the meantime. Without a coordinate, it
     * returns to normal mode and only looks up the current page view.
     */
    private void forceFocusPage(int sureId, int quranPage, AyetKoordinat ayetKoordinat) {
        selectedAyet = ayetKoordinat;

        if (ayetKoordinat != null) {
            focus(sureId, ayetKoordinat);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScreenState != SCREEN_STATE_READ) {
                        enterReadMode();
                    }
                    invalidateOptionsMenu();
                }
            }, 400);


        } else {
            enterNormalMode();
            focus(sureId, quranPage);
            invalidateOptionsMenu();
        }

    }

    /**
     * Read mode pauses background playback and hides the main button. expandFromHidden is used
     * when fullscreen had hidden the toolbar; otherwise expand is used.
     */
    private void enterReadMode() {
        if (mScreenState != SCREEN_STATE_READ) {
            player.pauseInBackground();
            floatingButtonHelper.hide();
            if (toolbarAnimation.isHidden()) {
                toolbarAnimation.expandFromHidden();
            } else {
                toolbarAnimation.expand();
            }
            mScreenState = SCREEN_STATE_READ;
        }
    }

    public void enterNormalModeIfReadMode() {
        if (mScreenState == SCREEN_STATE_READ) {
            enterNormalMode();
        }
    }

    /**
     * Leaving READ collapses the expanded toolbar; leaving FULLSCREEN shows the hidden one. Both
     * paths clear the selection through clearFocus before the state becomes NORMAL.
     */
    public void enterNormalMode() {
        if (mScreenState != SCREEN_STATE_NORMAL) {
            floatingButtonHelper.show();
            floatingButtonHelper.toOrange();
            if (toolbarAnimation.isHidden()) {
                toolbarAnimation.show();
            } else if (toolbarAnimation.isExpanded()) {
                toolbarAnimation.collapse();
            }
            clearFocus();
            mScreenState = SCREEN_STATE_NORMAL;
        }
    }

    /**
     * Hides the toolbar only if it is visible, so its hide animation does not run twice, then
     * drops any selection.
     */
    public void enterFullscreenMode() {
        if (mScreenState != SCREEN_STATE_FULLSCREEN) {
            floatingButtonHelper.hide();
            if (!toolbarAnimation.isHidden()) {
                toolbarAnimation.hide();
            }
            clearFocus();
            mScreenState = SCREEN_STATE_FULLSCREEN;
        }
    }

    private void enterExitMode() {
        if (mScreenState != SCREEN_STATE_EXIT) {
            floatingButtonHelper.hide();
            clearFocus();
            if (toolbarAnimation.isHidden()) {
                toolbarAnimation.show();
            } else if (toolbarAnimation.isExpanded()) {
                toolbarAnimation.collapse();
            }
            mScreenState = SCREEN_STATE_EXIT;
        }
    }

    /**
     * Stores the ayet as the focus through focus(Ayet), which also refreshes the options menu.
     */
    private void notifyFragmentForFocus(Ayet ayet) {
        focus(ayet);
    }

    private void notifyFragmentForClearFocus() {
        clearFocus();

    }

    @Override
    public ImageHelper getQuranImageHelper() {
        return imageHelper;
    }

    @Override
    public void onAyetSelectListener(int quranPage, int sureNo, int ayetNo) {
        Log.i(TAG, "onAyetSelectListener(" + quranPage + ", " + sureNo + ", " + ayetNo + ")");
        if (!hasDrawableImageViewOnScreen()) {
            onpPageSelected(sureNo, quranPage);

        } else {
            AyetKoordinat ayetKoordinat = databaseHelper.getAyetKoordinat(sureNo, ayetNo);
            forceFocusPage(ayetKoordinat.getSureID(), ayetKoordinat.getQuranPage(), ayetKoordinat);
        }
    }

    /**
     * Returns false only when the shared SHOW_TYPE flag is SHOW_MEAL; every other value counts as
     * page images being visible.
     */
    private boolean hasDrawableImageViewOnScreen() {
        return BaseActivtiy.SHOW_TYPE != BaseActivtiy.SHOW_MEAL;
    }

    /**
     * Handles the floating buttons. Play builds a sound list from the play type and starts it, and
     * add-to-queue appends it to the player's queue. Both read the current page and sure through
     * getPageIds and getSureId at the moment of the click.
     */
    FloatingActionPressListener floatingActionPressListener = new FloatingActionPressListener() {
        @Override
        public void onStopClickListener() {
            player.pause();
        }

        @Override
        public void onPlayClickListener(PlayType playType, int repeatcount) {
            Log.i(TAG, "onPlayClickListener(" + playType + ", " + repeatcount + ")");
            ArrayList<Sound> playList = new ArrayList<>();
            int[] pageIds = getPageIds();
            int sureId = getSureId();
            switch (playType) {
                // Repeats only the selected ayet and appends it to the queue. It returns before
                // enterNormalMode, so read mode and the selection stay.
                case Ayet:
                    ArrayList<Sound> temp = new ArrayList<Sound>();
                    if (focusOnSureId != 129 && focusOnSureId != 124) {
                        temp = new ArrayList<Sound>(databaseHelper.getSound(selectedAyet.getId(), false));
                    } else {
                        temp = new ArrayList<Sound>(databaseHelper.getSound(selectedAyet.getId(), true));
                    }
                    temp = duplicateArray(temp, repeatcount);
                    player.addQueue(temp);
                    return;
                case AyetSonu:
                    // Opens a dialog that starts at the selected ayet and lets the user pick the
                    // last ayet. Playback starts only when the dialog reports a choice.
                    QuickNavigationDialog quickNavigationDialog = QuickNavigationDialog.newInstance(selectedAyet, pageIds, sureId, true);

                    final int finalRepeatcount = repeatcount;
                    quickNavigationDialog.setListener(new OnAyetSelectedListener() {
                        @Override
                        public void onAyetSelectListener(int quranpage, int sureNo, int ayetNo) {
                            // Sound ranges are addressed as sureNo * 1000 + ayetNo. For example,
                            // sure 2 ayet 255 gives 2255.
                            int endAyetID = sureNo * 1000 + ayetNo;
                            List<Sound> sounds = databaseHelper.getSound(selectedAyet.getId(), endAyetID);
                            playList.addAll(sounds);

                            ArrayList<Sound> sounds1 = duplicateArray(sounds, finalRepeatcount);
                            player.play(sounds1);
                            enterNormalMode();

                        }
                    });
                    quickNavigationDialog.show(getFragmentManager(), "haha");
                    return;
                case SayfaSonu:
                    // In read mode, playback runs from the selected ayet to the end of that ayet's
                    // page. Otherwise it covers the whole current page, using the same dua flag as
                    // the Ayet case.
                    if (mScreenState == SCREEN_STATE_READ) {
                        int ayetid = selectedAyet.getId();
                        List<Sound> sound = databaseHelper.getSoundUntilEndOfPage(ayetid, selectedAyet.getQuranPage());
                        playList.addAll(sound);
                        break;
                    } else {
                        if (focusOnSureId != 129 && focusOnSureId != 124) {
                            playList.addAll(databaseHelper.getSound(pageIds, false));
                        } else {
                            playList.addAll(databaseHelper.getSound(pageIds, true));
                        }
                        break;

                    }
                case SureSonu:
                    // In read mode, playback runs from the selected ayet to the end of its sure.
                    // Otherwise it runs from the current page to the end of the sure.
                    if (mScreenState == SCREEN_STATE_READ) {
                        List<Sound> sound = databaseHelper.getSoundUntilEndOfSure(selectedAyet.getId());
                        playList.addAll(sound);
                        break;
                    } else {
                        playList.addAll(databaseHelper.getSoundUntilEndOfSure(getPageIds()));
                    }
            }

            // Each play type that falls through here repeats its list repeatcount times, starts it
            // at once and then leaves read mode.
            ArrayList<Sound> sounds = duplicateArray(playList, repeatcount);
            player.play(sounds);
            enterNormalMode();
        }

        @Override
        public void onAddQueueListener(PlayType playType, final int repeatcount) {
            int[] pageIds = getPageIds();
            int sureId = getSureId();

            ArrayList<Sound> playList = null;
            switch (playType) {
                case Ayet:
                    // Add-to-queue is never expected with the single-ayet type, and a call with it
                    // fails immediately.
                    throw new IllegalArgumentException("wtf : onAddQueueListener icinde Ayet!?");
                case AyetSonu:


                    // Without a selection, the range starts at the first ayet coordinate of the
                    // current page. If that page has no coordinates, no dialog opens and nothing
                    // is queued.
                    final ArrayList<AyetKoordinat> beginAyetList = new ArrayList<AyetKoordinat>();
                    beginAyetList.addAll(databaseHelper.getAyetKoordinat(pageIds));
                    if (beginAyetList != null && beginAyetList.size() > 0) {
                        final AyetKoordinat beginAyet = beginAyetList.get(0);
                        QuickNavigationDialog quickNavigationDialog = QuickNavigationDialog.newInstance(beginAyet, pageIds, sureId, true);

                        quickNavigationDialog.setListener(new OnAyetSelectedListener() {
                            @Override
                            public void onAyetSelectListener(int quranpage, int sureNo, int ayetNo) {
                                ArrayList<Sound> playlist = new ArrayList<Sound>();
                                // Both ends use the sure * 1000 + ayet encoding. For example, a
                                // page starting at sure 36 ayet 1 with ayet 12 chosen in sure 36
                                // asks for 36001 to 36012.
                                playlist.addAll(databaseHelper.getSound(beginAyet.getSureID() * 1000 + beginAyet.getAyetNo(), sureNo * 1000 + ayetNo));
                                ArrayList<Sound> sounds = duplicateArray(playlist, repeatcount);

                                player.play(sounds);
                                enterNormalMode();


                            }
                        });
                        quickNavigationDialog.show(getFragmentManager(), "haha");
                    }
                    return;
                case SayfaSonu:
                    playList = new ArrayList<>();
                    if (focusOnSureId != 129 && focusOnSureId != 124) {
                        playList.addAll(databaseHelper.getSound(pageIds, false));
                    } else {
                        playList.addAll(databaseHelper.getSound(pageIds, true));
                    }

                    break;
                case SureSonu:
                    playList = new ArrayList<>();
                    playList.addAll(databaseHelper.getSoundUntilEndOfSure(pageIds));
            }
            // The page and sure ranges are repeated and queued behind what is playing; they are
            // not started directly.
            ArrayList<Sound> sounds = duplicateArray(playList, repeatcount);

            player.addQueue(sounds);


        }

        private ArrayList<AyetKoordinat> duplicateArray(ArrayList<AyetKoordinat> playList, int repeatcount) {
            ArrayList<AyetKoordinat> duplicatedList = new ArrayList<>();
            for (int i = 0; i < repeatcount; i++) {
                duplicatedList.addAll(playList);
            }
            throw new UnsupportedOperationException("duplicateArray(" + playList + ", " + repeatcount + ")");
        }

        // Concatenates the list repeatcount times. For example, [a, b] with 3 gives [a, b, a, b,
        // a, b], and a count of 0 or less gives an empty list.
        private ArrayList<Sound> duplicateArray(List<Sound> playList, int repeatcount) {
            ArrayList<Sound> duplicatedList = new ArrayList<>();
            for (int i = 0; i < repeatcount; i++) {
                duplicatedList.addAll(playList);
            }
            return duplicatedList;

        }

    };


    @Override
    public void OnSoundStopped() {
        Log.i(TAG, "OnSoundStopped()");
        floatingButtonHelper.toStopped();
        secondFloatingActionHelper.toStopped();
        if (mScreenState == SCREEN_STATE_NORMAL || mScreenState == SCREEN_STATE_FULLSCREEN) {
            clearFocus();

        }
    }

    @Override
    public void OnSoundPlaying(Sound sound) {
        // Follows the recitation by highlighting the ayet behind each sound. In NORMAL it also
        // switches the main button to playing. In READ it goes through onAyetSelectListener, which
        // keeps read mode and updates both buttons. In FULLSCREEN the buttons are hidden, so only
        // the highlight changes.
        switch (mScreenState) {
            case SCREEN_STATE_NORMAL:
                selectedAyet = sound.getAyet(this);
                floatingButtonHelper.toPlaying();
                focus(selectedAyet.getSureID(), selectedAyet);
                break;
            case SCREEN_STATE_READ:
                floatingButtonHelper.toPlaying();
                secondFloatingActionHelper.toPlaying();
                AyetKoordinat ayet = sound.getAyet(this);

                onAyetSelectListener(ayet.getQuranPage(), ayet.getSureID(), ayet.getAyetNo());


                break;
            case SCREEN_STATE_FULLSCREEN:
                selectedAyet = sound.getAyet(this);
                focus(selectedAyet.getSureID(), selectedAyet);
                break;
        }

    }

    @Override
    public void notifyPageSync(int[] quranPage) {
        // Keeps the page numbers reported through PageSyncListener.
        syncPage = quranPage;
    }

    @Override
    protected void onStart() {
        super.onStart();
        QuranSoundPlayer.registerRecieverInBackground(this);
    }
}
