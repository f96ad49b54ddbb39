package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.usermgmt.ui.SplashActivity;
import com.valvador.zelio.ui.UserSelectionActivity;
import com.valvador.zeliocontroller.ui.ControllerHomeActivity;
import com.valvador.zeliocore.component.NfcDialog;
import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RelayTag;

@RunWith(RobolectricTestRunner.class)
public class ProductChoiceTest {

    @Rule
    public Device device = new Device();

    /** The product choice as the app's start opens it for a logged-in user. */
    private UserSelectionActivity open() throws Exception {
        device.logIn("user@example.com");
        Activity splash = device.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        device.idle(2500);
        return (UserSelectionActivity) device.follow(splash);
    }

    /** Waits for the screen to start another and returns that one's class name. */
    private String started(Activity from) throws Exception {
        device.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void timerTagOpensTimerDashboard() throws Exception {
        UserSelectionActivity selection = open();
        assertEquals(selection, device.tap(RelayTag.timer(7).tap()));
        assertEquals(RelayDashboardActivity.class.getName(), started(selection));
    }

    @Test
    public void controllerTagAtLaunchOpensControllerHome() throws Exception {
        assertTrue(device.choose(RelayTag.controller(7)) instanceof ControllerHomeActivity);
    }

    @Test
    public void unknownTagToastsAndStartsNothing() throws Exception {
        UserSelectionActivity selection = open();
        device.tap(new RelayTag(new byte[7], new byte[]{'X', '1'}).tap());
        String unsupported = selection.getString(R.string.unsupported_device_family);
        device.await(() -> unsupported.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void manualPickAndStartOpensDashboard() throws Exception {
        UserSelectionActivity selection = open();
        View product = selection.findViewById(R.id.rootLayout);
        product.performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.spinnerListView);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        ((ViewGroup) product.getParent()).getChildAt(3).performClick();
        assertEquals(RelayDashboardActivity.class.getName(), started(selection));
    }

    @Test
    public void readErrorOffersRetry() throws Exception {
        UserSelectionActivity selection = open();
        RelayTag relay = RelayTag.timer(7);
        relay.removed = true;
        device.tap(relay.tap());
        device.await(() -> ShadowDialog.getLatestDialog() instanceof SetAlertDialog);
        assertNull(shadowOf(selection).getNextStartedActivity());
        ((SetAlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        device.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NfcDialog);
        relay.removed = false;
        device.tap(relay.tap());
        assertEquals(RelayDashboardActivity.class.getName(), started(selection));
    }

    @Test
    public void notLoggedInGoesBackToSplash() {
        UserSelectionActivity selection = device.launch(UserSelectionActivity.class, RelayTag.timer(7).tap());
        assertEquals(SplashActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        assertTrue(selection.isFinishing());
    }
}
