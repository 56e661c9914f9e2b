/*
 * Callbacks from list rows to their host; ExpandItemViewBinder calls onExpandChanged with the
 * toggle's new state.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

public interface ForumAction {
    void onOrderChanged(String order);

    void onThreadTypeChanged(String threadType);

    void onEssenceChanged(boolean essence);

    void onExpandChanged(boolean expand);
}
