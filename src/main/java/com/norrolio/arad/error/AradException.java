package com.norrolio.arad.error;

/**
 * An error answer of the server: its code and the message to show.
 */
public class AradException extends RuntimeException {

    private final String error_code;

    public AradException(String error_code, String message) {
        super(message);
        this.error_code = error_code;
    }

    public String getError_code() {
        return error_code;
    }
}
