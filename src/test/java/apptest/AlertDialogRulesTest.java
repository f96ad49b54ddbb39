package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.TextView;

import com.valvador.setheme.R;
import com.valvador.setheme.databinding.SetAlertDialogBinding;
import com.valvador.setheme.dialog.SetAlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The themed alert dialog shows its title and message, hides the one that is empty, and holds the caller's view. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogRulesTest {

    @Rule
    public Device device = new Device();

    private SetAlertDialogBinding show(SetAlertDialog dialog) {
        dialog.show();
        device.idle(0);
        return DataBindingUtil.getBinding((View) dialog.findViewById(R.id.content_root_layout).getParent());
    }

    @Test
    public void emptyTitleOrMessageIsHiddenAndContentIsAddedBelow() {
        SetAlertDialogBinding error = show(new SetAlertDialog(device.app, "Error", ""));
        assertEquals(View.VISIBLE, error.titleLayout.getVisibility());
        assertEquals("Error", error.titleText.getText().toString());
        assertEquals(View.GONE, error.messageText.getVisibility());

        SetAlertDialogBinding untitled = show(new SetAlertDialog(device.app, null, "Relay written"));
        assertEquals(View.GONE, untitled.titleLayout.getVisibility());
        assertEquals(View.VISIBLE, untitled.messageText.getVisibility());
        assertEquals("Relay written", untitled.messageText.getText().toString());

        TextView diagram = new TextView(device.app);
        SetAlertDialogBinding withContent = show(new SetAlertDialog(device.app, "Diagram", diagram));
        assertSame(diagram, withContent.contentRootLayout.getChildAt(0));
        assertEquals(View.GONE, withContent.messageText.getVisibility());
    }
}
