/*
 * Serves every read the app makes against a bundled SQLite file of sures, duas, ayets, meals, page
 * images, ayet coordinates and sound clips, and turns each result row into a model object. Callers
 * first get the single shared instance through getInstance, which also stores the context and the
 * configuration that later queries read for meal kind and sound kind. Most methods take one of the
 * fixed SELECT bases and append a WHERE, GROUP BY or ORDER BY tail. They then bind or splice the
 * arguments and pass the SQL, with a row-mapping creator from the nested Creators class, to
 * getArray or getObject from the base helper. Sound lists are then stamped with a patch id taken
 * from the configuration, or 1 for duas.
 */
package com.torlavan.namazsuredua.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torlavan.namazsuredua.models.Ayet;
import com.torlavan.namazsuredua.models.AyetKoordinat;
import com.torlavan.namazsuredua.models.DuaDetail;
import com.torlavan.namazsuredua.models.MealItem;
import com.torlavan.namazsuredua.models.MealPatch;
import com.torlavan.namazsuredua.models.SureDetail;
import com.torlavan.namazsuredua.models.SureImageResource;
import com.torlavan.namazsuredua.models.SureInfo;
import com.torlavan.namazsuredua.sound.Sound;
import com.torlavan.namazsuredua.util.QuranConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Query layer over the database opened by BaseDatabaseHelper; every query here is a SELECT. Column
 * positions in each SELECT must stay in step with the matching creator, because the creators read
 * by index.
 */
public class QuranDatabase extends BaseDatabaseHelper {

    private static final String DATABASE_FILE_NAME = "namaz_sureleri_v2.sqlite";

    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "QuranDatabase";
    /**
     * Set only on the first getInstance call and read by methods that build a fresh
     * QuranDatabaseConfig, so those methods need getInstance to have run first.
     */
    public static Context mContext;
    /**
     * Base for sure rows; it ends inside the WHERE clause so callers may add "and ..." conditions
     * or an "order by" tail. Static final strings are built once, when the class is initialized,
     * so these bases keep the language id read at that moment for as long as the class stays
     * loaded. Column order matches Creators.SureDetail.
     */
    private static final String SureDetailSelectQueryBase =
    //language=SQLite
            "select Sureler.sure_id, Sure_Keys.text, Sure_Place_Keys.text, Sureler.reveal_order, Sureler.page_quran, Sureler.ayet_count, Sureler.juzz, Sureler.arabic_name, Sure_Info_Keys.text, Sureler.search_strings " +
            "from Sureler " +
            "join Sure_Info_Keys on Sure_Info_Keys.sure_id = Sureler.sure_id " +
            "join Sure_Keys on Sure_Keys.sure_id = Sureler.sure_id and Sure_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
            "join Sure_Place_Keys on Sure_Place_Keys.sure_id = Sureler.sure_id and Sure_Place_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
            "where Sure_Info_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
            "and Sureler.sure_dua = 'sure' ";


    /**
     * Same shape as the sure base, but it joins Pages, so a dua that owns several Pages rows
     * yields one row per page, each carrying that page's image.
     */
    private static final String DuaDetailSelectQueryBase =
    //language=SQLite
            "select Sureler.sure_id, Sure_Keys.text, Pages.image, Sure_Info_Keys.text, Sureler.search_strings " +
            "from Sureler " +
            "join Sure_Info_Keys on Sure_Info_Keys.sure_id = Sureler.sure_id " +
            "join Sure_Keys on Sure_Keys.sure_id = Sureler.sure_id and Sure_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
            "join Pages on Pages.sure_id = Sureler.sure_id " +
            "where Sure_Info_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
            "and Sureler.sure_dua = 'dua' ";

    /**
     * Template filled by String.format, where %1s takes the whole WHERE tail. The literal '' and
     * '0' fill indexes 6 and 7, so the shared AyetKoordinat creator gets an empty string and a
     * zero there.
     */
    private static final String AyetCoordinateSelectQueryBase =
    //language=SQLite
            "select Coordinates.ayet_id, Ayetler.page_quran, Coordinates.x_start, Coordinates.y_start, Coordinates.x_end, Coordinates.y_end, '', '0', Ayetler.sure_id, Ayetler.sure_index, Ayetler.page_id " +
            "from Coordinates " +
            "join Ayetler on Ayetler.ayet_id = Coordinates.ayet_id " +
            "%1s ";

