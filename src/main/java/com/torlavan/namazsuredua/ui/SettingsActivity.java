/*
 * Shows a list screen whose content depends on the integer "type" extra: 0 lists meal patches from
 * the "meals" extra, 1 lists downloadable readers from the "readers" extra, and any other value
 * lists one built-in reader. Reader lists use a SoundDownloadAdapter backed by the static
 * DownloadManagerHelper, and this activity receives the adapter's download, stop and choose
 * callbacks, forwarding download and stop to the helper by the reader's download URL. Only type 1
 * registers for download status; progress updates are written into the matching Reader before the
 * adapter is told to redraw. Choosing a reader passes its id to an optional OnDoneClickListener
 * set from outside.
 */
package com.torlavan.namazsuredua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ListView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.customdownload.BaseDownloadAdapter;
import com.torlavan.namazsuredua.customdownload.DownloadState;
import com.torlavan.namazsuredua.customdownload.MealChooseAdapter;
import com.torlavan.namazsuredua.customdownload.SoundDownloadAdapter;
import com.torlavan.namazsuredua.helpers.DownloadManagerHelper;
import com.torlavan.namazsuredua.models.MealPatch;
import com.torlavan.namazsuredua.models.Reader;
import com.torlavan.namazsuredua.util.DrawableUtil;

import java.util.ArrayList;
import java.util.Objects;

public class SettingsActivity extends BaseActivtiy implements MealChooseAdapter.OnItemDownloadListener, SoundDownloadAdapter.OnItemChooseListener {

    /**
     * Optional; when it is null, choosing a reader only redraws the list.
     */
    private OnDoneClickListener onDoneClickListener;
    public static final String TAG = "DeepSettings";
    /**
     * Read from the intent in onCreate: 0 for meals, 1 for downloadable readers, anything else for
     * the built-in reader list.
     */
    private int type = 0;
    private ListView list;
    private ArrayList<MealPatch> meals;
    private ArrayList<Reader> readers;
    /**
     * Static, so one helper is shared by every instance of this screen. It holds the application
     * context, not a screen; the first screen that lists readers creates it.
     */
    public static DownloadManagerHelper downloadManagerHelper;
    /**
     * Static, so a value set by one instance persists into the next; every onCreate branch assigns
     * it before it is used as the toolbar title.
     */
    private static int TITLE = R.string.navigation_reader;
    /**
     * Holds either a MealChooseAdapter or a SoundDownloadAdapter; the status callbacks and
     * onItemChooseClick call notifyDataSetChanged on it.
     */
    private BaseDownloadAdapter adapter;

    public interface OnDoneClickListener {
        void onDoneClick(int patchId);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        Intent intent = getIntent();

