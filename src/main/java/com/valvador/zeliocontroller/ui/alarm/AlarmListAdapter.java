/*
 * Turns taps on an alarm list into dialogs, editor launches, selections and deletions for alarms
 * held in a caller-supplied list. A short click on a configured slot (hasLowerLimit true) opens a
 * read-only info dialog or the editor, depending on multiSelect and the shared editMode flag. An
 * unconfigured slot opens the editor in create mode unless multiSelect is set. The editor is
 * started for a result with request code 101, and onActivityResult refreshes the adapter when it
 * returns RESULT_OK. setAdapter and setAlarms must be called before clicks arrive, since the
 * handlers read both fields.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.setheme.dialog.SetAlertDialogBuilder;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.popup.TooltipPopup;
import com.valvador.zeliocontroller.databinding.AlarmInfoBinding;
import com.valvador.zeliocontroller.helper.AlarmLabels;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.AlarmSettings;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.ui.AlarmManipulatorActivity;
import com.valvador.zeliocore.ui.adapter.BaseListAdapter;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.ui.host.ActivityResultHost;
import com.valvador.zeliocore.util.AppUtils;

import java.util.List;

public class AlarmListAdapter extends BasePresenter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Receives the live selectedIds list itself after each Select press, so a listener that keeps
     * the reference also sees later additions.
     */
    public interface SelectionListener {

        /**
         * An alarm was added to the selection
         * @param indexList Ids of the selected alarms
         */
        void onSelectionChanged(List<Integer> indexList);
    }

    /**
     * Fixed at construction; when true, short clicks on configured alarms only offer selection,
     * clicks on empty slots do nothing and long presses are not consumed.
     */
    private boolean multiSelect;

    private SelectionListener selectionListener;

    private List<Alarm> alarms;

    // Ids of the selected alarms
    private ObservableList<Integer> selectedIds = new ObservableArrayList<>();

    /**
     * Supplied by the caller and read at click time, so changing it elsewhere changes how the next
     * short click on a configured alarm is handled.
     */
    private ObservableBoolean editMode;

    private BaseListAdapter<Alarm> adapter;

    public AlarmListAdapter(Context context, ActivityResultHost listPresenter, ObservableBoolean editMode, boolean multiSelect) {
        super(context, listPresenter);
        this.editMode = editMode;
        this.multiSelect = multiSelect;
    }

    /**
     * The editor gets the list position and the create flag as extras; request code 101 has to
     * match the check in onActivityResult, or the result goes to the base presenter instead.
     */
    private void startAlarmEditor(int position, boolean create) {
        Intent intent = new Intent(getContext(), AlarmManipulatorActivity.class);
        intent.putExtra("alarm_index", position);
        intent.putExtra("alarm_create", create);
        getActivity().startActivityForResult(intent, 101);
    }

    /**
     * The alarm is bound to the info layout with editing disabled and titled by its label with the
     * type appended; addToSelection picks between Select/Cancel buttons and Edit/Delete buttons.
     */
    private void showAlarmDialog(final Alarm alarm, final boolean addToSelection) {
        final Context context = getContext();

        AlarmInfoBinding binding = AlarmInfoBinding.inflate(LayoutInflater.from(context), null);
        binding.setModel(alarm);
        binding.setEnabled(false);
        SetAlertDialog dialog = new SetAlertDialog(context, AlarmLabels.appendAlarmType(alarm.type.get(),
                alarm.label.get()), binding.getRoot());
        if (addToSelection) {
            // Selection mode: offer to select the alarm, otherwise edit or delete it
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.btn_select), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the alarm's channel rather than its list position; nothing checks for
                    // an existing entry, so selecting the same alarm twice adds its channel twice.
                    selectedIds.add(alarm.getChannel());

                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedIds);
                    }
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.action_edit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The position is looked up with indexOf when Edit is pressed, so the editor
                    // opens on wherever this alarm sits in the list at that moment.
                    startAlarmEditor(alarms.indexOf(alarm), false);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDelete(alarm);
                        }
                    });
        }
        dialog.show();
    }

    public void showPopupMenu(final View view, Alarm alarm) {
        TooltipPopup popup = new TooltipPopup(getContext(), alarm.getStatusText(getContext()));
        popup.show(view);
    }

    /**
     * A null alarm is ignored. An alarm whose channel has a trip in the primary or secondary
     * threshold gets an information dialog and is left alone; otherwise the user confirms a
     * message that includes the type-appended label.
     */
    public void confirmDelete(final Alarm alarm) {
        if (alarm == null) {
            return;
        }

        final Context context = getContext();

        final AlarmSettings alarmSettings = ControllerHolder.getInstance().getController().config;
        if (alarmSettings.primaryThreshold.findTrip(alarm.getChannel()) != null || alarmSettings.secondaryThreshold.findTrip(alarm.getChannel()) != null) {
            // Alarm is in use, it can't be deleted
            SetAlertDialog dialog = new SetAlertDialog(context, context.getString(R.string.information),
                    context.getString(R.string.used_alarm_delete_msg));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
            dialog.show();
            return;
        }

        String msg = String.format(context.getString(R.string.delete_confirmation_msg), AlarmLabels.appendAlarmType(alarm.type.get(),
                alarm.label.get()));

        AppUtils.createConfirmDialog(context, context.getString(R.string.confirmation), AppUtils.fromHtml(msg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion overwrites the slot with a new Alarm for the same channel
                        // instead of removing it, so the list keeps its length and every other
                        // position stays valid.
                        int position = alarms.indexOf(alarm);
                        alarms.set(position, new Alarm(alarm.getChannel()));
                    }
                }, null).show();
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setAdapter(BaseListAdapter<Alarm> adapter) {
        this.adapter = adapter;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    /**
     * Request 101 is always reported as handled, even when cancelled, but only RESULT_OK refreshes
     * the adapter; any other request code goes to the base presenter.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
            return true;
        } else {
            return super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final Alarm alarm = adapter.getItem(position);
        // Traced cases: configured plus multiSelect shows the dialog with Select, because create
        // is still true there; configured without multiSelect shows Edit/Delete when editMode is
        // off and opens the editor with create false when it is on; unconfigured without
        // multiSelect opens the editor with create true; unconfigured with multiSelect does
        // nothing.
        if (alarm.hasLowerLimit()) {
            boolean create = true;
            if (multiSelect) {
                showAlarmDialog(alarm, create);
            } else {
                // View in edit mode
                create = false;
                if (!editMode.get()) {
                    // Show edit options
                    showAlarmDialog(alarm, create);
                } else {
                    startAlarmEditor(position, create);
                }
            }
        } else if (!multiSelect) {
            // Otherwise create a new alarm at this position
            startAlarmEditor(position, true);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        if (multiSelect) {
            // User cannot modify
            return false;
        }
        final Alarm alarm = adapter.getItem(position);
        // Unconfigured slots offer nothing to edit or delete, so the press is not consumed.
        if (!alarm.hasLowerLimit()) {
            return false;
        }

        // Show edit and delete options
        Context context = getContext();
        // Row 0 of the action array starts checked; picking row 0 edits, any other row deletes,
        // and the chooser is dismissed before the editor or the confirmation opens.
        new SetAlertDialogBuilder(context).setTitle(alarm.label.get())
                .setSingleChoiceItems(R.array.alarm_item_actions, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();

                        if (which == 0) {
                            // Edit
                            startAlarmEditor(position, false);
                        } else {
                            // Delete
                            confirmDelete(alarm);
                        }
                    }
                }).create().show();
        // Returning true consumes the long press, so the list does not also deliver an item click
        // for it.
        return true;
    }
}
