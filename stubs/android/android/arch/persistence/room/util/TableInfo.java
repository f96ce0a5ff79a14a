// Stand-in for android.arch.persistence.room.util.TableInfo (Architecture Components): a table's
// columns, foreign keys and indices, as the generated schema expects them or as SQLite reports
// them; the generated migration check compares the two with equals.
package android.arch.persistence.room.util;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class TableInfo {
    public final String name;
    public final Map<String, Column> columns;
    public final Set<ForeignKey> foreignKeys;
    public final Set<Index> indices;

    public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys,
            Set<Index> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /** Reads the table from PRAGMA table_info, foreign_key_list, index_list and index_info. */
    public static TableInfo read(SupportSQLiteDatabase db, String tableName) {
        Map<String, Column> columns = new HashMap<>();
        Cursor c = db.query("PRAGMA table_info(`" + tableName + "`)");
        try {
            while (c.moveToNext()) {
                String column = c.getString(c.getColumnIndexOrThrow("name"));
                columns.put(column, new Column(column, c.getString(c.getColumnIndexOrThrow("type")),
                        c.getInt(c.getColumnIndexOrThrow("notnull")) != 0,
                        c.getInt(c.getColumnIndexOrThrow("pk"))));
            }
        } finally {
            c.close();
        }

        // A foreign key over several columns has one row per column, in order, under one id.
        Map<Integer, ForeignKey> keys = new HashMap<>();
        c = db.query("PRAGMA foreign_key_list(`" + tableName + "`)");
        try {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow("id"));
                ForeignKey key = keys.get(id);
                if (key == null) {
                    key = new ForeignKey(c.getString(c.getColumnIndexOrThrow("table")),
                            c.getString(c.getColumnIndexOrThrow("on_delete")),
                            c.getString(c.getColumnIndexOrThrow("on_update")),
                            new ArrayList<String>(), new ArrayList<String>());
                    keys.put(id, key);
                }
                key.columnNames.add(c.getString(c.getColumnIndexOrThrow("from")));
                key.referenceColumnNames.add(c.getString(c.getColumnIndexOrThrow("to")));
            }
        } finally {
            c.close();
        }
        Set<ForeignKey> foreignKeys = new HashSet<>(keys.values());

        // Only indices made by CREATE INDEX (origin "c"), not those behind UNIQUE or PRIMARY KEY.
        Set<Index> indices = new HashSet<>();
        c = db.query("PRAGMA index_list(`" + tableName + "`)");
        try {
            while (c.moveToNext()) {
                if (!"c".equals(c.getString(c.getColumnIndexOrThrow("origin")))) {
                    continue;
                }
                String index = c.getString(c.getColumnIndexOrThrow("name"));
                boolean unique = c.getInt(c.getColumnIndexOrThrow("unique")) != 0;
                Map<Integer, String> indexColumns = new TreeMap<>();
                Cursor ic = db.query("PRAGMA index_info(`" + index + "`)");
                try {
                    while (ic.moveToNext()) {
                        indexColumns.put(ic.getInt(ic.getColumnIndexOrThrow("seqno")),
                                ic.getString(ic.getColumnIndexOrThrow("name")));
                    }
                } finally {
                    ic.close();
                }
                indices.add(new Index(index, unique, new ArrayList<>(indexColumns.values())));
            }
        } finally {
            c.close();
        }
        return new TableInfo(tableName, columns, foreignKeys, indices);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableInfo)) {
            return false;
        }
        TableInfo other = (TableInfo) o;
        // Indices are compared only when both sides know them.
        return Objects.equals(name, other.name) && Objects.equals(columns, other.columns)
                && Objects.equals(foreignKeys, other.foreignKeys)
                && (indices == null || other.indices == null || indices.equals(other.indices));
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, columns, foreignKeys);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys="
                + foreignKeys + ", indices=" + indices + "}";
    }

    public static class Column {
        public final String name;
        public final String type;
        public final boolean notNull;
        /** Position in the primary key, from 1; 0 when the column is not part of it. */
        public final int primaryKeyPosition;

        public Column(String name, String type, boolean notNull, int primaryKeyPosition) {
            this.name = name;
            this.type = type == null ? null : type.toUpperCase(Locale.US);
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Column)) {
                return false;
            }
            Column other = (Column) o;
            return name.equals(other.name) && Objects.equals(type, other.type)
                    && notNull == other.notNull && primaryKeyPosition == other.primaryKeyPosition;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, type, notNull, primaryKeyPosition);
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', notNull=" + notNull
                    + ", primaryKeyPosition=" + primaryKeyPosition + "}";
        }
    }

    public static class ForeignKey {
        public final String referenceTable;
        public final String onDelete;
        public final String onUpdate;
        public final List<String> columnNames;
        public final List<String> referenceColumnNames;

        public ForeignKey(String referenceTable, String onDelete, String onUpdate,
                List<String> columnNames, List<String> referenceColumnNames) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
            this.columnNames = columnNames;
            this.referenceColumnNames = referenceColumnNames;
        }

        private List<Object> fields() {
            return Arrays.<Object>asList(referenceTable, onDelete, onUpdate, columnNames,
                    referenceColumnNames);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ForeignKey && fields().equals(((ForeignKey) o).fields());
        }

        @Override
        public int hashCode() {
            return fields().hashCode();
        }

        @Override
        public String toString() {
            return "ForeignKey" + fields();
        }
    }

    public static class Index {
        public final String name;
        public final boolean unique;
        public final List<String> columns;

        public Index(String name, boolean unique, List<String> columns) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Index)) {
                return false;
            }
            Index other = (Index) o;
            return name.equals(other.name) && unique == other.unique
                    && columns.equals(other.columns);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, unique, columns);
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + "}";
        }
    }
}
