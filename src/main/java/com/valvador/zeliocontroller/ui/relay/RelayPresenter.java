/*
 * Drives a relay screen's three NFC operations (a read, a verified write and a clone write) and
 * its settings menu actions, reporting results through dialogs, toasts and an optional Listener.
 * Each NFC operation first checks that NFC is on, then opens an NfcDialog. onPendingIntentReady
 * stores the tag intent and dismisses that dialog, and the dialog's dismiss listener hands the
 * intent to the NfcTagManager with this presenter as the callback. The settings record is shared
 * through the ControllerHolder singleton: write, clone, rename and save read it, a successful read
 * replaces it, and the unlock dialogs set the device password on it. The error callbacks branch on
 * the retryable flag and on RelayException codes to show a toast, ask again for a password, or
 * offer a retry.
 */
package com.valvador.zeliocontroller.ui.relay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.welvibex.zelionfctimer.components.UnlockRelayDialog;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.popup.CloneInfoDialog;
import com.valvador.zeliocontroller.nfc.SettingsReader;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.ConfigRelayActivity;
import com.valvador.zeliocontroller.ui.ControllerConfigurationSettingsActivity;
import com.valvador.zeliocore.component.NfcDialog;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.db.DatabaseId;
import com.valvador.zeliocore.db.DbRequestManager;
import com.valvador.zeliocore.nfc.NfcTagManager;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.exception.OperationException;
import com.valvador.zeliocore.exception.RelayException;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.exception.WrappedCoreException;
import com.valvador.zeliocore.ui.presenter.ActionCallback;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.AppUtils;
import com.valvador.zeliocore.util.DeviceConstants;
import com.valvador.zeliocore.util.RootAndDialogHelper;

/**
 * The type Relay presenter.
 */
