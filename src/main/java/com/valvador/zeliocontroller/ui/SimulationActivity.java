/*
 * Shows a trip simulation for one of two threshold sets in the stored controller configuration and
 * lists its trip conditions as inflated rows. The trip type comes from saved state or the
 * launching intent and chooses the primary set for type 1 and the secondary set otherwise. A list
 * callback rebuilds the rows whenever the chosen set's trips change. Four observable flags on the
 * ListViewModel drive a blinking title. The view model's timer is stopped on pause and on destroy.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.ConditionRowBinding;
import com.valvador.zeliocontroller.databinding.ItemBindingBase;
import com.valvador.zeliocontroller.databinding.ListItemTriggerSimulationBinding;
import com.valvador.zeliocontroller.databinding.SimulationBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.AlarmStatus;
import com.valvador.zeliocontroller.ui.alarm.ListViewModel;
import com.valvador.zeliocore.ui.BaseActivity;
import com.valvador.zeliocore.util.ListChangeCallback;

public class SimulationActivity extends BaseActivity {
		/**
		 * Saved under "tc_type" so a recreated activity simulates the same threshold set.
		 */
		private int tripType;
		private ProtectionViewModel simulationData;
		private ListViewModel viewModel;
		/**
		 * Binds the inner condition-row layout; onCreate's local binding of the same name is the
		 * outer SimulationBinding.
		 */
		private ConditionRowBinding binding;
		private final ListChangeObserver listObserver = new ListChangeObserver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SimulationBinding binding =
				DataBindingUtil.setContentView(this, R.layout.activity_simulation);

		if(savedInstanceState == null) {
			Intent intent = getIntent();
			// A first launch has no saved state, so the intent extras stand in for it; with
			// neither present the trip type falls back to 2.
			savedInstanceState = intent.getExtras();
		}

		this.tripType = savedInstanceState != null ?
				savedInstanceState.getInt("tc_type") :
				2;

		boolean isTcTrip = (tripType == 1);

		ControllerSettingsRecord config = ControllerHolder.getInstance().getController();

		// Only trip type 1 selects the primary threshold set; 2 and any other value select the
		// secondary one.
		this.simulationData = isTcTrip ?
				config.config.primaryThreshold :
				config.config.secondaryThreshold;

		viewModel = new ListViewModel(this);
		viewModel.setControllerState(simulationData);

		// The alarm at index 2 drives alternate mode: its type 0 (four wires, as CloneInfoDialog
		// shows it) turns on the line-to-neutral titles and the running state. The list must
		// therefore hold at least three alarms.
		boolean isAltMode = config.config.specialAlarms.get(2).type.get() == 0;
		viewModel.setUseAltTitles(isAltMode);
		binding.setRunning(isAltMode);
		binding.setState(viewModel);
		binding.setIndex(tripType);
		binding.setModel(simulationData);

		Toolbar toolbar = binding.toolbar;
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.simulation);
		}
		showActionBarBackButton();

		View wrapperView = binding.getRoot().findViewById(R.id.content_simulation_root_layout);
		wrapperView = ((ItemBindingBase)DataBindingUtil.bind(wrapperView)).getRoot();
		// The inner binding is reached through the wrapper layout and must be set before
		// populateTripConditions runs, because that method fills this.binding.content.
		this.binding = (ConditionRowBinding) DataBindingUtil.bind(wrapperView.findViewById(R.id.content_root_layout));

		populateTripConditions();

		// Registered after the first fill, so later changes to the trips list rebuild the rows
		// through ListChangeObserver. onDestroy removes the callback again.
		simulationData.trips.addOnListChangedCallback(listObserver);

		bindBlinkAnimation();
	}

	@Override
	protected void onDestroy() {
		if(this.simulationData != null) {
			this.simulationData.trips.removeOnListChangedCallback(listObserver);
		}

		viewModel.stopTimer();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		viewModel.stopTimer();
	}

	@Override
	public void onIntentReceived(Intent intent) {

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("tc_type", tripType);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Ignores the details of each change and rebuilds the whole row list every time.
	 */
	class ListChangeObserver extends ListChangeCallback<ObservableList<ProtectionSettings>> {

		@Override
		public void notifyBinding(ObservableList<ProtectionSettings> observableList) {
			populateTripConditions();
		}
	}

	private void populateTripConditions() {
		ObservableList<ProtectionSettings> trips = simulationData.trips;
		ListItemTriggerSimulationBinding item = null;
		ProtectionSettings state;
		Alarm setting;
		AlarmStatus presenter;

		// Clears both the views and the view model's items first, so a rebuild never leaves stale
		// rows. The views and items stay in the same order, one per trip.
		binding.content.removeAllViews();
		viewModel.items.clear();

		ControllerSettingsRecord config = ControllerHolder.getInstance().getController();

		for(int i = 0; i < trips.size(); ++i) {
			state = trips.get(i);
			item = ListItemTriggerSimulationBinding.inflate(LayoutInflater.from(this));

			// Each trip's code is looked up among the configured alarms, and the AlarmStatus built
			// from that alarm is shared by the row and the view model.
			setting = config.config.findAlarm(state.tripCode.get());
			presenter = new AlarmStatus(setting);
			viewModel.items.add(presenter);
			item.setPresenter(presenter);
			item.setState(state);
			item.setItem(setting);
			item.setIndex(i);
			item.setSelected(false);

			View view = item.getRoot();
			// The row keeps its binding as a tag so it can be reached from the view later.
			view.setTag(item);
			binding.content.addView(view);
		}
	}

	private void bindBlinkAnimation() {
		Observable.OnPropertyChangedCallback listener = new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable sender, int propertyId) {
				// The title blinks only while the simulation is running, not yet changed, and
				// either dirty or pending. Any other combination stops the blink.
				if(viewModel.running.get() && !viewModel.changed.get() &&
						(viewModel.dirtyFlag.get() || viewModel.pending.get())) {
					// Fades the title from hidden to fully visible over 400 ms after a 200 ms
					// delay, then reverses, without end.
					AlphaAnimation animation = new AlphaAnimation(0, 1);
					animation.setDuration(400);
					animation.setStartOffset(200);
					animation.setRepeatMode(Animation.REVERSE);
					animation.setRepeatCount(Animation.INFINITE); //repeating indefinitely
					binding.title.startAnimation(animation);
				}
				else {
					binding.title.clearAnimation();
				}
			}
		};

		// The same listener watches all four flags, so a change to any of them re-checks the blink
		// condition.
		viewModel.dirtyFlag.addOnPropertyChangedCallback(listener);
		viewModel.pending.addOnPropertyChangedCallback(listener);
		viewModel.running.addOnPropertyChangedCallback(listener);
		viewModel.changed.addOnPropertyChangedCallback(listener);
	}
}
