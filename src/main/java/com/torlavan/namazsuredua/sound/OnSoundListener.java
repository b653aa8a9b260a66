/*
 * Callbacks for a sound starting to play and for playback stopping.
 */
package com.torlavan.namazsuredua.sound;

public interface OnSoundListener {
    public void OnSoundPlaying(Sound sound);

    public void OnSoundStopped();
}
