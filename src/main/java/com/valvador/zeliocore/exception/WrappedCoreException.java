package com.valvador.zeliocore.exception;

/**
 * The exception is derived from an exception propagated from an underlying implementation.
 *
 */
public class WrappedCoreException extends CoreException {

    /**
     * Carries no cause; use the Throwable constructor to keep the underlying exception.
     */
    public WrappedCoreException() {

    }

    public WrappedCoreException(Throwable t) {
        super(t);
    }
}
