/*
 * Plain holder for one index entry that ties an index id to a sure, an ayet position, a Quran page
 * and texts. Unlike the other model classes here it does not implement Serializable.
 */
package com.torlavan.namazsuredua.models;

public class Index {

    String arabicText, mealText, sureName;
    int indexID, sureID, sureIndex, quranPage;

    /**
     * As in Ayet, the meal text comes before the Arabic text in the argument list, so both Strings
     * must be passed in this order.
     */
    public Index(int _indexID,int _sureID, int _sureIndex,int _qPage,String _mealText, String _arapcaText, String _sureName) {
        indexID = _indexID;
        sureID = _sureID;
        sureIndex = _sureIndex;
        quranPage = _qPage;
        mealText = _mealText;
        arabicText = _arapcaText;
        sureName = _sureName;
    }

    public int getIndexID() {
        return indexID;
    }

    public int getSureID() {
        return sureID;
    }

    public int getSureIndex() {
        return sureIndex;
    }

    public int getQuranPage() {
        return quranPage;
    }

    public String getMealText() {
        return mealText;
    }

    public String getArabicText() {
        return arabicText;
    }

    public String getSureName() {
        return sureName;
    }
}
