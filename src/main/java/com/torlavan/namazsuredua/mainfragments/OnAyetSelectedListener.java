package com.torlavan.namazsuredua.mainfragments;

public interface OnAyetSelectedListener {
    /**
     * Reports the juz, sure and ayah number of a selected ayah.
     */
    void onAyetSelectListener(int juz, int sureNo, int ayetNo);

}
