package com.torlavan.namazsuredua.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the SQLite file that ships in the assets under the database name. The file
 * is copied to the app's database path on first use; every query runs on the readable database
 * and maps rows through an ObjectCreator.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Turns the cursor's current row into an object, reading the columns by position.
     */
    public interface ObjectCreator<T> {
        T createFromCursor(Cursor cursor);
    }

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The tables come with the bundled file, so there is nothing to create.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies the asset with the database name into context.getDatabasePath when no file is there
     * yet. An existing file is kept as it is.
     */
    public void initDatabase(Context context) {
        File databaseFile = context.getDatabasePath(getDatabaseName());
        if (databaseFile.exists()) {
            return;
        }
        databaseFile.getParentFile().mkdirs();

        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getAssets().open(getDatabaseName());
            output = new FileOutputStream(databaseFile);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (IOException e) {
            // A half-written file would pass the exists() check next time, so it is removed.
            databaseFile.delete();
            throw new RuntimeException("database could not be copied: " + getDatabaseName(), e);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * One object per row, in cursor order. An empty result gives an empty list.
     */
    public <T> ArrayList<T> getArray(String query, String[] values, ObjectCreator<T> creator) {
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = getReadableDatabase().rawQuery(query, values);
        try {
            while (cursor.moveToNext()) {
                list.add(creator.createFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The first row as an object, or null when no row matches.
     */
    public <T> T getObject(String query, String[] values, ObjectCreator<T> creator) {
        Cursor cursor = getReadableDatabase().rawQuery(query, values);
        try {
            return cursor.moveToFirst() ? creator.createFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The first column of every row as an Integer.
     */
    public ArrayList<Integer> getIntegerArray(String query, String[] values) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        Cursor cursor = getReadableDatabase().rawQuery(query, values);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Selection arguments for rawQuery: each int as its decimal string.
     */
    public static String[] toStringArray(int... values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    public static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
