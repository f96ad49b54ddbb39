/*
 * Exports and imports controller settings as Base64-encoded text files that wrap the settings JSON
 * with a signature object. On export, the JSON from a JsonProvider is signed and checked against
 * free space in the external cache directory. It is then written encoded and handed to
 * AppUtils.shareFile. On import, the file behind an Intent URI is decoded and parsed, then its
 * signature is checked; unsigned or mismatched files need the user's confirmation first. Before
 * the database insert, the name is validated, renamed, or asked for again in a dialog. A single
 * shared instance holds the latest context plus the ResultListener set by importFromIntent, which
 * import outcomes reach, often later from dialog callbacks.
 */
package com.valvador.zeliocontroller.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;
import android.widget.Toast;

import com.valvador.setheme.dialog.SetAlertDialogBuilder;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.db.ControllerNameValidator;
import com.valvador.zeliocore.db.DatabaseId;
import com.valvador.zeliocore.db.DbRequestManager;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.exception.WrappedCoreException;
import com.valvador.zeliocore.util.AppUtils;
import com.valvador.zeliocore.util.CryptoUtils;
import com.valvador.zeliocore.util.RootAndDialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SignatureException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages import and export of settings
 */
public class SettingsManager {
    /**
     * Created lazily by the first getInstance call and then shared by every caller.
     */
    private static SettingsManager                       instance;
    /**
     * Relative folder that exportSettings appends to the external cache directory.
     */
    private static final String                          settingsDirectory   = "ZelioNFC" +   File.separator + "SharedSettings";

    private static        final String logTag = SettingsManager.class.getSimpleName();

    /**
     * Receives import outcomes: onSaved after a successful database insert, onError with a
     * readable message.
     */
    public                interface                      ResultListener {
        void                                             onSaved();
        void                                             onError(String message);
    }

    /**
     * Set on each importFromIntent call and read by every import path, including dialog callbacks
     * that fire after that call returns; when null, outcomes are silently dropped.
     */
    private ResultListener                               resultListener;

    /**
     * Overwritten on every getInstance call, so dialogs and strings always use the most recent
     * caller's context.
     */
    private Context                                      context;

    private SettingsManager() {
    }

    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Produces {"content": ..., "signature": {"sig_text": ..., "version": 1}}, signing the bytes
     * of content.toString(); verifySignature later checks the toString() bytes of the re-parsed
     * content, so both sides depend on the same JSON string form.
     */
    private JSONObject wrapWithSignature(JSONObject content) throws SignatureException, JSONException {
        JSONObject signature = new JSONObject();
        String toSign = "" + content.toString();
        signature.put("sig_text", CryptoUtils.signToBase64(toSign.getBytes()));
        signature.put("version", 1);
        JSONObject result = new JSONObject();
        result.put("content", content);
        result.put("signature", signature);
        Log.d(logTag, "###### exported content: " + toSign);
        Log.d(logTag, "###### exported json: " + result.toString());
        return result;
    }

    /**
     * Shown by exportSettings when the cache volume has less free space than the export needs.
     */
    private void showErrorDialog() {
        new SetAlertDialogBuilder(context)
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.lm_alert_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Builds a record from the content and inserts it; onSaved fires only after insertBlocking
     * returns. A WrappedCoreException is reported with its message, or the generic invalid-content
     * text if that message is empty, while JSONException and ResponseException propagate to the
     * caller.
     */
    private void storeSettings(JSONObject content) throws ResponseException, JSONException {

        ControllerSettingsRecord settings = new ControllerSettingsRecord();
        settings.loadFromJson(content);

        DbRequestManager dbRequestManager = DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS);

        try {
            dbRequestManager.insertBlocking(settings);

            if(this.resultListener != null)
                this.resultListener.onSaved();

        } catch (WrappedCoreException e) {
            Log.w(logTag, e);
            if(this.resultListener != null)
                this.resultListener.onError(TextUtils.isEmpty(e.getMessage())
                        ? context.getString(R.string.invalid_file_content) : e.getMessage());
        }
    }

    /**
     * Shared entry for signed files and user-confirmed files; it turns a JSONException into the
     * generic message, and a ResponseException into its own message when it has one.
     */
    private void importSettings(JSONObject json) {
        try {
            checkNameAndImport(json);
        } catch (JSONException e) {
            if(resultListener != null){
                resultListener.onError(context.getString(R.string.invalid_file_content));
            }
        } catch (ResponseException e) {

            if(resultListener != null){

                String message = TextUtils.isEmpty( e.getMessage() )
                        ? context.getString(R.string.invalid_file_content) :
                        e.getMessage();

                resultListener.onError(message);
            }
        }
    }

