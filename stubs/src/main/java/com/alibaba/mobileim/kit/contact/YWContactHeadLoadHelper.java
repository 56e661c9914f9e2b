/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: handed to custom message
 * views for loading avatars. The stand-in chat screen shows no avatars, so it loads nothing.
 */
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}
