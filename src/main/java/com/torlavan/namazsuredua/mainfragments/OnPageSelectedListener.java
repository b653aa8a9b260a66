package com.torlavan.namazsuredua.mainfragments;

public interface OnPageSelectedListener {
    /**
     * Callback for a page change. It passes the sure id and the Quran page.
     */
    void onpPageSelected(int sureId, int quranPage);
}
