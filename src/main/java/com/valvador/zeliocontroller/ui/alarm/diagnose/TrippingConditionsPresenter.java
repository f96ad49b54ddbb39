/*
 * Reads controller settings from a device over NFC, publishes them through ControllerHolder's
 * alarmLiveData, and opens DiagnoseTrippingConditionsActivity when settings are present. The NFC
 * part follows a fixed order: performAction checks NFC and shows an NfcDialog, handleResult stores
 * the tag intent and dismisses the dialog, and the dismiss listener starts the read. Two
 * observable flags for data binding are computed once from the settings held when the presenter is
 * created.
 */
package com.valvador.zeliocontroller.ui.alarm.diagnose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableBoolean;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.nfc.EventReader;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettings;
import com.valvador.zeliocontroller.ui.DiagnoseTrippingConditionsActivity;
import com.valvador.zeliocore.component.NfcDialog;
import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.nfc.NfcTagManager;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.ui.presenter.ActionCallback;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.AppUtils;

public class TrippingConditionsPresenter extends BasePresenter implements NfcTagManager.ReadCallback, ActionCallback {

    private Intent resultIntent;
    private NfcDialog progressDialog;
    private ReadFailureListener callback;

    /**
     * Both flags are set only in the constructor, from the settings held at that moment.
     */
    public final ObservableBoolean controllerConnected = new ObservableBoolean();
    public final ObservableBoolean tripDataAvailable = new ObservableBoolean();

    public interface ReadFailureListener {
        void onNotConnected();
    }

    public TrippingConditionsPresenter(Context context) {
        super(context);
        ControllerSettings settings = ControllerHolder.getInstance().alarmLiveData.getValue();
        // tripDataAvailable stays false when no settings are held, and is otherwise true when any
        // of flags A, B and C is set.
        controllerConnected.set(settings != null);
        if (settings != null) {
            tripDataAvailable.set(settings.isFlagA() || settings.isFlagB() || settings.isFlagC());
        }
    }

    private void showProgressDialog(DialogInterface.OnDismissListener listener) {
        progressDialog = new NfcDialog(getContext());
        progressDialog.setOnDismissListener(listener);
        progressDialog.show();
    }

    /**
     * Starting the activity is refused with a toast while no settings are held.
     */
    public void openDiagnoseConditions() {
        ControllerSettings settings = ControllerHolder.getInstance().alarmLiveData.getValue();
        if (settings == null) {
            AppUtils.showLongToast(getContext(), R.string.toast_read_controller_settings);
            return;
        }
        Intent intent = new Intent(getContext(), DiagnoseTrippingConditionsActivity.class);
        getContext().startActivity(intent);
    }

    public void handleResult(Intent intent) {
        resultIntent = intent;
        // There is no isShowing check here; dismissing runs the listener that reads the tag with
        // the stored intent.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setCallback(ReadFailureListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReadError(RetryableException ex) {
        // Retryable errors show the exception message as a toast; others show a plain-text dialog
        // whose retry button calls performAction again.
        if (ex.getRetryable()) {
            AppUtils.showLongToast(getContext(), ex.getMessage());
        } else {
            SetAlertDialog setAlertDialog = new SetAlertDialog(getContext(), getContext().getString(R.string.read_relay),
                    getContext().getString(R.string.read_relay_unsuccessful) + "\n"
                            + getContext().getString(R.string.communication_interupted)
            );
            setAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performAction();
                        }
                    });
            setAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.close), (DialogInterface.OnClickListener) null);
            setAlertDialog.show();
        }
    }

    @Override
    public void onReadSuccess(PayloadProcessor payload) {
        ControllerSettings controllerSettings = (ControllerSettings) payload;
        // postValue delivers the new settings on the main thread later, so getValue may still
        // return the old settings just after this call.
        ControllerHolder.getInstance().alarmLiveData.postValue(controllerSettings);
        AppUtils.showShortToast(getContext(), R.string.read_relay_successful);
    }

    /**
     * Pairs EventReader with ControllerSettings, which onReadSuccess relies on for its cast.
     */
    public NfcTagManager buildDiagnoseRequest() {
        return NfcTagManager.getInstance(EventReader.class, ControllerSettings.class);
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
                // Without a stored intent the dismissal reads nothing; the intent and dialog are
                // cleared in both cases, so a later performAction begins afresh.
                if (resultIntent != null) {
                    buildDiagnoseRequest().readTag(resultIntent, TrippingConditionsPresenter.this);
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
