package com.torlavan.namazsuredua.models;

import java.io.Serializable;

/**
 * One dua row: id, name, page image path, meal text and search string, in the column order of
 * the dua query. Serializable so it can travel as an intent extra.
 */
public class DuaDetail implements Serializable {

    private int id;
    private String name;
    private String imagePath;
    private String duaMeal;
    private String searchString;

    public DuaDetail(int id, String name, String imagePath, String duaMeal, String searchString) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.duaMeal = duaMeal;
        this.searchString = searchString;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDuaMeal() {
        return duaMeal;
    }

    public String getSearchString() {
        return searchString;
    }
}
