package com.norrolio.l3_common.util;

/**
 * A value made on its first get() and kept after.
 */
public abstract class Lazy<T> {

    private T value;

    protected abstract T init();

    public T get() {
        if (value == null) {
            value = init();
        }
        return value;
    }
}
