package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.valvador.usermgmt.R;
import com.valvador.usermgmt.ui.LoginActivity;
import com.valvador.zelio.ui.UserSelectionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.RelayTag;

/**
 * The README's start command: boots the app in Robolectric on a phone with NFC hardware, from the
 * manifest's launcher intent (ZelioApp, then SplashActivity), lets each screen route on, and saves
 * a PNG of every screen it reaches under target/screens, printing the activity names. Where a screen
 * waits for its user, it signs in a user of the sign-in stand-in and holds a timer relay stand-in to the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public Device device = new Device();

    @Test
    public void start() throws Exception {
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Intent launch = device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName());
        System.out.println("Application: " + device.app.getClass().getName());
        Activity activity = device.launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        for (int screen = 1; activity != null; screen++) {
            device.idle(3000);
            File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + screen + ": " + activity.getClass().getName() + " -> " + png);
            Activity next = device.follow(activity);
            activity = next != null ? next : act(activity);
        }
    }

    /** What a user does on a screen that waits: signs in, or holds a relay to the phone; null elsewhere. */
    private Activity act(Activity screen) throws Exception {
        if (screen instanceof LoginActivity) {
            device.post("/api/User/RegisterUser", "{\"EmailID\":\"user@example.com\",\"Password\":\"Secret#1\"}");
            ((TextView) screen.findViewById(R.id.email)).setText("user@example.com");
            ((TextView) screen.findViewById(R.id.password)).setText("Secret#1");
            screen.findViewById(R.id.loginBtn).performClick();
        } else if (screen instanceof UserSelectionActivity) {
            device.tap(RelayTag.timer(1).tap());
        } else {
            return null;
        }
        device.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return device.follow(screen);
    }

    private static void save(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
