// Stand-in for SQLCipher's SQLiteDatabase (net.sqlcipher): the native library cannot run here, so the
// app's database is the plain android.database.sqlite one that ActiveAndroid opens (no encryption).
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    private static volatile boolean libsLoaded;

    /** Nothing native to load: marks the (plain) database layer ready. */
    public static synchronized void loadLibs(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        libsLoaded = true;
    }

    public static boolean isLoaded() {
        return libsLoaded;
    }
}
