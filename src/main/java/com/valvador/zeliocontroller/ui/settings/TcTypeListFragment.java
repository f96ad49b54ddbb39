/*
 * Renders the trips of one protection threshold model as rows inflated by hand into a container,
 * and rebuilds every row whenever the trips or related alarms change. The model is chosen in
 * onCreateView from tcType, and a TriggerPresenter bound to it handles activity results. Change
 * callbacks go onto the controller's standard alarms and first special alarm in onAttach and onto
 * the trips list in onCreateView; onDetach removes them from the same objects.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.Observable;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.ListItemTriggerBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.TriggerPresenter;
import com.valvador.zeliocontroller.ui.alarm.TriggerViewModel;
import com.valvador.zeliocore.ui.fragment.BaseFragment;
import com.valvador.zeliocore.ui.host.ActivityResultHost;
import com.valvador.zeliocore.util.ListChangeCallback;

/**
 * Shows the trips of one condition set: tcType 1 selects primaryThreshold (11/12/14), any other value
 * selects secondaryThreshold (21/22/24), and -1 means unset.
 */
public class TcTypeListFragment extends BaseFragment implements ActivityResultHost {

    private final ItemsCallback itemsCallback = new ItemsCallback();
    private final ListCallback listCallback = new ListCallback();

    /**
     * Any property change on the watched alarm rebuilds all rows, whatever the property id.
     */
    final Observable.OnPropertyChangedCallback changeCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            rebuildItems();
        }
    };

    private com.valvador.zeliocontroller.databinding.TrippingConditionsBinding binding;
    /**
     * Set directly by newInstance rather than through arguments, so after recreation it stays -1
     * until onCreateView restores it from saved state.
     */
    private int tcType = -1;
    private ProtectionViewModel viewModel;
    private TriggerPresenter itemAdapter;
    /**
     * The exact alarm object the property callback was added to, kept so onDetach removes it from
     * that object even if the list has changed since.
     */
    private Alarm watchedAlarm;

    public static TcTypeListFragment newInstance(int tcType) {
        TcTypeListFragment listFragment = new TcTypeListFragment();
        listFragment.tcType = tcType;

        return listFragment;
    }

    /**
     * Validates the trips first, then discards all rows and inflates one per trip, so no row view
     * survives a rebuild. Each row's root is tagged with its binding. Every row after the first
     * also gets the previous trip as its secondary item, and each row's type is its index,
     * starting at 0.
     */
    private void rebuildItems() {
        viewModel.validateTrips();

        ObservableList<ProtectionSettings> trips = viewModel.trips;
        ControllerSettingsRecord record = ControllerHolder.getInstance().getController();

        binding.content.removeAllViews();
        for (int index = 0; index < trips.size(); index++) {
            ProtectionSettings item = trips.get(index);
            int tripCode = item.tripCode.get();

            // The trip code selects which controller alarm is shown as the row's preset.
            Alarm preset = record.config.findAlarm(tripCode);

            ListItemTriggerBinding tripBinding = ListItemTriggerBinding.inflate(LayoutInflater.from(getContext()));
            tripBinding.setViewModel(new TriggerViewModel(getContext(), viewModel.trips));

            View itemRoot = tripBinding.getRoot();
            itemRoot.setTag(tripBinding);

            tripBinding.setItem(item);

            if (index > 0) {
                tripBinding.setSecondaryItem(trips.get(index - 1));
            }

            tripBinding.setTrigger(preset);
            tripBinding.setAction(item.getTrip());
            tripBinding.setType(index);
            tripBinding.setEnabled(true);

            binding.content.addView(itemRoot);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The trigger presenter gets the first chance and unhandled results go to the superclass;
        // itemAdapter exists only after onCreateView.
        if (itemAdapter.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A controller must be held at attach time, since the record is used without a check.
        ControllerSettingsRecord record = ControllerHolder.getInstance().getController();
        record.config.standardAlarms.addOnListChangedCallback(listCallback);

        ObservableList<Alarm> items = record.config.specialAlarms;
        // Only the first special alarm is watched; with an empty list, nothing is.
        if (items.size() > 0) {
            Alarm alarm = items.get(0);
            alarm.addOnPropertyChangedCallback(changeCallback);
            watchedAlarm = alarm;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a fresh fragment from newInstance has a real tcType; a recreated one reads it back
        // here. With no saved state either, it stays -1.
        if (tcType == -1 && savedInstanceState != null) {
            tcType = savedInstanceState.getInt("tc_type");
        }

        com.valvador.zeliocontroller.databinding.TrippingConditionsBinding rootBinding =
                com.valvador.zeliocontroller.databinding.TrippingConditionsBinding.inflate(inflater, container, false);

        // Any value other than 1, including -1, selects the secondary threshold model.
        boolean secondarySettings = tcType != 1;

        ControllerSettingsRecord record = ControllerHolder.getInstance().getController();
        viewModel = secondarySettings ? record.config.secondaryThreshold : record.config.primaryThreshold;

        itemAdapter = new TriggerPresenter(getContext(), this);
        itemAdapter.setModel(viewModel);

        rootBinding.setState(itemAdapter);
        rootBinding.setIndex(tcType);
        rootBinding.setTrigger(viewModel);

        View contentRoot = rootBinding.getRoot()
                .findViewById(R.id.content_root_layout);

        // Rows are added to the content view of a second binding made on the inner content root;
        // this is the binding rebuildItems fills.
        binding = (com.valvador.zeliocontroller.databinding.TrippingConditionsBinding) android.databinding.DataBindingUtil.bind(contentRoot);
        // The first build runs before the trips callback is added, so the callback does not repeat
        // this initial fill.
        rebuildItems();

        viewModel.trips.addOnListChangedCallback(itemsCallback);

        return rootBinding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // viewModel is still null when the fragment detaches before any view was created.
        if (viewModel != null) {
            viewModel.trips.removeOnListChangedCallback(itemsCallback);
        }

        ControllerSettingsRecord record = ControllerHolder.getInstance().getController();
        record.config.standardAlarms.removeOnListChangedCallback(listCallback);

        if (watchedAlarm != null) {
            watchedAlarm.removeOnPropertyChangedCallback(changeCallback);
            watchedAlarm = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("tc_type", tcType);

        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds all rows for every change to the trips list reported through notifyBinding.
     */
    class ItemsCallback extends ListChangeCallback<ObservableList<ProtectionSettings>> {

        @Override
        public void notifyBinding(ObservableList<ProtectionSettings> item) {
            rebuildItems();
        }
    }

    private class ListCallback extends ListChangeCallback {

        // Rebuilds the rows when a changed alarm is referenced by one of the shown trips
        @Override
        public void onItemRangeChanged(ObservableList listItem, int start, int count) {
            super.onItemRangeChanged(listItem, start, count);

            ControllerSettingsRecord record = ControllerHolder.getInstance().getController();
            if (record == null || viewModel == null) {
                return;
            }

            ObservableList<Alarm> items = record.config.standardAlarms;

            if (listItem != items) {
                return;
            }

            // Checks only the changed range: with start 3 and count 2, alarms 3 and 4 are compared
            // with every trip code, and the first match triggers a single rebuild and ends the
            // loop.
            for (int index = start; index < start + count; index++) {
                Alarm alarm = items.get(index);

                ObservableList<ProtectionSettings> trips = viewModel.trips;
                for (int tInd = 0; tInd < trips.size(); tInd++) {
                    int tripCode = trips.get(tInd).tripCode.get();

                    if (tripCode == alarm.getChannel()) {
                        rebuildItems();
                        return;
                    }
                }
            }
        }
    }
}
