/*
 * Describes a downloadable patch with a type, name, language id and active flag, plus mutable
 * download bookkeeping: bytes and percent downloaded, a DownloadState and an in-use flag.
 * Description, size and download URL are not constructor arguments and stay null or zero until
 * their setters run.
 */
package com.torlavan.namazsuredua.models;

import com.torlavan.namazsuredua.customdownload.DownloadState;

import java.io.Serializable;

public class MealPatch implements Serializable {

    private int id;
    private String type;
    private int langId;
    private long downloadedbyte;
    private float downloadedPercent;
    private boolean isUsing = false;
    private String name;
    private int active;
    private long size;
    private String description;
    private String downloadUrl;

    /**
     * Starts as Downloaded, so a patch counts as downloaded unless a caller sets another state
     * through setDownloaded.
     */
    private DownloadState downloadState = DownloadState.Downloaded;

    /**
     * The language id is the last argument and the active flag the one before it, the reverse of
     * the field declaration order.
     */
    public MealPatch(int patchID, String _type, String _name, int _active, int _langid) {
        id = patchID;
        type = _type;
        langId = _langid;
        name = _name;
        active = _active;
    }

    public int getPatchID() {
        return id;
    }


    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }


    /**
     * Despite its name, it stores whatever state is passed, not only Downloaded.
     */
    public void setDownloaded(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    /**
     * Builds a fixed sound patch with id 1, active 1 and language 1. The double braces create an
     * anonymous subclass whose initializer calls setDownloaded after the constructor has run, so
     * the returned object's class is not MealPatch itself, which matters to any getClass
     * comparison.
     */
    public final static MealPatch createIshakDanisInstance() {
        return new MealPatch(1, "sound", "İshak Danış", 1,1) {{
            setDownloaded(DownloadState.Downloaded);
        }};

    }

    public void setDownloadedbyte(long downloadedbyte) {
        this.downloadedbyte = downloadedbyte;
    }

    public long getDownloadedbyte() {
        return downloadedbyte;
    }

    public boolean isUsing() {
        return isUsing;
    }

    public void setUsing(boolean using) {
        isUsing = using;
    }

    public float getDownloadedPercent() {
        return downloadedPercent;
    }

    public void setDownloadedPercent(float downloadedPercent) {
        this.downloadedPercent = downloadedPercent;
    }

    /**
     * Joins id and name with a space, e.g. id 3 and name "Meal" give "3 Meal".
     */
    @Override
    public String toString() {
        return id + " " + name;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
