/*
 * Collects user feedback made of free text, a star rating and optional file attachments, then
 * posts it over the network with a FeedbackTask. Attachments come in through onActivityResult in
 * two ways: request code 1 handles a single picked file, with a size check and a delayed thumbnail
 * decode, and request code 0 takes a list of URI strings returned by the image selection screen
 * and shows them in a RecyclerView. Opening the picker depends on the storage read permission; if
 * the permission is missing it is requested, and onRequestPermissionsResult reopens the picker
 * once it is granted. The Send button stays disabled until the text box holds at least one
 * character.
 */
package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.RelayReadWriteDialog;
import com.welvibex.zelionfctimer.helpers.CompletionListener;
import com.welvibex.zelionfctimer.helpers.FeedbackTask;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.ProblemReportCallback;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocore.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Feedback extends AppCompatActivity implements View.OnClickListener, RelayReadWriteDialog.RelayActionListener, CompletionListener {

    private RatingBar ratingBar;
    private RelativeLayout closeLayout;
    private EditText feedbackEditText;
    private TextView characterCountText;
    private TextView cancelButton;
    private TextView sendButton;
    private TextView chooseFileButton;
    /**
     * Star count taken from the rating bar, set to 3 in onCreate and reset to 3 by onComplete.
     */
    private int rating;
    private TextView fileNameText;
    private Bitmap previewBitmap;
    /**
     * Request code for a single picked file; code 0 is used for the multi-item image selection
     * screen.
     */
    private final int pickerRequestCode = 1;
    /**
     * Set by checkStoragePermission and by the permission result; openFilePicker only launches the
     * selector while this is true.
     */
    private boolean storagePermissionGranted;
    private boolean showPermissionRationale;
    /**
     * Stops the oversized-file dialog from being shown again until onDialogClosed clears it.
     */
    private boolean largeFileWarningShown;
    /**
     * Holds the most recent picked or parsed URI; the delayed preview decode in handleFilePicked
     * reads it when it runs, not when it is posted.
     */
    private Uri selectedUri;
    private RelayReadWriteDialog sizeWarningDialog;
    private Activity activity;
    private AttachmentAdapter attachmentAdapter;
    private RecyclerView attachmentRecyclerView;
    private ArrayList<String> selectedItems;
    /**
     * Parsed form of selectedItems, in the same order, handed to the attachment adapter.
     */
    private ArrayList<Uri> attachmentUris;
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private String pendingText = "";
    private String filePath;

    /**
     * Resolves a content URI to a filesystem path by reading the MediaStore DATA column of the
     * first row. When the resolver returns no cursor, the URI's own path is used instead; a null
     * URI yields null. The cursor is closed in the finally block even if the column lookup throws.
     */
    private String getFilePath(Uri uri) {
        String filePath = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    filePath = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            } else {
                filePath = uri.getPath();
            }
        }
        return filePath;
    }

    private static void requestStoragePermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request missing storage permission.
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Rebuilds the attachment list from the "selectedItems" string list in the result extras. A
     * missing key, a null list or an empty list leaves the current attachments unchanged. After
     * the loop, selectedUri holds the last parsed item.
     */
    private void handleSelectedItems(final Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null && extras.containsKey("selectedItems")) {
            selectedItems = extras.getStringArrayList("selectedItems");
            if (selectedItems != null && selectedItems.size() > 0) {
                attachmentUris = new ArrayList<>(selectedItems.size());
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedUri = Uri.parse(selectedItems.get(i));
                    attachmentUris.add(selectedUri);
                }
                setupAttachments(attachmentUris);
            }
        }
    }

    /**
     * Builds the RecyclerView, adapter and vertical layout manager on the first call only; later
     * calls just swap the adapter's contents, so the view is looked up and configured once.
     */
    private void setupAttachments(ArrayList<Uri> filesToAttach) {
        if (attachmentRecyclerView == null) {
            attachmentRecyclerView = findViewById(R.id.recycler_view_attchments);
            attachmentAdapter = new AttachmentAdapter(this, filesToAttach);
            attachmentRecyclerView.setAdapter(attachmentAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            attachmentRecyclerView.setLayoutManager(layoutManager);
        } else {
            attachmentAdapter.replaceAttachments(filesToAttach);
        }
    }

    /**
     * Decodes a downscaled thumbnail in two passes, each opening its own stream, because the first
     * stream is fully consumed by the bounds-only decode. The first pass reads only the image
     * dimensions; the second decodes pixels with the chosen power-of-two sample size.
     */
    private Bitmap decodeScaledBitmap(Uri s) throws FileNotFoundException {
        // Decode the boundaries.
        int inSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream boundsStream = getContentResolver().openInputStream(s);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            closeQuietly(boundsStream);
        }
        int width = options.outWidth;
        int height = options.outHeight;
        // Halve the sample size until either side would drop below 140 pixels.
        while (true) {
            width /= 2;
            if (width < 140) {
                break;
            }
            height /= 2;
            if (height < 140) {
                break;
            }
            inSampleSize *= 2;
        }
        // Decode the image.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = inSampleSize;
        InputStream decodeStream = getContentResolver().openInputStream(s);
        try {
            return BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
        } finally {
            closeQuietly(decodeStream);
        }
    }

    /**
     * Accepts null so callers can pass a stream that failed to open; a close failure is only
     * printed.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the text watcher, the rating listener and this activity as click handler for four
     * controls; onClick tells them apart by view id.
     */
    private void bindListeners() {
        feedbackEditText.addTextChangedListener(textWatcher);
        ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        chooseFileButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
            // The cast drops any fraction, so a half-star value such as 3.5 is stored as 3.
            rating = (int) v;
            Log.d("Feedback", "onRatingChanged: " + rating);
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Shows how many of the 1000 characters are left, as ReportProblem does. Send is
            // enabled only while the text is non-empty.
            characterCountText.setText(String.valueOf(1000 - charSequence.length()) + getString(R.string.character_left));
            if (charSequence.length() > 0) {
                sendButton.setEnabled(true);
                sendButton.setTextColor(getResources().getColor(R.color.Medium_Blue));
            } else {
                sendButton.setEnabled(false);
                sendButton.setTextColor(getResources().getColor(R.color.Medium_Grey));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Same as About's version, except a null singleton skips the attach and initialize calls.
     */
    private void applyTheme(Activity activity) {
        NfcRelayManager relayManager = NfcRelayManager.getInstance();
        if (relayManager != null) {
            relayManager.attach(activity, activity);
            relayManager.initialize();
        }
    }

    /**
     * Handles a single picked file, guarded by a broad catch so any failure leaves the screen as
     * it is. Files of 4194304 bytes (4 MiB) or more disable Send and show the large-attachment
     * dialog, at most once until it is closed. Smaller files are opened once to confirm they can
     * be read, their name is shown, and the thumbnail decode is posted 200 ms later on the UI
     * thread through the Send button's handler.
     */
    private void handleFilePicked(final Intent data) {

        try {
            selectedUri = data.getData();
            filePath = getFilePath(selectedUri);
            // A URI that resolves to no path is ignored, with no message.
            if (filePath != null ) {
                final File file = new File(filePath);
                if (file.length() >= 4194304L) {
                    sizeWarningDialog = new RelayReadWriteDialog(this, "largeAttachement");
                    sizeWarningDialog.setListener(this);
                    sendButton.setEnabled(false);
                    if (!largeFileWarningShown) {
                        sizeWarningDialog.show();
                        largeFileWarningShown = true;
                    }
                } else {
                    InputStream inputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(selectedUri);
                        if (inputStream != null) {
                            filePath=getFilePath(selectedUri);
                            fileNameText.setText(HelperUtility.findFileNameWithExtension(filePath));
                            sendButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        previewBitmap = decodeScaledBitmap(selectedUri);
                                        if (previewBitmap != null)
                                            fileNameText.setText(HelperUtility.findFileNameWithExtension(filePath));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 200);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(inputStream);
                    }
                }
            }

        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Does nothing before setupAttachments has created the list and its adapter.
     */
    private void clearAttachments() {
        if (attachmentRecyclerView != null) {
            attachmentAdapter.clearAttachments();
        }
    }

    /**
     * When the permission is missing, storagePermissionGranted is left as it was and a request is
     * sent; the grant arrives later in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        // Check for Storage permission
        if (ActivityCompat.checkSelfPermission(Feedback.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission(this);
        } else {
            storagePermissionGranted = true;
        }
    }

    /**
     * Drops the preview reference and closes the screen; reached from either close control.
     */
    private void closeFeedback() {
        previewBitmap = null;
        Feedback.this.finish();
    }

    private void cancelFeedback() {
        previewBitmap = null;
        Feedback.this.finish();
    }

    /**
     * Submits only when HelperUtility reports a connection; otherwise a toast is shown and nothing
     * is sent.
     */
    private void trySendFeedback() {
        boolean networkAvailable = HelperUtility.isNetworkAvailable(this);
        if (networkAvailable) {
            networkAvailable = true;
        } else {
            Toast.makeText(Feedback.this, getBaseContext().getString(R.string.Check_Connection), Toast.LENGTH_SHORT).show();
            networkAvailable = false;
        }
        if (networkAvailable)
            submitFeedback();
    }

    /**
     * Launches the image selection screen with request code 0 once storage access is granted. Any
     * attachments already listed are passed along as URI strings, so the returned list in
     * handleSelectedItems replaces the old one.
     */
    private void openFilePicker() {
        try {
            checkStoragePermission();
            if (storagePermissionGranted) {
                Toast.makeText(this, R.string.accessing_media, Toast.LENGTH_SHORT).show();
                ArrayList<String> prevList = null;
                if (attachmentAdapter != null) {
                    prevList = new ArrayList<>(attachmentAdapter.getItemCount());
                    for (Uri uri : attachmentAdapter.getAttachments()) {
                        prevList.add(uri.toString());
                    }
                }
                Navigator.startImageSelect(this, 0, prevList);

            }
        } catch (Exception ex) {
            Log.d("Feedback", ex.getLocalizedMessage());
        }
    }

    /**
     * Captures the current text, rating and attachments and hands them to a FeedbackTask that
     * sends a POST to the fixed feedback endpoint. The callback carries the success and failure
     * messages, and a progress dialog is shown while the task runs. An "AppType" extra from the
     * launching intent is forwarded when present, and a null attachment list is passed if no
     * attachments were ever added.
     */
    private void submitFeedback() {
        final String user_input = feedbackEditText.getText().toString();
        final Integer rating_save = rating;
        final String callSource ="https://feedback.example/api/FeedBack/SaveFeedBack";
        final ProblemReportCallback callback = new ProblemReportCallback(this);

        callback.successMessage = getString(R.string.feedback_submitted);
        callback.errorMessage = getString(R.string.feedback_send_failed);

        FeedbackTask task =new  FeedbackTask(Feedback.this, null,
                callSource,"", "POST", callback);
        task.inlineMode = true;
        task.showProgressDialog(getString(R.string.feedback), getString(R.string.sending_feedback));

        if(getIntent()!=null && getIntent().getExtras()!=null) {
            task.setAppType(getIntent().getExtras().getString("AppType"));

        }
        task.setFeedbackData(user_input, rating_save,attachmentAdapter != null ? attachmentAdapter.getAttachments() : null);
        task.execute();
    }

    /**
     * Resets the form: text cleared, rating back to 3 stars and the attachment list emptied.
     * Clearing the text also disables Send through the text watcher.
     */
    @Override
    public void onComplete() {
        Editable editable = feedbackEditText.getText();
        editable.clear();
        ratingBar.setRating(3f);
        clearAttachments();
    }

    @Override
    public void onRetryRequested(String requestCode) {
    }

    @Override
    public void onStatusDismissed(String requestCode) {
    }

    /**
     * Listener for the large-attachment dialog: restores the default attachment label and clears
     * the once-only flag so the next oversized file shows the dialog again. Send is not enabled
     * here; it is enabled again when the text changes.
     */
    @Override
    public void onDialogClosed(boolean isPositiveAction) {
        fileNameText.setText(R.string.attachementString);
        previewBitmap = null;
        largeFileWarningShown = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, including cancelled ones, so a stale path from an earlier pick
        // does not survive.
        filePath="";
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickerRequestCode) {
                handleFilePicked(data);
            } else if (requestCode == 0) {
                handleSelectedItems(data);

            }
        }
        // The choose button is enabled again whatever the result or request code.
        chooseFileButton.setEnabled(true);
        chooseFileButton.setTextColor(ContextCompat.getColor(Feedback.this, R.color.Medium_Blue));
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.chooseFile) {
            openFilePicker();
        } else if (view.getId() == R.id.sendBtn) {
            trySendFeedback();
        } else if (view.getId() == R.id.cancel) {
            cancelFeedback();
        } else if (view.getId() == R.id.closeFeedbackLayout || view.getId() == R.id.closeImageButton) {
            closeFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_drawer_feedback);
        activity = this;
        feedbackEditText = findViewById(R.id.feedbackEditTextBox);
        // Single-line mode is set first, then four lines and horizontal scrolling turned off, so
        // the box shows four wrapped lines.
        feedbackEditText.setSingleLine(true);
        feedbackEditText.setLines(4);
        feedbackEditText.setHorizontallyScrolling(false);
        characterCountText = findViewById(R.id.numberLeftText);
        ratingBar = findViewById(R.id.ratingBar);
        chooseFileButton = findViewById(R.id.chooseFile);
        sendButton = findViewById(R.id.sendBtn);
        cancelButton = findViewById(R.id.cancel);
        closeLayout = findViewById(R.id.closeFeedbackLayout);
        sendButton.setEnabled(false);
        sendButton.setTextColor(getResources().getColor(R.color.Medium_Grey));
        pendingText = "";
        rating = 3;
        bindListeners();
        // While a finger is down on the text box, the parent is asked not to intercept touches, so
        // dragging scrolls the text rather than an outer container; ACTION_UP releases this.
        // Returning false lets the EditText still handle the event.
        feedbackEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.feedbackEditTextBox) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty results.
        if (grantResults.length == 0) {
            return;
        }

        // Only the first result is checked, matching the single permission requested. On a grant
        // the picker is reopened straight away.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseFileButton.setTextColor(getResources().getColor(R.color.Medium_Blue));
            storagePermissionGranted = true;
            openFilePicker();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            String value = permissions[0];
            // Below API 23 the flag keeps its earlier value, which starts as false, so a denial
            // there leads to the settings dialog.
            if (Build.VERSION.SDK_INT >= 23)
                showPermissionRationale = shouldShowRequestPermissionRationale(value);
            // No rationale after a denial is treated as a permanent refusal: the dialog offers a
            // button that opens this app's system settings page.
            if (!showPermissionRationale) {
                chooseFileButton.setTextColor(getResources().getColor(R.color.Medium_Blue));
                storagePermissionGranted = false;
                SetAlertDialog alertDialog = new SetAlertDialog(this, getString(R.string.information), getString(R.string.permission_not_granted));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.gotosettings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            try {
                                Intent intent =
                                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (ActivityNotFoundException unused) {
                                AppUtils.showLongToast(Feedback.this, "No application available to perform this action.");
                            }
                        }
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                alertDialog.show();
            } else {
                chooseFileButton.setTextColor(getResources().getColor(R.color.Medium_Blue));
                Toast.makeText(this, R.string.grant_permission_for_file_access, Toast.LENGTH_SHORT).show();
                storagePermissionGranted = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme(Feedback.this);
    }
}
