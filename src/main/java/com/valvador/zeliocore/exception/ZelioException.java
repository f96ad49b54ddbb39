/*
 * A checked exception that extends Exception directly, outside the CoreException hierarchy, so
 * catching CoreException does not catch it. Its constructors pass through unchanged.
 */
package com.valvador.zeliocore.exception;

/**
 * Exceptions in the Zelio Core
 *
 */
public class ZelioException extends Exception {

    public ZelioException() {
        super();
    }

    public ZelioException(String detailMessage) {
        super(detailMessage);
    }

    public ZelioException(Throwable throwable) {
        super(throwable);
    }
}
