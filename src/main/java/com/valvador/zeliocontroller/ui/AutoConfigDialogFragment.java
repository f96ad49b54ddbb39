/*
 * Hosts an auto-configuration screen in a title-less dialog whose layout is bound to an
 * AutoConfigController created with the view. The controller reports back through two listener
 * methods: NFC unavailability is passed up to the host activity, and completion dismisses the
 * dialog. The host must implement AutoConfigDialogCallback and pushes NFC intents in through
 * forwardIntent once the view exists.
 */
package com.valvador.zeliocontroller.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valvador.zeliocontroller.databinding.ActivityAutoConfigBinding;
import com.valvador.zeliocontroller.ui.autoconfig.AutoConfigController;

public class AutoConfigDialogFragment extends DialogFragment implements AutoConfigController.AutoConfigListener {
	public interface AutoConfigDialogCallback {
		void onActionRequested();
	}

	private AutoConfigController presenter;
	private AutoConfigDialogCallback callback;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails fast at attach time, so a host that lacks the callback crashes here rather than
		// later inside onNfcUnavailable.
		if(context instanceof AutoConfigDialogCallback) {
			this.callback = (AutoConfigDialogCallback)context;
		}
		else {
			throw new RuntimeException(context.toString() +
					" must implement AutoConfigDialogFragmentCallback");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog.getWindow() != null) {
			// The title feature has to be requested before the dialog gets its content view, which
			// is why it is done here rather than in onCreateView.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ActivityAutoConfigBinding binding = ActivityAutoConfigBinding
				.inflate(getLayoutInflater());
		// A new controller is built on every view creation and replaces any earlier one, so
		// intents always reach the controller bound to the current layout.
		this.presenter = new AutoConfigController(getContext());
		this.presenter.setListener(this);

		binding.setViewModel(presenter);

		return binding.getRoot();
	}

	public void forwardIntent(Intent intent) {
		// Intents that arrive before onCreateView has run are dropped.
		if(this.presenter != null) {
			presenter.onIntentResult(intent);
		}
	}

	@Override
	public void onNfcUnavailable() {
		callback.onActionRequested();
	}

	@Override
	public void onFinished() {
		dismiss();
	}
}
