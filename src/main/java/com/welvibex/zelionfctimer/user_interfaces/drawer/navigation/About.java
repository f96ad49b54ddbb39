/*
 * Shows an about screen with a close control and a tappable brand link that opens a web page in a
 * browser. The link is opened only when HelperUtility reports a network connection; otherwise a
 * short toast asks the user to check the connection. Each time the screen resumes, the shared
 * NfcRelayManager instance is attached to it and initialized again.
 */
package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.valvador.zeliocore.util.RootAndDialogHelper;

public class About extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        findViewById(R.id.close_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView brandURL =findViewById(R.id.brandURLViewBt);
        brandURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (HelperUtility.isNetworkAvailable(About.this)) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getString(R.string.www_schneider_electric_com)));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        RootAndDialogHelper.showLongToast(About.this, R.string.toast_error);
                    }

                } else {
                    Toast.makeText(About.this, getBaseContext().getString(R.string.Check_Connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the NfcRelayManager singleton, attaches it with this activity passed as both
     * arguments, then initializes it; it runs on every resume.
     */
    private void applyTheme(Activity activity) {
        NfcRelayManager relayManager = NfcRelayManager.getInstance();
        relayManager.attach(activity, activity);
        relayManager.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme(About.this);
    }

}
