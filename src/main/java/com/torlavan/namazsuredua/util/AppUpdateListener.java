/*
 * Detects the first launch of a new app version code by keeping each recorded version code as a
 * key in a private SharedPreferences file, mapped to the UTC time it was stored.
 * checkIsVersionFirstOpen compares the installed version code with the largest stored key and,
 * when the installed one is larger, stores it and calls the listener with that previous largest (0
 * for an empty file). The async variant runs the same check inside an AsyncTask, so its callback
 * arrives on a background thread.
 */
package com.torlavan.namazsuredua.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

public class AppUpdateListener {

    private Context context;
    SharedPrefManager manager;

    public AppUpdateListener(Context context) {
        this.context = context;
        manager = new SharedPrefManager(context);
    }

    public void checkIsVersionFirstOpenAsync(final OnAppUpdateListener listener) {

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                checkIsVersionFirstOpen(listener);
                return null;
            }
        }.execute("");
    }

    public void checkIsVersionFirstOpen(OnAppUpdateListener listener){

        int pkgCode = getAppVersionCode(context);

       boolean isCurrentVerisonInstalled = manager.contains(pkgCode);

        // Example: stored keys 12 and 15, installed 16, so 16 is saved and onAppUpdate(15) is
        // called; installed 14 is neither saved nor reported.
        if (!isCurrentVerisonInstalled) {
            int oldVersion = manager.getBiggestKey();
            if(pkgCode > oldVersion) {
                manager.put(pkgCode);
                listener.onAppUpdate(oldVersion);
            }
        }
    }

    /**
     * Returns 0 if the package lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        int version = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private static class DateUtils{

        /**
         * Minute-precision UTC timestamp pattern; the static block below fixes the shared
         * formatter to UTC before any format call.
         */
        private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm'Z'";
        private static final String TIME_ZONE = "UTC";
        private static final TimeZone tz = TimeZone.getTimeZone(TIME_ZONE);
        private static final DateFormat df = new SimpleDateFormat(DATE_FORMAT);

        static {
            df.setTimeZone(tz);
        }

        public static String getCurrentDate(){

            String nowAsISO = df.format(new Date());

            return nowAsISO;
        }

        /**
         * Returns null when the string does not parse.
         */
        public static Date toDate(String date){
            Date d = null;

            try {
                d = df.parse(date);
            }catch (ParseException ce){

            }

            return d;
        }

    }

    private class SharedPrefManager{

        SharedPreferences sharedPreferences;
        private static final String FILE_NAME = "installedappversions.xml";

        SharedPrefManager(Context context){
            sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }

        public boolean contains(int _value){
            return sharedPreferences.contains(String.valueOf(_value));
        }

        public void put(int value){
            String date = DateUtils.getCurrentDate();
            sharedPreferences.edit().putString(String.valueOf(value), date).commit();
        }

        /**
         * Every key is parsed as a decimal version code; an empty file yields 0.
         */
        public int getBiggestKey(){
            Set<String> versions = sharedPreferences.getAll().keySet();
            int maxVersion = 0;
            for(String version: versions){
                int versionInt = Integer.parseInt(version);
                if(versionInt > maxVersion)
                    maxVersion = versionInt;
            }
            return maxVersion;
        }

    }

    public interface OnAppUpdateListener{
        void onAppUpdate(int oldVersion);
    }
}
