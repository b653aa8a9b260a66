/*
 * Describes where one ayet sits on a Quran page: a start and an end x/y point, the page, the sure,
 * the ayet number and an audio file name. All values are fixed at construction and read through
 * getters.
 */
package com.torlavan.namazsuredua.models;

import java.io.Serializable;

public class AyetKoordinat implements Serializable {


    String sesDosya;
    int startX, startY,endX,endY,sureID,sureIndex,orientation,quranPage,id,fullscreenmode,secdeayetimi,pageId;


    /**
     * The first argument is stored in id and read back by getId. The orientation, fullscreenmode
     * and secdeayetimi arguments are stored as given.
     */
    public AyetKoordinat(int ayetID,int qPage, int _startX,int _startY,int _endX, int _endY, String _sesDosya,int _orientation,int _sureID,int _sureIndex,int _fullscreenmode,int _secdeayetimi,int _pageId) {
        id = ayetID;
        quranPage = qPage;
        startX = _startX;
        startY = _startY;
        endX = _endX;
        endY = _endY;
        sesDosya = _sesDosya;
        orientation = _orientation;
        sureID = _sureID;
        sureIndex = _sureIndex;
        fullscreenmode = _fullscreenmode;
        secdeayetimi = _secdeayetimi;
        pageId = _pageId;
    }

    public int getStartX() {
        return startX;
    }

    public String getSesDosya() {
        return sesDosya;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getSureID() {
        return sureID;
    }

    /**
     * Returns sureIndex, the ayet's number within its sure, and not the ayetID passed to the
     * constructor.
     */
    public int getAyetNo() {
        return sureIndex;
    }

    public int getQuranPage() { return quranPage; }

    public int getId() {
        return id;
    }

    public int getPageId() {
        return pageId;
    }
}
