/*
 * Runs the relay dashboard screen and receives callbacks from its dialogs, drawer menu, fragments,
 * broadcast receivers and the shared NfcRelayManager singleton. A user action or a retry arms the
 * manager with attach, initialize and one select...Mode call carrying a flag string, usually right
 * after showLoadingDialog. When the next NFC tag intent reaches onNewIntent, the manager's execute
 * runs the armed command, and handleStatus turns the returned status string into a result,
 * password, lock or clone dialog. Those dialogs call back into the listener methods, which either
 * re-arm the manager for a retry or update lock, password and diagnose state on it. The boolean
 * *Shown fields are kept in step by the dialog callbacks and stop a second dialog of the same kind
 * from opening over the first. Saved settings go through SettingsStore, and logout is a request
 * sent with CommonAsyncTask.
 */
package com.welvibex.zelionfctimer.user_interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.billing.DeviceInfo;
import com.welvibex.zelionfctimer.components.ChangeLockKeyDialog;
import com.welvibex.zelionfctimer.components.CloneRelayDialog;
import com.welvibex.zelionfctimer.components.EditTextBoxDialog;
import com.welvibex.zelionfctimer.components.MessageDialog;
import com.welvibex.zelionfctimer.components.PinUnlockDialog;
import com.welvibex.zelionfctimer.components.RelayReadWriteDialog;
import com.welvibex.zelionfctimer.components.UnlockRelayDialog2;
import com.welvibex.zelionfctimer.components.UserAssistanceDialog;
import com.welvibex.zelionfctimer.components.WiringInfoDialog;
import com.welvibex.zelionfctimer.components.settings.RelaySettings;
import com.welvibex.zelionfctimer.helpers.CommonAsyncTask;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.LocaleBroadcastReceiver;
import com.welvibex.zelionfctimer.helpers.NetworkStateReceiver;
import com.welvibex.zelionfctimer.helpers.NfcHelper;
import com.welvibex.zelionfctimer.helpers.ResultHandler;
import com.welvibex.zelionfctimer.helpers.Results;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.relay.RelayController;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;
import com.welvibex.zelionfctimer.storage.ResultCallback;
import com.welvibex.zelionfctimer.storage.SettingsStore;
import com.welvibex.zelionfctimer.user_interfaces.diagnose.DashboardFragment;
import com.welvibex.zelionfctimer.user_interfaces.diagnose.DiagnoseFragment;
import com.welvibex.zelionfctimer.user_interfaces.diagnose.InteractionFragment;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.PendingDrawerToggle;
import com.valvador.zeliocore.component.DrawerMenu;
import com.valvador.zeliocore.util.AppUtils;
import com.valvador.zeliocore.util.DeviceConstants;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the dialogs and fragments it creates, so their callbacks
 * arrive here. It is also added as an Observer of the NfcRelayManager singleton in onCreate and
 * removed in onDestroy.
 */
