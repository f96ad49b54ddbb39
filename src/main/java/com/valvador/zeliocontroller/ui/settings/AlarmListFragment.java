/*
 * Shows the controller's standard alarms in a list, either for browsing and editing or, in
 * selection mode, for picking alarms that are reported to the host activity. onCreate takes the
 * alarm list from the shared controller config. onViewCreated builds the AlarmListAdapter selector
 * and the AlarmAdapter around it, then wires item clicks, selection callbacks and two observers
 * that refresh the list. editMode is toggled by the menu and by back presses, and each change
 * refreshes both the rows and the options menu. onDestroyView detaches both observers again.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.AlarmListBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.ui.adapter.AlarmAdapter;
import com.valvador.zeliocontroller.ui.alarm.AlarmListAdapter;
import com.valvador.zeliocore.ui.fragment.BaseFragment;
import com.valvador.zeliocore.ui.listener.BackPressHandler;
import com.valvador.zeliocore.util.ListChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends BaseFragment implements AlarmListAdapter.SelectionListener, BackPressHandler {

    private OnAlarmSelectedListener listener;
    private AlarmListBinding binding;
    private AlarmAdapter adapter;
    /**
     * Shared with the adapter, its rows and the selector, so one set call switches edit mode for
     * all of them.
     */
    private ObservableBoolean editMode = new ObservableBoolean();
    private AlarmListAdapter alarmSelector;
    private ObservableList<Alarm> alarms;
    private ArrayList<Integer> selectedAlarmIds;
    private boolean selectionMode;
    private AlarmObserver observer = new AlarmObserver();
    private Observable.OnPropertyChangedCallback editModeCallback;

    public static AlarmListFragment newInstance() {
        return newInstance(false, null);
    }

    /**
     * Selection mode and preselected ids travel in the arguments so they survive recreation.
     * Passing null leaves the id key absent.
     */
    public static AlarmListFragment newInstance(boolean selectionMode, ArrayList<Integer> selectedIds) {
        AlarmListFragment alarmListFragment = new AlarmListFragment();

        Bundle args = new Bundle();
        args.putBoolean("alarm_selection", selectionMode);
        if (selectedIds != null) {
            args.putIntegerArrayList("selected_alarm_ids", selectedIds);
        }

        alarmListFragment.setArguments(args);
        return alarmListFragment;
    }

    @Override
    public void onSelectionChanged(List<Integer> alarmIds) {
        // Forwards selections to the host, which is set as listener in onAttach and cleared in
        // onDetach.
        listener.onAlarmsSelected(alarmIds);
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves edit mode and reports the press as handled. Only outside edit mode
        // does it fall through to the default handling.
        if (editMode.get()) {
            editMode.set(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selector gets the first chance at the result, and the base class sees only results
        // the selector does not claim.
        if (alarmSelector.handleActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnAlarmSelectedListener; any other host makes attach fail with
        // an exception.
        if (context instanceof OnAlarmSelectedListener) {
            listener = (OnAlarmSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state, when present, wins over the original arguments, because onSaveInstanceState
        // writes the same keys. The id list is null when its key was never stored.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        selectedAlarmIds = bundle != null ? bundle.getIntegerArrayList("selected_alarm_ids") : new ArrayList<>();
        if (bundle != null) {
            selectionMode = bundle.getBoolean("alarm_selection");
        }

        alarms = ControllerHolder.getInstance().getController().config.standardAlarms;
        // The options menu, and with it the edit action, exists only outside selection mode.
        setHasOptionsMenu(!selectionMode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.alarm_list, menu);
        MenuItem editItem = menu.findItem(R.id.action_edit);
        // The edit item reads as cancel while edit mode is on. The editMode callback invalidates
        // the menu so this title is recomputed.
        editItem.setTitle(getString(editMode.get() ?
                android.R.string.cancel : R.string.action_edit));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = AlarmListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The alarm list and editMode outlive the view, so the callbacks added in onViewCreated
        // are removed here to stop them refreshing a discarded adapter.
        if (alarms != null) {
            alarms.removeOnListChangedCallback(observer);
        }
        if (editModeCallback != null) {
            editMode.removeOnPropertyChangedCallback(editModeCallback);
            editModeCallback = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            editMode.set(!(editMode.get()));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("alarm_selection", selectionMode);
        if (selectedAlarmIds != null) {
            outState.putIntegerArrayList("selected_alarm_ids", selectedAlarmIds);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The selector must exist before the adapter, which receives it and passes it to each row.
        // setAdapter then gives the selector a reference back to the adapter.
        alarmSelector = new AlarmListAdapter(getContext(), this, editMode, selectionMode);
        adapter = new AlarmAdapter(alarms, editMode, selectionMode, alarmSelector);

        alarmSelector.setAdapter(adapter);
        alarmSelector.setAlarms(alarms);
        alarmSelector.setSelectionListener(this);

        binding.alarmList.setOnItemClickListener(alarmSelector);
        binding.alarmList.setOnItemLongClickListener(alarmSelector);
        alarms.addOnListChangedCallback(observer);
        editModeCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                adapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
            }
        };
        editMode.addOnPropertyChangedCallback(editModeCallback);
        binding.alarmList.setAdapter(adapter);
    }

    class AlarmObserver extends ListChangeCallback {
        @Override
        public void notifyBinding(ObservableList list) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnAlarmSelectedListener {

        void onAlarmsSelected(List<Integer> alarmIds);
    }
}
