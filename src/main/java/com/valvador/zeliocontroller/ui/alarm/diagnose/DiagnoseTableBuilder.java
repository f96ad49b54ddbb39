package com.valvador.zeliocontroller.ui.alarm.diagnose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvador.zeliocontroller.AppResources;
import com.valvador.zeliocontroller.databinding.EventRowBinding;
import com.valvador.zeliocontroller.databinding.InfoTextLayoutBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettings;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.settings.RowState;
import com.valvador.zeliocontroller.helper.AlarmCurves;

import java.util.List;

/**
 * Fills the container with one row per displayable alarm, each with up to three animated bars
 * taken from the cached controller settings.
 */
public class DiagnoseTableBuilder {
    private final Context context;
    private final LinearLayout container;

    public DiagnoseTableBuilder(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
    }

    private void addMessageRow(int message) {
        InfoTextLayoutBinding layoutBinding = InfoTextLayoutBinding.inflate(LayoutInflater.from(context));
        layoutBinding.setText(context.getString(message));
        container.addView(layoutBinding.getRoot());
    }

    public void populateDiagnoseRows() {
        if (container == null) {
            return;
        }
        // The container is cleared first, so calling again rebuilds the rows instead of appending
        // to them.
        container.removeAllViews();
        ControllerSettings controllerSettings = ControllerHolder.getInstance().alarmLiveData.getValue();
        // A single message row replaces the table when there are no settings or no phase is
        // connected. The message tells which of the two cases applies.
        if (controllerSettings == null ||
                (!controllerSettings.isPhase1Connected() && !controllerSettings.isPhase2Connected() && !controllerSettings.isPhase3Connected())) {
            int msg = controllerSettings == null ? AppResources.Strings.help_text_for_no_diagnose_data : AppResources.Strings.msg_3_phase_not_connected;
            addMessageRow(msg);
            return;
        }
        List<Alarm> alarms = controllerSettings.alarmConfig.getAlarms();
        if (alarms == null || alarms.isEmpty()) {
            addMessageRow(AppResources.Strings.help_text_for_no_alarm_data);
            return;
        }
        ProtectionViewModel alarmPrimaryProtection = controllerSettings.alarmConfig.primaryProtection;
        ProtectionViewModel alarmSecondaryProtection = controllerSettings.alarmConfig.secondaryProtection;
        for (int index = 0; index < alarms.size(); index++) {
            Alarm alarm = alarms.get(index);
            // Disabled alarms and alarms of type 0 or 128 get no row.
            if (!alarm.isEnabled() ||
                    alarm.type.get() == 128 || alarm.type.get() == 0) {
                continue;
            }
            // An alarm counts as tripping when either the primary or the secondary protection
            // lists its id.
            boolean isTripping = alarmPrimaryProtection.findAlarm(alarm.getId()) != null
                    || alarmSecondaryProtection.findAlarm(alarm.getId()) != null;
            EventRowBinding rowBinding = EventRowBinding.inflate(LayoutInflater.from(context));
            rowBinding.setAlarmType(alarm.type.get());
            rowBinding.setAlarmName(alarm.name.get());
            rowBinding.setInverseAlarm(AlarmCurves.isInverseAlarm(alarm.type.get()));
            rowBinding.setTripping(isTripping);

            // Both values come from the relay assignment keyed by alarm id. A phase of 1 to 3
            // marks which bar is selected, and any other value selects none.
            int assignedRelay = controllerSettings.relayAssignments.get(alarm.getId()).relay;
            int limit = controllerSettings.relayAssignments.get(alarm.getId()).phase;

            rowBinding.setRelay(assignedRelay);
            // The third-alarm flag is set only when the config holds more than two alarms.
            // Otherwise the binding keeps its default.
            if (controllerSettings.alarmConfig.alarms.size() > 2) {
                rowBinding.setThirdAlarmNone(controllerSettings.alarmConfig.alarms.get(2).type.get() == 0);
            }

            rowBinding.setSettingText(AlarmCurves.getSettingText(alarm.type.get(), alarm.setting.get()));
            rowBinding.setSettingUnit(AlarmCurves.getSettingUnit(alarm.type.get(), alarm.setting.get()));

            // The row is added before its bars are configured. BarAnimator waits until the bar
            // containers have been measured.
            container.addView(rowBinding.getRoot());

            // Bars stay null for any type not handled below, and BarAnimator skips null bars.
            RowState mainBar = null, lsBar = null, hsBar = null;
            boolean thirdPhaseFail;
            float threshold;
            boolean isEnabled;
            // Type 8 shows the lowest of the three phase values, e.g. 230, 225 and 228 give 225.
            // The bar is selected only while the minimum flag is clear.
            if (alarm.type.get() == 8) {
                int val = controllerSettings.getPhase1Value();
                val = Math.min(val, controllerSettings.getPhase2Value());
                val = Math.min(val, controllerSettings.getPhase3Value());
                mainBar = new RowState();
                mainBar.setReading((float) val);
                mainBar.setSelected(!controllerSettings.isMinimumFlagSet());
                mainBar.setActive(true);

                mainBar.setContainer(rowBinding.barContainer1);
                mainBar.setLabel(rowBinding.barLabel1);
                mainBar.setValueView(rowBinding.barValue1);
                mainBar.setHint(rowBinding.barHint1);
                mainBar.setTripping(isTripping);
                mainBar.setAlarmType(alarm.type.get());
                mainBar.setRelay(assignedRelay);
                mainBar.setSetting(alarm.setting.get());
            } else if (alarm.type.get() == 5 || alarm.type.get() == 4) {
                isEnabled = limit == 1 || limit == 2 || limit == 3;
                // With a phase assigned, that phase's reading is used. Otherwise the first
                // connected phase with a non-zero reading is used. Phase 3 is taken even at zero,
                // and if no phase matches the value stays 0.
                threshold = 0;
                if (isEnabled) {
                    if (limit == 1) {
                        threshold = controllerSettings.getPhase1Reading();
                    } else if (limit == 2) {
                        threshold = controllerSettings.getPhase2Reading();
                    } else {
                        threshold = controllerSettings.getPhase3Reading();
                    }
                } else {
                    // get threshold from phase with alarm
                    if (controllerSettings.getPhase1Reading() != 0 && controllerSettings.isPhase1Connected()) {
                        threshold = controllerSettings.getPhase1Reading();
                    } else if (controllerSettings.getPhase2Reading() != 0 && controllerSettings.isPhase2Connected()) {
                        threshold = controllerSettings.getPhase2Reading();
                    } else if ((controllerSettings.isPhase3Connected())) {
                        threshold = controllerSettings.getPhase3Reading();
                    }
                }
                thirdPhaseFail = controllerSettings.isPhase1Connected() || controllerSettings.isPhase2Connected() || controllerSettings.isPhase3Connected();
                mainBar = new RowState();
                mainBar.setReading(threshold);
                mainBar.setSelected(isEnabled);
                mainBar.setActive(thirdPhaseFail);

                mainBar.setContainer(rowBinding.barContainer1);
                mainBar.setLabel(rowBinding.barLabel1);
                mainBar.setValueView(rowBinding.barValue1);
                mainBar.setHint(rowBinding.barHint1);
                mainBar.setTripping(isTripping);
                mainBar.setAlarmType(alarm.type.get());
                mainBar.setRelay(assignedRelay);
                mainBar.setSetting(alarm.setting.get());

            } else if (alarm.type.get() == 2 || alarm.type.get() == 1) {
                // In types 1 and 2 the main bar stands for phase 1. Phases 2 and 3 get their own
                // bars further down.
                isEnabled = limit == 1;
                mainBar = new RowState();
                mainBar.setReading((float) controllerSettings.getPhase1Value());
                mainBar.setSelected(isEnabled);
                mainBar.setActive(controllerSettings.isPhase1Connected());
                mainBar.setContainer(rowBinding.barContainer1);
                mainBar.setLabel(rowBinding.barLabel1);
                mainBar.setValueView(rowBinding.barValue1);
                mainBar.setHint(rowBinding.barHint1);
                mainBar.setTripping(isTripping);

                mainBar.setAlarmType(alarm.type.get());
                mainBar.setRelay(assignedRelay);
                mainBar.setSetting(alarm.setting.get());
            } else if (alarm.type.get() == 9) {
                mainBar = new RowState();
                // Shows 1 when the state flag is set and 0 otherwise. The bar is selected only
                // while the flag is clear.
                mainBar.setReading(controllerSettings.isStateFlagSet() ? 1.0F : 0.0F);
                mainBar.setSelected(!controllerSettings.isStateFlagSet());
                mainBar.setActive(controllerSettings.isPhase1Connected());
                mainBar.setContainer(rowBinding.barContainer1);
                mainBar.setLabel(rowBinding.barLabel1);
                mainBar.setValueView(rowBinding.barValue1);
                mainBar.setHint(rowBinding.barHint1);
                mainBar.setTripping(isTripping);
                mainBar.setAlarmType(alarm.type.get());
                mainBar.setRelay(assignedRelay);
                mainBar.setSetting(alarm.setting.get());
            } else if (alarm.type.get() == 3) {
                // Largest difference between any two phases
                int maxDiff = Math.max(Math.max(Math.abs(controllerSettings.getPhase1Value() - controllerSettings.getPhase2Value()),
                        Math.abs(controllerSettings.getPhase2Value() - controllerSettings.getPhase3Value())),
                        Math.abs(controllerSettings.getPhase3Value() - controllerSettings.getPhase1Value()));
                // Continuing the example: values 230, 225 and 236 give differences 5, 11 and 6, so
                // the bar shows 11. The bar is active when at least one phase is connected.
                thirdPhaseFail = controllerSettings.isPhase1Connected() || controllerSettings.isPhase2Connected() || controllerSettings.isPhase3Connected();
                isEnabled = (limit == 1 || limit == 2 || limit == 3);
                mainBar = new RowState();
                mainBar.setReading((float) maxDiff);
                mainBar.setSelected(isEnabled);
                mainBar.setActive(thirdPhaseFail);
                mainBar.setContainer(rowBinding.barContainer1);
                mainBar.setLabel(rowBinding.barLabel1);
                mainBar.setValueView(rowBinding.barValue1);
                mainBar.setHint(rowBinding.barHint1);
                mainBar.setTripping(isTripping);
                mainBar.setAlarmType(alarm.type.get());
                mainBar.setRelay(assignedRelay);
                mainBar.setSetting(alarm.setting.get());
            }

            // Types 1 and 2 also show a bar for the second and third phase
            if (alarm.type.get() == 2 || alarm.type.get() == 1) {
                rowBinding.setMultiPhase(true);
                // Rows with three bars are made taller: the left layout gets the 90 dp dimension
                // and the bar group gets the 75 dp dimension.
                ViewGroup.LayoutParams leftLp = rowBinding.alarmRowLayout.getLayoutParams();
                leftLp.height = (int) context.getResources().getDimension(AppResources.Dimens.value_90_dp);
                rowBinding.alarmRowLayout.setLayoutParams(leftLp);
                ViewGroup.LayoutParams rightLp = rowBinding.barGroupLayout.getLayoutParams();
                rightLp.height = (int) context.getResources().getDimension(AppResources.Dimens.value_75_dp);
                rowBinding.barGroupLayout.setLayoutParams(rightLp);

                // Phases 2 and 3 use readings or values depending on the alarm, while the phase 1
                // bar above always uses the value.
                threshold = alarm.usesReadings() ? controllerSettings.getPhase2Reading() : controllerSettings.getPhase2Value();
                isEnabled = limit == 2;
                thirdPhaseFail = controllerSettings.isPhase2Connected();

                lsBar = new RowState();
                lsBar.setReading(threshold);
                lsBar.setSelected(isEnabled);
                lsBar.setActive(thirdPhaseFail);

                lsBar.setContainer(rowBinding.barContainer2);
                lsBar.setLabel(rowBinding.barLabel2);
                lsBar.setValueView(rowBinding.barValue2);
                lsBar.setHint(rowBinding.barHint2);
                lsBar.setTripping(isTripping);
                lsBar.setAlarmType(alarm.type.get());
                lsBar.setRelay(assignedRelay);
                lsBar.setSetting(alarm.setting.get());

                threshold = alarm.usesReadings() ? controllerSettings.getPhase3Reading() : controllerSettings.getPhase3Value();
                isEnabled = limit == 3;
                thirdPhaseFail = controllerSettings.isPhase3Connected();

                hsBar = new RowState();
                hsBar.setReading(threshold);
                hsBar.setSelected(isEnabled);
                hsBar.setActive(thirdPhaseFail);

                hsBar.setContainer(rowBinding.barContainer3);
                hsBar.setLabel(rowBinding.barLabel3);
                hsBar.setValueView(rowBinding.barValue3);
                hsBar.setHint(rowBinding.barHint3);
                hsBar.setTripping(isTripping);
                hsBar.setAlarmType(alarm.type.get());
                hsBar.setRelay(assignedRelay);
                hsBar.setSetting(alarm.setting.get());

            } else {
                rowBinding.setMultiPhase(false);
            }
            // Created for every row, even when mainBar is null.
            new BarAnimator(mainBar, lsBar, hsBar).animateAll();
        }
    }
}
