package com.torlavan.namazsuredua.mainfragments;

public interface OnAyetSelectedListener {
    /**
     * Reports the juz, page and sure index of a selected ayah.
     */
    void onAyetSelectListener(int juz, int page, int sureIndex);

}
