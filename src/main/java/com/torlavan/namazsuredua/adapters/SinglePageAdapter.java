/*
 * Backs a pager with one page per entry in the image resource list. The global display mode
 * decides what each page is built as: either a zoomable page image that reacts to long presses and
 * taps, or a sticky-header list of that page's translations. Page background follows the
 * night-mode and theme flags. Views registered per position when a page is built stay hidden until
 * animate(page) reveals and animates them, and destroyItem drops those registrations. Translation
 * lists fetched per page are stored in a static cache shared by all instances.
 */
package com.torlavan.namazsuredua.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.ImageHelper;
import com.torlavan.namazsuredua.mainfragments.OnAyetLongClickListener;
import com.torlavan.namazsuredua.mainfragments.OnPageClickListener;
import com.torlavan.namazsuredua.models.AyetKoordinat;
import com.torlavan.namazsuredua.models.MealItem;
import com.torlavan.namazsuredua.models.SureImageResource;
import com.torlavan.namazsuredua.ui.BaseActivtiy;
import com.torlavan.namazsuredua.util.ZoomImageLongClickListener;
import com.torlavan.namazsuredua.views.DrawableImageView;
import com.torlavan.namazsuredua.views.ZoomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Verilen Imajlar ve Pozisyona göre gösterim yapan pager adapter sınıfı.
 */
public class SinglePageAdapter extends BasePagerAdapter {

    private static final String TAG = "SinglePageAdapter";
    private final ImageHelper imageHelper;
    private final OnAyetLongClickListener onAyetLongClickListener;
    private final OnPageClickListener onPageClickListener;
    List<String> list;
    LayoutInflater layoutInflater;
    private Context context;
    private List<SureImageResource> imageResources;
    /**
     * Row that every translation list selects when it is built; the same value applies to every
     * page.
     */
    private int currentPos = 0;
    private QuranDatabase db;
    /**
     * Per pager position, the views that animate() will reveal. Entries are added when a page is
     * built and removed in destroyItem.
     */
    private HashMap<Integer, ArrayList<View>> fadeInAnimateMap;
    private HashMap<Integer, ArrayList<View>> slideAnimateMap;
    /**
     * The last animation started of each kind, kept so the next animate() call can stop it before
     * starting new ones.
     */
    YoYo.YoYoString playingFadeInAnimation;
    YoYo.YoYoString playingSlideInAnimation;

    /**
     * Set by setPrimaryItem to the view the pager currently treats as its primary page.
     */
    View mCurrentItem;

    /**
     * Static, so fetched translation lists outlive a single adapter instance; the map is created
     * only by the first constructor call that finds it null.
     */
    private static HashMap<Integer, List<MealItem>> mealCache;

    public SinglePageAdapter(Context context, List<SureImageResource> imageResources, int currentPos,
                             ImageHelper imageHelper,
                             OnAyetLongClickListener onAyetLongClickListener,
                             OnPageClickListener onPageClickListener) {
        super(context);
        this.context = context;
        this.imageResources = imageResources;
        this.currentPos = currentPos;
        this.imageHelper = imageHelper;
        this.onAyetLongClickListener = onAyetLongClickListener;
        this.onPageClickListener = onPageClickListener;
        list = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        db = QuranDatabase.getInstance(context);

        if (mealCache == null) {
            mealCache = new HashMap<>();
        }

        fadeInAnimateMap = new HashMap<>();
        slideAnimateMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return imageResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as gone on
        // notifyDataSetChanged, so all pages are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentview = null;
        // SHOW_TYPE is read on each call, and a view exists only when it matches one of these two
        // modes.
        if (BaseActivtiy.SHOW_TYPE == BaseActivtiy.SHOW_QURAN_SINGLE) {
            contentview = initQuranSinglePage(container, position);
        }
        if (BaseActivtiy.SHOW_TYPE == BaseActivtiy.SHOW_MEAL) {
            contentview = initMeal(container, position);
        }

        // Night mode takes precedence over the theme; when neither night mode nor the white theme
        // is set, the smooth background is used.
        if (BaseActivtiy.nightMode) {
            contentview.setBackgroundColor(container.getResources().getColor(R.color.black));
        } else if (BaseActivtiy.Theme == BaseActivtiy.THEME_WHITE) {
            contentview.setBackgroundColor(container.getResources().getColor(R.color.background));
        } else {
            contentview.setBackgroundColor(container.getResources().getColor(R.color.background_smooth));
        }

        container.addView(contentview);
        return contentview;
    }

