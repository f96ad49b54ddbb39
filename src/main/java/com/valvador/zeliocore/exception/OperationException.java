/*
 * A checked CoreException with no state of its own. It is built either empty or with a message and
 * a cause.
 */
package com.valvador.zeliocore.exception;

public class OperationException extends CoreException {
    public OperationException() {
        super();
    }

    public OperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
