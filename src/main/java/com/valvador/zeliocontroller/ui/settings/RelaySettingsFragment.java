/*
 * Shows the current controller's relay settings over a preview image and keeps its actions in step
 * with the controller held by ControllerHolder. Once the preview has a real width, a one-shot
 * pre-draw listener fits a 2:3 area into it and moves two icon-and-text rows to fixed heights
 * within that area. The controller LiveData toggles the clone button and the binding, binds the
 * third special alarm when present, and applies a stored relay configuration that enables the
 * write button. Menu items are forwarded to the RelayPresenter from the host activity.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.ControllerSettingsBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.relay.RelayPresenter;
import com.valvador.zeliocore.exception.CommunicationException;
import com.valvador.zeliocore.util.AppUtils;

public class RelaySettingsFragment extends BaseSettingsFragment {

    private ControllerSettingsBinding binding;
    /**
     * Found in onViewCreated; enabled only after a stored relay configuration is applied, and
     * never disabled here.
     */
    private View writeButton;
    private View cloneButton;

    public static RelaySettingsFragment newInstance() {
        RelaySettingsFragment fragment = new RelaySettingsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * View sizes are zero until the first measure pass, and returning false from onPreDraw cancels
     * that frame, so drawing waits until the arrow has a width. The listener then removes itself
     * so positioning runs once, and the margin changes request a new layout.
     */
    private void setupLayoutListener(ControllerSettingsBinding binding) {
        final View arrow = binding.arrow;
        ViewTreeObserver vto = arrow.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (arrow.getWidth() > 0) {
                    arrow.getViewTreeObserver().removeOnPreDrawListener(this);

                    int[] dim = measurePreview();
                    positionFirstRow(dim);
                    positionSecondRow(dim);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Reads whatever was saved under "RELAY_UID" and writes it into the record as raw
     * configuration. When nothing is stored, or the record or context is missing, both the record
     * and the write button are left unchanged. Read failures are logged, not rethrown.
     */
    private void applyRelayUid(ControllerSettingsRecord controllerRecord) {
        try {
            Context context = getContext();

            if (context != null && controllerRecord != null) {
                Object object = AppUtils.readObjectFromFile("RELAY_UID", context);

                if (object != null) {
                    // The stored object has to be a byte array for this cast to succeed.
                    controllerRecord.setRawConfig((byte[]) object);
                    writeButton.setEnabled(true);
                }
            }
        } catch (CommunicationException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Index 2 of specialAlarms is the alarm bound as the settings model; with two or fewer special
     * alarms, whatever model was bound before stays.
     */
    private void setActionsEnabled(boolean isEnabled) {
        cloneButton.setEnabled(isEnabled);
        binding.setEnabled(isEnabled);

        if (isEnabled) {
            // Reads the holder's current controller, which callers guarantee is non-null whenever
            // isEnabled is true.
            ControllerSettingsRecord record = ControllerHolder.getInstance().getController();
            ObservableList<Alarm> items = record.config.specialAlarms;

            if (items.size() > 2) {
                binding.setSettingsModel(items.get(2));
            }
        }
    }

    // Places icon and title at a fixed fraction of the preview height
    private void positionFirstRow(int[] dim) {
        final View primaryIcon = binding.icon;
        final View primaryTitle = binding.title;

        RelativeLayout.LayoutParams icParams = (RelativeLayout.LayoutParams) primaryIcon.getLayoutParams();
        // With dim {400, 600} and a 40x40 icon, left is 400 - 4 = 396 and top is 145 - 20 = 125,
        // so the icon's centre sits at 24.25% of the fitted height.
        icParams.leftMargin = (int) (dim[0] - primaryIcon.getWidth() * .1f);
        icParams.topMargin = (int) (dim[1] * 0.2425f) - primaryIcon.getHeight() / 2;
        primaryIcon.setLayoutParams(icParams);

        RelativeLayout.LayoutParams txParams = (RelativeLayout.LayoutParams) primaryTitle.getLayoutParams();
        // Centres the title over the icon and places it just above. With a 100x20 title, left is
        // 400 - 4 - 50 + 20 = 366 and top is 145 - 20 - 20 = 105; the width halves use integer
        // division.
        txParams.leftMargin = (int) (dim[0] - primaryIcon.getWidth() * .1f - primaryTitle.getWidth() / 2 + primaryIcon.getWidth() / 2);
        txParams.topMargin = (int) (dim[1] * 0.2425f) - primaryIcon.getHeight() / 2 - primaryTitle.getHeight();
        primaryTitle.setLayoutParams(txParams);
    }

    /**
     * Same placement as positionFirstRow, but at 46.08% of the fitted height: with dim {400, 600}
     * and a 40-pixel-high icon, the icon's top is 276 - 20 = 256.
     */
    private void positionSecondRow(int[] dim) {
        final View subtitleIcon = binding.actionIcon;
        final View subtitleText = binding.subtitle;

        RelativeLayout.LayoutParams icParams = (RelativeLayout.LayoutParams) subtitleIcon.getLayoutParams();
        icParams.leftMargin = (int) (dim[0] - subtitleIcon.getWidth() * .1f);
        icParams.topMargin = (int) (dim[1] * 0.46080002f) - subtitleIcon.getHeight() / 2;
        subtitleIcon.setLayoutParams(icParams);

        RelativeLayout.LayoutParams txParams = (RelativeLayout.LayoutParams) subtitleText.getLayoutParams();
        txParams.leftMargin = (int) (dim[0] - subtitleIcon.getWidth() * .1f - subtitleText.getWidth() / 2 + subtitleIcon.getWidth() / 2);
        txParams.topMargin = (int) (dim[1] * 0.46080002f) - subtitleIcon.getHeight() / 2 - subtitleText.getHeight();
        subtitleText.setLayoutParams(txParams);
    }

    // Fits a 2:3 (width:height) area into the preview view
    private int[] measurePreview() {
        View image = binding.arrow;
        int width = image.getWidth();
        int height = image.getHeight();

        // A view taller than 2:3 keeps its width and gets a shorter height: 400x900 becomes
        // 400x600. Otherwise the width shrinks to two thirds of the height: 400x500 becomes
        // 333x500.
        if (height > width * 1.5f) {
            height = (int) (width * 1.5f);
        } else {
            width = (int) (height * 0.6666667f);
        }

        return new int[]{ width, height };
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ControllerSettingsBinding.inflate(inflater, container, false);

        RelayPresenter actions = getActions();
        // The same host presenter backs the settings controls in this layout and the footer set up
        // by the base class.
        binding.setSettingsListener(actions);

        setupLayoutListener(binding);

        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.controller_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        RelayPresenter actions = getActions();

        int id = item.getItemId();

        if (id == R.id.action_rename_relay) {
            actions.renameRelay();
            return true;
        }

        if (id == R.id.action_save_relay_settings) {
            actions.promptSaveSettings();
            return true;
        }

        if (id == R.id.action_saved_settings) {
            actions.openFirstSettingsTab();
            return true;
        }

        if (id == R.id.action_received_settings) {
            actions.openSecondSettingsTab();
            return true;
        }

        if (id == R.id.action_share_settings) {
            actions.openFirstSettingsTab();
            return true;
        }

        // Ids not matched above fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up by id in the inflated view; both must exist in the layout, since later calls
        // use them without null checks.
        writeButton = view.findViewById(R.id.write_btn);
        cloneButton = view.findViewById(R.id.clone_btn);

        final LiveData<ControllerSettingsRecord> controllerLiveData = ControllerHolder.getInstance().getControllerLiveData();
        // Observed with the view lifecycle; each new controller value re-applies the enabled state
        // and the stored relay configuration.
        controllerLiveData.observe(getViewLifecycleOwner(), new Observer<ControllerSettingsRecord>() {
            @Override
            public void onChanged(@Nullable ControllerSettingsRecord controllerRecord) {
                setActionsEnabled(controllerRecord != null);
                applyRelayUid(controllerLiveData.getValue());
            }
        });

        // Applies the current state immediately, so the controls are set before the first LiveData
        // delivery, which comes once the view lifecycle is started. When a value already exists,
        // both paths run.
        setActionsEnabled(controllerLiveData.getValue() != null);
        applyRelayUid(controllerLiveData.getValue());
    }
}
