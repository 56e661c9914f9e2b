/*
 * Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: a small SQLite store with only
 * the members the app calls.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a table whose columns equal the given values, all of them.
 */
public class WhereBuilder {

    final Class<?> table;
    final List<String> columns = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    WhereBuilder(Class<?> table) {
        this.table = table;
    }

    public static WhereBuilder create(Class<?> table) {
        return new WhereBuilder(table);
    }

    public WhereBuilder equals(String column, Object value) {
        columns.add(column);
        values.add(value);
        return this;
    }

    public Class<?> getTableClass() {
        return table;
    }

    /** "a" = ? AND "b" = ?, or null for every row */
    public String getWhere() {
        if (columns.isEmpty()) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('"').append(column.replace("\"", "")).append("\" = ?");
        }
        return where.toString();
    }

    public String[] getWhereArgs() {
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            Object value = values.get(i);
            args[i] = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        }
        return args;
    }
}
