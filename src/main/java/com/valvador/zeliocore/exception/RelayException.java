/*
 * A RetryableException that carries a RelayError code. Its only constructor sets the code and
 * nothing else. Message and cause stay null, and getRetryable returns false.
 */
package com.valvador.zeliocore.exception;

public class RelayException extends RetryableException {

    public enum RelayError {
        RELAY_NO_ERROR,
        RELAY_LOCKED,
        RELAY_ALREADY_LOCKED,
        RELAY_ALREADY_UNLOCKED,
        RELAY_PASSWORD_MISMATCHED_ON_UNLOCK,
        RELAY_PASSWORD_MISMATCHED_ON_CHANGE_PASSWORD,
        RELAY_MISMATCHED
    }

    /**
     * The constructor always overwrites this default. Passing null therefore makes getError return
     * null.
     */
    private RelayError error = RelayError.RELAY_NO_ERROR;

    public RelayException(RelayError error) {
        this.error = error;
    }

    public RelayError getError() {
        return error;
    }
}
