/*
 * Base for pagers over page images; it holds the shared database instance and a helper that finds
 * the ayet at a touched point and highlights it.
 */
package com.torlavan.namazsuredua.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.AyetKoordinat;
import com.torlavan.namazsuredua.views.DrawableImageView;

public abstract class BasePagerAdapter extends PagerAdapter {
    QuranDatabase database;

    public BasePagerAdapter(Context context) {
        database = QuranDatabase.getInstance(context);
    }

    /**
     * Asks the database for the ayet region on this image that contains point (x, y). If one is
     * found, its start and end corners are highlighted on the view. The region is returned in both
     * cases, or null when none matches.
     */
    protected AyetKoordinat showHighlight(DrawableImageView iv, int sureid, int imageid, float x, float y) {
        AyetKoordinat ayetKoordinat = database.getSelectedAyet(sureid, imageid, x, y);
        if (ayetKoordinat != null) {
            iv.showHighlight(sureid, ayetKoordinat.getStartX(), ayetKoordinat.getStartY(), ayetKoordinat.getEndX(), ayetKoordinat.getEndY(), true);
        }
        return ayetKoordinat;
    }
}
