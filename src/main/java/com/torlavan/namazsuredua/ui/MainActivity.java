/*
 * Runs the main screen. init first checks for the expansion files. If they are missing, it sets up
 * a DownloadUI and a downloader stub, which onResume connects and onStop disconnects, and it
 * recreates the activity once the download finishes. If they are present, it builds the toolbar,
 * the static drawer and an image helper, then loads a SearchActivity fragment into frame_content.
 * Drawer clicks and back presses go through openNavigationFragment, which keeps the drawer
 * selection matched to the target fragment via getNavitationIndexFromFragment; the static type
 * field tells the two SearchActivity entries apart.
 */
package com.torlavan.namazsuredua.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.downloader.DownloaderHelper;
import com.torlavan.namazsuredua.downloader.DownloaderService;
import com.torlavan.namazsuredua.helpers.AppHelper;
import com.torlavan.namazsuredua.helpers.CustomDrawer;
import com.torlavan.namazsuredua.helpers.FragmentOnBackPressListener;
import com.torlavan.namazsuredua.helpers.ImageHelper;
import com.torlavan.namazsuredua.mainfragments.ApplicationsFragment;
import com.torlavan.namazsuredua.mainfragments.DuaFragment;
import com.torlavan.namazsuredua.mainfragments.InfoFragment;
import com.torlavan.namazsuredua.mainfragments.ReaderFragment;
import com.torlavan.namazsuredua.mainfragments.SettingsFragment;
import com.torlavan.namazsuredua.util.DownloadUI;
import com.torlavan.namazsuredua.util.DrawableUtil;
import com.torlavan.namazsuredua.util.SystemUiHider;
import com.torlavan.namazsuredua.util.ToolbarDropDownAnimation;

public class MainActivity extends BaseActivtiy implements SystemUiHider.OnVisibilityChangeListener, ImageHelper.QuranImageHelper, CustomDrawer.SimpleDrawerListener, CustomDrawer.OnDrawerNavigationClickListener {
    private static final String TAG = "MainActivity";
    private static final int SCREEN_STATE_NORMAL = 1, SCREEN_STATE_READ = 2, SCREEN_STATE_FULLSCREEN = 3, SCREEN_STATE_EXIT = 4;
    /**
     * Static and null until init takes the delivered branch and after onDestroy, so every user
     * must check for null; onBackPressed and openNavigationFragment do, openFragment does not.
     */
    public static CustomDrawer drawer;

    /**
     * Holds 0 or 1. It is set just before a SearchActivity fragment is opened, and
     * getNavitationIndexFromFragment reads it back as that fragment's drawer index.
     */
    public static int type = 0;

    public static boolean isDeepFragment = false;
    ToolbarDropDownAnimation toolbarAnimation;
    IStub mDownloaderClientStub;
    QuranDatabase quranDatabase;
    private static final int HIDER_FLAGS = 2;

