package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SearchView;

import com.valvador.zeliocontroller.ui.ControllerHelpActivity;
import com.valvador.zeliocontroller.ui.ControllerHomeActivity;
import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.user_interfaces.QuickTourActivity;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.About;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.Feedback;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.HelpActivity;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.ImageSelectActivity;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.ReportProblem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.FeedbackService;
import standin.RelayTag;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public Device device = new Device();

    /** The phone's media store, holding the images the picker lists (path and id, as it queries them). */
    public static class MediaImages extends ContentProvider {
        static List<String> paths;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            for (int i = 0; i < paths.size(); i++) rows.addRow(new Object[]{paths.get(i), i + 1});
            return rows;
        }
        @Override public String getType(Uri uri) { return "image/*"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private Activity fromTimerDrawer(int row) throws Exception {
        return tapRow((RelayDashboardActivity) device.choose(RelayTag.timer(1)), row);
    }

    private Activity tapRow(Activity home, int row) throws Exception {
        ViewGroup rows = home.findViewById(com.valvador.zeliocore.R.id.drawerItemsLayout);
        rows.getChildAt(row).performClick();
        return device.follow(home);
    }

    @Test
    public void aboutOpensBrandPage() throws Exception {
        About about = (About) fromTimerDrawer(3);
        about.findViewById(R.id.brandURLViewBt).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://" + about.getString(R.string.www_schneider_electric_com), browser.getDataString());
    }

    @Test
    public void helpShowsSectionPagesAndSearchFilters() throws Exception {
        HelpActivity help = (HelpActivity) fromTimerDrawer(1);
        assertEquals("file:///android_asset/helppages/en/1.html", shadowOf((WebView) help.findViewById(R.id.webViewIntroduction)).getLastLoadedUrl());

        ((SearchView) help.findViewById(R.id.search)).setQuery(help.getString(R.string.main_menu), false);
        assertEquals(View.GONE, help.findViewById(R.id.expandableButton1).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.expandableButton9).getVisibility());
    }

    @Test
    public void quickTourPagesImagesWithDots() throws Exception {
        QuickTourActivity tour = (QuickTourActivity) fromTimerDrawer(4);
        ViewPager pager = tour.findViewById(R.id.viewpager_basic);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) tour.findViewById(R.id.viewPagerCountDots)).getChildCount());
        tour.findViewById(R.id.close).performClick();
        assertTrue(tour.isFinishing());
    }

    @Test
    public void feedbackWithTwoPickedImagesReachesServer() throws Exception {
        File first = new File(device.app.getCacheDir(), "first.png");
        File second = new File(device.app.getCacheDir(), "second.jpg");
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        Files.write(second.toPath(), new byte[]{4, 5, 6, 7});
        MediaImages.paths = Arrays.asList(first.getPath(), second.getPath());
        Robolectric.setupContentProvider(MediaImages.class, "media");
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Feedback feedback = (Feedback) fromTimerDrawer(2);
        feedback.findViewById(R.id.chooseFile).performClick();
        ImageSelectActivity picker = (ImageSelectActivity) device.follow(feedback);
        device.idle(100);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.checkBox).performClick();
        }
        picker.findViewById(R.id.fab).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(feedback).receiveResult(new Intent(feedback, ImageSelectActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        EditText comment = feedback.findViewById(R.id.feedbackEditTextBox);
        comment.setText("Works well");
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(5);
        feedback.findViewById(R.id.sendBtn).performClick();
        device.await(() -> comment.length() == 0);

        FeedbackService server = FeedbackService.current;
        assertEquals(1, server.feedback.size());
        JSONObject sent = server.feedback.get(0);
        assertEquals("Works well", sent.getString("Comments"));
        assertEquals(5, sent.getInt("Rating"));
        assertEquals("Timer", sent.getString("AppType"));
        String[] names = sent.getString("Attachments").split(";");
        assertEquals(2, names.length);
        assertTrue(Arrays.equals(Files.readAllBytes(first.toPath()), server.files.get(names[0])));
        assertTrue(Arrays.equals(Files.readAllBytes(second.toPath()), server.files.get(names[1])));
    }

    @Test
    public void emptyFeedbackCannotBeSent() throws Exception {
        Feedback feedback = (Feedback) fromTimerDrawer(2);
        EditText comment = feedback.findViewById(R.id.feedbackEditTextBox);
        View send = feedback.findViewById(R.id.sendBtn);
        assertFalse(send.isEnabled());
        comment.setText("x");
        assertTrue(send.isEnabled());
        comment.setText("");
        assertFalse(send.isEnabled());
    }

    @Test
    public void controllerHomeReportsProblem() throws Exception {
        ReportProblem report = (ReportProblem) tapRow((ControllerHomeActivity) device.choose(RelayTag.controller(1)), 0);
        EditText message = report.findViewById(R.id.reportAProblemEditTextBox);
        message.setText("Relay not found");
        report.findViewById(R.id.sendBtnReportProblem).performClick();
        FeedbackService server = FeedbackService.current;
        device.await(() -> message.length() == 0); // the reply has reached the screen

        String sent = server.reports.get(0).toString();
        assertTrue(sent.contains("\"Relay not found\""));
        assertTrue(sent.contains("\"Controller\""));
    }

    @Test
    public void controllerHelpShowsItsPage() throws Exception {
        ControllerHelpActivity help = (ControllerHelpActivity) tapRow(device.choose(RelayTag.controller(1)), 1);
        WebView page = help.findViewById(com.valvador.zeliocontroller.R.id.helpWebView);
        assertEquals("file:///android_asset/helppages/en/controller_help.htm", shadowOf(page).getLastLoadedUrl());
    }
}
