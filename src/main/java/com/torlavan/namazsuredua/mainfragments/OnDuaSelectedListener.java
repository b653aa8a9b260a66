/*
 * Callback that passes a chosen DuaDetail to its listener.
 */
package com.torlavan.namazsuredua.mainfragments;

import com.torlavan.namazsuredua.models.DuaDetail;

public interface OnDuaSelectedListener {
    void onDuaSelected(DuaDetail duaDetail);
}
