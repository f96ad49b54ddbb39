package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.RelayTag;
import standin.Server;

/**
 * The emulated phone of a test: NFC hardware switched on, the app's servers on this machine
 * (stand-ins), and, after the test, the app's process-wide singletons dropped as a new process
 * would have them.
 */
public class Device extends ExternalResource {

    public Server server;
    public Application app;

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        if (adapter != null) {
            shadowOf(adapter).setEnabled(true);
        }
        server = new Server().start();
    }

    @Override
    protected void after() {
        server.stop();
        reset("com.valvador.zeliocore.db.AppDatabase", "instance");
        reset("com.welvibex.zelionfctimer.storage.ZelioDatabase", "instance");
        reset("com.valvador.zeliocore.nfc.NfcTagManager", "instances");
        reset("com.valvador.zeliocore.db.DbRequestManager", "INSTANCES");
        reset("com.valvador.zeliocontroller.settings.ControllerHolder", "sInstance");
        reset("com.valvador.zeliocontroller.transfer.SettingsManager", "instance");
        reset("com.valvador.zeliocore.ui.IntentRouter", "instance");
        reset("com.valvador.zeliocore.component.SingletonCountdownTimer", "instance");
        reset("com.welvibex.zelionfctimer.settingsfile.SettingsFileHandler", "instance");
        reset("com.welvibex.zelionfctimer.settings.PurchaseRepository", "instance");
        reset("com.welvibex.zelionfctimer.analytics.NfcRelayManager", "sInstance");
    }

    private static void reset(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (fieldName.equals("sInstance") && className.endsWith("NfcRelayManager")) {
                java.lang.reflect.Constructor<?> ctor = field.getType().getDeclaredConstructor();
                ctor.setAccessible(true);
                field.set(null, ctor.newInstance());
            } else {
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts an activity the way the platform does, up to resumed and visible. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().visible().get();
    }

    /** Starts the activity that the given one asked for. */
    @SuppressWarnings("unchecked")
    public Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Runs the main thread's queue, including delayed messages up to the given time. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** POSTs a JSON body to the server stand-in (e.g. to register a user) and returns the HTTP status. */
    public int post(String path, String json) throws java.io.IOException {
        return connect(path, json).getResponseCode();
    }

    private java.net.HttpURLConnection connect(String path, String json) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.address() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return c;
    }

    /**
     * Leaves a user logged in with remember-me, as an earlier start and the login screen do: a session
     * that the sign-in stand-in handed out (prefs, user row 1).
     */
    public void logIn(String email) {
        String account = "{\"EmailID\":\"" + email + "\",\"Password\":\"Secret#1\"}";
        try {
            post("/api/User/RegisterUser", account);
            java.net.HttpURLConnection login = connect("/api/User/Login", account);
            String session = new org.json.JSONObject(new String(login.getInputStream().readAllBytes(),
                    java.nio.charset.StandardCharsets.UTF_8)).getString("SessionID");
            app.getSharedPreferences("Zelio_Shared_Prefs#", 0).edit().putString("EmailID", email).putString("SessionID", session).commit();
            app.getSharedPreferences("NFCZelioPrefsFile", 0).edit().putBoolean("ZFCZelio_isFirstTime", false).commit();
            com.welvibex.zelionfctimer.helpers.HelperUtility.saveUserSession(app, session, true, email);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds a relay to the phone: the platform hands the tag intent to the screen with NFC foreground dispatch on. */
    public Activity tap(Intent tag) {
        Activity front = shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(front, tag);
        return front;
    }

    /** Logs a user in and holds the relay to the product choice; starts the screen that it opens for the relay. */
    public Activity choose(RelayTag relay) throws Exception {
        logIn("user@example.com");
        Activity selection = launch(com.valvador.zelio.ui.UserSelectionActivity.class, relay.tap());
        await(() -> shadowOf(selection).peekNextStartedActivity() != null);
        return follow(selection);
    }

    /** The views under the root showing the text, as the platform finds them (any case, part of the text). */
    public static ArrayList<View> withText(View root, CharSequence text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Whether the dialog in front is showing the text. */
    public static boolean shows(CharSequence text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !withText(dialog.getWindow().getDecorView(), text).isEmpty();
    }

    /** Presses a button of the alert dialog in front and runs what its listener posts. */
    public void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(100);
    }

    /** Lets background work (network, NFC threads) finish and its results reach the main thread. */
    public void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
