/*
 * Holds the reader list parsed from the sound service. Gson fills data from the wrapped JSON
 * array, and each ServiceItem carries one entry's strings. isSelected is transient, so Gson
 * neither reads nor writes it, and it starts false after parsing.
 */
package com.torlavan.namazsuredua.service;

import java.io.Serializable;
import java.util.ArrayList;

/**Kuran sesleri servisinden gelen listeyi Json e cevirmek icin kullanilan modeller
 *
 */
public class SoundServiceModel {

    ArrayList<ServiceItem> data;

    public ArrayList<ServiceItem> getItems() {
        return data;
    }

    /**
     * Copies names in the same order as data. data must be non-null, so the model must come from a
     * parsed response.
     */
    public String[] getNameList(){
        String[] list = new String[data.size()];
        for(int i = 0; i < list.length; i++){
            list[i] = data.get(i).getName();
        }
        return list;
    }

    public static class ServiceItem implements Serializable {
        String id;

        public String getId() {
            return id;
        }

        String name;
        String title;
        String size;
        String desc;
        String zip;
        String image;
        transient boolean isSelected;

        public String getSize() {
            return size;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return desc;
        }

        /**
         * The zip field is what this returns as the URL.
         */
        public String getUrl() {
            return zip;
        }

        public String getImageUrl() {
            return image;

        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
