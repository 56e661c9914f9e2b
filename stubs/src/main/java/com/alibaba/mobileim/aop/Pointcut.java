/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: a place in the chat screen
 * that bound advice classes customise; the chat fragment is the one place.
 */
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
