package com.torlavan.namazsuredua.helpers;

import com.torlavan.namazsuredua.sound.PlayType;

/**
 * Receives floating button presses. Play and queue actions pass the PlayType and the repeat count.
 */
public interface FloatingActionPressListener {
    void onPlayClickListener(PlayType type, int repeatCount);
    void onStopClickListener();
    void onAddQueueListener(PlayType type, int repeatCount);
}
