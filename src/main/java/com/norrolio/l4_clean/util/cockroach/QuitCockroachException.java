/*
 * A RuntimeException subclass that carries only a message.
 */
package com.norrolio.l4_clean.util.cockroach;

public class QuitCockroachException extends RuntimeException{

    public QuitCockroachException(String msg) {
        super(msg);
    }
}
