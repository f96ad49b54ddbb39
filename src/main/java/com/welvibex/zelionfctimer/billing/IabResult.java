/*
 * Holds a billing response code with a readable message, where a response code of zero alone
 * counts as success.
 */
package com.welvibex.zelionfctimer.billing;

/**
 * Represents the result of an In-app Billing operation.
 */
public class IabResult {
    private final int responseCode;
    private final String message;

    public IabResult(int response, String message) {
        responseCode = response;
        // A null or blank message falls back to the description alone; otherwise a message such as
        // "timeout" becomes "timeout (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = DeviceInfo.getResponseDescription(response);
        } else {
            this.message = message + " (response: " + DeviceInfo.getResponseDescription(response) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
