/* Stand-in for LitePal (org.litepal), which no registry serves: holds the app's SQLite database
 * "litepal.db", opened through SQLiteOpenHelper, and creates one table per model class on first use.
 * The Application should call LitePal.initialize(context) in onCreate; if it does not, the stand-in
 * falls back to the current Application found through android.app.ActivityThread. */
package org.litepal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.litepal.crud.DataSupport;

public final class LitePal {
    private static final String DB_NAME = "litepal.db";
    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private LitePal() {
    }

    /** Binds to the application; a new application (a new process under a test host) opens its own database. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            // another application (a new process of the host): its own database
            helper = null;
            createdTables.clear();
        }
        appContext = app;
    }

    /** The writable database, with the table of modelClass created (or given missing columns). */
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        if (helper == null) {
            // The name "litepal.db" and version 1 are fixed here, and onCreate and onUpgrade do
            // nothing; LitePal reads its database name, version and mapped classes from
            // litepal.xml and builds its tables from that list.
            helper = new SQLiteOpenHelper(context(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Here a table is made the first time its class is used, and fields added later become new
        // columns with no version change; LitePal changes its tables only when the version in
        // litepal.xml is raised.
        if (modelClass != null && createdTables.add(modelClass)) {
            createTable(db, modelClass);
        }
        return db;
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    private static Context context() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) appContext = (Context) app;
            } catch (ReflectiveOperationException ignored) {
            }
        }
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        return appContext;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** Column name of a field: its name in lower case ("id" is the row id, never a field column). */
    public static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    /** The persisted fields of a model class: non-static, non-transient fields of a column type, except id. */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                if (sqlType(f.getType()) == null) continue;
                if ("id".equals(columnName(f))) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /** The field named id (any case) of an int or long type, or null. */
    public static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (!Modifier.isStatic(f.getModifiers()) && "id".equals(columnName(f))
                        && (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<Field> fields = columnFields(modelClass);
        for (Field f : fields) {
            sql.append(", \"").append(columnName(f)).append("\" ").append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        // A table made by an older model class gets the columns added since.
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
        }
        for (Field f : fields) {
            if (!existing.contains(columnName(f))) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + columnName(f) + "\" " + sqlType(f.getType()));
            }
        }
    }
}
