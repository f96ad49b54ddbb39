package com.welvibex.zelionfctimer.components.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.settings.ui.DialogStyler;
import com.welvibex.zelionfctimer.navigation.Navigator;

import java.util.Locale;

public class EnterContact extends AppCompatActivity implements View.OnClickListener {

	private TextView contactField;
	private TextView codeView;
	// Length of the "+<code>" prefix, which removing digits never deletes
	private int codeLength = 0;
	private String countryIso = null;

	/**
	 * Takes the country from the network's ISO code, then sets the dialing code as a fixed prefix
	 * of the number field.
	 */
	private void detectCountryCode()
	{
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		countryIso=tm.getNetworkCountryIso();
		if (countryIso == null || countryIso.isEmpty()) {
			countryIso = null;
			codeView.setText(R.string.select_country);
			return;
		}
		Locale contry = new Locale("", countryIso);
		String country = contry.getDisplayCountry();

		int code = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryIso!=null?countryIso.toUpperCase():null);
		// For example, code 33 gives the prefix "+33" and a codeLength of 3.
		codeLength = Integer.toString(code).length()+1;
		codeView.setText(country + " (+"+ code +")");
		contactField.setText("+" + code);
	}

    private void trackScreen(Activity activity) {
        NfcRelayManager tracker = NfcRelayManager.getInstance();
        if (tracker != null) {
            tracker.attach(activity, activity);
            tracker.initialize();
        }
    }

	private void showInvalidNumberDialog() {
		TextView title = DialogStyler.createCasedTitleView(getApplicationContext(),
                getString(R.string.invalid_number_title), DialogStyler.TextCase.DEFAULT);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCustomTitle(title);
		alert.setMessage(R.string.invalid_number);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		AlertDialog dialog = alert.create();
		dialog.show();
		// The dialog can then be closed only with its OK button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		DialogStyler.styleDialog(this, dialog);
	}

    private void openCountrySelect()
    {
         Navigator.startCountrySelect(this,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("CountryName") && extras.containsKey("CountryCode")) {
                        String countryName = extras.getString("CountryName");
                        // Both keys were checked above, so this is the code that
                        // CountrySelectActivity returned.
                        int countryCode = extras.getInt("CountryCode");

                        if (countryName != null && !countryName.isEmpty()) {
                            // The prefix and codeLength change together, so removing digits stops
                            // at the new prefix. Digits typed before this are replaced.
                            codeLength = Integer.toString(countryCode).length() + 1;
                            contactField.setText("+" + countryCode);
                            codeView.setText(countryName);
                        }
                    }
                    break;
            }
        }
    }


	@Override
	public void onBackPressed() {
		// Closing without setResult gives the caller RESULT_CANCELED.
		finish();
	}

	@Override
	public void onClick(View view) {
		// The code view is itself a TextView, so this check must come before the append branch
		// below.
		if(view.getId() == R.id.code) {
			openCountrySelect();
		}
		else if(view.getId() == R.id.fab) {
			String phoneNumber = contactField.getText().toString();

			// The number is first checked against the general phone pattern, then parsed for the
			// country when countryIso is known. countryIso is set only from the network, not from
			// a picked country.
			boolean isValid = Patterns.PHONE.matcher(phoneNumber).matches();
			// When the network gives no country, only the pattern check decides.
			if(isValid && countryIso!=null)
			{
				try {
					com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();

					isValid = phoneUtil.isValidNumber(phoneUtil.parse(phoneNumber,countryIso.toUpperCase()));
				} catch (com.google.i18n.phonenumbers.NumberParseException e) {
					e.printStackTrace();
					isValid = false;
				}
				}

			if(!isValid) {
                showInvalidNumberDialog();
			}
			else {
				Intent intent = new Intent();
				// The number goes back with its "+" prefix as typed, under the key
				// ContactsListActivity reads.
				intent.putExtra("PhoneNumber", phoneNumber);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		else if(view.getId() == R.id.remove) {
			String oldPhoneNumber = contactField.getText().toString();

			// For example, with codeLength 3, "+331" becomes "+33", while "+33" stays as it is.
			if(oldPhoneNumber != null && oldPhoneNumber.length()>codeLength) {
				String newPhoneNumber = oldPhoneNumber.substring(0, oldPhoneNumber.length() - 1);
				contactField.setText(newPhoneNumber);
			}
		}
		else if(view instanceof TextView) {
			TextView number = (TextView) view;
			String newPhoneNumber = contactField.getText().toString() + number.getText().toString();
			contactField.setText(newPhoneNumber);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_contact);
		
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.enter_number));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		contactField = (TextView) findViewById(R.id.contact);
		ImageView removeImageView = (ImageView) findViewById(R.id.removeImage);
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        codeView=(TextView) findViewById(R.id.code);

		// This runs after contactField and codeView are found, because it writes to both.
		detectCountryCode();
	}

    @Override
    public void onResume() {
        super.onResume();

        trackScreen(this);
    }
}
