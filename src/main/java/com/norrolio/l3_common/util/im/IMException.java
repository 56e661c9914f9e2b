package com.norrolio.l3_common.util.im;

/**
 * An IM failure with the IM service's error code.
 */
public class IMException extends Exception {

    public final int errCode;

    public IMException(String description, int errCode) {
        super(description);
        this.errCode = errCode;
    }
}
