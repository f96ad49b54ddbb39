/*
 * A CoreException that also carries a retryable flag. Only the message-plus-boolean constructor
 * sets the flag; every other constructor leaves it false. getRetryable just reports it back.
 */
package com.valvador.zeliocore.exception;

/**
 * Exception that allows a retrial to be performed
 *
 */
public class RetryableException extends CoreException {

    /**
     * Defaults to false, so being of this type alone does not make getRetryable true.
     */
    private boolean retryable;

    public RetryableException() {

    }

    public RetryableException(String message) {
        super(message);
    }

    public RetryableException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public RetryableException(String message, boolean retryable) {
        super(message);
        this.retryable = retryable;
    }

    public RetryableException(Throwable t) {
        super(t);
    }

    public boolean getRetryable() {
        return this.retryable;
    }
}
