/*
 * Pages through the translation items of one Quran page, each pager page being a text panel with
 * one item's text. The constructor loads that page's items and a sure-detail map keyed by sure id.
 * Page titles combine the sure detail with the item's ayet range. Helper methods translate between
 * pager positions, sure ids and ayet numbers. Each panel takes 90% of the pager width, so part of
 * the neighbouring panel stays in view.
 */
package com.torlavan.namazsuredua.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.SureStringHelper;
import com.torlavan.namazsuredua.models.Ayet;
import com.torlavan.namazsuredua.models.MealItem;
import com.torlavan.namazsuredua.models.SureDetail;

import java.util.HashMap;
import java.util.List;

public class PanelPagerAdapter extends PagerAdapter {

    private final Context context;
    private final boolean isMeal;
    private final LayoutInflater inflater;
    HashMap<Integer, SureDetail> sureDetailMap;
    List<MealItem> mealList;

    String lang;

    /**
     * Only the ayet's page id is used here; the panels show the translations of that whole page.
     */
    public PanelPagerAdapter(Context context, Ayet ayet, boolean isMeal) {
        this.context = context;
        this.isMeal = isMeal;
        inflater = LayoutInflater.from(context);
        this.lang = "tr";
        initCache(ayet.getPageId());
    }

    private void initCache(int page) {
        QuranDatabase db = QuranDatabase.getInstance(context);
        mealList = db.getMeals(page);

        List<SureDetail> sureBilgileri = db.getSureDetailOrderby("kuran");
        sureDetailMap = new HashMap<>();
        for (SureDetail detail : sureBilgileri) {
            sureDetailMap.put(detail.getSureID(), detail);
        }
    }

    @Override
    public float getPageWidth(int position) {
        // Scaling the default width to 90% leaves a strip of the next panel visible at the edge.
        return super.getPageWidth(position) * 0.9f;
    }

    @Override
    public int getCount() {
        return isMeal ? mealList.size() : mealList.size();
    }

    public boolean isMeal() {
        return isMeal;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, because instantiateItem returns that view.
        return view == object;
    }

    public MealItem getItem(int position) {
        return mealList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = inflater.inflate(R.layout.pager_panel_item, container, false);
        TextView tv1 = (TextView) convertView.findViewById(R.id.text_meal);

        if (isMeal) {
            MealItem item = mealList.get(position);
            tv1.setText(item.getText());

        } else {
            MealItem item = mealList.get(position);
            tv1.setText(item.getText());
        }

        // The view must be added to the container here; destroyItem later removes this same view.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position yields an empty title instead of an exception.
        String s = "";
        try {
            MealItem item = mealList.get(position);
            int sureid = item.getSureid();
            String ayetid;
            // A single-ayet item gets a plain number such as "4", and a range reads like "3 - 5".
            if (item.getIlkAyet() == item.getSonAyet()) {
                ayetid = String.valueOf(item.getIlkAyet());
            } else {
                ayetid = item.getIlkAyet() + " - " + item.getSonAyet();
            }

            SureDetail sureInfo = sureDetailMap.get(sureid);
            s = SureStringHelper.toReadableString(context, sureInfo, ayetid);
        } catch (IndexOutOfBoundsException e) {
        }

        return s;
    }

    public String getAyetId(int position) {
        String s;
        try {
            MealItem item = mealList.get(position);
            if (item.getIlkAyet() == item.getSonAyet()) {
                s = String.valueOf(item.getIlkAyet());
            } else {
                // Unlike the title, a range here is the two numbers separated by a single space,
                // e.g. "3 5". A null list or a bad position returns null.
                s = item.getIlkAyet() + " " + item.getSonAyet();
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            s = null;
        }
        return s;
    }

    public int getItemIndex(Ayet ayet) {
        // Returns the position of the first item of the ayet's sure whose range, from getIlkAyet
        // up to getAyetid, contains the ayet number, or -1 when no item matches.
        for (MealItem mealItem : mealList) {

            if (ayet.getSureId() == mealItem.getSureid()) {
                if (ayet.getAyetId() >= mealItem.getIlkAyet() && ayet.getAyetId() <= mealItem.getAyetid()) {
                    return mealList.indexOf(mealItem);
                }
            }
        }
        return -1;
    }

    /**
     * Both position lookups throw on an out-of-range position, unlike the title helpers that catch
     * it.
     */
    public int getSureid(int pos) {
        return mealList.get(pos).getSureid();
    }

    public int getIlkAyet(int pos) {
        return mealList.get(pos).getIlkAyet();
    }
}