public class RelayPresenter extends BasePresenter
        implements CloneInfoDialog.OnRetryListener, NfcTagManager.WriteCallback,
                   NfcTagManager.ReadCallback, NfcTagManager.WriteVerifyCallback, ActionCallback
{

    /**
     * Log tag used by the read-success and save failure logging.
     */
    private static final String TAG = "a";

    /**
     * -1 means nothing is recorded, and runSelectedAction then does nothing because no case
     * matches. 1, 2 and 3 stand for save, first settings tab and second settings tab.
     */
    private int selectedAction = -1;

    /**
     * Non-null only while the tap-wait dialog is showing, because each dismiss listener resets it.
     * onPendingIntentReady dismisses it only when it is non-null.
     */
    private NfcDialog progressDialog;
    /**
     * The tag intent from onPendingIntentReady. A dismiss listener starts an NFC operation only
     * when this is non-null, so cancelling the dialog without a tap starts nothing.
     */
    private Intent pendingIntent;
    /**
     * Optional: every use is null-checked, so the presenter still works without a listener, just
     * without notifications.
     */
    private Listener listener;

    /**
     * Instantiates a new Relay presenter.
     */
    public RelayPresenter(Context context)
    {
        super(context);
    }


    /**
     * The three toolbar callbacks map as written: back starts the verified write, settings starts
     * the read, and next starts the clone.
     */
    @Override
    public void onBackClick() { writeRelay(); }

    @Override
    public void onSettingsClick() { readRelay(); }

    @Override
    public void onNextClick() { cloneRelay(); }

    /**
     * CloneInfoDialog calls this both on the first clone and after a successful one. Each retry
     * writes the same held record to the next tapped tag through startCloneWrite.
     */
    @Override
    public void onRetry()
    {
        startCloneWrite();
    }

    public void readRelay()
    {
        // With NFC off, the listener's onActionRequested is the only signal. Without a listener
        // the call quietly does nothing.
        if (!AppUtils.isNfcEnabled(getContext())) {
            if (listener != null) {
                listener.onActionRequested();
            }
            return;
        }

        // The read needs no loaded settings, unlike write and clone, because it is what produces
        // them. The tag is processed only after the dialog closes, whether onPendingIntentReady
        // closed it or the user did.
        showProgressDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pendingIntent != null) {
                    // The result comes back through onReadSuccess or onReadError on this
                    // presenter.
                    getRelayService().readTag(pendingIntent, RelayPresenter.this);
                }
                // Both fields are reset on every dismissal, including a cancel, so the next
                // operation starts with no stale intent or dialog.
                pendingIntent = null;
                progressDialog = null;
            }
        });
    }

    public void writeRelay()
    {
        if (!AppUtils.isNfcEnabled(getContext()))
        {
            if (listener != null)
            {
                listener.onActionRequested();
            }
            return;
        }

        // A write needs loaded settings and valid trip times. When hasInvalidTimeConfig returns
        // true, it has already shown the toast.
        if (ControllerHolder.getInstance().getController() != null) {
            if (hasInvalidTimeConfig()) {
                return;
            }
        }
        else
        {
            // With no held record this returns without any toast. renameRelay and openConfigRelay
            // show one through ensureSettingsLoaded.
            return;
        }

        showProgressDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pendingIntent != null) {
                    // Sends the held record, and the outcome arrives in onWriteVerifySuccess or
                    // onWriteVerifyError.
                    getRelayService().writeVerifyTag(pendingIntent, getController(), RelayPresenter.this);
                }
                pendingIntent = null;
                progressDialog = null;
            }
        });
    }

    /**
     * Shared by the read, the verified write and the clone write; each caller's dismiss listener
     * chooses which NFC operation runs. Only one dialog reference is kept, so a second call
     * overwrites the field.
     */
    private void showProgressDialog(DialogInterface.OnDismissListener dismissListener) {
        // Only a tap made while this dialog shows counts; an earlier one would run on Cancel.
        pendingIntent = null;
        progressDialog = new NfcDialog(getContext());
        progressDialog.setOnDismissListener(dismissListener);
        progressDialog.show();
    }

    public void cloneRelay()
    {
        if (!AppUtils.isNfcEnabled(getContext()))
        {
            if (listener != null)
            {
                listener.onActionRequested();
            }
            return;
        }

        // Same guards as writeRelay: NFC must be on, a record must be held, which otherwise
        // returns silently, and both trip time checks must pass.
        if (ControllerHolder.getInstance().getController() != null)
        {
            if (hasInvalidTimeConfig()) {
                return;
            }
        }
        else
        {
            return;
        }

        // Cloning first shows the clone info dialog. The write starts from onRetry
        // when that dialog reports a retry.
        showCloneInfoDialog(false);
    }

    /**
     * cloneSuccessful is false when cloning starts and true after onWriteSuccess. Either way this
     * presenter is the retry listener, so a retry leads to onRetry.
     */
    private void showCloneInfoDialog(boolean cloneSuccessful)
    {
        CloneInfoDialog cloneInfoDialog = new CloneInfoDialog(getContext(), cloneSuccessful);
        cloneInfoDialog.setOnRetryListener(this);
        cloneInfoDialog.show();
    }

    /**
     * incorrectKeyShown is true when the relay rejected the previous password. On unlock, the
     * password is stored on the held record and the whole writeRelay runs again, including the NFC
     * and trip time checks and a new tap dialog.
     */
    private void promptPasswordForWrite(boolean incorrectKeyShown)
    {
        UnlockRelayDialog unlockRelayDialog = new UnlockRelayDialog(getContext());
        unlockRelayDialog.setIncorrectKeyShown(incorrectKeyShown);
        unlockRelayDialog.setUnlockListener(new UnlockRelayDialog.UnlockListener()
        {
            @Override
            public void onUnlock(byte[] password)
            {
                // Not null-checked; this assumes the holder still has the record that was present
                // when the write began.
                ControllerHolder.getInstance()
                        .getController()
                        .setDeviceInfo(password);
                writeRelay();

            }
        });
        unlockRelayDialog.show();
    }

    /**
     * Reached from onWriteError, the clone-write callback. On unlock it stores the password and
     * calls startCloneWrite directly, so it skips the NFC-enabled check, the trip time checks and
     * the clone info dialog.
     */
    private void promptPasswordForRead(boolean incorrectKeyShown)
    {
        UnlockRelayDialog unlockRelayDialog = new UnlockRelayDialog(getContext());
        unlockRelayDialog.setIncorrectKeyShown(incorrectKeyShown);
        unlockRelayDialog.setUnlockListener(new UnlockRelayDialog.UnlockListener()
        {
            @Override
            public void onUnlock(byte[] password)
            {
                ControllerHolder.getInstance()
                        .getController()
                        .setDeviceInfo(password);
                startCloneWrite();
            }
        });
        unlockRelayDialog.show();
    }

    /**
     * Fetched from NfcTagManager.getInstance with the SettingsReader and ControllerSettingsRecord
     * classes on each call. All three NFC operations go through it.
     */
    public NfcTagManager getRelayService()
    {
        return NfcTagManager.getInstance(SettingsReader.class,
                ControllerSettingsRecord.class);
    }

    /**
     * Returns the held record typed as PayloadProcessor, the type that writeTag and writeVerifyTag
     * take.
     */
    public PayloadProcessor getController()
    {
        return ControllerHolder.getInstance().getController();
    }

    @Override
    public void onReadSuccess(PayloadProcessor controller)
    {
        // The cast relies on readTag delivering the ControllerSettingsRecord type named in
        // getRelayService.
        final ControllerSettingsRecord controllerRec = (ControllerSettingsRecord) controller;

        try
        {
            // The raw config is saved to a file named RELAY_UID. A failure is only logged, so the
            // read still counts as successful.
            AppUtils.writeObjectToFile(controllerRec.getRawConfig(), "RELAY_UID", getContext());
        }
        catch (OperationException e)
        {
            Log.e(TAG, e.getMessage());
        }

        // Replaces the held record, which every later write, clone, rename and save then uses.
        ControllerHolder.getInstance().getControllerLiveData().setValue(controllerRec);
        AppUtils.showShortToast(getContext(), R.string.read_relay_successful);

        if (this.listener != null)
        {
            // Gives the listener the name from the freshly read record.
            this.listener.onValueSelected(controllerRec.config.name.get());
        }
    }

    @Override
    public void onReadError(RetryableException e)
    {
        // ResponseException is checked before the retryable flag, so invalid data always gets the
        // alert with the exception message. Other retryable errors get a toast, and the rest get a
        // dialog whose Retry calls readRelay, which reopens the tap dialog.
        if (e instanceof ResponseException)
        {
            SetAlertDialog dialog = new SetAlertDialog(
                    getContext(),
                    getContext().getString(R.string.invalid_relay_data),
                    e.getMessage()
            );
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    getContext().getString(android.R.string.ok),
                    (DialogInterface.OnClickListener)null);

            dialog.show();
        }
        else if (e.getRetryable())
        {
            AppUtils.showLongToast(getContext(), e.getMessage());
        }
        else
        {
            SetAlertDialog dialog = new SetAlertDialog(
                    getContext(),
                    getContext().getString(R.string.read_relay),
                    getContext().getString(R.string.read_relay_unsuccessful) + "\n"
                            + getContext().getString(R.string.communication_interupted)
            );
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    getContext().getString(R.string.retry),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            readRelay();
                        }
                    });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    getContext().getString(R.string.close),
                    (DialogInterface.OnClickListener)null);

            dialog.show();
        }
    }

    @Override
    public void onWriteSuccess()
    {
        // clear the password and offer the clone dialog again
        ControllerHolder.getInstance().getController().setDeviceInfo(null);
        showCloneInfoDialog(true);
    }

    @Override
    public void onWriteVerifySuccess()
    {
        AppUtils.showShortToast(getContext(), R.string.write_relay_successful);

        // Clearing the password after a verified write means a later write starts without it; a
        // locked relay then brings up the unlock prompt again.
        ControllerHolder.getInstance().getController().setDeviceInfo(null);
    }

    @Override
    public void onWriteVerifyError(RetryableException e)
    {
        // The retryable check comes first, so a retryable RelayException never reaches the code
        // branches. LOCKED prompts with no error mark, a password mismatch prompts with the mark,
        // RELAY_MISMATCHED shows an alert with no retry, and anything else offers a retry.
        if (e.getRetryable())
        {
            AppUtils.showLongToast(getContext(), e.getMessage());
        }
        else if (e instanceof RelayException &&
                ((RelayException) e).getError() == RelayException.RelayError.RELAY_LOCKED)
        {
            promptPasswordForWrite(false);
        }
        else if (e instanceof RelayException &&
                ((RelayException) e).getError() ==
                        RelayException.RelayError.RELAY_PASSWORD_MISMATCHED_ON_UNLOCK)
        {
            // The rejected password is cleared before the prompt, so even if the prompt is
            // dismissed the next write does not resend it.
            ControllerHolder.getInstance()
                    .getController()
                    .setDeviceInfo(null);
            promptPasswordForWrite(true);
        }
        else if (e instanceof RelayException &&
                RelayException.RelayError.RELAY_MISMATCHED ==
                (((RelayException) e).getError()))
        {
            SetAlertDialog dialog = new SetAlertDialog(
                    getContext(),
                    getContext().getString(R.string.alert_title_error),
                    getContext().getString(R.string.write_relay_unsuccessful)
                            + "\n"
                            + getContext().getString(R.string.wrong_relay)
            );
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    getContext().getString(android.R.string.ok),
                    (DialogInterface.OnClickListener)null);

            dialog.show();
        }
        else
        {

            showWriteError();
        }
    }

    @Override
    public void onWriteError(RetryableException e)
    {
        // Same order as onWriteVerifyError but with no RELAY_MISMATCHED branch, so that code ends
        // in showCloneError. The password prompts resume the clone write.
        if (e.getRetryable())
        {
            AppUtils.showLongToast(getContext(), e.getMessage());
        }
        else if (e instanceof RelayException &&
                ((RelayException) e).getError() == RelayException.RelayError.RELAY_LOCKED)
        {
            promptPasswordForRead(false);
        }
        else if (e instanceof RelayException &&
                ((RelayException) e).getError() ==
                        RelayException.RelayError.RELAY_PASSWORD_MISMATCHED_ON_UNLOCK)
        {
            ControllerHolder.getInstance()
                    .getController()
                    .setDeviceInfo(null);
            promptPasswordForRead(true);
        }
        else
        {

            showCloneError();
        }
    }

    /**
     * Requires a held record; without one, ensureSettingsLoaded shows a toast and nothing opens.
     */
    public void openConfigRelay()
    {
        if (!ensureSettingsLoaded()) {
            return ;
        }

        Intent intent = new Intent(getContext(), ConfigRelayActivity.class);
        this.getContext().startActivity(intent);
    }

    public void openFirstSettingsTab()
    {
        // Recorded before the activity starts so that runSelectedAction can repeat this action.
        // Unlike openConfigRelay, this does not require a held record.
        selectedAction = 2;
        Intent intent = new Intent(getContext(),
                ControllerConfigurationSettingsActivity.class);
        intent.putExtra("tabIndex", 0);
        this.getContext().startActivity(intent);
    }

    public void openSecondSettingsTab()
    {
        // Same as openFirstSettingsTab, but records 3 and opens tab index 1.
        selectedAction = 3;
        Intent intent = new Intent(getContext(),
                ControllerConfigurationSettingsActivity.class);
        intent.putExtra("tabIndex", 1);
        this.getContext().startActivity(intent);
    }

    public void renameRelay()
    {
        if (!ensureSettingsLoaded()) {
            return ;
        }

        final ControllerSettingsRecord controller = ControllerHolder.getInstance().getController();

        if (controller == null)
        {
            AppUtils.showLongToast(getContext(), R.string.toast_read_controller_settings);
            return;
        }

        // Opens with empty initial text and the rename hint; 15 is passed through to
        // RootAndDialogHelper as it stands.
        TextInputDialog dialog = RootAndDialogHelper.createTextInputDialog(
                getContext(),
                getContext().getString(R.string.renameRelay),
                "",
                getContext().getString(R.string.rename_relay_hint_text),
                15
        );

        dialog.setListener(new TextInputDialog.InputListener()
        {
            @Override
            public void onCancel(String text)
            {

            }

            @Override
            public void onConfirm(String text)
            {
                // Sets the name on the held record only; nothing here writes it to a tag or the
                // database. The listener then shows the new name.
                controller.config.name.set(text);

                if (RelayPresenter.this.listener != null)
                {
                    RelayPresenter.this.listener
                            .onValueSelected(controller.config.name.get());
                }
            }
        });

        dialog.show();
    }

    public void promptSaveSettings()
    {
        // Recorded before the null check, so runSelectedAction remembers the save even when this
        // attempt stops early.
        selectedAction = 1;
        final ControllerSettingsRecord controller = ControllerHolder.getInstance().getController();

        if (controller == null)
        {
            AppUtils.showLongToast(getContext(), R.string.toast_read_controller_settings);
            return;
        }

        // The level is set before the trip time check, so it stays changed even when the check
        // fails and no dialog opens.
        controller.getMetadata().setLevel(1);

        if (hasInvalidTimeConfig()) {
            return ;
        }

        // The confirmed text becomes the saved entry's name through saveControllerSettings;
        // cancelling saves nothing.
        TextInputDialog dialog = RootAndDialogHelper.createSaveSettingsDialog(
                getContext(), getContext().getString(R.string.saveSettings),
                new int[] {1},
                DeviceConstants.settingsTitle
        );

        dialog.setListener(new TextInputDialog.InputListener()
        {
            @Override
            public void onCancel(String text)
            {

            }

            @Override
            public void onConfirm(String text)
            {
                saveControllerSettings(text);
            }
        });

        dialog.show();
    }

    /**
     * Asks the listener to refresh the detail actions, and does nothing without a listener.
     */
    public void notifySettingsUpdated()
    {
        if (listener != null)
        {
            listener.getDetailActions();
        }
    }

    /**
     * Runs the menu action stored in selectedAction, which each of the three actions records when
     * it is picked.
     */
    public void runSelectedAction()
    {
        switch (selectedAction)
        {
            case 1:
                promptSaveSettings();
                break;
            case 2:
                openFirstSettingsTab();
                break;
            case 3:
                openSecondSettingsTab();
                break;
        }
    }

    /**
     * The intent must be stored before dismiss(), because the dismiss listener reads
     * pendingIntent. With no dialog showing, the intent stays stored until the next
     * showProgressDialog clears it.
     */
    public void onPendingIntentReady(Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Flips the type between 0x80 and 0x00: 0x80 gives 0x00, 0x00 gives 0x80, and any other value,
     * such as 0x40, gives 0x80.
     */
    public void toggleWiringMode(final Alarm alarm)
    {
        int selectedValue = alarm.type.get() == 0x80
                ? 0x00
                : 0x80;
        setWiringMode(alarm, selectedValue);
    }

    /**
     * Does nothing for a null alarm or an unchanged value. Otherwise the new type is applied only
     * when the user confirms with OK; Cancel leaves it as it was.
     */
    public void setWiringMode(final Alarm alarm, final int selectedValue)
    {
        if (alarm == null)
        {
            return;
        }

        if (alarm.type.get() != selectedValue)
        {
            SetAlertDialog dialog = new SetAlertDialog(
                    getContext(),
                    getContext().getString(R.string.confirmation),
                    getContext().getString(R.string.msg_on_3w_4w_change)
            );
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    getContext().getString(R.string.ok),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(
                                DialogInterface dialogInterface,
                                int i)
                        {
                            alarm.type.set(selectedValue);
                        }
                    });

            dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    getContext().getString(R.string.cancel),
                    (DialogInterface.OnClickListener) null);

            dialog.show();
        }
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns false when no record is held. The secondary threshold is checked only when the
     * primary one is valid, so at most one toast appears per call. validateTrips runs before
     * tripValid is read.
     */
    private boolean hasInvalidTimeConfig()
    {
        boolean hasInvalidTimeConfig = false;
        ControllerSettingsRecord controllerRec =
                ControllerHolder.getInstance().getController();

        if (controllerRec != null)
        {
            ProtectionViewModel primaryProtection = controllerRec.config.primaryThreshold;
            primaryProtection.validateTrips();

            if (!primaryProtection.tripValid.get())
            {
                hasInvalidTimeConfig = true;

                AppUtils.showLongToast(getContext(), R.string.invalid_tc_111214_error_message);
            }
            else
            {
                ProtectionViewModel secondaryProtection = controllerRec.config.secondaryThreshold;
                secondaryProtection.validateTrips();

                if (!secondaryProtection.tripValid.get())
                {
                    hasInvalidTimeConfig = true;

                    AppUtils.showLongToast(getContext(), R.string.invalid_tc_212224_error_message);
                }

            }
        }

        return hasInvalidTimeConfig;
    }

    /**
     * Retry calls writeRelay, which repeats the NFC and trip time checks and opens a new tap
     * dialog.
     */
    private void showWriteError()
    {
        SetAlertDialog dialog = new SetAlertDialog(
                getContext(),
                getContext().getString(R.string.write_relay),
                getContext().getString(R.string.write_relay_unsuccessful) + "\n"
                        + getContext().getString(R.string.communication_interupted)
        );
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getContext().getString(R.string.retry),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i)
                    {
                        writeRelay();
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getContext().getString(R.string.close),
                (DialogInterface.OnClickListener) null);

        dialog.show();
    }

    /**
     * Retry calls cloneRelay, so the checks run again and the clone info dialog appears before the
     * next write.
     */
    private void showCloneError()
    {
        SetAlertDialog dialog = new SetAlertDialog(
                getContext(),
                getContext().getString(R.string.clone_relay),
                getContext().getString(R.string.clone_relay_unsuccessful) + "\n"
                        + getContext().getString(R.string.communication_interupted)
        );
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getContext().getString(R.string.retry),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i)
                    {
                        cloneRelay();
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getContext().getString(R.string.close),
                (DialogInterface.OnClickListener) null);

        dialog.show();
    }

    /**
     * Uses writeTag without verification, and its results arrive in onWriteSuccess and
     * onWriteError.
     */
    private void startCloneWrite() {
        showProgressDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pendingIntent != null) {
                    getRelayService().writeTag(pendingIntent, getController(), RelayPresenter.this);
                }
                pendingIntent = null;
                progressDialog = null;
            }
        });
    }

    /**
     * Returns false and shows a toast when no record is held; callers return early on false.
     */
    private boolean ensureSettingsLoaded() {
        if (ControllerHolder.getInstance().getController() == null) {
            AppUtils.showLongToast(getContext(), R.string.toast_read_controller_settings);
            return false;
        }
        return true;
    }

    /**
     * No null check: this is reached only from the save dialog, which promptSaveSettings opens
     * after confirming that a record is held. createdAt is epoch milliseconds from
     * System.currentTimeMillis.
     */
    private void saveControllerSettings(String text)
    {
        ControllerSettingsRecord controller = ControllerHolder.getInstance().getController();

        controller.getMetadata().setName(text);
        controller.getMetadata().setCreatedAt(System.currentTimeMillis());

        DbRequestManager dbRequestManager =
                DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS);
        try
        {
            // On failure the warning is logged, the failure toast is shown and the method returns
            // before the success toast.
            dbRequestManager.insertBlocking(controller);
        }
        catch (WrappedCoreException e)
        {
            Log.w(TAG, e);
            AppUtils.showLongToast(getContext(), R.string.toast_save_settings_failed);
            return;
        }

        AppUtils.showShortToast(getContext(), R.string.toast_save_settings_success);
    }

    /**
     * The interface Listener.
     */
    public interface Listener
    {
        /**
         * Receives the relay name after a successful read or a confirmed rename.
         */
        void onValueSelected(String value);

        /**
         * Called from notifySettingsUpdated.
         */
        void getDetailActions();

        /**
         * Called when a read, write or clone is requested while NFC is off.
         */
        void onActionRequested();
    }
}
