package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

import java.util.ArrayList;

/**
 * Shows device images in a 4-column grid and keeps the chosen paths in a second strip. The fab
 * returns the selection under "selectedItems" with RESULT_OK.
 */
public class ImageSelectActivity extends AppCompatActivity implements View.OnClickListener,
        PhotoSelectAdapter.PhotoSelectionListener, AttachmentAdapter2.AttachmentListener {

    private Toolbar toolbar;
    private FloatingActionButton fab;

    private PhotoSelectAdapter imageAdapter;
    private ArrayList<String> selectedPaths = null;

    private AttachmentAdapter2 selectedAdapter;
    private RecyclerView selectedRecyclerView = null;
    private RecyclerView recyclerView = null;
    private View separator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);

        // The separator and the fab stay hidden until at least one image is selected.
        separator = findViewById(R.id.separator);
        separator.setVisibility(View.GONE);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // INVISIBLE rather than GONE, so the fab keeps its place in the layout.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.attachementString));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Preselected paths come from the extra "selectedAttachmenets", spelled as it stands, so
        // callers must use the same key. The list is null when the extra is absent.
        if(getIntent() != null){
            selectedPaths = getIntent().getStringArrayListExtra("selectedAttachmenets");
        }

        // The adapter must exist before loadImages, because setupSelectedList attaches it only
        // when it is non-null.
        selectedAdapter = new AttachmentAdapter2(ImageSelectActivity.this, selectedPaths);

        // Without storage permission this returns early. It runs again from
        // onRequestPermissionsResult once access is granted.
        loadImages();
    }

    /**
     * With items selected, the strip and separator appear and the gallery weight drops from 3 to
     * 2.5 to make room. A negative count leaves the layout untouched.
     */
    private void updateSelectedVisibility(int numberOfItems){

        LinearLayout.LayoutParams params;
        if (numberOfItems > 0) {
            assert selectedRecyclerView != null;
            selectedRecyclerView.setVisibility(View.VISIBLE);
            assert separator != null;
            separator.setVisibility(View.VISIBLE);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.5f);
            assert recyclerView != null;
        }
        else if (numberOfItems == 0) {
            assert selectedRecyclerView != null;
            selectedRecyclerView.setVisibility(View.GONE);
            assert separator != null;
            separator.setVisibility(View.GONE);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3);
            assert recyclerView != null;
        }
        else {
            return;
        }
        recyclerView.setLayoutParams(params);
    }

    private void initTracking(Activity aActivity) {
        NfcRelayManager wNfcRelay = NfcRelayManager.getInstance();
        if (wNfcRelay != null) {
            wNfcRelay.attach(aActivity, aActivity);
            wNfcRelay.initialize();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initTracking(this);
    }

    /**
     * The strip is looked up and configured only on the first call, so running loadImages again
     * does not stack extra item decorations. It stays hidden until updateSelectedVisibility
     * decides otherwise.
     */
    private void setupSelectedList(ArrayList<String> aImages) {
        if(selectedRecyclerView == null){
            selectedRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_selectedItems);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
            assert selectedRecyclerView != null;
            selectedRecyclerView.setLayoutManager(mLayoutManager);
            selectedRecyclerView.setItemAnimator(new DefaultItemAnimator());
            selectedRecyclerView.addItemDecoration(new SpacingItemDecoration(this, R.dimen.item_offset));
            selectedRecyclerView.setVisibility(View.GONE);
        }

        if(selectedAdapter != null) {
            selectedRecyclerView.setAdapter(selectedAdapter);

            if (aImages != null) {
                selectedAdapter.setAttachments(aImages, false);
            }
        }
        // A null list counts as zero items and hides the strip.
        updateSelectedVisibility(aImages == null ? 0 : aImages.size());
    }

    /**
     * Setup the recycle view gallery
     */
    private void setupGallery(ArrayList<String> aImages, ArrayList<String> aSelected) {
        imageAdapter = new PhotoSelectAdapter(this, aImages, aSelected);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, R.dimen.item_offset));
        recyclerView.setAdapter(imageAdapter);

        updateTitle();
        updateFabVisibility();
    }


    private void loadImages() {
        // Check permission
        if (!checkStoragePermission()) {
            return;
        }

        // Check Image from Gallery
        setupGallery(queryImagePaths(), selectedPaths);

        setupSelectedList(selectedPaths);
    }

    /**
     * Below API 23, permissions are granted at install, so there is no runtime check. Returns
     * false whenever a request or rationale is shown, and the outcome arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        // Check for permissions
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Check for READ_EXTERNAL_STORAGE permissions
        int writePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermissionSnackbar();

            } else {
                // Request code 123 must match the check in onRequestPermissionsResult and the
                // snackbar request.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns file paths from the DATA column, newest first by DATE_TAKEN. The list is empty when
     * the query returns no rows.
     */
    private ArrayList<String> queryImagePaths() {
        ArrayList<String> imagePaths;
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

        imagePaths = new ArrayList<String>();
        int im_cnt = imagecursor != null ? imagecursor.getCount() : 0;
        for (int i = 0; i < im_cnt; i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            imagePaths.add(imagecursor.getString(dataColumnIndex));
            System.out.println("=====> Array path => " + imagePaths.get(i));
        }

        assert imagecursor != null;
        imagecursor.close();

        return imagePaths;
    }

    private void updateFabVisibility() {

        if (fab != null && imageAdapter != null) {

            int selected = imageAdapter.getSelectedCount();

            int visibility = selected > 0 ? View.VISIBLE : View.INVISIBLE;
            fab.setVisibility(visibility);
        }

    }

    /**
     * Shows the selection count as the title, for example 3 selected gives "3". Zero restores the
     * attachment title.
     */
    private void updateTitle() {

        if (toolbar != null && imageAdapter != null) {

            int selected = imageAdapter.getSelectedCount();

            if (selected > 0) {
                toolbar.setTitle(Integer.toString(selected));
            } else {
                toolbar.setTitle(getString(R.string.attachementString));
            }
        }
    }

    private void showPermissionSnackbar() {

        Snackbar.make(findViewById(R.id.imageView), getString(R.string.grant_permission_for_file_access), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(ImageSelectActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    }
                }).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 123 with a non-empty result array is handled. An empty array from an
        // interrupted request is ignored.
        if (requestCode == 123 && grantResults.length > 0) {
            // Check if the only required permission has been granted
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Read storage permission has been granted, preview can be displayed
                loadImages();
            } else {
                // If a rationale may still be shown, the snackbar offers to ask again. Otherwise a
                // toast is the only feedback.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Show explaination and request permission
                    showPermissionSnackbar();

                } else {
                    // Show a simple message when user has checked "Never ask again anymore"
                    Toast.makeText(this, R.string.permission_rationale, Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Refreshes the fab and title, then mirrors the change into the selected strip. Nothing is
     * mirrored while bindingInProgress is set, so rebinding rows adds or removes no attachments,
     * and an index beyond the item count is skipped.
     */
    @Override
    public void onSelectionChanged(int index, boolean selected) {

        if (toolbar == null) {
            return;
        }

        if (imageAdapter == null) {
            return;
        }

        if (selectedAdapter == null) {
            return;
        }

        int selectedcount = imageAdapter.getSelectedCount();

        if(selectedcount > 0) {
            fab.setVisibility(View.VISIBLE);
            toolbar.setTitle(Integer.toString(selectedcount));
        }
        else{
            fab.setVisibility(View.INVISIBLE);
            toolbar.setTitle(getString(R.string.attachementString));
        }

        if (imageAdapter.getItemCount() > index) {

            String filePath = imageAdapter.getPath(index);
            if(!imageAdapter.bindingInProgress) {
                if (selected) {
                    selectedAdapter.addAttachment(filePath);
                } else {
                    selectedAdapter.removeAttachment(filePath);
                }
            }
        }

    }

    @Override
    public void onAttachmentsChanged() {
        if(selectedAdapter == null){
            return;
        }
        updateSelectedVisibility(selectedAdapter.getItemCount());
    }

    /**
     * Removing an image from the strip also deselects it in the gallery, so both lists stay in
     * step and the title count follows.
     */
    @Override
    public void onAttachmentRemoved(String aImagePath) {
        if(selectedAdapter != null){
            updateSelectedVisibility(selectedAdapter.getItemCount());
        }

        if(imageAdapter != null) {
            imageAdapter.deselectPath(aImagePath);
            updateTitle();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * A fab tap returns a result only when at least one image is selected. Otherwise the tap is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fab) {
            if (imageAdapter != null && imageAdapter.getSelectedCount() > 0) {
                ArrayList<String> selected = imageAdapter.getSelectedPaths();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("selectedItems", selected);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }

    }
}
