/* Stand-in for LitePal's ClusterQuery (org.litepal.crud), which no registry serves: a chained
 * select / where / order query over a model's table; the where values are bound as ? parameters. */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.litepal.LitePal;

/**
 * Only select, where, order, find and sum exist here, whereas LitePal's ClusterQuery also has
 * limit, offset and other aggregates such as count, average, max and min.
 */
public class ClusterQuery {
    private String[] columns;
    private String[] conditions;
    private String orderBy;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase(modelClass);
        String[] selected = null;
        if (columns != null && columns.length > 0) {
            selected = new String[columns.length + 1];
            selected[0] = "id";
            System.arraycopy(columns, 0, selected, 1, columns.length);
        }
        try (Cursor c = db.query(LitePal.tableName(modelClass), selected,
                DataSupport.clause(conditions), DataSupport.args(conditions), null, null, orderBy)) {
            return DataSupport.fromCursor(modelClass, c);
        }
    }

    /** SUM(column) over the matching rows of modelClass's table, as columnType (0 when no row matches). */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        SQLiteDatabase db = LitePal.getDatabase(modelClass);
        String sql = "SELECT SUM(" + columnName + ") FROM \"" + LitePal.tableName(modelClass) + "\"";
        String clause = DataSupport.clause(conditions);
        if (clause != null) sql += " WHERE " + clause;
        try (Cursor c = db.rawQuery(sql, DataSupport.args(conditions))) {
            boolean has = c.moveToFirst() && !c.isNull(0);
            Object value;
            if (columnType == int.class || columnType == Integer.class) value = has ? c.getInt(0) : 0;
            else if (columnType == long.class || columnType == Long.class) value = has ? c.getLong(0) : 0L;
            else if (columnType == float.class || columnType == Float.class) value = has ? c.getFloat(0) : 0f;
            else value = has ? c.getDouble(0) : 0d;
            return (T) value;
        }
    }
}
