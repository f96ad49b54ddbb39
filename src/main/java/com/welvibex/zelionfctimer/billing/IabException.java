/*
 * Checked exception that wraps an IabResult; the public constructors build that result from a
 * response code and a message.
 */
package com.welvibex.zelionfctimer.billing;

class IabException extends Exception {
    private final IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    private IabException(IabResult r) {
        this(r, null);
    }

    private IabException(IabResult r, Exception cause) {
        // Reuses the result's formatted message, which already carries the response description.
        super(r.getMessage(), cause);
        result = r;
    }

    public IabResult getResult() {
        return result;
    }
}
