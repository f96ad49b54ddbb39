/*
 * Fills a LinearLayout with one diagnostic row per active alarm, using the ControllerSettings
 * currently held by ControllerHolder. populateDiagnoseRows clears the container and adds a single
 * message row instead when there are no settings, when none of flags A, B and C is set, or when
 * the parser has no alarms. Otherwise each enabled alarm whose type is neither 0 nor 128 gets an
 * inflated EventRowBinding with its texts and flags, plus up to three RowState objects that tie
 * the row's progress views to a threshold, ratio and colour inputs. The row is added to the
 * container before a BarAnimator is created for its bars, so the bars animate once the row is laid
 * out.
 */
package com.valvador.zeliocontroller.ui.alarm.diagnose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.EventRowBinding;
import com.valvador.zeliocontroller.databinding.InfoTextLayoutBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettings;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.settings.RowState;
import com.valvador.zeliocontroller.helper.AlarmCurves;

import java.util.List;

public class DiagnoseTableBuilder {
    private final Context context;
    /**
     * May be null, in which case populateDiagnoseRows does nothing.
     */
    private final LinearLayout container;

    public DiagnoseTableBuilder(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Takes a string resource id and appends a text row holding that string.
     */
    private void addMessageRow(int message) {
        InfoTextLayoutBinding layoutBinding = InfoTextLayoutBinding.inflate(LayoutInflater.from(context));
        layoutBinding.setText(context.getString(message));
        container.addView(layoutBinding.getRoot());
    }

    public void populateDiagnoseRows() {
        if (container == null) {
            return;
        }
        // Clearing first means repeated calls rebuild the table rather than append to it.
        container.removeAllViews();
        ControllerSettings controllerSettings = ControllerHolder.getInstance().alarmLiveData.getValue();
        if (controllerSettings == null ||
                (!controllerSettings.isFlagA() && !controllerSettings.isFlagB() && !controllerSettings.isFlagC())) {
            // Missing settings and settings with none of the three flags set get different
            // messages.
            int msg = controllerSettings == null ? R.string.help_text_for_no_diagnose_data : R.string.msg_3_phase_not_connected;
            addMessageRow(msg);
            return;
        }
        List<Alarm> alarms = controllerSettings.parser.getAllAlarms();
        if (alarms == null || alarms.isEmpty()) {
            addMessageRow(R.string.help_text_for_no_alarm_data);
            return;
        }
        ProtectionViewModel alarmPrimaryProtection = controllerSettings.parser.primaryThreshold;
        ProtectionViewModel alarmSecondaryProtection = controllerSettings.parser.secondaryThreshold;
        for (int index = 0; index < alarms.size(); index++) {
            Alarm alarm = alarms.get(index);
            // Disabled alarms and types 0 and 128 produce no row at all.
            if (!alarm.enabled.get() ||
                    alarm.type.get() == 128 || alarm.type.get() == 0) {
                continue;
            }
            // The row is marked as tripping when either the primary or the secondary protection
            // has a trip for the alarm's channel.
            boolean isTripping = alarmPrimaryProtection.findTrip(alarm.getChannel()) != null
                    || alarmSecondaryProtection.findTrip(alarm.getChannel()) != null;
            EventRowBinding rowBinding = EventRowBinding.inflate(LayoutInflater.from(context));
            rowBinding.setState(alarm.type.get());
            rowBinding.setUnit(alarm.label.get());
            rowBinding.setValid(!AlarmCurves.isInverseLimitType(alarm.type.get()));
            rowBinding.setWarning(isTripping);

            // The channel entry supplies two numbers: high is shown as the assigned relay and
            // passed to each bar as its span, which picks amber or red in BarAnimator; low selects
            // which phase, 1 to 3, counts as enabled.
            int assignedRelay = controllerSettings.channels.get(alarm.getChannel()).high;
            int limit = controllerSettings.channels.get(alarm.getChannel()).low;

            rowBinding.setTestState(assignedRelay);
            // Guards the lookup of the third special alarm, which would fail on a shorter list.
            if (controllerSettings.parser.specialAlarms.size() > 2) {
                rowBinding.setAlarm(controllerSettings.parser.specialAlarms.get(2).type.get() == 0);
            }

            rowBinding.setPrimaryTextValue(AlarmCurves.formatLimitValue(alarm.type.get(), alarm.value.get()));
            rowBinding.setSecondaryTextValue(AlarmCurves.formatRangeValue(alarm.type.get(), alarm.value.get()));

            // Added before the bars are built, so their containers are attached and get measured,
            // which BarAnimator waits for.
            container.addView(rowBinding.getRoot());

            // Bars left null are skipped by BarAnimator, so alarm types not matched below get a
            // row without animated bars.
            RowState mainBar = null, lsBar = null, hsBar = null;
            boolean thirdPhaseFail;
            float threshold;
            boolean isEnabled;
            // Type 8 uses the lowest of the three values as threshold, e.g. 230, 228 and 231 give
            // 228; isHidden is always true here, so BarAnimator colours the bar instead of greying
            // it.
            if (alarm.type.get() == 8) {
                int val = controllerSettings.getValueA();
                val = Math.min(val, controllerSettings.getValueB());
                val = Math.min(val, controllerSettings.getValueC());
                mainBar = new RowState();
                mainBar.setThreshold((float) val);
                mainBar.setEnabled(!controllerSettings.isFlagF());
                mainBar.setHidden(true);

                mainBar.setContainer(rowBinding.progress1Layout);
                mainBar.setLabel(rowBinding.leftProgress1ViewTxt);
                mainBar.setValueView(rowBinding.rightProgress1ViewTxt);
                mainBar.setHint(rowBinding.measuring1TextView);
                mainBar.setChecked(isTripping);
                mainBar.setPosition(alarm.type.get());
                mainBar.setSpan(assignedRelay);
                mainBar.setRatio(alarm.value.get());
            } else if (alarm.type.get() == 5 || alarm.type.get() == 4) {
                // For limit 1, 2 or 3 the matching phase threshold is taken; otherwise the first
                // of A and B with a non-zero threshold and its flag set wins, then C if its flag
                // is set, and 0 if none applies.
                isEnabled = limit == 1 || limit == 2 || limit == 3;
                threshold = 0;
                if (isEnabled) {
                    if (limit == 1) {
                        threshold = controllerSettings.getThresholdA();
                    } else if (limit == 2) {
                        threshold = controllerSettings.getThresholdB();
                    } else {
                        threshold = controllerSettings.getThresholdC();
                    }
                } else {
                    // get threshold from phase with alarm
                    if (controllerSettings.getThresholdA() != 0 && controllerSettings.isFlagA()) {
                        threshold = controllerSettings.getThresholdA();
                    } else if (controllerSettings.getThresholdB() != 0 && controllerSettings.isFlagB()) {
                        threshold = controllerSettings.getThresholdB();
                    } else if ((controllerSettings.isFlagC())) {
                        threshold = controllerSettings.getThresholdC();
                    }
                }
                // isHidden is true when any of the three flags is set.
                thirdPhaseFail = controllerSettings.isFlagA() || controllerSettings.isFlagB() || controllerSettings.isFlagC();
                mainBar = new RowState();
                mainBar.setThreshold(threshold);
                mainBar.setEnabled(isEnabled);
                mainBar.setHidden(thirdPhaseFail);

                mainBar.setContainer(rowBinding.progress1Layout);
                mainBar.setLabel(rowBinding.leftProgress1ViewTxt);
                mainBar.setValueView(rowBinding.rightProgress1ViewTxt);
                mainBar.setHint(rowBinding.measuring1TextView);
                mainBar.setChecked(isTripping);
                mainBar.setPosition(alarm.type.get());
                mainBar.setSpan(assignedRelay);
                mainBar.setRatio(alarm.value.get());

            } else if (alarm.type.get() == 2 || alarm.type.get() == 1) {
                // The main bar of types 1 and 2 stands for phase A: it is enabled when limit is 1,
                // and isHidden follows flag A.
                isEnabled = limit == 1;
                mainBar = new RowState();
                mainBar.setThreshold((float) controllerSettings.getValueA());
                mainBar.setEnabled(isEnabled);
                mainBar.setHidden(controllerSettings.isFlagA());
                mainBar.setContainer(rowBinding.progress1Layout);
                mainBar.setLabel(rowBinding.leftProgress1ViewTxt);
                mainBar.setValueView(rowBinding.rightProgress1ViewTxt);
                mainBar.setHint(rowBinding.measuring1TextView);
                mainBar.setChecked(isTripping);

                mainBar.setPosition(alarm.type.get());
                mainBar.setSpan(assignedRelay);
                mainBar.setRatio(alarm.value.get());
            } else if (alarm.type.get() == 9) {
                mainBar = new RowState();
                // Type 9 uses flag E both ways: with it set the threshold is 1 and the bar is not
                // enabled, without it the threshold is 0 and the bar is enabled.
                mainBar.setThreshold(controllerSettings.isFlagE() ? 1.0F : 0.0F);
                mainBar.setEnabled(!controllerSettings.isFlagE());
                mainBar.setHidden(controllerSettings.isFlagA());
                mainBar.setContainer(rowBinding.progress1Layout);
                mainBar.setLabel(rowBinding.leftProgress1ViewTxt);
                mainBar.setValueView(rowBinding.rightProgress1ViewTxt);
                mainBar.setHint(rowBinding.measuring1TextView);
                mainBar.setChecked(isTripping);
                mainBar.setPosition(alarm.type.get());
                mainBar.setSpan(assignedRelay);
                mainBar.setRatio(alarm.value.get());
            } else if (alarm.type.get() == 3) {
                // Largest difference between any two phases
                int maxDiff = Math.max(Math.max(Math.abs(controllerSettings.getValueA() - controllerSettings.getValueB()),
                        Math.abs(controllerSettings.getValueB() - controllerSettings.getValueC())),
                        Math.abs(controllerSettings.getValueC() - controllerSettings.getValueA()));
                // Example for the threshold: values 230, 225 and 228 give differences 5, 3 and 2,
                // so the threshold is 5. The bar is enabled for limit 1 to 3, and isHidden is set
                // when any flag is.
                thirdPhaseFail = controllerSettings.isFlagA() || controllerSettings.isFlagB() || controllerSettings.isFlagC();
                isEnabled = (limit == 1 || limit == 2 || limit == 3);
                mainBar = new RowState();
                mainBar.setThreshold((float) maxDiff);
                mainBar.setEnabled(isEnabled);
                mainBar.setHidden(thirdPhaseFail);
                mainBar.setContainer(rowBinding.progress1Layout);
                mainBar.setLabel(rowBinding.leftProgress1ViewTxt);
                mainBar.setValueView(rowBinding.rightProgress1ViewTxt);
                mainBar.setHint(rowBinding.measuring1TextView);
                mainBar.setChecked(isTripping);
                mainBar.setPosition(alarm.type.get());
                mainBar.setSpan(assignedRelay);
                mainBar.setRatio(alarm.value.get());
            }

            // Types 1 and 2 also show a bar for the second and third phase
            if (alarm.type.get() == 2 || alarm.type.get() == 1) {
                // The extra bars need taller layouts, so both progress layouts are resized from
                // dimension resources before the second and third RowState are built.
                rowBinding.setVisible(true);
                ViewGroup.LayoutParams leftLp = rowBinding.progressTopLayout.getLayoutParams();
                leftLp.height = (int) context.getResources().getDimension(R.dimen.value_90_dp);
                rowBinding.progressTopLayout.setLayoutParams(leftLp);
                ViewGroup.LayoutParams rightLp = rowBinding.progressContainerLayout.getLayoutParams();
                rightLp.height = (int) context.getResources().getDimension(R.dimen.value_75_dp);
                rowBinding.progressContainerLayout.setLayoutParams(rightLp);

                // In frequency mode the phase threshold is shown, otherwise the phase value; this
                // second bar stands for phase B and is enabled only when limit is 2.
                threshold = alarm.isFrequencyMode() ? controllerSettings.getThresholdB() : controllerSettings.getValueB();
                isEnabled = limit == 2;
                thirdPhaseFail = controllerSettings.isFlagB();

                lsBar = new RowState();
                lsBar.setThreshold(threshold);
                lsBar.setEnabled(isEnabled);
                lsBar.setHidden(thirdPhaseFail);

                lsBar.setContainer(rowBinding.progress2Layout);
                lsBar.setLabel(rowBinding.leftProgress2ViewTxt);
                lsBar.setValueView(rowBinding.rightProgress2ViewTxt);
                lsBar.setHint(rowBinding.measuring2TextView);
                lsBar.setChecked(isTripping);
                lsBar.setPosition(alarm.type.get());
                lsBar.setSpan(assignedRelay);
                lsBar.setRatio(alarm.value.get());

                // The third bar repeats this for phase C and is enabled only when limit is 3.
                threshold = alarm.isFrequencyMode() ? controllerSettings.getThresholdC() : controllerSettings.getValueC();
                isEnabled = limit == 3;
                thirdPhaseFail = controllerSettings.isFlagC();

                hsBar = new RowState();
                hsBar.setThreshold(threshold);
                hsBar.setEnabled(isEnabled);
                hsBar.setHidden(thirdPhaseFail);

                hsBar.setContainer(rowBinding.progress3Layout);
                hsBar.setLabel(rowBinding.leftProgress3ViewTxt);
                hsBar.setValueView(rowBinding.rightProgress3ViewTxt);
                hsBar.setHint(rowBinding.measuring3TextView);
                hsBar.setChecked(isTripping);
                hsBar.setPosition(alarm.type.get());
                hsBar.setSpan(assignedRelay);
                hsBar.setRatio(alarm.value.get());

            } else {
                // For every other type the binding's visible flag is cleared, the flag that types
                // 1 and 2 set.
                rowBinding.setVisible(false);
            }
            // A new animator per row, holding only this row's bars.
            new BarAnimator(mainBar, lsBar, hsBar).animateAll();
        }
    }
}
