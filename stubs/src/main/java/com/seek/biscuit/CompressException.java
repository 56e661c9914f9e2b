/*
 * Stand-in for Biscuit (com.seek.biscuit), which no registry serves: why a compression failed.
 */
package com.seek.biscuit;

public class CompressException extends Exception {

    public CompressException(String message) {
        super(message);
    }
}
