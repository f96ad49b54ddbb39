package com.welvibex.zelionfctimer.settingsfile;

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

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.settings.TimerSettings;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.SaveDialogs;
import com.welvibex.zelionfctimer.settings.model.Recipient;
import com.welvibex.zelionfctimer.storage.SettingsStore;
import com.welvibex.zelionfctimer.storage.ZelioDatabase;
import com.valvador.setheme.dialog.SetAlertDialogBuilder;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.util.AppUtils;
import com.valvador.zeliocore.util.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SignatureException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for exporting and importing timer settings to and from the
 * ZelioNFC/SharedSettings folder inside the external cache directory.
 * <p>
 * Exported files are shared with other applications, and such files can be imported again.
 * </p>
 */
public class SettingsFileHandler {
    private static SettingsFileHandler instance;
    private static final String SETTINGS_DIR = "ZelioNFC" + File.separator + "SharedSettings";
    private static final String TAG = SettingsFileHandler.class.getSimpleName();

    private Context context;
    private SettingsFileListener listener;

    private SettingsFileHandler() {
    }

    public static SettingsFileHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsFileHandler();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Wraps the provided json object together with its signature.
     *
     * @param json json object to sign.
     * @return signed json object.
     * @throws SignatureException if there is any problem signing the JSONObject
     * @throws JSONException      if there is any problem in creating signature JSONObject
     */
    private JSONObject wrapWithSignature(JSONObject json) throws SignatureException, JSONException {
        JSONObject signatureObject = new JSONObject();
        String data = json.toString();
        signatureObject.put("sig_text", CryptoUtils.signToBase64(data.getBytes()));
        signatureObject.put("version", 1);

        JSONObject signedJson = new JSONObject();
        signedJson.put("content", json);
        signedJson.put("signature", signatureObject);

        Log.d(TAG, "###### exported content: " + data);
        Log.d(TAG, "###### exported json: " + signedJson.toString());

        return signedJson;
    }