    /**
     * Uses min and max over sure_index, so every caller appends a GROUP BY; without one SQLite
     * would fold all matching ayets into a single row. Columns line up with Creators.Sound: sound
     * id, sure id, first and last index, page, sure name, file name.
     */
    private static final String SoundSelectQueryBase =
    //language=SQLite
            "select Sounds.sound_id, Ayetler.sure_id, min(Ayetler.sure_index), max(Ayetler.sure_index), Ayetler.page_quran, Sure_Keys.text, Sounds.file_name " +
            "from Ayetler " +
            "join Sure_Keys on Sure_Keys.sure_id = Ayetler.sure_id and Sure_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
            "join Ayet_Sound on Ayet_Sound.ayet_id = Ayetler.ayet_id " +
            "join Sounds on Sounds.sound_id = Ayet_Sound.sound_id ";

    /**
     * Four-column variant with no index range or page, in the order Creators.SoundDua reads.
     */
    private static final String SoundDuaSelectQueryBase =
    //language=SQLite
            "select Sounds.sound_id, Ayetler.sure_id, Sure_Keys.text, Sounds.file_name " +
            "from Ayetler " +
            "join Sure_Keys on Sure_Keys.sure_id = Ayetler.sure_id and Sure_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
            "join Ayet_Sound on Ayet_Sound.ayet_id = Ayetler.ayet_id " +
            "join Sounds on Sounds.sound_id = Ayet_Sound.sound_id ";

