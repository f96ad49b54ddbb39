/*
 * Shows image files as checkable thumbnails and tracks which ones are checked, keyed by their
 * position in the path list. Checked positions start from the paths passed in as preselected.
 * After that they change only through one shared checkbox listener, which applies a limit of three
 * and a size cap before it records a choice and reports it to the hosting context, if that context
 * implements PhotoSelectionListener. bindPhoto raises bindingInProgress while it sets a recycled
 * checkbox, so restoring state is not taken for a user tap. getSelectedPaths, getSelectedCount and
 * deselectPath let the host read and clear choices by path.
 */
package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welvibex.zelionfctimer.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.PhotoViewHolder>
{
    /**
     * Checked flag per position in photoPaths. Absent keys read as false, so only positions that
     * were preselected or touched are stored.
     */
    private final SparseBooleanArray checkedStates;
    private final Context context;
    /**
     * True only while bindPhoto sets a checkbox from stored state. Both the check listener and
     * deselectPath read it so that binding is not treated as a user change.
     */
    public boolean bindingInProgress = false;
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private PhotoSelectionListener selectionListener;

    public PhotoSelectAdapter(Context context, ArrayList<String> imagePaths, ArrayList<String> selectedImages)
    {
        this.context = context;
        checkedStates = new SparseBooleanArray();
        photoPaths = imagePaths;

        // Marks each preselected path at the first position whose path matches it, ignoring case,
        // and drops a preselected path with no match. For example, selected ["/a/B.jpg"] against
        // paths ["/a/b.jpg", "/c.jpg"] stores position 0 as checked.
        if (selectedImages != null && photoPaths != null)
        {
            for (int i = 0; i < selectedImages.size(); i++)
            {
                String selectedImage = selectedImages.get(i);

                for (int j = 0; j < photoPaths.size(); j++)
                {
                    if (selectedImage.equalsIgnoreCase(photoPaths.get(j)))
                    {
                        checkedStates.put(j, true);
                        break;
                    }
                }
            }
        }

        // The listener can only be the hosting context. Any other context leaves it null, and
        // selection changes are then recorded without notice.
        if (context instanceof PhotoSelectionListener)
        {
            selectionListener = (PhotoSelectionListener)context;
        }
    }

    private CompoundButton.OnCheckedChangeListener getCheckChangeListener()
    {
        return checkChangeListener;
    }

    /**
     * One listener instance is shared by every checkbox. It learns the row from the view tag that
     * bindPhoto sets before attaching it.
     */
    private final CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Changes caused by bindPhoto restoring state are ignored, so they neither run the
            // limit and size checks nor reach the selection listener.
            if (bindingInProgress)
            {
                return;
            }

            int tagPosition = (Integer) buttonView.getTag();
            boolean itemIsChecked = isChecked;

            if (isChecked)
            {
                // The count is taken before this box is recorded, so with three existing choices a
                // fourth is undone and a toast is shown. A count above three, which arises only
                // when more than three paths were preselected, matches neither branch and the new
                // check is kept.
                int selectedImagesCount = getSelectedCount();
                if (selectedImagesCount == 3)
                {
                    itemIsChecked = false;
                    // Unchecking here runs this listener again with isChecked false, which records
                    // false and reports it. The outer call then records false a second time.
                    buttonView.setChecked(false);

                    Toast toast = Toast.makeText(context, context.getString(R.string.Attchments_Limit), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                else if (selectedImagesCount < 3)
                {
                    if (photoPaths.size() > tagPosition)
                    {
                        String selectedImage = photoPaths.get(tagPosition);

                        File selectedImageFile = new File(selectedImage);
                        long fileLength = selectedImageFile.length();

                        // 4194304 bytes is 4 × 1024 × 1024, the same limit ReportProblem applies
                        // to a picked file. A file that does not exist reads as length 0 and
                        // passes.
                        if (fileLength >= 4194304L)
                        {
                            itemIsChecked = false;
                            buttonView.setChecked(false);
                            Toast toast = Toast.makeText(context, context.getString(R.string.Attchment_too_large), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }
                    }
                }
            }

            // The stored state is the final outcome, so a rejected check is stored and reported as
            // false.
            checkedStates.put(tagPosition, itemIsChecked);
            if (selectionListener != null)
            {
                selectionListener.onSelectionChanged(tagPosition, itemIsChecked);
            }
        }
    };

    public PhotoViewHolder createPhotoViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_multiphoto_item, viewGroup, false);
        return new PhotoViewHolder(view);
    }

    public String getPath(int position)
    {
        String selectedImage = null;
        if (photoPaths != null && photoPaths.size() > position)
        {
            selectedImage = photoPaths.get(position);
        }
        return selectedImage;
    }

    public ArrayList<String> getSelectedPaths()
    {
        ArrayList<String> selectedPhotos = new ArrayList<String>();

        // Walks positions in list order, so the result follows the order of photoPaths rather than
        // the order in which boxes were checked.
        for (int i = 0; i < photoPaths.size(); i++)
        {
            boolean isChecked = checkedStates.get(i);
            if (isChecked)
            {
                String photoPath = photoPaths.get(i);
                selectedPhotos.add(photoPath);
            }
        }

        return selectedPhotos;
    }

    public void bindPhoto(final PhotoViewHolder holder, final int position)
    {
        String photoPath = photoPaths.get(position);
        // Paths are loaded as file URIs. The launcher drawable is shown while loading and again if
        // loading fails.
        Glide.with(context).load("file://" + photoPath).centerCrop().placeholder(R.drawable.icv_app_launch).error(R.drawable.icv_app_launch).into(holder.photoView);

        boolean itemIsChecked = checkedStates.get(position);

        // The tag must be set before setChecked and before the listener is attached, since the
        // shared listener reads the position from it.
        holder.checkBox.setTag(position);

        bindingInProgress = true;
        holder.checkBox.setChecked(itemIsChecked);
        bindingInProgress = false;

        // The listener is attached after setChecked, so a newly created holder gets no callback
        // for its initial state.
        CompoundButton.OnCheckedChangeListener listener = getCheckChangeListener();
        if (listener != null)
        {
            holder.checkBox.setOnCheckedChangeListener(listener);
        }
    }

    public void deselectPath(String pathToDeselect)
    {
        int indexToDeselect = -1;

        // Only the first case-insensitive match is cleared. An unknown path leaves all state
        // unchanged.
        for (int i = 0; i < photoPaths.size(); i++)
        {
            String currentPath = photoPaths.get(i);
            if (currentPath.equalsIgnoreCase(pathToDeselect))
            {
                indexToDeselect = i;
                break;
            }
        }

        if (indexToDeselect != -1)
        {
            checkedStates.put(indexToDeselect, false);
            // The row refresh is skipped while a bind is running, but the stored flag still
            // changes and is shown on the next bind.
            if (!bindingInProgress)
            {
                notifyItemChanged(indexToDeselect);
            }
        }
    }

    /**
     * Counts checked positions within the current path list only. Keys at or beyond its size are
     * not counted.
     */
    public int getSelectedCount()
    {
        ArrayList<String> selectedPhotos = new ArrayList<String>();

        for (int i = 0; i < photoPaths.size(); i++)
        {
            boolean isChecked = checkedStates.get(i);
            if (isChecked)
            {
                String photoPath = photoPaths.get(i);
                selectedPhotos.add(photoPath);
            }
        }

        return selectedPhotos.size();
    }

    @Override
    public int getItemCount()
    {
        return photoPaths.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position)
    {
        bindPhoto(holder, position);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createPhotoViewHolder(parent, viewType);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder
    {
        public final CheckBox checkBox;
        public final ImageView photoView;

        public PhotoViewHolder(View view)
        {
            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            photoView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public interface PhotoSelectionListener
    {
        public void onSelectionChanged(int position, boolean isSelected);
    }
}
