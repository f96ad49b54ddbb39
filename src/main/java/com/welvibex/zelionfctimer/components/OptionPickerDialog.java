/*
 * Shows a titled list of strings and reports taps. Tapping a row copies that option's text into
 * the optional target TextView and passes the row's index to the optional OptionListener; neither
 * step closes the dialog. The shorter constructor has no target view, leaving setListener as the
 * only way to receive the choice.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.adapters.StringArrayAdapter;

/**
 * Simple spinner dialog listing options
 */

public class OptionPickerDialog extends Dialog {

    public interface OptionListener {
        void onOptionSelected(int index);
    }

    /**
     * No target view here. A listener added later through setListener still works, because the
     * click handler reads the field at tap time.
     */
    public OptionPickerDialog(Context context, String title, String[] options) {
        super(context);
        this.context = context;
        this.title = title;
        this.options = options;
    }

    public OptionPickerDialog(Context context,
                              String title,
                              String[] options,
                              TextView targetView,
                              OptionListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.options = options;
        this.targetView = targetView;
        this.listener = listener;
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    private final Context context;
    private final String title;
    private final String[] options;
    private OptionListener listener;
    private TextView targetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, and requestWindowFeature still comes before setContentView as
        // Android requires.
        super.onCreate(savedInstanceState);

        // Make it a spinner dialogue without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spinner);

        // Reference Views
        TextView spinnerTitleText = (TextView) findViewById(R.id.spinnerTitleText);
        ListView spinnerListView = (ListView) findViewById(R.id.spinnerListView);

        // set title text and the list view
        spinnerTitleText.setText(title);
        // The adapter is built from the same options array that pos later indexes into.
        StringArrayAdapter timeoutAdapter = new StringArrayAdapter(context, options);
        spinnerListView.setAdapter(timeoutAdapter);
        spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Both target and listener may be null, so each is checked. pos indexes options,
                // so tapping the third row writes options[2].
                if (null != targetView) {
                    String timeoutOptionDesc = options[pos];
                    targetView.setText(timeoutOptionDesc);
                }
                if (null != listener) {
                    listener.onOptionSelected(pos);
                }
            }
        });
    }
}
