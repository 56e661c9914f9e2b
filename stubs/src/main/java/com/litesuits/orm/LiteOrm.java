/*
 * Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: a small SQLite store with only
 * the members the app calls. Each class is a table named after it; its fields (not static, not
 * transient) are the columns; numbers, booleans and strings are stored as they are, other values as
 * JSON.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {

    private static final Gson GSON = new Gson();

    private final SQLiteOpenHelper helper;

    private final Set<Class<?>> created = new HashSet<>();

    private LiteOrm(Context context, String name) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    /** Inserts the row, or replaces the row with the same primary key. */
    public synchronized long save(Object entity) {
        SQLiteDatabase db = table(entity.getClass());
        ContentValues values = new ContentValues();
        Field key = null;
        for (Field field : columns(entity.getClass())) {
            PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
            Object value = get(field, entity);
            if (primaryKey != null && primaryKey.value() == AssignType.AUTO_INCREMENT) {
                key = field;
                if (value == null || ((Number) value).longValue() == 0) {
                    continue;
                }
            }
            put(values, field, value);
        }
        long id = db.insertWithOnConflict(name(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (key != null && id != -1) {
            set(key, entity, id);
        }
        return id;
    }

    public synchronized int save(Collection<?> entities) {
        int count = 0;
        if (entities == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (save(entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public synchronized <T> ArrayList<T> query(Class<T> type) {
        return query(QueryBuilder.create(type));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> query) {
        Class<T> type = query.getQueryClass();
        SQLiteDatabase db = table(type);
        WhereBuilder where = query.getWhereBuilder();
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(name(type), null, where.getWhere(), where.getWhereArgs(), null, null, query.getOrderBy())) {
            while (cursor.moveToNext()) {
                rows.add(read(type, cursor));
            }
        }
        return rows;
    }

    public synchronized int delete(Class<?> type) {
        return table(type).delete(name(type), null, null);
    }

    public synchronized int delete(WhereBuilder where) {
        Class<?> type = where.getTableClass();
        return table(type).delete(name(type), where.getWhere(), where.getWhereArgs());
    }

    private SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(type)) {
            // A table that already exists is kept as it is, so a field added to a class later gets
            // no column here, unlike LiteOrm, which adds the missing columns to an existing table.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name(type)).append("\" (");
            boolean first = true;
            for (Field field : columns(type)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                if (primaryKey != null) {
                    sql.append(primaryKey.value() == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String name(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static void put(ContentValues values, Field field, Object value) {
        String name = field.getName();
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(name, ((Number) value).longValue());
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else {
            values.put(name, GSON.toJson(value));
        }
    }

    private static <T> T read(Class<T> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T row = constructor.newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                Object value;
                if (t == int.class || t == Integer.class) value = cursor.getInt(index);
                else if (t == long.class || t == Long.class) value = cursor.getLong(index);
                else if (t == short.class || t == Short.class) value = cursor.getShort(index);
                else if (t == byte.class || t == Byte.class) value = (byte) cursor.getInt(index);
                else if (t == boolean.class || t == Boolean.class) value = cursor.getInt(index) != 0;
                else if (t == double.class || t == Double.class) value = cursor.getDouble(index);
                else if (t == float.class || t == Float.class) value = cursor.getFloat(index);
                else if (t == String.class) value = cursor.getString(index);
                else value = GSON.fromJson(cursor.getString(index), field.getGenericType());
                field.set(row, value);
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read a row of " + type.getName(), e);
        }
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, long id) {
        try {
            if (field.getType() == long.class || field.getType() == Long.class) {
                field.set(entity, id);
            } else if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(entity, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
