/*
 * Combines a sure's list data (id, name, ayet count, cüz, start and end pages, reveal place and
 * order) with the Sure fields (SureId, SureAdi, content and names per language). Everything is
 * held in one Serializable object that the constructor sets once.
 */
package com.torlavan.namazsuredua.models;

import java.io.Serializable;

public class SureExtended implements Serializable {

    /**
     * id and SureId are separate fields filled from separate arguments, and getId and getSureId
     * read them independently.
     */
    int id,ayetSayisi,cuzNumarasi,sayfaBaslangic,sayfaBitis,inisSirasi;
    int SureId;
    String adi,indigiYer, SureAdi;
    String NameAR, NameCH, NameDE, NameEN, NameFR, NameRU;

    String Icerik;

    /**
     * Takes 17 arguments, many of them adjacent ints and Strings, so swapped arguments compile
     * silently.
     */
    public SureExtended(int _id, String _adi, int _ayetSayisi,int
            _cuzNumarasi,int _sayfaBaslangic, int _sayfaBitis,int sureId, String sureAdi, String icerik, String _nameAR, String _nameCH, String _nameDE,
                        String _nameEN, String _nameFR, String _nameRU,String _indigiYer, int _inisSirasi) {
        id = _id;
        adi = _adi;
        ayetSayisi = _ayetSayisi;
        cuzNumarasi = _cuzNumarasi;
        sayfaBaslangic = _sayfaBaslangic;
        sayfaBitis = _sayfaBitis;

        SureId = sureId;
        SureAdi = sureAdi;
        Icerik = icerik;
        NameAR = _nameAR;
        NameCH = _nameCH;
        NameDE = _nameDE;
        NameEN = _nameEN;
        NameFR = _nameFR;
        NameRU = _nameRU;
        indigiYer=_indigiYer;
        inisSirasi = _inisSirasi;
    }

    public int getId() {
        return id;
    }

    public int getAyetSayisi() {
        return ayetSayisi;
    }

    /**
     * Unlike Sure.getSureAdi, "tr" returns adi as stored without stripping, and unknown codes give
     * "-" instead of an empty string. A null lang throws NullPointerException.
     */
    public String getSureAdi(String lang) {
        switch (lang) {
            case "tr":
                return adi;
            case "ar":
                return NameAR;

            default:
                return "-";
        }

    }

    public String getIcerik() {
        return Icerik;
    }


    public int getCuzNumarasi() {
        return cuzNumarasi;
    }

    public int getSureId() {
        return SureId;
    }

    public int getSayfaBaslangic() {
        return sayfaBaslangic;
    }




    public String getIndigiYer() {
        return indigiYer;
    }


    public int getInisSirasi() {
        return inisSirasi;
    }

    /**
     * Returns SureAdi, which is a different field from the adi that getSureAdi("tr") returns.
     */
    @Override
    public String toString() {
        return SureAdi;
    }
}
