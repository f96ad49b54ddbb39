/*
 * Binds a list of SettingsItem entries into RecyclerView rows built from the item_contact layout.
 * Each row shows the entry's label and its description in two text views. The adapter keeps the
 * caller's list reference, so the list's contents at bind time decide what is shown.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

	private List<SettingsItem> contacts;
	private Context context;
	
	//Constructor
	public ContactAdapter(List<SettingsItem> contactList, Context context) {
		this.contacts = contactList;
		this.context = context;
	}
	
	@Override
	public int getItemCount() {
		// The shared list is read on every call, so the caller must notify the adapter after
		// changing it.
		return contacts.size();
	}
	
	@Override
	public void onBindViewHolder(ContactViewHolder contactViewHolder, int i) {
		// The list is read by position without a copy, so a change to it must be followed by a
		// notify call before the next bind.
		SettingsItem contact = contacts.get(i);
		contactViewHolder.nameView.setText(contact.getLabel());
		contactViewHolder.phoneView.setText(contact.getDescription());
	}
	
	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_contact, null);
		return new ContactViewHolder(itemView);
	}
	
	public static class ContactViewHolder extends RecyclerView.ViewHolder {
		
		TextView nameView;
		TextView phoneView;
		ImageView photoView;
		
		public ContactViewHolder(View v) {
			super(v);
			
			photoView = (ImageView) v.findViewById(R.id.ivContactImage);
			// These IDs must exist in item_contact, because findViewById returns null otherwise
			// and setText in onBindViewHolder would fail.
			nameView = (TextView) v.findViewById(R.id.tvContactName);
			phoneView = (TextView) v.findViewById(R.id.tvPhoneNumber);
		}
		
	}

}
