package com.torlavan.namazsuredua.util;

import java.util.Collection;

/**
 * Small helpers for lists and downloaded file names.
 */
public class AppUtils {

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Drops everything from the last dot on, so "reader.zip" becomes "reader". A name without a
     * dot is returned unchanged.
     */
    public static String removeExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot == -1 ? fileName : fileName.substring(0, dot);
    }

    /**
     * Drops the numbered suffix DownloadManager adds to a duplicate name, so "reader-1" becomes
     * "reader". Only a separator followed by digits alone is removed; "fatih-okumus" stays as it
     * is.
     */
    public static String removeAdditionalSuffix(String name, char separator) {
        int index = name.lastIndexOf(separator);
        if (index == -1 || index == name.length() - 1) {
            return name;
        }
        for (int i = index + 1; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return name;
            }
        }
        return name.substring(0, index);
    }
}
