// Stand-in for ActiveAndroid's From (com.activeandroid.query): the FROM/WHERE/ORDER/LIMIT part of a Select or
// Delete; values always go in as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class From {
    enum Kind {SELECT, DELETE}

    private final Class<? extends Model> type;
    private final Kind kind;
    private final String head;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;
    private String offset;

    From(Class<? extends Model> type, Kind kind, String head) {
        this.type = type;
        this.kind = kind;
        this.head = head;
    }

    public From where(String clause) {
        return and(clause);
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        return join(" AND ", clause, args);
    }

    public From or(String clause, Object... args) {
        return join(" OR ", clause, args);
    }

    private From join(String op, String clause, Object[] args) {
        if (where.length() > 0) {
            where.append(op);
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            arguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From having(String having) {
        this.having = having;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        return offset(String.valueOf(offset));
    }

    public From offset(String offset) {
        this.offset = offset;
        return this;
    }

    public String toSql() {
        StringBuilder sb = new StringBuilder(head).append("FROM \"").append(Cache.getTableName(type)).append('"');
        if (where.length() > 0) sb.append(" WHERE ").append(where);
        if (kind == Kind.SELECT) {
            if (groupBy != null) sb.append(" GROUP BY ").append(groupBy);
            if (having != null) sb.append(" HAVING ").append(having);
            if (orderBy != null) sb.append(" ORDER BY ").append(orderBy);
            if (limit != null) sb.append(" LIMIT ").append(limit);
            if (offset != null) sb.append(limit == null ? " LIMIT -1" : "").append(" OFFSET ").append(offset);
        }
        return sb.toString();
    }

    public String[] getArguments() {
        String[] args = new String[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            Object v = bindValue(arguments.get(i));
            args[i] = v == null ? null : String.valueOf(v);
        }
        return args;
    }

    static Object bindValue(Object v) {
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Model) return ((Model) v).getId();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        return v;
    }

    /** Runs the query: the matching rows for a Select; for a Delete, removes them and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = Cache.openDatabase();
        List<T> result = new ArrayList<>();
        if (kind == Kind.DELETE) {
            db.execSQL(toSql(), bindArgs());
            return result;
        }
        Cursor cursor = db.rawQuery(toSql(), getArguments());
        try {
            Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model model = ctor.newInstance();
                model.loadFromCursor(cursor);
                result.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        if (kind == Kind.DELETE) {
            execute();
            return null;
        }
        String saved = limit;
        limit = "1";
        try {
            List<T> list = execute();
            return list.isEmpty() ? null : list.get(0);
        } finally {
            limit = saved;
        }
    }

    public int count() {
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT COUNT(*) FROM (" + selectAll() + ")", getArguments());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean exists() {
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT EXISTS(" + selectAll() + ")", getArguments());
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    private String selectAll() {
        String sql = toSql();
        return kind == Kind.SELECT ? sql : "SELECT * " + sql.substring(head.length());
    }

    private Object[] bindArgs() {
        Object[] args = new Object[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = bindValue(arguments.get(i));
        }
        return args;
    }
}
