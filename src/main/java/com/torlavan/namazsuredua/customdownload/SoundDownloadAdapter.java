/*
 * A list adapter for readers, where each row shows a name, a download state and a collapsible info
 * panel with an image, a title, a size and a description. The state comes from
 * downloadManagerHelper.getStatus for the reader's download URL. Reader 1 counts as downloaded
 * without a status check, and a list with only one reader always shows that row as chosen. Row
 * taps reach onClick, which chooses the reader, stops a download or starts one, and then redraws
 * the list. The static isClicked flag and clickedPos let at most one info panel stay open across
 * redraws.
 */
package com.torlavan.namazsuredua.customdownload;

import android.app.DownloadManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.helpers.DownloadManagerHelper;
import com.torlavan.namazsuredua.models.Reader;
import com.torlavan.namazsuredua.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SoundDownloadAdapter extends BaseDownloadAdapter implements View.OnClickListener {

    /**
     * The position of the row whose info panel was last opened; it is read only while isClicked is
     * true.
     */
    public int clickedPos = 99;
    private class ViewHolder {
        RelativeLayout root;
        TextView title;
        TextView desc;
        TextView infoTitle;
        TextView infoSubTitle;
        TextView infoText;
        ImageView info;
        ImageView download;
        RelativeLayout infoLayout;
        ImageView infoImage;
        ProgressBar progress;
    }

    /**
     * Because this is static, every instance of this adapter shares the same open-panel flag.
     */
    public static boolean isClicked = false;


    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<Reader> readers;
    private static final String TAG = "DownloadAdapter";
    private int selectedReaderId;
    DownloadManagerHelper downloadManagerHelper;
    private OnItemChooseListener onItemChooseListener;
    private QuranDatabase database;
    private ImageLoader imageLoader;

    public SoundDownloadAdapter(Context context, DownloadManagerHelper downloadManagerHelper, ArrayList<Reader> readers) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // When AppUtils.isEmpty reports the list as empty, a new list is used instead.
        this.readers = AppUtils.isEmpty(readers) ? new ArrayList<Reader>() : readers;
        database = QuranDatabase.getInstance(context);
        // onClick updates this when a reader is chosen, so the following redraw draws the new
        // reader as chosen.
        this.selectedReaderId = database.getConfig().getSoundPatchId();
        this.downloadManagerHelper = downloadManagerHelper;
        this.imageLoader =  ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return readers.size();
    }

    @Override
    public Object getItem(int position) {
        return readers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Reader item = readers.get(position);
        final ViewHolder holder;
        // A new row is inflated on every call and convertView is ignored, so no listener or
        // visibility left from another position can carry into this row.
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_dialog_download,parent,false);
        holder.root = (RelativeLayout) convertView.findViewById(R.id.dialog_download_item_root);
        holder.title = (TextView) convertView.findViewById(R.id.dialog_download_item_title);
        holder.desc = (TextView) convertView.findViewById(R.id.dialog_download_item_desc);
        holder.progress = (ProgressBar) convertView.findViewById(R.id.dialog_download_item_progress);
        holder.download = (ImageView) convertView.findViewById(R.id.dialog_download_item_download);
        holder.info = (ImageView) convertView.findViewById(R.id.dialog_download_item_info);
        holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.info_layout);
        holder.infoImage = (ImageView) convertView.findViewById(R.id.info_image);
        holder.infoTitle = (TextView) convertView.findViewById(R.id.info_title);
        holder.infoSubTitle = (TextView) convertView.findViewById(R.id.info_sub_title);
        holder.infoText = (TextView) convertView.findViewById(R.id.info_text_about);
        convertView.setTag(holder);

        holder.infoTitle.setText(item.getName());
        holder.infoText.setText(item.getDescription());
        // An image URL that contains "http" is loaded by ImageLoader. Otherwise a bundled drawable
        // is chosen by whether the string contains "ishak".
        if (item.getImageUrl().contains("http")){
            imageLoader.displayImage(item.getImageUrl(),holder.infoImage);
        }else {
            if (item.getImageUrl().contains("ishak")){
                holder.infoImage.setBackgroundResource(R.drawable.ishakdanis);
            }else {
                holder.infoImage.setBackgroundResource(R.drawable.fatih_okumus);
            }
        }

        // The panel is hidden unless a panel is open and this is its row; the open row keeps the
        // visibility it has in the layout.
        if (!isClicked) {
            holder.infoLayout.setVisibility(View.GONE);
        } else {
            if (position != clickedPos)
                holder.infoLayout.setVisibility(View.GONE);
        }


        holder.info.setTag(position);
        holder.info.setOnClickListener(this);

        holder.title.setText(item.getName());
        // The progress bar starts hidden, and only setupHolderProgress shows it.
        holder.progress.setVisibility(View.INVISIBLE);

        // Reader 999 is bundled locally and has no download
        if (item.getId() == 999){
            holder.infoSubTitle.setText(item.getTitle()+"\n");
        }else {
            holder.infoSubTitle.setText(item.getTitle()+"\nBoyutu: " + DownloadManagerHelper.humanReadableByteCount(item.getSize(), true));

            // Only downloadable readers get row and button listeners, so rows for reader 999 don't
            // react to taps there.
            holder.root.setTag(position);
            holder.root.setOnClickListener(this);

            holder.download.setTag(position);
            holder.download.setOnClickListener(this);

            int status = downloadManagerHelper.getStatus(item.getDownloadUrl());

            Log.i(TAG, "getView(" + item.toString() + ", " + status + ", " + DownloadManagerHelper.getReadableStatus(status) + ")");
            // With a single reader, its row is drawn as downloaded and chosen whatever its status
            // is.
            if(readers.size()>1) {
                // Reader 1 skips the status check and is drawn as downloaded, with its progress
                // text hidden.
                if (item.getId() == 1) {
                    holder.desc.setVisibility(View.GONE);
                    if (item.getId() == selectedReaderId) {
                        setupHolderDownloadedAndChoosed(holder, item);
                    } else {
                        setupHolderDownloadedNotChoosed(holder, item);
                    }
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    if (item.getId() == selectedReaderId) {
                        setupHolderDownloadedAndChoosed(holder, item);
                    } else {
                        setupHolderDownloadedNotChoosed(holder, item);
                    }
                } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                    setupHolderProgress(holder, item);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    setupHolderNotDownloaded(holder, item);
                } else if (status == 99) {
                    setupHolderNotDownloaded(holder, item);
                }
            }else {
                setupHolderDownloadedAndChoosed(holder,item);
            }
        }


        // This replaces the adapter-wide listener set on the info icon above, so taps on the info
        // icon never reach onClick.
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening records the row and redraws the list so every other row closes its
                // panel. Closing hides this one and clears the record, so a redraw keeps it closed.
                if (holder.infoLayout.isShown()) {
                    slide_up(context, holder.infoLayout);
                    holder.infoLayout.setVisibility(View.GONE);
                    isClicked = false;
                } else {
                    slide_down(context, holder.infoLayout);
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    isClicked = true;
                    clickedPos = position;
                    notifyDataSetChanged();
                }

            }
        });

        return convertView;
    }

    /**
     * Restarts the slide_down animation on v and does nothing if the animation or the view is
     * null; the caller sets visibility.
     */
    private void slide_down(Context ctx, View v){

        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
        if(a != null){
            a.reset();
            if(v != null){
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    /**
     * Restarts the slide_up animation on v and does nothing if the animation or the view is null;
     * the caller sets visibility.
     */
    private void slide_up(Context ctx, View v){

        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
        if(a != null){
            a.reset();
            if(v != null){
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    /**
     * For a reader that is downloaded and chosen: play icon, black title, hidden description, and
     * a row that can't be clicked, so tapping it again does nothing.
     */
    private void setupHolderDownloadedAndChoosed(ViewHolder holder, Reader item) {
        holder.title.setTextColor(context.getResources().getColor(R.color.black));
        holder.download.setBackgroundResource(R.drawable.ic_play_select);
        holder.desc.setVisibility(View.INVISIBLE);
        holder.root.setClickable(false);
    }

    /**
     * For a reader that is downloaded but not chosen: a grey icon and title, and a clickable row
     * so that a tap chooses it.
     */
    private void setupHolderDownloadedNotChoosed(ViewHolder holder, Reader item) {
        holder.download.setBackgroundResource(R.drawable.ic_download_not_choosed);
        holder.download.setColorFilter(context.getResources().getColor(R.color.bluegray500));
        holder.title.setTextColor(context.getResources().getColor(R.color.bluegray500));
        holder.desc.setVisibility(View.INVISIBLE);
        holder.root.setClickable(true);
    }

    /**
     * For a reader that is not downloaded: the download icon in grey, and a clickable row so that
     * a tap starts the download.
     */
    private void setupHolderNotDownloaded(ViewHolder holder, Reader item) {
        holder.download.setBackgroundResource(R.drawable.ic_download);
        holder.download.setColorFilter(context.getResources().getColor(R.color.bluegray500));
        holder.title.setTextColor(context.getResources().getColor(R.color.bluegray500));
        holder.desc.setVisibility(View.INVISIBLE);
        holder.root.setClickable(true);

    }

    /**
     * The bar takes the reader's percent cast to int (42.7 shows as 42), the text shows downloaded
     * bytes over total bytes, and the row is made unclickable.
     */
    private void setupHolderProgress(ViewHolder holder, Reader item) {
        holder.progress.setProgress((int) item.getDownloadedPercent());
        holder.progress.setVisibility(View.VISIBLE);
        holder.download.setColorFilter(context.getResources().getColor(R.color.bluegray500));
        String desc = DownloadManagerHelper.humanReadableByteCount(item.getDownloadedbyte(), true) + " / " + DownloadManagerHelper.humanReadableByteCount(item.getSize(), true);
        holder.desc.setVisibility(View.VISIBLE);
        holder.desc.setText(desc);
        holder.root.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // Row and button views carry an Integer position in their tag. If the cast fails and the
        // tag is a ViewHolder, the position comes from that holder's download button; otherwise
        // position 0 is used.
        Integer pos = 0;
        try {
            pos = (Integer) v.getTag();
        } catch (Exception e) {
            if (v.getTag() instanceof ViewHolder)
                pos = (Integer) ((ViewHolder)v.getTag()).download.getTag();
        }
        Reader item = readers.get(pos);
        int status = downloadManagerHelper.getStatus(item.getDownloadUrl());
        // Only row taps in a list of more than one reader take action; taps on the download
        // button, whose view is an ImageView, only close panels and redraw.
        if (v instanceof RelativeLayout && readers.size()>1) {
            //tiklanma
            if (item.getId() == 1){
                if (onItemChooseListener != null) {
                    database.getConfig().setSound(item.getId());
                    this.selectedReaderId = item.getId();
                    onItemChooseListener.onItemChooseClick(pos);
                }
            }else {
                // Same status mapping as getView: successful chooses, running and pending stop,
                // failed and 99 start a download.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    if (onItemChooseListener != null) {
                        database.getConfig().setSound(item.getId());
                        this.selectedReaderId = item.getId();
                        onItemChooseListener.onItemChooseClick(pos);
                    }
                } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                    downloadManagerHelper.stopDownloading(item.getDownloadUrl());
                } else if (status == 99) {
                    downloadManagerHelper.download(item.getDownloadUrl());
                } else if (status == DownloadManager.STATUS_FAILED) {
                    downloadManagerHelper.download(item.getDownloadUrl());
                }
            }

        }
        // Every tap closes any open info panel on the next redraw, and the redraw gets every row's
        // status again.
        isClicked=false;
        notifyDataSetChanged();
    }


    @Override
    public void setOnItemDownloadListener(Object listener) {

    }

    @Override
    public void setOnItemChooseListener(OnItemChooseListener listener) {
        // For a parameter of this type, the check fails only for null, so passing null throws
        // IllegalArgumentException.
        if (listener instanceof OnItemChooseListener) {
            onItemChooseListener = listener;
        }else{
            throw new IllegalArgumentException("lisnter OnItemChooseListener tipinde olmali");
        }
    }

    /**
     * Called with the row position after a reader has been chosen and saved to the config.
     */
    public interface OnItemChooseListener{
        void onItemChooseClick(int position);
    }
}
