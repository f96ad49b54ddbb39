/*
 * Callbacks for a CommonAsyncTask outcome: a result code, a success body or a failure body.
 */
package com.welvibex.zelionfctimer.helpers;

public abstract class ResultHandler {
    public abstract void onResult(Results.ResultCode result);
    public abstract void onSuccess(String resultString);
    public abstract void onFailure(String responseString);
}