    private View initQuranSinglePage(ViewGroup container, int position) {
        View contentview = layoutInflater.inflate(R.layout.item_kuranpage_single, container, false);

        // Single pages are zoomable, and the image and sure come from the resource at this
        // position.
        initDrawableImageView(contentview, R.id.imageView1, imageResources.get(position).getPageId(), position, true, R.id.textView1, R.id.gul);
        // The R.id.gul view is hidden here and becomes visible only when animate() runs for this
        // position.
        addSlideInAnimateView(position, contentview, R.id.gul);

        return contentview;
    }

    private View initMeal(ViewGroup container, int position) {
        View contentview = layoutInflater.inflate(R.layout.item_kuranpage_listview, container, false);
        // The list shows the translations for this resource's page id.
        initMealListView(contentview, R.id.listView, imageResources.get(position).getPageId());
        return contentview;
    }

    private void initDrawableImageView(View contentview, int imageViewResId, int pageId, int position, boolean canZoom, int infoTextResid, int gulViewResId) {
        Log.i(TAG, "initDrawableImageView(" + contentview + ", " + imageViewResId + ", " + position + ", " + canZoom + ")");

        DrawableImageView iv = (DrawableImageView) contentview.findViewById(imageViewResId);
        iv.setTag(position);

        if (!canZoom) {
            iv.disableZoom();
        }
        // For sure ids 129 and 124 the image helper is called with true as its third argument, and
        // for every other sure with false.
        if (imageResources.get(position).getSureId() == 129 || imageResources.get(position).getSureId() == 124) {
            imageHelper.displayImage(iv, imageResources.get(position).getImagePath(), true);
        } else {
            imageHelper.displayImage(iv, imageResources.get(position).getImagePath(), false);
        }

        addListener(iv, imageResources.get(position).getSureId(), pageId, position);
    }

    private void initMealListView(View contentview, int listViewResId, int pageId) {
        Log.i(TAG, "initMealListView(" + contentview + ", " + listViewResId + ", " + pageId + ")");

        StickyListHeadersListView listView = (StickyListHeadersListView) contentview.findViewById(listViewResId);
        List<MealItem> mealItems = getMealList(pageId);

        AyetMealAdapter adapter = new AyetMealAdapter(listView.getContext(), mealItems);
        listView.setAdapter(adapter);
        // Every list opens at currentPos, the position given to the constructor, whichever page it
        // belongs to.
        listView.setSelection(currentPos);
    }

