/*
 * Record of a sure's details: id, name, reveal place and order, starting Quran page, ayet and cüz
 * counts, Arabic name, info text and a search string. All fields are private and set only by the
 * constructor, and no method here changes them afterwards.
 */
package com.torlavan.namazsuredua.models;

import java.io.Serializable;

public class SureDetail implements Serializable {

    private int SureID;
    private String SureName;
    private String RevealLocation;
    private int RevealOrder;
    private int QuranPage;
    private int AyetCount;
    private int CuzCount;
    private String ArabicName;
    private String SureInfo;
    private String SearchString;

    /**
     * The Quran page comes before the ayet count and the cüz count in the argument list. Swapping
     * these three adjacent int arguments still compiles, so callers must keep this order.
     */
    public SureDetail(int sureID, String sureName, String revealLocation, int revealOrder, int quranPage, int ayetCount, int cuzCount, String arabicName, String sureInfo, String searchString) {
        SureID = sureID;
        SureName = sureName;
        RevealLocation = revealLocation;
        RevealOrder = revealOrder;
        QuranPage = quranPage;
        AyetCount = ayetCount;
        CuzCount = cuzCount;
        ArabicName = arabicName;
        SureInfo = sureInfo;
        SearchString = searchString;
    }

    public int getSureID() {
        return SureID;
    }

    public String getSureName() {
        return SureName;
    }

    public String getRevealLocation() {
        return RevealLocation;
    }

    public int getRevealOrder() {
        return RevealOrder;
    }

    public int getAyetCount() {
        return AyetCount;
    }

    public int getQuranPage() {
        return QuranPage;
    }

    public int getCuzCount() {
        return CuzCount;
    }

    public String getArabicName() {
        return ArabicName;
    }

    public String getSureInfo() {
        return SureInfo;
    }

    /**
     * Returns the search string exactly as passed in; no normalization happens here.
     */
    public String getSearchString() {
        return SearchString;
    }
}
