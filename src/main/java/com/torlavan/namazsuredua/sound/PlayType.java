package com.torlavan.namazsuredua.sound;

/**Oynatma iceriklerini belirtmek icin kullanilan enum.
 *
 */
public enum PlayType {
    /**
     * Order matters: PlayerRepeatDialog picks values()[index + 1], so Ayet is never chosen there.
     */
    Ayet,
    SayfaSonu,
    SureSonu,
    CuzSonu,
    KuranSonu,
    AyetSonu,
}
