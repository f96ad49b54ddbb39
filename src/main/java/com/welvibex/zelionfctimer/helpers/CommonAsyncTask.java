/*
 * Runs one HTTP request through HttpHelper off the UI thread and routes the outcome to a
 * ResultHandler according to the response code. onPreExecute shows either a progress view with a
 * transparent overlay dialog, or the progress dialog, and records whether a network is up.
 * sendRequest reads that flag and stores the status in responseCode. handleResult then maps the
 * code to a callback and toast and hides the progress UI. Besides HTTP statuses, responseCode
 * carries internal markers: 900 for timeout, 1000 for no network and 1001 for a failed SSL
 * handshake.
 */
package com.welvibex.zelionfctimer.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.helpers.Results.ResultCode;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

import java.net.SocketTimeoutException;
import java.util.Arrays;

import javax.net.ssl.SSLHandshakeException;

public class CommonAsyncTask extends AsyncTask {
    private final String url;
    private final String body;
    private final String method;
    final Activity activity;
    private ProgressDialog progressDialog;
    /**
     * When true, onPreExecute skips the progress view and overlay and shows the progress dialog
     * instead; updateProgressMessage only acts in this mode.
     */
    public boolean inlineMode = false;
    /**
     * Written in onPreExecute and read by sendRequest on the worker thread; false when the
     * activity was already finishing.
     */
    boolean networkAvailable;
    /**
     * Created in onPreExecute only when a progress view is used; handleResult cancels it.
     */
    private Dialog overlayDialog;
    private View progressView;
    private boolean hideViewWhenDone = false;
    private final ResultHandler callback;
    HttpHelper httpHelper;
    /**
     * Stays 0 until a request sets it; 0 also reaches handleResult when a generic exception
     * occurred before any status was read.
     */
    int responseCode = 0;

    private static final String TAG = "CommonAsyncTask";

    public CommonAsyncTask(Context mainContext, View layout, final String url,
                              final String body, final String method,
                              ResultHandler resultHandler, boolean newHideViewWhenDone) {
        // mainContext must be an Activity or this cast throws ClassCastException.
        activity = (Activity) mainContext;
        this.url = url;
        this.body = body;
        this.method = method;
        this.callback = resultHandler;
        httpHelper = new HttpHelper();
        this.hideViewWhenDone = newHideViewWhenDone;

        if (layout != null) {
            progressView = layout;
        }
        Log.d(TAG, "CommonAsyncTask constructor called");
    }

