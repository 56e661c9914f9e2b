package com.norrolio.l3_common.model;

import java.util.List;

/**
 * The server's answer: {"success", "code", "msg"} and, by endpoint, one item in "data" or the rows
 * of a list in "list" with the number of pages in "totalPage".
 */
public class HttpModel<T> {

    public boolean success;

    public String code;

    public String msg;

    public T data;

    public List<T> list;

    public int totalPage;
}
