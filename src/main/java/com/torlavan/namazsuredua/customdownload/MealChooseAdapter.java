/*
 * A list adapter that shows meal patches and puts a tick on the one whose id matches the meal
 * patch id read from the database config at construction. Tapping a row saves that patch's id as
 * the meal in the config and finishes the host, so the context passed in must be an Activity. Rows
 * are recycled through a view holder kept in each row's tag.
 */
package com.torlavan.namazsuredua.customdownload;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.MealPatch;
import com.torlavan.namazsuredua.util.AppUtils;

import java.util.ArrayList;

public class MealChooseAdapter extends BaseDownloadAdapter {

    private class ViewHolder {
        RelativeLayout root;
        TextView title;
        ImageView ticked;
    }

    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<MealPatch> items;
    private static final String TAG = "DownloadAdapter";
    private int selectedMealId;
    private QuranDatabase database;

    public MealChooseAdapter(Context context, ArrayList<MealPatch> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // When AppUtils.isEmpty reports the list as empty, a new list is used instead, so getCount
        // and getItem work on a list owned by this adapter.
        this.items = AppUtils.isEmpty(items) ? new ArrayList<MealPatch>() : items;
        database = QuranDatabase.getInstance(context);
        // This value is read only once; a tap finishes the activity and does not redraw, so it is
        // never refreshed.
        this.selectedMealId = database.getConfig().getMealPatchId();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids can't tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MealPatch item = items.get(position);
        final ViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_choose_meal,parent,false);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.dialog_download_item_root);
            holder.title = (TextView) convertView.findViewById(R.id.item_text);
            holder.ticked = (ImageView) convertView.findViewById(R.id.tick_image);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.root.setClickable(true);
        // A new listener is attached on every bind, so a recycled row always acts on the item it
        // currently shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                database.getConfig().setMeal(item.getPatchID());
                ((Activity)context).finish();
            }
        });

        holder.title.setText(item.getName());
        // The tick is set on every bind because a recycled row may still show the tick from its
        // previous item.
        if (item.getPatchID() == selectedMealId){
            setupHolderChoosed(holder);
        }else {
            setupHolderNoAction(holder);
        }

        return convertView;
    }

    @Override
    public void setOnItemDownloadListener(Object listener) {

    }

    @Override
    public void setOnItemChooseListener(SoundDownloadAdapter.OnItemChooseListener listener) {

    }

    private void setupHolderNoAction(ViewHolder holder) {
        holder.ticked.setVisibility(View.GONE);
    }

    private void setupHolderChoosed(ViewHolder holder) {
        holder.ticked.setVisibility(View.VISIBLE);

    }

    public interface OnItemDownloadListener{
        void onItemDownloadClick(int position);
        void onItemDownloadStopClick(int position);
    }



}