    /**
     * Shows an error alert dialog to inform the user that the there is not enough space on
     * the device for saving the file.
     */
    private void showErrorAlert() {
        SetAlertDialogBuilder builder = new SetAlertDialogBuilder(context);
        builder.setTitle(R.string.alert_title_error)
                .setMessage(R.string.lm_alert_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Verifies the signature of the loaded json
     *
     * @param json json object to check its signature
     * @return true if the signature is valid or false otherwise.
     */
	private boolean verifySignature(JSONObject json) {
		try {
			JSONObject contentObject = json.getJSONObject("content");
			JSONObject signatureObject = json.getJSONObject("signature");

            Log.d(TAG, "###### imported json: " + json.toString());
            Log.d(TAG, "###### imported content: " + contentObject.toString());

            int version = signatureObject.getInt("version");
			String signatureText = signatureObject.getString("sig_text");
			return CryptoUtils.verifyBase64Signature(version, signatureText, contentObject.toString().getBytes());
		} catch (JSONException | SignatureException e) {
			Log.w(TAG, e);
		}
		return false;
	}

    /**
     * Shows the warning dialog when the signature of the imported file could not be verified.
     * The user can press ok to continue or cancel to dismiss the dialog.
     *
     * @param json json object that is about to be imported
     */
	private void confirmOverwrite(final JSONObject json) {
		SetAlertDialogBuilder builder = new SetAlertDialogBuilder(context);
		builder.setTitle(R.string.alert_title_warning)
				.setMessage(R.string.did_warning_msg)
				.setPositiveButton(R.string.did_positive_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        importVerified(json);
                    }
                })
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

    /**
     * Called when the imported json object is verified successfully or the user chose to import it anyway.
     *
     * @param json json object to save
     */
	private void importVerified(final JSONObject json) {
		try {
            JSONObject contentObject = json.getJSONObject("content");
            resolveName(contentObject);
		} catch (JSONException e) {
			if (listener != null)
				listener.onFailure(context.getString(R.string.invalid_file_content));
		} catch (ResponseException e) {
			if (listener != null) {
                String message = TextUtils.isEmpty(e.getMessage()) ? context.getString(R.string.invalid_file_content) : e.getMessage();
                listener.onFailure(message);
            }
		}
	}

    /**
     * Finds a unique name for the imported content.
     *
     * @param contentJson json object that is going to be saved (based on its name and unicity of its name a dialog for editing the name will be shown
     * @throws JSONException if there is any problem while handling json object
     */
    private void resolveName(JSONObject contentJson) throws JSONException, ResponseException {
        String name = contentJson.getString("name");
        name = findUniqueName(name, context);
        if (name != null && name.length() > 0) {
            saveSettings(contentJson);
        } else {
            TextInputDialog inputDialog = SaveDialogs.createSaveDialog(context, context.getString(R.string.save_relay_settings_as), null, "");
            final JSONObject content = contentJson;
            inputDialog.setListener(new TextInputDialog.InputListener() {

                @Override
                public void onConfirm(String input) {
                    try {
                        content.put("name", input);
                        resolveName(content);
                    } catch (JSONException e) {
                        if (listener != null)
                            listener.onFailure(context.getString(R.string.invalid_file_content));
                    } catch (ResponseException e) {
                        if (listener != null) {
                            String message = TextUtils.isEmpty(e.getMessage()) ? context.getString(R.string.invalid_file_content) : e.getMessage();
                            listener.onFailure(message);
                        }
                    }
                }

                @Override
                public void onCancel(String input) {
                }
            });
            inputDialog.show();
        }
    }

    /**
     * This method will be invoked when the name of the json has been finalized and there is no duplicate name
     * in the list of settings
     *
     * @param contentJson content of the imported file
     */
	private void saveSettings(JSONObject contentJson) throws ResponseException {
		try {
			Recipient recipient = new Recipient();
			recipient.setId(Integer.parseInt(contentJson.getString("id")));
            recipient.setTimestamp(HelperUtility.timestampNow());
            recipient.setSettings(contentJson.getString("settings"));
            String name = contentJson.getString("name");
            if (name != null)
                name = findUniqueName(name, context);
            recipient.setUserDefName(name);
            recipient.setType(contentJson.getString("type"));
            recipient.setSource(context.getString(R.string.file_text));
            recipient.setOriginalSettings(contentJson.getString("settings"));
            SettingsStore.storeTimer(context, recipient);
            if (listener != null)
                listener.onSuccess();
        } catch (Exception e) {
            Log.w(TAG, e);
            if (listener != null) {
                listener.onFailure(context.getString(R.string.invalid_file_content));
            }
        }
    }

    public String findUniqueName(String name, Context context) {
        String uniqueName = name;
        int index = 0;
        do {
            boolean nameAvailable = false;
            try {
                nameAvailable = ZelioDatabase.getInstance(context).isReceiveNameAvailable(uniqueName);
            } catch (Exception e) {
                Log.w(TAG, e);
                break;
            }
            if (!nameAvailable) {
                uniqueName = name + " (" + (index + 1) + ")";
            }
            index++;
            if (nameAvailable)
                break;
        } while (true);
        //a name longer than 30 characters cannot be kept; an empty string is returned instead
        if (uniqueName.length() > 30)
            return "";
        return uniqueName;
    }

    /**
     * Imports a json content from the file that is described by the given Intent.
     * <p>
     * The import logic will handle issues like signature verification. If all checks are ok,
     * the listener will be notified by calling the {@link SettingsFileListener#onSuccess()} method.
     * In case of any problem, the listener will be notified by calling {@link SettingsFileListener#onFailure(String)} method
     * and the provided String can be used to inform the user about the issue that occurred.
     *
     * @param intent   intent that references to the file that should be imported.
     * @param listener listener for receiving necessary callbacks.
     */
    public void importFromIntent(Intent intent, SettingsFileListener listener) {
        this.listener = listener;
        Uri uri = intent.getData();
        if (uri != null) {
            String path;
            long length;
            InputStream inputStream = null;
            Cursor returnCursor = null;
            try {
                Uri fileUri = intent.getData();
                returnCursor = context.getContentResolver().query(fileUri, null, null, null, null);
                /*
                 * Read the display name and the size of the file from the first row of the Cursor.
                  */
                if (returnCursor != null) {
                    inputStream = context.getContentResolver().openInputStream(uri);
                    returnCursor.moveToFirst();
                    int pathIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    path = returnCursor.getString(pathIndex);
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    length = returnCursor.getLong(sizeIndex);
                } else {
                    path = fileUri.getPath();
                    File file = new File(path);
                    length = file.length();
                    inputStream = new FileInputStream(file);
                }
                if (path == null || path.trim().endsWith(".txt")) {
                    if (length > 300 * 1024 || length < 20) { // at most 300 kb and at least 20 bytes
                        Toast.makeText(ZelioApp.getApplication(), R.string.invalid_file_size, Toast.LENGTH_LONG).show();
                    } else {
                        Base64InputStream base64Input = new Base64InputStream(inputStream, Base64.DEFAULT);
                        ByteArrayOutputStream strBuilder = new ByteArrayOutputStream();
                        boolean readFailed = false;
                        try {
                            int i;
                            while ((i = base64Input.read()) != -1) {
                                strBuilder.write(i);
                            }
                        } catch (IOException e) {
                            readFailed = true;
                            if (listener != null)
                                listener.onFailure(context.getString(R.string.invalid_file_content));
                        } finally {
                            try {
                                base64Input.close();
                            } catch (IOException e) {
                                if (listener != null && !readFailed)
                                    listener.onFailure(context.getString(R.string.invalid_file_content));
                                readFailed = true;
                            }

                            if (!readFailed) {
                                try {
                                    JSONObject json = new JSONObject(strBuilder.toString());
                                    if (verifySignature(json))
                                        importVerified(json);
                                    else
                                        confirmOverwrite(json);

                                } catch (JSONException e) {
                                    Log.w(TAG, e);
                                    if (listener != null)
                                        listener.onFailure(context.getString(R.string.invalid_file_content));
                                }
                            }
                        }
                    }

                } else
                    Toast.makeText(ZelioApp.getApplication(), R.string.invalid_file_format, Toast.LENGTH_LONG).show();

            } catch (FileNotFoundException e) {
                if (listener != null)
                    listener.onFailure(context.getString(R.string.file_not_found));
            } finally {
                try {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                } finally {
                    if (returnCursor != null && !returnCursor.isClosed())
                        returnCursor.close();
                }
            }

        } else {
            Toast.makeText(ZelioApp.getApplication(), R.string.File_not_available, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Exports the first of the provided settings, signed and Base64 encoded, into a file and shares it.
     * Shows an error alert if there is not enough space for the file.
     * <p>
     * Path of the file with data:
     * &lt;external cache dir&gt;/ZelioNFC/SharedSettings/timer_settings_&lt;id&gt;.txt
     * </p>
     *
     * @param settings - ArrayList of TimerSettings whose first element is stored into the file
     */
    public void exportSettings(ArrayList<TimerSettings> settings) {
        FileOutputStream output = null;
        JSONObject signedJson;
        try {


            JSONObject unSignedJson = settings.get(0).toJson();
            Log.e("content", "" + unSignedJson);
            signedJson = wrapWithSignature(unSignedJson);
            Log.e("content", "" + signedJson.toString());
            byte[] byteArray = signedJson.toString().getBytes();

            final int REQUIRED_BYTES = byteArray.length + 1024;
            Log.d(TAG, "REQUIRED_BYTES: " + REQUIRED_BYTES);

            File cacheDirectory = context.getExternalCacheDir();
            StatFs statFs = new StatFs(cacheDirectory.getPath());

            long AVAILABLE_BYTES = statFs.getAvailableBytes();
            Log.d(TAG, "AVAILABLE_BYTES: " + AVAILABLE_BYTES);

            if (AVAILABLE_BYTES < REQUIRED_BYTES) {
                showErrorAlert();
            } else {
                //build the full path of the file
                String generatedFilePath = cacheDirectory.getAbsolutePath() + File.separator + SETTINGS_DIR + File.separator + "timer_settings_" + unSignedJson.get("id") + ".txt";

                File file = new File(generatedFilePath);
                //check to see if the directory exists; if not, then create it
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                output = new FileOutputStream(file);
                Base64OutputStream base64OutputStream = new Base64OutputStream(output, Base64.DEFAULT);
                base64OutputStream.write(byteArray);
                base64OutputStream.flush();
                base64OutputStream.close();

                AppUtils.shareFile(context, file);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() + "");
            Toast.makeText(ZelioApp.getApplication(), R.string.error_while_exporting, Toast.LENGTH_LONG).show();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignore) {
                }
            }
        }

    }

    /**
     * The interface which declares necessary callback methods for when an import process succeeded
     * or something went wrong.
     */
    public interface SettingsFileListener {
        void onSuccess();

        void onFailure(String message);
    }
}
