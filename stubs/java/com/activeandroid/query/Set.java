// Stand-in for ActiveAndroid's Set (com.activeandroid.query): the SET and WHERE parts of an Update.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> table;
    private final String set;
    private final List<Object> setArgs = new ArrayList<>();
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<>();

    Set(Class<? extends Model> table, String set, Object[] args) {
        this.table = table;
        this.set = set;
        if (args != null) {
            setArgs.addAll(Arrays.asList(args));
        }
    }

    public Set where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            whereArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public String toSql() {
        return "UPDATE \"" + Cache.getTableName(table) + "\" SET " + set + (where.length() > 0 ? " WHERE " + where : "");
    }

    public void execute() {
        List<Object> args = new ArrayList<>(setArgs);
        args.addAll(whereArgs);
        Object[] bind = new Object[args.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = From.bindValue(args.get(i));
        }
        Cache.openDatabase().execSQL(toSql(), bind);
    }
}
