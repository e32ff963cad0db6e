// Stand-in for ActiveAndroid's TableInfo (com.activeandroid): a Model class's table, key column and
// @Column fields, with the field <-> column value conversion done by reflection.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final Map<Field, String> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null ? table.name() : type.getSimpleName();
        this.idName = table != null ? table.id() : Table.DEFAULT_ID_NAME;
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field, column.name().isEmpty() ? field.getName() : column.name());
            }
        }
    }

    public Class<? extends Model> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    public List<Field> getFields() {
        return new ArrayList<>(columns.keySet());
    }

    public String getColumnName(Field field) {
        return columns.get(field);
    }

    /** SQLite column type for a field type. */
    static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    String columnDefinition(Field field) {
        Column column = field.getAnnotation(Column.class);
        StringBuilder sb = new StringBuilder();
        sb.append('"').append(columns.get(field)).append("\" ").append(sqlType(field.getType()));
        if (column.notNull()) {
            sb.append(" NOT NULL ON CONFLICT ").append(column.onNullConflict().name());
        }
        if (column.unique()) {
            sb.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
        }
        return sb.toString();
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
                .append("\" (\"").append(idName).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns.keySet()) {
            if (!columns.get(field).equalsIgnoreCase(idName)) {
                sb.append(", ").append(columnDefinition(field));
            }
        }
        return sb.append(')').toString();
    }

    /** The model's column values, keyed by column name. */
    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<Field, String> e : columns.entrySet()) {
            if (e.getValue().equalsIgnoreCase(idName)) {
                continue;
            }
            Object v;
            try {
                v = e.getKey().get(model);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
            put(values, e.getValue(), v);
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof String) {
            values.put(key, (String) v);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(key, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Float) {
            values.put(key, (Float) v);
        } else if (v instanceof Double) {
            values.put(key, (Double) v);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else if (v instanceof Model) {
            values.put(key, ((Model) v).getId());
        } else if (v instanceof Enum) {
            values.put(key, ((Enum<?>) v).name());
        } else {
            values.put(key, v.toString());
        }
    }

    /** Fills the model's fields from the cursor's current row (columns the cursor lacks are left alone). */
    void fill(Model model, Cursor cursor) {
        int idIndex = cursor.getColumnIndex(idName);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            model.setId(cursor.getLong(idIndex));
        }
        for (Map.Entry<Field, String> e : columns.entrySet()) {
            int i = cursor.getColumnIndex(e.getValue());
            if (i < 0) {
                continue;
            }
            Field field = e.getKey();
            try {
                Object v = read(field.getType(), cursor, i);
                if (v != null || !field.getType().isPrimitive()) {
                    field.set(model, v);
                }
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Class<?> t, Cursor c, int i) {
        if (c.isNull(i)) {
            return null;
        }
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? null : s.charAt(0);
        }
        if (t == byte[].class) return c.getBlob(i);
        if (Date.class.isAssignableFrom(t)) return new Date(c.getLong(i));
        if (t.isEnum()) return Enum.valueOf((Class<? extends Enum>) t, c.getString(i));
        if (Model.class.isAssignableFrom(t)) return Model.load((Class<? extends Model>) t, c.getLong(i));
        return null;
    }
}
