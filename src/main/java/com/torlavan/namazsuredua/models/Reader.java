/*
 * Describes a reciter profile: an id, name, title, size, description, image file and download URL
 * fixed by the constructor, alongside mutable download tracking that callers update as a download
 * proceeds. That tracking covers bytes, percent, a DownloadState and an in-use flag. Two static
 * factories return prebuilt profiles whose texts are embedded in the code.
 */
package com.torlavan.namazsuredua.models;

import com.torlavan.namazsuredua.customdownload.DownloadState;

import java.io.Serializable;

public class Reader implements Serializable {

    /**
     * The m-prefixed fields have getters but no setters, so they keep their constructor values for
     * the life of the object.
     */
    private int mId;
    private String mName;
    private String mTitle;
    private long mSize;
    private String mDescription;
    private String mImageUrl;
    private String mDownloadUrl;

    /**
     * Progress fields start at zero. Nothing here derives downloadedbyte from downloadedPercent or
     * the reverse, so callers must keep the two consistent themselves.
     */
    private long downloadedbyte;
    private float downloadedPercent;
    private boolean isUsing = false;
    /**
     * Defaults to Downloaded, so a new Reader reports itself as downloaded until setDownloaded is
     * given another state.
     */
    private DownloadState downloadState = DownloadState.Downloaded;

    /**
     * Each argument is stored as given with no checks, so a null passed here is what the matching
     * getter returns.
     */
    public Reader(int id, String name, String title, long size, String description, String imageUrl, String downloadUrl) {
        mId = id;
        mName = name;
        mTitle = title;
        mSize = size;
        mDescription = description;
        mImageUrl = imageUrl;
        mDownloadUrl = downloadUrl;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    /**
     * Stores any DownloadState passed, despite the method name.
     */
    public void setDownloaded(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadedbyte(long downloadedbyte) {
        this.downloadedbyte = downloadedbyte;
    }

    public long getDownloadedbyte() {
        return downloadedbyte;
    }

    public boolean isUsing() {
        return isUsing;
    }

    public void setUsing(boolean using) {
        isUsing = using;
    }

    public float getDownloadedPercent() {
        return downloadedPercent;
    }

    public void setDownloadedPercent(float downloadedPercent) {
        this.downloadedPercent = downloadedPercent;
    }

    /**
     * Returns a prebuilt profile with id 1, a fixed title, size 2345678, a long Turkish biography,
     * an image file name and an empty download URL. The double-brace initializer makes an
     * anonymous subclass and calls setDownloaded after construction, so the result's class is not
     * Reader itself.
     */
    public final static Reader createIshakDanisInstance() {
        return new Reader(1, "İshak Danış", "Hafız, İmam Hatip", 2345678L, "1969 yılında Trabzon ili, Of ilçesi Balaban Düz Mahallesinde doğdu. İlkokulu Balaban ilköğretim okulunda bitirdi. Hafızlığını aynı beldede Balaban Kur'an Kursu'nda tamamladı. 1991'de Arapça eğitiminden icazet aldı.1993'te Rize İmam Hatip Lisesi'nden mezun oldu. 1997’de Bursa Karacabey Çardak Camii’nde müezzin olarak göreve başladı. Daha sonra Küçükçekmece Söğütlüçeşme Yeni Camii ve Gaziosmanpaşa Taşoluk Yeni Cami’de imamlık yaptı. 15.01.2008' den itibaren de Beyoğlu Kasımpaşa Büyük Piyale Paşa Camii'nde İmam Hatip olarak görev yapmaktadır.\n" +
                "2000'de Ali Şahin Hoca’dan Aşere-i Takrib'i tamamlayarak icazet aldı. 2006'da da İbrahim Tanrıkulu Hoca'dan Tayyibe'yi bitirdi.\n" +
                "Anadolu İlahiyat Ön lisans mezunu olup pek çok yayınevinden yayımlanmış, kaset ve CD’leri mevcuttur.", "ishakdanis.jpg", "") {{
            setDownloaded(DownloadState.Downloaded);
        }};
    }

    /**
     * Built the same way as the factory above, with the same id, title and size values but its own
     * name, biography and image file.
     */
    public final static Reader createFatihOkumusInstance() {
        return new Reader(1, "Fatih Okumuş", "Hafız, İmam Hatip", 2345678L, "1971 yılında Ürgüp’te doğdu. İlkokulu köyünde bitirdi. İlk Kur’an eğitimini din görevlisi olan babası Hafız Mehmet Okumuş ’tan aldı.1983 yılında Kayseri Taşçıoğlu Kur'an Kursunda Hasbekli Mümin Akan ve Mehmet Vaşka hoca efendilerden hafızlığını tamamladı. Kayseri İmam-Hatip lisesinden mezun oldu.1996 yılında Marmara Üniversitesi İlahiyat Fakültesini bitirdi. Fakülte ve sonrasında uzun yıllar Kurra Hafız Yrd.Doç.Dr. Fatih Çollak hoca efendiden talim,tecvid ve kıraat dersleri aldı. Lise ve fakülte yıllarında Kur'an-ı Kerimi Güzel okuma yarışmalarında birçok dereceler aldı. 1994 yılında Kur’an-ı Kerimi güzel Okuma yarışmasında Türkiye birincisi oldu.1996 yılında İstanbul Fatih müftülüğüne bağlı Şeb-Sefa Hatun Camii'nde İmam-Hatip olarak göreve başladı. 1998 yılında Batman Gercüş müftülüğüne atandı.2001 yılında Haseki Eğitim Merkezi Kıraat-ı Aşere Takrip-Tayyibe bölümünü bitirerek ilm-i Kıraat’ ten icazet aldı. 2003-2005 yılları arasında Sivas’ın Koyulhisar ilçesinde Müftülük yaptı. Akabinde dört yıl süreyle Hollanda-Deventer bölgesine bağlı Arnhem şehrinde Din Görevlisi olarak vazife yaptı. Yurtdışı dönüşü İstanbul İl vaizi olarak göreve başladı. İstanbul Müftülüğü bünyesinde açılan Tashih-i Huruf kurslarında ve mezun olduğu Marmara Ünv. İlahiyat Fakültesinde Kur’an dersleri verdi. 2012 yılında İstanbul Çekmeköy ilçesine Başvaiz,2013 yılında Diyanet İşleri Başkanlık Merkezine  Başkanlık Vaizi olarak atandı. 2014 yılı aralık ayında Mushafları İnceleme ve Kıraat Kurulu üyesi olarak atanan  Okumuş, aynı zamanda Ahmet Hamdi Akseki Camii'nde İmamet görevini devam ettirmektedir.", "fatih_okumus.jpg", "") {{
            setDownloaded(DownloadState.Downloaded);
        }};
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the size exactly as passed to the constructor; both factories pass 2345678.
     */
    public long getSize() {
        return mSize;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the stored image reference, which both factories set to a bare file name rather than
     * a full address.
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Both factories set this to an empty string, so callers reading it must handle "" as well as
     * a real address.
     */
    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
