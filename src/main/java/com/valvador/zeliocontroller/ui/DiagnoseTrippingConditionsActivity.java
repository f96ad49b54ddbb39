/*
 * Shows the diagnose-tripping-conditions screen with a toolbar titled for alarm diagnosis and a
 * back button. The layout gets a DiagnoseTcPresenter as its view state only when the shared
 * controller holder already has an alarm value. Otherwise the screen is shown without a view
 * state.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.DiagnoseBinding;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.ui.alarm.DiagnoseTcPresenter;
import com.valvador.zeliocore.ui.BaseActivity;

public class DiagnoseTrippingConditionsActivity extends BaseActivity {

	@Override
	public void onIntentReceived(Intent intent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        DiagnoseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_diagnose_tripping_condition);

        // With no alarm value yet, no presenter is made, and the bound layout keeps its default
        // state.
        if(ControllerHolder.getInstance().alarmLiveData.getValue() != null) {
			DiagnoseTcPresenter state = new DiagnoseTcPresenter(this, binding);
			binding.setViewState(state);
		}

        Toolbar toolbar = binding.toolbar;
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

		if (ab != null) {
			ab.setTitle(R.string.diagnose_alarms);
		}
        showActionBarBackButton();

	}

}
