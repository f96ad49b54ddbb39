/*
 * Shows a fixed-size dialog that cannot be cancelled, with a title, two text lines and two
 * buttons, all chosen from a status string given to the constructor. The views are looked up only
 * in onCreate. onCreate then sizes the window and calls showStatus once, so the status must be in
 * place before the dialog is first shown. showStatus matches the string against a long if-else
 * chain and may rewrite it to a fixed spelling, which getStatus then returns. The retry button
 * passes that status to a RelayActionListener. The cancel button resets NfcRelayManager, reports
 * the close and dismisses, and for some statuses also reports the dismissal or opens a
 * CloneRelayDialog.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

/**
 * One dialog class serves many relay operations, with its content picked from a status key. The
 * content is built only in onCreate and is not rebuilt afterwards.
 */
public class RelayReadWriteDialog extends Dialog {
    /**
     * Used for resources, the window service and as the owner of a follow-up CloneRelayDialog.
     * After a clone success it is cast to RelayDashboardActivity, so in that case it must be that
     * activity.
     */
    private final Context context;
    private TextView titleView;
    private TextView primaryLine;
    private TextView secondaryLine;
    private TextView retryButton;
    private TextView cancelButton;
    /**
     * Key that selects the content in showStatus. It must be non-null, because every branch calls
     * a method on it. showStatus may rewrite it to a fixed spelling, and it is the value both
     * listener callbacks receive.
     */
    private String status;
    /**
     * Must be set through setListener before the user taps either button, since both click
     * handlers call it directly without a check.
     */
    private RelayActionListener listener;
    /**
     * Set only by the cloneSuccess branch. When true, closing the dialog opens a CloneRelayDialog.
     */
    private boolean cloneCompleted;

    /**
     * Callbacks through which the host reacts to the two buttons. The String parameters carry the
     * dialog's status, not a Context.
     */
    public interface RelayActionListener {
        void onRetryRequested(String context);
        /**
         * Called only from the cancel handler, after onDialogClosed, for the diagnose-mode prompts
         * and the selected failure statuses checked there.
         */
        void onStatusDismissed(String context);
        /**
         * The cancel handler in this dialog passes false here.
         */
        void onDialogClosed(boolean encabledSaveData);
    }

    /**
     * Only stores the arguments. The views do not exist until onCreate runs, so nothing is drawn
     * yet.
     */
    public RelayReadWriteDialog(Context context, String status) {
        super(context);
        this.context = context;
        this.status = status;
        this.cloneCompleted = false;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 300 dp at density
     * 2.75 gives 825.5, which becomes 825.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void setPrimaryText(String text) {
        primaryLine.setText(text);
    }

    /**
     * Converts the default display's width from pixels to dp and rounds it. For example, 1080 px
     * at density 2.75 is about 392.7, returned as 393.
     */
    private int getScreenWidthDp() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        float screenWidthDp = displayMetrics.widthPixels / (context.getResources().getDisplayMetrics().density);
        return (int) (screenWidthDp + 0.5);
    }
    private void setTitleText(String text) {
        titleView.setText(text);
    }

    private TextView getPrimaryLine() {
        return primaryLine;
    }

    private void setStatus(String text) {
        status = text;
    }

    private TextView getSecondaryLine() {
        return secondaryLine;
    }

    private TextView getRetryButton() {
        return retryButton;
    }

    private TextView getCancelButton() {
        return cancelButton;
    }

