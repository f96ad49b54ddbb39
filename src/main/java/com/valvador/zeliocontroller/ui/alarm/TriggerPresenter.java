/*
 * Presenter for a screen that edits the trips list of a ProtectionViewModel. It opens alarm
 * selection and turns the returned alarm channels into new trips. It starts a simulation only when
 * some trip is active, copies trips and the master flag between the primary and secondary
 * thresholds of the shared controller config, and shows an open/close diagram. Alarm selection
 * spans chooseAlarms and onActivityResult, linked by request code 102; setModel must be called
 * before the other methods, since they read model.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableList;
import android.view.LayoutInflater;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.TrippingInfoDiagramBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.AlarmSettings;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.AlarmSelectionActivity;
import com.valvador.zeliocontroller.ui.SimulationActivity;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.ui.host.ActivityResultHost;
import com.valvador.zeliocore.util.AppUtils;

import java.util.ArrayList;

public class TriggerPresenter extends BasePresenter {
    /**
     * Null until setModel is called; holds the trips list and master flag this presenter reads and
     * edits.
     */
    private ProtectionViewModel model;

    public TriggerPresenter(Context context, ActivityResultHost uiInstance) {
        super(context, uiInstance);
    }

    public void chooseAlarms() {
        // Once the list holds 8 trips, a toast reports the limit and no picker opens.
        if (model.trips.size() == 8) {
            final Context context = getContext();
            AppUtils.showLongToast(context, context.getString(R.string.toast_max_triggers_reached, 8));
        } else {
            // The trip codes already in use go to the selection screen under "selected_alarm_ids",
            // the same key onActivityResult reads the picked channels back from.
            ArrayList<Integer> rejectedAlarmIds = new ArrayList<>();
            for (ProtectionSettings existingTrip : model.trips) {
                rejectedAlarmIds.add(existingTrip.tripCode.get());
            }
            Intent intent = new Intent(getContext(), AlarmSelectionActivity.class);
            intent.putIntegerArrayListExtra("selected_alarm_ids", rejectedAlarmIds);
            // 102: request code of the alarm selection
            getActivity().startActivityForResult(intent, 102);
        }
    }

    /**
     * tc is forwarded unchanged to the simulation screen as the "tc_type" extra.
     */
    public void startSimulation(int tc) {
        // check if any alarms are on
        boolean atleastOneAlarmActive = false;
        // Stops at the first active trip: with flags false, true, false the loop ends on the
        // second with the result true. An empty list leaves it false, which shows the information
        // dialog.
        for (ProtectionSettings trip : model.trips) {
            atleastOneAlarmActive = trip.activeFlag.get();
            if (atleastOneAlarmActive) break;
        }
        if (atleastOneAlarmActive) {
            Intent intent = new Intent(getContext(), SimulationActivity.class);
            intent.putExtra("tc_type", tc);
            getContext().startActivity(intent);
        } else {
            SetAlertDialog dialog = new SetAlertDialog(getContext(),
                    getContext().getString(R.string.information),
                    getContext().getString(R.string.no_alarm_available));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
            dialog.show();
        }
    }

    public void setModel(ProtectionViewModel model) {
        this.model = model;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 102 is claimed whether or not the user confirmed, so a cancelled selection
        // returns true without reaching the base class.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Integer> selectedAlarmIds = data.getIntegerArrayListExtra("selected_alarm_ids");
                // Walks every configured alarm in config order, so new trips follow that order and
                // not the order of selection; each match becomes a trip with mode 1 and its
                // channel as trip code.
                for (Alarm alarm : ControllerHolder.getInstance().getController().config.getAllAlarms()) {
                    if (selectedAlarmIds.contains(alarm.getChannel())) {
                        ProtectionSettings settings = new ProtectionSettings();
                        settings.modeField.set(1);
                        settings.tripCode.set(alarm.getChannel());
                        model.trips.add(settings);
                    }
                }
            }
            return true;
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * targetViewMode 1 copies primary into secondary (title 11-14 to 21-24); any other value
     * copies the other way. Nothing changes unless OK is pressed.
     */
    public void confirmCopy(final int targetViewMode) {
        String sourceTitle = getContext().getString(targetViewMode == 1 ? R.string.title_tc_111214 : R.string.title_tc_212224);
        String targetTitle = getContext().getString(targetViewMode == 1 ? R.string.title_tc_212224 : R.string.title_tc_111214);
        String message = getContext().getString(R.string.tc_copy_confirm_msg, sourceTitle, targetTitle);
        SetAlertDialog dialog = new SetAlertDialog(getContext(), model.getCopyLabel(targetViewMode), message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Works on the thresholds of the shared controller config, not on this.model;
                // model only supplies the dialog label.
                AlarmSettings settings = ControllerHolder.getInstance().getController().config;
                ProtectionViewModel source = targetViewMode == 1 ? settings.primaryThreshold : settings.secondaryThreshold;
                ProtectionViewModel target = targetViewMode == 1 ? settings.secondaryThreshold : settings.primaryThreshold;
                // remove existing trip codes
                ObservableList<ProtectionSettings> trips = target.trips;
                // Clearing first makes the target end up with exactly the source's trips instead
                // of the two lists appended, each entry passed through copyOf.
                trips.clear();
                // copy trip codes
                for (int i = 0; i < source.trips.size(); ++i)
                    trips.add(ProtectionSettings.copyOf(source.trips.get(i)));
                // copy master
                target.masterFlag.set(source.masterFlag.get());
                // show success dialog
                String sourceTitle = getContext().getString(targetViewMode == 1 ? R.string.title_tc_111214 : R.string.title_tc_212224);
                // Recomputed inside the listener with the same mapping as the confirmation text.
                String targetTitle = getContext().getString(targetViewMode == 1 ? R.string.title_tc_212224 : R.string.title_tc_111214);
                String successMessage = getContext().getString(R.string.tc_copy_success_msg,
                        sourceTitle,
                        targetTitle);
                SetAlertDialog alertDialog = new SetAlertDialog(getContext(), model.getCopyLabel(targetViewMode), successMessage);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok), (DialogInterface.OnClickListener) null);
                alertDialog.show();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /**
     * The master flag picks open titles when true and close titles when false, and is also passed
     * to the diagram as energised; statusType 1 selects the 11-14 titles and any other value the
     * 21-24 ones. For example, master true with statusType 2 gives open_21_24.
     */
    public void showOpenCloseDialog(int statusType) {
        Context context = getContext();
        TrippingInfoDiagramBinding diagramBinding = TrippingInfoDiagramBinding.inflate(LayoutInflater.from(context));
        diagramBinding.setEnergised(model.masterFlag.get());
        diagramBinding.setStatus(statusType);
        String title = context.getString(model.masterFlag.get() ?
                (statusType == 1 ?
                        R.string.open_11_14 : R.string.open_21_24) :
                (statusType == 1 ?
                        R.string.close_11_14 : R.string.close_21_24));
        SetAlertDialog dialog = new SetAlertDialog(context, title, diagramBinding.getRoot());
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.close), (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
