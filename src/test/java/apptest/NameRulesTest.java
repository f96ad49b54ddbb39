package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.valvador.zeliocontroller.helper.AlarmSettings;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocore.R;
import com.valvador.zeliocore.db.ControllerNameValidator;
import com.valvador.zeliocore.db.DatabaseId;
import com.valvador.zeliocore.db.DbRequestManager;
import com.valvador.zeliocore.exception.WrappedCoreException;
import com.valvador.zeliocore.util.RootAndDialogHelper;
import com.welvibex.zelionfctimer.helpers.ProfileNameValidator;
import com.welvibex.zelionfctimer.helpers.SettingsNameValidator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Names of saved settings: form, length and duplicates per source, and the suggested unique name. */
@RunWith(RobolectricTestRunner.class)
public class NameRulesTest {

    @Rule
    public Device device = new Device();

    private static final int SAVED = 1;
    private static final int RECEIVED = 3;

    private String text(int id) {
        return device.app.getString(id);
    }

    /** Saves settings under the name as the app does, through the request manager. */
    private static void save(String name, int source) throws WrappedCoreException {
        ControllerSettingsRecord settings = AlarmSettings.loadFactoryDefaults();
        settings.getMetadata().setName(name);
        settings.getMetadata().setLevel(source);
        DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS).insertBlocking(settings);
    }

    @Test
    public void controllerNameIsCheckedForFormLengthAndDuplicatesWithinItsSources() throws Exception {
        Context context = device.app;
        save("Bench", SAVED);
        ControllerNameValidator saved = new ControllerNameValidator(context, new int[]{SAVED});
        assertNull(saved.validate("   "));
        assertEquals(text(R.string.error_invalid_name), saved.validate("-Bench"));
        assertEquals(text(R.string.error_min_char), saved.validate(" ab "));
        assertEquals(text(R.string.error_duplicate_settings_name), saved.validate(" bench "));
        assertNull(new ControllerNameValidator(context, new int[]{RECEIVED}).validate("Bench"));
        assertEquals(text(R.string.error_duplicate_settings_name), new ControllerNameValidator(context, null).validate("BENCH"));
    }

    @Test
    public void uniqueNameCountsUpWithinTheSourcesAndGivesUpPastTheLimit() throws Exception {
        save("Bench", SAVED);
        save("Bench (1)", SAVED);
        assertEquals("Bench (2)", RootAndDialogHelper.makeUniqueName(new int[]{SAVED}, "Bench", 30));
        assertEquals("Bench", RootAndDialogHelper.makeUniqueName(new int[]{RECEIVED}, "Bench", 30));
        assertEquals("", RootAndDialogHelper.makeUniqueName(new int[]{SAVED}, "Bench", 8));

        assertThrows(WrappedCoreException.class, () -> DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS)
                .queryBlocking("findByColour", new Class[]{String.class}, new Object[]{"red"}));
    }

    @Test
    public void timerNamesMustStartWithALetterOrDigitAndHaveThreeCharacters() {
        Context context = device.app;
        assertEquals(text(R.string.error_invalid_name), new SettingsNameValidator(context, null).validate("#AB"));
        assertEquals(text(R.string.error_min_char), new SettingsNameValidator(context, null).validate(" AB "));
        assertEquals(text(R.string.error_invalid_name), new ProfileNameValidator(context, null).validate(" .AB"));
        assertEquals(text(R.string.error_min_char), new ProfileNameValidator(context, null).validate("AB"));
    }
}
