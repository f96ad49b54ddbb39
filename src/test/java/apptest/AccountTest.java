package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvador.usermgmt.R;
import com.valvador.usermgmt.ui.ForgetPasswordActivity;
import com.valvador.usermgmt.ui.LoginActivity;
import com.valvador.usermgmt.ui.PrivacyPolicyActivity;
import com.valvador.usermgmt.ui.SignupActivity;
import com.valvador.usermgmt.ui.SplashActivity;
import com.valvador.zelio.ui.UserSelectionActivity;
import com.welvibex.zelionfctimer.helpers.Results;
import com.welvibex.zelionfctimer.storage.SavedSetting;
import com.welvibex.zelionfctimer.storage.ZelioDatabase;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.RelayTag;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String EMAIL = "ann@plant.example.com";
    private static final String PASSWORD = "Secret#1";

    @Rule
    public Device device = new Device();

    /** Splash routes a new install to the login screen, as the app starts. */
    private Activity login() throws Exception {
        Activity splash = device.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        device.idle(2500);
        return device.follow(splash);
    }

    private void registered() throws Exception {
        assertEquals(200, device.post("/api/User/RegisterUser",
                "{\"EmailID\":\"" + EMAIL + "\",\"Password\":\"" + PASSWORD + "\"}"));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logIn() throws Exception {
        registered();
        Activity login = login();
        View button = login.findViewById(R.id.loginBtn);
        type(login, R.id.email, "ann@plant");
        type(login, R.id.password, PASSWORD);
        assertFalse(button.isEnabled());
        type(login, R.id.email, EMAIL);
        assertTrue(button.isEnabled());
        button.performClick();
        device.await(login::isFinishing);

        Activity next = device.follow(login);
        assertTrue(next instanceof UserSelectionActivity);
        SharedPreferences prefs = login.getSharedPreferences("Zelio_Shared_Prefs#", 0);
        assertEquals(EMAIL, prefs.getString("EmailID", null));
        SavedSetting user = ZelioDatabase.getInstance(login).readUserPrefs(1);
        assertEquals(prefs.getString("SessionID", null), user.getName());
        assertFalse(user.getName().isEmpty());
        assertEquals(0, user.getEpoch());
        assertEquals(EMAIL, user.getSettingsData());
        // Signed in without remember-me, this session still opens the relay that is tapped.
        device.tap(RelayTag.timer(3).tap());
        device.await(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(RelayDashboardActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsBanner() throws Exception {
        registered();
        Activity login = device.launch(LoginActivity.class, new Intent());
        type(login, R.id.email, EMAIL);
        type(login, R.id.password, "Secret#2");
        login.findViewById(R.id.loginBtn).performClick();
        View banner = login.findViewById(R.id.loginErrorLayout);
        device.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.invalid_email_id_password),
                ((TextView) login.findViewById(R.id.error_text)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.password)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eulaAndNoNetworkDialogs() throws Exception {
        Activity login = login();
        login.findViewById(R.id.eulaView).performClick();
        WebView eula = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/en/eula.html", shadowOf(eula).getLastLoadedUrl());
        login.getAssets().open("en/eula.html").close();

        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(login.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        type(login, R.id.email, EMAIL);
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.welvibex.zelionfctimer.R.id.btn).performClick();
        assertEquals("android.settings.SETTINGS", shadowOf(login).getNextStartedActivity().getAction());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void pick(Activity activity, int spinner, int option) {
        activity.findViewById(spinner).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(com.welvibex.zelionfctimer.R.id.spinnerListView);
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    /** Fills the sign-up form and sends it. */
    private static void signUp(Activity signup) {
        type(signup, R.id.userName, EMAIL);
        type(signup, R.id.password, PASSWORD);
        type(signup, R.id.companyName, "Plant Ltd");
        pick(signup, R.id.applicationSpinner, 1);
        pick(signup, R.id.countrySpinner, 2);
        View button = signup.findViewById(R.id.signupBtn);
        assertFalse(button.isEnabled());
        signup.findViewById(R.id.privacy_policy).performClick();
        assertTrue(button.isEnabled());
        button.performClick();
    }

    @Test
    public void signUp() throws Exception {
        Activity login = login();
        login.findViewById(R.id.signupBtn).performClick();
        Activity signup = device.follow(login);
        assertTrue(signup instanceof SignupActivity);
        signUp(signup);
        View done = signup.findViewById(R.id.signup_done_layout);
        device.await(() -> done.getVisibility() == View.VISIBLE);
        assertEquals(200, device.post("/api/User/Login",
                "{\"EmailID\":\"" + EMAIL + "\",\"Password\":\"" + PASSWORD + "\"}"));
        signup.findViewById(R.id.okBtn).performClick();
        assertTrue(signup.isFinishing());
    }

    @Test
    public void usedEmailIsRefused() throws Exception {
        registered();
        Activity signup = device.launch(SignupActivity.class, new Intent());
        signUp(signup);
        TextView error = signup.findViewById(R.id.usrErrorId);
        String used = signup.getString(R.string.email_id_already_used);
        device.await(() -> used.equals(error.getText().toString()));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, signup.findViewById(R.id.signup_done_layout).getVisibility());
        signup.findViewById(R.id.cancelBtn).performClick();
        assertTrue(signup.isFinishing());
    }

    @Test
    public void forgotPassword() throws Exception {
        registered();
        Activity login = login();
        login.findViewById(R.id.forgetpassword).performClick();
        Activity forgot = device.follow(login);
        assertTrue(forgot instanceof ForgetPasswordActivity);
        TextView field = forgot.findViewById(R.id.forgetMeEditTextBoxId);
        type(forgot, R.id.forgetMeEditTextBoxId, "bob@plant.example.com");
        forgot.findViewById(R.id.resetPasswordBtnId).performClick();
        device.await(() -> field.length() == 0);
        TextView error = forgot.findViewById(R.id.forgetPasswordEditTextBoxErrorField);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(forgot.getString(R.string.emailFieldStatusError), error.getText().toString());
        type(forgot, R.id.forgetMeEditTextBoxId, EMAIL);
        forgot.findViewById(R.id.resetPasswordBtnId).performClick();
        View done = forgot.findViewById(R.id.reset_done_layout);
        device.await(() -> done.getVisibility() == View.VISIBLE);
        assertEquals(forgot.getString(R.string.mail_sent_to_you),
                ((TextView) forgot.findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void privacyPolicy() throws Exception {
        Activity login = login();
        login.findViewById(R.id.privacy_policy).performClick();
        Activity privacy = device.follow(login);
        assertTrue(privacy instanceof PrivacyPolicyActivity);
        WebView page = privacy.findViewById(com.welvibex.zelionfctimer.R.id.privacy_policy);
        String first = page.getUrl();
        assertTrue(first.endsWith("/data-privacy.jsp"));
        shadowOf(page).pushEntryToHistory(first);
        String link = "https://www.vendor.example/en/contact.jsp";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, page.getUrl());
        shadowOf(page).pushEntryToHistory(link);
        privacy.onBackPressed();
        assertFalse(privacy.isFinishing());
        assertEquals(first, page.getUrl());
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void logOutFromDashboardDrawer() throws Exception {
        device.logIn(EMAIL);
        Activity selection = device.launch(UserSelectionActivity.class, RelayTag.timer(1).tap().putExtra("is_user_logged_in", true));
        device.await(() -> shadowOf(selection).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(selection).peekNextStartedActivityForResult();
        Activity dashboard = device.follow(selection);
        assertTrue(dashboard instanceof RelayDashboardActivity);
        ViewGroup rows = dashboard.findViewById(com.valvador.zeliocore.R.id.drawerItemsLayout);
        rows.getChildAt(5).performClick();
        device.press(Dialog.BUTTON_POSITIVE);

        assertEquals(0, ZelioDatabase.getInstance(dashboard).readUserPrefs(1).getEpoch());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals(Results.RESULT_LOGOUT, shadowOf(dashboard).getResultCode());
        shadowOf(selection).receiveResult(opened.intent, shadowOf(dashboard).getResultCode(), null);
        assertTrue(selection.isFinishing());
    }

    @Test
    public void sessionThatSignInNeverGaveSendsThePurchaseCounterBackToLogin() throws Exception {
        device.logIn(EMAIL);
        device.app.getSharedPreferences("Zelio_Shared_Prefs#", 0).edit().putString("SessionID", "S-unknown").commit();
        Activity selection = device.launch(UserSelectionActivity.class, new Intent());
        device.await(() -> shadowOf(selection).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        assertEquals(selection.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
    }
}
