/*
 * Static helpers that open the app's screens and login flow with intents, each called from a
 * running Activity or Context. Most screens are named by class, while splash, login and user
 * selection are named only by class-name string, so they resolve at launch time and a missing one
 * fails inside startActivity. Screens that hand back data use startActivityForResult with the
 * caller's request code. Extras travel under fixed string keys that the receiving screens must
 * read back.
 */
package com.welvibex.zelionfctimer.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.settings.ContactsListActivity;
import com.welvibex.zelionfctimer.components.settings.CountrySelectActivity;
import com.welvibex.zelionfctimer.components.settings.EnterContact;
import com.welvibex.zelionfctimer.components.settings.ReceivedSettingsActivity;
import com.welvibex.zelionfctimer.components.settings.SavedSettingsActivity;
import com.welvibex.zelionfctimer.components.settings.ShareSettingsFileActivity;
import com.welvibex.zelionfctimer.components.settings.TimerSettings;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.Results;
import com.welvibex.zelionfctimer.user_interfaces.QuickTourActivity;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.About;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.Feedback;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.HelpActivity;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.ImageSelectActivity;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.ReportProblem;
import com.valvador.setheme.dialog.SetAlertDialog;

import java.util.ArrayList;

/**
 * 화면 이동과 관련된 네비게이션 클래스
 */
public class Navigator {

    public static void startSplash(Activity activity) {
        // Finishing right after the launch removes the current screen from the back stack.
        activity.startActivity(new Intent().setClassName(
                activity, "com.valvador.usermgmt.ui.SplashActivity"));
        activity.finish();
    }

    public static void startEnterContact(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EnterContact.class);
        // The result comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startImageSelect(Activity activity, int requestCode,
                                        ArrayList<String> selectedFiles) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        // The current selection is passed under the key selectedAttachmenets, which the image
        // screen must read with exactly this key.
        intent.putStringArrayListExtra("selectedAttachmenets", selectedFiles);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startContactsList(Activity activity, ArrayList<TimerSettings> contactList) {
        Intent intent = new Intent(activity, ContactsListActivity.class);
        Bundle bundle = new Bundle();
        // putParcelableArrayList requires TimerSettings to be Parcelable; the list is read back
        // under sharedata.
        bundle.putParcelableArrayList("sharedata", contactList);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startFeedback(Activity activity, boolean isTimerApplication) {
        Intent intent = new Intent(activity, Feedback.class);
        // The receiving screen gets AppType as the string Timer or Controller; startReportProblem
        // sends the same extra.
        String apptype = isTimerApplication ? "Timer" : "Controller";
        intent.putExtra("AppType", apptype);
        activity.startActivity(intent);
    }

    public static void startLogin(Context context, int flags) {
        // A null context makes this a no-op instead of throwing.
        if (context == null) {
            return;
        }

        final Intent intent = new Intent().setClassName(
                context, "com.valvador.usermgmt.ui.LoginActivity");
        // setFlags replaces any flags on the intent with exactly the given value.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    public static void startUserSelection(Context context, boolean isUserLoggedIn) {
        // Unlike startLogin this has no null check, so context must be non-null.
        final Intent intent = new Intent().setClassName(context,
                "com.valvador.zelio.ui.UserSelectionActivity");
        intent.putExtra("is_user_logged_in", isUserLoggedIn);
        context.startActivity(intent);
    }

    public static void startLoginAndFinish(Activity activity) {
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent().setClassName(activity,
                "com.valvador.usermgmt.ui.LoginActivity");
        // If a login activity already runs in the task, CLEAR_TOP finishes the activities above it
        // and brings it forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // The result must be set before finish so the activity that started this one for a result
        // receives RESULT_LOGOUT.
        activity.setResult(Results.RESULT_LOGOUT);
        activity.finish();
    }

    public static void startCountrySelect(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CountrySelectActivity.class);
        // The selection returns through onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startReportProblem(Activity activity, boolean isTimerApplication) {
        Intent intent = new Intent(activity, ReportProblem.class);
        String apptype = isTimerApplication ? "Timer" : "Controller";
        intent.putExtra("AppType", apptype);
        activity.startActivity(intent);
    }

    public static void startQuickTour(Activity activity) {
        Intent intent = new Intent(activity, QuickTourActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The About, help, saved, received and share screens take no extras and return no result.
     */
    public static void startAbout(Activity activity) {
        activity.startActivity(new Intent(activity, About.class));
    }

    public static void startHelp(final Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    public static void startSavedSettings(final Activity activity) {
        activity.startActivity(new Intent(activity, SavedSettingsActivity.class));
    }

    public static void startReceivedSettings(final Activity activity) {
        activity.startActivity(new Intent(activity, ReceivedSettingsActivity.class));
    }

    public static void startShareSettingsFile(final Activity activity) {
        activity.startActivity(new Intent(activity, ShareSettingsFileActivity.class));
    }

    public static void showLogoutDialog(final Activity activity) {
        final SetAlertDialog adb = new SetAlertDialog(
                activity, activity.getString(R.string.log_out),
                activity.getString(R.string.logout_txt));
        // Cancel has no listener, so it runs no code of its own.
        adb.setButton(AlertDialog.BUTTON_NEGATIVE,
                activity.getString(R.string.cancel),
                (DialogInterface.OnClickListener) null);
        adb.setButton(AlertDialog.BUTTON_POSITIVE,
                activity.getString(R.string.log_out), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // HelperUtility.clearRememberMe runs first, then startLoginAndFinish opens
                        // login and closes this activity with RESULT_LOGOUT.
                        HelperUtility.clearRememberMe(activity);
                        startLoginAndFinish(activity);
                    }
                });
        adb.show();
    }

}
