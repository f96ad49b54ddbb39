/*
 * Shows timer profiles from ProfileListProvider as selectable rows for sharing, where a draft
 * profile can first be named and saved inline. bindItem colours each row by its SettingStatus,
 * hides the save-as panel for non-draft profiles and tints selected rows using the
 * SelectableAdapter base. The nested ShareViewHolder checks the typed name as it changes. On
 * button taps it switches between modes based on the buttons' current labels: Save/Cancel before a
 * successful save, Share/Ignore after. Row taps, long presses, shares and saves reach
 * ShareActionListener with the row's layout position.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.helpers.HelperUtility;

import java.util.List;

public class ShareSettingsAdapter extends SelectableAdapter {
    private static final String TAG = "p";

    /**
     * Loaded once in the constructor; getItem, bindItem and getItemCount all handle a null list.
     */
    private final List<TimerSettings> items;
    private final ShareViewHolder.ShareActionListener listener;
    /**
     * Needed for colour lookups; bindItem draws nothing while it is null.
     */
    private Context context = null;


    public ShareSettingsAdapter(ShareViewHolder.ShareActionListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        this.items = new ProfileListProvider().loadProfiles(context);
    }

    /**
     * Returns null only when no list was loaded.
     */
    public TimerSettings getItem(int position) {
        if (this.items != null)
            return this.items.get(position);

        return null;
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    public ShareViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_to_share, parent, false);
        return new ShareViewHolder(view, listener);
    }

    /**
     * Calls the base hook directly because onViewRecycled below forwards here.
     */
    public void recycleViewHolder(ShareViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void bindItem(ShareViewHolder holder, int position) {

        TimerSettings item = null;
        if (this.items != null)
            item = this.items.get(position);

        // A row with no item or no context is left as it was, including any state from a previous
        // binding.
        if (item == null || context == null)
            return;

        holder.nameText.setText(item.getName());
        holder.dateText.setText(HelperUtility.formatTimestamp(item.getDate()));
        // Copied onto the holder, and the colour choice below reads it from there.
        holder.status = item.getStatus();

        ViewGroup.LayoutParams layoutParams = holder.root.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            holder.root.setLayoutParams(lp);
        }

        // Active and draft profiles stand out in primary and accent colours; every other status
        // uses black and medium grey.
        if (holder.status == SettingStatus.ACTIVE || holder.status == SettingStatus.DRAFT) {

            holder.nameText.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
            holder.dateText.setTextColor(ContextCompat.getColor(this.context, R.color.colorAccent));

        } else {

            holder.nameText.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
            holder.dateText.setTextColor(ContextCompat.getColor(this.context, R.color.Medium_Grey));
        }

        // Only non-draft rows have the save-as panel hidden here; a draft row keeps whatever
        // visibility its view already has.
        if (item.getStatus() != SettingStatus.DRAFT) {
            holder.saveAsLayout.setVisibility(View.GONE);
        }

        if (isSelected(position)) {
            holder.root.setBackgroundColor(ContextCompat.getColor(this.context, R.color.selected_item_background));
        } else {
            holder.root.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Zero rows when nothing was loaded; unlike the saved-settings adapters, this one has no
        // placeholder row.
        return items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type for every row.
        return 1;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ShareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        recycleViewHolder((ShareViewHolder) holder);
    }


    /**
     * Holds one share row; status stays SAVED until bindItem copies the profile's status in. The
     * Save and Cancel buttons double as Share and Ignore. onClick reads their current text to
     * decide which action applies, so relabelling them is how the row changes mode.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        final TextView nameText;
        final TextView dateText;
        final View container;
        final LinearLayout saveAsLayout;
        final EditText nameInput;
        final TextView validityText;
        final TextView saveButton;
        final TextView cancelButton;

        private final ShareActionListener listener;
        final View root;
        SettingStatus status = SettingStatus.SAVED;

        public ShareViewHolder(View itemView, ShareActionListener listener) {
            super(itemView);
            this.root = itemView;
            this.nameText = itemView.findViewById(R.id.tvSettingsName);
            this.dateText = itemView.findViewById(R.id.tvDateTime);

            this.container = itemView.findViewById(R.id.containerLayout);
            this.saveAsLayout = itemView.findViewById(R.id.saveasLayout);

            this.nameInput = itemView.findViewById(R.id.settingName);
            this.validityText = itemView.findViewById(R.id.settingsNameValidityText);

            this.saveButton = itemView.findViewById(R.id.btnSave);
            this.cancelButton = itemView.findViewById(R.id.btnCancel);

            this.listener = listener;

            this.root.setOnClickListener(this);
            this.root.setOnLongClickListener(this);

            this.saveButton.setOnClickListener(this);
            this.cancelButton.setOnClickListener(this);

            // Checks the name after every edit. Non-Latin-1 text shows a red notice. Otherwise, 2
            // characters show the red minimum-length message, exactly 25 shows a blue maximum
            // notice, and 3 to 24 hide the message. A name longer than 25 matches no branch and
            // leaves the previous message in place.
            this.nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = String.valueOf(s);
                    if (HelperUtility.isLatin1Encodable(text)) {
                        if (s.toString().length() < 3) {
                            validityText.setVisibility(View.VISIBLE);
                            validityText.setText(root.getContext().getString(R.string.minStringLimit) + " 3");
                            validityText.setTextColor(ContextCompat.getColor(root.getContext(), R.color.Gradient_Red));
                        } else if (s.toString().length() == 25) {
                            validityText.setVisibility(View.VISIBLE);
                            validityText.setText(root.getContext().getString(R.string.maxStringLimit) + " 25");
                            validityText.setTextColor(ContextCompat.getColor(root.getContext(), R.color.Medium_Blue));
                        } else if (s.toString().length() >= 3 && s.toString().length() < 25) {
                            validityText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Log.d("", "onTextChanged: Non Ascii detected");
                        validityText.setVisibility(View.VISIBLE);
                        validityText.setText(root.getContext().getString(R.string.only_ascii_allowed));
                        validityText.setTextColor(ContextCompat.getColor(root.getContext(), R.color.Gradient_Red));
                    }
                }
            });
        }

        /**
         * Uses the given view's window token; if the input service lookup returns null, nothing
         * happens.
         */
        private void hideKeyboard(View view) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        @Override
        public void onClick(View v) {
            // The button labels are compared with these strings, ignoring case, to tell which mode
            // the row is in.
            String saveString = root.getContext().getString(R.string.save);
            String shareString = root.getContext().getString(R.string.share);
            String ignoreString = root.getContext().getString(R.string.ignore);
            String cancelString = root.getContext().getString(R.string.cancel);

            if (v.getId() == R.id.btnSave) {
                //Check for Save

                if (this.saveButton.getText().toString().equalsIgnoreCase(saveString)) {
                    // A non-Latin-1 name does nothing here, since the watcher already shows its
                    // notice. A length outside 3 to 25 shows the restriction message instead of
                    // saving.
                    String inputStr = this.nameInput.getText().toString();
                    if (HelperUtility.isLatin1Encodable(String.valueOf(inputStr))) {
                        if (inputStr.length() < 3 || inputStr.length() > 25) {
                            validityText.setText(root.getContext().getString(R.string.settings_name_restriction));
                            validityText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Gradient_Red));
                            validityText.setVisibility(View.VISIBLE);
                        } else {
                            // Only a true result from onSave switches the row to share mode: the
                            // input is cleared and hidden, the title shows the new name, the
                            // buttons become Share and Ignore, and the panel is shown. A false
                            // result leaves everything as typed.
                            if (listener.onSave(getLayoutPosition(), inputStr)) {
                                validityText.setVisibility(View.GONE);
                                this.nameInput.setEnabled(false);
                                this.nameInput.setCursorVisible(false);
                                this.nameInput.setText("");
                                this.nameInput.setHint(R.string.save_as);
                                this.nameInput.setVisibility(View.GONE);
                                this.validityText.setVisibility(View.GONE);
                                this.nameText.setText(inputStr);
                                this.saveButton.setText(shareString);
                                this.cancelButton.setText(ignoreString);
                                this.saveAsLayout.setVisibility(View.VISIBLE);
                                hideKeyboard(nameInput);
                            }
                        }
                    }
                } else if (this.saveButton.getText().toString().equalsIgnoreCase(shareString)) {
                    //Check for share
                    if(saveAsLayout.getVisibility() == View.VISIBLE) {
                        saveAsLayout.setVisibility(View.GONE);
                    }
                    // The panel is closed before the share is reported.
                    listener.onShare(getLayoutPosition());
                }
            } else if (v.getId() == R.id.btnCancel) {
                //Check for cancel
                if (this.cancelButton.getText().toString().equalsIgnoreCase(cancelString)) {
                    //Check for Cancel
                    this.nameInput.setText("");
                    // Cancel discards the typed name and hides the validation text, the keyboard
                    // and the panel, but leaves the buttons labelled for saving.
                    this.nameInput.setCursorVisible(false);
                    validityText.setVisibility(View.INVISIBLE);
                    hideKeyboard(nameInput);

                    if (saveAsLayout.getVisibility() == View.VISIBLE) {
                        saveAsLayout.setVisibility(View.GONE);
                    }
                } else if (this.cancelButton.getText().toString().equalsIgnoreCase(ignoreString)) {
                    //Check for Ignore
                    if (saveAsLayout.getVisibility() == View.VISIBLE) {
                        // Ignore just closes the panel; the buttons keep their Share and Ignore
                        // labels.
                        saveAsLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                //it is a row item
                if (this.listener != null) {
                    // The row root is the only other view wired to this handler, so this is a row
                    // tap.
                    this.listener.onItemClick(getLayoutPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press counts as consumed only when a listener exists and returns true.
            return this.listener != null && this.listener.onItemLongClick(getLayoutPosition());
        }

        /**
         * onSave returns whether the new name was accepted; the row switches to share mode only on
         * true.
         */
        public interface ShareActionListener {

            void onItemClick(int position);

            boolean onItemLongClick(int position);

            void onShare(int position);

            boolean onSave(int position, String newName);
        }
    }
}
