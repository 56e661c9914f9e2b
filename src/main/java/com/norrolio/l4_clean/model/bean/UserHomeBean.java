/*
 * Wraps a single public, mutable User reference and nothing else.
 */
package com.norrolio.l4_clean.model.bean;

import com.norrolio.l3_common.model.bean.User;

public class UserHomeBean {

    public User user;

}
