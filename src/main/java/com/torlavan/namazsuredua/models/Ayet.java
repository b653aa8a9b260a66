/*
 * Holds one ayet record: its ids, its position within a sure, Quran page numbers and the Arabic
 * and meal texts. The constructor sets everything once and getters read it back, and being
 * Serializable lets the object be passed whole through Java serialization.
 */
package com.torlavan.namazsuredua.models;

import java.io.Serializable;

public class Ayet implements Serializable {

    String arabicText, mealText, sureName;
    int ayetID, sureID, sureIndex, quranPage, pageId;

    /**
     * The fifth argument is the meal text and the sixth the Arabic text, which is the reverse of
     * the field declaration order.
     */
    public Ayet(int _ayetID,int _sureID, int _sureIndex,int _qPage,String _mealText, String _arapcaText, String _sureName,int _pageId) {
        ayetID = _ayetID;
        sureID = _sureID;
        sureIndex = _sureIndex;
        quranPage = _qPage;
        pageId = _pageId;
        mealText = _mealText;
        arabicText = _arapcaText;
        sureName = _sureName;
    }

    public int getSureId() {
        return sureID;
    }

    public int getAyetId() {
        return ayetID;
    }


    /**
     * Returns the same field as getQuranPage.
     */
    public int getPage() {return quranPage;}

    public int getPageId() {return pageId;}


    public String getArabicText() { return arabicText;}

   public String getMealText() { return mealText;}


    public int getQuranPage() {
        return quranPage;
    }

    public String getSureName() {
        return sureName;
    }

}
