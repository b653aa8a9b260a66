/*
 * A Serializable value describing one playable audio file: the sure it belongs to, the first and
 * last index it covers, its page and its file name. Being Serializable lets it travel in Intent
 * extras to and from the player service.
 */
package com.torlavan.namazsuredua.sound;

import android.content.Context;

import com.torlavan.namazsuredua.database.QuranDatabase;
import com.torlavan.namazsuredua.models.AyetKoordinat;

import java.io.Serializable;

public class Sound implements Serializable {


    private int soundid;
    private int sureid;
    private int startSureIndex;
    private int endSureIndex;
    private int quranPage;
    private String SureName;
    private String filename;

    /**
     * The constructor does not set this, so it is 0 until setPatchID is called.
     */
    private int patchID;

    public Sound(int soundid, int sureid, int startSureIndex, int endSureIndex, int quranPage, String sureName, String filename) {
        this.soundid = soundid;
        this.sureid = sureid;
        this.startSureIndex = startSureIndex;
        this.endSureIndex = endSureIndex;
        this.quranPage = quranPage;
        SureName = sureName;
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public String getSureName() {
        return SureName;
    }

    public int getSureid() {
        return sureid;
    }

    public int getSoundid() {
        return soundid;
    }


    /**
     * True when the sound covers one index. For example, start 5 and end 5 gives true, while start
     * 5 and end 7 gives false.
     */
    public boolean isSingleSound() {
        return startSureIndex == endSureIndex;
    }

    public int getStartSureIndex() {
        return startSureIndex;
    }

    public int getEndSureIndex() {
        return endSureIndex;
    }

    /**
     * Looks up coordinates by sure id and start index only, so the end index plays no part.
     */
    public AyetKoordinat getAyet(Context context) {
        return QuranDatabase.getInstance(context).getAyetKoordinat(sureid, startSureIndex);
    }

    public int getPatchID() {
        return patchID;
    }

    public void setPatchID(int patchID) {
        this.patchID = patchID;
    }
}
