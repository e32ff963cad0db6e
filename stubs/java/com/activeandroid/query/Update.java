// Stand-in for ActiveAndroid's Update (com.activeandroid.query): "UPDATE table SET ... [WHERE ...]".
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> table;

    public Update(Class<? extends Model> table) {
        this.table = table;
    }

    /** e.g. set("status = ?", 1) */
    public Set set(String set, Object... args) {
        return new Set(table, set, args);
    }
}
