/*
 * A RetryableException with an optional message. Neither constructor sets the retryable flag, so
 * it stays false.
 */
package com.valvador.zeliocore.exception;

public class ResponseException extends RetryableException{
    public ResponseException() {
        super();
    }

    public ResponseException(String detailMessage) {
        super(detailMessage);
    }
}
