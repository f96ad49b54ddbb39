/*
 * Carries out the list actions on saved controller settings records: confirmed deletion, renaming,
 * applying to the controller, and export. Database work goes through the DbRequestManager for
 * CONTROLLER_SETTINGS, and each delete or rename reports success or failure to the optional
 * ActionListener. The readOnly flag turns the single-item actions into no-ops, while the selection
 * array is only passed through to the rename dialog.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.transfer.SettingsManager;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.db.DbRequestManager;
import com.valvador.zeliocore.db.DatabaseId;
import com.valvador.zeliocore.db.entity.controller.SettingsRecord;
import com.valvador.zeliocore.exception.WrappedCoreException;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.RootAndDialogHelper;
import com.valvador.zeliocore.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemActionsPresenter extends BasePresenter {

    private static final String TAG = "d";

    /**
     * This is the caller's list object itself, so records removed by a successful delete disappear
     * from the caller's view of it too.
     */
    private List<ControllerSettingsRecord> items;

    private ActionListener listener;

    /**
     * When true, confirmDelete, rename, applySettings and showItemDetails return at once;
     * confirmDeleteItems does not check it.
     */
    private boolean readOnly;

    private int[] selection;

    public ItemActionsPresenter(Context context, List<ControllerSettingsRecord> items) {

        super(context);
        this.items = items;
    }

    public void confirmDelete(final ControllerSettingsRecord item) {

        if (readOnly)
            return;

        // The single record is wrapped in a one-element array so it shares the multi-item
        // confirmation path.
        confirmDeleteItems(new ControllerSettingsRecord[]{item});
    }

    public void setListener(ActionListener listener) {

        this.listener = listener;
    }

    public void setReadOnly(boolean readOnly) {

        this.readOnly = readOnly;
    }

    public void setSelection(int[] selection) {

        this.selection = selection;
    }

    /**
     * Each name is prefixed with ", " and the first two characters are dropped, so names A and B
     * give ", A, B" and then "A, B"; null or empty input gives "".
     */
    private String describeItems(ControllerSettingsRecord[] items) {

        if (items == null || items.length == 0)
            return "";

        final StringBuilder stringBuilder = new StringBuilder();

        for (ControllerSettingsRecord e : items) {

            stringBuilder.append(", ").append(e.getMetadata().getName());
        }

        return stringBuilder.substring(2);
    }

    /**
     * On a failed delete the error is logged, the listener told and the in-memory list left as it
     * is; only a successful delete changes it.
     */
    private void deleteSettings(final ControllerSettingsRecord[] items) {

        final DbRequestManager dbManager = DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS);

        try {

            dbManager.deleteBlocking(items);

        } catch (WrappedCoreException e) {

            Log.w(TAG, e);

            if (listener != null)
                listener.onDeleteFailure();

            return;
        }

        // removeAll needs a collection, so the array is copied into an ArrayList first; every list
        // element equal to a deleted record is dropped.
        this.items.removeAll(AppUtils.addAllTo(new ArrayList<ControllerSettingsRecord>(), items));

        if (listener != null)
            listener.onDeleteSuccess();
    }

    public void rename(final ControllerSettingsRecord item) {

        if (readOnly)
            return;

        final Context context = getContext();
        // The dialog opens prefilled with the record's current name, with the selection array
        // passed along unchanged.
        final TextInputDialog dialog = RootAndDialogHelper.createSaveSettingsDialog(context, context.getString(R.string.alert_title_rename), selection, item.getMetadata().getName());

        dialog.setListener(new TextInputDialog.InputListener() {

            @Override
            public void onConfirm(final String newName) {

                // Name and modified time are set on the entry before the update. A failed update
                // restores the previous values in memory.
                final SettingsRecord settings = item.getMetadata();
                final String oldName = settings.getName();
                final long oldModifiedDate = settings.getUpdatedAt();

                settings.setName(newName);
                settings.setModifiedDate(System.currentTimeMillis());

                final DbRequestManager dbManager = DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS);

                try {

                    dbManager.updateBlocking(item);

                } catch (WrappedCoreException e) {

                    Log.w(TAG, e);

                    settings.setName(oldName);
                    settings.setModifiedDate(oldModifiedDate);

                    if (listener != null)
                        listener.onRenameFailure();

                    return;
                }

                if (listener != null)
                    listener.onRenameSuccess();
            }

            // Cancelling leaves the record untouched.
            @Override
            public void onCancel(String f) {

            }
        });

        dialog.show();
    }

    public void confirmDeleteItems(final ControllerSettingsRecord[] items) {

        // Null or empty input shows no dialog at all.
        if (items == null || items.length == 0)
            return;

        final Context context = getContext();
        final String message = context.getString(R.string.delete_confirmation_msg, describeItems(items));

        // Deletion runs only from the positive button; passing null for the other listener means
        // that button just closes the dialog.
        AppUtils.createConfirmDialog(
                context,
                context.getString(R.string.confirmation),
                AppUtils.fromHtml(message),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deleteSettings(items);
                    }
                }, null).show();
    }

    public void applySettings(final ControllerSettingsRecord e) {

        if (readOnly)
            return;

        // The record name fills the placeholder of the resource string, and the result is rendered
        // as HTML.
        final String message = String.format(getContext().getString(R.string.apply_setting_confirmation_msg), e.getMetadata().getName());

        final SetAlertDialog dialog = new SetAlertDialog(getContext(), getContext().getString(R.string.confirmation), AppUtils.fromHtml(message));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.apply), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The record is published through the controller LiveData in ControllerHolder; the
                // success toast follows without waiting on any result.
                ControllerHolder.getInstance().getControllerLiveData().setValue(e);

                AppUtils.showLongToast(getContext(), getContext().getString(R.string.settings_applied_successfully));
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);

        dialog.show();
    }

    public void showItemDetails(final ControllerSettingsRecord item) {

        if (readOnly)
            return;

        // Hands the record to SettingsManager for export; no details view is opened here.
        SettingsManager.getInstance(getContext()).exportSettings(item);
    }

    public interface ActionListener {

        void onDeleteSuccess();

        void onDeleteFailure();

        void onRenameSuccess();

        void onRenameFailure();
    }
}
