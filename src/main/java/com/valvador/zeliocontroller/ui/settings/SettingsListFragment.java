/*
 * Lists saved controller settings records from a view model. The user can select several records
 * in a contextual action mode to delete them, or apply the settings from loadFactoryDefaults after
 * a confirmation dialog. Each emission of the view model's items rebuilds the presenter and the
 * SelectableAdapter around the new list. Touches on the list go through a gesture detector: a long
 * press starts the action mode and selects the pressed row, and later single taps toggle rows only
 * while that mode is active. Ending the mode clears the selection, takes the presenter out of
 * read-only and resets actionMode, the flag that both gestures and the default-settings click
 * check.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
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
import com.valvador.zeliocontroller.databinding.ControllerSettingsListBinding;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.adapter.SelectableAdapter;
import com.valvador.zeliocontroller.ui.alarm.ItemActionsPresenter;
import com.valvador.zeliocontroller.ui.vm.CSListViewModel;
import com.valvador.zeliocontroller.helper.AlarmSettings;
import com.valvador.zeliocore.util.AppUtils;

import java.util.List;

public class SettingsListFragment extends Fragment implements
        RecyclerView.OnItemTouchListener, ItemActionsPresenter.ActionListener {

    private ControllerSettingsListBinding binding;
    private List<ControllerSettingsRecord> settings;
    private SelectableAdapter adapter;
    private GestureDetectorCompat gestureDetector;
    private ActionMode actionMode;
    private ItemActionsPresenter presenter;
    /**
     * Source ids given to newInstance. They go to the view model and to the presenter's selection,
     * and are saved across recreation.
     */
    private int[] sourceIds;

    public static SettingsListFragment newInstance(int[] sources) {
        Bundle args = new Bundle();
        args.putIntArray("sources", sources);
        SettingsListFragment fragment = new SettingsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateSelectionTitle(int position) {
        // Toggles the row, then shows the new count. Example: with two rows selected, tapping a
        // third formats the title with 3.
        adapter.toggleSelection(position);
        String format = getString(R.string.title_selected_settings_count, adapter.getSelectedCount());
        actionMode.setTitle(format);
    }

    private void applySettings() {
        // Does nothing without a context, such as after the fragment has been detached.
        if (getContext() == null || getContext().getAssets() == null) {
            return;
        }
        ControllerSettingsRecord factoryDefaults = AlarmSettings.loadFactoryDefaults();
        if (factoryDefaults != null) {
            // Publishing the loaded record through the controller LiveData passes it to every
            // observer of the current controller. A null load is reported with an error toast
            // instead.
            ControllerHolder.getInstance().getControllerLiveData().setValue(factoryDefaults);
            AppUtils.showLongToast(getContext(), getContext().getString(R.string.settings_applied_successfully));
        } else {
            AppUtils.showLongToast(getContext(), R.string.toast_error);
        }
     }

    private void setupList() {
        // Runs again on every emission, so a new presenter and adapter replace the old ones and
        // any selection held by the old adapter is lost.
        presenter = new ItemActionsPresenter(getContext(), settings);
        presenter.setListener(this);
        presenter.setSelection(sourceIds);
        adapter = new SelectableAdapter(settings, presenter);

        binding.savedCsList.setAdapter(adapter);
        binding.progressBar.setVisibility(View.GONE);

        // The list stays hidden when the loaded set is null or empty. The progress bar is hidden
        // either way.
        if (settings != null && !settings.isEmpty()) {
            binding.savedCsList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteSuccess() {
        // After a delete, the rows are rebound and any open action mode is finished, which also
        // clears the selection through onDestroyActionMode.
        adapter.notifyDataSetChanged();
        if (actionMode != null) {
            actionMode.finish();
        }
        AppUtils.showShortToast(getContext(), R.string.toast_csettings_delete_success);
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, and both store the ids under the same key.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            sourceIds = bundle.getIntArray("sources");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ControllerSettingsListBinding.inflate(inflater, null, false);

        RecyclerView savedCsList = binding.savedCsList;

        savedCsList.setLayoutManager(new LinearLayoutManager(getContext()));
        savedCsList.addItemDecoration(new DividerItemDecoration(getContext(),
                ((LinearLayoutManager) savedCsList.getLayoutManager()).getOrientation()));

        // The fragment watches the list's touches itself so the gesture detector can see them.
        binding.savedCsList.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        // The list stays hidden behind the progress bar until the first emission reaches
        // setupList.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.savedCsList.setVisibility(View.GONE);
        new CSListViewModel(getActivity().getApplication(), sourceIds)
                .items.observe(getViewLifecycleOwner(), new Observer<List<ControllerSettingsRecord>>() {
            @Override
            public void onChanged(List<ControllerSettingsRecord> items) {
                settings = items;
                setupList();
            }
        });

        binding.defaultSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applying the default settings is blocked while the action mode is open.
                if(actionMode!= null){
                    return;
                }
                String confirmationMessage = String.format(getContext().getString(R.string.apply_setting_confirmation_msg),binding.defaultSettingView.getText());
                SetAlertDialog alertDialog = new SetAlertDialog(getContext(), getContext().getString(R.string.confirmation), AppUtils.fromHtml(confirmationMessage));
                // Only the positive button applies the settings. The negative button is given no
                // listener.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.apply), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applySettings();
                            }
                        }
                );

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);

                alertDialog.show();
            }
        });

        return binding.getRoot();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event is fed to the detector, but false is returned, so the list still gets the
        // event and keeps scrolling normally.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putIntArray("sources", sourceIds);
        super.onSaveInstanceState(outState);
    }

    public void onItemTapped(int position) {
        // Outside the action mode, single taps do not change the selection.
        if (actionMode == null)
            return;
        updateSelectionTitle(position);
    }

    public void startActionMode(int position) {
        // Only one action mode runs at a time, so long presses during it are ignored. Nothing
        // starts unless the host is an AppCompatActivity.
        if (actionMode != null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            actionMode = ((AppCompatActivity) activity).startSupportActionMode(new ActionModeCallback());
            updateSelectionTitle(position);
            // The presenter stays read-only for as long as the action mode lasts, and
            // onDestroyActionMode undoes this.
            presenter.setReadOnly(true);
        }
    }

    class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Setting the status bar color needs Lollipop or later and a live activity window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null
                    && getActivity().getWindow() != null) {
                getActivity().getWindow().setStatusBarColor(
                        getActivity().getResources().getColor(R.color.primary_dark));
            }
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.cs_item, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                // The selected records go to the presenter as an array in list order.
                presenter.confirmDeleteItems(adapter.getSelectedItems().toArray(new ControllerSettingsRecord[0]));
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelection();
            presenter.setReadOnly(false);
            // Clearing actionMode lets the next long press start a new mode.
            actionMode = null;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // Presses outside any row do nothing.
            View child = binding.savedCsList.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return;
            }
            int pos = binding.savedCsList.getChildLayoutPosition(child);

            startActionMode(pos);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View child = binding.savedCsList.findChildViewUnder(e.getX(), e.getY());

            if (child == null) {
                return super.onSingleTapConfirmed(e);
            }
            int pos = binding.savedCsList.getChildLayoutPosition(child);
            onItemTapped(pos);

            return super.onSingleTapConfirmed(e);
        }
    }


}
