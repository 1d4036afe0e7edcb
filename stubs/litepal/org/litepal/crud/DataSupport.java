/* Stand-in for LitePal's DataSupport (org.litepal.crud), which no registry serves: the base class of
 * the app's models and the static query entry points, backed by the app's SQLite database (see
 * org.litepal.LitePal). Each model class has a table of its own, with an "id" row id and one column per
 * String / primitive field; every value goes to SQLite as a ? parameter. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class DataSupport {
    private long baseObjId;

    protected DataSupport() {
    }

    /** True once this object is stored in (or was loaded from) the database. */
    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts this object, or updates its row if it is already saved. */
    public synchronized boolean save() {
        Class<?> type = getClass();
        SQLiteDatabase db = LitePal.getDatabase(type);
        ContentValues values = toValues(this, false);
        String table = LitePal.tableName(type);
        if (isSaved()) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, "id", values);
        if (id == -1) return false;
        assignId(this, id);
        return true;
    }

    /** Updates the rows matching conditions with every field of this object that is not at its default value. */
    public int updateAll(String... conditions) {
        Class<?> type = getClass();
        ContentValues values = toValues(this, true);
        if (values.size() == 0) return 0;
        return LitePal.getDatabase(type).update(LitePal.tableName(type), values, clause(conditions), args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery().find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.getDatabase(modelClass).delete(LitePal.tableName(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return LitePal.getDatabase(modelClass).update(LitePal.tableName(modelClass), values, clause(conditions), args(conditions));
    }

    // ---- shared helpers ----

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static ContentValues toValues(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            // Only String, char, primitive and boxed fields become columns here; LitePal also
            // stores java.util.Date fields and associations between models, which this stub leaves
            // out of the row.
            for (Field f : LitePal.columnFields(model.getClass())) {
                Object v = f.get(model);
                String column = LitePal.columnName(f);
                if (v == null) {
                    if (!skipDefaults) values.putNull(column);
                } else if (v instanceof Boolean) {
                    if (!skipDefaults || (Boolean) v) values.put(column, (Boolean) v ? 1 : 0);
                } else if (v instanceof Character) {
                    if (!skipDefaults || (Character) v != 0) values.put(column, v.toString());
                } else if (v instanceof Number) {
                    if (!skipDefaults || ((Number) v).doubleValue() != 0) putNumber(values, column, (Number) v);
                } else {
                    values.put(column, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void putNumber(ContentValues values, String column, Number n) {
        if (n instanceof Double || n instanceof Float) {
            values.put(column, n.doubleValue());
        } else {
            values.put(column, n.longValue());
        }
    }

    private static void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        Field idField = LitePal.idField(model.getClass());
        if (idField == null) return;
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) idField.set(model, (int) id);
            else idField.set(model, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds one object of modelClass per row of the cursor. */
    static <T> List<T> fromCursor(Class<T> modelClass, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = LitePal.columnFields(modelClass);
            int idIndex = cursor.getColumnIndex("id");
            int[] indexes = new int[fields.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = cursor.getColumnIndex(LitePal.columnName(fields.get(i)));
            }
            while (cursor.moveToNext()) {
                T model = ctor.newInstance();
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    if (index < 0 || cursor.isNull(index)) continue;
                    setField(model, fields.get(i), cursor, index);
                }
                if (idIndex >= 0 && model instanceof DataSupport) {
                    assignId((DataSupport) model, cursor.getLong(idIndex));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return list;
    }

    private static void setField(Object model, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == String.class) f.set(model, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
        else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
        else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
        else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
        else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (s != null && !s.isEmpty()) f.set(model, s.charAt(0));
        }
    }
}
