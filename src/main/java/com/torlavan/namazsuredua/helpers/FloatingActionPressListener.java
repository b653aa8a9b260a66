package com.torlavan.namazsuredua.helpers;

import com.torlavan.namazsuredua.sound.PlayType;

/**
 * Receives floating button presses. Play and queue actions pass the PlayType and the current item.
 */
public interface FloatingActionPressListener {
    void onPlayClickListener(PlayType type, int currentItem);
    void onStopClickListener();
    void onAddQueueListener(PlayType type, int currentItem);
}
