// Stand-in for ActiveAndroid's Select (com.activeandroid.query): "SELECT [DISTINCT] cols" of a query.
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

public final class Select {
    private final String[] columns;
    private boolean distinct;

    public Select() {
        this.columns = null;
    }

    public Select(String... columns) {
        this.columns = columns;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public Select all() {
        distinct = false;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, From.Kind.SELECT, toSql());
    }

    String toSql() {
        return "SELECT " + (distinct ? "DISTINCT " : "")
                + (columns == null || columns.length == 0 ? "*" : TextUtils.join(", ", columns)) + " ";
    }
}
