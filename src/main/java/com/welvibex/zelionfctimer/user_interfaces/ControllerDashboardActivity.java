/*
 * Lets the user arm a single NFC read with a button. The next NFC intent is passed to the
 * ControllerNfcManager singleton, and the returned status is appended to a scrolling log view.
 * ControllerNfcLifecycleHelper is paused and resumed with the activity.
 */
package com.welvibex.zelionfctimer.user_interfaces;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.nfc.tags.controller.ControllerNfcManager;
import com.welvibex.zelionfctimer.nfc.tags.controller.lifecycle.ControllerNfcLifecycleHelper;

public class ControllerDashboardActivity extends AppCompatActivity {
    private TextView logTextView;
    private boolean readRequested;
    private ControllerNfcLifecycleHelper nfcHelper;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_dashboard);
        logTextView = (TextView) findViewById(R.id.textView7);
        // Lets the log view scroll once appended lines overflow it.
        logTextView.setMovementMethod(new ScrollingMovementMethod());
        Button readTagButton = (Button) findViewById(R.id.button2);
        readTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only arms the read; the tag itself arrives later through onNewIntent.
                readRequested = true;
            }
        });
        nfcHelper = new ControllerNfcLifecycleHelper(this, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents arriving while the read is not armed are ignored.
        if (readRequested) {
            setIntent(intent);
            ControllerNfcManager manager = ControllerNfcManager.getInstance();
            manager.attach(this, this);
            // The intent is handled before prepare, setFlag and readTag, and only the status
            // returned by readTag is logged.
            manager.handleIntent(intent);
            manager.prepare();
            manager.setFlag("flagReadClicked");
            String status = manager.readTag(intent);
            logTextView.append("\n");
            logTextView.append(status);
            // Cleared after one read, so each tap logs at most one tag.
            readRequested = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        nfcHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        nfcHelper.resume();
    }
}
