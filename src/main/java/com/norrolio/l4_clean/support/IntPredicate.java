/*
 * A one-method test that answers true or false for an int, usable as a lambda.
 */
package com.norrolio.l4_clean.support;

/**
 * 判断整型参数,true/false
 */

public interface IntPredicate {
    boolean test(int value);
}
