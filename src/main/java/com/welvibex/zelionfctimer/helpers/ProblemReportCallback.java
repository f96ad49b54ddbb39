package com.welvibex.zelionfctimer.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.welvibex.zelionfctimer.R;

/**
 * Shows successMessage or errorMessage for a sent report or feedback; on success the host, a
 * CompletionListener, resets its form.
 */
public class ProblemReportCallback extends ResultHandler {
    public String successMessage;
    public String errorMessage;
    private final Activity host;

    public ProblemReportCallback(Activity host) {
        this.host = host;
    }

    @Override
    public void onSuccess(String resultString) {
        showMessage(successMessage);
        if (host instanceof CompletionListener)
            ((CompletionListener) host).onComplete();
    }

    @Override
    public void onFailure(String responseString) {
        showMessage(errorMessage);
    }

    @Override
    public void onResult(Results.ResultCode result) {
        showMessage(errorMessage);
    }

    private void showMessage(String message) {
        SetAlertDialog dialog = new SetAlertDialog(host, host.getString(R.string.information), message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, host.getString(R.string.ok), (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
