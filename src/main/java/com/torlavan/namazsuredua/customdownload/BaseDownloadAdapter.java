package com.torlavan.namazsuredua.customdownload;

import android.widget.BaseAdapter;

/**
 * List adapter base for the reader and meal lists, so a screen can hold either one and redraw it
 * with notifyDataSetChanged. Subclasses decide what the listeners do; they may ignore them.
 */
public abstract class BaseDownloadAdapter extends BaseAdapter {

    public abstract void setOnItemDownloadListener(Object listener);

    public abstract void setOnItemChooseListener(SoundDownloadAdapter.OnItemChooseListener listener);
}
