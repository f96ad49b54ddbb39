/*
 * Runs the screen where a user writes a problem report, optionally picks images to attach, and
 * sends both to a report service. Typing updates the character counter and decides whether Send is
 * enabled. Attach first checks storage permission, then opens an image picker with request code 0.
 * The picker's "selectedItems" result is turned into URIs and shown through an AttachmentAdapter,
 * which is created on first use and refilled afterwards. Send needs a network connection and hands
 * the text, the adapter's attachment list and an optional AppType extra to a ReportSubmitTask, and
 * onComplete then clears the text and attachments. A result for request code 1 is instead checked
 * for size, with a warning dialog shown at most once until it is closed.
 */
package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.RelayReadWriteDialog;
import com.welvibex.zelionfctimer.helpers.CompletionListener;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.ProblemReportCallback;
import com.welvibex.zelionfctimer.helpers.ReportSubmitTask;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocore.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Activity which allows the user to send a report about a problem
 */
public class ReportProblem extends AppCompatActivity implements View.OnClickListener,
        RelayReadWriteDialog.RelayActionListener, CompletionListener
{
    /**
     * Requested with request code 1 by requestStoragePermission. The grant result comes back
     * through onRequestPermissionsResult.
     */
    private final static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * onActivityResult matches this code to send a single picked file to handleFileResult. The
     * multi-image picker uses 0.
     */
    private final int requestCode = 1;
    private EditText messageBox;
    private TextView characterCountText;
    private TextView sendButton;
    private TextView attachButton;
    private RelativeLayout closeLayout;
    private TextView cancelButton;
    /**
     * Set only on API 23 and above, from shouldShowRequestPermissionRationale. Below that it keeps
     * its last value, which starts as false.
     */
    private boolean showRationale = false;
    /**
     * Becomes true once the permission is seen as granted and is set false after a denial.
     * chooseFile opens the picker only while it is true.
     */
    private boolean storagePermissionGranted = false;
    private String attachmentPath;
    private Uri attachmentUri;
    /**
     * Keeps the large-file dialog from being shown twice, for example by the immediate check and
     * then the delayed re-check of the same file. onDialogClosed resets it.
     */
    private boolean largeFileDialogShown = false;
    private RelayReadWriteDialog largeFileDialog = null;

    private final TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Shows how many of 1000 characters remain. For example, 12 typed characters give 988
            // followed by the localized suffix.
            characterCountText.setText((1000 - s.length()) + getString(R.string.character_left));

            // Send is enabled for any non-empty text, and this also re-enables it after
            // handleFileResult disabled it for a large file.
            if (s.length() > 0)
            {
                sendButton.setEnabled(true);
                sendButton.setTextColor(ContextCompat.getColor(ReportProblem.this, R.color.Medium_Blue));
            }
            else
            {
                sendButton.setEnabled(false);
                sendButton.setTextColor(ContextCompat.getColor(ReportProblem.this, R.color.Medium_Grey));
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };
    private RecyclerView attachmentList = null;
    private AttachmentAdapter attachmentAdapter = null;

    /*
    * Resolves the file path behind a URI, falling back to the URI path
    * */
    private String getPathFromUri(Uri uri)
    {
        if (uri == null)
        {
            return null;
        }

        // Asks the content provider for the file-system path column of the item.
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // When the query returns no cursor, the URI's own path is used instead.
        if (cursor != null)
        {
            try
            {
                // Throws IllegalArgumentException when the provider has no such column, and
                // handleFileResult catches and logs it. The cursor is closed in finally whether or
                // not a path was read.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String filePath = cursor.getString(columnIndex);
                return filePath;
            }
            finally
            {
                cursor.close();
            }
        }
        else
        {
            return uri.getPath();
        }

    }

    /**
     * Requests only when the permission is missing. A caller that already holds it gets no dialog
     * and no callback.
     */
    private static void requestStoragePermission(Activity activity)
    {
        int storage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission = PackageManager.PERMISSION_GRANTED;
        // If storage permission is not given then request for External Storage Permission
        if (storage != permission)
        {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Updates displayed list of attachments based on new selection
     *
     * @param intent an intent carrying the list of selected items
     */
    private void handleSelectedItems(Intent intent)
    {
        // Expects the picker to return paths under "selectedItems". A missing bundle, a missing
        // key or an empty list leaves the current attachments as they are.
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("selectedItems"))
            {
                ArrayList<String> selectedPaths = bundle.getStringArrayList("selectedItems");

                if (selectedPaths != null && selectedPaths.size() > 0)
                {
                    ArrayList<Uri> attachmentUris = new ArrayList<>(selectedPaths.size());
                    // Each entry is parsed as a URI, and a bare path such as /sdcard/a.jpg gives a
                    // URI whose last path segment, a.jpg, is the name the list shows.
                    // attachmentUri ends up holding the last entry.
                    for (int pathIndex = 0; pathIndex < selectedPaths.size(); pathIndex++)
                    {
                        attachmentUri = Uri.parse(selectedPaths.get(pathIndex));
                        attachmentUris.add(attachmentUri);
                    }

                    showAttachments(attachmentUris);
                }
            }
        }
    }

    private void showAttachments(ArrayList<Uri> attachmentUris)
    {
        // The list view and adapter are set up on the first batch only. The adapter keeps the list
        // passed here as its backing list, so later batches are copied into it by
        // replaceAttachments rather than building a new adapter.
        if (attachmentList == null)
        {
            attachmentList = (RecyclerView) findViewById(R.id.recycler_view_attchments);
            attachmentAdapter = new AttachmentAdapter(this, attachmentUris);
            assert attachmentList != null;
            attachmentList.setAdapter(attachmentAdapter);

            // Instantiating LayoutManager to perform RecyclerView operations
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

            // Setting vertical LayoutManager to the RecyclerView
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            attachmentList.setLayoutManager(mLayoutManager);
        }
        else
        {
            assert attachmentAdapter != null;
            attachmentAdapter.replaceAttachments(attachmentUris);
        }
    }

    /**
     * Attach this ReportProblem to all the interactable elements
     */
    private void bindListeners()
    {
        attachButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        // The cancel view may be absent from the layout, so it is only wired when found.
        TextView cancelButton = this.cancelButton;
        if (null != cancelButton)
        {
            cancelButton.setOnClickListener(this);
        }
        messageBox.addTextChangedListener(textWatcher);
    }

    /**
     * Runs on every resume. It attaches the relay manager singleton with this activity as both
     * arguments and initializes it again.
     */
    private void initTracking(Activity activity)
    {
        NfcRelayManager relayManager = NfcRelayManager.getInstance();
        relayManager.attach(activity, activity);
        relayManager.initialize();
    }

    /**
     * Checks the size of the selected attachment and warns when it is too large
     *
     * @param data intent containing information about the selected file
     */
    private void handleFileResult(final Intent data)
    {
        try
        {
            // A null intent makes getData throw. The outer catch logs this, and no attachment is
            // recorded.
            attachmentUri = data.getData();
            attachmentPath = getPathFromUri(attachmentUri);
            if (null != attachmentPath)
            {
                File fi = new File(attachmentPath);
                // 4 * 1024 * 1024 bytes is 4 MiB. At or above it, Send is disabled and a warning
                // dialog is built each time, but it is shown only if one is not already showing.
                if (fi.length() >= 4 * 1024 * 1024)
                {
                    largeFileDialog = new RelayReadWriteDialog(ReportProblem.this, "largeAttachement");
                    largeFileDialog.setListener(ReportProblem.this);
                    sendButton.setEnabled(false);
                    if (!largeFileDialogShown)
                    {
                        largeFileDialog.show();
                        largeFileDialogShown = true;
                    }
                }
                else
                {
                    try
                    {
                        // Opening and closing a stream checks that the content can be read. A
                        // FileNotFoundException is logged, and then no delayed re-check is
                        // scheduled.
                        InputStream inputStream = getContentResolver().openInputStream(attachmentUri);

                        if (null != inputStream)
                        {
                            inputStream.close();
                            // After 200 ms, posted on the Send button so it runs on the UI thread,
                            // the size is read again under the same 4 MiB rule and with the same
                            // single-dialog guard.
                            sendButton.postDelayed(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        File fi = new File(attachmentPath);
                                        if (fi.length() >= 4 * 1024 * 1024)
                                        {
                                            largeFileDialog = new RelayReadWriteDialog(ReportProblem.this, "largeAttachement");
                                            largeFileDialog.setListener(ReportProblem.this);
                                            sendButton.setEnabled(false);
                                            if (!largeFileDialogShown)
                                            {
                                                largeFileDialog.show();
                                                largeFileDialogShown = true;
                                            }
                                        }
                                    }
                                    catch (Error eFErr)
                                    {
                                        Log.e("Report Problem", eFErr.toString() + "");
                                        eFErr.getLocalizedMessage();
                                    }
                                }
                            }, 200);

                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        Log.e("Report Problem", e.toString() + "");
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Report Problem", e.toString() + "");
        }
    }

    /**
     * Acts only once the list has been set up, since the adapter exists only after the first
     * attachments were shown.
     */
    private void clearAttachments()
    {
        if (attachmentList != null)
        {
            assert attachmentAdapter != null;
            attachmentAdapter.clearAttachments();
        }
    }

    private void cancelReport()
    {
        finish();
    }

    private void closeReport()
    {
        finish();
    }

    private void chooseFile()
    {
        try
        {
            // To Validated storage permission
            checkStoragePermission();
            // Without the permission, the first tap only starts the permission request.
            // onRequestPermissionsResult calls chooseFile again once it is granted.
            if (storagePermissionGranted)
            {
                Toast.makeText(this, R.string.accessing_media, Toast.LENGTH_SHORT).show();

                ArrayList<String> existingAttachments = null;

                // The current attachments are passed to the picker as URI strings. Before any
                // attachment has been shown there is no adapter, and null is passed instead.
                if (attachmentAdapter != null)
                {
                    existingAttachments = new ArrayList<String>(attachmentAdapter.getItemCount());
                    ArrayList<Uri> attachments = attachmentAdapter.getAttachments();

                    for (Uri attachment : attachments)
                    {
                        existingAttachments.add(attachment.toString());
                    }
                }

                // Request code 0 routes the picker's result to handleSelectedItems.
                Navigator.startImageSelect(this, 0, existingAttachments);
            }
        }
        catch (Exception Excpetion)
        {
            Log.d("ReportProblem", Excpetion.getLocalizedMessage());
        }
    }

    private void sendReport()
    {
        // Without a network connection the report is not sent and a toast asks the user to check
        // it. Nothing is kept for a later attempt.
        boolean discardReport = true;
        if (HelperUtility.isNetworkAvailable(this))
        {
            discardReport = false;
        }
        else
        {
            Toast.makeText(this, getBaseContext().getString(R.string.Check_Connection), Toast.LENGTH_SHORT).show();
        }

        if (!discardReport)
        {
            submitReport();
        }
    }

    private void checkStoragePermission()
    {
        int storage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission = PackageManager.PERMISSION_GRANTED;
        // If storage permission is not given then request for External Storage Permission
        if (storage != permission)
        {
            requestStoragePermission(this);
        }
        else
        {
            storagePermissionGranted = true;
        }
    }

    private void submitReport()
    {
        // The message is read when Send is pressed, not while it is typed.
        final String problemtext = messageBox.getText().toString();

        // The callback is built with this activity and given the success and failure texts before
        // the task is created with it.
        final ProblemReportCallback reportCallback = new ProblemReportCallback(this);
        reportCallback.successMessage = getString(R.string.problem_reported);
        reportCallback.errorMessage = getString(R.string.retry_reporting_error);

        ReportSubmitTask httpRequest = new ReportSubmitTask(
                ReportProblem.this,
                null,
                "https://reports.example/api/ErrorReport/SaveErrorReport",
                "",
                "POST",
                reportCallback);
        httpRequest.inlineMode = true;

        httpRequest.showProgressDialog(getString(R.string.report_a_problem), getString(R.string.sending_report));

        // AppType is passed on only when the launching intent carries extras. Otherwise setAppType
        // is not called.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            httpRequest.setAppType(getIntent().getExtras().getString("AppType"));
        }

        // Attachments stay null when none were ever chosen. Once the adapter exists, its live list
        // is passed, which may be empty after clearing.
        ArrayList<Uri> attachments = null;
        if (attachmentAdapter != null)
        {
            attachments = attachmentAdapter.getAttachments();
        }

        httpRequest.setReport(problemtext, attachments);

        httpRequest.execute();
    }

    @Override
    public void onComplete()
    {

        // Clearing the text fires the text watcher, which disables Send again and resets the
        // counter to 1000.
        messageBox.getText().clear();
        clearAttachments();
    }

    @Override
    public void onRetryRequested(String tag)
    {

    }

    @Override
    public void onStatusDismissed(String tag)
    {

    }

    @Override
    public void onDialogClosed(boolean isAlertPopup)
    {
        // Lets the large-file warning appear again for the next oversized pick.
        largeFileDialogShown = false;
    }

    /**
     * Handles the result of a file or image selection to update the display of this activity
     *
     * @param requestCode An integer indicating the type of result that occured
     * @param resultCode  An integer indicating whether the action reported by the result succeeded or failed
     * @param data        An intent which may contain information about what action was completed
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Cleared before every result is handled, so a path from an earlier pick is not reused.
        attachmentPath = "";
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled picker changes nothing but still
        // re-enables the Attach button below.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == this.requestCode)
            {
                handleFileResult(data);
            }
            else if (requestCode == 0)
            {
                handleSelectedItems(data);
            }
        }
        attachButton.setEnabled(true);
        attachButton.setTextColor(ContextCompat.getColor(ReportProblem.this, R.color.Medium_Blue));
    }

    /**
     * Callback for when one of the interactable UI elements is clicked
     *
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v)
    {
        int onClickID = v.getId();
        // The close layout and the cancel button both just finish the activity, without clearing
        // anything.
        if (onClickID == R.id.sendBtnReportProblem)
        {
            sendReport();
        }
        else if (onClickID == R.id.cancelReportProblem)
        {
            cancelReport();
        }
        else if (onClickID == R.id.closeReportError)
        {
            closeReport();
        }
        else if (onClickID == R.id.chooseFileReportProblem)
        {
            chooseFile();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_drawer_report_problem);
        messageBox = (EditText) findViewById(R.id.reportAProblemEditTextBox);
        // setSingleLine comes first. setLines then gives the box four lines of height, and turning
        // off horizontal scrolling makes long text wrap.
        messageBox.setSingleLine(true);
        messageBox.setLines(4);
        messageBox.setHorizontallyScrolling(false);

        characterCountText = (TextView) findViewById(R.id.numberLeftTextReportProblem);
        attachButton = (TextView) findViewById(R.id.chooseFileReportProblem);
        closeLayout = (RelativeLayout) findViewById(R.id.closeReportError);

        sendButton = (TextView) findViewById(R.id.sendBtnReportProblem);
        cancelButton = (TextView) findViewById(R.id.cancelReportProblem);

        // Populating static device fields
        TextView model = (TextView) this.findViewById(R.id.model_number);
        TextView androidVersion = (TextView) this.findViewById(R.id.androidVersionField);

        model.setText(" " + Build.MODEL);
        androidVersion.setText(Build.VERSION.RELEASE);


        // Send starts disabled, since the text watcher runs only once the text changes.
        sendButton.setEnabled(false);
        sendButton.setTextColor(ContextCompat.getColor(ReportProblem.this, R.color.Medium_Grey));
        bindListeners();

        // While a finger is on the message box, its parent is told not to intercept the touch, so
        // scrolling inside the box is not taken over by the parent. The request is lifted on
        // ACTION_UP, and returning false leaves normal handling of the event to the text box.
        messageBox.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (v.getId() == R.id.reportAProblemEditTextBox)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Focus goes to the close layout, so the message box does not hold focus when the screen
        // opens.
        closeLayout.setFocusable(true);
        closeLayout.requestFocus();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The request code is not checked, so any result is treated as the storage request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty results
        if (grantResults.length == 0)
        {
            return;
        }
        // Only the first result is read, matching the single permission that was requested.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            attachButton.setTextColor(ContextCompat.getColor(ReportProblem.this, R.color.Medium_Blue));
            storagePermissionGranted = true;
            // Granting continues straight into the picker without another tap.
            chooseFile();
        }
        else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
        {
            String permission = permissions[0];
            if (Build.VERSION.SDK_INT >= 23)
            {
                showRationale = shouldShowRequestPermissionRationale(permission);
            }

            // No rationale after a denial, which covers a user who chose not to be asked again,
            // leads to a dialog offering this app's settings page. Below API 23 that button does
            // nothing. With a rationale, a short toast is shown instead.
            if (!showRationale)
            {
                attachButton.setTextColor(ContextCompat.getColor(ReportProblem.this, R.color.Medium_Blue));
                storagePermissionGranted = false;
                SetAlertDialog alertDialog = new SetAlertDialog(this, getString(R.string.information), getString(R.string.permission_not_granted));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.gotosettings), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (Build.VERSION.SDK_INT >= 23)
                        {
                            try
                            {
                                // The package: URI opens the details page for this app. If no
                                // activity handles it, a toast says so.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                AppUtils.showLongToast(ReportProblem.this, "No application available to perform this action.");
                            }

                        }
                    }
                });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                alertDialog.show();
            }
            else
            {
                attachButton.setTextColor(ContextCompat.getColor(ReportProblem.this, R.color.Medium_Blue));
                Toast.makeText(ReportProblem.this, R.string.grant_permission_for_file_access, Toast.LENGTH_SHORT).show();
                storagePermissionGranted = false;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Tracking is set up again on every resume, not only at creation.
        initTracking(this);
    }
}
