package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

import com.valvador.usermgmt.ui.LoginActivity;
import com.valvador.usermgmt.ui.SplashActivity;
import com.valvador.zeliocore.ZelioApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Device device = new Device();

    @Test
    public void appStartsFromLauncherAndLandsOnLogin() throws Exception {
        assertTrue(device.app instanceof ZelioApp);
        Intent launch = device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = device.launch(SplashActivity.class, launch);
        assertNull(shadowOf(splash).getNextStartedActivity());
        device.idle(2500);
        Activity login = device.follow(splash);
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        assertNotNull(login.findViewById(com.valvador.usermgmt.R.id.loginBtn));
    }

    @Test
    public void firstLaunchWithDatabaseFileLeftOverLandsOnLogin() throws Exception {
        File db = new File(device.app.getFilesDir(), "ZelioNFC/nfcZelioDB.db");
        assertTrue(db.getParentFile().mkdirs() && db.createNewFile());
        Activity splash = device.launch(SplashActivity.class, new Intent());
        device.idle(2500);
        assertTrue(device.follow(splash) instanceof LoginActivity);
    }

    @Test
    public void deviceWithoutNfcShowsErrorAndCloses() {
        shadowOf(device.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Activity splash = device.launch(SplashActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        device.idle(2500);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
