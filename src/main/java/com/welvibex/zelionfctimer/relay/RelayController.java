/*
 * Drives a relay's lock, unlock, lock-key change and PIN reset over NFC, and keeps a cloud-backed
 * count of reset credits bought in-app. Each NFC action stores a type on the session's current
 * DeviceSettings: 0 lock, 1 unlock, 2 change key, 3 reset. It then shows a wait dialog. A scanned
 * tag arrives through setPendingIntent, which dismisses that dialog so its listener runs the read
 * or write. Results return through onWriteVerifySuccess or onWriteVerifyError, which branch on the
 * stored type. Credit operations share the one dialog field as a progress indicator, and the
 * PurchaseApi callbacks hide it and update creditCount.
 */
package com.welvibex.zelionfctimer.relay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.billing.DeviceInfo;
import com.welvibex.zelionfctimer.components.ChangeLockKeyDialog2;
import com.welvibex.zelionfctimer.components.LockRelayDialog;
import com.welvibex.zelionfctimer.components.UnlockRelayDialog;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.PurchaseApi;
import com.welvibex.zelionfctimer.helpers.PurchaseManager;
import com.welvibex.zelionfctimer.nfc.RelayCommand;
import com.welvibex.zelionfctimer.nfc.RelayLockCommand;
import com.welvibex.zelionfctimer.settings.DeviceSettings;
import com.welvibex.zelionfctimer.settings.PurchaseRepository;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocore.component.NfcDialog;
import com.valvador.zeliocore.nfc.NfcTagManager;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.exception.RelayException;
import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.ui.presenter.ActionCallback;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.AppUtils;
import com.valvador.zeliocore.util.DeviceConstants;

import java.util.Arrays;

/**
 * Implements the NFC and purchase callbacks itself, so the tag manager and PurchaseApi report back
 * into this instance and its shared fields.
 */
