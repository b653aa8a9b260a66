/*
 * Callback for a long press on an ayah, with its ZoomImageView and coordinates.
 */
package com.torlavan.namazsuredua.mainfragments;

import com.torlavan.namazsuredua.models.AyetKoordinat;
import com.torlavan.namazsuredua.views.ZoomImageView;

public interface OnAyetLongClickListener {
    void onAyetLongClick(ZoomImageView image, AyetKoordinat point);
}
