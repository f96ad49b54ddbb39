/*
 * A checked CoreException with no state of its own. It is built either empty or with a message and
 * a cause.
 */
package com.valvador.zeliocore.exception;

public class CommunicationException extends CoreException {
    public CommunicationException() {
        super();
    }

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