public class RelayDashboardActivity extends AppCompatActivity
        implements View.OnClickListener,
        ChangeLockKeyDialog.ChangeLockKeyListener,
        CloneRelayDialog.CloneRelayListener,
        EditTextBoxDialog.SaveListener,
        PinUnlockDialog.PinUnlockListener,
        RelayReadWriteDialog.RelayActionListener,
        UnlockRelayDialog2.UnlockRelayListener,
        UserAssistanceDialog.UserAssistanceListener,
        ResultCallback,
        LocaleBroadcastReceiver.LocaleListener,
        NetworkStateReceiver.NetworkStateListener,
        DashboardFragment.OnFragmentInteractionListener,
        DiagnoseFragment.DiagnoseStopListener,
        InteractionFragment.OnInteractionListener,
        DrawerMenu.ItemSelectedListener,
        Observer {


    /**
     * Set when a diagnosis password prompt opens. submitCode reads it only after isClone, then
     * clears it and arms the diagnose write instead of a settings write.
     */
    private boolean isDiagnosePassword = false;
    /**
     * This flag and the three below record whether the password, lock, change-lock and message
     * dialogs are on screen. Show paths check them before calling show. The dialogs write them
     * back through setInputEnabled, onLockChanged, onDismissed and onDialogClosed.
     */
    private boolean passwordDialogShown = false;
    private boolean lockDialogShown = false;
    private boolean changeLockDialogShown = false;
    private boolean messageDialogShown = false;
    /**
     * Set by the passwordClone and passwordmismatchClone statuses. submitCode tests it first and
     * clears it, and setBusy also clears it.
     */
    private boolean isClone = false;
    /**
     * Set true when a diagnose-mode reset is retried from the diagnoseModeToggled dialog. While it
     * is true, a null or IncorrectDeviceFamily status pauses the fragment's diagnose view before
     * clearing the flag.
     */
    private boolean diagnoseModeActive = false;
    /**
     * Kept equal to the manager's diagnosis flag through setDiagnoseEnabled and read back by
     * isDiagnoseEnabled.
     */
    private boolean diagnoseEnabled = false;
    /**
     * Page index stored by setSelectedRelayIndex. It is -1 until that method is called, and the
     * fragment only moves to it while pendingSelection is true.
     */
    private int selectedRelayIndex = -1;
    /**
     * Stays true for 2500 ms after the first back press on the selection container. A second press
     * inside that window leaves the screen.
     */
    private boolean backPressedOnce = false;
    /**
     * Copied into the manager's diagnosis flag before each tag is executed in onNewIntent. It is
     * set true when a diagnose-mode reset is armed or a diagnose prompt is dismissed.
     */
    private boolean refreshPending = false;
    /**
     * Set by showDiagnoseDialog and cleared once the fragment has moved to selectedRelayIndex.
     */
    private boolean pendingSelection = false;

    private DrawerLayout drawerLayout;
    private PendingDrawerToggle drawerToggle;
    private LocaleBroadcastReceiver localeReceiver;

    private PopupMenu popupMenu;
    private UnlockRelayDialog2 passwordDialog;
    private PinUnlockDialog lockDialog;
    private ChangeLockKeyDialog changeLockDialog;
    /**
     * Holds the most recently created result dialog. It is replaced on every status even when the
     * show is skipped because another dialog is up, so getStatus in onRetryRequested and
     * onStatusDismissed reflects the latest status rather than the visible dialog.
     */
    private RelayReadWriteDialog messageDialog;
    /**
     * Assigned in showDiagnoseDialog only when that dialog is actually shown. This lets later
     * branches close it after messageDialog has been replaced.
     */
    private RelayReadWriteDialog diagnoseDialog;
    private RelayReadWriteDialog applySettingsDialog;
    private String selectedSettingsName;
    private String receivedSettings;
    /**
     * Created anew by each showLoadingDialog call. Both hide methods act only while it is showing,
     * and its dismissal arrives in onDismiss.
     */
    private UserAssistanceDialog loadingDialog;
    private EditTextBoxDialog renameDialog;
    private TextView titleTextView;
    private NetworkStateReceiver connectivityReceiver;
    private String logoutMessage;
    private ProgressBar progressBar;
    private int retryCount;
    private MessageDialog nfcDialog;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    /**
     * RelayController created in onCreate. getModel returns it, onNewIntent hands it tag intents
     * while the fragment is on page 2, and onActivityResult lets it handle results first.
     */
    private RelayController readerManager;
    /**
     * Field copy of the NfcRelayManager singleton, set in onCreate and again in onDismiss. Several
     * methods fetch getInstance into a local variable of the same name, which hides this field
     * inside those blocks.
     */
    private NfcRelayManager relayManager;
    private DashboardFragment contentFragment;
    private Toast backToast;
    /**
     * True while the loading dialog is up. showLoadingDialog, both hide methods and onDismiss
     * write it.
     */
    private boolean loadingShown;

    /**
     * Re-runs a clone: shows the loading dialog and arms the singleton in clone mode. The copy
     * itself happens when the next tag reaches onNewIntent.
     */
    @Override
    public void onRetry() {
        showLoadingDialog();
        NfcRelayManager relayManager = NfcRelayManager.getInstance();
        relayManager.attach(this, this);
        relayManager.initialize();
        relayManager.selectSettingsMode("flagCloneClicked");
    }

    /**
     * The activity is passed as both attach arguments. resetAll is not called here, so a command
     * armed before the pause is not cleared by this step.
     */
    private void initRelayManager(Activity activity) {
        NfcRelayManager relayManager = NfcRelayManager.getInstance();
        relayManager.attach(activity, activity);
        relayManager.initialize();
        // Defaults load only when timer A is non-null and has length zero. A null timer A skips
        // both the check and loadDefaults.
        if (relayManager.getTimerA() != null && relayManager.getTimerA().length() == 0) {
            relayManager.loadDefaults();
        }
    }

    /**
     * Maps drawer positions 0 to 5 to screens. Each screen is started first and the drawer is
     * closed later on a Handler: 350 ms later for positions 0 to 3, and 150 ms later for the quick
     * tour. Position 5 only opens the logout dialog and leaves the drawer open. Any other position
     * does nothing.
     */
    @Override
    public void onItemSelected(int position) {
        final int delay = 350;
        switch (position) {
            case 5:
                Navigator.showLogoutDialog(this);
                break;
            case 4:
                Navigator.startQuickTour(this);
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, 150);
                break;
            case 3:
                Navigator.startAbout(this);
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, delay);
                break;
            case 2:
                Navigator.startFeedback(this, true);
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, delay);
                break;
            case 1:
                Navigator.startHelp(this);
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, delay);
                break;
            case 0:
                Navigator.startReportProblem(this, true);
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, delay);
                break;
        }
    }

    /**
     * Builds a new PopupMenu on every call. It is kept in popupMenu so the item listener can
     * dismiss it before acting on the chosen item.
     */
    private void showContextMenu(final View anchorView) {
        PopupMenu popup = new PopupMenu(this, anchorView);
        popupMenu = popup;
        popupMenu.inflate(R.menu.right_context_menu);

        Object menuPopup;
        try {
            // Reads the private mPopup field of the support PopupMenu. The item listener is
            // attached only inside this try, so if reflection fails the method logs and returns
            // without showing the menu.
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            menuPopup = mPopup.get(popup);
            final RelayDashboardActivity dashboard = this;

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    popupMenu.dismiss();
                    int itemId = item.getItemId();
                    // Rename opens a box of 3 to 15 characters. It is prefilled with the manager's
                    // user-defined name, or left empty when the manager or name is null. onSave
                    // receives the result under the referenceNameEditTextBox key.
                    if (itemId == R.id.renameRelay) {
                        renameDialog = new EditTextBoxDialog(RelayDashboardActivity.this, "referenceNameEditTextBox");
                        renameDialog.setSaveListener(RelayDashboardActivity.this);
                        renameDialog.setMaxCount(15);
                        renameDialog.setMinCount(3);

                        String name = (relayManager == null || relayManager.getUserDefinedName() == null) ? "" : relayManager.getUserDefinedName();
                        renameDialog.setInitialText(name);
                        renameDialog.show();
                        return true;
                    }
                    // Save-settings opens an empty box of 3 to 30 characters. onSave receives the
                    // result under the saveSettingsTextBox key.
                    if (itemId == R.id.savedSettings) {
                        renameDialog = new EditTextBoxDialog(RelayDashboardActivity.this, "saveSettingsTextBox");
                        renameDialog.setSaveListener(RelayDashboardActivity.this);
                        renameDialog.setMaxCount(30);
                        renameDialog.setMinCount(3);
                        renameDialog.show();
                        return true;
                    }
                    if (itemId == R.id.newSaved) {
                        Navigator.startSavedSettings(dashboard);
                        return true;
                    }
                    if (itemId == R.id.newReceived) {
                        Navigator.startReceivedSettings(dashboard);
                        return true;
                    }
                    if (itemId == R.id.shareFile) {
                        Navigator.startShareSettingsFile(dashboard);
                        return true;
                    }
                    // Items not listed here return false, so the menu does not treat them as
                    // handled.
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e(RelayDashboardActivity.class.getSimpleName(), "error forcing menu icons to show", e);
            return;
        }

        popupMenu.show();
        // 100 ms after the menu appears, closes the drawer on Gravity.START (8388611) if visible.
        drawerLayout.postDelayed(new Runnable() {
            public void run() {
                if (drawerLayout.isDrawerVisible(8388611)) {
                    drawerLayout.closeDrawer(8388611);
                }
            }
        }, 100);

        // Re-shows the internal popup through reflection so its position is recomputed
        try {
            // Goes one level further into the first reflected object, reads its own mPopup field
            // and invokes that object's no-argument show. A failure here is only logged, because
            // the menu was already shown above.
            Field mPopup = menuPopup.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);

            Object mPopupHelper = mPopup.get(menuPopup);
            mPopupHelper.getClass().getDeclaredMethod("show").invoke(mPopupHelper);
        } catch (Exception e) {
            Log.e(RelayDashboardActivity.class.getSimpleName(), "Unable to force offset", e);
        }
    }

    /**
     * Turns the status string returned by NfcRelayManager.execute into UI. Branch order matters:
     * the contains check for IncorrectDeviceFamily runs first, so a compound status such as
     * resetPinFailure:IncorrectDeviceFamily is handled there and never reaches the plain
     * resetPinFailure branch. Most other statuses are matched case-insensitively. An unrecognised
     * non-null status changes nothing, and null goes to the final else.
     */
    private void handleStatus(final String result) {
        if (result != null) {
            if (result.contains("IncorrectDeviceFamily")) {
                // Diagnose is paused before the early return below. Even the silent reset-PIN case
                // therefore leaves diagnose stopped and diagnoseModeActive cleared.
                if (diagnoseModeActive) {
                    contentFragment.pauseDiagnose();
                    diagnoseModeActive = false;
                }
                if (result.equalsIgnoreCase("resetPinFailure:IncorrectDeviceFamily")) {
                    return;
                }
                // Posted to the drawer's queue, so hiding the dialog, resetting the manager and
                // showing the unsupported-family toast happen on the UI thread after this call
                // returns.
                drawerLayout.post(new Runnable() {
                    public void run() {
                        hideLoadingDialog();
                        relayManager.resetAll();
                        Toast.makeText(RelayDashboardActivity.this, R.string.unsupported_device_family, 0).show();
                    }
                });
            } else if (result.equalsIgnoreCase("readSuccess")) {
                // This is the typical success pattern: hide loading, reset the manager, then build
                // a status dialog that is shown only when no message dialog is up. A successful
                // read also enables the write button, posted to run after the dialog work.
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "readSuccess");
                messageDialog.setListener(this);
                if (!messageDialogShown) {
                    messageDialog.show();
                    messageDialogShown = true;
                }
                drawerLayout.post(new Runnable() {
                    public void run() {
                        enableWriteButton(true);
                    }
                });
            } else if (result.equalsIgnoreCase("readFailure")) {
                // Failure branches also replace messageDialog before any early return. A retry
                // through onRetryRequested therefore sees this status even when the dialog itself
                // was not shown.
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "readFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("writeSuccess")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "writeSuccess");
                messageDialog.setListener(this);
                if (!messageDialogShown) {
                    messageDialog.show();
                    messageDialogShown = true;
                }
                // The password used for the write is replaced on the manager with the literal none
                // once the write succeeds.
                relayManager.setPassword("none");
            } else if (result.equalsIgnoreCase("resetDiagnoseModeSuccess")) {
                // Both paths end with auto-advance on, diagnosis off in the manager and in the
                // activity, and the fragment resumed. Only the path where diagnose was not active
                // also jumps to the page saved through showDiagnoseDialog. The whole block is
                // posted to run on the UI thread.
                drawerLayout.post(new Runnable() {
                    public void run() {
                        hideLoadingDialog();
                        relayManager.resetAll();
                        messageDialog = new RelayReadWriteDialog(RelayDashboardActivity.this, "resetDiagnoseModeSuccess");
                        messageDialog.setListener(RelayDashboardActivity.this);
                        if (!messageDialogShown) {
                            messageDialog.show();
                            messageDialogShown = true;
                        }
                        relayManager.setPassword("none");

                        if (diagnoseModeActive) {
                            diagnoseModeActive = false;
                            if (contentFragment != null) {
                                contentFragment.setAutoAdvance(true);
                                setDiagnoseEnabled(false);
                                relayManager.setDiagnosisActive(false);
                                contentFragment.resumeDiagnose();
                            }
                        } else if (contentFragment != null) {
                            contentFragment.setAutoAdvance(true);
                            relayManager.setDiagnosisActive(false);
                            setDiagnoseEnabled(false);
                            contentFragment.resumeDiagnose();
                            if (pendingSelection) {
                                contentFragment.setCurrentPage(selectedRelayIndex);
                                pendingSelection = false;
                            }
                        }
                    }
                });
            } else if (result.equalsIgnoreCase("writeFailure")) {
                // Error branches call hideLoadingWithError, which resets only the manager's
                // commands, and they skip the resetAll the success branches make. onRetryRequested
                // then re-arms the same mode for this status.
                hideLoadingWithError();
                messageDialog = new RelayReadWriteDialog(this, "writeFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("resetDiagnoseModeFailure")) {
                hideLoadingDialog();
                relayManager.resetAll();
                diagnoseModeActive = true;
                messageDialog = new RelayReadWriteDialog(this, "resetDiagnoseModeFailure");
                messageDialog.setListener(this);
                if (!messageDialogShown) {
                    messageDialog.show();
                    messageDialogShown = true;
                }

                if (!diagnoseModeActive) {
                    return;
                }
                diagnoseModeActive = false;
            } else if (result.equalsIgnoreCase("UIDMismatch")) {
                hideLoadingDialog();
                relayManager.resetAll();
                // The dialog key here is WriteUIDMismatch, not the raw status. That key is the
                // name onRetryRequested matches to retry the settings write.
                messageDialog = new RelayReadWriteDialog(this, "WriteUIDMismatch");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("UIDMismatchResetPin") || result.equalsIgnoreCase("AlreadyUnlockedWhileReset")) {
                hideLoadingDialog();
            } else if (result.equalsIgnoreCase("alreadyunlocked")) {
                hideLoadingDialog();
                // The manager's lock status is written as 0 when the relay reports unlocked and as
                // 1 when it reports locked. The lock, unlock and change-lock success branches
                // write the same two values.
                relayManager.setDeviceLockStatus("0");
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "alreadyunlocked");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("locked")) {
                hideLoadingDialog();
                relayManager.setDeviceLockStatus("1");
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "locked");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("unlocked")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "unlocked");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("UIDMismatchProtection")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "UIDMismatchProtection");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("UIDMismatchDiagnosis")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "UIDMismatchDiagnosis");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("UIDMismatchDiagnosisExit")) {
                // Unlike the other mismatch branches, this one first closes the diagnose dialog.
                // It pauses diagnose whether or not the new message dialog gets shown, and so
                // assumes contentFragment exists.
                if (diagnoseDialog != null) {
                    diagnoseDialog.dismiss();
                }
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "UIDMismatchDiagnosisExit");
                messageDialog.setListener(this);
                if (!messageDialogShown) {
                    messageDialog.show();
                    messageDialogShown = true;
                }
                contentFragment.pauseDiagnose();
                diagnoseModeActive = false;
            } else if (result.equalsIgnoreCase("UIDMismatchLock")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "UIDMismatchLock");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("UIDMismatchChangeLock")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "UIDMismatchChangeLock");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("password")) {
                hideLoadingDialog();
                relayManager.resetAll();
                passwordDialog = new UnlockRelayDialog2(this, false, "");
                passwordDialog.setListener(this);
                if (passwordDialogShown) {
                    return;
                }
                passwordDialog.show();
                passwordDialogShown = true;
            } else if (result.equalsIgnoreCase("passwordDiagnosis")) {
                // The mode flag is set before the shown check, so it stays set even when an open
                // password dialog blocks this one from showing. submitCode is where it gets
                // cleared.
                isDiagnosePassword = true;
                hideLoadingDialog();
                relayManager.resetAll();
                passwordDialog = new UnlockRelayDialog2(this, false, "");
                passwordDialog.setListener(this);
                if (passwordDialogShown) {
                    return;
                }
                passwordDialog.show();
                passwordDialogShown = true;
            } else if (result.equalsIgnoreCase("passwordmismatch")) {
                hideLoadingDialog();
                relayManager.resetAll();
                passwordDialog = new UnlockRelayDialog2(this, true, "");
                passwordDialog.setListener(this);
                if (passwordDialogShown) {
                    return;
                }
                passwordDialog.show();
                passwordDialogShown = true;
            } else if (result.equalsIgnoreCase("passwordClone")) {
                isClone = true;
                hideLoadingDialog();
                relayManager.resetAll();
                passwordDialog = new UnlockRelayDialog2(this, false, "");
                passwordDialog.setListener(this);
                if (passwordDialogShown) {
                    return;
                }
                passwordDialog.show();
                passwordDialogShown = true;
            } else if (result.equalsIgnoreCase("passwordmismatchClone")) {
                isClone = true;
                hideLoadingDialog();
                relayManager.resetAll();
                passwordDialog = new UnlockRelayDialog2(this, true, "");
                passwordDialog.setListener(this);
                if (passwordDialogShown) {
                    return;
                }
                passwordDialog.show();
                passwordDialogShown = true;

            } else if (result.equalsIgnoreCase("passwordmismatchProtection")) {
                hideLoadingDialog();
                relayManager.resetAll();
                passwordDialog = new UnlockRelayDialog2(this, true, "unlock");
                passwordDialog.setListener(this);
                if (passwordDialogShown) {
                    return;
                }
                passwordDialog.show();
                passwordDialogShown = true;

            } else if (result.equalsIgnoreCase("passwordMismatchDiagnosis")) {
                isDiagnosePassword = true;
                hideLoadingDialog();
                relayManager.resetAll();
                passwordDialog = new UnlockRelayDialog2(this, true, "unlock");
                passwordDialog.setListener(this);
                if (passwordDialogShown) {
                    return;
                }
                passwordDialog.show();
                passwordDialogShown = true;
            } else if (result.equalsIgnoreCase("passwordmismatchChangeLockKey")) {
                hideLoadingDialog();
                relayManager.resetAll();
                changeLockDialog = new ChangeLockKeyDialog(this, true, "change");
                changeLockDialog.setListener(this);
                if (!changeLockDialogShown) {
                    changeLockDialog.show();
                    changeLockDialogShown = true;
                }
            } else if (result.equalsIgnoreCase("cloneSuccess")) {
                // Any result dialog is closed, and its shown flag cleared, before the clone dialog
                // opens. The singleton is then re-armed in clone mode the same way onRetry does
                // it, followed by resetAll.
                hideLoadingDialog();
                RelayReadWriteDialog relayReadWriteDialog = messageDialog;
                if (relayReadWriteDialog != null) {
                    relayReadWriteDialog.dismiss();
                    messageDialogShown = false;
                }
                relayManager.setPassword("none");
                CloneRelayDialog cloneRelayDialog = new CloneRelayDialog(this, false);
                cloneRelayDialog.setListener(this);
                cloneRelayDialog.show();
                NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
                nfcRelayManager.attach(this, this);
                nfcRelayManager.initialize();
                nfcRelayManager.selectSettingsMode("flagCloneClicked");
                nfcRelayManager.resetAll();
            } else if (result.equalsIgnoreCase("cloneFailure")) {
                hideLoadingWithError();
                messageDialog = new RelayReadWriteDialog(this, "cloneFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("readProtectionFailure")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "readProtectionFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("unlockSuccess")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "unlockSuccess");
                messageDialog.setListener(this);
                if (!messageDialogShown) {
                    messageDialog.show();
                    messageDialogShown = true;
                }
                // After an unlock, the stored unlock key is cleared and the lock status is set to
                // 0.
                relayManager.setUnlockKey("");
                relayManager.setDeviceLockStatus("0");
            } else if (result.equalsIgnoreCase("unlockFailure")) {
                hideLoadingWithError();
                messageDialog = new RelayReadWriteDialog(this, "unlockFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("lockSuccess")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "lockSuccess");
                messageDialog.setListener(this);
                if (!messageDialogShown) {
                    messageDialog.show();
                    messageDialogShown = true;
                }
                // After locking, the old key is set to none, the new key is cleared and the relay
                // is marked locked.
                relayManager.setOldLockKey("none");
                relayManager.setLockKey("");
                relayManager.setDeviceLockStatus("1");
            } else if (result.equalsIgnoreCase("lockFailure")) {
                hideLoadingWithError();
                messageDialog = new RelayReadWriteDialog(this, "lockFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("changeLockSuccess")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "changeLockSuccess");
                messageDialog.setListener(this);
                if (!messageDialogShown) {
                    messageDialog.show();
                    messageDialogShown = true;
                }
                relayManager.setLockKey("");
                relayManager.setDeviceLockStatus("1");
            } else if (result.equalsIgnoreCase("changeLockFailure")) {
                hideLoadingWithError();
                messageDialog = new RelayReadWriteDialog(this, "changeLockFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;

            } else if (result.equalsIgnoreCase("resetPinFailure")) {
                hideLoadingWithError();
                messageDialog = new RelayReadWriteDialog(this, "resetPinFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;

            } else if (result.contains("readDiagnoseInfoSuccess:")) {
                hideLoadingDialog();
                relayManager.resetAll();

                if (relayManager.isInput1State()) {
                    messageDialog = new RelayReadWriteDialog(this, result);
                    messageDialog.setListener(this);
                    if (!messageDialogShown) {
                        messageDialog.show();
                        messageDialogShown = true;
                    }

                    setDiagnoseEnabled(true);
                    relayManager.setDiagnosisActive(true);
                }

            } else if (result.contains("readDiagnoseInfoFailure")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, result);
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("writeDiagnoseInfoSuccess")) {
                hideLoadingDialog();
                relayManager.resetAll();
                messageDialog = new RelayReadWriteDialog(this, "writeDiagnoseInfoSuccess");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("writeDiagnoseInfoFailure")) {
                hideLoadingWithError();
                messageDialog = new RelayReadWriteDialog(this, "writeDiagnoseInfoFailure");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            } else if (result.equalsIgnoreCase("false")) {
                hideLoadingWithError();
                messageDialog = new RelayReadWriteDialog(this, "false");
                messageDialog.setListener(this);
                if (messageDialogShown) {
                    return;
                }
                messageDialog.show();
                messageDialogShown = true;
            }
        } else {
            // A null status shows no dialog. It stops any active diagnose, hides the loading
            // dialog and resets the manager.
            if (diagnoseModeActive) {
                contentFragment.pauseDiagnose();
                diagnoseModeActive = false;
            }
            hideLoadingDialog();
            relayManager.resetAll();
        }
    }


    /**
     * Looks up the write button by id on each call and does nothing when the current layout has
     * none. Both branches post the change to the button's own queue. Enabled text is anthracite
     * grey and disabled text is light grey.
     */
    private void enableWriteButton(boolean enable) {
        Log.d("@@@enableWriteButton ", "called");
        final TextView writeButton = (TextView) findViewById(R.id.write_button);
        if (writeButton != null) {
            if (enable) {
                writeButton.post(new Runnable() {
                    public void run() {
                        writeButton.setEnabled(true);
                        writeButton.setTextColor(android.support.v4.content.ContextCompat.getColor(RelayDashboardActivity.this, R.color.Anthracite_grey));
                    }
                });
            } else {
                writeButton.post(new Runnable() {
                    public void run() {
                        writeButton.setEnabled(false);
                        writeButton.setTextColor(android.support.v4.content.ContextCompat.getColor(RelayDashboardActivity.this, R.color.Light_Grey));
                    }
                });
            }
        }
    }

    /**
     * Runs only when HelperUtility.isSkipTourSet returns true for argument 1. showBottomSheet
     * either creates a new sheet or, if one is showing, dismisses it and returns null. In both
     * cases the sheet in bottomSheetDialog is then shown here, unless the activity is finishing or
     * destroyed.
     */
    private void showBottomSheetIfNeeded() {
        if (HelperUtility.isSkipTourSet(getApplicationContext(), 1)) {
            showBottomSheet();
            if (!isDestroyed() && !isFinishing()) {
                if (!bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.show();
                }
            }
        }
    }

    /**
     * Posts the stored email as JSON through CommonAsyncTask, passing progressBar to the task. On
     * success, and only when contentFragment exists, the fragment is flagged for a pending logout,
     * the quick-tour flag is toggled and the login screen is started.
     */
    private void logout() {
        logoutMessage = "";
        new CommonAsyncTask(this, progressBar, "https://relay-backend.example/api/User/Logout", getEmailPayload(), "POST", new ResultHandler() {
            public void onSuccess(String response) {
                Log.d("@@@ Logout done", response);
                if (contentFragment != null) {
                    contentFragment.setPendingLogout(true);
                    HelperUtility.toggleQuickTour(RelayDashboardActivity.this);
                    Navigator.startLoginAndFinish(RelayDashboardActivity.this);
                }
            }

            // The failure body is parsed as JSON. A StatusCode of -300 takes the same logout path
            // as success, other codes are only logged, and a body that is not JSON logs a
            // JSONException.
            public void onFailure(String statusMessage) {
                try {
                    JSONObject jsonObject = new JSONObject(statusMessage);
                    String StatusCode = jsonObject.optString("StatusCode");
                    String StatusMessage = jsonObject.optString("StatusMessage");
                    logoutMessage = StatusCode + " : " + StatusMessage;

                    if (StatusCode.equalsIgnoreCase("-300")) {
                        contentFragment.setPendingLogout(true);
                        HelperUtility.toggleQuickTour(RelayDashboardActivity.this);
                        finish();
                        Navigator.startLoginAndFinish(RelayDashboardActivity.this);
                    }
                    Log.d("@@@Error Logging out : ", logoutMessage);
                } catch (JSONException e) {
                    Log.e("JSONException", "" + e.toString());
                }
            }

            public void onResult(Results.ResultCode resultCode) {
            }
        }, true).execute(new String[0]);
    }


    /**
     * Wraps the stored EmailID in a one-field JSON object. When the stored value differs from the
     * default and is non-empty, the key is removed from preferences as the payload is built. Any
     * later call then falls back to the default.
     */
    private String getEmailPayload() {
        SharedPreferences sharedPref = getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        String emailId = sharedPref.getString("EmailID", "xxx@xxx.com");
        JSONObject json;

        if (!emailId.equalsIgnoreCase("xxx@xxx.com") && emailId.length() > 0) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("EmailID");
            editor.apply();
        }
        json = new JSONObject();
        try {
            json.put("EmailID", emailId);
        } catch (JSONException e) {
            Log.e("JSONException", "" + e.toString());
        }
        return json.toString();
    }

    /**
     * Acts only when the loading dialog exists and is showing, so the many calls from handleStatus
     * do nothing when it is already gone. It resets all manager state before dismissing.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingShown = false;
            NfcRelayManager.getInstance().resetAll();
            loadingDialog.dismiss();
        }
    }

    /**
     * Same guard as hideLoadingDialog, but it calls resetCommands instead of resetAll. The error
     * branches of handleStatus use it.
     */
    private void hideLoadingWithError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingShown = false;
            NfcRelayManager.getInstance().resetCommands();
            loadingDialog.dismiss();
        }
    }

    /**
     * Without NFC supported and enabled, the NFC settings dialog opens instead and no loading
     * dialog is created. Callers still arm the manager afterwards. The setProgressVisible checks
     * depend on View.INVISIBLE.
     */
    private void showLoadingDialog() {
        if (NfcHelper.isNfcSupported(this) && NfcHelper.isNfcEnabled(this)) {
            progressBar.setVisibility(View.INVISIBLE);
            loadingShown = true;
            loadingDialog = new UserAssistanceDialog(this);
            loadingDialog.setListener(this);
            loadingDialog.show();
            return;
        }
        showNfcDialog();
    }

    /**
     * Runs on the UI thread. It hides the soft keyboard from the focused view's window, and does
     * nothing when no view has focus or the focused view has no window token.
     */
    private void hideKeyboard() {
        runOnUiThread(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                if (imm != null && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                    }
                }
            }
        });
    }

    /**
     * Works as a toggle. An open sheet is dismissed and null is returned; otherwise a new sheet is
     * inflated, stored in bottomSheetDialog and returned without being shown. Both buttons dismiss
     * the sheet; no thanks toggles the quick-tour flag and show me how starts the tour.
     */
    private Dialog showBottomSheet() {
        if (dismissBottomSheet()) {
            return null;
        }
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        TextView noThanks = (TextView) bottomSheet.findViewById(R.id.no_thanks);
        Button showMeHow = (Button) bottomSheet.findViewById(R.id.show_me_how_btn);

        noThanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissBottomSheet();
                HelperUtility.toggleQuickTour(RelayDashboardActivity.this);
            }
        });
        showMeHow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissBottomSheet();
                Navigator.startQuickTour(RelayDashboardActivity.this);
            }
        });
        bottomSheetDialog = new android.support.design.widget.BottomSheetDialog(this);
        bottomSheetDialog.setContentView(bottomSheet);
        return bottomSheetDialog;
    }

    /**
     * Returns true only when it actually dismissed a sheet that was showing.
     */
    private boolean dismissBottomSheet() {
        if (bottomSheetDialog == null || !bottomSheetDialog.isShowing()) {
            return false;
        }
        bottomSheetDialog.dismiss();
        return true;
    }

    /**
     * Imports legacy settings strings into SettingsStore. onCreate calls it on the first run.
     * Fields are parsed by position, and the loop sits inside one try, so an entry with fewer than
     * eight fields or a missing colon stops the import at that entry. Entries already inserted
     * stay, and the error is logged.
     */
    private void fetchPreviousSettings() {
        WebView view = (WebView) findViewById(R.id.browser);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setDatabaseEnabled(true);

        String settings[] = HelperUtility.readLegacySettings(new ContextWrapper(this));

        try {
            for (String setting : settings) {
                SettingsRecord settingsRecord = new SettingsRecord();
                // Settings data and timestamp are set only when their helper returns non-null. The
                // record is inserted either way.
                String timerSetting = HelperUtility.buildTimerSettingsString(setting);
                if (timerSetting != null)
                    settingsRecord.setSettingsData(timerSetting);

                // Entries split on commas: field 0 carries the name and field 7 the time. For
                // example, field 0 x:"Pump" splits on the colon into "Pump", six characters, and
                // substring(1, 5) strips the quotes to Pump.
                String det[] = setting.split(",");
                String n[] = det[0].split(":");
                String name = n[1].substring(1, n[1].length() - 1);

                // The limit of 2 splits only at the first colon, so later colons stay inside the
                // value. Then the first character and last two are dropped: a value "ab"} of
                // length 5 gives substring(1, 3), which is ab.
                String time[] = det[7].split(":", 2);
                String dateString = time[1].substring(1, time[1].length() - 2);
                dateString = HelperUtility.parseDateToMillis(dateString);
                if (dateString != null)
                    settingsRecord.setTimestamp(dateString);

                settingsRecord.setName(name);

                // After inserting, the record is looked up again. A hit dumps all settings to the
                // log; a miss logs a single message.
                SettingsStore.insertSettings(this, settingsRecord);

                if (SettingsStore.hasSavedSettings(this, settingsRecord)) {
                    SettingsStore.printAllSettings(this);
                } else {
                    Log.d(RelayDashboardActivity.class.getSimpleName(), "Previous settings could not be saved.");
                }
            }
        } catch (Exception e) {
            Log.d("FetchPrevSettingsFailed ", e.getLocalizedMessage());
        }
    }

    /**
     * Retry callback from the result dialog; it dispatches on messageDialog's status. Most
     * branches dismiss that dialog, clear messageDialogShown, show loading and re-arm the
     * singleton with the mode and flag of the failed command. The command then repeats when the
     * next tag reaches onNewIntent. Returns early when no message dialog was ever created.
     */
    @Override
    public void onRetryRequested(String number) {
        if (messageDialog == null) {
            return;
        }
        // This readFailure test stands apart from the chain below. After it runs, the status still
        // reads readFailure, so the chain falls through to the final else; none of the contains
        // checks there match, and the method returns.
        if (messageDialog.getStatus().equalsIgnoreCase("readFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectSettingsMode("flagReadClicked");
        }
        if (messageDialog.getStatus().equalsIgnoreCase("readDiagnoseInfoFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectDiagnoseMode("flagDiagnoseReadClicked");
        } else if (messageDialog.getStatus().equalsIgnoreCase("writeDiagnoseInfoFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectDiagnoseMode("flagDiagnoseWriteClicked");
        } else if (messageDialog.getStatus().equalsIgnoreCase("writeFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectSettingsMode("flagWriteClicked");
        } else if (messageDialog.getStatus().equalsIgnoreCase("unlockFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectLockMode("flagUnlockRelay");
        } else if (messageDialog.getStatus().equalsIgnoreCase("lockFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectLockMode("flagUpdateDeviceLockStatusAndKey");
        } else if (messageDialog.getStatus().equalsIgnoreCase("changeLockFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectLockMode("flagChangeDeviceLockStatusAndKey");
        } else if (messageDialog.getStatus().equalsIgnoreCase("resetPinFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
        } else if (messageDialog.getStatus().equalsIgnoreCase("diagnoseModeToggled")) {
            diagnoseModeActive = true;
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectDiagnoseMode("flagDiagnoseModeReset");
            refreshPending = true;
            return;
        } else if (messageDialog.getStatus().equalsIgnoreCase("diagnoseModeToggledByTabChange")) {
            if (diagnoseDialog != null) {
                diagnoseDialog.dismiss();
            }
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectDiagnoseMode("flagDiagnoseModeReset");
            refreshPending = true;
            return;
        } else if (messageDialog.getStatus().equalsIgnoreCase("resetDiagnoseModeFailure")) {
            if (diagnoseDialog != null) {
                diagnoseDialog.dismiss();
            }
            messageDialogShown = false;
            messageDialog.dismiss();
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectDiagnoseMode("flagDiagnoseModeReset");
            refreshPending = true;
            return;
        } else if (messageDialog.getStatus().equalsIgnoreCase("WriteUIDMismatch")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectSettingsMode("flagWriteClicked");
        } else if (messageDialog.getStatus().equalsIgnoreCase("UIDMismatchProtection")) {
            // The protection, lock and change-lock mismatch retries reopen the matching key dialog
            // rather than re-arming directly, so the user enters the key again.
            messageDialog.dismiss();
            messageDialogShown = false;
            showPasswordUnlockDialog();
        } else if (messageDialog.getStatus().equalsIgnoreCase("UIDMismatchDiagnosis")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager relayManager = NfcRelayManager.getInstance();
            relayManager.attach(this, this);
            relayManager.initialize();
            relayManager.selectDiagnoseMode("flagDiagnoseWriteClicked");
        } else if (messageDialog.getStatus().equalsIgnoreCase("UIDMismatchLock")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLockDialog();
        } else if (messageDialog.getStatus().equalsIgnoreCase("UIDMismatchChangeLock")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showChangeLockDialog();
        } else if (messageDialog.getStatus().equalsIgnoreCase("cloneFailure")) {
            messageDialog.dismiss();
            messageDialogShown = false;
            showLoadingDialog();
            NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
            nfcRelayManager.attach(this, this);
            nfcRelayManager.initialize();
            nfcRelayManager.selectSettingsMode("flagCloneClicked");
            return;
        } else {
            // The statuses below are matched with contains rather than by equality.
            if (messageDialog.getStatus().contains("applySettingsFromReceivedSettings<=>")) {
                messageDialog.dismiss();
                messageDialogShown = false;
                NfcRelayManager relayManager = NfcRelayManager.getInstance();
                // The received string is split by HelperUtility and applied only if it yields
                // exactly six parts. Parts 0 to 4 become the name, timer function, instant
                // control, timer A and timer B; part 5 is not applied. A null split becomes an
                // empty array and, like any other count, shows the corrupted-settings toast.
                String settings[] = HelperUtility.splitSettingsParts(receivedSettings);
                if (settings == null) settings = new String[0];
                for (String setting : settings) {
                    Log.d(RelayDashboardActivity.class.getSimpleName(), "handleOpenSavedSettingsOnRowClicked: " + setting);
                }

                if (settings.length == 6) {
                    relayManager.setUserDefinedName(settings[0]);
                    relayManager.setTimerFunction(settings[1]);
                    relayManager.setInstantControl(settings[2]);
                    relayManager.setTimerA(settings[3]);
                    relayManager.setTimerB(settings[4]);
                    // A previous apply dialog that is still showing is closed first, so two never
                    // stack.
                    if (applySettingsDialog != null && applySettingsDialog.isShowing())
                        applySettingsDialog.dismiss();
                    applySettingsDialog = new RelayReadWriteDialog(this, "applySettingsFromlistSuccesful");
                    applySettingsDialog.setListener(this);
                    applySettingsDialog.show();
                } else {
                    Toast.makeText(this, R.string.settings_is_corrupted, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (messageDialog.getStatus().contains("deleteSettingsFromOpenSavedSettings")) {
                messageDialog.dismiss();
                messageDialogShown = false;
                // Deletion runs only when the store returns a non-null list. The confirmation
                // dialog is shown either way and does not check messageDialogShown.
                if (SettingsStore.getAllSettings(this) != null) {
                    SettingsStore.deleteSavedSettings(this, selectedSettingsName);
                    SettingsStore.getAllSettings(this);
                }
                Log.d("OpenSavedSettingsDialog", "onDeleteButtonClicked");
                messageDialog = new RelayReadWriteDialog(this, "deletedataSuccessfull");
                messageDialog.setListener(this);
                messageDialog.show();
                return;
            } else if (messageDialog.getStatus().contains("logout")) {
                messageDialog.dismiss();
                // Without a network, the request is skipped and a connection toast is shown. In
                // both cases the drawer closes 350 ms later.
                if (Boolean.valueOf(HelperUtility.isNetworkAvailable(this)).booleanValue()) {
                    logout();
                } else {
                    Toast.makeText(this, getBaseContext().getString(R.string.Check_Connection), Toast.LENGTH_SHORT).show();
                }
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, 350);
                return;
            } else {
                // A protection read is retried in lock mode, but not while the activity is
                // finishing.
                if (messageDialog.getStatus().contains("readProtectionFailure") && !isFinishing()) {
                    messageDialog.dismiss();
                    messageDialogShown = false;
                    showLoadingDialog();
                    NfcRelayManager relayManager = NfcRelayManager.getInstance();
                    relayManager.attach(this, this);
                    relayManager.initialize();
                    relayManager.selectLockMode("flagReadClickedForProtection");
                    return;
                }
                return;
            }
        }
    }

    /**
     * Pauses diagnose only when the fragment is on page 1 and the manager reports diagnosis
     * active. diagnoseModeActive is cleared in every case.
     */
    @Override
    public void onFragmentPaused() {
        if (contentFragment != null && contentFragment.getCurrentPage() == 1 && relayManager.isDiagnosisActive()) {
            contentFragment.pauseDiagnose();
        }
        diagnoseModeActive = false;
    }

    /**
     * Only stores the index. It takes effect when a tab-change prompt is dismissed, or a diagnose
     * reset succeeds, while pendingSelection is set.
     */
    public void setSelectedRelayIndex(int index) {
        selectedRelayIndex = index;
    }

    @Override
    public void onLocaleChanged(boolean canReportProblem) {
    }

    @Override
    public void onStorageFull() {
        Toast toast = Toast.makeText(this, R.string.device_storage_is_full, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public void onValueSelected(String value) {
    }

    @Override
    public void onDatabaseCorrupted() {
        Toast toast = Toast.makeText(this, R.string.database_corrupted, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Offers to open the system NFC settings. Request code 1234 links the settings result to the
     * check in onActivityResult.
     */
    public void showNfcDialog() {
        String dialogTitle = getString(R.string.NFC_OFF);
        String dialogText = getString(R.string.TURN_ON_NFC);
        String dialogButtonText = getString(R.string.GoToSettings);

        nfcDialog = new MessageDialog(this, new MessageDialog.DialogActionListener() {
            public void onAction() {
                startActivityForResult(new Intent("android.settings.NFC_SETTINGS"), 1234);
            }
        }, dialogTitle, dialogText, dialogButtonText, R.drawable.pattern1);

        if (nfcDialog.getWindow() != null) {
            nfcDialog.getWindow().clearFlags(2);
        }
        nfcDialog.show();
    }

    /**
     * Consumes the mode flags set by handleStatus in a fixed order: clone, then diagnosis, then
     * isCode for an unlock key, otherwise a settings write with the code as its password. For
     * example, after passwordClone a call with isCode false arms flagCloneClicked and stores the
     * code as the password. The command runs when the next tag arrives.
     */
    @Override
    public void submitCode(String code, boolean isCode) {
        passwordDialog.dismiss();
        showLoadingDialog();
        relayManager.attach(this, this);
        relayManager.initialize();
        if (isClone) {
            isClone = false;
            relayManager.selectSettingsMode("flagCloneClicked");
            relayManager.setPassword(code);
        } else if (isDiagnosePassword) {
            isDiagnosePassword = false;
            relayManager.selectDiagnoseMode("flagDiagnoseWriteClicked");
            relayManager.setPassword(code);
        } else if (isCode) {
            relayManager.selectLockMode("flagUnlockRelay");
            relayManager.setUnlockKey(code);
        } else {
            relayManager.selectSettingsMode("flagWriteClicked");
            relayManager.setPassword(code);
        }
        passwordDialogShown = false;
        hideKeyboard();
    }

    /**
     * The password dialog reports its visibility here. A false value lets the next password status
     * open a new dialog.
     */
    @Override
    public void setInputEnabled(boolean enabled) {
        passwordDialogShown = enabled;
    }

    /**
     * Opens the unlock form of the password dialog (third argument unlock) after clearing loading
     * and manager state. The UIDMismatchProtection retry reuses it.
     */
    public void showPasswordUnlockDialog() {
        hideLoadingDialog();
        relayManager.resetAll();
        passwordDialog = new UnlockRelayDialog2(this, false, "unlock");
        passwordDialog.setListener(this);
        if (!passwordDialogShown) {
            passwordDialog.show();
            passwordDialogShown = true;
        }
    }

    /**
     * Its only effect is to drop a pending clone password, so a later submitCode does not take the
     * clone path.
     */
    @Override
    public void setBusy(boolean isBusy) {
        if (isClone) {
            isClone = false;
        }
    }

    /**
     * Stores the entered key as the lock key and arms the lock-and-key update. The lockFailure
     * retry in onRetryRequested re-arms this same flag.
     */
    @Override
    public void onUnlockAttempt(String code, boolean isCode) {
        lockDialog.dismiss();
        showLoadingDialog();
        relayManager.attach(this, this);
        relayManager.initialize();
        relayManager.setLockKey(code);
        relayManager.selectLockMode("flagUpdateDeviceLockStatusAndKey");
        lockDialogShown = false;
        hideKeyboard();
    }

    /**
     * Opens a new PinUnlockDialog in lock mode; it is reused by the UIDMismatchLock retry.
     * onUnlockAttempt dismisses it.
     */
    public void showLockDialog() {
        hideLoadingDialog();
        relayManager.resetAll();
        lockDialog = new PinUnlockDialog(this, false, "lock");
        lockDialog.setListener(this);
        if (!lockDialogShown) {
            lockDialog.show();
            lockDialogShown = true;
        }
    }

    /**
     * Both keys are stored on the manager before the change is armed. The changeLockFailure retry
     * re-arms the same flag.
     */
    @Override
    public void onKeysConfirmed(String oldkey, String newKey, boolean isCode) {
        changeLockDialog.dismiss();
        showLoadingDialog();
        relayManager.attach(this, this);
        relayManager.initialize();
        relayManager.setLockKey(newKey);
        relayManager.setOldLockKey(oldkey);
        relayManager.selectLockMode("flagChangeDeviceLockStatusAndKey");
        lockDialogShown = false;
        hideKeyboard();
    }

    /**
     * Opens the change-key dialog in its normal form; onKeysConfirmed dismisses it. It is reused
     * by the UIDMismatchChangeLock retry.
     */
    public void showChangeLockDialog() {
        hideLoadingDialog();
        relayManager.resetAll();
        changeLockDialog = new ChangeLockKeyDialog(this, false, "change");
        changeLockDialog.setListener(this);
        if (!changeLockDialogShown) {
            changeLockDialog.show();
            changeLockDialogShown = true;
        }
    }

    /**
     * Keeps the activity flag and the manager's diagnosis flag equal.
     */
    public void setDiagnoseEnabled(boolean enabled) {
        diagnoseEnabled = enabled;
        relayManager.setDiagnosisActive(enabled);
    }

    /**
     * Stopping diagnose first asks for confirmation with a diagnoseModeToggled dialog. Retrying it
     * arms the diagnose-mode reset in onRetryRequested, and dismissing it pauses diagnose in
     * onStatusDismissed. Without NFC, the settings prompt opens instead.
     */
    @Override
    public void onDiagnoseStop() {
        if (NfcHelper.isNfcSupported(this) && NfcHelper.isNfcEnabled(this)) {
            messageDialog = new RelayReadWriteDialog(this, "diagnoseModeToggled");
            messageDialog.setListener(this);
            if (!messageDialogShown) {
                messageDialog.show();
                messageDialogShown = true;
                return;
            }
            return;
        }
        showNfcDialog();
    }

    /**
     * Dismissal callback. Like onRetryRequested, it branches on messageDialog's status rather than
     * on its argument.
     */
    @Override
    public void onStatusDismissed(String status) {
        if (messageDialog == null) {
            return;
        }
        if (messageDialog.getStatus().equalsIgnoreCase("diagnoseModeToggled")) {
            if (contentFragment == null) {
                return;
            }
            contentFragment.pauseDiagnose();
            refreshPending = true;
        } else if (messageDialog.getStatus().equalsIgnoreCase("diagnoseModeToggledByTabChange")) {
            if (contentFragment == null) {
                return;
            }
            // Dismissing the tab-change prompt turns diagnosis off and resumes the fragment. It
            // moves to the page stored by setSelectedRelayIndex when showDiagnoseDialog asked for
            // that.
            contentFragment.setAutoAdvance(true);
            relayManager.setDiagnosisActive(false);
            setDiagnoseEnabled(false);
            contentFragment.resumeDiagnose();
            if (pendingSelection) {
                contentFragment.setCurrentPage(selectedRelayIndex);
                pendingSelection = false;
            }
            refreshPending = true;
        } else if (messageDialog.getStatus().equalsIgnoreCase("resetPinFailure") || messageDialog.getStatus().equalsIgnoreCase("UIDMismatchResetPin")) {
            hideLoadingDialog();
        } else if (messageDialog.getStatus().equalsIgnoreCase("AlreadyUnlockedWhileReset")) {
            hideLoadingDialog();
            relayManager.setDeviceLockStatus("0");
        } else if (messageDialog.getStatus().equalsIgnoreCase("unlocked")) {
            hideLoadingDialog();
            relayManager.setDeviceLockStatus("0");
            relayManager.resetAll();
        } else if (messageDialog.getStatus().equalsIgnoreCase("resetDiagnoseModeFailure")) {
            hideLoadingDialog();
            diagnoseModeActive = false;
            contentFragment.pauseDiagnose();
        }
    }

    /**
     * The message dialog reports its state here. A false value allows the next status dialog to be
     * shown.
     */
    @Override
    public void onDialogClosed(boolean isClosed) {
        messageDialogShown = isClosed;
    }

    @Override
    public void onLockChanged(boolean isVisible) {
        lockDialogShown = isVisible;
    }

    /**
     * Loading dialog callback. loadingShown takes the argument, and when it is false the field is
     * refreshed from the singleton and all manager state is reset.
     */
    @Override
    public void onDismiss(boolean isRetry) {
        loadingShown = isRetry;
        if (!loadingShown) {
            relayManager = NfcRelayManager.getInstance();
            relayManager.resetAll();
        }
    }

    @Override
    public void onDismiss2(boolean showErrorMessage) {
        onDismiss(showErrorMessage);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismissed(boolean value) {
        changeLockDialogShown = value;
    }

    public boolean isDiagnoseEnabled() {
        return diagnoseEnabled;
    }

    public void setRefreshPending(boolean flag) {
        refreshPending = flag;
    }

    /**
     * Asks for confirmation before leaving diagnose on a tab change. It sets pendingSelection so
     * the chosen page is restored afterwards. diagnoseDialog is assigned only when this dialog is
     * actually shown.
     */
    public void showDiagnoseDialog() {
        if (NfcHelper.isNfcSupported(this) && NfcHelper.isNfcEnabled(this)) {
            messageDialog = null;
            messageDialog = new RelayReadWriteDialog(this, "diagnoseModeToggledByTabChange");
            pendingSelection = true;
            messageDialog.setListener(this);
            if (!messageDialogShown) {
                messageDialog.show();
                messageDialogShown = true;
                diagnoseDialog = messageDialog;
                return;
            }
            return;
        }
        showNfcDialog();
    }

    /**
     * Changes the bar only when it is in the opposite state and the activity is not finishing. The
     * change itself is posted through drawerLayout.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            if (isFinishing() || progressBar.getVisibility() != 4) {
                return;
            }
            drawerLayout.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        } else if (!isFinishing() && progressBar.getVisibility() == 0) {
            drawerLayout.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }

    /**
     * Hands the RelayController to the listener interface. onNewIntent also uses it to pass on
     * page-2 tag intents.
     */
    @Override
    public RelayController getModel() {
        return readerManager;
    }

    @Override
    public void onActionRequested() {
        showNfcDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(RelayDashboardActivity.class.getSimpleName(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The RelayController's DeviceInfo gets the result first. The default handling and the NFC
        // settings check run only when it is absent or does not handle the result.
        DeviceInfo relayInfo = readerManager.getRelayInfo();
        if (relayInfo == null || !relayInfo.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            // On return from NFC settings, the prompt closes at once if NFC is now on. Otherwise
            // it is checked once more after 2500 ms.
            if (requestCode == 1234) {
                if (NfcHelper.isNfcEnabled(this)) {
                    if (!(isDestroyed() || isFinishing() || nfcDialog == null || !nfcDialog.isShowing())) {
                        nfcDialog.dismiss();
                        nfcDialog = null;
                    }
                } else {
                    drawerLayout.postDelayed(new Runnable() {
                        public void run() {
                            if (NfcHelper.isNfcEnabled(RelayDashboardActivity.this) && !isDestroyed() && !isFinishing() && nfcDialog != null && nfcDialog.isShowing()) {
                                nfcDialog.dismiss();
                                nfcDialog = null;
                            }
                        }
                    }, 2500);
                }
            }
        }
    }

    /**
     * Back is handled in this order: close the open start drawer; on the selection container,
     * require a second press within 2500 ms to leave; with an empty platform back stack, restore
     * the selection container and remove the placeholder fragment; otherwise pop the platform
     * fragment manager's back stack.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        } else if (findViewById(R.id.flContainer).getVisibility() == View.VISIBLE) {
            if (backPressedOnce) {
                if (backToast != null) {
                    backToast.cancel();
                }
                super.onBackPressed();
                finish();
                return;
            }
            backPressedOnce = true;
            backToast = Toast.makeText(this, getString(R.string.back_to_selection_screen), Toast.LENGTH_SHORT);
            backToast.show();

            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    backPressedOnce = false;
                }
            }, 2500);
        } else if (getFragmentManager().getBackStackEntryCount() == 0) {
            findViewById(R.id.flContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.appDrawerLayoutPlaceHolder).setVisibility(View.GONE);
            if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentById(R.id.appDrawerLayoutPlaceHolder) != null) {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.appDrawerLayoutPlaceHolder)).commit();
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Handles the two toolbar targets registered in onCreate. The overflow icon opens the context
     * menu, and the wiring area opens a wiring dialog that cannot be cancelled by back or outside
     * touch.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rightContextMenu) {
            showContextMenu(view);
        } else if (view.getId() == R.id.wiringDiagram) {
            String title = getResources().getString(R.string.wiring_diagram_title);
            String message = getResources().getString(R.string.wiring_diagram_cancle_btn);

            WiringInfoDialog dialog = new WiringInfoDialog(RelayDashboardActivity.this, title, message);
            dialog.setCancelable(false);
            if (Build.VERSION.SDK_INT >= 19) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().clearFlags(67108864);
                }
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.restartApplication(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences pref;
        Log.d("@@@@@", "OnCreate() called.");
        pref = getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        // A pending language change is handled first. The flag is cleared before
        // AppUtils.restartApplication, so the next onCreate does not restart again, and this call
        // returns before any layout setup.
        if (pref.getBoolean("LANGUAGECHANGED", false)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("LANGUAGECHANGED", false);
            editor.apply();
            Log.d("@@@@@", "Recreating app");
            AppUtils.restartApplication(this);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // SQLCipher needs its native libraries loaded before its databases are opened. This call
        // comes before the delayed tasks below are posted.
        SQLiteDatabase.loadLibs(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((ImageView) toolbar.findViewById(R.id.rightContextMenu)).setOnClickListener(this);
        LinearLayout linearLayout = (LinearLayout) toolbar.findViewById(R.id.wiringDiagram);
        linearLayout.setOnClickListener(this);
        titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_userSpecifiedtitle);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        progressBar = (ProgressBar) findViewById(R.id.logoutProgressBar);

        String userId = HelperUtility.getUserEmail(this);
        // With no stored user email, the screen closes before the drawer, fragment, manager and
        // RelayController are set up.
        if (userId == null || userId.length() == 0) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.userIdText)).setText(userId);
        new DrawerMenu(this, drawerLayout).setupItems(this);

        drawerToggle = new PendingDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        if (findViewById(R.id.fragmentsLayout) != null) {
            // The dashboard fragment is added only on a fresh start. With saved state, a new
            // instance is stored in contentFragment but not added.
            if (savedInstanceState != null) {
                contentFragment = new DashboardFragment();

            } else {
                contentFragment = new DashboardFragment();
                contentFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentsLayout, contentFragment).commit();
            }
        }
        // Observing the singleton lets update refresh the toolbar title.
        relayManager = NfcRelayManager.getInstance();
        relayManager.addObserver(this);

        // Setup steps are staggered on the drawer's queue: bottom sheet at 250 ms, legacy import
        // at 300 ms, connectivity receiver at 600 ms and locale receiver at 750 ms. Only the
        // bottom-sheet task checks whether the activity is still alive.
        drawerLayout.postDelayed(new Runnable() {
            public void run() {
                if (!isDestroyed() && !isFinishing()) {
                    showBottomSheetIfNeeded();
                }
            }
        }, 250);

        drawerLayout.postDelayed(new Runnable() {
            public void run() {
                connectivityReceiver = new NetworkStateReceiver();
                connectivityReceiver.setListener(RelayDashboardActivity.this);
                registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }, 600);

        drawerLayout.postDelayed(new Runnable() {
            public void run() {
                localeReceiver = new LocaleBroadcastReceiver();
                localeReceiver.setListener(RelayDashboardActivity.this);
                registerReceiver(localeReceiver, new IntentFilter("android.intent.action.LOCALE_CHANGED"));
            }
        }, 750);

        drawerLayout.postDelayed(new Runnable() {
            public void run() {
                SharedPreferences pref = getSharedPreferences("Zelio_Shared_Prefs#", MODE_PRIVATE);
                // FIRSTRUN defaults to true, so the legacy import runs once and the flag is then
                // saved as false.
                if (pref.getBoolean("FIRSTRUN", true)) {
                    RelayDashboardActivity.this.fetchPreviousSettings();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("FIRSTRUN", false);
                    editor.apply();
                }
            }
        }, 300);

        // RelayController takes its password from DeviceConstants and is attached to this
        // activity. onActivityResult and getModel use it.
        readerManager = new RelayController(this);
        readerManager.setPassword(DeviceConstants.secondCommandBytes);
        readerManager.attach(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered only if their delayed registration has already run.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
        }
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        dismissBottomSheet();
        // The settings database is closed whenever this screen is destroyed.
        SettingsStore.closeDatabase(this);
        if (readerManager != null) {
            readerManager.disconnect();
        }
        if (relayManager != null) {
            relayManager.deleteObserver(this);
        }
    }

    /**
     * Handles only TECH_DISCOVERED tag intents, and only once the fragment and manager exist.
     * refreshCurrentPage decides the route. On page 2 the intent goes to the RelayController; on
     * any other page the manager's diagnosis flag is set from refreshPending, execute runs the
     * armed command and handleStatus shows the result.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null && "android.nfc.action.TECH_DISCOVERED".equals(intent.getAction())) {
            // setIntent makes getIntent return this tag intent from now on, including for the
            // isAutoDetectionDone check in onResume.
            setIntent(intent);
            if (contentFragment != null && relayManager != null) {
                int page = contentFragment.refreshCurrentPage();
                if (page == 2) {
                    getModel().setPendingIntent(intent);
                } else {
                    relayManager.setDiagnosisActive(refreshPending);
                    handleStatus(relayManager.execute(intent));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        if (passwordDialog != null) {
            titleTextView.post(new Runnable() {
                public void run() {
                }
            });
        }
        hideKeyboard();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!(drawerLayout == null || titleTextView == null)) {
            // The title refresh is posted and wrapped in a catch-all, so an exception such as a
            // null name is only logged. U+00B8 in the stored name becomes a space and U+00BA
            // becomes @; a name with U+00B8 between Pump and A shows as Pump A.
            drawerLayout.post(new Runnable() {
                public void run() {
                    try {
                        if (relayManager.getUserDefinedName().trim().length() > 0) {
                            String userSpecifiedName = relayManager.getUserDefinedName().replace("\u00b8", " ");
                            titleTextView.setText(userSpecifiedName.replace("\u00ba", "@"));
                        } else {
                            titleTextView.setText("");
                        }
                    } catch (Exception ex) {
                        Log.d(RelayDashboardActivity.class.getSimpleName(), "run: " + ex.getLocalizedMessage());
                    }
                }
            });
        }
        // The isAutoDetectionDone extra enables the write button. initRelayManager then
        // re-attaches the singleton on every resume.
        boolean bSuccessfullyDetected = getIntent().getBooleanExtra("isAutoDetectionDone", false);
        if (bSuccessfullyDetected) {
            Log.d("@@@isAutoDetectionDone=", String.valueOf(bSuccessfullyDetected));
            drawerLayout.post(new Runnable() {
                public void run() {
                    enableWriteButton(true);
                }
            });

        }
        initRelayManager(this);
    }

    /**
     * Compares with ==, so only a notification whose argument is the same String object that
     * getUserDefinedName returns updates the title; any other notification is ignored. The title
     * uses the same character substitutions as onResume.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (relayManager.getUserDefinedName() == arg && titleTextView != null) {
            titleTextView.post(new Runnable() {
                public void run() {
                    if (relayManager.getUserDefinedName().trim().length() > 0) {
                        String userSpecifiedName = relayManager.getUserDefinedName().replace("\u00b8", " ");
                        titleTextView.setText(userSpecifiedName.replace("\u00ba", "@"));
                    } else {
                        titleTextView.setText("");
                    }
                }
            });
        }
    }

    @Override
    public void onSave(String boxName, String text, String from) {
        // Save requires non-null text and from == "save". The relay name changes only when the
        // stored relay name equals the new text.
        if (boxName.equals("referenceNameEditTextBox")) {
            boolean success = text != null;
            // The single & evaluates both sides, so from must be non-null even when text is null.
            if (from.equals("save") & success) {
                SettingsStore.saveRelayName(this, text);
                if (SettingsStore.getRelayName(this).equals(text)) {
                    messageDialog = new RelayReadWriteDialog(this, "renameRelaySuccessfull");
                    messageDialog.setListener(this);
                    NfcRelayManager relayManager = NfcRelayManager.getInstance();
                    relayManager.setUserDefinedName(text);
                    if (!messageDialogShown) {
                        messageDialog.show();
                        messageDialogShown = true;
                        Log.d(RelayDashboardActivity.class.getSimpleName(), "handleEditTextButtonClick: " + relayManager.getUserDefinedName());
                    }
                }
            }
        } else if (boxName.equals("saveSettingsTextBox")) {
            boolean success = text != null;
            if (from.equals("save") & success) {
                SettingsRecord settingsRecord = new SettingsRecord();
                // The record's data comes from HelperUtility.encodeAccountSettings, its timestamp
                // from timestampNow, and its name from the typed text.
                settingsRecord.setSettingsData(HelperUtility.encodeAccountSettings(" T "));
                settingsRecord.setTimestamp(HelperUtility.timestampNow());
                settingsRecord.setName(text);

                // Whether the new record is found in the store decides whether the success or the
                // failure dialog shows.
                SettingsStore.insertSettings(this, settingsRecord);

                if (SettingsStore.hasSavedSettings(this, settingsRecord)) {
                    messageDialog = new RelayReadWriteDialog(this, "saveRelaySuccessfull");
                    messageDialog.setListener(this);
                    if (!messageDialogShown) {
                        messageDialog.show();
                        messageDialogShown = true;
                        // The settings dump to the log happens only when the success dialog is
                        // actually shown.
                        SettingsStore.printAllSettings(this);
                    }
                } else {
                    messageDialog = new RelayReadWriteDialog(this, "saveRelayUnsuccessfull");
                    messageDialog.setListener(this);
                    if (!messageDialogShown) {
                        messageDialog.show();
                        messageDialogShown = true;
                    }
                }
            }
        }
    }

    @Override
    public void onSaveWithSettings(String boxName, String text, String from, RelaySettings settings) {
        // Same save as "saveSettingsTextBox", but the refreshed list is pushed into the caller's
        // settings. If the new record is not found, no dialog is shown.
        if (boxName.equals("saveSettingsTextBoxDraft")) {
            boolean success = text != null;
            if (from.equals("save") & success) {
                SettingsRecord settingsRecord = new SettingsRecord();
                settingsRecord.setSettingsData(HelperUtility.encodeAccountSettings(" T "));
                settingsRecord.setTimestamp(HelperUtility.timestampNow());
                settingsRecord.setName(text);

                SettingsStore.insertSettings(this, settingsRecord);

                if (SettingsStore.hasSavedSettings(this, settingsRecord)) {
                    settings.setSettings(SettingsStore.getAllSettings(this));
                    messageDialog = new RelayReadWriteDialog(this, "saveRelaySuccessfull");
                    messageDialog.setListener(this);
                    if (!messageDialogShown) {
                        messageDialog.show();
                        messageDialogShown = true;
                    }
                }
            }
        }
    }
}
