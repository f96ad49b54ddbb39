/*
 * Lists the alarm events held in ControllerHolder's controllerStore and opens EventDetailsActivity
 * for the tapped one. When the store is null or holds no alarms, only the info text shows and no
 * adapter is set. The tapped position is passed on, so the details screen has to index the same
 * list.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.HistoryBinding;
import com.valvador.zeliocontroller.settings.AlarmEvent;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.DiagnosticsLog;
import com.valvador.zeliocontroller.ui.adapter.SingleChoiceAdapter;
import com.valvador.zeliocore.ui.BaseActivity;

import java.util.List;

public class DiagnoseHistoryActivity extends BaseActivity implements SingleChoiceAdapter.OnItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HistoryBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_diagnose_history_list);
        setSupportActionBar(binding.toolbar);
        initToolbar();

        DiagnosticsLog historyData = ControllerHolder.getInstance().controllerStore;
        // A null store and an empty alarm list both lead to the info text instead of a list.
        if (historyData != null && !historyData.alarms.isEmpty()) {
            binding.infoText.setVisibility(View.GONE);
            List<AlarmEvent> items = historyData.alarms;

            SingleChoiceAdapter adapter = new SingleChoiceAdapter(items);
            adapter.setSelectionListener(this);
            binding.recyclerView.setAdapter(adapter);
        } else {
            binding.infoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(int selectedIndex) {
        Intent intent = new Intent(this, EventDetailsActivity.class);
        // The value sent is the list position reported by the adapter, not an id stored in the
        // event.
        intent.putExtra("last_selected_event_id", selectedIndex);
        startActivity(intent);
    }

    @Override
    public void onIntentReceived(Intent intent) {

    }

}
