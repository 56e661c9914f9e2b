package com.norrolio.l3_common.support.diff;

public interface SameCallback<T> {
    /**
     * @param other 比较项
     * @return 是否是同一个item
     */
    boolean isItemTheSame(T other);

    /**
     * @param other 比较项
     * @return 内容是否相同
     */
    boolean isContentTheSame(T other);
}
