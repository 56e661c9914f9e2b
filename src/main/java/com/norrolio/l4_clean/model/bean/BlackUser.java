package com.norrolio.l4_clean.model.bean;

/**
 * 黑名单
 */

public class BlackUser {
}
