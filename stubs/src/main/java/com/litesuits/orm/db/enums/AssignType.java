/*
 * Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: a small SQLite store with only
 * the members the app calls.
 */
package com.litesuits.orm.db.enums;

/**
 * Who gives a row its primary key.
 */
public enum AssignType {
    /** the app sets the key; saving a row with a known key replaces it */
    BY_MYSELF,
    /** the database numbers new rows and writes the number back into the object */
    AUTO_INCREMENT
}
