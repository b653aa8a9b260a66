package com.torlavan.namazsuredua.mainfragments;

public interface OnPageSelectedListener {
    /**
     * Callback for a page change. It passes position and i.
     */
    void onpPageSelected(int position, int i);
}
