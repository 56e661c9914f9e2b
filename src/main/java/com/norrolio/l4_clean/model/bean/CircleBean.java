package com.norrolio.l4_clean.model.bean;

/**
 * 用户加入的圈子（userCircle 的一行）
 */
public class CircleBean extends CircleItemBean {
}
