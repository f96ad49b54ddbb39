/*
 * Shows saved TimerSettings rows and lets the user apply, rename, share or delete them. Row 0
 * holds the current settings and is excluded from tapping and multi-select. SavedSettingsAdapter2
 * reports row events back through the SettingsActionListener callbacks. A tap with nothing
 * selected opens an apply dialog, while a long press starts an ActionMode whose menu deletes every
 * checked row. Edits are written through ZelioDatabase or SettingsStore, then shown by changing
 * the adapter or rebuilding it with setupRecyclerView. Applying parses a stored settings string
 * and pushes its fields into the NfcRelayManager singleton, which onResume attaches to this
 * activity.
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
import android.view.MenuItem;
import android.view.View;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.settings.SettingsListAdapter.SavedSettingsViewHolder.SettingsActionListener;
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

public class ShareSettingsFileActivity extends AppCompatActivity implements
		SettingsActionListener {
	/**
	 * One callback instance serves every action mode started by a long press; its destroy hook
	 * resets actionMode and the adapter selection.
	 */
	private final SelectionCallback selectionCallback = new SelectionCallback();
	/**
	 * Replaced with a fresh adapter on each setupRecyclerView call, so any position or selection
	 * refers to the adapter current at that moment.
	 */
	private SavedSettingsAdapter2 settingsAdapter;
	/**
	 * Non-null only between startSupportActionMode and onDestroyActionMode, so its presence marks
	 * that multi-select is active.
	 */
	private ActionMode actionMode;
	/**
	 * Row targeted by the latest apply, share or rename dialog; the dialog listeners read this
	 * field when clicked, not when the dialog opened, so it must still point at that row then.
	 */
	private TimerSettings selectedEntry;
	private DividerItemDecoration dividerDecoration;

	/**
	 * Initialize views and adapters
	 */
	private void setupRecyclerView() {
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		settingsAdapter = new SavedSettingsAdapter2(this, this);
		recyclerView.setAdapter(settingsAdapter);

		// layout manager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		// The RecyclerView outlives adapter rebuilds, so adding a decoration on every call would
		// stack dividers; the null check adds it only on the first call.
		if (dividerDecoration == null) {
			dividerDecoration = new DividerItemDecoration(recyclerView.getContext(),
					mLayoutManager.getOrientation());
			recyclerView.addItemDecoration(dividerDecoration);
		}
	}

	/**
	 * Attaches this activity to the NfcRelayManager singleton and initializes it; runs on every
	 * onResume and does nothing when getInstance yields null.
	 */
	private void bindSettingsManager(Activity parentActivity) {
		NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
		if (nfcRelayManager != null) {
			nfcRelayManager.attach(parentActivity, parentActivity);
			nfcRelayManager.initialize();
		}
	}

	private void deleteSelectedSettings(final ActionMode mode) {
		// Only runs while multi-select is active; the confirm message lists the selected names
		// from getSelectedNames.
		if (actionMode != null) {
			String message = getString(R.string.delete_confirmation_msg, getSelectedNames());
			AppUtils.createConfirmDialog(this,
					getString(R.string.confirmation),
					AppUtils.fromHtml(message), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// For each checked row, a SettingsRecord is built from the row and the
							// stored copy is deleted, which deleteSavedSettings locates by the
							// record's date alone.
							List<Integer> positions = settingsAdapter.getSelectedPositions();
							for (int i = 0; i < positions.size(); i++) {
								TimerSettings timerSettings = settingsAdapter.getItem(positions.get(i));
								if (timerSettings != null) {
									SettingsRecord settingsRecord = new SettingsRecord();
									settingsRecord.setId(timerSettings.getId());
									settingsRecord.setSettings(timerSettings.getSettings());
									settingsRecord.setName(timerSettings.getName());
									settingsRecord.setDate(timerSettings.getDate());

									SettingsStore.deleteSavedSettings(ShareSettingsFileActivity.this,
											settingsRecord.getDate());
								}
							}

							// Rows leave the adapter before mode.finish, because finishing calls
							// onDestroyActionMode, which clears the selection these positions come
							// from.
							settingsAdapter.removeItems(settingsAdapter.getSelectedPositions());
							AppUtils.showShortToast(ShareSettingsFileActivity.this,
									R.string.toast_csettings_delete_success);
							mode.finish();
						}
					}, null).show();
		}
	}

	/**
	 * Hands a non-empty list to the SettingsFileHandler singleton; null or empty lists are ignored
	 * without feedback.
	 */
	private void exportSettings(ArrayList<TimerSettings> exportArray) {
		if (exportArray != null) {
			if (exportArray.size() > 0) {
				SettingsFileHandler.getInstance(this)
						.exportSettings(exportArray);
			}
		}
	}

	/**
	 * Accepts the stored string only when it splits into 6 or 7 parts that validateSettingsParts
	 * approves, then sets the first five parts on NfcRelayManager in order as name, timer
	 * function, instant control, timer A and timer B. Returns true only then; any other non-null
	 * record shows the corrupted toast and returns false, and a null record returns false with no
	 * toast.
	 */
	private boolean applyImportedSettings(SettingsRecord settingsRecord) {
		if (settingsRecord != null) {
			String importedSettings = settingsRecord.getSettings();
			String parts[] = HelperUtility.splitSettingsParts(importedSettings);
			NfcRelayManager settingsManager = NfcRelayManager.getInstance();
			if (parts != null && (parts.length == 6 || parts.length == 7)) {
				if (HelperUtility.validateSettingsParts(this, parts)) {
					settingsManager.setUserDefinedName(parts[0]);
					settingsManager.setTimerFunction(parts[1]);
					settingsManager.setInstantControl(parts[2]);
					settingsManager.setTimerA(parts[3]);
					settingsManager.setTimerB(parts[4]);

					return true;
				}
			}
			// show toast message that settings are corrupted
			AppUtils.showShortToast(this, R.string.settings_is_corrupted);
		}

		return false;
	}

	/**
	 * Builds ", A, B" from the selected names and strips the first two characters, so rows A and B
	 * give "A, B"; the early return keeps substring(2) off an empty builder, where it would throw.
	 */
	private String getSelectedNames() {
		List<Integer> selectedItems = settingsAdapter.getSelectedPositions();
		if (selectedItems.size() == 0)
			return "";

		StringBuilder names = new StringBuilder();
		for (int i = 0; i < selectedItems.size(); i++) {
			TimerSettings settings = settingsAdapter.getItem(selectedItems.get(i));
			names.append(", ").append(settings.getName());
		}
		return names.substring(2);
	}

	/**
	 * Returns the first saved setting name from SettingsStore only when verifyPassword accepts the
	 * encoded fixed value, otherwise an empty string, which callers treat as having no name.
	 */
	private String getDefaultSettingsName() {
		String result = "";
		String enc_dummy_value = HelperUtility.encodeAccountSettings(" T ");
		String settings_name = SettingsStore.getFirstSettingName(this);

		if (SettingsStore.verifyPassword(this, enc_dummy_value)) {
			result = settings_name;
		}
		return result;
	}

	/**
	 * On Apply, the row is copied into a SettingsRecord and pushed into NfcRelayManager; only if
	 * that succeeds is it saved through the adapter and confirmed by a toast.
	 */
	private void showApplyDialog(int position) {
		if (settingsAdapter != null) {
			selectedEntry = settingsAdapter.getItem(position);
			if (selectedEntry != null) {
				String message = String.format(getString(R.string.apply_setting_confirmation_msg),
						selectedEntry.getName());
				SetAlertDialog alertDialog = new SetAlertDialog(this,
						getString(R.string.confirmation),
						AppUtils.fromHtml(message));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.apply),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SettingsRecord settingsRecord = new SettingsRecord();
								settingsRecord.setId(selectedEntry.getId());
								settingsRecord.setSettings(selectedEntry.getSettings());
								settingsRecord.setName(selectedEntry.getName());
								settingsRecord.setDate(selectedEntry.getDate());

								if (applyImportedSettings(settingsRecord)) {
									settingsAdapter.saveTimer(settingsRecord);
									// Copies the record's date back after saveTimer so the row
									// matches the saved record.
									selectedEntry.setDate(settingsRecord.getDate());
									AppUtils.showShortToast(ShareSettingsFileActivity.this,
											R.string.settings_applied_successfully);
								}
							}
						});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
				alertDialog.show();
			}
		}
	}

	/**
	 * Exports one row as a single-item list; for row 0 the row's name is first replaced with
	 * getDefaultSettingsName when that is non-empty, so the export carries the saved name.
	 */
	private void exportItem(int position) {
		if (settingsAdapter != null) {
			TimerSettings settings = settingsAdapter.getItem(position);
			if (settings != null) {
				// replace name with default name in current settings
				if (position == 0) {
					String default_name = getDefaultSettingsName();
					if (default_name != null && default_name.length() > 0) {
						settings.setName(default_name);
					}
				}

				ArrayList<TimerSettings> list = new ArrayList<>();
				list.add(settings);

				if (list.size() > 0) {
					exportSettings(list);
				}
			}
		}
	}

	/**
	 * The dialog captures this position and entry; on confirm the stored copy is deleted by the
	 * entry's date and the row at that position is removed from the adapter.
	 */
	private void confirmDeleteItem(int position) {
		if (settingsAdapter != null) {
			TimerSettings entry = settingsAdapter.getItem(position);
			if (entry != null) {
				String message = getString(R.string.delete_confirmation_msg, entry.getName());
				AppUtils.createConfirmDialog(this,
						getString(R.string.confirmation),
						AppUtils.fromHtml(message), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								if (entry != null) {
									SettingsRecord settingsRecord = new SettingsRecord();
									settingsRecord.setId(entry.getId());
									settingsRecord.setSettings(entry.getSettings());
									settingsRecord.setName(entry.getName());
									settingsRecord.setDate(entry.getDate());

									SettingsStore.deleteSavedSettings(ShareSettingsFileActivity.this,
											settingsRecord.getDate());
								}

								settingsAdapter.removeItem(position);
								AppUtils.showShortToast(ShareSettingsFileActivity.this,
										R.string.toast_csettings_delete_success);
							}
						}, null).show();
			}
		}
	}

	/**
	 * Keeps the action mode in step with the selection: a count of zero finishes it, which clears
	 * the selection and nulls actionMode through SelectionCallback, otherwise the title shows the
	 * new count.
	 */
	private void toggleItemSelection(int position) {
		if (settingsAdapter != null) {
			settingsAdapter.toggleSelection(position);
			final int count = settingsAdapter.getSelectedCount();

			if (actionMode != null) {
				if (count == 0) {
					actionMode.invalidate();
					actionMode.finish();
				} else {
					String title = getString(R.string.title_selected_settings_count, count);
					actionMode.setTitle(title);
					actionMode.invalidate();
				}
			}
		}
	}


	/**
	 * ListItem click event
	 *
	 * @param position
	 */
	@Override
	public void onItemClick(int position) {
		// Row 0 is never applied or selected; while any row is selected, a tap toggles selection
		// like a long press instead of opening the apply dialog.
		if (position > 0 && settingsAdapter != null) {
			if (settingsAdapter.getSelectedCount() == 0) {
				showApplyDialog(position);
			} else {
				onItemLongClick(position);
			}
		}
	}

	/**
	 * ListItem long click event
	 *
	 * @param position
	 */
	@Override
	public boolean onItemLongClick(int position) {
		// Starts the action mode on the first long press; startSupportActionMode can return null,
		// and then no selection is toggled. Returning true marks the long press as consumed.
		if (position > 0) {
			if (actionMode == null) {
				actionMode = startSupportActionMode(selectionCallback);
			}

			if (actionMode != null) {
				toggleItemSelection(position);
			}
		}

		return true;
	}

	@Override
	public void onShare(final int position) {
		if (settingsAdapter != null) {
			// Sharing is ignored during multi-select.
			if (settingsAdapter.getSelectedCount() == 0) {
				if (position == 0) {
					selectedEntry = settingsAdapter.getItem(position);
					// A DRAFT row 0 must be named and inserted into ZelioDatabase before export;
					// the early return below leaves exportItem to the confirm callback, after the
					// list is rebuilt.
					if (selectedEntry.getStatus() == SettingStatus.DRAFT) {
						// save settings dialog
						TextInputDialog dlg = SaveDialogs.createRenameDialog(this,
								getString(R.string.save_relay_settings_as), null, "");
						dlg.setListener(new TextInputDialog.InputListener() {
							@Override
							public void onCancel(String input) {
							}

							@Override
							public void onConfirm(String input) {
								HelperUtility.hideKeyboard(ShareSettingsFileActivity.this);
								SettingsRecord settingsRecord = new SettingsRecord();
								settingsRecord.setId(selectedEntry.getId());
								settingsRecord.setSettings(selectedEntry.getSettings());
								settingsRecord.setName(input);
								// The current timestamp becomes the record's date, which the
								// delete paths later use to find it.
								settingsRecord.setDate(HelperUtility.timestampNow());

								ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(ShareSettingsFileActivity.this);
								zelioDatabase.insertSavedSettings(settingsRecord);
								// Rebuilds the adapter so row 0 reflects the inserted record
								// before exportItem reads it.
								setupRecyclerView();
								exportItem(position);
							}
						});
						dlg.show();
						return;
					}
				}

				exportItem(position);
			}
		}
	}

	@Override
	public void onRename(final int position) {
		if (settingsAdapter != null) {
			// Renaming is ignored during multi-select.
			if (settingsAdapter.getSelectedCount() == 0) {
				selectedEntry = settingsAdapter.getItem(position);
				if (selectedEntry != null) {
					// check current settings and save new name to current settings
					if (position == 0) {
						selectedEntry = settingsAdapter.getItem(position);
						final String currentName = getDefaultSettingsName();
						TextInputDialog dlg = SaveDialogs.createRenameDialog(this,
								getString(R.string.alert_title_rename), null, currentName);
						dlg.setListener(new TextInputDialog.InputListener() {
							@Override
							public void onCancel(String input) {
							}

							@Override
							public void onConfirm(String input) {
								HelperUtility.hideKeyboard(ShareSettingsFileActivity.this);
								SettingsRecord settingsRecord = new SettingsRecord();
								settingsRecord.setId(selectedEntry.getId());
								settingsRecord.setSettings(selectedEntry.getSettings());
								settingsRecord.setName(input);
								settingsRecord.setDate(HelperUtility.timestampNow());

								if (currentName.length() > 0) {
									ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(ShareSettingsFileActivity.this);
									zelioDatabase.updateSavedSettings(settingsRecord);
								} else {
									ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(ShareSettingsFileActivity.this);
									zelioDatabase.insertSavedSettings(settingsRecord);
								}

								setupRecyclerView();
								AppUtils.showShortToast(ShareSettingsFileActivity.this,
										R.string.toast_csettings_rename_success);
							}
						});
						dlg.show();
					} else {
						// Other rows keep their date; the name is set on the row object itself, so
						// notifyDataSetChanged shows it without rebuilding the adapter.
						TextInputDialog dlg = SaveDialogs.createRenameDialog(this,
								getString(R.string.alert_title_rename), null, selectedEntry.getName());
						dlg.setListener(new TextInputDialog.InputListener() {
							@Override
							public void onCancel(String input) {
							}

							@Override
							public void onConfirm(String input) {
								selectedEntry.setName(input);
								SettingsRecord settingsRecord = new SettingsRecord();
								settingsRecord.setId(selectedEntry.getId());
								settingsRecord.setSettings(selectedEntry.getSettings());
								settingsRecord.setName(selectedEntry.getName());
								settingsRecord.setDate(selectedEntry.getDate());

								ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(ShareSettingsFileActivity.this);
								zelioDatabase.updateSavedSettings(settingsRecord);

								settingsAdapter.notifyDataSetChanged();
								AppUtils.showShortToast(ShareSettingsFileActivity.this,
										R.string.toast_csettings_rename_success);
							}
						});
						dlg.show();
					}
				}
			}
		}
	}

	/**
	 * delete single item from list
	 *
	 * @param position
	 */
	@Override
	public void onDelete(int position) {
		if (settingsAdapter != null) {
			// Single-row delete is ignored during multi-select, when deletion goes through the
			// action mode menu instead.
			if (settingsAdapter.getSelectedCount() == 0) {
				confirmDeleteItem(position);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_settings_new);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.shareSettings));
		// Toolbar navigation closes the screen; the list is built here and rebuilt only after
		// saving or renaming row 0.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSettingsFileActivity.this.finish();
			}
		});

		// initialize recycler view
		setupRecyclerView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Finishes on the home item as well, matching the toolbar navigation listener.
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		bindSettingsManager(this);
	}

	/**
	 * Action mode callback for multi-select; the remove item is the only one it handles.
	 */
	private class SelectionCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.menu_saved_settings_new, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports the menu as unchanged, so invalidate calls from
			// toggleItemSelection leave the inflated menu as it is.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (item.getItemId() == R.id.menu_remove) {
				deleteSelectedSettings(mode);
				return true;
			}
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Runs for every finish, including the one after a bulk delete and the one when the
			// count reaches zero; clearing the selection and nulling actionMode lets the next long
			// press start a fresh mode.
			settingsAdapter.clearSelection();
			actionMode = null;
		}
	}
}
