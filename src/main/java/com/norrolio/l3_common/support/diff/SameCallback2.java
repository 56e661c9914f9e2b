/*
 * Per-class comparison that MyDiffUtilCallback uses for items not implementing SameCallback.
 */
package com.norrolio.l3_common.support.diff;

/**
 * 外部注册用的
 */
public interface SameCallback2<T> {
    boolean areItemsTheSame(T oldItem, T newItem);

    boolean areContentsTheSame(T oldItem, T newItem);
}