    /**
     * ViewPager passes the page position here. In SHOW_TYPE 1 the title is the name of that page's
     * sure.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Single-page mode titles each page with its sure name; translation mode and any other
        // mode use fixed string resources.
        return BaseActivtiy.SHOW_TYPE == BaseActivtiy.SHOW_QURAN_SINGLE ?
                getPageTitle(db, imageResources.get(position).getSureId()) :
                BaseActivtiy.SHOW_TYPE == BaseActivtiy.SHOW_MEAL ?
                        context.getResources().getString(R.string.title_activity_main_meal) :
                        context.getResources().getString(R.string.title_activity_main);
    }

    public static String getPageTitle(QuranDatabase db, int sureId) {
        String name = db.getSureDetail(sureId).getSureName();

        // A null name becomes an empty string, so callers never receive null from this method.
        if (name == null || name.length() == 0) {
            name = "";
        }

        return name;
    }

    private List<MealItem> getMealList(int pageId) {
        // Each call queries the database afresh and stores the result in the shared cache under
        // the page id, replacing any earlier list for that page.
        List<MealItem> meals = db.getMeals(pageId);
        mealCache.put(pageId, meals);

        return meals;
    }

    public void addListener(ZoomImageView iv, final int sureId, final int pageId, int position) {
        iv.setTag(position);

        // The listener attaches itself to the view. A long press highlights the ayet under point
        // (x, y) and passes the result, which may be null, to the long-click callback. A confirmed
        // single tap goes to the page-click callback.
        new ZoomImageLongClickListener() {
            @Override
            public void onLongClick(MotionEvent event, ZoomImageView iv, float zoom, float x, float y) {
                AyetKoordinat selectedAyet = showHighlight((DrawableImageView) iv, sureId, pageId, x, y);
                onAyetLongClickListener.onAyetLongClick(iv, selectedAyet);
            }

            @Override
            public void onSingleTapConfirmed(MotionEvent event, ZoomImageView iv) {
                onPageClickListener.onPageClick();
            }
        }.attach(iv);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the animation entries for this position keeps animate() from touching views of
        // pages that are no longer attached.
        fadeInAnimateMap.remove(position);
        slideAnimateMap.remove(position);
        container.removeView((View) object);
    }

    /**
     * Hides each listed child of parent and records it for this position, replacing any earlier
     * list for it; every id must resolve to a view, or setVisibility fails.
     */
    private void addFadeInAnimateView(int position, View parent, int... viewresids) {
        ArrayList<View> animateViews = new ArrayList<>();

        for (int resid : viewresids) {
            View view = parent.findViewById(resid);
            view.setVisibility(View.INVISIBLE);
            animateViews.add(view);
        }
        fadeInAnimateMap.put(position, animateViews);
    }

    /**
     * Same as the fade-in registration but for the slide map: each view is hidden now and shown
     * only when animate() runs for this position.
     */
    private void addSlideInAnimateView(int position, View parent, int... viewresids) {
        ArrayList<View> animateViews = new ArrayList<>();

        for (int resid : viewresids) {
            View view = parent.findViewById(resid);
            view.setVisibility(View.INVISIBLE);
            animateViews.add(view);
        }
        slideAnimateMap.put(position, animateViews);
    }

    /**
     * Stops the previous fade and slide animations first, then makes this page's registered views
     * visible and starts new ones. Fade views play TakingOff after 1000 ms, and slide views play
     * SlideOutDown after 2000 ms over 300 ms. A page with no entries in either map gets no
     * animation.
     */
    public void animate(final int page) {
        if (playingFadeInAnimation != null) {
            playingFadeInAnimation.stop(false);
        }

        ArrayList<View> fadeinList = fadeInAnimateMap.get(page);
        if (fadeinList != null) {
            for (View view : fadeinList) {
                view.setVisibility(View.VISIBLE);
                // Each loop pass overwrites this field, so only the last view's animation can be
                // stopped by the next call.
                playingFadeInAnimation = YoYo.with(Techniques.TakingOff).delay(1000).playOn(view);
            }
        }

        if (playingSlideInAnimation != null) {
            playingSlideInAnimation.stop(false);
        }

        ArrayList<View> slideinList = slideAnimateMap.get(page);
        if (slideinList != null) {
            for (View view : slideinList) {
                view.setVisibility(View.VISIBLE);
                Log.i(TAG, "animate(" + page + " " + view.getId() + ")");
                playingSlideInAnimation = YoYo.with(Techniques.SlideOutDown).delay(2000).duration(300).playOn(view);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this whenever the primary page changes, and getCurrentItem returns the
        // view stored here.
        mCurrentItem = (View) object;
    }

    public View getCurrentItem() {
        return mCurrentItem;
    }

}
