/*
 * Shows the settings held by the NfcRelayManager singleton in a full-width dialog: the timer
 * function, the two timer values, instant control and the user-defined name. The user closes it
 * with a retry (or next) button or a cancel button. While laying out the rows, onCreate decides
 * from the function which timer rows apply. It writes that choice back through setUseTimerA and
 * setUseTimerB, so the manager's flags match the last dialog built. Retry reports
 * onDismiss2(false) and then onRetry; cancel resets the manager before reporting
 * onDismiss2(false), and setListener must be called before either button is tapped.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

import java.util.Arrays;

/**
 * Confirmation dialog for clone relay process
 */
public class CloneRelayDialog extends Dialog {

    public interface CloneRelayListener {

        /**
         * Called when the setting need to be read again
         */
        void onRetry();

        /**
         * Called when the dialog is closed by one of its buttons
         *
         * @param showErrorMessage passed as false by this dialog
         */
        void onDismiss2(boolean showErrorMessage);
    }

    private final Context context;
    /**
     * When false, the dialog is relabelled as a finished clone: the retry button shows the
     * next-relay text and the title shows the success text.
     */
    private final boolean hasNext;

    private CloneRelayListener listener;

    private LinearLayout taLayout;
    private LinearLayout raLayout;
    private TextView functionValue;
    private TextView taLabel;
    private TextView taValue;
    private TextView raLabel;
    private TextView raValue;
    private TextView instCtrlValue;
    private TextView retryButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView productNameValue;
    private String[] taTrFunctions;
    private String[] tbFunctions;

    public CloneRelayDialog(Context context, boolean hasNext) {
        super(context);
        this.context = context;
        this.hasNext = hasNext;
    }

