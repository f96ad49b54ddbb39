/*
 * Lists TimerSettings entries and hands the chosen ones to a contacts screen for sharing. Taps
 * toggle selection in a contextual action mode. Its share action first checks SIM readiness and
 * airplane mode, then refuses draft entries, then asks for confirmation. A draft row must first be
 * saved under an unused name through onSave, which stores it in SettingsStore and marks it active.
 * The ad field holds the latest connectivity dialog, so onActivityResult can dismiss it or run the
 * checks again when the airplane-mode settings screen returns.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.settings.ui.DialogStyler;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;
import com.welvibex.zelionfctimer.storage.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class ShareSettingsActivity extends AppCompatActivity implements ShareSettingsAdapter.ShareViewHolder.ShareActionListener {
    /**
     * Created in setUpRecyclerView during onCreate and used without null checks.
     */
    private ShareSettingsAdapter adapter;
    /**
     * Set while the contextual bar is shown; onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    private final ShareSettingsActionCallback actionModeCallback = new ShareSettingsActionCallback();
    private static final String TAG = ShareSettingsActivity.class.getSimpleName();
    /**
     * Found in onCreateActionMode; until the first action mode starts it is null, and
     * updateShareMenuVisibility does nothing.
     */
    private MenuItem shareMenuItem;
    private RecyclerView recyclerView;
    /**
     * Last dialog built by checkConnectivity; when both dialogs appear it refers to the airplane
     * one.
     */
    private AlertDialog ad;

    private void setUpRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new ShareSettingsAdapter(this, this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }

    /**
     * Binds the relay manager to this activity on each onResume.
     */
    private void startSettingsSync(Activity activity) {
        NfcRelayManager manager = NfcRelayManager.getInstance();
        manager.attach(activity, activity);
        manager.initialize();
    }

    /**
     * Order matters: connectivity first, then the draft check, and the confirmation dialog only
     * when neither stops the share.
     */
    private void shareSelectedSettings(ActionMode actionMode) {
        if (!checkConnectivity(ShareSettingsActivity.this)) return;
        if (checkDraftSettings(actionMode)) return;
        showShareConfirmation(actionMode);
    }

    /**
     * Returns true only when neither check blocks. When isSimNotReady reports true, the SIM status
     * dialog is shown; when airplane mode is on, the airplane dialog is shown. Both can appear,
     * and ad then holds the airplane dialog, the one onActivityResult dismisses. For example,
     * isSimNotReady true with airplane mode off returns false.
     */
    private boolean checkConnectivity(Context context) {
        // Becomes false once the SIM dialog has been shown.
        boolean isCheckPending = true;
        boolean isAirPlaneModeOn = false;
        if (context != null && HelperUtility.isSimNotReady(context)) {
            View titleView = DialogStyler.createTitleView(getApplicationContext(),
                    getString(R.string.SHARE_SETTINGS));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCustomTitle(titleView);
            builder.setMessage(context.getString(R.string.sim_card_status_text));
            builder.setPositiveButton(getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            ad = builder.create();
            if (!ad.isShowing()) {
                ad.show();
                // Both dialogs are non-cancelable, so only their button closes them.
                ad.setCanceledOnTouchOutside(false);
                ad.setCancelable(false);
                DialogStyler.styleDialog(getApplicationContext(), ad);
            }
            isCheckPending = false;
        }
        if (HelperUtility.isAirplaneModeOn(context)) {
            View titleView = DialogStyler.createTitleView(getApplicationContext(),
                    getString(R.string.SHARE_SETTINGS));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCustomTitle(titleView);
            builder.setMessage(context.getString(R.string.turn_off_aeroplane_mode));
            builder.setPositiveButton(getApplicationContext().getString(R.string.GoToSettings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Request code 0 is the one onActivityResult checks before re-testing airplane
                    // mode after the user returns.
                    startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
                }
            });

            ad = builder.create();
            if (!ad.isShowing()) {
                ad.show();
                ad.setCanceledOnTouchOutside(false);
                ad.setCancelable(false);
                DialogStyler.styleDialog(getApplicationContext(), ad);
            }
            isAirPlaneModeOn = true;
        }
        // Both checks have already run and shown their dialogs by this point; for example, SIM
        // ready and airplane mode off give true & !false = true.
        return isCheckPending & !isAirPlaneModeOn;
    }

    /**
     * Returns true, held in notValid, only when the settings string splits into exactly six parts
     * that pass validateSettingsParts. A seven-part string fails here and shows the
     * corrupted-settings toast. A null argument returns false with no toast.
     */
    private boolean isSettingValid(TimerSettings selectedSavedSettings) {
        boolean notValid = false;
        if (selectedSavedSettings != null) {
            String settingsString = selectedSavedSettings.getSettings();
            String[] values = HelperUtility.splitSettingsParts(settingsString);

            if (values != null && values.length == 6 && HelperUtility.validateSettingsParts(this, values)) {
                notValid = true;
            } else {
                Toast.makeText(this, R.string.settings_is_corrupted, Toast.LENGTH_SHORT).show();
            }

        }
        return notValid;
    }

    /**
     * Hides the share action when nothing is selected and shows it for one or more selections.
     */
    private void updateShareMenuVisibility() {
        if (shareMenuItem != null) {
            int selectedCount = adapter.getSelectedCount();
            if (selectedCount == 0) {
                shareMenuItem.setVisible(false);
            } else if (selectedCount >= 1) {
                shareMenuItem.setVisible(true);
            }
        }

    }

    /**
     * The message is the selection count followed by the settings_willbe_shared text.
     */
    private void showShareConfirmation(final ActionMode mode) {
        // Get Custom Title View
        View titleView = DialogStyler.createTitleView(getApplicationContext(),
                getString(R.string.SHARE_SETTINGS));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(titleView);
        builder.setMessage(adapter.getSelectedCount() + " " + getString(R.string.settings_willbe_shared));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        builder.setPositiveButton(getString(R.string.share), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Records are gathered before mode.finish, because finishing runs
                // onDestroyActionMode, which clears the adapter selection.
                List<Integer> mSelectedPositions = adapter.getSelectedPositions();
                ArrayList<TimerSettings> mSelectedRecord = new ArrayList<>(mSelectedPositions.size());
                TimerSettings currentSettingsRecord;
                for (int i = 0; i < mSelectedPositions.size(); i++) {
                    currentSettingsRecord = adapter.getItem(mSelectedPositions.get(i));
                    if (currentSettingsRecord != null) {
                        mSelectedRecord.add(currentSettingsRecord);
                    }
                }
                mode.finish();
                // Entries whose settings string has no extra field get one built from their name;
                // this changes the objects returned by getItem.
                for (int i = 0; i < mSelectedRecord.size(); i++) {
                    String extraFiled = HelperUtility.getExtraSettingField(mSelectedRecord.get(i).getSettings());
                    if (extraFiled == null) {
                        String oldSettings = mSelectedRecord.get(i).getSettings();
                        String name = mSelectedRecord.get(i).getName();
                        mSelectedRecord.get(i).setSettings(HelperUtility.buildSettingsString(oldSettings, name));
                    }
                }
                Navigator.startContactsList(ShareSettingsActivity.this, mSelectedRecord);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Tapping outside and back do not close the dialog; only Cancel or Share close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        DialogStyler.styleDialog(getApplicationContext(), dialog);
    }

    /**
     * Returns true when a selected item has DRAFT status, which stops the share. Only the first
     * draft found is handled. It is deselected, the action mode ends or shows the new count, and
     * its row opens the save-as field with the keyboard so the user can name it.
     */
    private boolean checkDraftSettings(ActionMode actionMode) {
        boolean isDraftSettings = false;
        View parent = null;
        int draftPosition = 0;

        List<Integer> mSelectedPositions = adapter.getSelectedPositions();
        TimerSettings selectedSetting;
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            selectedSetting = adapter.getItem(mSelectedPositions.get(i));
            if (selectedSetting == null) continue;
            if (selectedSetting.getStatus() == SettingStatus.DRAFT) {
                Toast.makeText(getApplicationContext(), getString(R.string.draft_needs_save), Toast.LENGTH_SHORT).show();
                // findViewByPosition returns null when the row is not laid out, for example when
                // it is scrolled off screen; then only the toast and the deselection take place.
                parent = recyclerView.getLayoutManager().findViewByPosition(mSelectedPositions.get(i));
                draftPosition = mSelectedPositions.get(i);
                isDraftSettings = true;
                break;
            }
        }
        if (isDraftSettings) {
            adapter.deselect(draftPosition);
            int selectedCount = adapter.getSelectedCount();
            if (selectedCount == 0) {
                assert this.actionMode != null;
                this.actionMode.finish();
            } else {
                assert this.actionMode != null;
                this.actionMode.setTitle(String.valueOf(selectedCount));
                this.actionMode.invalidate();
            }
            LinearLayout layout;
            EditText editText;
            if (parent != null) {
                layout = (LinearLayout) parent.findViewById(R.id.saveasLayout);
                editText = (EditText) parent.findViewById(R.id.settingName);
                // The field is shown, enabled and focused only when it was hidden; an already
                // visible field is left as it is.
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);

                    editText.setEnabled(true);
                    editText.setCursorVisible(true);
                    editText.setHint("Save as");
                    editText.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return isDraftSettings;
    }


    /**
     * Toggles rather than only deselecting. A count of zero ends the action mode; otherwise the
     * title becomes the plain count, such as "2".
     */
    private void deselectItem(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();
        if (count == 0) {
            if (actionMode != null) {
                actionMode.invalidate();
                actionMode.finish();
            }
        } else {
            if (actionMode != null) {
                actionMode.setTitle(String.valueOf(count));
                actionMode.invalidate(); // recreate cab
            }
        }
    }

    /**
     * Every tap goes through the action mode: one is started if none is active, then the row is
     * toggled and the share action's visibility is updated.
     */
    @Override
    public void onItemClick(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        deselectItem(position);
        updateShareMenuVisibility();
    }

    /**
     * A name already in SettingsStore shows duplicate_name and returns false, and an invalid
     * settings string also returns false. On success a SettingsRecord is inserted with the
     * setting's date and the name added as the extra field. The item then turns ACTIVE, and its
     * label becomes the CURRENT text followed by the name in brackets, such as "(Pump)".
     */
    @Override
    public boolean onSave(int position, String settingName) {
        boolean result = false;
        TimerSettings setting = adapter.getItem(position);
        if (setting != null) {
            boolean settingSaved = SettingsStore.hasSettingName(getApplicationContext(), settingName);
            if (settingSaved) {
                Toast.makeText(getApplicationContext(), R.string.duplicate_name, Toast.LENGTH_SHORT).show();
            } else {
                if (isSettingValid(setting)) {
                    SettingsRecord record = new SettingsRecord();
                    record.setDate(setting.getDate());
                    record.setSettings(HelperUtility.setSettingsExtraField(setting.getSettings(), settingName));
                    record.setName(settingName);
                    SettingsStore.insertSettings(getApplicationContext(), record);
                    setting.setStatus(SettingStatus.ACTIVE);
                    adapter.getItem(position).setSettings(record.getSettings());
                    setting.setName(getString(R.string.CURRENT) + " (" + settingName + ")");
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Long taps are not consumed; selection on this screen starts with a plain tap.
     */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Shares one row at once: only the connectivity check runs, with no draft, validity or
     * confirmation step. A null item leads to an empty list being passed to startContactsList.
     */
    @Override
    public void onShare(int position) {
        if (!checkConnectivity(ShareSettingsActivity.this)) return;

        ArrayList<TimerSettings> mSelectedRecord = new ArrayList<>();
        TimerSettings currentSettingsRecord = adapter.getItem(position);
        if (currentSettingsRecord != null) {
            mSelectedRecord.add(currentSettingsRecord);

        }
        Navigator.startContactsList(ShareSettingsActivity.this, mSelectedRecord);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 marks the return from the airplane-mode settings screen launched by
        // checkConnectivity.
        if (requestCode == 0) {
            if (!isDestroyed() && ad != null) {
                // If airplane mode is now off the dialog is closed. If it is still on, the check
                // repeats after 3000 ms and calls checkConnectivity again, which shows the dialogs
                // again.
                if (!HelperUtility.isAirplaneModeOn(this))
                    ad.dismiss();
                else {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have been left during the wait; a dialog can't be shown on it then.
                            if (isFinishing())
                                return;
                            if (!HelperUtility.isAirplaneModeOn(ShareSettingsActivity.this))
                                ad.dismiss();
                            else
                                checkConnectivity(ShareSettingsActivity.this);
                        }
                    }, 3000);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.shareSettings));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setUpRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        startSettingsSync(this);
    }

    private class ShareSettingsActionCallback implements ActionMode.Callback {
        private final String tag = ShareSettingsActionCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater moduleName = mode.getMenuInflater();
            moduleName.inflate(R.menu.menu_share_settings, menu);
            // Kept so that updateShareMenuVisibility can show or hide it as the selection changes.
            shareMenuItem = menu.findItem(R.id.menu_share);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_share) {
                shareSelectedSettings(mode);
                return true;
            }
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection and nulls actionMode, so the next tap starts a new mode.
            adapter.clearSelection();
            actionMode = null;
        }
    }
}
