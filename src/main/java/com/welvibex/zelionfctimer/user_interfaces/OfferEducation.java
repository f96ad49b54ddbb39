/*
 * Shows four product cards. Each opens the education screen with its own key and stores
 * "BottomSheetDisplayStatus" as true, and AutodetectionActivity checks that value before offering
 * its bottom sheet. The close text only finishes the screen. Each resume attaches the shared
 * NfcManager to this activity and prepares it.
 */
package com.welvibex.zelionfctimer.user_interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.welvibex.zelionfctimer.nfc.tags.timer.NfcManager;

public class OfferEducation extends AppCompatActivity {
    private CardView controllerCard;
    private CardView timerCard;
    private CardView displayCard;
    private CardView analogConverterCard;

    private TextView closeButton;

    /**
     * Keys passed to Navigator.openEducation to pick which product's content is shown.
     */
    private final String controllerTag = "controller";
    private final String timerTag = "timer";
    private final String displayTag = "display";
    private final String analogConverterTag = "analogConverter";
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    private void bindCardListeners(){
        controllerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openEducation(OfferEducation.this,controllerTag);
                // Only a card tap stores the flag; closing without a tap leaves it unchanged, so
                // the offer can appear again.
                saveBottomSheetStatus(true);
            }
        });
        timerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openEducation(OfferEducation.this,timerTag);
                saveBottomSheetStatus(true);
            }
        });
        analogConverterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openEducation(OfferEducation.this,analogConverterTag);
                saveBottomSheetStatus(true);
            }
        });
        displayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openEducation(OfferEducation.this,displayTag);
                saveBottomSheetStatus(true);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_education);
        controllerCard = (CardView) findViewById(R.id.card_view1);
        timerCard = (CardView) findViewById(R.id.card_view2);
        analogConverterCard = (CardView) findViewById(R.id.card_view3);
        displayCard = (CardView) findViewById(R.id.card_view4);
        closeButton = (TextView) findViewById(R.id.close);
        bindCardListeners();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, including a return from an education screen, so the shared manager
        // is bound to this activity again.
        closeNfcSession(this);
    }
    private void closeNfcSession(Activity activity){
        NfcManager nfcManager = NfcManager.getInstance();
        nfcManager.attach(activity,activity);
        nfcManager.prepare();
    }
    private void saveBottomSheetStatus(boolean status){
        // Uses the same preferences file and key that AutodetectionActivity.onCreate reads; apply
        // writes asynchronously.
        SharedPreferences.Editor editor = this.getSharedPreferences("Zelio_Shared_Prefs#",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("BottomSheetDisplayStatus", status);
        editor.apply();
    }
}
