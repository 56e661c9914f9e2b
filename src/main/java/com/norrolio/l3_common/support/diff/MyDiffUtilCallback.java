/*
 * Adapts arbitrary item lists to DiffUtil. Set both lists before calculating the diff, because
 * every callback reads them by position. Identity and comparison come from a SameCallback the item
 * itself implements, or else from a SameCallback2 registered for the item's exact class. Items
 * with neither are never treated as the same, so DiffUtil treats them as removals plus insertions.
 */
package com.norrolio.l3_common.support.diff;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.norrolio.l3_common.util.ArraysUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDiffUtilCallback extends DiffUtil.Callback {
    private List<?> oldList;
    private List<?> newList;

    /**
     * Keyed by exact runtime class, so a callback registered for a parent class does not apply to
     * its subclasses.
     */
    private final Map<Class, SameCallback2> sameCallback2Map = new HashMap<>();

    public void setOldList(List<?> oldList) {
        this.oldList = oldList;
    }

    public void setNewList(List<?> newList) {
        this.newList = newList;
    }

    /**
     * Returns this so registrations can be chained, and registering a class again replaces its
     * earlier callback.
     */
    public <T> MyDiffUtilCallback register(Class<T> tClass, SameCallback2<T> sameCallback2) {
        sameCallback2Map.put(tClass, sameCallback2);

        return this;
    }

    @Override
    public int getOldListSize() {
        return ArraysUtil.length(oldList);
    }

    @Override
    public int getNewListSize() {
        return ArraysUtil.length(newList);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean same;

        Object oldItem = oldList.get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        // The identity check comes first, so the same instance matches even when neither callback
        // path applies.
        if (oldItem == newItem) {
            same = true;
        } else if (oldItem.getClass() != newItem.getClass()) {
            // Items of different runtime classes never match, even when one extends the other.
            same = false;
        } else if (oldItem instanceof SameCallback) {
            // A SameCallback on the item takes precedence over anything registered for its class.
            same = ((SameCallback) oldItem).isItemTheSame(newItem);
        } else {
            SameCallback2 callback2 = sameCallback2Map.get(oldItem.getClass());
            same = callback2 != null && callback2.areItemsTheSame(oldItem, newItem);
        }

        return same;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        boolean same = false;

        Object oldItem = oldList.get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        // DiffUtil calls this only for pairs that areItemsTheSame accepted, which is why there is
        // no class check here.
        if (oldItem instanceof SameCallback) {
            same = ((SameCallback) oldItem).isContentTheSame(newItem);
        } else {
            SameCallback2 callback2 = sameCallback2Map.get(oldItem.getClass());
            same = callback2 != null && callback2.areContentsTheSame(oldItem, newItem);
        }

        return same;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // A non-null payload makes changed items be dispatched with this payload instead of null,
        // so adapters can take their partial-bind path.
        return Collections.emptyMap();
    }
}
