/*
 * Lets the user pick a text file and hands it to SettingsManager for import, forwarding the
 * outcome to an optional FilePickerListener. openFilePicker launches a chooser under request code
 * 102. onActivityResult imports only results that are OK and carry that code, passing this
 * presenter as the ResultListener so onSaved and onError reach the listener.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.transfer.SettingsManager;
import com.valvador.zeliocore.ui.host.ActivityResultHost;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.AppUtils;

public class FilePickerPresenter extends BasePresenter implements SettingsManager.ResultListener {

    private FilePickerListener listener;

    public FilePickerPresenter(Context context, ActivityResultHost activityResultCallback) {

        super(context, activityResultCallback);
    }

    public void setCallback(FilePickerListener listener) {

        this.listener = listener;
    }

    public void openFilePicker() {

        try {

            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // With the type set to any, this extra narrows the offered files to the listed MIME
            // types.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/plain", "text/file"});
            intent.setType("*/*");

            // Request code 102 must match the case in onActivityResult, or the picked file is
            // never imported.
            getActivity().startActivityForResult(Intent.createChooser(intent, getContext().getString(R.string.choose_a_file)), 102);

        } catch (ActivityNotFoundException e) {

            // Raised when no app can handle the chooser; the user only sees a toast.
            AppUtils.showLongToast(getContext(), R.string.no_application_found);
        }
    }

    @Override
    public void onSaved() {

        // With no listener set, the outcome of the import is dropped.
        if (listener != null)
            listener.onImportSuccess();
    }

    @Override
    public void onError(String message) {

        if (listener != null)
            listener.showErrorDialog(message);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 102:
                    SettingsManager.getInstance(getContext()).importFromIntent(data, this);
                    break;
            }
        }

        // The base handler is still called and its answer returned, even after an import was
        // started.
        return super.onActivityResult(requestCode, resultCode, data);
    }

    public interface FilePickerListener {

        void onImportSuccess();
        void showErrorDialog(String message);
    }
}
