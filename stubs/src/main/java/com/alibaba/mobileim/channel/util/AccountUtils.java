/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: account id helpers.
 */
package com.alibaba.mobileim.channel.util;

public class AccountUtils {

    /**
     * The short user id of an id. The in-process service keeps accounts and conversations under
     * the user ids they were opened with, so an id is already short; null gives "".
     */
    public static String getShortUserID(String userId) {
        return userId == null ? "" : userId;
    }
}