    /**
     * Throws JSONException when "content" or its "name" is missing. A valid name is stored at
     * once; a duplicate is first renamed automatically. Every other case opens a dialog, so the
     * method can return before anything is saved and the outcome arrives later through the
     * listener.
     */
    private void checkNameAndImport(JSONObject json) throws ResponseException, JSONException {
        JSONObject        content = json.getJSONObject("content");
        String name              = content.getString("name");
        ControllerNameValidator validator = new ControllerNameValidator(ZelioApp.getApplication(), new int[]{3});
        String error             = validator.validate(name);

        if (error == null) {
            storeSettings(content);
        } else {
            // The duplicate case is recognised only by comparing the validator's message with the
            // localized duplicate-name string, ignoring case; any other error goes straight to the
            // dialog.
            if (error.equalsIgnoreCase(ZelioApp.getApplication().getString(R.string.error_duplicate_settings_name))) {
                String uniqueName = RootAndDialogHelper.makeUniqueName(new int[]{3}, name, 30);
                // A null or empty unique name falls through to the dialog instead of storing.
                if (uniqueName != null && uniqueName.length() > 0) {
                    content.put("name", uniqueName);
                    storeSettings(content);
                    return;
                }
            }

            //show dialog
            TextInputDialog dialog = RootAndDialogHelper.createSaveSettingsDialog(context,
                    context.getString(R.string.save_relay_settings_as),
                    new int[]{3}, name);
            // onConfirm runs after checkNameAndImport has returned, so its exceptions must be
            // caught here rather than in importSettings; cancelling calls neither onSaved nor
            // onError.
            dialog.setListener(new TextInputDialog.InputListener() {
                    @Override
                    public void onCancel(String inputText) {
                        //nothing to do here
                    }

                    @Override
                    public void onConfirm(String inputText) {
                        try {
                            content.put("name", inputText);
                            storeSettings(content);
                        } catch (JSONException e) {
                            if(resultListener != null)
                                resultListener.onError(context.getString(R.string.invalid_file_content));
                        } catch (ResponseException e) {


                            if(resultListener != null){

                                String message = TextUtils.isEmpty( e.getMessage() ) ?
                                        context.getString(R.string.invalid_file_content) :
                                        e.getMessage();

                                resultListener.onError(message);
                            }
                        }

                    }
                });
            dialog.show();
        }
    }

    /**
     * Returns false rather than throwing when a field is missing or the check fails, which sends
     * the caller to confirmImport.
     */
    private boolean verifySignature(JSONObject json) {
        try {
            JSONObject content = json.getJSONObject("content");
            JSONObject sig     = json.getJSONObject("signature");

            Log.d(logTag, "###### imported json: " + json.toString());
            Log.d(logTag, "###### imported content: " + content.toString());

            return CryptoUtils.verifyBase64Signature(sig.getInt("version"),
                    sig.getString("sig_text"), content.toString().getBytes());
        } catch (JSONException | SignatureException e) {
            Log.w(logTag, e);
            return false;
        }
    }

