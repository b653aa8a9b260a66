package com.torlavan.namazsuredua.sound;

/**Oynatma iceriklerini belirtmek icin kullanilan enum.
 *
 */
public enum PlayType {
    /**
     * PlayerRepeatDialog offers only SayfaSonu, SureSonu and AyetSonu.
     */
    Ayet,
    SayfaSonu,
    SureSonu,
    CuzSonu,
    KuranSonu,
    AyetSonu,
}
