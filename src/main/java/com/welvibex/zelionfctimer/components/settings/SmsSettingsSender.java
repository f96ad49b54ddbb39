/*
 * Sends one or more text bodies by SMS to a single phone number and reports outcomes as text to a
 * ResultListener. register must be called before sendMultipart so the receiver hears the
 * "SMS_SENT_ACTION" broadcasts, and unregister when done. Each body is split into parts and sent
 * with one shared sent PendingIntent. For a one-body send the result comes from that broadcast,
 * while a multi-body send reports success from sendMultipart itself after the loop. An exception
 * thrown while sending reports failure at once.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import com.welvibex.zelionfctimer.R;

import java.util.ArrayList;
import java.util.List;

public class SmsSettingsSender {
    private Context context = null;
    String phoneNumber = null;
    /**
     * Holds the message bodies, not addresses. Its size decides whether success is reported by the
     * receiver (one body) or by sendMultipart (several).
     */
    List<String> recipients = null;
    /**
     * Reset to false at the start of each send and set to true by the receiver once a single-body
     * success or a failure is reported.
     */
    private boolean sent = false;
    String resultMessage = null;
    private BroadcastReceiver resultReceiver;
    private ResultListener listener = null;

    public interface ResultListener {
        void onSmsResult(String textMessage);
    }

    public SmsSettingsSender(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        sent = false;
        // Built once in the constructor so register and unregister use the same instance, which
        // unregisterReceiver requires.
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = null;
                // Each result is logged and handed to the listener. A success builds its text only
                // when exactly one message list entry was sent, and multi-entry sends return
                // silently, as sendMultipart reports those itself. A generic failure, radio off,
                // null PDU and no service mark the send as finished with the failure text. Other
                // result codes are ignored.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Log.d("SmsManager", "RESULT_OK");
                        if (context != null && SmsSettingsSender.this.listener != null) {
                            if (recipients != null && recipients.size() == 1) {
                                // For example, one body gives "1 " followed by the success text.
                                message = recipients.size() + " " + context.getString(R.string.sms_send_successfuL);
                                sent = true;
                                break;
                            } else {
                                return;
                            }
                        }
                        return;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        sent = true;
                        if (context != null) {
                            message = context.getString(R.string.send_settings_unsuccessful);
                            break;
                        }
                        return;
                    default:
                        return;
                }
                Log.d("SMSManager", message);
                if (SmsSettingsSender.this.listener != null) {
                    SmsSettingsSender.this.listener.onSmsResult(message);
                }
            }
        };
    }

    public void register() {
        if (resultReceiver != null && context != null) {
            context.registerReceiver(resultReceiver, new IntentFilter("SMS_SENT_ACTION"));
        }
    }

    /**
     * Stores the number and bodies, then hands each body to SmsManager in order. A null number or
     * list returns before anything is sent and reports nothing.
     */
    public void sendMultipart(String phoneNumber, List<String> textMessages) {
        this.phoneNumber = phoneNumber;
        this.recipients = textMessages;
        int i = 0;
        setSent(false);
        if (this.phoneNumber == null || this.recipients == null) {
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();
        // Every body shares this PendingIntent, so each one's sent result reaches the same
        // receiver.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT_ACTION"), 0);
        PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED_ACTION"), 0);
        // counts the message being sent, including one that fails
        int i2 = 0;
        boolean failed = false;
        try {
            while (i < textMessages.size()) {
                i2 = i + 1;
                ArrayList<String> parts = smsManager.divideMessage(textMessages.get(i));
                ArrayList<PendingIntent> piList = new ArrayList();
                piList.add(sentPI);
                // No delivery intents are passed, so only sent results are reported.
                smsManager.sendMultipartTextMessage(this.phoneNumber, null, parts, piList, null);
                i++;
            }
        } catch (Exception e) {
            Log.e("SMSManger", e.getMessage());
            // Setting this keeps the finally block from also reporting success after a failure was
            // reported.
            failed = true;
            if (this.listener != null) {
                this.resultMessage = this.context.getString(R.string.send_settings_unsuccessful);
                this.listener.onSmsResult(this.resultMessage);
            }
        } finally {
            // This runs after both the normal loop exit and the catch block. A single text's
            // outcome comes from the sent broadcast instead.
            Log.i("SMSManger", i2 + " messages sent");
            // For example, three bodies handed off without an exception report "3 " followed by
            // the success text; a single body reports nothing here.
            if (this.listener != null && !failed && textMessages.size() > 1) {
                this.resultMessage = textMessages.size() + " " + this.context.getString(R.string.sms_send_successfuL);
                this.listener.onSmsResult(this.resultMessage);
            }
        }
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * Must follow a register call, because Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    public void unregister() {
        if (resultReceiver != null && context != null) {
            context.unregisterReceiver(resultReceiver);
        }
    }
}
