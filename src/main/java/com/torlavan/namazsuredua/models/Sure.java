/*
 * Holds one sure's id, name, content text and its name in several languages. getSureAdi picks the
 * Turkish or Arabic form according to a language code.
 */
package com.torlavan.namazsuredua.models;

import java.io.Serializable;

public class Sure implements Serializable {

    String Icerik, SureAdi;
    int SureId;
    String NameAR, NameCH, NameDE, NameEN, NameFR, NameRU;

    /**
     * With this constructor every field is null and SureId is 0, so getSureAdi("tr") throws a
     * NullPointerException from replaceAll on the null name.
     */
    public Sure() {

    }

    public Sure(int sureId, String sureAdi, String icerik, String _nameAR, String _nameCH, String _nameDE,
                String _nameEN, String _nameFR, String _nameRU) {
        SureId = sureId;
        SureAdi = sureAdi;
        Icerik = icerik;

        NameAR = _nameAR;
        NameCH = _nameCH;
        NameDE = _nameDE;
        NameEN = _nameEN;
        NameFR = _nameFR;
        NameRU = _nameRU;

    }

    /**
     * Leaves the Chinese, German, English, French and Russian names null.
     */
    public Sure(int sureId, String sureAdi, String icerik, String _nameAR) {
        SureId = sureId;
        SureAdi = sureAdi;
        Icerik = icerik;
        NameAR = _nameAR;
    }

    /**
     * For "tr" a regex removes each " Sûresi", newline and space sequence, so "Fâtiha Sûresi\n "
     * becomes "Fâtiha". "ar" returns NameAR and any other code returns "". A null lang throws
     * NullPointerException from the String switch.
     */
    public String getSureAdi(String lang) {
        switch (lang) {
            case "tr":
                return SureAdi.replaceAll(" Sûresi\\n ", "");
            case "ar":
                return NameAR;

            default:
                return "";
        }

    }

    public String getIcerik() {
        return Icerik;
    }

    @Override
    public String toString() {
        return SureAdi;
    }

    public int getSureId() {
        return SureId;
    }
}
