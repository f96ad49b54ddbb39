package com.welvibex.zelionfctimer.components.settings;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends AppCompatActivity {

    private RecyclerView contactList;

    /**
     * Builds one list row per phone entry, sorted by display name ascending, and binds it to
     * contactList. contactList must already be set when this runs.
     */
    private void loadContacts()
    {
        List<SettingsItem> settings=new ArrayList<>();
        Cursor phones = null;


        long now = SystemClock.uptimeMillis();

        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        ContentResolver PROVIDER = getContentResolver();

        ContentProviderClient PROVIDER_CLIENT;
        PROVIDER_CLIENT = PROVIDER.acquireContentProviderClient(CONTENT_URI);

        if (PROVIDER_CLIENT != null) {
            try {
                // The selection is the bare HAS_PHONE_NUMBER column, so only rows where that
                // column is non-zero are returned.
                phones = PROVIDER_CLIENT.query(CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts._ID}, ContactsContract.Contacts.HAS_PHONE_NUMBER, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        assert phones != null;
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the body never
        // runs.
        for (phones.moveToFirst(); !phones.isAfterLast(); phones.moveToNext()) {
            // Column indexes are the same for every row of this cursor.
            int ContactID = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            int displayName = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int number = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int photoThumbUri = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);

            String phoneNumber = phones.getString(number);
            String name = phones.getString(displayName);
            String photoUri = phones.getString(photoThumbUri);
            // The contact ID is only logged; list rows carry just name and number.
            int PhoneContactID = phones.getInt(ContactID);

            Log.d("Contacts", "name " + name + "  PhoeContactID " + PhoneContactID + "photoUri " + photoUri);

            SettingsItem setting = new SettingsItem();

            setting.setLabel(name);
            setting.setDescription(phoneNumber);
            settings.add(setting);

        }
        // Both the cursor and the client are released only after the last row has been read.
        phones.close();
        PROVIDER_CLIENT.release();
        // The logged time covers acquiring the client, the query and reading every row.
        Log.d("Contacts", "TimeForContacts " + (SystemClock.uptimeMillis() - now) + " ms");

        ContactAdapter rva= new ContactAdapter(settings,getApplicationContext());
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactList.setAdapter(rva);
    }
    private void trackScreen(Activity activity)
    {
        NfcRelayManager tracker = NfcRelayManager.getInstance();
        if (tracker != null)
        {
            tracker.attach(activity, activity);
            tracker.initialize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        contactList = (RecyclerView) findViewById(R.id.rvContacts);


        // This must follow findViewById, because loadContacts sets the adapter on contactList.
        loadContacts();

    }


    @Override
    public void onResume()
    {
        super.onResume();

        trackScreen(this);
    }

}
