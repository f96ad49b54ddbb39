/*
 * The checked base of the package's communication, operation, retryable and wrapped exceptions, so
 * catching CoreException covers all of them. Each of its four constructors passes its arguments
 * straight to Exception.
 */
package com.valvador.zeliocore.exception;

/**
 * Exceptions in the Zelio Core
 *
 */
public class CoreException extends Exception {

    public CoreException() {
        super();
    }

    public CoreException(String detailMessage) {
        super(detailMessage);
    }

    public CoreException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CoreException(Throwable throwable) {
        super(throwable);
    }
}
