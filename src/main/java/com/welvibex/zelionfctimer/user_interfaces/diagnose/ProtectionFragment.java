package com.welvibex.zelionfctimer.user_interfaces.diagnose;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.databinding.ControllerProtectionBinding;
import com.welvibex.zelionfctimer.relay.RelayController;
import com.welvibex.zelionfctimer.settings.DeviceSettings;
import com.welvibex.zelionfctimer.settings.PurchaseRepository;
import com.valvador.zeliocore.util.AppUtils;

/**
 * Observes device settings from PurchaseRepository and forwards not-connected events to the host
 * listener.
 */
public class ProtectionFragment extends InteractionFragment implements Observer<DeviceSettings>, RelayController.NotConnectedCallback {

    public static ProtectionFragment newInstance() {
        ProtectionFragment fragment = new ProtectionFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set on the shared model each time the view is created.
        listener.getModel().sendWhenConnected(this);
        final ControllerProtectionBinding binding = ControllerProtectionBinding.inflate(inflater, container, false);
        binding.setPresenter(listener.getModel());
        binding.statusText.setText(AppUtils.fromHtml(getString(R.string.in_app_purchase_color_plus_underline)));
        // onDestroy and onDetach both pass this fragment to removeObserver. Keep them paired with this call.
        PurchaseRepository.getInstance().getDeviceSettings().observeForever(this);

        return binding.getRoot();

    }

    @Override
    public void onNotConnected() {
        listener.onActionRequested();
    }

    /**
     * Does nothing when there is no model, no settings or no context. The last case covers a
     * fragment that is no longer attached.
     */
    @Override
    public void onChanged(DeviceSettings deviceSettings) {

        RelayController relayController = listener.getModel();
        if (relayController != null) {
            if (deviceSettings != null && getContext() != null) {
                relayController.lockable.set(true);
                // Lock state follows isEnabled; lockable is set each time settings arrive.
                relayController.lockedState.set(deviceSettings.isEnabled());
                // The device name is handed to the host listener.
                listener.onValueSelected(deviceSettings.deviceName);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PurchaseRepository.getInstance().getDeviceSettings().removeObserver(this);
        PurchaseRepository.getInstance().getDeviceSettings().setValue((DeviceSettings) null);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        PurchaseRepository.getInstance().getDeviceSettings().removeObserver(this);
    }
}