        // A missing extra gives 0, the meal list.
        type = intent.getIntExtra("type", 0);
        list = findViewById(R.id.list);
        if (type == 0) {
            // Expects the extras bundle to hold an ArrayList of MealPatch under "meals"; this
            // unchecked cast is why the method suppresses that warning.
            meals = (ArrayList<MealPatch>) intent.getExtras().getSerializable("meals");
            TITLE = R.string.navigation_meal;
            adapter = new MealChooseAdapter(this, meals);
            list.setAdapter(adapter);
        } else if (type == 1) {
            readers = (ArrayList<Reader>) intent.getExtras().getSerializable("readers");
            TITLE = R.string.navigation_reader;
            // Created only while the static field is null, then reused by later instances of this
            // screen.
            if (downloadManagerHelper == null)
                downloadManagerHelper = new DownloadManagerHelper(getApplicationContext());
            adapter = new SoundDownloadAdapter(this, downloadManagerHelper, readers);
            ((SoundDownloadAdapter) adapter).setOnItemDownloadListener(this);
            ((SoundDownloadAdapter) adapter).setOnItemChooseListener(this);
            list.setAdapter(adapter);
            // Registered after readers and adapter are set, because progress callbacks scan
            // readers and redraw the adapter.
            registerDownloadManagerListener();
        } else {
            TITLE = R.string.pref_title_reader_dua;
            // Builds a one-entry list holding a fixed reader with id 999 instead of reading the
            // intent; no status listener is registered here, so progress is not mapped into this
            // list.
            readers = new ArrayList<>();
            readers.add(new Reader(999,"Fatih Okumuş", "Fatih Okumuş", 0,
                    "1971 yılında Ürgüp’te doğdu. İlkokulu köyünde bitirdi. İlk Kur’an eğitimini din görevlisi olan babası Hafız Mehmet Okumuş ’tan aldı." +
                            "1983 yılında Kayseri Taşçıoğlu Kur'an Kursunda Hasbekli Mümin Akan ve Mehmet Vaşka hoca efendilerden hafızlığını tamamladı. Kayseri İmam-Hatip lisesinden mezun oldu." +
                            "1996 yılında Marmara Üniversitesi İlahiyat Fakültesini bitirdi. Fakülte ve sonrasında uzun yıllar Kurra Hafız Yrd.Doç.Dr. Fatih Çollak hoca efendiden talim,tecvid ve kıraat dersleri aldı. Lise ve fakülte yıllarında Kur'an-ı Kerimi Güzel okuma yarışmalarında birçok dereceler aldı. 1994 yılında Kur’an-ı Kerimi güzel Okuma yarışmasında Türkiye birincisi oldu." +
                            "1996 yılında İstanbul Fatih müftülüğüne bağlı Şeb-Sefa Hatun Camii'nde İmam-Hatip olarak göreve başladı. 1998 yılında Batman Gercüş müftülüğüne atandı." +
                            "2001 yılında Haseki Eğitim Merkezi Kıraat-ı Aşere Takrip-Tayyibe bölümünü bitirerek ilm-i Kıraat’ ten icazet aldı. 2003-2005 yılları arasında Sivas’ın Koyulhisar ilçesinde Müftülük yaptı. Akabinde dört yıl süreyle Hollanda-Deventer bölgesine bağlı Arnhem şehrinde Din Görevlisi olarak vazife yaptı. Yurtdışı dönüşü İstanbul İl vaizi olarak göreve başladı. İstanbul Müftülüğü bünyesinde açılan Tashih-i Huruf kurslarında ve mezun olduğu Marmara Ünv. İlahiyat Fakültesinde Kur’an dersleri verdi. 2012 yılında İstanbul Çekmeköy ilçesine Başvaiz,2013 yılında Diyanet İşleri Başkanlık Merkezine  Başkanlık Vaizi olarak atandı.  2014 yılı aralık ayında Mushafları İnceleme ve Kıraat Kurulu üyesi olarak atanan  Okumuş, aynı zamanda Ahmet Hamdi Akseki Camii'nde İmamet görevini devam ettirmektedir. ", "", ""));
            if (downloadManagerHelper == null)
                downloadManagerHelper = new DownloadManagerHelper(getApplicationContext());
            adapter = new SoundDownloadAdapter(this, downloadManagerHelper, readers);
            ((SoundDownloadAdapter) adapter).setOnItemDownloadListener(this);
            ((SoundDownloadAdapter) adapter).setOnItemChooseListener(this);
            list.setAdapter(adapter);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just installed the toolbar, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(TITLE);
        // The android.R.id.empty view is shown whenever the adapter has no rows.
        list.setEmptyView(findViewById(android.R.id.empty));

        // On tablets, three shadow views get a blackish cubic scrim gradient fading from the top,
        // right and left edges.
        if (isTablet) {
            findViewById(R.id.shadow1).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish),
                    6, Gravity.TOP));
            findViewById(R.id.shadow2).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish),
                    6, Gravity.RIGHT));
            findViewById(R.id.shadow3).setBackground(DrawableUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.blackish),
                    6, Gravity.LEFT));
        }
    }

    private void registerDownloadManagerListener() {
        // The listener is an inner class of the helper, hence downloadManagerHelper.new;
        // requireNonNull fails at once if the helper was never created.
        Objects.requireNonNull(downloadManagerHelper).setOnStatusListener(downloadManagerHelper.new OnDownloadStatusListener() {

            @Override
            public void onRunningListener() {
                Log.i(TAG, "onRunningListener()");
            }

            @Override
            public void onSuccessListener() {
                Log.i(TAG, "onSuccessListener()");
                // Success and failure redraw the list so rows show the new state; running, paused
                // and pending only log.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailedListener() {
                Log.i(TAG, "onFailedListener()");
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPausedListener() {
                Log.i(TAG, "onPausedListener()");
            }

            @Override
            public void onPendingListener() {
                Log.i(TAG, "onPendingListener()");
            }

            @Override
            public void onUpdatedListener(String URL, float percent, long downloadedlength) {
                Log.i(TAG, "onUpdatedListener(" + URL + ", " + percent + ", " + downloadedlength + ")");
                // Linear scan comparing each reader's download URL with the reported one; if
                // several match, the last wins, and -1 means the update is ignored.
                int index = -1;
                for (Reader reader : readers) {
                    if (reader.getDownloadUrl().equals(URL)) {
                        index = readers.indexOf(reader);
                    }
                }
                if (index != -1) {
                    readers.get(index).setDownloadedbyte(downloadedlength);
                    readers.get(index).setDownloadedPercent(percent);
                    readers.get(index).setDownloaded(DownloadState.Downloading);
                    // Clears the adapter's static click flag once progress for a reader arrives.
                    SoundDownloadAdapter.isClicked = false;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow just closes this screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemDownloadClick(int position) {
        // position indexes readers directly, so adapter rows must follow the list's order.
        Reader reader = readers.get(position);
        String URL = reader.getDownloadUrl();
        downloadManagerHelper.download(URL);
    }

    @Override
    public void onItemDownloadStopClick(int position) {
        Reader reader = readers.get(position);
        String URL = reader.getDownloadUrl();
        downloadManagerHelper.stopDownloading(URL);
    }

    @Override
    public void onItemChooseClick(int position) {
        // Sends the reader's id, not its position, to the listener, then redraws so the list can
        // reflect the choice.
        int patchID = readers.get(position).getId();
        if (onDoneClickListener != null) {
            onDoneClickListener.onDoneClick(patchID);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        this.onDoneClickListener = onDoneClickListener;
    }
}