    /**
     * params are ignored; the request uses the constructor's body, url and method. The result is
     * the response body, or the exception message on failure, which handleResult may then show in
     * a toast.
     */
    protected String sendRequest(String... params) {
        Log.d(TAG, "doInBackground called");
        String result = null;
        try {
            if (this.networkAvailable) {
                if (httpHelper != null) result = httpHelper.sendHttpRequest(this.body, url, method);
                this.responseCode = httpHelper != null ? httpHelper.responseCode : 0;
            } else {
                this.responseCode = 1000;
            }
        } catch (SocketTimeoutException e) {
            result = e.getMessage();
            responseCode = 900;
        } catch (SSLHandshakeException ssee) {
            result = ssee.getMessage();
            responseCode = 1001;
        } catch (Exception e) {
            result = e.getMessage();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Every execute argument must be a String for the copy into String[] to succeed.
        return sendRequest(Arrays.copyOf(objects, objects.length, String[].class));
    }

    /**
     * Safe to call from the worker thread because the update is posted to the UI thread; ignored
     * outside inlineMode or before showProgressDialog.
     */
    void updateProgressMessage(final String message) {

        if (inlineMode && progressDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage(message);
                }
            });
        }
    }

    private void resetState() {
        // hook
    }

    /**
     * Builds the dialog only on the first call, so later calls just change title and message; it
     * is not shown here but in onPreExecute, so call this before execute.
     */
    public void showProgressDialog(String title, String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(new ContextThemeWrapper(activity, R.style.ProgressDialogStyle));
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);

            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The button only acts while the dialog is visible and the task is still
                    // running and not already cancelled.
                    if (progressDialog.isShowing() && !isCancelled() && getStatus() == AsyncTask.Status.RUNNING) {
                        if (httpHelper != null && httpHelper.connection != null) {
                            // Disconnecting happens on a separate thread so the UI thread does not
                            // wait on the socket.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    httpHelper.connection.disconnect();
                                }
                            }).start();
                        }
                        cancel(true);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            });
        }

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
    }

    /**
     * Called with the worker's return value. For status 200: text containing "Error:" is only
     * toasted with no callback; text starting with "null" or a null result gives ENUM_ONE; any
     * other text goes to onSuccess. After the callback the progress UI is always taken down.
     */
    protected void handleResult(String result) {
        Log.d(TAG, "onPostExecute called = " + result + ", URL = " + url);
        if (responseCode == 200) {
            if (result != null) {
                if (!TextUtils.isEmpty(result) && result.contains("Error:")) {
                    HelperUtility.showToast(activity, result);
                } else if (!result.startsWith("null")) {
                    callback.onSuccess(result);
                } else {
                    callback.onResult(ResultCode.ENUM_ONE);
                }
            } else {
                callback.onResult(ResultCode.ENUM_ONE);
            }
        } else if (responseCode == 417) {
            // The 417 body comes from the error stream in HttpHelper, so onFailure receives the
            // server text.
            callback.onFailure(result);
        } else if (responseCode == 401) {
            HelperUtility.showToast(activity, activity.getString(R.string.UnabletoConnectTo_Cloud));
            callback.onResult(ResultCode.ENUM_TWO);
        } else if (responseCode == 404 || responseCode == 500) {
            HelperUtility.showToast(activity, activity.getString(R.string.UnabletoConnectTo_Cloud));
            callback.onResult(ResultCode.ENUM_ZERO);
        } else if (responseCode == 408) {
            HelperUtility.showToast(activity, activity.getString(R.string.Check_Connection));
            callback.onResult(ResultCode.ENUM_ZERO);
        } else {
            // 900 is set on SocketTimeoutException, here or in HttpHelper.
            if (responseCode == 900) {
                HelperUtility.showToast(activity, activity.getString(R.string.Request_Too_Long));
                callback.onResult(ResultCode.ENUM_ZERO);
            } else {
                // 1001 adds the SSL exception message to the toast; 1000, 0 and any other
                // unmatched status all give ENUM_ZERO with the connection toast.
                if (responseCode != 1000) {
                    if (responseCode == 1001) {
                        callback.onResult(ResultCode.ENUM_ZERO);
                        HelperUtility.showToast(activity, activity.getString(R.string.toast_error) + "\n" + result);
                    } else {
                        callback.onResult(ResultCode.ENUM_ZERO);
                        HelperUtility.showToast(activity, activity.getString(R.string.Check_Connection));
                    }
                } else {
                    callback.onResult(ResultCode.ENUM_ZERO);
                    HelperUtility.showToast(activity, activity.getString(R.string.Check_Connection));
                }
            }
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The overlay is cancelled only while the activity is alive; on a destroyed activity only
        // the view is hidden, and only when hideViewWhenDone is set.
        if (progressView != null && overlayDialog != null && overlayDialog.isShowing()) {
            if (!activity.isDestroyed()) {
                overlayDialog.cancel();
            } else {
                if (hideViewWhenDone) {
                    progressView.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (progressView != null) {
            // The dashboard activity manages its own progress indicator, so it is told to hide it
            // instead of the view being hidden directly.
            if (activity instanceof RelayDashboardActivity) {
                if (hideViewWhenDone) {
                    ((RelayDashboardActivity) activity).setProgressVisible(false);
                }
            } else {
                if (hideViewWhenDone) {
                    progressView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((String) o);
    }

    /**
     * Runs instead of handleResult after cancel, so no ResultHandler callback is made; it only
     * dismisses the progress dialog and restores window touch input.
     */
    protected void handleCancellation(String result) {
        super.onCancelled(result);
        Log.d(TAG, "onCancelled called with args");

        if (progressDialog != null) {
            progressDialog.dismiss();
            resetState();
        }

        activity.getWindow().clearFlags((WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
    }

    @Override
    protected void onCancelled(Object o) {
        handleCancellation((String) o);
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute called");

        super.onPreExecute();
        if (!activity.isFinishing()) {
            if (!inlineMode && progressView != null) {
                if (activity instanceof RelayDashboardActivity) {
                    ((RelayDashboardActivity) activity).setProgressVisible(true);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                }
                // Non-cancelable, transparent panel dialog shown over the activity for the
                // duration of the request.
                overlayDialog = new Dialog(activity, android.R.style.Theme_Panel);
                overlayDialog.setCancelable(false);

                if (overlayDialog.getWindow() != null) {
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                }

                overlayDialog.show();
            } else if (progressDialog != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });
            }
        }

        if (!activity.isFinishing()) {
            networkAvailable = HttpHelper.isNetworkAvailable(activity);
        } else {
            networkAvailable = false;
        }
    }

}