    private int mScreenState = SCREEN_STATE_NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate(" + savedInstanceState + ")");
        // On a tablet, init runs only when a saved state exists. On a phone it runs on every
        // create, with or without saved state.
        if (savedInstanceState != null && BaseActivtiy.isTablet) {
            init();

        } else if (!isTablet){
            init();
        }


    }

    private void init() {
        // This branch sets no content view; DownloadUI is set up instead, and the stub made from
        // its client is handed back to it.
        if (!DownloaderHelper.expansionFilesDelivered(this)) {
            DownloadUI downloadUI = new DownloadUI(this);
            downloadUI.init(new DownloadUI.DownloadUiListener() {
                @Override
                public void onStartListener(final IDownloaderClient client) {
                    DownloaderHelper.startServiceIfRequired(MainActivity.this);
                }

                @Override
                public void onExitListener() {
                    finish();
                }

                @Override
                public void onFinishListener() {
                    // The disk cache is cleared so nothing cached before the download is reused.
                    // recreate then runs onCreate again, and once expansionFilesDelivered returns
                    // true, init takes the other branch.
                    new ImageHelper(MainActivity.this).clearDiskCache();
                    MainActivity.this.recreate();
                }
            });
            // The stub is kept in a field so that onResume and onStop can connect and disconnect
            // it. On the delivered branch it stays null and those calls are skipped.
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(downloadUI.getDownloaderClient(), DownloaderService.class);
            downloadUI.setStub(mDownloaderClientStub);
        } else {
            //we should clean last expansion files obb files
            DownloaderHelper.cleanObbFolderAsync(this);
            quranDatabase = QuranDatabase.getInstance(this);
            setContentView(R.layout.activity_main);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // getQuranImageHelper returns this instance, so it stays null on the download branch.
            imageHelper = new ImageHelper(this);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            // The activity registers itself as both the toggle listener and the navigation
            // listener, so the drawer callbacks and onDrawerNavigationClick below are invoked.
            drawer = new CustomDrawer(this, toolbar, R.id.drawer_layout);
            drawer.setDrawerToggleListener(this);

            drawer.setNavigationClickListener(this);
            toolbarAnimation = new ToolbarDropDownAnimation(toolbar);

            Fragment quranFragment = SearchActivity.newInstance();
            // type is reset so the drawer selects entry 0. frame_content is still empty here, so
            // openNavigationFragment commits at once under the back stack name quran_fragment,
            // which onBackPressed later pops back to.
            type = 0;
            openNavigationFragment(quranFragment, "quran_fragment");
            // On tablets, three gradient scrims in the blackish colour are set on the shadow
            // views, facing top, right and left.
            if(BaseActivtiy.isTablet){
                findViewById(R.id.shadow1).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.TOP));
                findViewById(R.id.shadow2).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.RIGHT));
                findViewById(R.id.shadow3).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.LEFT));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static drawer holds this activity's views; the next instance creates its own.
        drawer = null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("createdBefore", true);
    }

    @Override
    public void onBackPressed() {

        /*close drawer*/
        if (drawer == null) {
            super.onBackPressed();
            return;
        }
        // Back presses are resolved in this order: close an open drawer, let the current fragment
        // consume the press, turn a reader into settings, pop back to the first fragment, and
        // finally finish.
        if (drawer.isOpen()) {
            drawer.close();
            return;
        }

        /*call fragment's inner stack onbackpressed resolver*/
        Fragment f = getFragmentManager().findFragmentById(R.id.frame_content);
        if (f instanceof FragmentOnBackPressListener) {
            FragmentOnBackPressListener fragmentOnBackPressListener;
            fragmentOnBackPressListener = (FragmentOnBackPressListener) f;
            // A true return consumes the press and skips every later step; false falls through to
            // the checks below.
            if (fragmentOnBackPressListener.onBackPressed())//give here fragment the power to override onBackPressed method)
                return;
            //else continue process
        }

        //if reader fragment is open, goto settings fragment
        if (f instanceof ReaderFragment) {
            // From a reader, back opens settings instead of popping the back stack.
            SettingsFragment settingsFragment = SettingsFragment.newInstance();
            openNavigationFragment(settingsFragment, "SettingsFragment");
        } else if (getFragmentManager().popBackStackImmediate("quran_fragment", 0)) {
            // With flags 0, everything above the entry named quran_fragment is popped and that
            // entry stays shown. Drawer clicks pass a null name, so only init's entry carries it.
            // If nothing was popped, for example because that entry is already on top, the call
            // returns false and the activity finishes.
            type = 0;
            drawer.setSelected(0);
        } else
            finish();//close the activity.Back stack fragmanlari bitti.
    }

    /*Create Menu for ActionBar*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");

        // The stub exists only on the download branch, so on the delivered branch this does
        // nothing.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
        }


        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState()");
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    public void onVisibilityChange(final boolean visible) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        invalidateOptionsMenu();
    }

    @Override
    public void onDrawerNavigationClick(int position) {
        // Positions 0 and 1 both open a SearchActivity fragment and differ only in type, which
        // also becomes the drawer index. Positions 6 and 8 open settings and info. Positions 7 and
        // 51 to 56 leave the fragment alone and hand off to AppHelper. Any other position does
        // nothing.
        switch (position) {
            case 0: {
                Fragment quranFragment = SearchActivity.newInstance();
                type = 0;
                openNavigationFragment(quranFragment, null);
            }
            break;
            case 1: {
                Fragment quranFragment = SearchActivity.newInstance();
                type = 1;
                openNavigationFragment(quranFragment, null);
            }
            break;

            case 6: {
                Fragment settingsFragment = SettingsFragment.newInstance();
                openNavigationFragment(settingsFragment, null);
            }
            break;
            case 7:
                AppHelper.sendFeedBackMail(this);
                break;

            case 8: {
                Fragment infoFragment = InfoFragment.newInstance();
                openNavigationFragment(infoFragment, null);
            }
            break;

            // Each case from 51 to 56 passes a fixed package id to openAppOrGoPlayStore.
            case 51:
                AppHelper.openAppOrGoPlayStore(this, "com.torlavan.diyanetkuran");
                break;

            case 52:
                AppHelper.openAppOrGoPlayStore(this, "com.torlavan.diyanet.kurban");
                break;
            case 53:
                AppHelper.openAppOrGoPlayStore(this, "com.torlavan.diyanet.namazrehberi");
                break;
            case 54:
                AppHelper.openAppOrGoPlayStore(this, "com.torlavan.diyanet.ram");
                break;
            case 55:
                AppHelper.openAppOrGoPlayStore(this, "com.torlavan.diyanet.diyanettakvimi");
                break;
            case 56:
                AppHelper.openAppOrGoPlayStore(this, "com.torlavan.diyanet.elifba");
                break;
        }
    }

    public void openNavigationFragment(final Fragment targetFragment, final String tag) {
        Log.i(TAG, "openNavigationFragment()");
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_content);
        // With no fragment shown yet, the replace is committed at once rather than delayed.
        if (fragment == null) {//first open
            getFragmentManager().beginTransaction().replace(R.id.frame_content, targetFragment).addToBackStack(tag).commit();
            int id = getNavitationIndexFromFragment(targetFragment);
            if (drawer != null) {
                drawer.setSelected(id);
            }
        } else if (fragment instanceof SearchActivity || fragment.getClass() != targetFragment.getClass()) {
            // A shown SearchActivity is always replaced, even by another SearchActivity, because
            // type may have changed. Any other fragment is replaced only by a different class, so
            // choosing the entry that is already shown does nothing.
            int id = getNavitationIndexFromFragment(targetFragment);
            if (drawer != null) {
                drawer.setSelected(id);
            }
            // The drawer selection changes at once, but the replace waits 300 ms on a Handler. If
            // the state has been saved by then, commit throws IllegalStateException and the switch
            // is skipped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getFragmentManager().beginTransaction().replace(R.id.frame_content, targetFragment).addToBackStack(tag).commit();

                    } catch (IllegalStateException e) {
                        // transaction is dropped if the state was already saved
                    }
                }
            }, 300);


        }
    }

    private int getNavitationIndexFromFragment(Fragment targetFragment) {
        // SearchActivity maps to the current type, 0 or 1. Any class outside these five throws
        // IllegalArgumentException, so every fragment passed to either open method must be one of
        // them.
        int id = -1;
        if (targetFragment instanceof SearchActivity) {
            id = type;
        } else if (targetFragment instanceof DuaFragment) {
            id = 1;
        } else if (targetFragment instanceof ApplicationsFragment) {
            id = 5;
        } else if (targetFragment instanceof SettingsFragment) {
            id = 6;
        } else if (targetFragment instanceof InfoFragment) {
            id = 8;
        } else {
            throw new IllegalArgumentException("wtf : fragment'den id bulunamadi");
        }
        return id;
    }

    public void openFragment(Fragment targetFragment, String tag) {
        // Unlike the delayed path of openNavigationFragment, this commits at once. A null tag
        // replaces the fragment without adding a back stack entry; otherwise the tag names both
        // the fragment and the entry.
        int id = getNavitationIndexFromFragment(targetFragment);
        drawer.setSelected(id);
        if (tag == null)
            getFragmentManager().beginTransaction().replace(R.id.frame_content, targetFragment, null).commit();
        else
            getFragmentManager().beginTransaction().replace(R.id.frame_content, targetFragment, tag).addToBackStack(tag).commit();
    }

    private ImageHelper imageHelper;


    @Override
    public ImageHelper getQuranImageHelper() {
        return imageHelper;
    }


}
