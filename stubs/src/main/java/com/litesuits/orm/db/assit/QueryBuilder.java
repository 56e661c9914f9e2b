/*
 * Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: a small SQLite store with only
 * the members the app calls.
 */
package com.litesuits.orm.db.assit;

/**
 * A query on one table: equality conditions and a descending order.
 */
public class QueryBuilder<T> {

    final Class<T> table;
    final WhereBuilder where;
    String orderDescBy;

    private QueryBuilder(Class<T> table) {
        this.table = table;
        this.where = new WhereBuilder(table);
    }

    public static <T> QueryBuilder<T> create(Class<T> table) {
        return new QueryBuilder<>(table);
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.equals(column, value);
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderDescBy = column;
        return this;
    }

    public Class<T> getQueryClass() {
        return table;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    /** "col" DESC, or null */
    public String getOrderBy() {
        return orderDescBy == null ? null : '"' + orderDescBy.replace("\"", "") + "\" DESC";
    }
}
