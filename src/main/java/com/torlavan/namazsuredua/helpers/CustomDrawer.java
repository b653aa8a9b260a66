/*
 * Sets up the navigation drawer and its toolbar toggle, and turns taps on drawer items into
 * integer indices for a listener. The constructor finds the drawer views, wires every item through
 * one shared click handler, then installs an ActionBarDrawerToggle that forwards slide and open
 * events to a SimpleDrawerListener. selectedView tracks the highlighted item, and both the click
 * handler and setSelected move the highlight. setSelected reverses the click mapping, so an index
 * the handler reports can be selected again later.
 */
package com.torlavan.namazsuredua.helpers;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.ui.MainActivity;

public class CustomDrawer {

    /**
     * Every item view and the toggle are looked up in this layout, so it must contain scrollView,
     * left_drawer and all the navigation ids.
     */
    private DrawerLayout mDrawerLayout;
    private SimpleDrawerListener drawerListener;
    /**
     * Package-visible, so other classes in this package can reach these views directly.
     */
    View drawerView;
    private OnDrawerNavigationClickListener navigationClickListener;
    View selectedView;
    ScrollView scrollView;


    /**
     * initNavigation runs before the toggle is built, so navigation1 is highlighted from the
     * start. A navigation id missing from the layout makes findViewById return null, and
     * setOnClickListener then throws.
     */
    public CustomDrawer(AppCompatActivity activity, Toolbar toolbar, int drawerLayoutId) {
        mDrawerLayout = (DrawerLayout) activity.findViewById(drawerLayoutId);
        scrollView = (ScrollView) mDrawerLayout.findViewById(R.id.scrollView);
        drawerView = mDrawerLayout.findViewById(R.id.left_drawer);
        initNavigation();
        // The toolbar passed in gets the hamburger icon, and the app name string serves as both
        // the open and close accessibility descriptions.
        final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                activity,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,  /* nav drawer image to replace 'Up' caret */
                R.string.app_name,  /* "open drawer" description for accessibility */
                R.string.app_name  /* "close drawer" description for accessibility */
        ) {
            public void onDrawerSlide (View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // drawerListener must be set through setDrawerToggleListener before the user
                // slides or opens the drawer, since it is called here without a null check.
                drawerListener.onDrawerSlide(drawerView, slideOffset);
            }
            // Closing is not forwarded to drawerListener; only slide and open events reach it.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerListener.onDrawerOpened(drawerView);
            }
        };
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MainActivity.isDeepFragment is false, the toggle is set as the drawer
                // listener again and its icon is re-synced. Otherwise the drawer is held shut.
                if (!MainActivity.isDeepFragment) {
                    mDrawerLayout.setDrawerListener(mDrawerToggle);
                    mDrawerToggle.syncState();
                } else {
                    // No code in this class unlocks the drawer again after this lock.
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        });
        // syncState matches the toggle icon to the drawer's current open or closed state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }



    /**
     * Attaches one shared listener to every item, and leaves navigation1 highlighted as the
     * default.
     */
    private void initNavigation() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index table: navigation1 and navigation2 give 0 and 1, navigation7 to
                // navigation9 give 6 to 8, and the app entries give 51 to 56, for example
                // namaz_app gives 53. A view id outside the table stays at -1.
                int index = -1;
                switch (view.getId()) {
                    case R.id.navigation1:
                        index = 0;
                        break;
                    case R.id.navigation2:
                        index = 1;
                        break;
                    case R.id.kuran_app:
                        index = 51;
                        break;
                    case R.id.kurban_app:
                        index = 52;
                        break;
                    case R.id.diyanet_takvimi_app:
                        index = 55;
                        break;
                    case R.id.ramazan_app:
                        index = 54;
                        break;
                    case R.id.namaz_app:
                        index = 53;
                        break;
                    case R.id.elifba_app:
                        index = 56;
                        break;
                    case R.id.navigation7:
                        index = 6;
                        break;
                    case R.id.navigation8:
                        index = 7;
                        break;
                    case R.id.navigation9:
                        index = 8;
                        break;
                }
                // Only one item is highlighted at a time: the previous one is cleared before the
                // tapped view is marked.
                if (selectedView != null)
                    selectedView.setSelected(false);
                view.setSelected(true);
                selectedView = view;
                // The drawer starts closing before the listener hears of the tap, so the listener
                // acts with the drawer already on its way shut.
                close();

                // With no listener set, a tap still moves the highlight and closes the drawer.
                if (navigationClickListener!=null)
                navigationClickListener.onDrawerNavigationClick(index);
            }
        };
        // Always true here, because this runs from the constructor before selectedView is
        // assigned.
        if (selectedView==null){
            selectedView = mDrawerLayout.findViewById(R.id.navigation1);
            selectedView.setSelected(true);
        }
        mDrawerLayout.findViewById(R.id.navigation1).setOnClickListener(clickListener);
        mDrawerLayout.findViewById(R.id.navigation2).setOnClickListener(clickListener);

        mDrawerLayout.findViewById(R.id.kuran_app).setOnClickListener(clickListener);
        mDrawerLayout.findViewById(R.id.kurban_app).setOnClickListener(clickListener);
        mDrawerLayout.findViewById(R.id.namaz_app).setOnClickListener(clickListener);
        mDrawerLayout.findViewById(R.id.ramazan_app).setOnClickListener(clickListener);
        mDrawerLayout.findViewById(R.id.diyanet_takvimi_app).setOnClickListener(clickListener);
        mDrawerLayout.findViewById(R.id.elifba_app).setOnClickListener(clickListener);

        mDrawerLayout.findViewById(R.id.navigation7).setOnClickListener(clickListener);
        mDrawerLayout.findViewById(R.id.navigation8).setOnClickListener(clickListener);
        mDrawerLayout.findViewById(R.id.navigation9).setOnClickListener(clickListener);
    }

    public void setDrawerToggleListener(SimpleDrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }


    public interface SimpleDrawerListener {
        public void onDrawerOpened(View drawerView);
        public void onDrawerSlide(View drawerView, float offset);
        public void onDrawerClosed(View drawerView);
    }

    public interface OnDrawerNavigationClickListener {
        public void onDrawerNavigationClick(int index);
    }
    public void setNavigationClickListener(OnDrawerNavigationClickListener navigationClickListener) {
        this.navigationClickListener = navigationClickListener;
    }

    /**
     * Only the drawer at the START edge is checked and closed.
     */
    public boolean isOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    public void close() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Reverse of the click table, so that, for example, 53 highlights namaz_app. Keep both
     * switches in step when adding an item, because only the indices listed here map to a view.
     */
    public void setSelected(int index) {
        int resource = -1;
        switch (index) {
            case 0:
                resource  = R.id.navigation1;
                break;
            case 1:
                resource  = R.id.navigation2;
                break;
            case 6:
                resource  = R.id.navigation7;
                break;
            case 7:
                resource  = R.id.navigation8;
                break;
            case 8:
                resource  = R.id.navigation9;
                break;
            case 51:
                resource = R.id.kuran_app;
                break;
            case 52:
                resource  = R.id.kurban_app;
                break;
            case 53:
                resource  = R.id.namaz_app;
                break;
            case 54:
                resource  = R.id.ramazan_app;
                break;
            case 55:
                resource  = R.id.diyanet_takvimi_app;
                break;
            case 56:
                resource  = R.id.elifba_app;
                break;
        }
        // The old highlight is cleared before the lookup, so a failed lookup still leaves no item
        // highlighted.
        if (selectedView!=null)
            selectedView.setSelected(false);

        View viewById = mDrawerLayout.findViewById(resource);
        viewById.setSelected(true);
        selectedView = viewById;
    }

}
