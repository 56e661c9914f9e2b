package com.norrolio.l3_common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe helpers for lists and arrays.
 */
public class ArraysUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int length(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * @return true when index is a valid position of list
     */
    public static boolean indexIn(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static <T> T get(List<T> list, int index) {
        return get(list, index, null);
    }

    public static <T> T get(List<T> list, int index, T def) {
        return indexIn(list, index) ? list.get(index) : def;
    }

    /**
     * Unlike Arrays.asList, the list can grow and shrink.
     */
    public static <T> List<T> toMutableList(T[] array) {
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }
}
