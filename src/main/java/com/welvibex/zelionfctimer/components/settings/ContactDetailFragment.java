/*
 * Shows one contact's details: its photo, its display name, one row per postal address with a
 * button that opens the address in a map app, and an edit menu action. The contact URI comes from
 * the fragment arguments or from saved state. onActivityCreated applies it through setContactUri,
 * which starts an image load and restarts two cursor loaders. Loader 1 returns the name and loader
 * 2 the postal address rows, and onLoadFinished routes each result to the views. onCreate must
 * build the image worker and onCreateView must find the views before setContactUri runs.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.settings.ui.ImageWorker;
import com.welvibex.zelionfctimer.components.settings.ui.SdkVersion;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ContactDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private TextView emptyView;
	private TextView nameView;
	private LinearLayout detailsLayout;
	private ImageView photoView;
	private MenuItem editMenuItem;
	
    /**
     * Holds the current contact, or null when none is shown. It is saved in onSaveInstanceState
     * and gates both onLoadFinished and the edit menu item.
     */
    private Uri contactUri;
    /**
     * Read from a boolean resource in onCreate. When true, the name goes into nameView; otherwise
     * it goes into the activity title.
     */
    private boolean twoPane;
    private ImageWorker imageLoader;
    
	/**
	 * Runs as the image worker's processBitmap and returns null once the fragment is detached, so
	 * it never touches a missing activity. Where the SDK check allows it, the full-size display
	 * photo is tried first; after that comes the thumbnail under the contact's photo directory. A
	 * missing photo throws FileNotFoundException, which is swallowed so that the next source, or a
	 * null result, follows.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap loadContactPhoto(Uri contactUri, int imageSize) {
        if (!isAdded() || getActivity() == null) {
            return null;
        }

        AssetFileDescriptor afd = null;

        if (SdkVersion.hasIceCreamSandwich()) {
            try {
                ContentResolver contentResolver = getActivity().getContentResolver();

                Uri photoUri = Uri.withAppendedPath(
                        contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
                afd = contentResolver.openAssetFileDescriptor(photoUri, "r");
                if (afd != null) {
                    // Both bounds are imageSize, so the decoded bitmap is sampled against a square
                    // limit.
                    return ImageWorker.decodeSampledBitmapFromDescriptor(
                            afd.getFileDescriptor(), imageSize, imageSize);
                }
            } catch (FileNotFoundException e) {
            } finally {
                // The descriptor is closed in finally even when decoding returns early, so no file
                // handle is left open.
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (IOException e) {}
                }
            }
        }

        try {
            ContentResolver contentResolver = getActivity().getContentResolver();
            Uri thumbUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

            afd = contentResolver.openAssetFileDescriptor(thumbUri, "r");
            
            if (afd != null) {
                return ImageWorker.decodeSampledBitmapFromDescriptor(
                        afd.getFileDescriptor(), imageSize, imageSize);
            }
        } catch (FileNotFoundException e) {
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {}
            }
        }
        // Null means neither the display photo nor the thumbnail could be opened.
        return null;
    }

    /**
     * Column order is fixed, because onLoadFinished reads loader 2's columns by index: formatted
     * address at 1, type at 2 and label at 3.
     */
    public interface ContactDetailColumns {
        final static String[] columns = {
                ContactsContract.Data._ID,
                ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.LABEL
        };
    }
    
    /**
     * Built once, when the interface is first used. Index 1 is the display name read from loader
     * 1's result; it is DISPLAY_NAME_PRIMARY from Honeycomb on and DISPLAY_NAME before that.
     */
    public interface ContactListProjection {
        final static String[] contactProjection = buildContactProjection();

        @SuppressLint("InlinedApi")
        static String[] buildContactProjection() {
            String[] projection = {
                    ContactsContract.Contacts._ID,
                    SdkVersion.hasHoneycomb() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY 
                                              : ContactsContract.Contacts.DISPLAY_NAME
            };
            return projection;
        }
    }
    
    /**
     * Inflates one detail row without attaching it, since the caller adds it with its own layout
     * params. A null label with type 0 is the marker createEmptyRow passes: it shows the
     * no-address text and hides the header and the map button. Otherwise the header is the
     * localized type label, or the custom label when the type calls for one.
     */
    private LinearLayout createAddressRow(int addressType, String label, final String address) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.contact_detail_item, detailsLayout, false);
        TextView headerView = (TextView) view.findViewById(R.id.contact_detail_header);
        TextView detailView = (TextView) view.findViewById(R.id.contact_detail_item);
        ImageButton viewMapButton = (ImageButton) view.findViewById(R.id.button_view_address);
        if (label == null && addressType == 0) {
            headerView.setVisibility(View.GONE);
            viewMapButton.setVisibility(View.GONE);
            detailView.setText(R.string.no_address);
        } else {
            headerView.setText(ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(
                    getResources(), addressType, label));
            detailView.setText(address);
            viewMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks that some activity resolves the geo intent before starting it,
                    // because startActivity throws when nothing can handle it. If none resolves, a
                    // toast is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, buildMapUri(address));
                    if (getActivity().getPackageManager()
                            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "No application found to handle this action", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
        return view;
    }
    
    /**
     * URL-encodes the address into the query of a geo URI centred at 0,0; for example "1 Main St"
     * becomes geo:0,0?q=1%20Main%20St.
     */
    private Uri buildMapUri(String address) {
        return Uri.parse("geo:0,0?q=" + Uri.encode(address));
    }
    
    private LinearLayout createEmptyRow() {
        return createAddressRow(0, null, null);
    }
    
    /**
     * Returns the longer side of the default display in pixels; for example, 1080 wide by 1920
     * high gives 1920. onCreate passes this value to the image worker.
     */
    private int getLargerScreenDimension() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return width > height ? width : height;
    }
    
    /**
     * Stores the URI under the same bundle key that onActivityCreated and onSaveInstanceState use.
     */
    public static ContactDetailFragment newInstance(Uri contactUri) {
        final ContactDetailFragment f = new ContactDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.example.android.contactslist.ui.EXTRA_CONTACT_URI", contactUri);
        f.setArguments(args);
        
        return f;
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // ID 1 queries the contact URI for its ID and display name. ID 2 queries the contact's
        // data directory, restricted to rows whose MIME type is structured postal address. Any
        // other ID gets no loader.
        switch (id) {
            case 1:
                return new CursorLoader(getActivity(), contactUri, ContactListProjection.contactProjection, null, null, null);
            case 2:
                Uri baseUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
                String where = ContactsContract.Data.MIMETYPE + "='"
                        + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'";

                return new CursorLoader(getActivity(), baseUri, ContactDetailColumns.columns, where, null,
                        null);
        }
        return null;
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		
		// Results are dropped when no contact is set, so views that were cleared are not refilled.
		if (contactUri == null) {
            return;
        }
		
		switch (loader.getId()) {
		case 1:

            if (data.moveToFirst()) {
                String contactName = data.getString(1);
                // nameView exists only in two-pane layouts (see onCreateView), so in single-pane
                // mode the name becomes the activity title.
                if (twoPane && nameView != null) {
                    nameView.setText(contactName);
                } else {
                    getActivity().setTitle(contactName);
                }
            }

			break;
		case 2:

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Old rows are removed first, so a reload replaces the previous contact's addresses
            // instead of appending to them.
            detailsLayout.removeAllViews();
            if (data.moveToFirst()) {
                do {
                    LinearLayout addressRow = createAddressRow(data.getInt(2), data.getString(3),
                            data.getString(1));
                    detailsLayout.addView(addressRow, layoutParams);
                } while (data.moveToNext());

            } else {
                // An empty cursor still produces one row: the no-address placeholder.
                LinearLayout emptyAddressRow = createEmptyRow();
                detailsLayout.addView(emptyAddressRow, layoutParams);
            }
		}
	}
	
    /**
     * Must run after onCreate and onCreateView, since it uses the image worker and the views they
     * set up. Before Honeycomb, lookupContact resolves the given URI to a content URI; from
     * Honeycomb on, the URI is kept as given. A non-null argument shows the photo and the edit
     * action and restarts both loaders. Null hides the photo, shows the empty view, and clears the
     * details and the name.
     */
    public void setContactUri(Uri contactUri) {
    	
        if (SdkVersion.hasHoneycomb()) {
            this.contactUri = contactUri;
        } else {
            this.contactUri = ContactsContract.Contacts.lookupContact(getActivity().getContentResolver(), contactUri);
        }
        
        if (contactUri != null) {
            assert imageLoader != null;
            imageLoader.loadImage(this.contactUri, photoView);
            photoView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            
            if (editMenuItem != null) {
                editMenuItem.setVisible(true);
            }
            
            // Uses restartLoader rather than initLoader, so a new URI is queried even when loaders
            // with these IDs already exist.
            getLoaderManager().restartLoader(1, null, this);
            getLoaderManager().restartLoader(2, null, this);
        } else {
            photoView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            detailsLayout.removeAllViews();
            if (nameView != null) {
                nameView.setText("");
            }
            
            if (editMenuItem!= null) {
                editMenuItem.setVisible(false);
            }

        }
    }
    
    
	/**
	 * Saved state takes priority over arguments, so a URI saved earlier is restored after
	 * recreation. This callback runs after onCreateView, which gives setContactUri the views it
	 * needs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        Uri contactUri = null;
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                contactUri = args.getParcelable("com.example.android.contactslist.ui.EXTRA_CONTACT_URI");
            }
        } else {
            contactUri = savedInstanceState.getParcelable("com.example.android.contactslist.ui.EXTRA_CONTACT_URI");
        }
        setContactUri(contactUri);
	}
	
	/**
	 * Creates the image worker before onActivityCreated needs it, passing the longer screen side
	 * as its second constructor argument. processBitmap casts the request data to Uri, so
	 * loadImage must be given a contact URI. It decodes through loadContactPhoto at the worker's
	 * image size.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        twoPane = getResources().getBoolean(R.bool.has_two_panes);
        setHasOptionsMenu(true);
        
        imageLoader = new ImageWorker(getActivity(), getLargerScreenDimension()) {
            @Override
            protected Bitmap processBitmap(Object data) {
                return loadContactPhoto((Uri) data, getImageSize());
            }
        };

        imageLoader.setLoadingImage(R.drawable.ic_contact_picture_180_holo_light);

        imageLoader.setFadeIn(false);
	}
	
	/**
	 * Keeps the edit item so that setContactUri can toggle it later. Its initial visibility
	 * follows the current URI, because the menu may be built after setContactUri has already run.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.contact_detail_menu, menu);
		
		editMenuItem = menu.findItem(R.id.menu_edit_contact);
		editMenuItem.setVisible(contactUri != null);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_detail_fragment, container, false);

        photoView = (ImageView) view.findViewById(R.id.contact_image);
        detailsLayout = (LinearLayout) view.findViewById(R.id.contact_details_layout);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        
        // nameView is looked up only in two-pane mode and stays null otherwise, which is why other
        // methods null-check it.
        if (twoPane) {
            nameView = (TextView) view.findViewById(R.id.contact_name);
            nameView.setVisibility(View.VISIBLE);
        }
        
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        toolBar.setTitle("Contact Details");
        
        return view;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit_contact) {
            // Sends ACTION_EDIT on the current contact URI, with an extra asking the editor to
            // finish once saving completes.
            Intent intent = new Intent(Intent.ACTION_EDIT, contactUri);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Saves the stored URI, which may be the resolved form from setContactUri, so that
     * onActivityCreated can restore it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.example.android.contactslist.ui.EXTRA_CONTACT_URI", contactUri);
    }
}