    /**
     * Set by the diagnoseModeToggled branch, so that closing the dialog later also reports the
     * dismissal to the listener.
     */
    private boolean diagnoseModeEntered = false;
    /**
     * Runs once from onCreate, after the views are bound. Branches are tested in order and the
     * first match wins, so a new status that also passes an earlier test would land in that
     * earlier branch. Exact matches ignore case, while the settings branches near the end use a
     * case-sensitive contains on a prefix followed by <=>. A status that matches no branch leaves
     * the layout's own texts and visibilities untouched.
     */
    private void showStatus() {
        // Success branches share a pattern. The message is set as plain text, line2 is removed
        // with GONE, retry is hidden with INVISIBLE so it keeps its space, and the cancel button
        // is relabelled OK.
        if (status.equalsIgnoreCase("readSuccess")) {
            setTitleText(context.getString(R.string.read_relay));

            setPrimaryText(context.getString(R.string.read_relay_successful));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("readFailure") || status.equalsIgnoreCase("readProtectionFailure")) {
            setTitleText(context.getString(R.string.read_relay));

            Spanned readFailureText = Html.fromHtml(context.getString(R.string.read_relay_unsuccessful));
            getPrimaryLine().setText(readFailureText, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("writeSuccess")) {
            setTitleText(context.getString(R.string.write_relay));

            setPrimaryText(context.getString(R.string.write_relay_successful));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("writeFailure") || status.equalsIgnoreCase("writeDiagnoseInfoFailure")) {
            status = "writeFailure";
            setTitleText(context.getString(R.string.write_relay));

            Spanned writeFailureText = Html.fromHtml(context.getString(R.string.write_relay_unsuccessful));
            getPrimaryLine().setText(writeFailureText, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("WriteUIDMismatch") || status.equalsIgnoreCase("UIDMismatchDiagnosis")) {
            // Storing the status again fixes its capitalisation. For example, a caller passing
            // writeuidmismatch gets WriteUIDMismatch back from getStatus and in the listener
            // callbacks.
            if (status.equalsIgnoreCase("WriteUIDMismatch")) {
                status = "WriteUIDMismatch";
            } else {
                status = "UIDMismatchDiagnosis";
            }
            setTitleText(context.getString(R.string.write_relay));

            Spanned writeMismatchText = Html.fromHtml(context.getString(R.string.write_relay_unsuccessful));
            getPrimaryLine().setText(writeMismatchText, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setText(R.string.wrong_relay);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            // GONE, unlike INVISIBLE, takes the button out of the layout, so it leaves no empty
            // space.
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("deletedataSuccessfull")) {
            setTitleText(context.getString(R.string.delete_settings));

            setPrimaryText(context.getString(R.string.settings_deleted));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("sendSuccess")) {
            setTitleText(context.getString(R.string.share_settings_caps));

            setPrimaryText(context.getString(R.string.sms_send_successfuL));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("sendUnsuccessfull") || status.equalsIgnoreCase("sendFailure") || status.equalsIgnoreCase("applySettings")) {
            setTitleText(context.getString(R.string.share_settings_caps));

            Spanned sendFailureText = Html.fromHtml(context.getString(R.string.send_settings_unsuccessful));
            getPrimaryLine().setText(sendFailureText, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("unlockSuccess")) {
            setTitleText(context.getString(R.string.unlock_relay));

            setPrimaryText(context.getString(R.string.unlock_success));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("unlockFailure")) {
            status = "unlockFailure";
            setTitleText(context.getString(R.string.unlock_relay));

            Spanned lockfailure = Html.fromHtml(context.getString(R.string.unlock_relay_unsuccessful));
            getPrimaryLine().setText(lockfailure, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("UIDMismatchProtection")) {
            status = "UIDMismatchProtection";
            setTitleText(context.getString(R.string.unlock_relay));

            Spanned lockfailure15 = Html.fromHtml(context.getString(R.string.unlock_relay_unsuccessful));
            getPrimaryLine().setText(lockfailure15, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.wrong_relay);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("lockSuccess")) {
            setTitleText(context.getString(R.string.lock_relay));

            setPrimaryText(context.getString(R.string.lock_success));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("lockFailure")) {
            status = "lockFailure";
            setTitleText(context.getString(R.string.lock_relay));

            Spanned lockFailure = Html.fromHtml(context.getString(R.string.lock_relay_unsuccessful));
            getPrimaryLine().setText(lockFailure, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("UIDMismatchLock")) {
            status = "UIDMismatchLock";
            setTitleText(context.getString(R.string.lock_relay));

            Spanned lockFailure17 = Html.fromHtml(context.getString(R.string.lock_relay_unsuccessful));
            getPrimaryLine().setText(lockFailure17, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.wrong_relay);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("UIDMismatchChangeLock")) {
            status = "UIDMismatchChangeLock";
            setTitleText(context.getString(R.string.change_lock_key));

            Spanned changeLockMismatch = Html.fromHtml(context.getString(R.string.change_lock_unsuccessful));
            getPrimaryLine().setText(changeLockMismatch, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setText(R.string.wrong_relay);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("alreadyunlocked")) {
            status = "alreadyunlocked";
            setTitleText(context.getString(R.string.unlock_relay));

            Spanned alreadyunlocked = Html.fromHtml(context.getString(R.string.unlock_relay_unsuccessful));
            getPrimaryLine().setText(alreadyunlocked, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.already_unlocked);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("locked")) {
            status = "locked";
            setTitleText(context.getString(R.string.lock_relay));

            Spanned lockedLock18 = Html.fromHtml(context.getString(R.string.lock_relay_unsuccessful));
            getPrimaryLine().setText(lockedLock18, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.alreadyLocked);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("unlocked")) {
            status = "unlocked";
            setTitleText(context.getString(R.string.change_lock_key));

            Spanned unlockedLock19 = Html.fromHtml(context.getString(R.string.change_lock_unsuccessful));
            getPrimaryLine().setText(unlockedLock19, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.already_unlocked);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("cloneSuccess")) {
            setTitleText(context.getString(R.string.clone_relay));

            setPrimaryText(context.getString(R.string.clone_relay_successful));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
            this.cloneCompleted = true;
        } else if (status.equalsIgnoreCase("cloneFailure")) {
            status = "cloneFailure";
            setTitleText(context.getString(R.string.clone_relay));

            Spanned text = Html.fromHtml(context.getString(R.string.clone_relay_unsuccessful));
            getPrimaryLine().setText(text, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("changeLockFailure")) {
            status = "changeLockFailure";
            setTitleText(context.getString(R.string.change_lock_key));

            Spanned cangeLockFailure = Html.fromHtml(context.getString(R.string.change_lock_unsuccessful));
            getPrimaryLine().setText(cangeLockFailure, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("changeLockSuccess")) {
            setTitleText(context.getString(R.string.change_lock_key));

            setPrimaryText(context.getString(R.string.change_lock_success));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);

        } else if (status.equalsIgnoreCase("resetPinSuccess")) {
            setTitleText(context.getString(R.string.reset_pin));

            setPrimaryText(context.getString(R.string.device_pin_is_reset));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("resetPinFailure")) {
            status = "resetPinFailure";
            setTitleText(context.getString(R.string.reset_pin));

            Spanned resetPin = Html.fromHtml(context.getString(R.string.reset_pin_unsuccessful));
            getPrimaryLine().setText(resetPin, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("UIDMismatchResetPin")) {
            status = "UIDMismatchResetPin";
            setTitleText(context.getString(R.string.reset_pin));

            Spanned resetPin20 = Html.fromHtml(context.getString(R.string.reset_pin_unsuccessful));
            getPrimaryLine().setText(resetPin20, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.wrong_relay);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("AlreadyUnlockedWhileReset")) {
            status = "AlreadyUnlockedWhileReset";
            setTitleText(context.getString(R.string.reset_pin));

            Spanned resetPin93 = Html.fromHtml(context.getString(R.string.reset_pin_unsuccessful));
            getPrimaryLine().setText(resetPin93, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.already_unlocked);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("renameRelaySuccessfull")) {
            setTitleText(context.getString(R.string.RENAME_RELAY));

            setPrimaryText(context.getString(R.string.rename_relay_successful));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("renameRelayUnsuccessfull")) {
            setTitleText(context.getString(R.string.RENAME_RELAY));

            Spanned renameRelay = Html.fromHtml(context.getString(R.string.rename_relay_unsuccessful));
            getPrimaryLine().setText(renameRelay, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("saveRelaySuccessfull")) {
            setTitleText(context.getString(R.string.SAVE_RELAY_SETTING));

            setPrimaryText(context.getString(R.string.save_relay_settings_successfull));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.equalsIgnoreCase("saveRelayUnsuccessfull")) {
            setTitleText(context.getString(R.string.SAVE_RELAY_SETTING));

            Spanned saveRelayUnsuccessfull = Html.fromHtml(context.getString(R.string.relay_settings_save_failure));
            getPrimaryLine().setText(saveRelayUnsuccessfull, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setText(R.string.duplicate_name);

            getPrimaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.INVISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("deleteSettings")) {
            setTitleText(context.getString(R.string.do_you_want_to_delete));

            Spanned deleteSettingsText = Html.fromHtml(context.getString(R.string.write_relay_unsuccessful));
            getPrimaryLine().setText(deleteSettingsText, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);

            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("applySettingsFromlistSuccesful")) {
            setTitleText(context.getString(R.string.apply_settings_in_caps));

            setPrimaryText(context.getString(R.string.settings_applied_successfully));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);

        } else if (status.equalsIgnoreCase("diagnoseModeToggled")) {
            diagnoseModeEntered = true;
            setTitleText(context.getString(R.string.diagnose_mode));

            getPrimaryLine().setText(R.string.relay_is_in_diagnose_mode);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.do_you_want_to_exit_diagnose_mode);

            getRetryButton().setText(R.string.yes);
            getRetryButton().setVisibility(View.VISIBLE);
            getCancelButton().setText(R.string.cancel);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("diagnoseModeToggledByTabChange")) {
            setTitleText(context.getString(R.string.diagnose_mode));
            getPrimaryLine().setText(R.string.relay_is_in_diagnose_mode);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getSecondaryLine().setText(R.string.do_you_want_to_exit_diagnose_mode);
            getRetryButton().setText(R.string.yes);
            getRetryButton().setVisibility(View.VISIBLE);
            getCancelButton().setText(R.string.skip);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("readDiagnoseInfoFailure")) {
            setTitleText(context.getString(R.string.read_relay));

            Spanned text = Html.fromHtml(context.getString(R.string.read_relay_unsuccessful));
            getPrimaryLine().setText(text, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);

            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);
            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("writeDiagnoseInfoSuccess")) {
            setTitleText(context.getString(R.string.write_relay));

            setPrimaryText(context.getString(R.string.write_relay_successful));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);

        } else if (status.equalsIgnoreCase("resetDiagnoseModeFailure")) {
            status = "resetDiagnoseModeFailure";
            setTitleText(context.getString(R.string.diagnose_mode));

            Spanned text = Html.fromHtml(context.getString(R.string.diagnose_mode_exit_failed));
            getPrimaryLine().setText(text, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.VISIBLE);
            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("UIDMismatchDiagnosisExit")) {
            status = "UIDMismatchDiagnosisExit";
            setTitleText(context.getString(R.string.diagnose_mode));

            Spanned UIDMismatchDiagnosisExit = Html.fromHtml(context.getString(R.string.diagnose_mode_exit_failed));
            getPrimaryLine().setText(UIDMismatchDiagnosisExit, TextView.BufferType.SPANNABLE);
            getSecondaryLine().setText(R.string.wrong_relay);
            getSecondaryLine().setVisibility(View.VISIBLE);
            getRetryButton().setText(R.string.retry);
            getRetryButton().setVisibility(View.GONE);
            getCancelButton().setText(R.string.close);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("resetDiagnoseModeSuccess")) {
            setTitleText(context.getString(R.string.diagnose_mode));

            setPrimaryText(context.getString(R.string.diagnose_exit_successful));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);

        } else if (status.equalsIgnoreCase("readDiagnoseInfoSuccess:true")) {
            setTitleText(context.getString(R.string.read_relay));

            setPrimaryText(context.getString(R.string.read_relay_successful));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);

        } else if (status.equalsIgnoreCase("largeAttachement")) {
            setTitleText(context.getString(R.string.attachementString));

            setPrimaryText(context.getString(R.string.Attchment_too_large));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);

        } else if (status.equalsIgnoreCase("readDiagnoseInfoSuccess:false")) {
            setTitleText(context.getString(R.string.diagnose_mode));

            setPrimaryText(context.getString(R.string.relay_is_now_in_diagnose_mode));
            getSecondaryLine().setVisibility(View.GONE);

            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        } else if (status.contains("applySettingsFromOpenSavedSettings<=>")) {
            setTitleText(context.getString(R.string.apply_settings_in_caps));
            // String.split treats <=> as a regular expression with no special characters, and it
            // drops trailing empty strings, so a status ending in the separator yields just one
            // part.
            String[] parts = status.split("<=>");

            // Any other part count, such as a name that itself contains <=>, shows a short toast
            // and returns, leaving only the title set.
            if ((parts != null) && (parts.length == 2)) {
                String part = parts[1];
                String primaryText = part;
                getPrimaryLine().setText(primaryText);
                // The name is stored on line1 but hidden, so only the question on line2 is shown.
                getPrimaryLine().setVisibility(View.GONE);
                getSecondaryLine().setText(R.string.do_you_want_to_apply_selected_setting);
                getRetryButton().setText(R.string.apply);
                getRetryButton().setVisibility(View.VISIBLE);
                getCancelButton().setText(R.string.cancel);
                getCancelButton().setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getContext(), R.string.settings_is_corrupted, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (status.contains("deleteSettingsFromReceivedSettings<=>")) {
            setTitleText(context.getString(R.string.delete_settings));
            String[] parts = status.split("<=>");
            String part = parts[1];

            String primaryText = part;
            getPrimaryLine().setText(primaryText);
            getPrimaryLine().setVisibility(View.GONE);

            getSecondaryLine().setText(R.string.are_you_sure_you_want_to_delete);

            getRetryButton().setText(R.string.delete);
            getRetryButton().setVisibility(View.VISIBLE);
            getCancelButton().setText(R.string.cancel);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.contains("applySettingsFromReceivedSettings<=>")) {
            setTitleText(context.getString(R.string.apply_settings_in_caps));
            String[] parts = status.split("<=>");
            String part = parts[1];

            // The name is HTML-encoded before being wrapped in the bold tags, so any '<' or '&'
            // in it is shown literally.
            String primaryText = "<b>" + TextUtils.htmlEncode(part) + "</b> ";
            getPrimaryLine().setText(Html.fromHtml(primaryText));
            getPrimaryLine().setVisibility(View.VISIBLE);

            getSecondaryLine().setText(R.string.do_u_want_to_apply_settings);

            getRetryButton().setText(R.string.confirm);
            getRetryButton().setVisibility(View.VISIBLE);
            getCancelButton().setText(R.string.cancel);
            getCancelButton().setVisibility(View.VISIBLE);
        } else if (status.contains("deleteSettingsFromOpenSavedSettings<=>")) {
            setTitleText(context.getString(R.string.delete_settings));
            String[] parts = status.split("<=>");
            String part = parts[1];

            String primaryText = part;
            getPrimaryLine().setText(primaryText);
            getPrimaryLine().setVisibility(View.VISIBLE);

            getSecondaryLine().setText(R.string.are_you_sure_you_want_to_delete);

            getRetryButton().setText(R.string.delete);
            getRetryButton().setVisibility(View.VISIBLE);
            getCancelButton().setText(R.string.cancel);
            getCancelButton().setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("logout")) {
            setTitleText(context.getString(R.string.log_out));
            setPrimaryText(context.getString(R.string.logout_txt));
            getSecondaryLine().setVisibility(View.INVISIBLE);
            getRetryButton().setText(R.string.log_out);
            getCancelButton().setText(R.string.cancel);

        } else if (status.equalsIgnoreCase("simcardStatus")) {
            setTitleText(context.getString(R.string.sim_card_status));
            setPrimaryText(context.getString(R.string.sim_card_status_text));
            getSecondaryLine().setVisibility(View.INVISIBLE);
            getRetryButton().setVisibility(View.INVISIBLE);
            getCancelButton().setText(R.string.ok);
        }
    }
    /**
     * Working flag for the cancel handler. It is cleared at the start of each tap and again after
     * the notification is sent.
     */
    private boolean notifyOnClose = false;
    /**
     * Returns the status after any rewrite to a fixed spelling made by showStatus. Both click
     * handlers read it from here.
     */
    public String getStatus() {
        return this.status;
    }
    public void setListener(RelayActionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the views, wires both buttons, sizes the window and then fills in the content.
     * showStatus must come last because it writes to the views found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.read_write_relay_dialog);
        titleView = (TextView) findViewById(R.id.dialogueTitleId);
        // The one-argument setTextSize uses scaled pixels, so this is 17 sp.
        titleView.setTextSize(17.0f);
        primaryLine = (TextView) findViewById(R.id.line1);
        secondaryLine = (TextView) findViewById(R.id.line2);
        retryButton = (TextView) findViewById(R.id.retryReadWriteStatusRETRYBtn);
        cancelButton = (TextView) findViewById(R.id.retryReadWriteStatusCANCELBtn);

        retryButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does not dismiss the dialog. The listener decides what to do with the current
                // status, including running the operation again.
                listener.onRetryRequested(getStatus());
            }
        });

        // The only way to close the dialog, since it is made non-cancelable below.
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyOnClose = false;
                // Nothing happens if the dialog is no longer showing.
                if (isShowing()) {
                    // NfcRelayManager's resetAll runs before either listener callback fires.
                    NfcRelayManager.getInstance().resetAll();
                    listener.onDialogClosed(false);
                    dismiss();
                    // The follow-up dialog is created with false and this dialog's context, which
                    // must be a RelayDashboardActivity because that activity becomes the new
                    // dialog's listener.
                    if (cloneCompleted) {
                        CloneRelayDialog cloneRelayDialog = new CloneRelayDialog(context, false);
                        cloneRelayDialog.setListener((RelayDashboardActivity) context);
                        cloneRelayDialog.show();
                    }
                    // Decides whether the host also gets onStatusDismissed. It does for both
                    // diagnose-mode prompts, and for the five statuses below when the cancel label
                    // matches the localized close text, compared without regard to case.
                    if ((diagnoseModeEntered) || (getStatus().equalsIgnoreCase("diagnoseModeToggledByTabChange"))) {
                        notifyOnClose = true;
                    }

                    // showStatus labels the cancel button Close in each of these branches, so the
                    // label check holds for them. The statuses are compared against the spellings
                    // showStatus stored.
                    if (status.equalsIgnoreCase("resetPinFailure") && getCancelButton().getText().toString().equalsIgnoreCase(context.getString(R.string.close)))
                        notifyOnClose = true;
                    if (status.equalsIgnoreCase("UIDMismatchResetPin") && getCancelButton().getText().toString().equalsIgnoreCase(context.getString(R.string.close)))
                        notifyOnClose = true;

                    if (status.equalsIgnoreCase("AlreadyUnlockedWhileReset") && getCancelButton().getText().toString().equalsIgnoreCase(context.getString(R.string.close)))
                        notifyOnClose = true;
                    if (status.equalsIgnoreCase("unlocked") && getCancelButton().getText().toString().equalsIgnoreCase(context.getString(R.string.close)))
                        notifyOnClose = true;


                    if (status.equalsIgnoreCase("resetDiagnoseModeFailure") && getCancelButton().getText().toString().equalsIgnoreCase(context.getString(R.string.close)))
                        notifyOnClose = true;

                    // Sent after onDialogClosed and after dismiss, so the host first learns of the
                    // close and then of the specific status.
                    if (notifyOnClose) {
                        listener.onStatusDismissed(getStatus());
                        notifyOnClose = false;
                    }

                }
            }

        });


        // Copies the current attributes so that only width and height change.
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.copyFrom(getWindow().getAttributes());
        // Converting screen pixels to dp and back gives the screen width, give or take rounding.
        // For example, 1080 px at density 2.75 becomes 393 dp and then 1081 px.
        windowLayoutParams.width = dpToPx(getScreenWidthDp());
        // Height is fixed at 300 dp, which is 825 px at density 2.75, whatever the content.
        windowLayoutParams.height = dpToPx(300);
        getWindow().setAttributes(windowLayoutParams);

        // The back key and outside touches cannot close the dialog, so every close goes through
        // the cancel button and its callbacks.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // Runs after sizing. The content depends only on the status given to the constructor.
        this.showStatus();
    }
}
