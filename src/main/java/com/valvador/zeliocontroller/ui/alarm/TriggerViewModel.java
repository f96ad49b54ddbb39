/*
 * Edits the ProtectionSettings entries of a shared observable list for the trigger screen. It
 * shows a message tooltip, sets or flips the per-trip flags, and switches modeField between 3 and
 * 1. It also removes an entry after confirmation, but only when the entry's trip code resolves to
 * a known alarm.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.ObservableList;
import android.view.View;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.viewmodel.alarm.AlarmMessage;
import com.valvador.zeliocontroller.popup.TooltipPopup;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.AppUtils;

public class TriggerViewModel extends BasePresenter {

    /**
     * This is the caller's list, so removing an entry here changes that same list, which notifies
     * its observers.
     */
    private final ObservableList<ProtectionSettings> alarms;

    public TriggerViewModel(Context context, final ObservableList<ProtectionSettings> alarms) {

        super(context);

        this.alarms = alarms;
    }

    public void showActions(final View view, final AlarmMessage message) {

        // A new popup is built on every call and anchored to the given view.
        final TooltipPopup popup = new TooltipPopup(getContext(), message.getMessage());

        if (!popup.isShowing())
            popup.show(view);
    }

    public void setEnabledFor(boolean enabled, ProtectionSettings item) {

        if (item.activeFlag.get() != enabled)
            item.activeFlag.set(enabled);
    }

    public void toggleEnabled(ProtectionSettings item) {

        item.enabledFlag.set(!item.enabledFlag.get());
    }

    public void setAlarmState(boolean error, ProtectionSettings settings) {

        // An error sets mode 3 and no error sets mode 1, which ListViewModel.onTick combines as
        // AND and OR; the field is written only when it differs.
        if (error && settings.modeField.get() != 3)
            settings.modeField.set(3);

        else if (!error && settings.modeField.get() != 1)
            settings.modeField.set(1);
    }

    public void confirmDelete(final ProtectionSettings settings) {

        // Looked up through the controller config; an unknown trip code shows a toast and no
        // dialog.
        final Alarm alarm = ControllerHolder.getInstance().getController().config.findAlarm(settings.tripCode.get());

        if (alarm == null) {

            AppUtils.showLongToast(getContext(), R.string.error_alarm_does_not_exist);
            return;
        }

        final SetAlertDialog dialog = new SetAlertDialog(
                getContext(),
                getContext().getString(R.string.delete) + " " + alarm.label.get(),
                AppUtils.fromHtml(String.format(getContext().getString(R.string.delete_confirmation_msg), alarm.label.get())));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(R.string.delete),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Removal happens only on the positive button; the negative button has no
                        // listener and just closes the dialog.
                        alarms.remove(settings);
                    }
                }
        );

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);

        dialog.show();
    }
}
