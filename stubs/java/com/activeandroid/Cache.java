// Stand-in for ActiveAndroid's Cache (com.activeandroid): holds the open android.database.sqlite database
// and each Model class's TableInfo; a class's table is created (or missing columns added) on first use.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {
    private static Configuration configuration;
    private static volatile SQLiteOpenHelper helper;
    private static final Map<Class<?>, TableInfo> tables = new ConcurrentHashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Configuration config) {
        closeDatabase(); // a new configuration (e.g. a new Application) gets a fresh helper
        configuration = config;
        openDatabase();
    }

    public static synchronized boolean isInitialized() {
        return configuration != null;
    }

    public static synchronized Context getContext() {
        return configuration == null ? null : configuration.getContext();
    }

    public static SQLiteDatabase openDatabase() {
        // An open database is handed out without the class lock: a thread inside a transaction
        // (holding the connection) must not wait for getTableInfo, which waits for the connection.
        SQLiteOpenHelper open = helper;
        if (open != null) {
            return open.getWritableDatabase();
        }
        return openDatabaseLocked();
    }

    private static synchronized SQLiteDatabase openDatabaseLocked() {
        if (configuration == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(configuration.getContext(), configuration.getDatabaseName(), null,
                    configuration.getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // tables are brought up to date on first use
                }
            };
            tables.clear();
        }
        return helper.getWritableDatabase();
    }

    public static synchronized void closeDatabase() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        tables.clear();
    }

    /** Forgets the table descriptions; each is checked against the database again on next use. */
    public static synchronized void clear() {
        tables.clear();
    }

    public static synchronized void dispose() {
        closeDatabase();
        configuration = null;
    }

    // Not under the class lock: a thread inside a transaction holds the connection and may ask
    // for a table here, while another thread waits for that connection in ensureTable.
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            ensureTable(openDatabase(), info);
            tables.put(type, info);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }

    private static void ensureTable(SQLiteDatabase db, TableInfo info) {
        db.execSQL(info.createSql());
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + info.getTableName() + "\")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase());
            }
        } finally {
            c.close();
        }
        for (Field field : info.getFields()) {
            if (!existing.contains(info.getColumnName(field).toLowerCase())) {
                // ALTER TABLE cannot add a UNIQUE column: the plain column is added
                try {
                    db.execSQL("ALTER TABLE \"" + info.getTableName() + "\" ADD COLUMN \""
                            + info.getColumnName(field) + "\" " + TableInfo.sqlType(field.getType()));
                } catch (SQLException e) {
                    // another thread added it meanwhile
                }
            }
        }
    }
}