    /**
     * Only the positive button imports; cancelling closes the dialog without any listener call.
     */
    private void confirmImport(final JSONObject json) {
        new SetAlertDialogBuilder(context).setTitle(R.string.alert_title_warning)
                .setMessage(R.string.did_warning_msg)
                .setPositiveButton(R.string.did_positive_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        importSettings(json);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Size and name come from the content resolver cursor when one exists; otherwise the URI path
     * is opened as a plain file. Bad format, bad size and a missing URI are reported only by
     * toast, not through the listener. The cursor and stream are closed in the outer finally.
     */
    public void importFromIntent(Intent intent, ResultListener resultListener) {
        this.resultListener = resultListener;
        File             file   = null;
        final Uri        uri   = intent.getData();
        if (uri != null) {
            // accepted file size: 20 to 307200 bytes (300 KB)
            long            fileSize   = 0;
            String          fileName   = "";
            InputStream     in         = null;
            Cursor          c          = null;
            try {
                Uri filePath = intent.getData();
                //Cursor to get the name and size
                c = context.getContentResolver()
                        .query(filePath, null, null, null, null);
                if (c != null) {
                    in = context.getContentResolver().openInputStream(uri);
                    // get data from cursor
                    c.moveToFirst();
                    // DISPLAY_NAME and SIZE are the standard openable columns giving the shown
                    // file name and its byte size.
                    int fileNameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    fileName = c.getString(fileNameIndex);
                    int sizeIndex = c.getColumnIndex(OpenableColumns.SIZE);
                    fileSize = c.getLong(sizeIndex);
                } else {
                    fileName = filePath.getPath();
                    file = new File(fileName);
                    fileSize = file.length();
                    in       = new FileInputStream(file);
                }
                // Example: "settings.txt " passes after trimming, "settings.json" is rejected; a
                // null name skips this check and goes straight to the size test.
                if (fileName != null && !fileName.trim().endsWith(".txt")) {
                    //Display an error
                    Toast.makeText(ZelioApp.getApplication(), R.string.invalid_file_format, Toast.LENGTH_LONG).show();

                } else if (fileSize <= 307200L &&
                        fileSize >= 20L) {


                    // Reverses the Base64.DEFAULT encoding written by exportSettings, so result
                    // ends up holding the JSON text.
                    Base64InputStream b64is   = new Base64InputStream(in, Base64.DEFAULT);
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    // Once set, no further error is reported and JSON parsing is skipped, so a
                    // read failure followed by a close failure gives only one onError.
                    boolean           readFailed = false;
                    try {
                        try {
                            int i;
                            while ((i = b64is.read()) != -1) {
                                result.write(i);
                            }
                        } catch (IOException e) {
                            readFailed = true;
                            if(resultListener != null){
                                resultListener.onError(context.getString(R.string.invalid_file_content));
                            }
                        }
                    } finally {
                        try {
                            b64is.close();
                        } catch (IOException e) {
                            if(resultListener != null && !readFailed){
                                resultListener.onError(context.getString(R.string.invalid_file_content));
                            }
                            readFailed = true;
                        }
                        // Parsing runs in the finally only after a clean read and close, so result
                        // holds the complete decoded text.
                        if (!readFailed) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                if (verifySignature(json)) {
                                    importSettings(json);
                                } else {
                                    confirmImport(json);
                                }
                            } catch (JSONException e) {
                                Log.w(logTag, e);
                                if(resultListener != null){
                                    resultListener.onError(context.getString(R.string.invalid_file_content));
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(ZelioApp.getApplication(),  R.string.invalid_file_size, Toast.LENGTH_LONG).show();
                }
            } catch (FileNotFoundException e) {
                if(resultListener != null){
                    resultListener.onError(context.getString(R.string.file_not_found));
                }
            } finally {
                // Nested finally makes the cursor close even if closing the stream throws.
                try {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.d(logTag, e.toString());
                        }
                    }
                } finally {
                    // If we opened a content resolver cursor
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            }
        } else {
            Toast.makeText(ZelioApp.getApplication(), R.string.File_not_available, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any failure, including a missing "id" or an unwritable file, ends in the catch-all error
     * toast; export never calls the ResultListener.
     */
    public void exportSettings(JsonProvider provider){
        FileOutputStream      b64fos   = null;
        try {
            JSONObject content = provider.buildJson();
            JSONObject json    = wrapWithSignature(content);

            byte                   []dataToWrite = json.toString().getBytes();
            // Adds a fixed 1024-byte margin; for example, 2000 bytes of JSON require 3024 free
            // bytes.
            int                      requiredBytes   = dataToWrite.length + 1024;
            Log.i(logTag, "REQUIRED_BYTES: " + requiredBytes);
            File                     dstDir        = context.getExternalCacheDir();
            StatFs                   statFs        = new StatFs(dstDir.getPath());
            long                     bytesAvalable = statFs.getAvailableBytes();
            Log.i(logTag, "AVAILABLE_BYTES: " + bytesAvalable);
            if (bytesAvalable < requiredBytes) {
                showErrorDialog();
                return;
            }
            // Example: content with id 7 is written as control_settings_7.txt under the shared
            // settings folder.
            String                   dstPath       = dstDir.getAbsolutePath() + File.separator + settingsDirectory + File.separator + "control_settings_" + content.get("id") + ".txt";
            File                     file          = new File(dstPath);
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // constructor fails and the catch shows the error toast.
            if (!file.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
            }

            b64fos = new FileOutputStream(file);

            Base64OutputStream b64os = new Base64OutputStream(b64fos, Base64.DEFAULT);
            b64os.write(dataToWrite);
            b64os.flush();
            // Closing finishes the Base64 output and closes b64fos before the file is shared; the
            // finally closes b64fos only for the case where an earlier step threw.
            b64os.close();

            AppUtils.shareFile(context, file);

        } catch (Exception e) {
            Log.d(logTag, "" + e.getMessage());
            Toast.makeText(ZelioApp.getApplication(), R.string.error_while_exporting, Toast.LENGTH_LONG).show();
        } finally {
            if (b64fos != null) {
                try {
                    b64fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
