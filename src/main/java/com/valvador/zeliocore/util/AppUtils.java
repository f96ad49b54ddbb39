package com.valvador.zeliocore.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocore.R;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.exception.CommunicationException;
import com.valvador.zeliocore.exception.OperationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    private static final String LOG_TAG = "c";

    private AppUtils() {
    }

    /**
     * Computes the 256-complement checksum on the full input
     */
    public static byte computeFullChecksum(byte[] data) {
        return computeChecksum(data, false);
    }

    /**
     * Computes the 256-complement checksum over the frame
     */
    public static byte computeFrameChecksum(byte[] frame) {
        return computeChecksum(frame, true);
    }

    /**
     * Computes the 256-complement checksum
     * @param data input data
     * @param withLastByte if true the last byte is expected to be the checksum byte and not
     *                     considered in the result
     * @return checksum byte
     */
    private static byte computeChecksum(byte[] data, boolean withLastByte) {
        if (data == null || data.length <= 0) {
            return 0;
        }

        int ret = 0;
        int len = withLastByte ? data.length - 1 : data.length;

        for (int i = 0; i < len; i++) {
            // The mask adds bytes as 0..255 rather than as signed -128..127.
            ret += 0xFF & data[i];
        }

        // A sum that is a multiple of 0x100 gives 0x100 here, and the byte cast turns it into 0.
        ret = 0x100 - (ret % 0x100);

        return (byte) ret;
    }

    public static String formatHertz(float hertz) {
        return ZelioApp.getApplication().getString(R.string.value_with_hz, String
                .valueOf(hertz));
    }

    public static String formatVolts(int volts) {
        return ZelioApp.getApplication().getString(R.string.value_with_volt, String
                .valueOf(volts));
    }

    /**
     * Format time as minutes:seconds
     * @param timeInSeconds time to format in seconds
     * @return formatted time
     */
    public static String formatMinutesSeconds(int timeInSeconds) {
        int minutes = timeInSeconds / 60;
        int seconds = timeInSeconds % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Format time as minutes:seconds:milliseconds
     * @param time time to format in 1/10th of seconds
     * @return formatted time
     */
    public static String formatTimestamp(long time) {
        long minutes = time / 600;
        long seconds = (time / 10) % 60;
        long milliseconds = (time % 10) * 100;

        return String
                .format(Locale.getDefault(), "%02d:%02d:%03d", minutes, seconds, milliseconds);
    }

    public static String formatDateTime(Date date) {
        String pattern = "dd/MM/yyyy HH:mm";
        return formatDate(date, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads. It uses the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * Returns the same collection passed in, so calls can be chained.
     */
    public static Collection addAllTo(Collection collection, Object[] array) {
        Collections.addAll(collection, array);
        return collection;
    }

    /**
     * Does nothing if the package has no launch intent. Any exception is logged and not rethrown.
     */
    public static void restartApplication(Activity activity) {
        try {
            Intent i = activity.getPackageManager()
                    .getLaunchIntentForPackage(activity.getPackageName());
            if (i == null) {
                return;
            }
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK together with NEW_TASK starts the launcher activity in a fresh task with
            // no earlier activities.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            activity.finishAffinity();
            // Ends the process, so static state such as cached keys is rebuilt on the next start.
            Runtime.getRuntime().exit(0);
        } catch (Exception e) {
            Log.e("restartApplication", e.getMessage() + "");
        }
    }

    public static void showShortToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes a given object into the app's files dir as a file. See {@link Activity#MODE_PRIVATE}
     * and method {@link Context#openFileOutput(String, int)}.
     * Note: Object must implement {@link java.io.Serializable}
     * @param object The object to write
     * @param key The key to write it under
     * @param context The context (to get files dir)
     * @throws OperationException if the object cannot be written to a file
     */
    public static void writeObjectToFile(Object object, String key, Context context)
            throws OperationException {
        // A null object or empty key is only logged, and no exception reaches the caller.
        if (object == null || TextUtils.isEmpty(key)) {
            Log.w(LOG_TAG, "object is null or objKey is empty");
            return;
        }

        try (FileOutputStream fileOutputStream = context
                    .openFileOutput(key, Context.MODE_PRIVATE);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            // The resources close in reverse order, so the object stream flushes its buffered
            // data into the file stream before that one closes.
            objectOutputStream.writeObject(object);
        } catch (IOException e) {
            throw new OperationException("Object write failed [obj = " + object + ", key = " + key
                    + "]", e);
        }
    }

    /**
     * Reads a serializable object from the data file associated with the key.
     * See {@link Context#openFileInput(String)}, {@link ObjectInputStream#readObject()}
     * @param key the data file key
     * @param context the context (to get files dir)
     * @return the deserialized object from data file
     * @throws CommunicationException if InputStream cannot be read
     */
    public static Object readObjectFromFile(String key, Context context)
            throws CommunicationException {
        Object object = null;

        try (FileInputStream fileInputStream = context.openFileInput(key);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            object = objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            // nothing saved
        } catch (IOException | ClassNotFoundException e) {
            throw new CommunicationException("Object read failed [key = " + key + "]", e);
        }

        return object;
    }

    public static void deleteStoredFile(String key, Context context) {
        context.deleteFile(key);
    }

    public static boolean hasStoragePermission() {
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        boolean ret = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (!ret) {
            ret = ZelioApp.getApplication().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return ret;
    }

    /**
     * Returns false when the device has no NFC service or no adapter, as well as when NFC is
     * turned off.
     */
    public static boolean isNfcEnabled(Context context) {
        Object nfcManager = context.getSystemService(Context.NFC_SERVICE);
        if (nfcManager == null) {
            return false;
        }
        NfcAdapter nfcAdapter = ((NfcManager)nfcManager).getDefaultAdapter();
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public static NfcA getNfcAFromIntent(Intent intent) {
        // NfcA.get returns null when the tag does not support NfcA.
        return NfcA.get(intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
    }

    /**
     * An AlertDialog installs the view given to setView only when it is first created, so a dialog
     * that rebuilds its content puts the new view where the shown one stands, filling its parent.
     * Before the first show nothing is shown yet and nothing changes.
     */
    public static void replaceDialogContent(View shown, View content) {
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) shown.getParent();
            parent.removeView(shown);
            parent.addView(content, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        // Only touches outside the dialog are ignored. The back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the shape of the layout show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    public static AlertDialog createConfirmDialog(Context context, CharSequence title,
                                                  CharSequence message, DialogInterface
                                                          .OnClickListener positiveButtonListener,
                                                  DialogInterface.OnClickListener
                                                          negativeButtonListener) {
        AlertDialog dialogBuilder = new SetAlertDialog(context, title, message);

        // The button labels come from platform strings. A null listener makes that button just
        // dismiss the dialog.
        dialogBuilder.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string
                .ok), positiveButtonListener);
        dialogBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string
                .cancel), negativeButtonListener);

        return dialogBuilder;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        // From API 24, the flags variant is used. Older devices only have the deprecated
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(source);
        }
    }

    public static void shareFile(Context context, File fileToBeShared) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".provider";
                uri = FileProvider.getUriForFile(context, authority, fileToBeShared);
                // Without this grant, the receiving app cannot open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(fileToBeShared);
            }

            shareIntent.setType("text/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            context.startActivity(Intent.createChooser(shareIntent,
                    context.getString(R.string.sendInCaps)));
        } catch (ActivityNotFoundException ex) {
            Log.d(LOG_TAG, ex.getMessage() + "");
            showLongToast(context, R.string.no_application_found);
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
