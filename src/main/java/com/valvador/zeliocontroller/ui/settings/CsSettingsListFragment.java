/*
 * Lists ControllerSettingsRecord entries loaded by a CSListViewModel for the source ids passed in,
 * and lets the user multi-select them for deletion. A progress bar shows until the view model's
 * items LiveData emits; bindList then builds a fresh ItemActionsPresenter and SelectableAdapter. A
 * long press opens a contextual action mode and selects that row, single taps then toggle rows,
 * and the delete action hands the selection to the presenter, whose success and failure callbacks
 * update the list and show toasts. Activity results go to the FilePickerPresenter, and a
 * successful import replaces the view model so the list reloads.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.ReceivedSettingsListBinding;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.adapter.SelectableAdapter;
import com.valvador.zeliocontroller.ui.alarm.FilePickerPresenter;
import com.valvador.zeliocontroller.ui.alarm.ItemActionsPresenter;
import com.valvador.zeliocontroller.ui.vm.CSListViewModel;
import com.valvador.zeliocore.ui.host.ActivityResultHost;
import com.valvador.zeliocore.util.AppUtils;

import java.util.List;

public class CsSettingsListFragment extends Fragment
        implements RecyclerView.OnItemTouchListener, ItemActionsPresenter.ActionListener, FilePickerPresenter.FilePickerListener, ActivityResultHost {

    private ReceivedSettingsListBinding binding;
    private SelectableAdapter adapter;

    private ItemActionsPresenter itemActions;
    /**
     * Last list emitted by the view model; the same reference is handed to both the adapter and
     * the item presenter in bindList.
     */
    private List<ControllerSettingsRecord> settingsList;
    private GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while the contextual selection mode is showing; toggleSelection and
     * startSelection use it to tell whether selection is active.
     */
    private ActionMode actionMode;
    /**
     * Carried across recreation under the "sources" key, both in the arguments and in saved state.
     */
    private int[] sourceIds;
    private FilePickerPresenter resultHandler;
    private CSListViewModel viewModel;

    public static CsSettingsListFragment newInstance(int[] sourceIds) {
        Bundle args = new Bundle();
        args.putIntArray("sources", sourceIds);

        CsSettingsListFragment fragment = new CsSettingsListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments after recreation; both carry the array under "sources".
        // If neither has it, sourceIds is null and is passed on as such.
        Bundle bd = (savedInstanceState == null ? getArguments() : savedInstanceState);

        sourceIds = bd.getIntArray("sources");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ReceivedSettingsListBinding.inflate(inflater, null, false);

        resultHandler = new FilePickerPresenter(getContext(), this);
        resultHandler.setCallback(this);

        binding.setViewModel(resultHandler);

        RecyclerView recyclerView = binding.csList;
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(divider);

        // The fragment only watches touches on the list through this detector and never consumes
        // them; see onInterceptTouchEvent.
        binding.csList.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());

        // Loading state: only the progress bar is visible until the first emission reaches
        // bindList.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.infoText.setVisibility(View.GONE);
        binding.csList.setVisibility(View.GONE);

        viewModel = new CSListViewModel(getActivity().getApplication(), sourceIds);
        // Observed with the view lifecycle so the observer goes away when the view is destroyed;
        // each emission rebuilds the whole list.
        viewModel.items.observe(getViewLifecycleOwner(), new Observer<List<ControllerSettingsRecord>>() {
            @Override
            public void onChanged(@Nullable List<ControllerSettingsRecord> controllerSettingsRecords) {
                settingsList = controllerSettingsRecords;
                bindList();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker presenter gets the first chance; only results it does not handle reach the
        // superclass.
        if (resultHandler.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putIntArray("sources", sourceIds);

        super.onSaveInstanceState(outState);
    }

    /**
     * Toggles before counting, so the title shows the count after the change: with two rows
     * selected, tapping a third gives a count of 3. Requires actionMode to be non-null.
     */
    private void updateSelectionTitle(int itemIndex) {
        adapter.toggleSelection(itemIndex);

        int count = adapter.getSelectedCount();
        String title = getString(R.string.title_selected_settings_count, count);

        actionMode.setTitle(title);
    }

    /**
     * Recreates the presenter and adapter on every emission rather than updating them, so
     * selection state held by the old adapter is lost. The null-or-empty check chooses between the
     * info text and the list; the progress bar is hidden in both cases.
     */
    private void bindList() {
        itemActions = new ItemActionsPresenter(getContext(), settingsList);
        itemActions.setListener(this);
        itemActions.setSelection(sourceIds);

        adapter = new SelectableAdapter(settingsList, itemActions);
        binding.csList.setAdapter(adapter);

        binding.progressBar.setVisibility(View.GONE);

        if (settingsList == null || settingsList.isEmpty()) {
            binding.infoText.setVisibility(View.VISIBLE);
            binding.csList.setVisibility(View.GONE);
        } else {
            binding.csList.setVisibility(View.VISIBLE);
            binding.infoText.setVisibility(View.GONE);
        }
    }

    /**
     * Feeds every touch to the gesture detector and returns false, so the RecyclerView keeps
     * handling scrolling and the detector only observes taps and long presses.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Refreshes all rows and ends the action mode, which clears the selection through
     * onDestroyActionMode. If no records remain, switches to the info text. Expects bindList to
     * have run, since adapter and settingsList are used without null checks.
     */
    @Override
    public void onDeleteSuccess() {
        adapter.notifyDataSetChanged();

        if (actionMode != null) {
            actionMode.finish();
        }

        AppUtils.showShortToast(getContext(), R.string.toast_csettings_delete_success);

        if (settingsList.isEmpty()) {
            binding.infoText.setVisibility(View.VISIBLE);
            binding.csList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteFailure() {
        AppUtils.showLongToast(getContext(), R.string.toast_csettings_delete_failed);
    }

    @Override
    public void onRenameSuccess() {
        adapter.notifyDataSetChanged();
        AppUtils.showShortToast(getContext(), R.string.toast_csettings_rename_success);
    }

    @Override
    public void onRenameFailure() {
        AppUtils.showShortToast(getContext(), R.string.toast_csettings_rename_failed);
    }

    /**
     * Removes the old view model's observer before replacing it, so stale emissions cannot reach
     * bindList. It then observes a new model built from the same source ids, which reloads the
     * list through bindList.
     */
    @Override
    public void onImportSuccess() {
        if (viewModel != null) {
            viewModel.items.removeObservers(getViewLifecycleOwner());
        }
        viewModel = new CSListViewModel(getActivity().getApplication(), sourceIds);
        viewModel.items.observe(getViewLifecycleOwner(), new Observer<List<ControllerSettingsRecord>>() {
            @Override
            public void onChanged(@Nullable List<ControllerSettingsRecord> controllerSettingsRecords) {
                settingsList = controllerSettingsRecords;
                bindList();
            }
        });

        if (actionMode != null) {
            actionMode.finish();
        }

        AppUtils.showShortToast(getContext(), R.string.toast_csettings_import_success);
    }

    /**
     * Single taps do nothing outside selection mode; selection only starts from a long press.
     */
    public void toggleSelection(int itemIndex) {
        if (actionMode == null) return;

        updateSelectionTitle(itemIndex);
    }

    @Override
    public void showErrorDialog(String message) {
        // Skips the dialog when the fragment is detached or its activity is closing, since there
        // is no live window to show it in.
        if (getActivity() == null || getActivity().isFinishing()) return;

        SetAlertDialog alert = new SetAlertDialog(getActivity(), getActivity().getString(R.string.information), message);
        // A null click listener means OK only dismisses the dialog.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        alert.show();
    }

    /**
     * Only one action mode runs at a time, so a long press while selecting is ignored. The mode
     * needs an AppCompatActivity host; otherwise nothing happens.
     */
    public void startSelection(int itemIndex) {
        if (actionMode != null) return;

        FragmentActivity activity = getActivity();

        if (!(activity instanceof AppCompatActivity)) {
            return;
        }

        actionMode = ((AppCompatActivity) activity).startSupportActionMode(new ActionModeCallback());
        updateSelectionTitle(itemIndex);

        // Puts the item presenter in read-only mode while rows are being selected;
        // onDestroyActionMode turns it back off.
        itemActions.setReadOnly(true);
    }

    /**
     * Drives the contextual menu shown during selection; its lifetime bounds when actionMode is
     * non-null.
     */
    class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Window.setStatusBarColor exists only from Lollipop on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow()
                            .setStatusBarColor(getActivity().getResources().getColor(R.color.primary_dark));
                }
            }

            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.cs_item, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                // Copies the adapter's selected records into an array and passes them to the
                // presenter's confirmation step, which decides whether deletion goes ahead.
                ControllerSettingsRecord[] items = adapter.getSelectedItems().toArray(new ControllerSettingsRecord[]{});
                itemActions.confirmDeleteItems(items);

                return true;
            }

            return false;
        }

        /**
         * Runs however the mode ends: after a delete, after an import, or when the user closes it.
         * Resetting actionMode lets the next long press start a new mode.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelection();
            itemActions.setReadOnly(false);
            actionMode = null;
        }
    }

    /**
     * Maps gestures on the list to row positions; taps on empty space find no child view and are
     * ignored.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A confirmed single tap arrives only after the double-tap timeout, so a double tap does
         * not toggle a row twice.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View child = binding.csList.findChildViewUnder(e.getX(), e.getY());

            if (child == null) {
                return super.onSingleTapConfirmed(e);
            }

            // The layout position is the index into the adapter's current list, the same index
            // used for selection.
            int itemIndex = binding.csList.getChildLayoutPosition(child);
            toggleSelection(itemIndex);

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = binding.csList.findChildViewUnder(e.getX(), e.getY());

            if (child == null) return;

            int itemIndex = binding.csList.getChildLayoutPosition(child);
            startSelection(itemIndex);
        }
    }
}
