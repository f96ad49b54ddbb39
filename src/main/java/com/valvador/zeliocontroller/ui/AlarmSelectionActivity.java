/*
 * Hosts an AlarmListFragment in selection mode, seeded with the ids passed in under
 * selected_alarm_ids, and hands the chosen ids back to the caller. onAlarmsSelected puts the list
 * under the same key, sets RESULT_OK and finishes.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.ui.settings.AlarmListFragment;
import com.valvador.zeliocore.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AlarmSelectionActivity extends BaseActivity implements AlarmListFragment.OnAlarmSelectedListener {

    @Override
    public void onIntentReceived(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar();

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it here again would stack a second list in the container.
        if (savedInstanceState == null) {
            FragmentManager mgr = getSupportFragmentManager();
            ArrayList<Integer> selectedAlarmIds = getIntent().getIntegerArrayListExtra("selected_alarm_ids");

            Fragment fragment = AlarmListFragment.newInstance(true, selectedAlarmIds);
            mgr.beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onAlarmsSelected(List<Integer> selectedAlarms) {
        Intent intent = new Intent();
        // The cast requires the fragment to pass an ArrayList; any other List implementation
        // throws ClassCastException here.
        intent.putIntegerArrayListExtra("selected_alarm_ids", (ArrayList<Integer>) selectedAlarms);
        setResult(RESULT_OK, intent);
        finish();
    }
}