public class RelayController extends BasePresenter implements PurchaseApi.PurchaseCallback,
        NfcTagManager.ReadCallback, NfcTagManager.WriteVerifyCallback, ActionCallback {
    /**
     * Whether the relay counts as locked. toggleLock reads it to choose a direction. Successful
     * writes and the already-locked or already-unlocked errors set it.
     */
    public final ObservableBoolean lockedState = new ObservableBoolean();
    public final ObservableBoolean lockable = new ObservableBoolean();
    /**
     * Starts at -1 so an unfetched count differs from a real zero. onCounterReceived and
     * onPurchaseSaved set it, and the reset flow passes it to resetPurchaseCount.
     */
    public final ObservableInt creditCount = new ObservableInt(-1);

    /**
     * Values for pendingAction, telling onCounterReceived what to do with a fetched count; -1
     * means nothing is pending.
     */
    private final int actionPurchaseCredits = 1, actionResetPin = 2;
    /**
     * Progress dialog for cloud calls, shared by every credit operation. Each new call replaces
     * the reference, and the PurchaseApi callbacks dismiss whichever one is current.
     */
    private Dialog dialog;
    /**
     * Exists only while waiting for a tag: setPendingIntent dismisses it, and its dismiss listener
     * sets it back to null.
     */
    private NfcDialog progressDialog;
    /**
     * Key copied into the current device's id by getRelay and compared by getRelayCommander to
     * pick the command class; set from outside through setPassword.
     */
    private byte[] password;
    private NotConnectedCallback callback;
    private PurchaseManager connector;

    /**
     * Tag intent handed in by setPendingIntent. The progress dialog's dismiss listener uses it and
     * then clears it, so a dismiss with no intent stored starts no tag operation.
     */
    private Intent pendingIntent;
    private int pendingAction = -1;

    public RelayController(final Context context) {
        super(context);
    }

    /**
     * Replaces progressDialog with a new NFC wait dialog. The tag work happens later in the
     * listener, when the dialog is dismissed.
     */
    private void showProgress(DialogInterface.OnDismissListener listener) {
        progressDialog = new NfcDialog(getContext());
        progressDialog.setOnDismissListener(listener);
        progressDialog.show();
    }

    /**
     * Writes settings to the next tag in two stages: this shows the wait dialog, and
     * setPendingIntent later dismisses it so the listener can write with the stored intent. If NFC
     * is off, no write starts and callback, when set, is told instead.
     */
    private void connectAndSend(final DeviceSettings settings) {
        if(AppUtils.isNfcEnabled(getContext())) {
            showProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The intent must be read before it is cleared; a dismiss with no intent, such
                    // as one not triggered by setPendingIntent, only resets the fields.
                    if(pendingIntent != null)
                        getRelayCommander().writeVerifyTag(pendingIntent, settings, RelayController.this);
                    pendingIntent = null;
                    progressDialog = null;
                }
            });
        }
        else {
            if(callback != null) {
                callback.onNotConnected();
            }
        }
    }

    /**
     * showIncorrect is true when onWriteVerifyError prompts again after an unlock key mismatch, so
     * the dialog marks the previous key as wrong.
     */
    private void promptPassword(final boolean showIncorrect) {
        if(AppUtils.isNfcEnabled(getContext())) {
            UnlockRelayDialog unlockRelayDialog = new UnlockRelayDialog(getContext());
            unlockRelayDialog.setIncorrectKeyShown(showIncorrect);
            unlockRelayDialog.setUnlockListener(new UnlockRelayDialog.UnlockListener() {
                @Override
                public void onUnlock(byte[] pin) {
                    // The entered pin becomes the device's password; getRelay has already stamped
                    // the device id with the controller's own password.
                    DeviceSettings d = (DeviceSettings) getRelay();
                    d.setPassword(pin);
                    // Type 1 marks an unlock write; onWriteVerifySuccess and onWriteVerifyError choose
                    // their dialogs by this type.
                    d.setType(1);
                    connectAndSend(d);
                }
            });
            unlockRelayDialog.show();
        }
        else {
            if(callback != null) {
                callback.onNotConnected();
            }
        }
    }

    /**
     * Follows the same flow as promptPassword, but with type 0, so the write locks the relay under
     * the newly entered key.
     */
    private void promptLockPassword() {
        if(AppUtils.isNfcEnabled(getContext())) {
            LockRelayDialog lockRelayDialog = new LockRelayDialog(getContext());
            lockRelayDialog.setListener(new LockRelayDialog.LockRelayListener() {
                @Override
                public void onLockKeyEntered(byte[] newKey) {
                    DeviceSettings d = (DeviceSettings) getRelay();
                    d.setPassword(newKey);
                    d.setType(0);
                    connectAndSend(d);
                }
            });
            lockRelayDialog.show();
        }
        else {
            if(callback != null) {
                callback.onNotConnected();
            }
        }
    }

    /**
     * A locked relay needs its key to unlock, and an unlocked one asks for a new key to lock. Each
     * prompt repeats the NFC check.
     */
    public void toggleLock() {
        if(AppUtils.isNfcEnabled(getContext())) {
            if (lockedState.get())
                promptPassword(false);
            else
                promptLockPassword();
        }
        else {
            if(callback != null) {
                callback.onNotConnected();
            }
        }
    }

    @Override
    public void onCounterReceived(int value) {
        // Only a counter arriving while the progress dialog is still showing is handled; once
        // onCounterFetched or onError has dismissed it, the value and any pendingAction
        // handling are skipped.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();

            // The count is stored before the pending action is handled, so even a plain readRelay
            // refreshes creditCount.
            creditCount.set(value);
            if(pendingAction == actionPurchaseCredits) {
                // With actionPurchaseCredits, a count of 0 or less starts a purchase; a positive
                // count, for example 2, only tells the user that credits already exist.
                if (value <= 0) {
                    purchaseCredits();
                } else {
                    SetAlertDialog d = new SetAlertDialog(getContext(),getContext().getString(R.string.information),
                            getContext().getString(R.string.credits_already_available));
                    d.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok), (DialogInterface.OnClickListener) null);
                    d.show();
                }
            } else if(pendingAction == actionResetPin) {
                // A reset needs at least one credit; type 3 is the reset write, and onWriteVerifySuccess
                // spends the credit afterwards.
                if(value > 0) {
                    DeviceSettings device = (DeviceSettings)getRelay();
                    device.setType(3);
                    connectAndSend(device);
                }
                else {
                    SetAlertDialog d = new SetAlertDialog(getContext(),getContext().getString(R.string.reset_pin),
                            getContext().getString(R.string.not_sufficient_credits_to_reset_pin));
                    d.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.purchase), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            purchaseCredits();
                        }
                    });
                    d.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), (DialogInterface.OnClickListener) null);
                    d.show();
                }
            }
            // Cleared after every handled counter, so a later readRelay with no pending action
            // only updates creditCount.
            pendingAction = -1;
        }
    }

    /**
     * Ends a submitPurchase call by hiding the progress dialog and showing the returned token
     * count; productId is not used here.
     */
    @Override
    public void onPurchaseSaved(int tokens, String productId) {
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
        creditCount.set(tokens);
    }

    /**
     * A reset-count update takes the same path as a saved purchase, with no product id.
     */
    @Override
    public void onResetCountReceived(int tokens) {
        onPurchaseSaved(tokens, null);
    }

    /**
     * Finishes any purchase save still flagged as in progress, then builds the billing connector.
     * It must run before checkCredits can reach purchaseCredits, which uses connector.
     */
    public void attach(Activity context) {
        if(PurchaseApi.isSaveInProgress(context))
            restorePurchases();
        connector = new PurchaseManager(context);
        connector.initialize();
    }

    /**
     * Entry point for a scanned tag: the intent is stored before the dismiss so that the dismiss
     * listener finds it. With no dialog showing, the intent stays stored until the next progress
     * dialog is dismissed.
     */
    public void setPendingIntent(Intent intent) {
        pendingIntent = intent;
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Only stores the callback used when NFC is disabled; it does not send anything.
     */
    public void sendWhenConnected(final NotConnectedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReadError(RetryableException e) {
        // Retryable errors only show their message as a toast. Other errors show a dialog whose
        // Retry restarts the read through a new wait dialog.
        if(e.getRetryable())
            AppUtils.showLongToast(getContext(), e.getMessage());
        else {
            SetAlertDialog dialog = new SetAlertDialog(getContext(), getContext().getString(R.string.read_relay), getContext().getString(R.string.read_relay_unsuccessful)
                    + "\n" +getContext().getString(R.string.communication_interupted));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onReadRequested();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.close), (DialogInterface.OnClickListener) null);
            dialog.show();
        }
    }

    @Override
    public void onReadSuccess(PayloadProcessor payload) {
        // The cast holds because getRelayCommander builds the tag manager with
        // DeviceSettings.class. Storing the settings as the session's current device makes later
        // getRelay calls and writes work on them.
        DeviceSettings settings = (DeviceSettings)payload;
        PurchaseRepository.getInstance().getSession().setCurrentDevice(settings);
        AppUtils.showShortToast(getContext(), R.string.read_relay_successful);
    }

    /**
     * Unlike the other prompts, this one does not check NFC first; connectAndSend still reports
     * disabled NFC through callback. The existing key goes out as password and the new key
     * separately, as type 2.
     */
    public void promptChangePassword(final boolean shouldShowIncorrect) {
        ChangeLockKeyDialog2 changeLockKeyDialog = new ChangeLockKeyDialog2(getContext());
        changeLockKeyDialog.setShowIncorrect(shouldShowIncorrect);
        changeLockKeyDialog.setListener(new ChangeLockKeyDialog2.ChangeLockKeyListener() {
            @Override
            public void onLockKeyChanged(byte[] existingKey, byte[] newKey) {
                DeviceSettings d = (DeviceSettings) getRelay();
                d.setPassword(existingKey);
                d.setNewPassword(newKey);
                d.setType(2);
                connectAndSend(d);
            }
        });
        changeLockKeyDialog.show();
    }

    /**
     * Read by getRelay and getRelayCommander; a null value selects RelayCommand.
     */
    public void setPassword(byte[] password) {
        this.password = password;
    }

    /**
     * Errors reported by the relay lead to a new prompt or an information dialog. Any other
     * failure counts as broken communication and offers to retry the same write, with the dialog
     * text chosen by the settings type.
     */
    @Override
    public void onWriteVerifyError(RetryableException e) {
        if (e instanceof RelayException) {
            RelayException.RelayError error = ((RelayException) e).getError();

            if (RelayException.RelayError.RELAY_PASSWORD_MISMATCHED_ON_UNLOCK == error) { // ask for the unlock key again
                promptPassword(true);
            } else if (RelayException.RelayError.RELAY_PASSWORD_MISMATCHED_ON_CHANGE_PASSWORD == error) {
                promptChangePassword(true);
            } else if (RelayException.RelayError.RELAY_ALREADY_UNLOCKED == error) {
                // The relay is already in the state the user asked for, so lockedState and the
                // stored device's enabled flag are matched to it instead of retrying.
                lockedState.set(false);
                DeviceSettings device = (DeviceSettings)PurchaseRepository.getInstance().getSession().getCurrentDevice();
                if(device != null)
                    device.setEnabled(false);
                SetAlertDialog alertDialog = new SetAlertDialog(getContext(),
                        getContext().getString(R.string.unlock_relay), getContext().getString(R.string.already_unlocked));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
                alertDialog.show();
            } else if(RelayException.RelayError.RELAY_ALREADY_LOCKED == error) {
                lockedState.set(true);
                DeviceSettings device = (DeviceSettings)PurchaseRepository.getInstance().getSession().getCurrentDevice();
                if(device != null)
                    device.setEnabled(true);
                SetAlertDialog alertDialog = new SetAlertDialog(getContext(),
                        getContext().getString(R.string.lock_relay), getContext().getString(R.string.alreadyLocked));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
                alertDialog.show();
            } else if(RelayException.RelayError.RELAY_MISMATCHED == error) {
                SetAlertDialog alertDialog = new SetAlertDialog(getContext(), getContext().getString(R.string.alert_title_error),
                        getContext().getString(R.string.write_relay_unsuccessful) + "\n" + getContext().getString(R.string.wrong_relay));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
                alertDialog.show();
            }
        } else {
            // Unknown types return without any dialog. Retry resends this same settings object,
            // keeping its type and keys, through a new wait dialog.
            final DeviceSettings settings = (DeviceSettings)getRelay();
            SetAlertDialog dialog;
            String buttonText;
            DialogInterface.OnClickListener listener;

            if(settings.getType() == 0) {
                dialog = new SetAlertDialog(getContext(), getContext().getString(R.string.lock_relay), getContext().getString(R.string.lock_relay_unsuccessful)
                        + "\n" +getContext().getString(R.string.communication_interupted));
                buttonText = getContext().getString(R.string.retry);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectAndSend(settings);
                    }
                };
            } else if(settings.getType() == 1) {
                dialog = new SetAlertDialog(getContext(), getContext().getString(R.string.unlock_success), getContext().getString(R.string.unlock_relay_unsuccessful)
                        + "\n" +getContext().getString(R.string.communication_interupted));
                buttonText = getContext().getString(R.string.retry);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectAndSend(settings);
                    }
                };
            } else if(settings.getType() == 2) {
                dialog = new SetAlertDialog(getContext(), getContext().getString(R.string.change_lock_key), getContext().getString(R.string.change_lock_unsuccessful)
                        + "\n" +getContext().getString(R.string.communication_interupted));
                buttonText = getContext().getString(R.string.retry);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectAndSend(settings);
                    }
                };
            } else if(settings.getType() == 3) {
                dialog = new SetAlertDialog(getContext(), getContext().getString(R.string.reset_pin), getContext().getString(R.string.reset_pin_unsuccessful)
                        + "\n" +getContext().getString(R.string.communication_interupted));
                buttonText = getContext().getString(R.string.retry);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectAndSend(settings);
                    }
                };
            }
            else
                return;
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText, listener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.close), (DialogInterface.OnClickListener) null);
            dialog.show();
        }
    }

    /**
     * The settings action only starts a tag read.
     */
    @Override
    public void onSettingsClick() { onReadRequested(); }

    /**
     * Uses the same two-stage pattern as connectAndSend, but the dismiss listener reads the tag,
     * and results come back through onReadSuccess or onReadError.
     */
    public void onReadRequested() {
        if(AppUtils.isNfcEnabled(getContext())) {
            showProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(pendingIntent != null)
                        getRelayCommander().readTag(pendingIntent, RelayController.this);
                    pendingIntent = null;
                    progressDialog = null;
                }
            });
        }
        else {
            if(callback != null) {
                callback.onNotConnected();
            }
        }
    }

    public void onWriteRequested() {

    }

    public void onShareRequested() {

    }

    /**
     * Returns the session's current device, or null if there is none. Each call overwrites that
     * device's id with password, so the value in use at write time is the latest one set.
     */
    public PayloadProcessor getRelay() {
        DeviceSettings settings = (DeviceSettings) PurchaseRepository.getInstance().getSession().getCurrentDevice();
        if(settings != null) {
            settings.setDeviceId(password);
        }
        return settings;
    }

    // the lock command set is used when the stored key equals the second command bytes
    public NfcTagManager getRelayCommander() {
        // A null password always selects RelayCommand.
        return NfcTagManager.getInstance(((password != null)&&
                Arrays.equals(DeviceConstants.secondCommandBytes,password) ? RelayLockCommand.class : RelayCommand.class), DeviceSettings.class);
    }

    /**
     * Reads the current device again and branches on its type, which still holds the value set
     * before the write. Lock and unlock also update the device's enabled flag and lockedState.
     */
    @Override
    public void onWriteVerifySuccess() {
        final DeviceSettings settings = (DeviceSettings)getRelay();
        if(settings.getType() == 0) {
            SetAlertDialog dialog = new SetAlertDialog(getContext(), getContext().getString(R.string.lock_relay), getContext().getString(R.string.lock_success));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
            dialog.show();
            settings.setEnabled(true);
            lockedState.set(true);
        } else if(settings.getType() == 1) {
            SetAlertDialog dialog = new SetAlertDialog(getContext(), getContext().getString(R.string.unlock_relay), getContext().getString(R.string.unlock_success));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
            dialog.show();
            settings.setEnabled(false);
            lockedState.set(false);
        } else if(settings.getType() == 2) {
            SetAlertDialog d = new SetAlertDialog(getContext(), getContext().getString(R.string.change_lock_key), getContext().getString(R.string.change_lock_success));
            d.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
            d.show();
        } else if(settings.getType() == 3) {
            SetAlertDialog d = new SetAlertDialog(getContext(), getContext().getString(R.string.reset_pin), getContext().getString(R.string.device_pin_is_reset));
            d.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
            d.show();
            // The credit is spent only after the user closes the success dialog: a progress dialog
            // appears and resetPurchaseCount receives the current creditCount, with the result
            // returning through this controller's PurchaseApi callbacks.
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog = AppUtils.createProgressDialog(getContext());
                    dialog.show();
                    PurchaseApi.resetPurchaseCount(getContext(), creditCount.get(), RelayController.this);
                }
            });
            // lockedState is cleared at once, before the credit is spent.
            lockedState.set(false);
        }
    }

    /**
     * Told whenever an NFC action is requested while NFC is disabled.
     */
    public interface NotConnectedCallback {
        public void onNotConnected();
    }

    /**
     * Fetches the credit counter from the cloud and needs a network. If a purchase save is still
     * in progress, it is resubmitted instead of fetching. The counter returns through
     * onCounterReceived, and onCounterFetched also hides the dialog.
     */
    public void readRelay() {
        if(HelperUtility.isNetworkAvailable(getContext())) {
            if (PurchaseApi.isSaveInProgress(getContext()))
                restorePurchases();
            else {
                dialog = AppUtils.createProgressDialog(getContext());
                dialog.show();
                PurchaseApi.fetchPurchaseCounter(getContext(), RelayController.this);
            }
        }
        else
            AppUtils.showShortToast(getContext(), R.string.Check_Connection);
    }

    /**
     * Works like readRelay, but sets pendingAction first so that the fetched count decides whether
     * a purchase starts.
     */
    public void checkCredits() {
        if(HelperUtility.isNetworkAvailable(getContext())) {
            if (PurchaseApi.isSaveInProgress(getContext()))
                restorePurchases();
            else {
                dialog = AppUtils.createProgressDialog(getContext());
                dialog.show();
                pendingAction = actionPurchaseCredits;
                PurchaseApi.fetchPurchaseCounter(getContext(), RelayController.this);
            }
        }
        else
            AppUtils.showShortToast(getContext(), R.string.Check_Connection);
    }

    /**
     * The reset path runs in four steps: fetch credits, check them in onCounterReceived, write
     * type 3 over NFC, then spend the credit after success. When a save is in progress,
     * pendingAction is not set here, so the restore runs without continuing the reset.
     */
    public void startResetPin() {
        if(PurchaseApi.isSaveInProgress(getContext()))
            restorePurchases();
        else {
            pendingAction = actionResetPin;
            readRelay();
        }
    }

    /**
     * Only hides the progress dialog; the count itself arrives through onCounterReceived.
     */
    @Override
    public void onCounterFetched() {
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onError() {
        // The toast shows only while the progress dialog is still up, so an error arriving after
        // the dismissal stays silent.
        if(dialog != null && dialog.isShowing()) {
            Toast.makeText(getContext(), R.string.cloud_error_get_reset_pin_count, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Sets the billing callback and refreshes inventory; the connector reports available reset
     * credits through onResetsAvailable.
     */
    private void purchaseCredits() {
        connector.setCallback(new PurchaseManager.ResetCallback() {
            @Override
            public void onFailed() {
                SetAlertDialog dialog = new SetAlertDialog(getContext(),
                        getContext().getString(R.string.in_app_failed), getContext().getString(R.string.in_app_purchase_error));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok), (DialogInterface.OnClickListener) null);
                dialog.show();
            }

            @Override
            public void onResetsAvailable(int value) {
                dialog = AppUtils.createProgressDialog(getContext());
                dialog.show();
                // The count is saved locally and flagged as in progress before it is submitted.
                // While the flag stays set, attach, readRelay, checkCredits and startResetPin
                // resubmit it through restorePurchases.
                PurchaseApi.savePinCount(getContext(), value);
                PurchaseApi.setSaveInProgress(getContext(), true);
                PurchaseApi.submitPurchase(getContext(), value, "Purchase", RelayController.this);
            }
        });
        connector.refreshInventory();
    }

    /**
     * Resubmits the locally stored reset count, labelled Restore, behind a progress dialog;
     * onPurchaseSaved hides that dialog.
     */
    private void restorePurchases() {
        dialog = AppUtils.createProgressDialog(getContext());
        dialog.show();
        PurchaseApi.submitPurchase(getContext(), PurchaseApi.getPresentResetPinCount(getContext()), "Restore", RelayController.this);
    }

    /**
     * Does nothing if attach never created a connector.
     */
    public void disconnect() {
        if(connector != null)
            connector.dispose();
    }

    /**
     * connector exists only after attach.
     */
    public DeviceInfo getRelayInfo() {
        return connector.getBillingClient();
    }
}
