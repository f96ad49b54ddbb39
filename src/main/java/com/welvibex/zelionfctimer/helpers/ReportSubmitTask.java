package com.welvibex.zelionfctimer.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Sends a problem report: uploads each attachment as FeedbackTask does, then POSTs the report
 * JSON, naming the uploaded files, to the url given to the constructor.
 */
public class ReportSubmitTask extends CommonAsyncTask {
    private static final String TAG = "ReportSubmitTask";
    private final String reportUrl;
    private String description;
    private ArrayList<Uri> attachments;
    private String appType;

    public ReportSubmitTask(Context mainContext, ProgressBar progressBar, final String url,
                            final String body, final String method, ResultHandler resultHandler) {
        super(mainContext, progressBar, url, body, method, resultHandler, false);
        reportUrl = url;
    }

    public void setAppType(String typeOfApp) {
        this.appType = typeOfApp;
    }

    public void setReport(String description, ArrayList<Uri> attachments) {
        this.description = description;
        this.attachments = attachments;
    }

    @Override
    protected String sendRequest(String... params) {
        StringBuilder fileNames = new StringBuilder();
        if (attachments != null && this.networkAvailable) {
            for (Uri uri : attachments) {
                try {
                    MultipartRequest multipart = new MultipartRequest("https://api.example/api/ErrorReport/PostFiles", "UTF-8");
                    multipart.addHeaderField("User-Agent", "AndroidNative");
                    multipart.addFormField("description", description);
                    multipart.addFilePart("postFilesOnServer", new File(uri.getPath()));
                    for (String line : multipart.execute())
                        fileNames.append(fileNames.length() > 0 ? ";" : "").append(line.substring(1, line.length() - 1));
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("Description", description);
            obj.put("SessionID", activity.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE).getString("SessionID", "0"));
            obj.put("Attachments", fileNames.toString());
            obj.put("DeviceModel", Build.MODEL);
            obj.put("OSVersion", Build.VERSION.RELEASE);
            if (appType != null)
                obj.put("AppType", appType);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        try {
            if (this.networkAvailable && httpHelper != null) {
                String result = httpHelper.sendHttpRequest(obj.toString(), reportUrl, "POST");
                this.responseCode = httpHelper.responseCode;
                return result;
            }
            this.responseCode = 1000;
            return null;
        } catch (SocketTimeoutException e) {
            responseCode = 900;
            return e.getMessage();
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
