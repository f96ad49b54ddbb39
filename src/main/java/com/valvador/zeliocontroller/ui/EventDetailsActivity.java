/*
 * Shows one stored alarm event, picked by the index passed in the launching intent, as a row of
 * animated threshold bars plus an output-type icon. onCreate reads the index and the event list
 * from the shared ControllerHolder and closes the screen when either is missing. addEventDetails
 * then picks which thresholds become bars from the event type and the event's delay value, and
 * hands up to three RowState objects to BarAnimator. addAlarmIcon appends the icon below.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.EventListBinding;
import com.valvador.zeliocontroller.databinding.EventOutputTypeBinding;
import com.valvador.zeliocontroller.databinding.EventRowBinding;
import com.valvador.zeliocontroller.settings.AlarmEvent;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.RowState;
import com.valvador.zeliocontroller.ui.alarm.diagnose.BarAnimator;
import com.valvador.zeliocontroller.helper.AlarmCurves;
import com.valvador.zeliocore.ui.BaseActivity;

import java.util.List;

public class EventDetailsActivity extends BaseActivity {
	/**
	 * Holds -1 until the intent supplies an index, and -1 makes onCreate finish the activity.
	 */
	int selectedEventId = -1;

	@Override
	public void onIntentReceived(Intent intent) {

	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Bundle b;
		Intent intent = getIntent();
		ControllerHolder holder = ControllerHolder.getInstance();
		List<AlarmEvent> events = holder.controllerStore != null ? holder.controllerStore.alarms : null;
		AlarmEvent event;

		if (intent != null && (b = intent.getExtras()) != null) {
			selectedEventId = b.getInt("last_selected_event_id", selectedEventId);
		}

		// Leaves before any layout is set, so a missing index or store closes the screen without
		// drawing it.
		if (selectedEventId == -1 || events == null) {
			finish();
			return;
		}

		EventListBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_event_details);

		LinearLayout itemLayout = binding.itemLayout;

		// The index is shown 1-based: selected id 0 in a list of 5 events gives the values 1 and 5
		// to the format string.
		binding.indexMsgView.setText(String.format(getString(R.string
				.events_index_info), (selectedEventId + 1), events
				.size()));

		Toolbar toolbar = binding.toolbar;
		setSupportActionBar(toolbar);

		showActionBarBackButton();

		event = events.get(selectedEventId);
		addEventDetails(event, itemLayout);
		addAlarmIcon(events.get(selectedEventId), itemLayout);
	}

	/**
	 * Only types 1, 2, 3, 4, 5, 8 and 9 produce a primary bar, and only types 1 and 2 add the
	 * second and third bars. Any other type passes null for all three rows to BarAnimator.
	 */
	public void addEventDetails(AlarmEvent event, LinearLayout parent) {
		Resources r = this.getResources();

		if (event == null) {
			return;
		}

		EventRowBinding binding = EventRowBinding.inflate(LayoutInflater.from(this));

		int type = event.getEventType();
		binding.setState(type);
		binding.setUnit(event.getLabel());
		// The row is flagged valid when AlarmCurves classes the type as a single-limit type.
		binding.setValid(AlarmCurves.isSingleLimitType(type));
		binding.setWarning(true);
		binding.setTestState(3);

		parent.addView(binding.getRoot());

		RowState primary = null;
		RowState secondary = null;
		RowState tertiary = null;

		// set primary row
		if(type == 8) {
			// the lowest of the three thresholds
			primary = new RowState();
			// Each candidate is cast to int before it is kept. For example, lower 12.7, upper 10.2
			// and hysteresis 15 give 12, then 10, and 15 is not lower, so the threshold is 10.
			int value = (int) event.getLowerBound();
			if(event.getUpperBound() < value) {
				value = (int) event.getUpperBound();
			}

			if(event.getHysteresis() < value) {
				value = (int) event.getHysteresis();
			}

			primary.setThreshold(value);
			primary.setEnabled(true);
			primary.setChecked(true);
			primary.setContainer(binding.progress1Layout);
			primary.setLabel(binding.leftProgress1ViewTxt);
			primary.setValueView(binding.rightProgress1ViewTxt);
			primary.setHint(binding.measuring1TextView);
			primary.setHidden(true);
			primary.setPosition(type);
			primary.setSpan(3);
			primary.setRatio(event.getThreshold());
		}
		else if(type == 2 || type == 1
				|| type == 5 || type == 4) {
			primary = new RowState();
			float value;

			// For types 4 and 5 the delay value chooses the one bound shown: 1 selects the lower
			// bound, 2 the upper, and any other value the hysteresis. The bar is always enabled.
			if(type == 5 || type == 4 ) {
				if (event.getDelay() == 1) {
					value = event.getLowerBound();
				}
				else if (event.getDelay() == 2) {
					value = event.getUpperBound();
				}
				else {
					value = event.getHysteresis();
				}

				primary.setThreshold(value);
				primary.setEnabled(true);
			}
			else {
				// For types 1 and 2 all three bounds get their own bar. The delay value enables
				// only the matching one (1 lower, 2 upper, 3 hysteresis), so at most one bar is
				// active.
				primary.setThreshold(event.getLowerBound());
				primary.setEnabled(event.getDelay() == 1);
			}

			primary.setChecked(true);
			primary.setContainer(binding.progress1Layout);
			primary.setLabel(binding.leftProgress1ViewTxt);
			primary.setValueView(binding.rightProgress1ViewTxt);
			primary.setHint(binding.measuring1TextView);
			primary.setHidden(true);
			primary.setPosition(type);
			primary.setSpan(3);
			primary.setRatio(event.getThreshold());

			// Only the types 1, 2, 4 and 5 branch sets the alarm flag on the binding.
			binding.setAlarm(event.isEnabled());
		}
		else if(type == 9) {
			primary = new RowState();
			// Type 9 has no bound to show, so its bar starts at a zero threshold.
			primary.setThreshold(0);
			primary.setEnabled(true);
			primary.setChecked(true);
			primary.setContainer(binding.progress1Layout);
			primary.setLabel(binding.leftProgress1ViewTxt);
			primary.setValueView(binding.rightProgress1ViewTxt);
			primary.setHint(binding.measuring1TextView);
			primary.setHidden(true);
			primary.setPosition(type);
			primary.setSpan(3);
			primary.setRatio(event.getThreshold());
		}
		else if(type == 3) {
			primary = new RowState();
			primary.setThreshold(event.getThreshold());
			primary.setEnabled(true);
			primary.setChecked(true);
			primary.setContainer(binding.progress1Layout);
			primary.setLabel(binding.leftProgress1ViewTxt);
			primary.setValueView(binding.rightProgress1ViewTxt);
			primary.setHint(binding.measuring1TextView);
			primary.setHidden(true);
			primary.setPosition(type);
			primary.setSpan(3);
			primary.setRatio(event.getThreshold());
		}

		// set second and tertiary row
		if(type == 2 || type == 1) {
			binding.setVisible(true);
			LinearLayout layout = binding.progressTopLayout;
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			// The taller top and container heights make room for the extra two bars that only
			// types 1 and 2 show.
			params.height = (int)r.getDimension(R.dimen.value_90_dp);
			layout.setLayoutParams(params);

			layout = binding.progressContainerLayout;
			params = layout.getLayoutParams();
			params.height = (int)r.getDimension(R.dimen.value_75_dp);
			layout.setLayoutParams(params);

			secondary = new RowState();
			secondary.setThreshold(event.getUpperBound());
			secondary.setEnabled(event.getDelay() == 2);
			secondary.setChecked(true);
			secondary.setContainer(binding.progress2Layout);
			secondary.setLabel(binding.leftProgress2ViewTxt);
			secondary.setValueView(binding.rightProgress2ViewTxt);
			secondary.setHint(binding.measuring2TextView);
			secondary.setHidden(true);
			secondary.setPosition(type);
			secondary.setSpan(3);
			secondary.setRatio(event.getThreshold());

			tertiary = new RowState();
			tertiary.setThreshold(event.getHysteresis());
			tertiary.setEnabled(event.getDelay() == 3);
			tertiary.setChecked(true);
			tertiary.setContainer(binding.progress3Layout);
			tertiary.setLabel(binding.leftProgress3ViewTxt);
			tertiary.setValueView(binding.rightProgress3ViewTxt);
			tertiary.setHint(binding.measuring3TextView);
			tertiary.setHidden(true);
			tertiary.setPosition(type);
			tertiary.setSpan(3);
			tertiary.setRatio(event.getThreshold());
		}
		else {
			binding.setVisible(false);
		}

		// Secondary and tertiary stay null except for types 1 and 2, so BarAnimator receives nulls
		// for the bars that are not shown.
		new BarAnimator(primary, secondary, tertiary).animateAll();
	}

	private void addAlarmIcon(AlarmEvent event, LinearLayout parent) {
		Resources r = this.getResources();
		EventOutputTypeBinding binding = EventOutputTypeBinding.inflate(LayoutInflater.from(this));
		binding.setOutputType(event);

		View view = binding.getRoot();
		// Indents the icon by half its own dimension so it lines up with the row above.
		float padding = r.getDimension(R.dimen.alarm_icon_dimen) / 2;
		view.setPadding((int)padding, 0, 0, 0);
		parent.addView(view);
	}
}
