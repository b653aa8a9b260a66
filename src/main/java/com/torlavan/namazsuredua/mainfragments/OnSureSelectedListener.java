/*
 * Callback that passes the selected SureDetail to its listener.
 */
package com.torlavan.namazsuredua.mainfragments;

import com.torlavan.namazsuredua.models.SureDetail;

public interface OnSureSelectedListener {
    void onSureSelected(SureDetail selectedSure);

}
