/*
 * Sends a user feedback record. sendRequest first uploads each attachment as a multipart request,
 * collecting the file names the server returns. It then posts a JSON body with comments, rating,
 * stored session ID, the joined names and the optional app type to its own feedback endpoint,
 * ignoring the constructor's url, body and method. setFeedbackData, and setAppType if wanted, must
 * be called before execute. Upload progress is published as a percentage and shown as text on the
 * progress dialog through updateProgressMessage, so it appears only in inlineMode.
 */
package com.welvibex.zelionfctimer.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.ProgressBar;

import com.welvibex.zelionfctimer.R;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackTask extends CommonAsyncTask {

    private static final String TAG = "ContentValues";

    private String comments;
    private int rating;
    private ArrayList<Uri> attachments;
    private Uri fileUri;
    private String appType;

    /**
     * Prefix of the progress text, e.g. "Sending feedback  50%".
     */
    String sendingText = null;
    private String lastUploadResponse = "";
    /**
     * Names returned by the upload endpoint; cleared at the start of each run with attachments.
     */
    private List<String> uploadedFileNames = new ArrayList<>();

    public FeedbackTask(Context mainContext,
                        ProgressBar progressBar,
                        final String url,
                        final String body,
                        final String method,
                        ResultHandler resultHandler) {

        super(mainContext, progressBar, url, body, method, resultHandler,
                false);

        sendingText = mainContext.getString(R.string.sending_feedback);
    }

    /**
     * Treats uri.getPath() as a local file path. Each response line loses its first and last
     * character, so "\"a.png\"" becomes a.png; a line must be at least two characters long. An
     * IOException is only logged, so that file simply adds no name.
     */
    private void uploadFile(Uri uri) {
        lastUploadResponse = "";
        File file = new File(uri.getPath());
        try {
            MultipartRequest multipart = new MultipartRequest(
                    "https://api.example/api/ErrorReport/PostFiles",
                    "UTF-8");
            multipart.addHeaderField("User-Agent", "AndroidNative");
            multipart.addFormField("description", this.comments);
            multipart.addFilePart("postFilesOnServer", file);

            try {
                List<String> response = multipart.execute();
                Log.d(TAG, "SERVER REPLIED:");
                for (String line : response) {
                    Log.d(TAG, "Upload Files Response:::" + line);
                    lastUploadResponse = line.substring(1, line.length() - 1);
                    uploadedFileNames.add(lastUploadResponse);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * SessionID falls back to "0" when none is stored, and AppType is left out when null. On a
     * JSONException the fields put so far are still returned.
     */
    private String buildRequestBody(String filenames) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Comments", comments);
            obj.put("Rating", rating);
            SharedPreferences shared =  activity.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
            String sessonId= shared.getString("SessionID","0");
            obj.put("SessionID", sessonId);
            obj.put("Attachments", filenames);
            Log.d("@@@SessionIdFedback = ", "[hidden]");

            if (appType != null) {
                obj.put("AppType", appType);
            }
            Log.d(TAG, "getFeedBackAPIRequestBody: [hidden]");
        } catch (JSONException jsonException) {
            Log.e(TAG, "JSONException: " + jsonException.getMessage());
        }
        return obj.toString();
    }

    @Override
    protected String sendRequest(String... params) {
        String fileNamesInLine = "";
        String result;

        // Progress example with three attachments: after each upload (i+1)/4*100 gives 25, 50 and
        // 75; the extra share is left for the final post, which publishes nothing.
        if (attachments != null && attachments.size() > 0) {
            this.uploadedFileNames.clear();
            publishProgress(new Integer[]{0});

            // upload each attachment file
            for (int i = 0; i < attachments.size(); i++) {
                fileUri = attachments.get(i);
                uploadFile(fileUri);
                publishProgress(new Integer[]{(int) ((i + 1) / (double) (attachments.size() + 1) * 100)});
            }

            int fileCount = this.uploadedFileNames.size();
            if (fileCount > 0) {
                // Joins the names with ";" and no trailing separator, e.g. a.png;b.png.
                for (int i = 0; i < fileCount; i++) {
                    fileNamesInLine += (i == fileCount - 1 ? uploadedFileNames.get(i) : uploadedFileNames.get(i) + ";");
                }
                fileNamesInLine.trim();
            }

        } else {
            updateProgressMessage(sendingText);
        }

        final String body = this.buildRequestBody(fileNamesInLine);
        final String postFeedbackUrl = "https://api.example/api/FeedBack/SaveFeedBack";

        try {
            // Uses the parent's network flag; when offline the result is null with marker 1000, as
            // in the parent.
            if (this.networkAvailable && httpHelper != null) {
                result = httpHelper.sendHttpRequest(body, postFeedbackUrl, "POST");
                this.responseCode = httpHelper.responseCode;
            } else {
                result = null;
                this.responseCode = 1000;
            }

        } catch (SocketTimeoutException e) {
            result = e.getMessage();
            responseCode = 900;
        } catch (Exception e) {
            result = e.getMessage();
        }
        return result;
    }

    /**
     * rating is unboxed here, so a null rating throws NullPointerException.
     */
    public void setFeedbackData(String comments, Integer rating, ArrayList<Uri> attachments) {
        this.comments = comments;
        this.rating = rating;
        this.attachments = attachments;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Values come from publishProgress, which is always given Integer arrays above.
        Integer[] progress = (Integer[]) values;
        updateProgress(progress);
    }

    protected void updateProgress(final Integer... progress) {
        final int value = progress[0];
        Log.d("progress", value + "");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                String txt = sendingText + "  " + value + "%";
                updateProgressMessage(txt);
            }
        });
    }

    public void setAppType(String typeOfApp) {
        this.appType = typeOfApp;
    }

}
