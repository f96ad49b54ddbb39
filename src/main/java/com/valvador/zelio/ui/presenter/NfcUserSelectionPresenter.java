/*
 * Works out which relay product the user has, either by reading an NFC tag or from a picker
 * dialog, stores it in selectedProduct for the binding to display, and opens the matching
 * dashboard activity. startAction shows an NFC progress dialog. handleIntent takes a
 * discovered-tag intent, closes any open dialogs and passes the intent to the NfcTagManager
 * reader, which reports back through onReadSuccess or onReadError. A successful read compares the
 * tag's first block with the two reference-name strings and starts the dashboard on a match. A
 * read error shows a dialog whose retry button calls startAction again.
 */
package com.valvador.zelio.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableInt;
import android.nfc.NfcAdapter;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.OptionPickerDialog;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zelio.reader.ZelioNfcAHandler;
import com.valvador.zelio.nfc.DeviceConfigHolder;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.ui.ControllerHomeActivity;
import com.valvador.zeliocore.component.NfcDialog;
import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.nfc.NfcTagManager;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.ui.presenter.ActionCallback;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.AppUtils;

public class NfcUserSelectionPresenter extends BasePresenter implements NfcTagManager.ReadCallback, ActionCallback {

    // -1: none, 0: timer, 1: controller
    public final ObservableInt selectedProduct = new ObservableInt(-1);

    private NfcDialog progressDialog;
    private SetAlertDialog readDialog;
    private Intent pendingIntent;
    private final Activity activity;
    private ResultListener listener;
    /**
     * Time of the last dashboard launch in milliseconds; it starts at 0, so the first check always
     * passes.
     */
    private long lastScanTime;

    public interface ResultListener {

        void onCancelled();
    }

    public NfcUserSelectionPresenter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    private void showDialog(DialogInterface.OnDismissListener listener) {
        progressDialog = new NfcDialog(getContext());
        progressDialog.setOnDismissListener(listener);
        progressDialog.show();

    }

    private void startRelayDashboard() {
        Intent relayIntent = new Intent(getContext(), RelayDashboardActivity.class);
        // Both dashboards are started for result with request code 123.
        activity.startActivityForResult(relayIntent, 123);
    }

    private void startControllerHome() {
        ControllerHolder holder = ControllerHolder.getInstance();
        // The shared controller is created only if it is absent; an existing one is reused.
        if (holder.getController() == null) {
            holder.ensureController();
        }
        Intent intent = new Intent(getContext(), ControllerHomeActivity.class);
        activity.startActivityForResult(intent, 123);
    }

    public void startSelectedDashboard() {

        // Calls within 1500 ms of the last launch do nothing: with a launch at t=10000, a call at
        // t=11200 gives 1200, which is not above 1500, so it is ignored.
        if ((System.currentTimeMillis() - lastScanTime) > 1500) {
            if (readDialog != null && readDialog.isShowing()) {
                readDialog.dismiss();
            }
            lastScanTime = System.currentTimeMillis();
            // Only 0 and 1 launch an activity; -1 just dismisses the read dialog and updates the
            // timestamp.
            if (selectedProduct.get() == 0) {
                startRelayDashboard();
            } else if (selectedProduct.get() == 1) {
                startControllerHome();
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void handleIntent(Intent intent) {
        // Any earlier pending intent is dropped before the dialogs close.
        pendingIntent = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (readDialog != null && readDialog.isShowing()) {
            readDialog.dismiss();
        }

        // Only ACTION_TECH_DISCOVERED intents are read; a null or other intent just closes the
        // dialogs.
        if (intent != null && intent.getAction() != null && NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            pendingIntent = intent;
            getNfcReader().readTag(intent, this);
        }
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public NfcTagManager getNfcReader() {
        // The reader is looked up on each call with the handler and holder classes, and
        // onReadSuccess casts the data it gets back to DeviceConfigHolder.
        return NfcTagManager.getInstance(ZelioNfcAHandler.class, DeviceConfigHolder.class);
    }

    public void startAction() {
        // With NFC off, no dialog is shown, and the listener, if one is set, is told the action
        // was cancelled.
        if (!AppUtils.isNfcEnabled(getContext())) {
            if (listener != null) {
                listener.onCancelled();
            }
            return;
        }
        showDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the dialog closes, a stored tag intent is read, and then both fields are
                // cleared so the next startAction begins fresh.
                if (pendingIntent != null) {
                    getNfcReader().readTag(pendingIntent, NfcUserSelectionPresenter.this);
                }
                pendingIntent = null;
                progressDialog = null;
            }
        });


    }

    @Override
    public void onReadError(RetryableException e) {
        // Only one error dialog is open at a time: any previous one is dismissed before the new
        // one is built.
        if (readDialog != null && readDialog.isShowing()) {
            readDialog.dismiss();
        }
        readDialog = new SetAlertDialog(getContext(), getContext().getString(R.string.read_relay),
                getContext().getString(R.string.read_relay_unsuccessful) + "\n" + getContext().getString(R.string.communication_interupted));
        // Retry runs the whole flow again through startAction, including the NFC-enabled check.
        readDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startAction();
                    }
                });
        readDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.close),
                (DialogInterface.OnClickListener) null);
        readDialog.show();
    }

    @Override
    public void onReadSuccess(PayloadProcessor data) {
        DeviceConfigHolder holder = (DeviceConfigHolder) data;
        // A tag with no first block resets the selection to -1 and launches nothing.
        if (holder.getFirstBlock() == null) {
            selectedProduct.set(-1);
            return;
        }

        // The bytes are decoded with the platform default charset and trimmed, then compared
        // case-insensitively with the same reference-name strings the binding displays.
        String productName = new String(holder.getFirstBlock()).trim();
        if (productName.equalsIgnoreCase(getContext().getString(R.string.timer_relay_reference_name))) {
            selectedProduct.set(0);

        } else if (productName.equalsIgnoreCase(getContext().getString(R.string.controller_relay_reference_name))) {
            selectedProduct.set(1);
        } else {
            // An unrecognised name shows a toast and leaves the previous selection unchanged.
            AppUtils.showLongToast(getContext(), R.string.unsupported_device_family);
            return;
        }
        // The launch still passes through the 1500 ms guard.
        startSelectedDashboard();
    }

    public void retry() {
        startAction();
    }

    public void showProductSelector() {
        String title = getContext().getString(R.string.select_a_product);
        String[] options = getContext().getResources().getStringArray(R.array.product_select);
        final OptionPickerDialog optionDialog = new OptionPickerDialog(getContext(), title, options);
        optionDialog.setListener(new OptionPickerDialog.OptionListener() {
            @Override
            public void onOptionSelected(int choice) {
                // The picked index is stored as is, so the order of product_select must match the
                // codes 0 for timer and 1 for controller.
                selectedProduct.set(choice);
                optionDialog.dismiss();
            }
        });
        optionDialog.show();
    }

}
