/*
 * Lists saved timer settings records and lets the user apply, rename, share or delete them. A
 * plain tap with nothing selected asks whether to apply the record. Applying splits the record's
 * settings string and pushes its parts into the NfcRelayManager singleton. A long tap starts a
 * contextual action mode in which taps toggle multi-selection and the remove action deletes every
 * selected record. Per-row share, rename and delete act only while nothing is selected. Deletions
 * go to SettingsStore keyed by the record date, renames go to ZelioDatabase, and each onResume
 * re-attaches the relay manager to this activity.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.SaveDialogs;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;
import com.welvibex.zelionfctimer.settingsfile.SettingsFileHandler;
import com.welvibex.zelionfctimer.storage.SettingsStore;
import com.welvibex.zelionfctimer.storage.ZelioDatabase;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SavedSettingsActivity extends AppCompatActivity implements SettingsListAdapter.SavedSettingsViewHolder.SettingsActionListener {
    /**
     * Created in setUpRecyclerView during onCreate; most handlers return early while it is still
     * null.
     */
    private SettingsListAdapter adapter;
    /**
     * Non-null only while the contextual bar is shown; onDestroyActionMode resets it to null, so
     * onItemLongClick knows to start a new one.
     */
    private ActionMode actionMode;
    private final SavedSettingsActionCallback actionModeCallback = new SavedSettingsActionCallback();
    /**
     * Record chosen by the last apply or rename request; the dialog listeners read this field when
     * they are clicked, not the value it had when the dialog opened.
     */
    private SettingsRecord selectedSetting = null;

    private void setUpRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The activity is passed twice: once as context and once as the SettingsActionListener
        // that receives row callbacks.
        adapter = new SettingsListAdapter(this, this);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), llm.getOrientation()));
    }

    /**
     * Runs on every onResume, so the relay manager is bound to this activity each time it comes to
     * the front; nothing happens when getInstance returns null.
     */
    private void startSettingsSync(Activity activity) {
        NfcRelayManager manager = NfcRelayManager.getInstance();
        if (manager != null) {
            manager.attach(activity, activity);
            manager.initialize();
        }
    }

    /**
     * The message lists the selected names from buildSelectedNames; deletion happens only on the
     * positive button, and the null listener for the other button leaves everything unchanged.
     */
    private void confirmDeleteSettings(final ActionMode actionMode) {
        if (adapter == null) return;
        String format = getString(R.string.delete_confirmation_msg, buildSelectedNames());
        AppUtils.createConfirmDialog(this, getString(R.string.confirmation),
                AppUtils.fromHtml(format),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Each selected record is removed from the store by its date; a position
                        // whose item is null is skipped here but is still passed to removeItems.
                        List<Integer> selectedItemPositions = adapter.getSelectedPositions();
                        for (int i = 0; i < selectedItemPositions.size(); i++) {
                            SettingsRecord record = adapter.getItem(selectedItemPositions.get(i));
                            if (record != null)
                                SettingsStore.deleteSavedSettings(SavedSettingsActivity.this, record.getDate());
                        }
                        // Must come before actionMode.finish, because finishing runs
                        // onDestroyActionMode, which calls adapter.clearSelection.
                        adapter.removeItems(adapter.getSelectedPositions());
                        AppUtils.showShortToast(SavedSettingsActivity.this, R.string.toast_csettings_delete_success);
                        actionMode.finish();
                    }
                },
                null
        ).show();
    }

    /**
     * Exports only a non-empty list and only when a name is given; the name itself is not passed
     * on to SettingsFileHandler.
     */
    private void exportSettings(ArrayList<TimerSettings> selectedSettings, String settingName) {
        if (selectedSettings != null && selectedSettings.size() > 0 && settingName != null) {
            SettingsFileHandler.getInstance(this).exportSettings(selectedSettings);
        }
    }

    /**
     * Returns true only when the settings string splits into six or seven parts that pass
     * validateSettingsParts. In that case parts 0 to 4 go to the relay manager as user name, timer
     * function, instant control, timer A and timer B. A bad string shows the corrupted-settings
     * toast and returns false; a null record returns false with no toast.
     */
    private boolean applySetting(SettingsRecord selectedSavedSettings) {
        boolean isApplied = false;
        if (selectedSavedSettings != null) {
            String settingsString = selectedSavedSettings.getSettings();
            String[] values = HelperUtility.splitSettingsParts(settingsString);
            NfcRelayManager manager = NfcRelayManager.getInstance();
            if (values != null && (values.length == 6 || values.length == 7) && HelperUtility.validateSettingsParts(this, values)) {
                manager.setUserDefinedName(values[0]);
                manager.setTimerFunction(values[1]);
                manager.setInstantControl(values[2]);
                manager.setTimerA(values[3]);
                manager.setTimerB(values[4]);
                isApplied = true;
            } else {
                AppUtils.showShortToast(this, R.string.settings_is_corrupted);
            }
        }
        return isApplied;
    }

    /**
     * Each selected name is appended with a leading ", " and the first two characters are cut at
     * the end: names Pump and Fan give ", Pump, Fan", then "Pump, Fan". An empty selection returns
     * an empty string.
     */
    private String buildSelectedNames() {
        List<Integer> selectedItemPositions = adapter.getSelectedPositions();
        int startingPoint = 0;
        StringBuilder str = new StringBuilder();
        if (selectedItemPositions.size() == 0)
            return "";
        for (int i = startingPoint; i < selectedItemPositions.size(); i++) {
            SettingsRecord record = adapter.getItem(selectedItemPositions.get(i));
            str.append(", ").append(record.getName());
        }
        str = new StringBuilder(str.substring(2));
        return str.toString();
    }

    /**
     * adapter.saveTimer runs only after applySetting succeeds, so a record that fails validation
     * is never saved as the timer.
     */
    private void showApplyConfirmation(int position) {
        if (adapter == null) return;
        selectedSetting = adapter.getItem(position);
        if (selectedSetting == null) return;
        String format = String.format(getString(R.string.apply_setting_confirmation_msg), selectedSetting.getName());
        SetAlertDialog dialog = new SetAlertDialog(this, getString(R.string.confirmation), AppUtils.fromHtml(format));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (applySetting(selectedSetting)) {
                    adapter.saveTimer(selectedSetting);
                    AppUtils.showShortToast(SavedSettingsActivity.this, R.string.settings_applied_successfully);
                }
            }
        });
        // With a null listener the negative button only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /**
     * Exports one row, wrapped as a one-element list of TimerSettings.
     */
    private void shareSingleSetting(int position) {
        if (adapter == null) return;
        SettingsRecord currentSettingsRecord = adapter.getItem(position);
        if (currentSettingsRecord == null) return;
        List<SettingsRecord> mSelectedRecord = new ArrayList<>();
        if (currentSettingsRecord != null) {
            mSelectedRecord.add(currentSettingsRecord);
        }

        for (int i = 0; i < mSelectedRecord.size(); i++) {
            // A record whose settings string lacks the extra field gets one built from its name;
            // this rewrites the record object itself.
            String extraFiled = HelperUtility.getExtraSettingField(mSelectedRecord.get(i).getSettings());
            if (extraFiled == null) {
                String oldSettings = mSelectedRecord.get(i).getSettings();
                String name = mSelectedRecord.get(i).getName();
                mSelectedRecord.get(i).setSettings(HelperUtility.buildSettingsString(oldSettings, name));
            }
        }

        ArrayList<TimerSettings> selectedSettings = new ArrayList<>(mSelectedRecord.size());
        // Copies the id, name, settings and date of the record into TimerSettings, the type that
        // exportSettings takes.
        TimerSettings setting = new TimerSettings(this);
        for (int i = 0; i < mSelectedRecord.size(); i++) {
            setting.setId(mSelectedRecord.get(i).getId());
            setting.setName(mSelectedRecord.get(i).getName());
            setting.setSettings(mSelectedRecord.get(i).getSettings());
            setting.setDate(mSelectedRecord.get(i).getDate());
            selectedSettings.add(setting);
        }
        if (selectedSettings.size() > 0) {
            exportSettings(selectedSettings, currentSettingsRecord.getName());
        }
    }

    /**
     * The position is captured when the dialog opens and is used unchanged in the click listener.
     */
    private void confirmDeleteSetting(final int position) {
        if (adapter == null) return;
        final SettingsRecord setting = adapter.getItem(position);
        if (setting == null) return;
        String format = getString(R.string.delete_confirmation_msg, setting.getName());
        AppUtils.createConfirmDialog(this, getString(R.string.confirmation),
                AppUtils.fromHtml(format),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (setting != null) {
                            // The store entry is found by the record date; adapter.removeItem then
                            // drops the row from the list.
                            SettingsStore.deleteSavedSettings(SavedSettingsActivity.this, setting.getDate());
                        }
                        adapter.removeItem(position);
                        AppUtils.showShortToast(SavedSettingsActivity.this, R.string.toast_csettings_delete_success);
                    }
                },
                null
        ).show();
    }

    /**
     * Keeps the action mode in step with the selection: a count of zero ends the mode, and any
     * other count goes into the title through title_selected_settings_count before invalidate
     * redraws the bar.
     */
    private void toggleSelection(int position) {
        if (adapter == null) return;
        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();

        if (actionMode != null) {
            if (count == 0) {
                actionMode.invalidate();
                actionMode.finish();
            } else {
                String title =
                        getString(R.string.title_selected_settings_count,
                                count);
                actionMode.setTitle(title);
                actionMode.invalidate(); // recreate cab
            }
        }
    }

    /**
     * With no selection a tap opens the apply dialog; while a selection exists the tap acts like a
     * long tap and toggles the row.
     */
    @Override
    public void onItemClick(int position) {
        if (adapter == null) return;
        int selectedCount = adapter.getSelectedCount();
        if (selectedCount == 0) {
            showApplyConfirmation(position);
        } else {
            onItemLongClick(position);
        }
    }

    /**
     * Starts the action mode on the first long tap. If startSupportActionMode returns null the row
     * is not toggled. Always returns true, so the long tap is consumed.
     */
    @Override
    public boolean onItemLongClick(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        if (actionMode != null) {
            toggleSelection(position);
        }
        return true;
    }

    /**
     * Row actions are ignored while a multi-selection is active; rename and delete follow the same
     * rule.
     */
    @Override
    public void onShare(int position) {
        if (adapter == null) return;
        int selectedCount = adapter.getSelectedCount();
        if (selectedCount == 0) {
            shareSingleSetting(position);
        }
    }

    @Override
    public void onRename(int position) {
        if (adapter == null) return;
        int selectedCount = adapter.getSelectedCount();
        if (selectedCount == 0) {
            selectedSetting = adapter.getItem(position);
            if (selectedSetting == null) return;
            // The current name is passed as the prefilled value of the rename dialog.
            TextInputDialog dialog = SaveDialogs.createRenameDialog(this,
                    getString(R.string.alert_title_rename), null, selectedSetting.getName());
            dialog.setListener(new TextInputDialog.InputListener() {
                @Override
                public void onConfirm(String inputValue) {
                    // The input is stored as given, with no empty or duplicate check here, and the
                    // whole list is refreshed afterwards.
                    selectedSetting.setName(inputValue);
                    ZelioDatabase.getInstance(SavedSettingsActivity.this).updateSavedSettings(selectedSetting);
                    adapter.notifyDataSetChanged();
                    AppUtils.showShortToast(SavedSettingsActivity.this, R.string.toast_csettings_rename_success);
                }

                @Override
                public void onCancel(String inputValue) {

                }
            });

            dialog.show();
        }
    }

    @Override
    public void onDelete(int position) {
        if (adapter == null) return;
        int selectedCount = adapter.getSelectedCount();
        if (selectedCount == 0) {
            confirmDeleteSetting(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_settings_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.openSavedSettings));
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

    /**
     * Drives the contextual bar for multi-selection; its remove item leads to
     * confirmDeleteSettings.
     */
    private class SavedSettingsActionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_saved_settings_new, menu);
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
            if (item.getItemId() == R.id.menu_remove) {
                confirmDeleteSettings(mode);
                return true;
            }
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the selection and nulling actionMode let the next long tap start a fresh
            // mode.
            adapter.clearSelection();
            actionMode = null;
        }
    }
}
