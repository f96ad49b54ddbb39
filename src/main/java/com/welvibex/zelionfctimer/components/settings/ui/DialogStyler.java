/*
 * Gives dialogs the app's look. It builds custom title views with a primary-colour background,
 * white 17sp text, start gravity and padding taken from dimension resources, and it restyles an
 * AlertDialog's buttons and message text. The two title builders differ only in casing:
 * createTitleView always upper-cases, while createCasedTitleView lets the caller choose through
 * TextCase. styleDialog works on views it looks up on the dialog and skips each lookup that
 * returns null, so it changes only the views the dialog has already built.
 */
package com.welvibex.zelionfctimer.components.settings.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

public class DialogStyler {
    /**
     * Casing choice for createCasedTitleView; DEFAULT keeps the title exactly as passed.
     */
    public enum TextCase{
        DEFAULT,
        UPPER,
        LOWER
    }

    public static TextView createTitleView(Context context, String title){
        // getDimension returns pixels as a float, and the cast truncates toward zero, so 16.8
        // becomes 16.
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.title_padding_left);
        int paddingTop = (int) context.getResources().getDimension(R.dimen.title_padding_top);
        int paddingBottom = (int) context.getResources().getDimension(R.dimen.title_padding_bottom);
        int paddingRight = (int) context.getResources().getDimension(R.dimen.title_padding_right);
        TextView titleView = new TextView(context);
        // toUpperCase uses the default locale, so the same title can come out differently on
        // devices set to different languages.
        titleView.setText(title.toUpperCase());
        titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        titleView.setGravity(Gravity.START);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.AppWhite));
        // SP units make the title follow the user's font-size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return titleView;
    }

    public static TextView createCasedTitleView(Context context, String title, TextCase cased){
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.title_padding_left);
        int paddingTop = (int) context.getResources().getDimension(R.dimen.title_padding_top);
        int paddingBottom = (int) context.getResources().getDimension(R.dimen.title_padding_bottom);
        int paddingRight = (int) context.getResources().getDimension(R.dimen.title_padding_right);
        TextView titleView = new TextView(context);
        // Starts as the unchanged title, so DEFAULT, or any casing not matched below, shows the
        // text without conversion.
        String tString = title;
        if (cased != TextCase.DEFAULT) {
            if(cased == TextCase.UPPER){
                tString = title.toUpperCase();
            }
            else if(cased == TextCase.LOWER){
                tString = title.toLowerCase();
            }
        }
        titleView.setText(tString);
        titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        titleView.setGravity(Gravity.START);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.AppWhite));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return titleView;
    }

    public static void styleDialog(Context context, final AlertDialog dialog){
        int mlPaddingLeft = (int)context.getResources().getDimension(R.dimen.message_padding_left);
        int mlPaddingTop = (int)context.getResources().getDimension(R.dimen.message_padding_top);
        int mlPaddingBottom = (int)context.getResources().getDimension(R.dimen.message_padding_bottom);
        int mlPaddingRight = (int)context.getResources().getDimension(R.dimen.message_padding_right);

        // Each button is styled only if the dialog has one, so a dialog with only a positive or
        // only a negative button still gets that button styled.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        }
        button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        // findViewById returns null when the dialog has no view with this id, and then the padding
        // step is skipped.
        TextView tv = (TextView) dialog.findViewById(android.R.id.message);
        if(tv != null) {
            // LEFT rather than START keeps the message left-aligned even in right-to-left layouts.
            tv.setGravity(Gravity.LEFT);
            tv.setPadding(mlPaddingLeft,mlPaddingTop,mlPaddingRight,mlPaddingBottom);
        }
    }
}
