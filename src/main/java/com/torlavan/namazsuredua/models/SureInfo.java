/*
 * Summarises one sure: its id, Turkish and Arabic names, ayet count, cüz number, start and end
 * pages and a parent cüz. toString returns the name, so string conversion yields just that.
 */
package com.torlavan.namazsuredua.models;

import java.io.Serializable;

public class SureInfo implements Serializable {

    int id,ayetSayisi,cuzNumarasi,sayfaBaslangic,sayfaBitis,parentcuz;
    String adi,arabicname;

    /**
     * The Arabic name is the third argument, directly after the name that toString and getAdi
     * return.
     */
    public SureInfo(int _id, String _adi,String _arabicname,int _ayetSayisi,int _cuzNumarasi,int _sayfaBaslangic, int _sayfaBitis,int _parentcuz) {
        id = _id;
        adi = _adi;
        arabicname = _arabicname;
        ayetSayisi = _ayetSayisi;
        cuzNumarasi = _cuzNumarasi;
        sayfaBaslangic = _sayfaBaslangic;
        sayfaBitis = _sayfaBitis;
        parentcuz = _parentcuz;

    }
    @Override
    public String toString() {
        return adi;
    }


    /**
     * The method name contains the Turkish dotless ı, so callers must spell it exactly that way.
     */
    public int getCuzNumarası() {
        return cuzNumarasi;
    }

    public int getParentcuz() {
        return parentcuz;
    }

    public int getSayfaBaslangic() {
        return sayfaBaslangic;
    }

    public int getSayfaBitis() {
        return sayfaBitis;
    }

    public String getAdi() {
        return adi;
    }

    public int getId() {
        return id;
    }
}
