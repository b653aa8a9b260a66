/*
 * Shows the page images of one sure in a swipeable pager. The launching intent must carry a
 * serializable imageResources list, a start position currentPos (default 0) and sureName. The
 * toolbar title joins that name with the name of the meal patch whose id matches the one stored in
 * the database config, and the up arrow finishes the activity.
 */
package com.torlavan.namazsuredua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.adapters.SinglePageAdapter;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.MealPatch;
import com.torlavan.namazsuredua.models.SureImageResource;
import com.torlavan.namazsuredua.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class MealActivity extends BaseActivtiy {

    private ViewPager pager;
    private SinglePageAdapter adapter;

    private int currentPos = 0;
    private List<SureImageResource> imageResources;
    private QuranDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal);
        database = QuranDatabase.getInstance(this);
        // This is the chosen patch id, compared below with every patch of type meal.
        int id = database.getConfig().getMealPatchId();

        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the intent must carry extras; the cast to the
        // list type is unchecked.
        imageResources = (List<SureImageResource>) intent.getExtras().getSerializable("imageResources");
        currentPos = intent.getIntExtra("currentPos", 0);
        String name = intent.getStringExtra("sureName");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<MealPatch> meal_patches = (ArrayList<MealPatch>) database.getPatchs("meal");


        // The title is set only on a match, so with no match the toolbar keeps its default title;
        // if several patches match, the last one wins.
        for (int i = 0; i < meal_patches.size(); i++) {
            if(meal_patches.get(i).getPatchID() == id)
                getSupportActionBar().setTitle(name+" / "+meal_patches.get(i).getName());
        }


        SHOW_TYPE = SHOW_MEAL;
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new SinglePageAdapter(this, imageResources, 0, null, null, null);
        pager.setAdapter(adapter);
        // This runs after setAdapter so the pager opens at currentPos; for example, currentPos 3
        // shows the fourth image resource.
        pager.setCurrentItem(currentPos);
        if(BaseActivtiy.isTablet){
            findViewById(R.id.shadow1).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.TOP));
            findViewById(R.id.shadow2).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.RIGHT));
            findViewById(R.id.shadow3).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish), 6, Gravity.LEFT));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen rather than navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
