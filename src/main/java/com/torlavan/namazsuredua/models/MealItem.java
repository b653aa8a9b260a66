/*
 * Holds one meal passage that can cover a run of ayets. ilkAyet is the first ayet and ayetid the
 * last, so getSonAyet and getAyetid read the same field, and the setters let callers widen the
 * range or attach Arabic text after construction.
 */
package com.torlavan.namazsuredua.models;

import java.io.Serializable;

public class MealItem implements Serializable {

    String  text,arapcaText, sureAdi;
    int  sureid, ayetid,page, metinid,ilkAyet;

    public MealItem(int metinId,int sureID, int ayetId, int _page, String _text,String _arapcaText,int _ilkAyet,String _sureAdi) {
        metinid = metinId;
        sureid = sureID;
        ayetid = ayetId;
        page = _page;
        text = _text;
        arapcaText = _arapcaText;
        ilkAyet = _ilkAyet;
        sureAdi = _sureAdi;
    }
    public String getText() {
        return text;
    }
    public String getSureAdi() {
        return sureAdi;
    }

    /**
     * True when the first and last ayet match, e.g. ilkAyet 5 and ayetid 5. With ayetid 7 it
     * returns false, meaning the passage spans ayets 5 to 7. Calling setAyetid or setIlkAyet can
     * change the answer.
     */
    public boolean isSingleAyet()
    {
       return ilkAyet == ayetid;
    }

    public int getIlkAyet() {
        return ilkAyet;
    }

    public void setIlkAyet(int ilkAyet) {
        this.ilkAyet = ilkAyet;
    }

    public void setArapcaText(String arapcaText) {
        this.arapcaText = arapcaText;
    }

    public void setAyetid(int ayetid) {
        this.ayetid = ayetid;
    }

    public int getSonAyet() {
      return ayetid;
    }


    public String getArapcaText() {
        return arapcaText;
    }

    public int getSureid() {
        return sureid;
    }

    public int getAyetid() {
        return ayetid;
    }

    public int getPage() {
        return page;
    }

    public int getMetinid() {
        return metinid;
    }

    /**
     * Returns only the meal text, so string conversion of the item yields that text without sure
     * or ayet numbers.
     */
    @Override
    public String toString() {
        return text;
    }
}
