package com.norrolio.l3_common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts, kept per group (e.g. "message") and per source within the group (e.g. "im").
 */
public class MessageCountPool {

    private static final MessageCountPool instance = new MessageCountPool();

    private final Map<String, Map<String, Integer>> groups = new HashMap<>();

    public static MessageCountPool getInstance() {
        return instance;
    }

    public synchronized void updateMessageCount(String group, String key, int count) {
        Map<String, Integer> counts = groups.get(group);
        if (counts == null) {
            counts = new HashMap<>();
            groups.put(group, counts);
        }
        counts.put(key, count);
    }

    /**
     * @return the sum of the group's counts
     */
    public synchronized int getMessageCount(String group) {
        int sum = 0;
        Map<String, Integer> counts = groups.get(group);
        if (counts != null) {
            for (int count : counts.values()) {
                sum += count;
            }
        }
        return sum;
    }
}
