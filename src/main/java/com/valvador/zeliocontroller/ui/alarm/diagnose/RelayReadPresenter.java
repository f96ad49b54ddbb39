/*
 * Reads the diagnostics log from a relay over NFC and reports to a RelayReadListener, reusing a
 * log already cached in ControllerHolder. The flow runs in a fixed order: performAction checks
 * that NFC is enabled and shows an NfcDialog, handleResult stores the tag intent and dismisses
 * that dialog, and the dismiss listener then starts the tag read with the stored intent. The read
 * ends in onReadSuccess, which caches the log and notifies the listener, or in onReadError, which
 * shows a toast or a dialog offering a retry.
 */
package com.valvador.zeliocontroller.ui.alarm.diagnose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.nfc.RecordReader;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettings;
import com.valvador.zeliocontroller.settings.DiagnosticsLog;
import com.valvador.zeliocore.component.NfcDialog;
import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.nfc.NfcTagManager;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.ui.presenter.ActionCallback;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.AppUtils;

public class RelayReadPresenter extends BasePresenter implements NfcTagManager.ReadCallback, ActionCallback {

    /**
     * Optional; every notification is skipped while it is null.
     */
    private RelayReadListener callback;
    /**
     * Holds the tag intent between handleResult and the dialog's dismiss listener, which clears it
     * again.
     */
    private Intent resultIntent;
    private NfcDialog progressDialog;

    public interface RelayReadListener {
        void onRelayRead();

        void onNotConnected();
    }

    public RelayReadPresenter(Context context) {
        super(context);
    }

    private void showProgressDialog(DialogInterface.OnDismissListener listener) {
        progressDialog = new NfcDialog(getContext());
        progressDialog.setOnDismissListener(listener);
        progressDialog.show();
    }

    /**
     * Needs controller settings first; without them only a toast is shown and nothing is read.
     */
    public void loadRelayData() {
        ControllerSettings controllerSettings = ControllerHolder.getInstance().alarmLiveData.getValue();
        if (controllerSettings == null) {
            AppUtils.showLongToast(getContext(), R.string.toast_read_controller_settings);
            return;
        }

        // Read from the relay only when no diagnostics log is cached
        if (ControllerHolder.getInstance().controllerStore == null) {
            performAction();
        } else {
            if (callback != null) {
                callback.onRelayRead();
            }
        }
    }

    public void handleResult(Intent intent) {
        resultIntent = intent;
        // Dismissing triggers the listener set in performAction, which consumes resultIntent; if
        // the dialog is not showing, the intent is only stored.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setCallback(RelayReadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReadError(RetryableException ex) {
        // Retryable errors only get a toast; others get an HTML-formatted dialog whose positive
        // button runs performAction again and whose negative button just closes it.
        if (ex.getRetryable()) {
            AppUtils.showLongToast(getContext(), ex.getMessage());
        } else {
            SetAlertDialog setAlertDialog = new SetAlertDialog(getContext(), getContext().getString(R.string.information),
                    AppUtils.fromHtml(getContext().getString(R.string.read_relay_unsuccessful) + "<br>"
                            + getContext().getString(R.string.communication_interupted) + "<br><b>"
                            + getContext().getString(R.string.operation_not_available) + "</b>")
            );
            setAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performAction();
                        }
                    });
            setAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.close),
                    (DialogInterface.OnClickListener) null);
            setAlertDialog.show();
        }
    }


    @Override
    public void onReadSuccess(PayloadProcessor payload) {
        // The cast depends on buildRelayRequest naming DiagnosticsLog as the payload class;
        // storing the log makes later loadRelayData calls skip the NFC read.
        ControllerHolder.getInstance().controllerStore = (DiagnosticsLog) payload;
        if (callback != null) {
            callback.onRelayRead();
        }
        AppUtils.showShortToast(getContext(), R.string.read_relay_successful);
    }

    /**
     * A fresh lookup for each read, pairing the RecordReader reader with the DiagnosticsLog
     * payload class.
     */
    public NfcTagManager buildRelayRequest() {
        return NfcTagManager.getInstance(RecordReader.class, DiagnosticsLog.class);
    }

    @Override
    public void onBackClick() { cancelAction(); }

    @Override
    public void onSettingsClick() { performAction(); }

    @Override
    public void onNextClick() { finishAction(); }

    public void performAction() {
        if (!AppUtils.isNfcEnabled(getContext())) {
            if (callback != null) {
                callback.onNotConnected();
            }
            return;
        }
        showProgressDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the dialog is closed without handleResult having been called, nothing is
                // read; either way the intent and dialog are reset, so the next performAction
                // starts from an empty state.
                if (resultIntent != null) {
                    buildRelayRequest().readTag(resultIntent, RelayReadPresenter.this);
                }
                resultIntent = null;
                progressDialog = null;
            }
        });
    }

    public void cancelAction() {

    }

    public void finishAction() {

    }
}
