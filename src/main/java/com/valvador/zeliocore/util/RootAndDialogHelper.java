package com.valvador.zeliocore.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import com.valvador.zeliocore.R;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.component.TextInputDialog.InputOptions;
import com.valvador.zeliocore.db.ControllerNameValidator;
import com.valvador.zeliocore.db.DatabaseId;
import com.valvador.zeliocore.db.DbRequestManager;
import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao;
import com.valvador.zeliocore.exception.WrappedCoreException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class RootAndDialogHelper {
    /**
     * Characters not accepted in folder / file names
     */
    public static final InputFilter[] SPECIAL_CHAR_FILTERS = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(
                        CharSequence source,
                        int start,
                        int end,
                        Spanned dest,
                        int dstart,
                        int dend
                ) {
                    // If any inserted character is in this set, the whole inserted chunk is
                    // dropped. A pasted "a/b" adds nothing.
                    String illegalChars = "~%&*{}\\:<>?/|\"";

                    for (int i = start; i < end; i++) {
                        if (illegalChars.contains(source.charAt(i) + "")) {
                            return "";
                        }
                    }
                    // Returning null keeps the input unchanged.
                    return null;
                }
            }
    };
    private static final String LOG_TAG = RootAndDialogHelper.class.getSimpleName();

    private RootAndDialogHelper() {
    }

    /**
     * Retrieves the fragment instance displayed inside an activity's {@link ViewPager}.
     * @param activity Activity extending {@link FragmentActivity} holding the ViewPager.
     * @param viewPager ViewPager holding the fragment.
     * @return Fragment instance.
     */
    public static Fragment findPagerFragment(
            FragmentActivity activity,
            ViewPager viewPager
    ) {
        // Uses the tag format FragmentPagerAdapter gives its fragments, assuming item ids equal
        // positions and a pager whose view id is container. Returns null if the page fragment has
        // not been created yet.
        String tag =
                "android:switcher:" + R.id.container + ":" + viewPager.getCurrentItem();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Create a dialog box that lets the user enter some text
     * @param context the context
     * @param resTitle title to display
     * @param text text initial content of input text view
     * @param hint text hint for the input box
     * @param maxLength int maximum length accepted
     * @return TextInputDialog dialog
     */
    public static TextInputDialog createTextInputDialog(
            final Context context,
            final String resTitle,
            final String text,
            final String hint,
            final int maxLength
    ) {
        TextInputDialog inputDialog = new TextInputDialog(context, resTitle);

        InputOptions options = new InputOptions();
        options.setMaxLength(maxLength);
        options.setInputType(InputType.TYPE_CLASS_TEXT);
        options.setHint(hint);
        options.setFilters(SPECIAL_CHAR_FILTERS);
        options.setText(text);
        inputDialog.setOptions(options);
        inputDialog.setCanceledOnTouchOutside(false);

        return inputDialog;
    }

    public static TextInputDialog createSaveSettingsDialog(
            final Context context,
            final String title,
            int[] excludedIds,
            String initialName
    ) {
        TextInputDialog inputDialog = new TextInputDialog(context, title);

        InputOptions options = new InputOptions();
        // The same maximum length is passed to makeUniqueName, so the suggested name already fits
        // the input box.
        options.setMaxLength(30);
        options.setInputType(InputType.TYPE_CLASS_TEXT);
        options.setHint(context.getString(R.string.save_relay_settings_as));
        options.setFilters(SPECIAL_CHAR_FILTERS);

        // Suggest unique initial name
        String uniqueName = makeUniqueName(excludedIds, initialName, options.getMaxLength());
        options.setText(uniqueName);

        inputDialog.setOptions(options);

        // Use holder name validator instance
        inputDialog.setValidator(new ControllerNameValidator(context, excludedIds));

        inputDialog.setCanceledOnTouchOutside(false);

        return inputDialog;
    }

    /**
     * Adds a suffix to the base name to get a unique name
     * e.g. Settings (1), Settings (2)...
     * @param controllerIds int[] controller IDs to copy settings from or null
     * @param baseName String base name to suggest
     * @param maxLength maximum length of the suggested name
     * @return String a unique possible name for the controller settings
     */
    public static String makeUniqueName(int[] controllerIds, String baseName, int maxLength) {
        String name = baseName;
        int idx = 1;

        boolean found;
        do {
            DbRequestManager dbRequestManager =
                    DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS);

            String method;
            if (controllerIds == null || controllerIds.length <= 0) {
                method = ControllerSettingsDao.METHOD_FBN;
            } else {
                method = ControllerSettingsDao.METHOD_FBNS;
            }

            // The parameter types must match the chosen DAO method. params is then picked by
            // identity against PARAM_TYPES_FBNS.
            Class[] paramTypes =
                    ControllerSettingsDao.METHOD_FBNS.equals(method) ?
                            ControllerSettingsDao.PARAM_TYPES_FBNS :
                            ControllerSettingsDao.PARAM_TYPES_FBN;

            Object[] params;
            if (ControllerSettingsDao.PARAM_TYPES_FBNS == paramTypes) {

                params = new Object[] { name, controllerIds };
            } else {
                params = new Object[] { name };
            }

            try {
                List res = (List) dbRequestManager.queryBlocking(method, paramTypes, params);
                found = true;

                // A null result counts as taken, the same as a non-empty one.
                if (res == null || !res.isEmpty()) {
                    found = false;
                }
            } catch (WrappedCoreException ex) {
                Log.w(LOG_TAG, ex);
                // A query error ends the search with no suggestion, as the length limit does.
                return "";
            }

            if (!found) {
                name = baseName + " (" + idx + ")";
            }

            idx++;

            if (name.length() > maxLength) {
                return "";
            }
        } while (!found);

        return name;
    }

    /**
     * Show a toast on a LONG_DURATION, with a given text from string resources.
     * @param activity The Activity to show the toast in.
     * @param resText The resource id for the text to show
     */
    public static void showLongToast(final Activity activity, final int resText) {
        Toast.makeText(activity, resText, Toast.LENGTH_LONG).show();
    }

    public static boolean isDeviceRooted() {
        // Returns true as soon as any single check finds a trace.
        return hasSuInPath() || hasRootTraces();
    }

    private static boolean hasRootTraces() {
        return hasTestKeys() || hasSuFiles() || hasSuViaWhich() || existsInSystemPaths("su");
    }

    private static boolean existsInSystemPaths(String fileName) {
        String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };

        for (String path : paths) {
            if (new File(path + fileName).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasSuInPath() {
        String[] pathDirs = System.getenv("PATH").split(":");
        for (String pathDir : pathDirs) {
            File file = new File(pathDir, "su");
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuFiles() {
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su" };

        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any output line from which counts as found. Any failure, such as which not being present,
     * counts as not found.
     */
    private static boolean hasSuViaWhich() {
        Process process = null;
        InputStream inputStream = null;

        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            inputStream = process.getInputStream();

            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line = in.readLine();
            return line != null;
        } catch (Exception ex) {
            Log.d(LOG_TAG, ex.toString());
            return false;
        } finally {
            // The process and its stream are released on every path, including the early return.
            if (process != null) {
                process.destroy();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Log.d(LOG_TAG, ex.toString());
                }
            }
        }
    }
}
