package com.welvibex.zelionfctimer.components.settings;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.valvador.zeliocore.util.AppUtils;

import java.util.ArrayList;

/**
 * The recipient list of the SMS share: phone contacts with their numbers, filtered by the search
 * query. A tap shows the contact (OnContactsInteractionListener); addPhoneNumber sends the shared
 * settings (the host intent's "sharedata") to a number typed in EnterContact.
 */
public class ContactsListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, SmsSettingsSender.ResultListener {

    private static final String[] PROJECTION = {Phone._ID, Phone.CONTACT_ID, Phone.LOOKUP_KEY,
            Phone.DISPLAY_NAME, Phone.NUMBER};

    private OnContactsInteractionListener listener;
    private SimpleCursorAdapter adapter;
    private SmsSettingsSender smsSender;
    private String searchQuery;

    public interface OnContactsInteractionListener {
        void onContactSelected(Uri contactUri);

        void onSelectionCleared();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnContactsInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsSender = new SmsSettingsSender(getActivity(), this);
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        smsSender.register();
    }

    @Override
    public void onStop() {
        smsSender.unregister();
        super.onStop();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            listener.onContactSelected(ContactsContract.Contacts.getLookupUri(cursor.getLong(1), cursor.getString(2)));
        }
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Sends the settings handed to this screen to the number, one text per setting.
     */
    public void addPhoneNumber(String phoneNumber) {
        ArrayList<TimerSettings> shared = getActivity().getIntent().getParcelableArrayListExtra("sharedata");
        ArrayList<String> texts = new ArrayList<>();
        if (shared != null) {
            for (TimerSettings settings : shared) {
                texts.add(settings.getSettings());
            }
        }
        smsSender.sendMultipart(phoneNumber, texts);
    }

    @Override
    public void onSmsResult(String textMessage) {
        Toast.makeText(getActivity(), AppUtils.fromHtml(textMessage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = searchQuery == null || searchQuery.isEmpty() ? Phone.CONTENT_URI
                : Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(searchQuery));
        return new CursorLoader(getActivity(), uri, PROJECTION, null, null, Phone.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
