/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: a group. The in-process
 * service makes no groups, so no conversation holds one.
 */
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
    private final String tribeName;
    private final String tribeIcon;

    public YWTribe(String tribeName, String tribeIcon) {
        this.tribeName = tribeName;
        this.tribeIcon = tribeIcon;
    }

    public String getTribeName() {
        return tribeName;
    }

    public String getTribeIcon() {
        return tribeIcon;
    }
}
