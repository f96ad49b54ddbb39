/*
 * Lists stored timer settings (Recipient entries read through SettingsStore) in a RecyclerView, or
 * shows an info text when there are none, and lets the user apply, rename, export, delete or
 * import them. A plain tap with nothing selected asks to apply that entry to NfcRelayManager. Long
 * taps open a support ActionMode that collects a multi-selection for batch delete. The per-row
 * share, rename and delete actions work only while nothing is selected. Import opens a file
 * chooser whose result goes to SettingsFileHandler, which calls back onSuccess or onFailure, and
 * most changes end in reloadList, which rebuilds the adapter and divider from the store.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.SaveDialogs;
import com.welvibex.zelionfctimer.settings.model.Recipient;
import com.welvibex.zelionfctimer.settingsfile.SettingsFileHandler;
import com.welvibex.zelionfctimer.settingsfile.SettingsFileHandler.SettingsFileListener;
import com.welvibex.zelionfctimer.storage.SettingsStore;
import com.welvibex.zelionfctimer.storage.ZelioDatabase;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceivedSettingsFragment extends Fragment implements View.OnClickListener,
        SavedSettingsAdapter.SavedSettingsViewHolder.SavedSettingsActionListener,
        SettingsFileListener {
    private View rootView;
    /**
     * Non-null only while the contextual bar is shown; onDestroyActionMode sets it back to null,
     * so callers check it before calling finish().
     */
    private ActionMode actionMode;
    private final ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Replaced by a new adapter on each reloadList that finds entries, and set to null in
     * onResume. Handlers copy it to a local and null-check it before use.
     */
    private SavedSettingsAdapter adapter;
    /**
     * Kept so updateItemDecoration can remove the previous divider before adding a new one, which
     * keeps repeated reloads from stacking dividers.
     */
    private DividerItemDecoration itemDecoration;
    private RecyclerView recyclerView;

    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_saved_settings_new, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so invalidate() in
            // toggleSelection only updates the title.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the remove item is handled; returning false for any other item leaves it
            // unconsumed.
            if (item.getItemId() != R.id.menu_remove) {
                return false;
            }
            confirmDeleteSelected(mode);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (adapter != null) {
                adapter.clearSelection();
            }
            actionMode = null;
        }
    }

    /**
     * Shows the selected names in a confirm dialog. On confirm it deletes each selected entry from
     * the store by its date, removes those rows from the adapter, toasts, reloads the list and
     * ends the action mode. Nothing happens when there is no adapter or no selection.
     */
    private void confirmDeleteSelected(final ActionMode mode) {
        final SavedSettingsAdapter savedSettingsAdapter = adapter;
        if (savedSettingsAdapter != null && savedSettingsAdapter.getSelectedCount() > 0) {
            String message = getString(R.string.delete_confirmation_msg, getSelectedNamesText());
            AppUtils.createConfirmDialog(getActivity(), getString(R.string.confirmation), AppUtils.fromHtml(message), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Positions are read when the user confirms, not when the dialog is built, and
                    // a position with no item is skipped.
                    List<Integer> positions = adapter.getSelectedPositions();
                    for (int i = 0; i < positions.size(); i++) {
                        Recipient settingName = adapter.getItem(positions.get(i));
                        if (settingName != null) {
                            // The entry's date is the key passed to SettingsStore for deletion.
                            SettingsStore.deleteSharedSettings(getActivity(),  settingName.getDate());
                        }
                    }
                    SavedSettingsAdapter savedSettingsAdapter = adapter;
                    savedSettingsAdapter.removeSelected(savedSettingsAdapter.getSelectedPositions());
                    AppUtils.showShortToast(getActivity(), R.string.toast_csettings_delete_success);
                    reloadList();
                    // Finishing the mode triggers onDestroyActionMode, which clears the selection
                    // on whichever adapter reloadList left in place.
                    mode.finish();
                }
            }, null).show();
        }
    }

    /**
     * Hands the entries to SettingsFileHandler's export only when the list is non-empty and
     * recipient is non-null. The recipient is checked but not passed on.
     */
    private void saveSettingEntries(ArrayList<TimerSettings> entries, String recipient) {
        if (entries != null && entries.size() > 0 && recipient != null) {
            SettingsFileHandler.getInstance(getActivity()).exportSettings(entries);
        }
    }

    /**
     * Attaches an empty arguments bundle.
     */
    public static ReceivedSettingsFragment newInstance() {
        ReceivedSettingsFragment fragment = new ReceivedSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Splits the stored settings string and accepts it only when it has 6 or 7 parts that pass
     * validation. It then copies the first five parts into NfcRelayManager in the order name,
     * timer function, instant control, timer A and timer B, and returns true. For example, a
     * 5-part string shows the corrupted-settings toast and returns false. A null entry returns
     * false with no toast.
     */
    private boolean applySettingToDevice(Recipient settingName) {
        if (settingName != null) {
            String[] settingsParts = HelperUtility.splitSettingsParts(settingName.getSettings());
            NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
            if (settingsParts != null && (settingsParts.length == 6 || settingsParts.length == 7) && HelperUtility.validateSettingsParts(getActivity(), settingsParts)) {
                nfcRelayManager.setUserDefinedName(settingsParts[0]);
                nfcRelayManager.setTimerFunction(settingsParts[1]);
                nfcRelayManager.setInstantControl(settingsParts[2]);
                nfcRelayManager.setTimerA(settingsParts[3]);
                nfcRelayManager.setTimerB(settingsParts[4]);
                return true;
            }
            AppUtils.showShortToast(getActivity(), R.string.settings_is_corrupted);
        }
        return false;
    }

    /**
     * Looks up both views on every call and reads all timers. A null or empty result hides the
     * list, shows the info text and returns before any adapter or divider is built, which leaves
     * the previous adapter field as it was.
     */
    private void reloadList() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        TextView text = (TextView) rootView.findViewById(R.id.info_text);
        List<Recipient> timers = SettingsStore.getAllTimers(getActivity());
        if (timers == null || timers.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        // A fresh adapter drops any previous selection. The timers read above serve only for the
        // empty check and are not handed to it.
        adapter = new SavedSettingsAdapter(this, getActivity());
        recyclerView.setAdapter(adapter);
        updateItemDecoration();
    }

    /**
     * The previous divider is removed and a new one added on every call. The empty branch removes every decoration by
     * repeatedly taking index 0, so a count of 3 means three removals at index 0.
     */
    private void updateItemDecoration() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // A new divider is built on every call, even on the empty path, where it is stored but
        // never added.
        itemDecoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        List<Recipient> timers = SettingsStore.getAllTimers(getActivity());
        if (timers == null || timers.size() <= 0) {
            for (int i = recyclerView.getItemDecorationCount(); i > 0; i--) {
                recyclerView.removeItemDecorationAt(0);
            }
            return;
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Prefixes every name with ", " and then drops the first two characters. For example, names A
     * and B build ", A, B", which becomes "A, B". With no selection it returns an empty string.
     */
    private String getSelectedNamesText() {
        List<Integer> positions = adapter.getSelectedPositions();
        if (positions.size() == 0) {
            return "";
        }
        StringBuilder nameBuilder = new StringBuilder();
        for (int i = 0; i < positions.size(); i++) {
            nameBuilder.append(", ").append(adapter.getItem(positions.get(i)).getUserDefName());
        }
        return nameBuilder.substring(2);
    }

    /**
     * Shared by confirmApplySetting and onRenameClick. Their dialog callbacks read this field when
     * clicked, so whichever of the two methods ran last decides which entry is applied or renamed.
     */
    private Recipient selectedSettingName;
    /**
     * Asks for confirmation before applying the entry at position. The apply button pushes it to
     * the relay manager and, only if that succeeded, stores it through adapter.saveSetting and
     * shows a success toast.
     */
    private void confirmApplySetting(int position) {
        SavedSettingsAdapter savedSettingsAdapter = adapter;
        if (savedSettingsAdapter != null) {
            selectedSettingName = savedSettingsAdapter.getItem(position);
            if (selectedSettingName != null) {
                String message = String.format(getString(R.string.apply_setting_confirmation_msg),
                        selectedSettingName.getUserDefName());
                SetAlertDialog builder = new SetAlertDialog(getActivity(),
                        getString(R.string.confirmation),
                        AppUtils.fromHtml(message));
                builder.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.apply), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final boolean settingsApplied = applySettingToDevice(selectedSettingName);
                        if (settingsApplied) {
                            adapter.saveSetting(selectedSettingName);
                            AppUtils.showShortToast(getActivity(), R.string.settings_applied_successfully);
                        }
                    }
                });
                // The cancel button has no listener.
                builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                builder.show();
            }
        }
    }

    /**
     * Exports the single entry at position. If its settings string lacks the extra field, it
     * rebuilds the string with the user-defined name and writes it back onto that same Recipient
     * object. It then copies id, name, settings and date into a TimerSettings and passes it to
     * saveSettingEntries with Recipient.getName() as the recipient.
     */
    private void exportSetting(int position) {
        SavedSettingsAdapter savedSettingsAdapter = adapter;
        if (savedSettingsAdapter != null) {
            Recipient settingName = savedSettingsAdapter.getItem(position);
            if (settingName != null) {
                ArrayList<Recipient> settingNames = new ArrayList<>();
                settingNames.add(settingName);
                for (int i = 0; i < settingNames.size(); i++) {
                    if (HelperUtility.getExtraSettingField(settingNames.get(i).getSettings()) == null) {
                        String correctedSettings = settingNames.get(i).getSettings();
                        String name = settingNames.get(i).getUserDefName();
                        correctedSettings = HelperUtility.buildSettingsString(correctedSettings, name);
                        settingNames.get(i).setSettings(correctedSettings);
                    }
                }

                ArrayList<TimerSettings> settings = new ArrayList<>(settingNames.size());
                // One TimerSettings object is created before the loop and filled and added on each
                // pass; the list here holds one entry, so the loop runs once.
                TimerSettings entry = new TimerSettings(getActivity());
                for (int i = 0; i < settingNames.size(); i++) {
                    entry.setId(settingNames.get(i).getId());
                    entry.setName(settingNames.get(i).getUserDefName());
                    entry.setSettings(settingNames.get(i).getSettings());
                    entry.setDate(settingNames.get(i).getDate());
                    settings.add(entry);
                }
                if (settings.size() > 0) {
                    saveSettingEntries(settings, settingName.getName());
                }
            }
        }
    }

    /**
     * Confirms, then deletes the row's entry from the store by date and removes it from the
     * adapter. The reloadList that follows rebuilds the adapter from the store anyway.
     */
    private void confirmDeleteSetting(final int position) {
        SavedSettingsAdapter savedSettingsAdapter = adapter;
        if (savedSettingsAdapter != null) {
            final Recipient settingName = savedSettingsAdapter.getItem(position);
            if (settingName != null) {
                String message = getString(R.string.delete_confirmation_msg, settingName.getUserDefName());
                AppUtils.createConfirmDialog(getActivity(), getString(R.string.confirmation), AppUtils.fromHtml(message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsStore.deleteSharedSettings(getActivity(), settingName.getDate());
                                adapter.removeItem(position);
                                AppUtils.showShortToast(getActivity(), R.string.toast_csettings_delete_success);
                                reloadList();
                            }
                   }, null).show();
            }
        }
    }

    /**
     * After toggling, a selection count of zero ends the action mode. Otherwise the bar title
     * shows the count and the menu is invalidated.
     */
    private void toggleSelection(int position) {
        SavedSettingsAdapter savedSettingsAdapter = adapter;
        if (savedSettingsAdapter != null) {
            savedSettingsAdapter.toggleSelection(position);
            int count = adapter.getSelectedCount();
            ActionMode actionMode = this.actionMode;
            if (actionMode != null) {
                if (count == 0) {
                    actionMode.finish();
                    return;
                }
                String format = getString(R.string.title_selected_settings_count, count);
                actionMode.setTitle(format);
                this.actionMode.invalidate();
            }
        }
    }

    /**
     * Starts the action mode if none is open. With nothing selected it offers to apply the tapped
     * entry and finishes the mode it just started. When a selection already exists, the tap
     * extends or shrinks it through onItemLongClick.
     */
    @Override
    public void onItemClick(int position) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            if (actionMode == null) {
                actionMode = appCompatActivity.startSupportActionMode(actionModeCallback);
            }
            if (adapter.getSelectedCount() == 0) {
                confirmApplySetting(position);
                ActionMode actionMode = this.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                    return;
                }
                return;
            }
            onItemLongClick(position);
        }
    }

    /**
     * Returns false only when the activity is gone or finishing. If startSupportActionMode yields
     * no mode, the click is still reported as handled, but no selection is toggled.
     */
    @Override
    public boolean onItemLongClick(int position) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity == null || appCompatActivity.isFinishing()) {
            return false;
        }
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        ActionMode actionMode = this.actionMode;
        if (actionMode == null) {
            return true;
        }
        toggleSelection(position);
        return true;
    }

    /**
     * Called by SettingsFileHandler after an import. It reloads the list from the store before
     * notifying the new adapter.
     */
    @Override
    public void onSuccess() {
        reloadList();
        AppUtils.showShortToast(getActivity(), R.string.toast_csettings_import_success);
        adapter.notifyDataSetChanged();
    }

    /**
     * The failure text comes from SettingsFileHandler and is shown unchanged.
     */
    @Override
    public void onFailure(String message) {
        AppUtils.showShortToast(getActivity(), message);
    }

    /**
     * Export is ignored while a multi-selection is active.
     */
    @Override
    public void onShareClick(int position) {
        SavedSettingsAdapter savedSettingsAdapter = adapter;
        if (savedSettingsAdapter != null && savedSettingsAdapter.getSelectedCount() == 0) {
            exportSetting(position);
        }
    }

    /**
     * Opens a text dialog prefilled with the current name. Confirm writes the new name onto the
     * stored entry object, saves it with SettingsStore.updateTimer and refreshes the rows. Cancel
     * does nothing.
     */
    @Override
    public void onRenameClick(int position) {
        SavedSettingsAdapter savedSettingsAdapter = adapter;
        if (savedSettingsAdapter != null && savedSettingsAdapter.getSelectedCount() == 0){
            selectedSettingName = savedSettingsAdapter.getItem(position);
            if (selectedSettingName != null) {
                TextInputDialog dialog = SaveDialogs.createSaveDialog(getActivity(),
                        getString(R.string.alert_title_rename), null, selectedSettingName.getUserDefName());
                dialog.setListener(new TextInputDialog.InputListener() {
                    @Override
                    public void onCancel(String text) {
                    }

                    @Override
                    public void onConfirm(String text) {
                        selectedSettingName.setUserDefName(text);
                        SettingsStore.updateTimer(getActivity(), selectedSettingName);
                        adapter.notifyDataSetChanged();
                        AppUtils.showShortToast(getActivity(), R.string.toast_csettings_rename_success);
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onDeleteClick(int position) {
        SavedSettingsAdapter savedSettingsAdapter = adapter;
        if (savedSettingsAdapter != null && savedSettingsAdapter.getSelectedCount() == 0) {
            confirmDeleteSetting(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 102 is the request code of the file chooser started in openFilePicker()
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            // The chooser's result intent is passed on with this fragment as the listener, so the
            // outcome arrives in onSuccess or onFailure.
            SettingsFileHandler.getInstance(getContext()).importFromIntent(data, this);
        }
    }

    /**
     * Any selection is cleared and the contextual bar closed before the chooser opens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.importSettingsBtn) {
            if (adapter != null && adapter.getSelectedCount() > 0) {
                adapter.clearSelection();
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
            openFilePicker();
        }
    }

    /**
     * Requests content of any type while EXTRA_MIME_TYPES narrows the picker to the two text
     * types, and wraps it in a chooser. When no app can handle it, a long toast is shown instead.
     */
    public void openFilePicker() {
        try {
            Intent getFile = new Intent(Intent.ACTION_GET_CONTENT);
            String[] allowedTypes = new String[]{"text/plain", "text/file"};
            getFile.putExtra(Intent.EXTRA_MIME_TYPES, allowedTypes);
            getFile.setType("*/*");
            startActivityForResult(Intent.createChooser(getFile, getString(R.string.choose_a_file)),
                    102);
        } catch (ActivityNotFoundException e) {
            AppUtils.showLongToast(getContext(), R.string.no_application_found);
        }
    }

    /**
     * The list is filled before the view is returned, which also sets recyclerView for later use
     * in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_file_received_settings, container, false);
        final Button importSettingsBtn = (Button) rootView.findViewById(R.id.importSettingsBtn);
        importSettingsBtn.setOnClickListener(this);
        reloadList();
        return rootView;
    }

    /**
     * The Up button finishes the host activity; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * Runs the refresh only while the fragment is the visible page. It drops the adapter, ends any
     * action mode, removes the current divider and rebuilds the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint()) {
            return;
        }
        adapter = null;
        if (actionMode != null) {
            actionMode.finish();
        }
        recyclerView.removeItemDecoration(itemDecoration);
        reloadList();
    }

    /**
     * Becoming visible while already resumed calls onResume again, so switching to this page
     * reloads it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }
}