    /**
     * Lazily builds the singleton. On the first call it stores the context, creates the shared
     * config, constructs the helper and runs initDatabase on it before returning. Later calls
     * return the same object and ignore their context argument.
     */
    public static QuranDatabase getInstance(Context context) {

        if (Holder.INSTANCE == null) {
            mContext = context;
            Holder.DATABASE_CONFIG = new QuranDatabaseConfig(context);
            Holder.INSTANCE = new QuranDatabase(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
            Holder.INSTANCE.initDatabase(context);
        }
        return Holder.INSTANCE;
    }

    /**
     * Private so instances come only from getInstance; the file name and version go straight to
     * the base helper.
     */
    private QuranDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // Getters

    public QuranDatabaseConfig getConfig() {
        // Returns the config created on the first getInstance call, not a fresh one like those
        // built in getMeals, getAyet and getNormalizedSoundPatchId.
        return Holder.DATABASE_CONFIG;
    }

    /**
     * Accepts only "alfabetik", which sorts by search_strings, or "kuran", which sorts by sure_id.
     * Any other string throws IllegalArgumentException, and a null argument fails at equals with a
     * NullPointerException. The tail follows the base's trailing space directly.
     */
    public List<SureDetail> getSureDetailOrderby(String orderby)
    {
        Log.i(TAG,"getSureDetailOrderby("+orderby+")");

        String query = SureDetailSelectQueryBase;
        if (orderby.equals("alfabetik"))
            query += "order by Sureler.search_strings";
        else if (orderby.equals("kuran"))
            query += "order by Sureler.sure_id";
        else
            throw new IllegalArgumentException("invalid order type:"+orderby);

        return getArray(query,null,Creators.SureDetail);
    }

    /**
     * Same two order keys and the same failure cases as getSureDetailOrderby, applied to the dua
     * base.
     */
    public List<DuaDetail> getDuaDetailOrderby(String orderby)
    {
        Log.i(TAG,"getDuaDetailOrderby("+orderby+")");

        String query = DuaDetailSelectQueryBase;
        if (orderby.equals("alfabetik"))
            query += "order by Sureler.search_strings";
        else if (orderby.equals("kuran"))
            query += "order by Sureler.sure_id";
        else
            throw new IllegalArgumentException("invalid order type:"+orderby);

        return getArray(query,null,Creators.DuaDetail);
    }

    public SureDetail getSureDetail(int sureID)
    {
        Log.i(TAG,"getSureDetail("+sureID+")");

        // The id is bound through the ? placeholder, as the string produced by toStringArray.
        String query = SureDetailSelectQueryBase + " and Sureler.sure_id = ? " ;
        String[] values = toStringArray(sureID);

        return getObject(query,values,Creators.SureDetail);
    }

    public DuaDetail getDuaDetail(int duaId)
    {
        // Logs nothing, unlike getSureDetail; because of the Pages join a dua can match several
        // rows, and getObject decides which one is used.
        String query = DuaDetailSelectQueryBase + " and Sureler.sure_id = ? " ;
        String[] values = toStringArray(duaId);
        return getObject(query,values,Creators.DuaDetail);
    }

    /**
     * Builds one OR term per id, so ids 1 and 112 give "and (Sureler.sure_id = ?  or
     * Sureler.sure_id = ? )". getIntegerArray gathers integers from that query, whose leading
     * column is sure_id. Each of those ids is then loaded again through the single-id
     * getSureDetail, one query per id, and stored in a map keyed by sure id. The call in the loop
     * resolves to the int overload rather than back to this varargs method, because Java tries
     * non-varargs overloads first.
     */
    public HashMap<Integer,SureDetail> getSureDetail(int ... sureIDs){
        Log.i(TAG,"getSureDetail("+sureIDs+")");

        String query = SureDetailSelectQueryBase + " and (" ;

        for (int i = 0; i < sureIDs.length; i++)
        {
            query += "Sureler.sure_id = ? ";
            if (i != sureIDs.length - 1)
                query += " or ";
        }

        query += ")";

        String[] values = toStringArray(sureIDs);

        List<Integer> sureids = getIntegerArray(query, values);
        HashMap<Integer,SureDetail> sureList = new HashMap<Integer,SureDetail>();
        for (Integer sureid : sureids)
            sureList.put(sureid,getSureDetail(sureid.intValue()));
        return sureList;
    }

    /**
     * Accepts one or two page numbers and throws otherwise. The sure ids found on those pages in
     * SureQuranPage, grouped so each appears once, go to the varargs getSureDetail, which gives a
     * map keyed by sure id.
     */
    public HashMap<Integer,SureDetail> getSureDetailByPage(int[] quranPage) {

        Log.i(TAG,"getSureDetailByPage("+quranPage+")");

        if (quranPage == null || quranPage.length > 2 || quranPage.length < 1)
            throw new IllegalArgumentException("quran page sasirmis");

        String query =
                "select SureID " +
                "from SureQuranPage " +
                "where QuranPage = ? or QuranPage = ? " +
                "group by sureid";

        String[] values = toStringArray(quranPage);

        List<Integer> sureids = getIntegerArray(query, values);
        return getSureDetail(toArray(sureids));
    }

    /**
     * Finds, through a correlated subquery, the Juzz row whose QuranPage equals the given ayet's
     * page, and returns the first integer of the result.
     */
    public int getCuzNo(int ayetid){
        String query = "select (select Juzz.JuzzID from juzz where Ayet.quranPage = Juzz.QuranPage) from Ayet where Ayet.AyetID = " + ayetid;
        return getIntegerArray(query,null).get(0);
    }

    /**
     * Looks up the ayet on the page stored for the given juzz; limit 1 keeps a single outer row,
     * and get(0) takes its value.
     */
    public int getFirstAyetID(int cuzno)
    {
        String query = "select (select Ayet.ayetID from Ayet where Ayet.quranPage = Juzz.QuranPage) from Juzz where Juzz.JuzzID = " + cuzno + " limit 1 ";
        return getIntegerArray(query, null).get(0);
    }

    /**
     * Grouping by Sureler.juzz and then sure_id gives one row per sure, and min and max of
     * page_quran over its ayets give its first and last Quran page.
     */
    public List<SureInfo> getSureInfoByCuz()
    {
        Log.i(TAG,"getSureInfoByCuz()");

        String query =
                "select Sureler.sure_id, Sure_Keys.text, Sureler.arabic_name, Sureler.ayet_count, Sureler.juzz, min(Ayetler.page_quran) as min, max(Ayetler.page_quran) as max, Sureler.juzz  " +
                "from Ayetler " +
                "join Pages on Ayetler.page_id = Pages.id " +
                "join Sureler on Ayetler.sure_id = Sureler.sure_id " +
                "join Sure_Keys on Sureler.sure_id = Sure_Keys.sure_id and Sure_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
                "group by Sureler.juzz, Sureler.sure_id ";

        return getArray(query,null,Creators.SureInfo);
    }

    /**
     * Returns one MealItem per meal on the given page. A meal linked to several ayets folds into
     * one row: group_concat joins the Arabic texts with the separator string, and min and max of
     * sure_index give the covered range. Only meals whose kind_id equals the configured meal patch
     * id are joined, so changing that setting changes which translation comes back.
     */
    public List<MealItem> getMeals(int pageId)
    {
        Log.i(TAG,"getMeals("+pageId+")");

        // Builds a fresh config from mContext on each call instead of using getConfig.
        QuranDatabaseConfig config = new QuranDatabaseConfig(mContext);

        String whereClause = "where Ayetler.page_id = ? ";

        String query =
        //language=SQLite
        "select Mealler.meal_id, Ayetler.sure_id, Ayetler.sure_index, Ayetler.page_quran, Mealler.text, group_concat(Ayetler.arabic_text, '  ۝  '), min(Ayetler.sure_index), max(Ayetler.sure_index) " +
        "from Ayetler " +
        "join Ayet_Meal on Ayetler.ayet_id= Ayet_Meal.ayet_id " +
        "join Mealler on Mealler.meal_id = Ayet_Meal.meal_id and Mealler.kind_id = " + config.getMealPatchId() + " " +
        whereClause +
        "group by Mealler.meal_id ";

        String[] values = toStringArray(pageId);
        return getArray(query,values,Creators.MealItem);
    }

    /**
     * The sure id is spliced into the SQL; each Pages row of that sure becomes one
     * SureImageResource holding page id, sure id, page number and image.
     */
    public List<SureImageResource> getImagePathWithSureId(int sureId) {
        String query = "select Pages.id, Pages.sure_id, Pages.page_no, Pages.image from Pages where Pages.sure_id=" + sureId + " ";
        return getArray(query,null,Creators.ImageResources);
    }

    /**
     * Fetches ayet number 1 of the sure whose id equals duaId, without meal or Quran page;
     * Creators.AyetDua fills those with null and 999.
     */
    public Ayet getAyetForDua(int duaId)
    {
        Log.i(TAG,"getAyet("+duaId+", 1)");

        String query = "select Ayetler.ayet_id, Ayetler.sure_id, Ayetler.sure_index, Ayetler.arabic_text, Sure_Keys.text, Ayetler.page_id " +
                "from Ayetler " +
                "join Sure_Keys on Sure_Keys.sure_id = Ayetler.sure_id and Sure_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
                "where Ayetler.sure_id = ? and Ayetler.sure_index = ? " +
                "order by Ayetler.ayet_id limit 1";

        String[] values = toStringArray(duaId,1);
        return getObject(query, values, Creators.AyetDua);
    }

    /**
     * The meal is a correlated subquery limited to the configured meal kind. "meal is not null"
     * drops Ayet_Meal rows whose meal belongs to another kind. One ayet can have several Ayet_Meal
     * rows, so order by ayet_id with limit 1 keeps a single one.
     */
    public Ayet getAyet(int sureid, int sureindex)
    {
        Log.i(TAG,"getAyet("+sureid+", "+sureindex+")");

        QuranDatabaseConfig config = new QuranDatabaseConfig(mContext);

        String query = "select Ayetler.ayet_id, Ayetler.sure_id, Ayetler.sure_index, Ayetler.page_quran, " +
                "(select Mealler.text from Mealler where Ayet_Meal.meal_id == Mealler.meal_id and Mealler.kind_id = " + config.getMealPatchId() + " ) as meal, Ayetler.arabic_text, Sure_Keys.text, Ayetler.page_id " +
                "from Ayetler " +
                "join Ayet_Meal on Ayet_Meal.ayet_id = Ayetler.ayet_id " +
                "join Sure_Keys on Sure_Keys.sure_id = Ayetler.sure_id and Sure_Keys.lang_id = " + QuranDatabaseConfig.getLanguageID() + " " +
                "where Ayetler.sure_id = ? and Ayetler.sure_index = ? and meal is not null " +
                "order by Ayetler.ayet_id limit 1";

        String[] values = toStringArray(sureid,sureindex);
        return getObject(query, values, Creators.Ayet);
    }

    public AyetKoordinat getSelectedAyet(int sureId,int pageId, float x, float y)
    {
        Log.i(TAG, "getSelectedAyet("+pageId+", "+x+", "+y+")");

        // Tap coordinates are scaled by 1000 and truncated toward zero to compare with the integer
        // Coordinates columns; x = 0.4567 becomes 456.
        int intX = (int)(x * 1000);
        int intY = (int)(y * 1000);

        // Keeps rows whose y_end is at least the tap y minus 35. It drops a row when the tap y
        // lies within 35 of that row's y_end and the tap x is at or below its x_end, then takes
        // the lowest ayet_id. With a tap at (300, 500), a row ending at (600, 480) is dropped
        // because 500 lies in 445..515 and 300 <= 600. A row ending at (200, 520) passes because
        // 500 <= 555 and 300 > 200.
        String whereClause =
                        "   where Ayetler.page_id = "+pageId+" and Ayetler.sure_id = " + sureId + " and (" + intY + " <= Coordinates.y_end + 35) " +
                        "and NOT((" + intX + " <= Coordinates.x_end) and (" + intY + " between Coordinates.y_end - 35 and Coordinates.y_end + 35)) " +
                        "order by Coordinates.ayet_id asc limit 1";

        String query = String.format(AyetCoordinateSelectQueryBase,whereClause);

        return getObject(query,null,Creators.AyetKoordinat);
    }

    public AyetKoordinat getAyetKoordinat(int sureno,int ayetno)
    {
        Log.i(TAG, "getAyetKoordinat(" + sureno + ", " + ayetno + ")");

        // Both numbers are spliced into the format tail; no ORDER BY is added, so when the ayet
        // has several coordinate rows their order is left to SQLite.
        String whereClause = "where Ayetler.sure_id = " + sureno + " and Ayetler.sure_index = " + ayetno +" ";

        String query = String.format(AyetCoordinateSelectQueryBase, whereClause);

        return getObject(query,null,Creators.AyetKoordinat);
    }

    /**
     * Takes one or two page ids, and null or more than two throws; the number of placeholders
     * follows the array length, so each id is bound once.
     */
    public List<AyetKoordinat> getAyetKoordinat(int[] pageIds)
    {
        Log.i(TAG, "getAyetKoordinat(" + pageIds + ")");

        if (pageIds == null || pageIds.length > 2)
            throw new IllegalArgumentException("invalid quranpage");

        String whereClause;
        if (pageIds.length == 1)
            whereClause = "where Ayetler.page_id = ? ";
        else
            whereClause = "where Ayetler.page_id = ? or Ayetler.page_id = ? ";

        String query = String.format(AyetCoordinateSelectQueryBase, whereClause);

        String[] values = toStringArray(pageIds);

        return getArray(query, values, Creators.AyetKoordinat);
    }

    /**
     * The page filter uses the first one or two ids. Duas ask for sound kind 100, and everything
     * else asks for the kind from getNormalizedSoundPatchId. Grouping by sound_id turns each clip
     * into one Sound whose min and max sure_index span the ayets it covers on those pages.
     */
    public List<Sound> getSound(int pageIds[],boolean isDua)
    {
        String whereClause;
        if (pageIds.length == 1)
            whereClause = "where Ayetler.page_id = " + pageIds[0] + " ";
        else
            whereClause = "where (Ayetler.page_id = " + pageIds[0] + " or Ayetler.page_id = " + pageIds[1] + ") ";

        if (isDua)
            whereClause += " and Sounds.kind_id = " + 100 + " ";
        else
            whereClause += " and Sounds.kind_id = " + getNormalizedSoundPatchId() + " ";

        whereClause += "group by Sounds.sound_id";

        String query = SoundSelectQueryBase + whereClause;

        // The stamped patch id is 1 for duas and otherwise the raw configured value, not the
        // normalized kind used in the query; with a configured id of 5, the query asks for kind 8
        // while each Sound is tagged 5.
        return fixSoundPatchIDs(getArray(query,null,Creators.Sound), isDua ? 1 : getConfig().getSoundPatchId());
    }

    /**
     * Maps every configured sound patch id other than 1 to 8, so the non-dua sound queries only
     * ever ask for kind 1 or 8. It reads a fresh config from mContext on each call.
     */
    private int getNormalizedSoundPatchId() {
        QuranDatabaseConfig config = new QuranDatabaseConfig(mContext);
        if (config.getSoundPatchId() != 1)
            return 8;
        else
            return 1;
    }

    /**
     * Same kinds and patch stamping as the page version, narrowed to a single ayet_id.
     */
    public List<Sound> getSound(int ayetid, boolean isDua)
    {
        String whereClause;
        if (isDua)
            whereClause = " where Ayetler.ayet_id = " + ayetid + " and Sounds.kind_id = " + 100 + " ";
        else
            whereClause = " where Ayetler.ayet_id = " + ayetid + " and Sounds.kind_id = " + getNormalizedSoundPatchId() + " ";

        whereClause += "group by Sounds.sound_id";

        String query = SoundSelectQueryBase + whereClause;

        return fixSoundPatchIDs(getArray(query,null,Creators.Sound), isDua ? 1 : getConfig().getSoundPatchId());
    }

    /**
     * Returns a hard-coded clip for dua ids 115–123, 125–128 and 131–133, and any other id, such
     * as 124 or 130, yields an empty list. Arguments follow the order Creators.Sound reads: sound
     * id, the dua id as sure id, index range 1..1, page 999, title and file name. Each clip is
     * stamped with patch 1, as the database dua path does.
     */
    public List<Sound> getSoundForDua(int duaId)
    {
        List<Sound> resultList = new ArrayList<>();

        Sound sound;
        switch (duaId){
            case 115:{
                sound = new Sound(12146, duaId, 1, 1, 999, "Allaümme Barik", "barik.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 116:{
                sound =  new Sound(12147, duaId, 1, 1, 999, "Allaümme Salli", "salli.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 117:{
                sound = new Sound(12148, duaId, 1, 1, 999, "Amentü", "amentu.wav");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 118:{
                sound = new Sound(12149, duaId, 1, 1, 999, "Tahiyyat", "hanefiTahiyyat.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 119:{
                sound = new Sound(12150, duaId, 1, 1, 999, "Ezan Duası", "ezanduasi.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 120:{
                sound = new Sound(12151, duaId, 1, 1, 999, "Ezan", "ezan.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 121:{
                sound = new Sound(12152, duaId, 1, 1, 999, "İftihat", "iftihat.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 122:{
                sound = new Sound(12153, duaId, 1, 1, 999, "Kamet", "kamet.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 123:{
                sound = new Sound(12154, duaId, 1, 1, 999, "Kunut", "kunut1.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 125:{
                sound = new Sound(12156, duaId, 1, 1, 999, "Rabbena Atina", "rabbena.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 126:{
                sound = new Sound(12157, duaId, 1, 1, 999, "Rabbenağfirli", "rabbenagfirli.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 127:{
                sound = new Sound(12158, duaId, 1, 1, 999, "Sübhaneke", "subhaneke.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 128:{
                sound = new Sound(12159, duaId, 1, 1, 999, "Şafii Tahiyyat", "safiTayyihat.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 131:{
                sound = new Sound(12161, duaId, 1, 1, 999, "Şafii Kunut", "SafiiKunutDuasi.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 132:{
                sound = new Sound(12162, duaId, 1, 1, 999, "Sabah Ezanı", "ezan2.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

            case 133:{
                sound = new Sound(12163, duaId, 1, 1, 999, "Kamet Şafii", "KametHanefi.mp3");
                sound.setPatchID(1);
                resultList.add(sound);
                break;
            }

        }
        return resultList;
    }

    /**
     * Reads only the first Ayet_Sound row for the ayet, and the ayet must have one, because
     * reading column 0 from an empty cursor throws. The finally block closes the cursor on both
     * the return and the exception path.
     */
    public int getSoundIdFromAyet(int ayetId){
        String query = "select Ayet_Sound.sound_id from Ayet_Sound where Ayet_Sound.ayet_id = " + ayetId + " ";
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        try {
            cursor.moveToFirst();
            int soundId = cursor.getInt(0);
            return soundId;
        } finally {
            cursor.close();
        }
    }

    /**
     * startSureid and endSureId are compared with Ayetler.ayet_id using BETWEEN, inclusive at both
     * ends, together with the normalized sound kind. Results are stamped with the configured patch
     * id through the one-argument fixSoundPatchIDs.
     */
    public List<Sound> getSound(int startSureid,int endSureId)
    {
        String whereClause = "where Ayetler.ayet_id between "+startSureid+" and "+endSureId+" and Sounds.kind_id = "+ getNormalizedSoundPatchId() +" ";
        whereClause += "group by Sounds.sound_id";

        String query = SoundSelectQueryBase + whereClause;

        return fixSoundPatchIDs(getArray(query,null,Creators.Sound));
    }

    /**
     * Groups by ayet_id instead of sound_id, so every ayet from startAyetID onward up to Quran
     * page lastPage gets its own row, rather than one row per clip.
     */
    public List<Sound> getSoundUntilEndOfPage(int startAyetID,int lastPage)
    {
        String whereClause = "where Ayetler.ayet_id >= "+startAyetID+" and Ayetler.page_quran <= "+lastPage +" and Sounds.kind_id = " + getNormalizedSoundPatchId() +"  group by Ayetler.ayet_id";

        String query = SoundSelectQueryBase + whereClause;

        return fixSoundPatchIDs(getArray(query,null,Creators.Sound));
    }

    public List<Sound> getSoundUntilEndOfSure(int startSureid)
    {
        // ayet ids are grouped per sure in blocks of 1000
        int lastAyetIdOnSure = ((startSureid/1000)*1000) + 999;
        // With startSureid 2005 the end is 2005/1000 = 2, times 1000 = 2000, plus 999 = 2999, and
        // the inclusive BETWEEN in getSound reaches that last id.
        return getSound(startSureid,lastAyetIdOnSure);
    }

    /**
     * Starts at the smallest page id and stops after the highest sure that has any ayet on the
     * largest page id, so a sure that starts on the last given page is included through to its
     * end. The result has one row per ayet, as in getSoundUntilEndOfPage.
     */
    public List<Sound> getSoundUntilEndOfSure(int[] pageIds)
    {
        int minPage = QuranConvert.getMin(pageIds);
        int maxPage = QuranConvert.getMax(pageIds);

        String whereClause = "where Ayetler.page_id >= "+minPage+" and Ayetler.sure_id <= (select MAX(Ayetler.sure_id) from Ayetler where Ayetler.page_id = "+maxPage+")"
                + " " +
                " and Sounds.kind_id = " + getNormalizedSoundPatchId() +"  group by Ayetler.ayet_id";

        String query = SoundSelectQueryBase + whereClause;

        return fixSoundPatchIDs(getArray(query,null,Creators.Sound));
    }

    /**
     * Stamps the patch id held by the shared config from getConfig.
     */
    private List<Sound> fixSoundPatchIDs(List<Sound> list){
        return fixSoundPatchIDs(list, getConfig().getSoundPatchId());
    }

    /**
     * Sets the patch id on each element in place and returns the same list, so the caller's list
     * and the returned one hold the same objects.
     */
    private List<Sound> fixSoundPatchIDs(List<Sound> list, int soundPatchId){
        for (Sound sound : list)
            sound.setPatchID(soundPatchId);
        return list;
    }

    /**
     * LIKE with % on both sides matches type anywhere in Lists.type, so "meal" also matches longer
     * types that contain it, and % or _ inside type act as wildcards. Only rows with active = 1
     * come back.
     */
    public List<MealPatch> getPatchs(String type) {
        //language=SQLite
        String query =
                "select Lists.id,  Lists.type, Lists.name, Lists.desc, Lists.active, Lists.lang_id " +
                        "from Lists " +
                        "where type like ? and active = 1";

        String[] values = new String[]{"%" + type + "%"};

        return getArray(query, values, Creators.MealPatch);

    }

    /**
     * Row mappers that read by position, not by column name, so each one's index order must match
     * the SELECT it is paired with.
     */
    static class Creators {

        static ObjectCreator<SureDetail> SureDetail = new ObjectCreator<com.torlavan.namazsuredua.models.SureDetail>() {

            @Override
            public com.torlavan.namazsuredua.models.SureDetail createFromCursor(Cursor cursor)
            {
                // Index 8 is the info text and 9 the search strings, following the sure base's
                // select list.
                return new SureDetail(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3), cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getString(7),cursor.getString(8),cursor.getString(9));
            }
        };

        static ObjectCreator<DuaDetail> DuaDetail = new ObjectCreator<DuaDetail>() {

            @Override
            public com.torlavan.namazsuredua.models.DuaDetail createFromCursor(Cursor cursor) {
                // Index 2 is Pages.image, so for a multi-page dua the image depends on which
                // joined row is read.
                return new DuaDetail(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4));
            }
        };

        static ObjectCreator<com.torlavan.namazsuredua.models.SureInfo> SureInfo = new ObjectCreator<com.torlavan.namazsuredua.models.SureInfo>() {
            @Override
            public com.torlavan.namazsuredua.models.SureInfo createFromCursor(Cursor cursor)
            {
                // Indexes 4 and 7 both receive Sureler.juzz from the select list.
                return new com.torlavan.namazsuredua.models.SureInfo(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7));
            }
        };

        static ObjectCreator<com.torlavan.namazsuredua.models.MealItem> MealItem = new ObjectCreator<com.torlavan.namazsuredua.models.MealItem>() {
            @Override
            public com.torlavan.namazsuredua.models.MealItem createFromCursor(Cursor cursor)
            {
                // Index 5 is the concatenated Arabic text and 6 the lowest sure_index; index 7,
                // the highest sure_index, is read as a string.
                return new com.torlavan.namazsuredua.models.MealItem(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3), cursor.getString(4), cursor.getString(5),cursor.getInt(6),cursor.getString(7));
            }
        };

        static ObjectCreator<SureImageResource> ImageResources = new ObjectCreator<SureImageResource>() {
            @Override
            public SureImageResource createFromCursor(Cursor cursor)
            {
                return new SureImageResource(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getString(3));
            }
        };

        static ObjectCreator<com.torlavan.namazsuredua.models.AyetKoordinat> AyetKoordinat = new BaseDatabaseHelper.ObjectCreator<com.torlavan.namazsuredua.models.AyetKoordinat>() {

            @Override
            public com.torlavan.namazsuredua.models.AyetKoordinat createFromCursor(Cursor cursor) {
                // Indexes 6 and 7 take the literal '' and '0' from the coordinate base, and the
                // two trailing zeros are supplied here rather than by the query.
                return new com.torlavan.namazsuredua.models.AyetKoordinat(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10),0,0);
            }
        };

        static ObjectCreator<com.torlavan.namazsuredua.models.Ayet> Ayet = new BaseDatabaseHelper.ObjectCreator<com.torlavan.namazsuredua.models.Ayet>() {

            @Override
            public com.torlavan.namazsuredua.models.Ayet createFromCursor(Cursor cursor) {
                // Index 4 is the meal subquery result and 5 the Arabic text, following getAyet's
                // column order.
                return new Ayet(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7));
            }
        };

        static ObjectCreator<com.torlavan.namazsuredua.models.Ayet> AyetDua = new BaseDatabaseHelper.ObjectCreator<Ayet>() {

            @Override
            public com.torlavan.namazsuredua.models.Ayet createFromCursor(Cursor cursor) {
                // Passes 999 as the page and null as the meal because the dua query selects
                // neither; from the Arabic text onward, its cursor indexes sit two lower than in
                // Creators.Ayet.
                return new Ayet(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),999,null, cursor.getString(3), cursor.getString(4), cursor.getInt(5));
            }
        };

        static ObjectCreator<Sound> Sound = new BaseDatabaseHelper.ObjectCreator<Sound>() {

            @Override
            public Sound createFromCursor(Cursor cursor) {
                // Reads the seven columns of the sound base in order; the patch id is set
                // afterwards by fixSoundPatchIDs.
                return new Sound(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6));
            }
        };

        static ObjectCreator<Sound> SoundDua = new BaseDatabaseHelper.ObjectCreator<Sound>() {

            @Override
            public Sound createFromCursor(Cursor cursor) {
                // Supplies index range 1..1 and page 999, the same values as the hard-coded clips
                // in getSoundForDua.
                Sound sound = new Sound(cursor.getInt(0), cursor.getInt(1), 1,1,999,cursor.getString(2), cursor.getString(3));
                return sound;
            }
        };

        static ObjectCreator<com.torlavan.namazsuredua.models.MealPatch> MealPatch = new BaseDatabaseHelper.ObjectCreator<MealPatch>() {
            @Override
            public com.torlavan.namazsuredua.models.MealPatch createFromCursor(Cursor cursor) {
                // Skips index 3, Lists.desc, and takes active and lang_id from indexes 4 and 5.
                return new MealPatch(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(4),cursor.getInt(5));
            }
        };
    }

    /**
     * Holds the singleton and its config; both are written only inside getInstance, while INSTANCE
     * is still null.
     */
    protected static class Holder {
        static QuranDatabase INSTANCE;
        static QuranDatabaseConfig DATABASE_CONFIG;
    }
}
