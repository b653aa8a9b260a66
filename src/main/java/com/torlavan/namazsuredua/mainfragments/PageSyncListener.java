/*
 * Callback that passes an array of new page numbers for syncing.
 */
package com.torlavan.namazsuredua.mainfragments;

public interface PageSyncListener {
    void notifyPageSync(int[] newPages);
}
