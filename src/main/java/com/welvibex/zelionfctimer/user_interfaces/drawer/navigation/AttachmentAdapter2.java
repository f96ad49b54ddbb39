package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvibex.zelionfctimer.R;

import java.util.ArrayList;

/**
 * Shows a private copy of attachment paths, one row per path with a thumbnail and a remove button;
 * the list order is the row order.
 */
public class AttachmentAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {

    private final Context context;
    private ArrayList<PhotoSelectAdapter.PhotoViewHolder> holders;
    private final ArrayList<String> attachments;
    private AttachmentListener listener;

    public AttachmentAdapter2(Context context, ArrayList<String> attachments) {
        this.context = context;
        this.attachments = new ArrayList();
        // The caller's list is copied, so later changes to it do not reach this adapter; null or
        // empty input leaves the list empty.
        if (attachments != null && attachments.size() > 0) this.attachments.addAll(attachments);
        holders = new ArrayList();
        // The listener is set only when the context implements AttachmentListener; otherwise
        // removals and changes are not reported.
        if (context instanceof AttachmentListener)
            this.listener = (AttachmentListener) context;
    }

    private void removeAttachmentFromView(View view) {
        AttachmentViewHolder holder = (AttachmentViewHolder) view.getTag();
        String attachmentName = holder.attachmentName;
        // When no listener is set, a tap on remove leaves the list unchanged.
        if (attachments.size() <= 0 || listener == null) return;
        int removeIndex = -1;
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).equals(attachmentName)) {
                attachments.remove(i);
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            notifyItemRemoved(removeIndex);
            listener.onAttachmentRemoved(attachmentName);
        }
    }

    public AttachmentViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_selected_attachment_item, parent, false);
        return new AttachmentViewHolder(view);
    }

    public void bindViewHolder(AttachmentViewHolder holder, int position) {
        String photoUrl = attachments.get(position);
        Glide.with(context).load("file://" + photoUrl).centerCrop().placeholder(R.drawable.icv_app_launch).error(R.drawable.icv_app_launch).into(holder.iconView);
        holder.attachmentName = photoUrl;
        // The holder is stored as the button's tag so onClick can tell which attachment that row
        // shows.
        holder.removeButton.setTag(holder);
        holder.removeButton.setOnClickListener(this);
    }

    /**
     * Removes the first entry that matches ignoring case; a name with no match changes nothing and
     * notifies no one.
     */
    public void removeAttachment(String attachName) {
        if (attachments != null) {
            int removeIndex = -1;
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).equalsIgnoreCase(attachName)) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex != -1) {
                attachments.remove(removeIndex);
                if (listener != null) listener.onAttachmentRemoved(attachName);
                notifyItemRemoved(removeIndex);
            }
        }
    }

    /**
     * Replaces every entry and redraws all rows; the listener hears of it only when notifyChanged
     * is true.
     */
    public void setAttachments(ArrayList<String> attachments, boolean notifyChanged) {
        if (this.attachments != null) {
            this.attachments.clear();
            this.attachments.addAll(attachments);
            notifyDataSetChanged();
            if (notifyChanged && listener != null) listener.onAttachmentsChanged();
        }
    }

    public void addAttachment(String attachName) {
        if (attachments != null) {
            attachments.add(attachName);
            if (listener != null) listener.onAttachmentsChanged();
            // The new entry is appended, so its row is the last index.
            notifyItemInserted(attachments.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachmentViewHolder attachHolder = (AttachmentViewHolder) holder;
        bindViewHolder(attachHolder, position);
    }

    @Override
    public void onClick(View view) {
        // Only clicks from the remove button act here, recognised by its id.
        if (view.getId() == R.id.removeAttachmentView)
            removeAttachmentFromView(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface AttachmentListener {
        void onAttachmentRemoved(String name);

        void onAttachmentsChanged();
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public final ImageView removeButton;
        public final ImageView iconView;
        public String attachmentName;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            removeButton = (ImageView) itemView.findViewById(R.id.removeAttachmentView);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
