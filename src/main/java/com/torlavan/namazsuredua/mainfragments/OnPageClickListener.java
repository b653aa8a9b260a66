/*
 * Callback for a page tap; it carries no details.
 */
package com.torlavan.namazsuredua.mainfragments;

public interface OnPageClickListener {
    void onPageClick();
}
