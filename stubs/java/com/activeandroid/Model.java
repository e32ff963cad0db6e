// Stand-in for ActiveAndroid's Model (com.activeandroid): a row of the table its subclass's @Table names;
// save() inserts or updates by Id, delete() removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private transient Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    private TableInfo tableInfo() {
        return Cache.getTableInfo(getClass());
    }

    /** Inserts the row, or updates it when it has an Id; returns the Id. */
    public final Long save() {
        TableInfo info = tableInfo();
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = info.toValues(this);
        if (mId != null) {
            int n = db.update("\"" + info.getTableName() + "\"", values, "\"" + info.getIdName() + "\"=?",
                    new String[]{String.valueOf(mId)});
            if (n > 0) {
                return mId;
            }
            values.put(info.getIdName(), mId);
        }
        long id = db.insert("\"" + info.getTableName() + "\"", null, values);
        if (id != -1) {
            mId = id;
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = tableInfo();
        Cache.openDatabase().delete("\"" + info.getTableName() + "\"", "\"" + info.getIdName() + "\"=?",
                new String[]{String.valueOf(mId)});
        mId = null;
    }

    /** Fills this model from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        tableInfo().fill(this, cursor);
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        return new Select().from(type).where("\"" + info.getIdName() + "\"=?", id).executeSingle();
    }

    public static void delete(Class<? extends Model> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        Cache.openDatabase().delete("\"" + info.getTableName() + "\"", "\"" + info.getIdName() + "\"=?",
                new String[]{String.valueOf(id)});
    }

    /** Rows of another model whose column foreignKey holds this model's Id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where("\"" + foreignKey + "\"=?", getId()).execute();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + mId;
    }

    @Override
    public boolean equals(Object obj) {
        if (mId != null && obj != null && obj.getClass() == getClass()) {
            return mId.equals(((Model) obj).mId);
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        return mId != null ? 31 * getClass().hashCode() + mId.hashCode() : super.hashCode();
    }
}
