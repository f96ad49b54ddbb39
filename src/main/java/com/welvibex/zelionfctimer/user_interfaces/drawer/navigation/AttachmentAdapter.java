package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

import java.util.ArrayList;

/**
 * RecyclerView Adapter for attachments in ReportProblem
 * Performs operations related to display and interaction with a list of attachments selected for inclusion in an error report
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>
{
    /**
     * Cache of attachment URIs currently displayed
     */
    private final ArrayList<Uri> attachments;

    /**
     * View holder for displaying attachment information
     */
    public class AttachmentViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * removeButton and nameText are looked up in the item_attchment layout.
         */
        public final ImageView removeButton;
        public final TextView nameText;

        public AttachmentViewHolder(View view)
        {
            super(view);
            nameText = (TextView) view.findViewById(R.id.imageName);
            removeButton = (ImageView) view.findViewById(R.id.removeImage);
        }
    }


    /**
     * Keeps the caller's list by reference, so changes made through ReportProblem and this adapter
     * show up in both places.
     */
    public AttachmentAdapter(Context context, ArrayList<Uri> attachments)
    {
        this.attachments = attachments;
    }

    public AttachmentViewHolder createAttachmentViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_attchment, viewGroup, false);
        return new AttachmentViewHolder(view);
    }

    /**
     * Removes all attachments displayed and referenced for this instance
     *
     */
    public void clearAttachments()
    {
        if (attachments != null)
        {
            attachments.clear();

            notifyDataSetChanged();
        }
    }

    /**
     * Populates the fields in a view holder with text and button functionality related to a selected attachment
     *
     * @param viewHolder //the view holder we're binding data to
     * @param position //the index from our displayed list to bind data from
     */
    public void bindAttachment(AttachmentViewHolder viewHolder, final int position)
    {
        // Bounds check, so a stale position leaves the name unset instead of throwing.
        if (attachments != null && attachments.size() > position)
        {
            Uri attachmentUri = attachments.get(position);
            viewHolder.nameText.setText(attachmentUri.getLastPathSegment());
        }

        // The position is captured at bind time. notifyDataSetChanged rebinds every row so the
        // captured positions are refreshed.
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Ensure the displayed attachments change whenever the "remove" button for an attachment is clicked.
                if (attachments != null)
                {
                    if (attachments.size() > position)
                    {
                        attachments.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Replaces previous attachments with a newly selected list of attachments
     *
     * @param attachmentUris //the newly selected list of attachments
     */
    public void replaceAttachments(ArrayList<Uri> attachmentUris)
    {
        if (attachments != null)
        {
            attachments.clear();

            // attachmentUris must not be null, since addAll would throw.
            attachments.addAll(attachmentUris);

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the displayed list of attachments for the report
     *
     * @return ArrayList of currently displayed attachments
     */
    public ArrayList<Uri> getAttachments()
    {
        // The live list is returned. Changing it directly alters the display without any notify
        // call.
        return attachments;
    }

    @Override
    public int getItemCount() {
        // Unlike the other methods, this one assumes attachments is not null.
        return attachments.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when an item is removed.
        return position;
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder viewHolder, int position) {
        bindAttachment(viewHolder, position);
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAttachmentViewHolder(viewGroup, viewType);
    }
}
