package com.welvibex.zelionfctimer.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.navigation.Navigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post JSON to the purchase endpoints. Purchase state is kept in the
 * "Zelio_Shared_Prefs#" preferences file.
 */
public class PurchaseApi {
    public static final String TAG = "u";

    /**
     * Builds a body with EmailID, SessionID, Counter and AppPurchase_Status. SessionID defaults to
     * "0" here but to "" in buildSessionJson. A failed put is only printed, so the body may lack
     * fields.
     */
    private static String buildPurchaseJson(Context context, int countPack, String transactionId) {

        SharedPreferences preferences = context.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        String sessionId = preferences.getString("SessionID", "0");
        String userEmailId = preferences.getString("EmailID", "");

        JSONObject pinPack = new JSONObject();
        try {
            pinPack.put("EmailID", userEmailId);
            pinPack.put("SessionID", sessionId);
            pinPack.put("Counter", countPack);
            pinPack.put("AppPurchase_Status", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pinPack.toString();
    }

    /**
     * Posts the session body; the id argument is not sent. A successful reply is expected to be a
     * plain integer.
     */
    public static void resetPurchaseCount(Context context, int id, PurchaseCallback copyCallback) {


        // call API to reset purchased count
        final CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, null, "https://purchase-api.example/api/User/AppPurchase_Reset", buildSessionJson(context), "POST", new ResultHandler() {
            @Override
            public void onSuccess(String success) {
                // Line breaks become spaces and the ends are trimmed, so "5\r\n" parses as 5. A
                // break inside the text still leaves a space, and the parse fails.
                final String response = success.replace("\r\n", " ").replace("\n", " ").trim();

                int newPinsCount;
                try {
                    newPinsCount = Integer.parseInt(response);
                } catch (Exception ex) {
                    // -1 marks a reply that did not parse. It reaches the caller through
                    // onResetCountReceived, not through onError.
                    newPinsCount = -1;
                    Log.e(TAG, ex.getMessage());
                }

                if (copyCallback != null) {
                    copyCallback.onResetCountReceived(newPinsCount);
                }
            }

            // Reports onError whatever the result code is.
            @Override
            public void onResult(Results.ResultCode resultCode) {
                if (copyCallback != null) {
                    copyCallback.onError();
                }
            }

            // Besides calling onError, a "-300" status also sends the user to the login screen.
            @Override
            public void onFailure(String result) {
                handleResponse(result, context, copyCallback);
            }
        }, true);
        commonAsyncTask.execute();


    }

    public static void submitPurchase(Context context, int count, String data, PurchaseCallback callback) {
        final CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, null, "https://purchase-api.example/api/User/AppPurchase", buildPurchaseJson(context, count, data), "POST", new ResultHandler() {
            @Override
            public void onSuccess(String sPurchase) {
                // The save-in-progress flag is cleared only on success. onResult and onFailure
                // leave it as it was.
                setSaveInProgress(context, false);
                if (callback != null) {
                    callback.onPurchaseSaved(count, data);
                }
            }


            @Override
            public void onResult(Results.ResultCode resultCode) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(String result) {
                handleResponse(result, context, callback);
            }
        }, true);
        commonAsyncTask.execute();
    }


    public static void fetchPurchaseCounter(Context context, PurchaseCallback copyCallback) {

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, null, "https://purchase-api.example/api/User/AppPurchase_GetCounter", buildSessionJson(context), "POST", new ResultHandler() {
            @Override
            public void onSuccess(String success) {
                final String response = success.replace("\r\n", " ").replace("\n", " ").trim();

                int newPinsCount;
                try {
                    newPinsCount = Integer.parseInt(response);
                } catch (Exception ex) {
                    newPinsCount = -1;
                    Log.e(TAG, ex.getMessage());
                }

                // Only a parsed count is stored. After -1 the saved count is left as it was, but
                // -1 is still passed to the callback.
                if (newPinsCount > -1) {
                    savePinCount(context, newPinsCount);
                }

                if (copyCallback != null) {
                    copyCallback.onCounterReceived(newPinsCount);
                }

                // Runs after onCounterReceived, even when the count is -1.
                if (copyCallback != null) {
                    copyCallback.onCounterFetched();
                }


            }

            @Override
            public void onResult(Results.ResultCode resultCode) {
                if (copyCallback != null) {
                    copyCallback.onError();
                }
            }

            @Override
            public void onFailure(String result) {
                handleResponse(result, context, copyCallback);
            }
        }, true);
        commonAsyncTask.execute();
    }

    /**
     * apply() writes to disk in the background. Reads through the same preferences see the new
     * value at once.
     */
    public static void setSaveInProgress(Context context, boolean state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("save_in_progress_on_purchase", state);
        editor.apply();
    }


    public static boolean isSaveInProgress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("save_in_progress_on_purchase", false);
    }

    public static void savePinCount(Context context, int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PresentResetPinCount", count);
        editor.apply();
    }


    /**
     * -1 means no count has been saved yet.
     */
    public static int getPresentResetPinCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        //get current count..
        return preferences.getInt("PresentResetPinCount", -1);
    }


    /**
     * A failure body is expected to be JSON with StatusCode and StatusMessage. If it cannot be
     * parsed, the error is only logged. onError is called in every case, after any redirect to
     * login.
     */
    private static void handleResponse(String response, Context context, PurchaseCallback copyCallback) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.optString("StatusCode");
            final String errorMessage = statusCode + " : " + jsonObject.optString("StatusMessage");
            Log.i(TAG, errorMessage);

            // optString reads the code as text, so a numeric -300 also matches.
            if (statusCode.equalsIgnoreCase("-300")) {
                Toast.makeText(context, R.string.session_expired, Toast.LENGTH_SHORT).show();
                HelperUtility.clearRememberMe(context);

                // CLEAR_TOP drops the activities above an existing login screen.
                Navigator.startLogin(context, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (copyCallback != null) {
            copyCallback.onError();
        }
    }

    /**
     * Missing preference values are sent as empty strings.
     */
    private static String buildSessionJson(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        String sessionId = preferences.getString("SessionID", "");
        String userEmailId = preferences.getString("EmailID", "");

        JSONObject purchaseJson = new JSONObject();
        try {
            purchaseJson.put("EmailID", userEmailId);
            purchaseJson.put("SessionID", sessionId);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return purchaseJson.toString();
    }

    /**
     * Every method may go uncalled when a null callback is passed.
     */
    public interface PurchaseCallback {
        void onCounterFetched();

        void onPurchaseSaved(int countPack, String id);

        void onResetCountReceived(int resetCount);

        void onCounterReceived(int count);

        void onError();
    }
}