    /* Converts a size in dp to px */
    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 360 dp at density 2.0 gives
        // 720.5, stored as 720.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Converts the display width from pixels to dp with the same rounding, so 1080 px at density
     * 3.0 gives 360.5 and returns 360.
     */
    private int screenWidthDp() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float density = context.getResources().getDisplayMetrics().density;
        double dpWidth = displayMetrics.widthPixels / density;
        double v = dpWidth + 0.5;
        return (int) v;
    }

    public void setListener(CloneRelayListener listener) {
        this.listener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clone_relay_dialog);

        raLayout = (LinearLayout) findViewById(R.id.Ra_layout);
        taLayout = (LinearLayout) findViewById(R.id.Ta_layout);
        titleView = (TextView) findViewById(R.id.dialogueTitleId);
        // setTextSize(float) reads the value in scaled pixels.
        titleView.setTextSize(18);

        functionValue = (TextView) this.findViewById(R.id.function_value);
        functionValue.setText(nfcRelayManager.getTimerFunction());

        taTrFunctions = getContext()
            .getResources()
            .getStringArray(
                R.array.timer_functions_to_display_ta_tr);

        taLabel = (TextView) this.findViewById(R.id.Ta_label);
        raLabel = (TextView) this.findViewById(R.id.Ra_label);

        taValue = (TextView) this.findViewById(R.id.Ta_value);
        // append the units to the four space separated time parts
        String[] taTimes = nfcRelayManager.getTimerA().split(" ");
        if (taTimes.length == 4) {
            String displayTa =
                taTimes[0] + context.getString(R.string.hours) + " " +
                    taTimes[1] + context.getString(R.string.minutes) + " " +
                    taTimes[2] + context.getString(R.string.seconds) + " " +
                    taTimes[3] + context.getString(R.string.milliseconds);
            taValue.setText(displayTa);
        }
        raValue = (TextView) this.findViewById(R.id.Ra_value);
        // append the units to the four space separated time parts
        String[] trTimes = nfcRelayManager.getTimerB().split(" ");
        if (trTimes.length == 4) {
            String displayTr =
                trTimes[0] + context.getString(R.string.hours) + " " +
                    trTimes[1] + context.getString(R.string.minutes) + " " +
                    trTimes[2] + context.getString(R.string.seconds) + " " +
                    trTimes[3] + context.getString(R.string.milliseconds);
            raValue.setText(displayTr);
        }
        instCtrlValue = (TextView) this.findViewById(R.id.instCtrl_value);

        // "on" in any casing shows the on string; every other value shows off.
        if (nfcRelayManager.getInstantControl().equalsIgnoreCase("on")) {
            instCtrlValue.setText(R.string.on);
        } else {
            instCtrlValue.setText(R.string.off);
        }

        productNameValue = (TextView) this.findViewById(R.id.prdName_value);
        productNameValue.setText(nfcRelayManager.getUserDefinedName());

        retryButton = (TextView) findViewById(R.id.retryReadWriteStatusRETRYBtn);
        cancelButton = (TextView) findViewById(R.id.retryReadWriteStatusCANCELBtn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The listener sees the steps in this order: the dialog closes, onDismiss2(false)
                // is reported, then onRetry asks for the settings to be read again.
                dismiss();
                listener.onDismiss2(false);
                listener.onRetry();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Acts only while the dialog is showing, and clears all NfcRelayManager state
                // before the listener hears onDismiss2(false).
                if (isShowing()) {
                    NfcRelayManager.getInstance().resetAll();
                    listener.onDismiss2(false);
                    dismiss();
                }
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = dpToPx(screenWidthDp());
        // The width is the screen width converted to dp and back, so the dialog spans the display;
        // the height wraps the content.
        getWindow().setLayout(dpToPx(screenWidthDp()), ViewGroup.LayoutParams.WRAP_CONTENT);
        // With both flags off, only the two buttons close the dialog, not the back key or a touch
        // outside it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        if (!hasNext) {
            retryButton.setText(R.string.next_relay);
            titleView.setText(R.string.clone_settings_successful);
        }

        // show Tr only for the functions listed in the Tb array
        tbFunctions = getContext()
            .getResources()
            .getStringArray(
                R.array.timer_functions_array_which_display_Tb);

        // The timer B row and flag follow whether the function is in the Tb array: a listed
        // function shows the row and sets useTimerB to true, and any other hides it and clears the
        // flag.
        if (Arrays.asList(tbFunctions).contains(nfcRelayManager.getTimerFunction())) {
            raLayout.setVisibility(View.VISIBLE);
            raLayout.invalidate();
            nfcRelayManager.setUseTimerB(true);
        } else {
            raLayout.setVisibility(View.GONE);
            raLayout.invalidate();
            nfcRelayManager.setUseTimerB(false);
        }

        // in case function is Tl, hide the Ta row
        if (nfcRelayManager.getTimerFunction().equalsIgnoreCase("Tl")) {
            // Only the function "Tl", in any casing, hides the Ta row and clears useTimerA.
            taLayout.setVisibility(View.GONE);
            taLayout.invalidate();
            nfcRelayManager.setUseTimerA(false);
        } else {
            taLayout.setVisibility(View.VISIBLE);
            taLayout.invalidate();
            nfcRelayManager.setUseTimerA(true);
        }

        // This must run after both visibilities are set because it reads them. Hidden rows keep
        // their labels. Visible rows get the ta and tr strings for functions in the taTr array,
        // and the literal "T:" and "t:" otherwise.
        if (Arrays.asList(taTrFunctions).contains(nfcRelayManager.getTimerFunction())) {
            if (taLayout.getVisibility() == View.VISIBLE) {
                taLabel.setText(R.string.ta);
                taLabel.invalidate();
            }
            if (raLayout.getVisibility() == View.VISIBLE) {
                raLabel.setText(R.string.tr);
                raLabel.invalidate();
            }
        } else {
            // restore the labels to T and t
            if (taLayout.getVisibility() == View.VISIBLE) {
                taLabel.setText("T:");
                taLabel.invalidate();
            }
            if (raLayout.getVisibility() == View.VISIBLE) {
                raLabel.setText("t:");
                raLabel.invalidate();
            }
        }
    }

}
