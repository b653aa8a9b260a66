/*
 * Feeds a sticky-header list with translation rows, one row per MealItem, grouped under one header
 * per sure. The constructor loads every sure's details into a map keyed by sure id. It then scans
 * the given items once to record, per sure, the lowest first ayet and the highest last ayet.
 * getHeaderView reads these maps to label each group with its sure name and ayet range. Each row
 * shows the item's text, its Arabic text and a caption built from its sure detail, and the row's
 * overflow button opens a popup whose first entry shares the item's ayet.
 */
package com.torlavan.namazsuredua.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.SureStringHelper;
import com.torlavan.namazsuredua.models.MealItem;
import com.torlavan.namazsuredua.models.SureDetail;
import com.torlavan.namazsuredua.ui.BaseActivtiy;
import com.torlavan.namazsuredua.util.ListPopupWindowHelper;
import com.torlavan.namazsuredua.util.Share;
import com.torlavan.namazsuredua.views.FontableTextView;

import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The adapter is itself the click listener for every row's overflow button, and the clicked item
 * travels in the button's tag rather than in adapter state.
 */
public class AyetMealAdapter extends BaseAdapter implements View.OnClickListener, StickyListHeadersAdapter {
    private final Context context;
    private final List<MealItem> list;
    private final LayoutInflater inflater;
    /**
     * Sure details keyed by sure id; getView and getHeaderView both look up each item's sure here,
     * so they rely on an entry existing for every sure id in the list.
     */
    private HashMap<Integer, SureDetail> sureMap;
    /**
     * Per sure id, the smallest getIlkAyet and the largest getSonAyet among the items passed to
     * the constructor; they are computed only there and are not refreshed later.
     */
    private HashMap<Integer, Integer> sureMinMap;
    private HashMap<Integer, Integer> sureMaxMap;

    public AyetMealAdapter(Context context, List<MealItem> objects) {
        this.context = context;
        list = objects;
        inflater = LayoutInflater.from(context);

        sureMap = new HashMap<>();
        List<SureDetail> surelist = QuranDatabase.getInstance(context).getSureDetailOrderby("kuran");
        for (SureDetail sureDetail : surelist) {
            sureMap.put(sureDetail.getSureID(), sureDetail);
        }

        // smallest and largest ayet per sure, used for the section headers
        sureMinMap = new HashMap<>();
        sureMaxMap = new HashMap<>();
        for (MealItem meal : objects) {
            int sureid = meal.getSureid();
            int minAyet = meal.getIlkAyet();
            int maxAyet = meal.getSonAyet();
            // A missing key counts as having no bound yet. For example, items of sure 2 covering
            // ayets 5-7 and then 1-3 set min to 5 and then 1, while max stays 7, so that sure's
            // header shows the range 1 to 7.
            if (sureMinMap.get(sureid) == null || sureMinMap.get(sureid) > minAyet) {
                sureMinMap.put(sureid, minAyet);
            }
            if (sureMaxMap.get(sureid) == null || sureMaxMap.get(sureid) < maxAyet) {
                sureMaxMap.put(sureid, maxAyet);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id matches the same item only while the list order stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MealItem item = list.get(position);

        ViewHolder holder = new ViewHolder();

        // A fresh row is inflated on every call, and the layout is chosen by the night-mode flag
        // at that moment, so redrawn rows follow a theme switch.
        if (BaseActivtiy.nightMode) {
            convertView = inflater.inflate(R.layout.list_item_meal_ayet_night, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.list_item_meal_ayet_light, parent, false);
        }
        holder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
        holder.tv3 = (FontableTextView) convertView.findViewById(R.id.textView3);
        holder.tv4 = (TextView) convertView.findViewById(R.id.textView4);
        holder.ib = (ImageButton) convertView.findViewById(R.id.overflowbutton);
        convertView.setTag(holder);

        // The caption is built from the item's sure detail together with the item itself, while
        // the header shows the sure-wide range.
        String itemhead = SureStringHelper.toReadableString2(convertView.getContext(), sureMap.get(item.getSureid()), item);
        holder.tv2.setText("" + item.getText());
        holder.tv3.setText(item.getArapcaText() + "");
        holder.tv4.setText(itemhead);

        // The item rides in the button tag, so onClick can find what to share without knowing the
        // row position.
        holder.ib.setTag(item);
        holder.ib.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(final View v) {
        // Only the overflow button id is handled; clicks from any other view fall through with no
        // action.
        switch (v.getId()) {
            case R.id.overflowbutton:
                Context context = v.getContext();

                new ListPopupWindowHelper
                        .Builder(context)
                        .setAnchorView(v)
                        .setItems(R.array.meal_overlow_items)
                        .setListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Only the first popup entry has an action: it shares the ayet of
                                // the item stored in the anchor button's tag. Other entries do
                                // nothing.
                                switch (position) {
                                    case 0:
                                        Share.ayet(view.getContext(), (MealItem) v.getTag());
                                        break;
                                }
                            }
                        }).buildAndShow();
                break;
        }
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        MealItem mealItem = list.get(i);

        HeaderViewHolder holder;
        // Header views are recycled: a null convertView is inflated and given a holder, and
        // otherwise the holder kept in its tag is reused.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.list_item_header, viewGroup, false);
            holder.tv1 = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        int sureid = mealItem.getSureid();
        String surename = sureMap.get(sureid).getSureName();
        // Unboxing needs min and max entries for this sure id; these exist for every sure that
        // appears in the list given to the constructor.
        int min = sureMinMap.get(sureid);
        int max = sureMaxMap.get(sureid);
        holder.tv1.setText(SureStringHelper.toReadableString(convertView.getContext(), surename, sureid, min, max));
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        return list.get(i).getSureid();
    }

    private class ViewHolder {
        TextView tv2, tv4;
        ImageButton ib;
        FontableTextView tv3;
    }

    private class HeaderViewHolder {
        TextView tv1;
    }
}
